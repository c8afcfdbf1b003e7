/*
 * Shows the current account's notifications in a swipe-to-refresh list, with entries not yet acted
 * upon in bold. On creation the list is first filled from cached JSON saved under mynotification_
 * plus the account id. A server load then replaces the list and rewrites that cache. Tapping a row
 * opens it and marks it acted upon on the server, while the menu action and the back button mark
 * all of them. When started with the preprocess extra, the activity instead opens one notification
 * built from intent extras and finishes without showing the list.
 */
package com.norvivia.app.aquamou.Notifications;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationListActivity extends ManagedActivity {
    /**
     * Shared by the adapter and both loaders; it is final and refilled in place, so the adapter
     * keeps seeing the same list.
     */
    public final NotificationListObject notifications = new NotificationListObject();
    SwipeRefreshLayout swipeRefreshLayout;
    DynamicListAdapter notificationAdapter;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        swipeRefreshLayout=findViewById(R.id.activity_main_swipe_refresh_layout);
        listView=findViewById(R.id.listView);
        setTitle("Notifications");
        // The preprocess path returns before loadActivity, so no adapter is set up, no cache is
        // read and no network call is made before finish.
        if(getIntent().getBooleanExtra("preprocess",false))
        {
          Notification n =  new Notification().fromParams(getIntent().getStringExtra("id"),getIntent().getStringExtra("type"),getIntent().getStringExtra("sender_id"),getIntent().getStringExtra("groupid"));
          n.view(this);
          finish();
          return;
        }
        loadActivity();
    }

    void loadActivity(){
        // Rows are never filtered, and every row uses notification_list_item.
        notificationAdapter=new DynamicListAdapter(notifications,this) {
            @Override
            public boolean isFiltered(Object keyword, String text) {
                return false;
            }

            @Override
            public int getView(int position, Object o) {
                return R.layout.notification_list_item;
            }

            @Override
            public View setUpView(View view, Object o, int position) {
                try {
                    TextView senderName=view.findViewById(R.id.senderName);
                    TextView senderTime=view.findViewById(R.id.sender_time);
                    TextView title=view.findViewById(R.id.title);

                    CircleImageView senderImage=view.findViewById(R.id.senderImage);
                    // The senderName view shows the message and the title view shows last name
                    // then first name; an exception leaves the row filled only as far as it got.
                    Notification notification=notifications.get(position);
                    senderName.setText(notification.getMessage());
                    senderTime.setText(Global.formatDate(notification.getDate()));
                    title.setText(notification.getSenderLastname()+" "+notification.getSenderFirstname());

                    // Both typefaces are set in each branch, so a reused row view never keeps bold
                    // from a previous item.
                    if(notification.isActedUpon()){
                        senderName.setTypeface(null,Typeface.NORMAL);
                        title.setTypeface(null,Typeface.NORMAL);
                    }
                    else
                    {
                        senderName.setTypeface(null,Typeface.BOLD);
                        title.setTypeface(null,Typeface.BOLD);
                    }

                    ManagedActivity.global.loadWebImageWithPlaceholder(senderImage, Image.checkHttp(notification.getSenderPhoto()),NotificationListActivity.this ,R.drawable.user);
                }
                catch(Exception e){}
                return view;
            }
        };

        listView.setAdapter(notificationAdapter);
        // Posted, so it runs after this method returns: the cached list below is parsed first,
        // then the spinner starts and the server load replaces the list.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            loadNotifications();
        });

        try{
            // A missing or malformed cache raises JSONException and leaves the list empty until
            // the server answers; the position extra, default 0, scrolls to the chosen row.
            String entry = global.readrec("mynotification_"+getMyAccountSingleton().getId());
            parseNotifications(new JSONArray(entry));
            int position= getIntent().getIntExtra("position", 0);
            listView.setSelection(position);
        } catch (JSONException e) {}

        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadNotifications();
        });

        // The row is opened before the server is told; position indexes the shared list directly.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Notification notification=notifications.get(position);
            notification.view(this);
            markNotificationAsActedUpon(notification,position);
        });
    }


    /**
     * silent hides the progress message. On success every local item is flagged and the list
     * redrawn before proceedToBgn gets the server reply; on error proceedToBgn gets null and
     * nothing is flagged.
     */
    private  void markAllNotificationsAsActedUpon(boolean silent,OnActionCompleteListener proceedToBgn)
    {
        InternetReader reader=new InternetReader(this);
        reader.setUrl("schoolfunctions.php?attendtoallnotification=true");
        reader.addParams("userid",getMyAccountSingleton().getId());
        reader.setProgressMessage("Marking all notifications as seen");
        reader.setShowProgress(!silent);
        reader.setOnInternetCompleteListener(data -> {
            for(Notification to:notifications)
                to.setActedUpon(true);
            notificationAdapter.notifyDataSetChanged();
            proceedToBgn.onComplete(data);
        });
        reader.setOnErrorListener(data -> proceedToBgn.onComplete(null));
        reader.start();
    }
    private  void markNotificationAsActedUpon(Notification notification, int position) {
        InternetReader reader = new InternetReader(this);
        reader.setUrl("schoolfunctions.php?attendtonotification=true");
        reader.addParams("userid", getMyAccountSingleton().getId());
        reader.addParams("notificationid", notification.getId());
        reader.setProgressMessage("Marking notification as Acted upon");
        reader.setShowProgress(false);
        reader.setOnInternetCompleteListener(data -> {
            // Ids are compared by their string form, so values of different types with the same
            // text still match, and every item with that id is flagged.
            for (Notification n : notifications)
                if (String.valueOf(n.getId()).equals(String.valueOf(notification.getId())))
                    n.setActedUpon(true);
            notificationAdapter.notifyDataSetChanged();
        });
        // On failure an alert is shown and the item stays unread locally.
        reader.setOnErrorListener(data -> showalert("Could not connect"));
        reader.start();
    }
    private void parseNotifications(JSONArray object) {
        try {
            // Appends without clearing; a bad item stops the loop, keeps the items before it and
            // skips the adapter refresh.
            for (int i = 0; i < object.length(); i++)
                notifications.add(new Notification().fromString(object.getJSONObject(i)));
            notificationAdapter.notifyDataSetChanged();
        }
        catch(Exception e){
        }
    }

    void loadNotifications()
    {
        // The spinner always stops, because loadNNotifications calls its listener on success, on
        // bad data and on network error.
        loadNNotifications(data -> {
            swipeRefreshLayout.setRefreshing(false);
            notificationAdapter.notifyDataSetChanged();
        });
    }
    public void loadNNotifications(final OnActionCompleteListener doneLoading){
        InternetReader reader=new InternetReader(this);
        reader.addParams("myid",getMyAccountSingleton().getId());
        reader.setUrl("schoolfunctions.php?getAllNotifications=true");
        reader.setOnInternetCompleteListener(data -> {
            try {
                // The list is cleared before the reply is parsed, so a reply that is not a JSON
                // array leaves it empty, shows a toast and passes null.
                notifications.clear();
                JSONArray jsonArray = new JSONArray(data);
                try {
                    // Items are added up to the first one that fails; the raw reply is cached all
                    // the same.
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        notifications.add(new Notification().fromString(jsonArray.getJSONObject(i)));
                    }
                } catch (Exception e) {
                }
                global.saverec("mynotification_"+getMyAccountSingleton().getId(), data);
                doneLoading.onComplete(notifications);
            } catch (JSONException e) {
                toast("Could not connect");
                doneLoading.onComplete(null);
            }
        });
        reader.setProgressMessage("Loading groups");
        reader.setShowProgress(false);
        reader.setOnErrorListener(data -> {
            doneLoading.onComplete(null);
        });
        reader.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        return true;
    }

    public void setUpActivity(){}
    public void getActivityToBeAttendedTo(){}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The action_settings item marks every notification with the progress message shown,
            // and its result is ignored.
            markAllNotificationsAsActedUpon(false,data -> {});
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackPressed(){
        // Marks everything silently and finishes at once, without waiting for the reply or calling
        // the default back handling.
        markAllNotificationsAsActedUpon(true,data -> {});
        finish();
    }
}
