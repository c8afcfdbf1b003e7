/*
 * Lists a group's albums in a grid, filling hooks of FeaturedSchoolsActivity. setUpActivity parses
 * the group. setUpParams adds the group id and empties albumArrayList. parseData appends the
 * parsed albums and installs a fresh adapter, whose rows open the album viewer. Admins get a menu
 * item that starts album creation. Sticky EventBus events drive the rest: ChannelRefreshEvent
 * reloads the page and ChannelDeleteEvent closes the screen.
 */
package com.norvivia.app.aquamou.Timeline.Groups.Gallery;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.FeaturedSchoolsActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Events.ChannelDeleteEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.ChannelRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryListActivity extends FeaturedSchoolsActivity {

    /**
     * Shared list: emptied in setUpParams and refilled in parseData. It is final, so the adapter
     * holds this same instance.
     */
    final ArrayList<Album> albumArrayList = new ArrayList<>();
    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    Group currentGroup;

    @Override
    public void setUpActivity() {
        setTitle("Albums");
        try {
            currentGroup = new Group(new JSONObject(getIntent().getStringExtra("data")));
        } catch (JSONException e) {
        }
    }

    @Override
    public void setUpParams(InternetReader internetReader) {
        internetReader.addParams("groupid", currentGroup.getId());
        // Emptying here, while the request parameters are set, makes each load replace the albums
        // rather than add to them.
        albumArrayList.clear();
    }

    @Override
    public void parseData(String rawData) {
        albumArrayList.addAll(Album.parse(rawData));
        // Each parseData call builds a new adapter and layout manager for the recycler.
        final RecyclerView recyclerView = findViewById(R.id.recycler3);
        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(GalleryListActivity.this, albumArrayList) {

            @Override
            public void getView(int index, Object object, View view) {
                final Album currentAlbum = (Album) object;
                TextView titleTextView = view.findViewById(R.id.title);
                TextView nameTextView = view.findViewById(R.id.name);
                ImageView imageView = view.findViewById(R.id.imageView21);
                titleTextView.setText(currentAlbum.getTitle());
                // The featured_channel_item layout is reused for albums, with its name field
                // hidden.
                nameTextView.setVisibility(View.GONE);
                global.loadWebImage(imageView, currentAlbum.getPreviewUrl(), R.drawable.one_direction_blur, ManagedActivity.getInstance());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentGroup is passed along so the viewer gets the group as well as the
                        // album.
                        currentAlbum.view(GalleryListActivity.this, currentGroup);
                    }
                });
            }

            @Override
            public int getLayout() {
                return R.layout.featured_channel_item;
            }

            @Override
            public boolean isFiltered(Object object, String query) {
                return false;
            }
        };
        recyclerView.setAdapter(dynamicRecyclerAdapter);
        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getDynamicGridLayoutManager(new int[]{3,3}));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only admins of the group get the add menu; its item uses the action_edit id.
        if(currentGroup.isAdmin(this)){
            getMenuInflater().inflate(R.menu.menu_image_add,menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_edit){
            currentGroup.createAlbum(this);
        }
        // Every item, handled or not, also goes to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sticky delivery means an event posted before this screen subscribed still arrives. Posting
     * to swipeRefreshLayout shows the spinner before loadPage starts.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChannelRefreshEvent event) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);

                loadPage();// load the data;
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChannelDeleteEvent event) {
        // The sticky delete event is removed once handled, so a screen that subscribes later does
        // not receive it and close at once.
        ChannelDeleteEvent stickyEvent = EventBus.getDefault().getStickyEvent(ChannelDeleteEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        finish();
    }

    @Override
    public String getUrl() {
        return "functions.php?getchurchalbum=true";
    }
}
