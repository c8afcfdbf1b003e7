/*
 * Lists the channels of one school, or of one church conference, by filling in
 * FeaturedSchoolsActivity's hooks. setUpActivity reads the school and optional category from the
 * intent, getUrl and setUpParams build the request, and parseData binds the response to a vertical
 * list. setUpActivity has to run before the request hooks, because they read isChurch and
 * currentConference, which it sets. Tapping a row fetches the group by id and opens it. The menu
 * starts a channel creator, which also gets the category ids in church mode.
 */
package com.norvivia.app.aquamou.Timeline;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelCategorizer.ChurchConference;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelCategorizer.ChurchDivision;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelCategorizer.ChurchUnion;
import com.norvivia.app.aquamou.Timeline.Groups.NewChannelCreator.NewChannelCreator;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.School;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.json.JSONObject;

public class SchoolGroupsActivityViewer extends FeaturedSchoolsActivity {
    School currentSchool = new School();

    ChurchUnion currentUnion;
    ChurchDivision currentDivision;
    ChurchConference currentConference;

    final ArrayList<Group> groupArrayList = new ArrayList<>();
    DynamicRecyclerAdapter dynamicRecyclerAdapter;

    /**
     * Set only after all three category objects parse. It switches the URL, adds the conference
     * parameter and decides whether the creator gets category extras.
     */
    boolean isChurch = false;

    @Override
    public void setUpActivity() {
        // Any failure here, including a missing "data" extra, falls back to the app-wide current
        // school.
        try {
            currentSchool = new School(new JSONObject(getIntent().getStringExtra("data")));
        } catch (Exception e) {
            Log.d("xxxxxxxxxxxxx", e.toString());
            currentSchool = getCurrentSchoolSingleton();
        }

        setTitle("All Channels");

        // A failure in any of the three parses leaves isChurch false and the title "All Channels",
        // although fields parsed before the failure keep their values.
        if(getIntent().getBooleanExtra("iscategory",false)){
            try {
                currentUnion = new ChurchUnion(new JSONObject(getIntent().getStringExtra("union")));
                currentDivision = new ChurchDivision(new JSONObject(getIntent().getStringExtra("division")));
                currentConference = new ChurchConference(new JSONObject(getIntent().getStringExtra("conference")));
                setTitle(currentConference.getName());
                isChurch = true;
            }
            catch(Exception e){}
        }
    }

    @Override
    public String getUrl() {
        // Both paths are relative; the church variant only adds ischurch=true.
        if(isChurch)
            return "functions.php?schoolgroups=true&minimal=true&ischurch=true";
        return "functions.php?schoolgroups=true&minimal=true";
    }

    @Override
    public void setUpParams(InternetReader internetReader) {
        // schoolid is always sent; conference_id is added only in church mode, where
        // currentConference was set.
        internetReader.addParams("schoolid",currentSchool.getFixedId(this));
        if(isChurch){
            Log.d("dalskjfhalkjfsf",currentConference.getId() + "<<<");
            internetReader.addParams("conference_id",currentConference.getId());
        }
    }

    @Override
    public void parseData(String response) {
        // Appends, so rows from earlier responses stay ahead of the new ones.
        groupArrayList.addAll(Group.parse(response));

        RecyclerView recyclerView = findViewById(R.id.recycler3);
        // The adapter is assigned inline so the layout manager call below can use it.
        recyclerView.setAdapter(dynamicRecyclerAdapter = new DynamicRecyclerAdapter(this,groupArrayList) {
            @Override
            public void getView(int position, Object theObject, View convertView) {
                final Group group = (Group) theObject;
                TextView textView = convertView.findViewById(R.id.title);
                TextView channelNumber = convertView.findViewById(R.id.name);
                ImageView imageView = convertView.findViewById(R.id.imageView21);

                textView.setText(group.getName());
                channelNumber.setText(group.getChannelNumber());

                // The try means that a layout without the coins view, or a failing description,
                // still leaves the row's other fields bound.
                try {
                    TextView numOfPeople = convertView.findViewById(R.id.coins);
                    numOfPeople.setText(Global.removeQuots(group.getShort_desc()));
                }
                catch (Exception e){}

                ManagedActivity.global.loadWebImage(imageView,group.getImageUrl(), R.drawable.one_direction_blur,ManagedActivity.getInstance());
                convertView.setOnClickListener(view -> {
                    // The row's Group is not opened directly; its id is fetched again through
                    // ActionUtil and the returned Group is opened.
                    new ActionUtil(SchoolGroupsActivityViewer.this).getGroup(group.getId(),returnedObject -> ((Group)returnedObject).viewGroup(ManagedActivity.getInstance()),false,true);
                });

                convertView.setOnLongClickListener(view -> {
                    if(SchoolGroupsActivityViewer.this.getMyAccountSingleton().isSchoolOwner()){

                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                });
            }

            @Override
            public int getLayout() {
                return R.layout.featured_channel_item_horizontal;
            }

            @Override
            public boolean isFiltered(Object object, String query) {
                // A search query never hides a group.
                return false;
            }
        });

        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getVerticalLayoutManager());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_youcampus_schools, menu);
        // The schools menu is reused with its add item retitled for channels.
        menu.findItem(R.id.add).setTitle("New Channel");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            Intent intent = new Intent(this, NewChannelCreator.class);
            // The union, division and conference are non-null only when setUpActivity parsed the
            // category extras, so they are passed only in that case.
            if (isChurch) {
                intent.putExtra("conference",currentConference.getId());
                intent.putExtra("union",currentUnion.getId());
                intent.putExtra("division",currentDivision.getId());
                intent.putExtra("iscategory",true);
            }
            // Started for a result under Post.REFRESH_INTENT_CODE so the reply can be matched to
            // this request.
            startActivityForResult(intent,Post.REFRESH_INTENT_CODE);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
