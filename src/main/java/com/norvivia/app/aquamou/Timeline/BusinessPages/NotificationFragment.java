/*
 * Shows a swipe-refreshable list of ad notifications for the signed-in account in the current
 * group. setUpView hands off to loadActivity. loadActivity builds the adapter over the shared
 * notifications list and fills it at once from the body cached on the last successful load. It
 * then queues a network load that replaces the list, stores the new body in the cache and stops
 * the refresh spinner. Rows are drawn from the notifications list by position, so each change to
 * the list needs a notifyDataSetChanged before it shows.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Notifications.Notification;
import com.norvivia.app.aquamou.Notifications.NotificationListObject;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationFragment extends BaseFragment {

    /**
     * Backing list for the adapter. It is filled in place and never reassigned, so the adapter
     * built in loadActivity keeps seeing the current contents.
     */
    public final NotificationListObject notifications = new NotificationListObject();
    SwipeRefreshLayout swipeRefreshLayout;
    DynamicListAdapter notificationAdapter;
    ListView listView;

    @Override
    public int getLayout() {
        return R.layout.notification_fragment;
    }

    @Override
    public void refreshFragment() {

    }

    @Override
    public void setUpView(View view) {
        swipeRefreshLayout = root.findViewById(R.id.activity_main_swipe_refresh_layout);
        listView = root.findViewById(R.id.listView);

        // Must run after both views are found, because loadActivity sets the adapter on listView
        // and drives swipeRefreshLayout.
        loadActivity();

    }


    /**
     * Appends entries from the cached array without clearing first. If any entry fails to parse,
     * the loop stops there, entries already added stay, and the redraw below is skipped.
     */
    private void parseNotifications(JSONArray jsonArray) {


        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                notifications.add(new Notification().fromString(jsonArray.getJSONObject(i)));
            }


            notificationAdapter.notifyDataSetChanged();


        } catch (Exception ignored) {
        }
    }

    /**
     * Used by the initial load and by swipe-to-refresh. It stops the spinner and redraws whether
     * the load produced the list or null.
     */
    void loadNotifications() {
        loadNotifications(result -> {

            swipeRefreshLayout.setRefreshing(false);
            notificationAdapter.notifyDataSetChanged();
        });
    }


    /**
     * Fetches the notifications, then clears and refills the list. It reports the list itself to
     * the listener, or null when the request fails or the reply is not a JSON array.
     */
    public void loadNotifications(OnActionCompleteListener onActionCompleteListener) {

        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        internetReader.setUrl("functions.php?getAllAdNotifications=true");
        internetReader.addParams("groupid", managedActivity.getGroupId());
        internetReader.setOnInternetCompleteListener(result -> {

            // Cleared before the reply is parsed, so a reply that is not a JSON array leaves the
            // list empty.
            notifications.clear();
            try {
                JSONArray jsonArray = new JSONArray(result);

                // A bad entry ends the loop but keeps the earlier entries. The whole reply is
                // still cached and reported as a success.
                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        notifications.add(new Notification().fromString(jsonArray.getJSONObject(i)));
                    }

                } catch (Exception ignored) {
                }

                // Caches the raw body under the account and group ids. loadActivity reads it back with the
                // same key, so both places must build the key identically.
                ManagedActivity.global.saverec("adnotification_" + managedActivity.getMyAccountSingleton().getId() + "_" + managedActivity.getGroupId(), result);
                onActionCompleteListener.onComplete(notifications);

            } catch (JSONException e) {
                managedActivity.toast("Could not connect");
                onActionCompleteListener.onComplete(null);
            }
        });

        internetReader.setProgressMessage("Loading groups");
        internetReader.setShowProgress(false);
        // Network errors only report null. The list and cache are left as they were, and no toast
        // is shown on this path.
        internetReader.setOnErrorListener(message -> onActionCompleteListener.onComplete(null));
        internetReader.start();
    }

    void loadActivity() {
        // Rows are bound from notifications by position rather than from evaluatedObjects. An
        // exception while binding leaves the row partly filled instead of failing the list.
        notificationAdapter = new DynamicListAdapter(notifications, managedActivity) {
            @Override
            public View setUpView(View view, Object evaluatedObjects, int position) {
                try {
                    TextView title = view.findViewById(R.id.senderName);
                    TextView description = view.findViewById(R.id.sender_time);
                    TextView name = view.findViewById(R.id.title);

                    Notification notification = notifications.get(position);

                    title.setText(notification.getMessage());
                    description.setText(Global.formatDateByDifference(managedActivity, notification.getDate()));
                    name.setText(notification.getLastname() + " " + notification.getFirstname());
                    CircleImageView senderImage = view.findViewById(R.id.senderImage);

                    // Both branches use black text, so only the weight differs: bold for
                    // notifications not yet acted upon, normal once acted upon.
                    if (notification.isActedUpon()) {
                        name.setTextColor(ContextCompat.getColor(managedActivity, R.color.black));
                        title.setTextColor(ContextCompat.getColor(managedActivity, R.color.black));
                        title.setTypeface(null, Typeface.NORMAL);
                        name.setTypeface(null, Typeface.NORMAL);
                    } else {
                        name.setTextColor(ContextCompat.getColor(managedActivity, R.color.black));
                        title.setTextColor(ContextCompat.getColor(managedActivity, R.color.black));
                        title.setTypeface(null, Typeface.BOLD);
                        name.setTypeface(null, Typeface.BOLD);
                    }

                    ManagedActivity.global.loadWebImageWithPlaceholder(senderImage, Image.checkHttp(notification.getSenderPhoto()),
                            managedActivity, R.drawable.user);
                } catch (Exception ignored) {
                }

                return view;
            }

            @Override
            public boolean isFiltered(Object t, String query) {
                // No notification is hidden by a query.
                return false;
            }

            @Override
            public int getView(int position, Object t) {
                return R.layout.notification_list_item;
            }
        };


        listView.setAdapter(notificationAdapter);

        // post queues this on the view's message queue. The cached body read below is therefore
        // parsed and shown first, and the network load with its spinner starts afterwards.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            loadNotifications();
        });

        try {
            String jsonArray = ManagedActivity.global.readrec("adnotification_" + managedActivity.getMyAccountSingleton().getId() + "_" + managedActivity.getGroupId());


            // A cache entry that is not a JSON array throws JSONException here. The list then
            // stays as it is until the network load replaces it.
            parseNotifications(new JSONArray(jsonArray));

        } catch (JSONException ignored) {
        }

        // Later pulls rerun only the network load; the cache is not read again.
        swipeRefreshLayout.setOnRefreshListener(() -> loadNotifications());
    }
}
