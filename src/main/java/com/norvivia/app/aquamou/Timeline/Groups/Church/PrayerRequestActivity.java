/*
 * Shows a group's prayer requests as a paged list and lets the user act on each one. onCreate
 * parses the group, sends pull-to-refresh to the list view, and sets connect as the list's
 * load-more action. connect posts the group id and paging values, then appends the parsed
 * PrayerRequest objects to prayerRequests, the one list the adapter renders. Tapping a row opens a
 * bottom sheet whose status actions post to the server and redraw the row after a reply. The swipe
 * spinner is switched on at start and off by either connect callback.
 */
package com.norvivia.app.aquamou.Timeline.Groups.Church;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.EndlessListView;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PrayerRequestActivity extends ManagedActivity {

    SwipeRefreshLayout mSwipeRefreshLayout;
    EndlessListView listView;
    DynamicListAdapter dynamicListAdapter;
    /**
     * Shared backing list: the adapter reads it and each connect reply appends to it. It is final,
     * so the adapter and callbacks keep the same instance.
     */
    final ArrayList<PrayerRequest> prayerRequests = new ArrayList<>();
    /**
     * Parsed from the "data" extra; connect reads its id on every page request.
     */
    Group currentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_request);
        setTitle("Prayer Requests");
        listView = findViewById(R.id.ListView10);
        loadTheme(getIntent().getStringExtra("theme"));
        try {
            currentGroup = new Group(new JSONObject(getIntent().getStringExtra("data")));
        } catch (JSONException e) {
        }
        mSwipeRefreshLayout =
                findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is routed to the list view's own refresh rather than calling
                // connect directly.
                listView.refreshList();
            }
        });

        // The list view decides when another page is needed and calls connect, which reads the
        // list's current position and data count.
        listView.setLoadMoreAction(() -> connect());
        // Posted to the view's queue so the spinner appears once the layout is ready. It stays on
        // until connect's complete or error callback clears it.
        mSwipeRefreshLayout.post(new Runnable() {
                                     @Override
                                     public void run() {
                                         mSwipeRefreshLayout.setRefreshing(true);
                                     }
                                 }
        );
        // Binds each PrayerRequest into the message_item layout; tapping a row opens its options.
        dynamicListAdapter = new DynamicListAdapter(prayerRequests, this) {

            @Override
            public View setUpView(View view, final Object object, int index) {
                TextView senderMessage = view.findViewById(R.id.comment);
                TextView senderName = view.findViewById(R.id.senderName);
                TextView sender_time = view.findViewById(R.id.sender_time);
                CircleImageView senderImage = view.findViewById(R.id.senderImage);
                final PrayerRequest currentRequest = (PrayerRequest) object;
                senderName.setText(currentRequest.getUserName());
                global.loadWebImageWithPlaceholder(senderImage, Image.checkHttp(currentRequest.getUserImage()),PrayerRequestActivity.this,R.drawable.user_edittext_icon,false);
                sender_time.setText(Global.formatDate(currentRequest.getDate()));
                // The description is held Base64-encoded and decoded only for display.
                senderMessage.setText(MyBase64.decodeToString(currentRequest.getDescription()));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       showPrayerOptions(currentRequest);
                    }
                });
                // Name and message use the same rule, written with the test reversed: isNew true
                // gives black for both, false gives gray for both.
                senderMessage.setTextColor(getRealColor(currentRequest.isNew()?R.color.black:R.color.gray));
                senderName.setTextColor(getRealColor(!currentRequest.isNew()?R.color.gray:R.color.black));

                return view;
            }

            // No filtering: every request passes any query.
            @Override
            public boolean isFiltered(Object object, String query) {
                return false;
            }

            @Override
            public int getView(int index, Object object) {
                return R.layout.message_item;
            }
        };
        listView.setAdapter(dynamicListAdapter);
    }

    /**
     * Builds four actions in display order: call, message, mark attended (status "1") and mark new
     * (status "0").
     */
    private void showPrayerOptions(final PrayerRequest currentRequest){
        final ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
        menuButtons.add(new DynamicMenuButton("Call "+currentRequest.getUserName(), new DynamicMenuButton.OnClickListener() {
            @Override
            public void onClick() {
                call(currentRequest.getUserPhone());
            }
        }));

        menuButtons.add(new DynamicMenuButton("Message "+currentRequest.getUserName(), new DynamicMenuButton.OnClickListener() {
            @Override
            public void onClick() {
                currentRequest.getUser().sendMessage(PrayerRequestActivity.this,"");
            }
        }));

        menuButtons.add(new DynamicMenuButton("Mark as attended to", new DynamicMenuButton.OnClickListener() {
            @Override
            public void onClick() {
                changePrayerRequestStatus(currentRequest,"1");
            }
        }));

        menuButtons.add(new DynamicMenuButton("Mark as new", new DynamicMenuButton.OnClickListener() {
            @Override
            public void onClick() {
                changePrayerRequestStatus(currentRequest,"0");
            }
        }));
        showBottomSheet("Options", menuButtons, R.drawable.def_logo);
    }

    /**
     * Posts pid and the new status with a progress dialog. Only after the server replies is the
     * local request's status changed and the list redrawn, so on error the row keeps its old
     * state.
     */
    private void changePrayerRequestStatus(final PrayerRequest currentRequest, final String status){
        InternetReader internetReader = new InternetReader(getInstance());
        internetReader.setUrl("functions.php?updaterequeststatus=true");
        internetReader.addParams("pid",currentRequest.getId());
        internetReader.addParams("status",status);
        internetReader.setOnInternetCompleteListener(new InternetReader.OnInternetCompleteListener() {
            @Override
            public void onInternetComplete(String rawText) {
                    // The reply text is not inspected; any completed request is applied locally.
                    currentRequest.setStatus(status);
                    dynamicListAdapter.notifyDataSetChanged();
            }
        });
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Updating prayer request status");
        internetReader.setOnErrorListener(new InternetReader.OnErrorListener() {
            @Override
            public void onError(String error) {
                toast("Could not connect.");
            }
        });
        internetReader.start();
    }

    /**
     * Fetches one page for the current group. Position and maximum come from the list view, so
     * paging state lives there, not here.
     */
    void connect() {
        InternetReader internetReader = new InternetReader(getInstance());
        internetReader.setUrl("functions.php?getprayerrequests=true");
        internetReader.addParams("myid", getMyAccountSingleton().getId());
        internetReader.addParams("groupid", currentGroup.getId());
        internetReader.addParams("position", listView.getPosition());
        internetReader.addParams("maximum", listView.getDataCount());
        internetReader.setOnInternetCompleteListener(new InternetReader.OnInternetCompleteListener() {
            @Override
            public void onInternetComplete(String rawText) {

                // The append is bracketed by notifyLoadingStarted and onLoadingComplete, both
                // given the same shared list.
                listView.notifyLoadingStarted(prayerRequests);
                mSwipeRefreshLayout.setRefreshing(false);
                ArrayList<PrayerRequest> prayerRequests1 = PrayerRequest.parse(rawText);
                // Results are appended, so earlier pages stay in the list.
                prayerRequests.addAll(prayerRequests1);
                listView.onLoadingComplete(prayerRequests);
            }
        });
        // No progress dialog for paging; the swipe spinner is the only indicator.
        internetReader.setShowProgress(false);


        internetReader.setOnErrorListener(new InternetReader.OnErrorListener() {
            @Override
            public void onError(String error) {
                toast("Could not connect.");
                mSwipeRefreshLayout.setRefreshing(false);
                // Both paths clear the spinner; on failure the list view is also told to show its
                // loading error.
                listView.showLoadingError();

            }
        });
        internetReader.start();

    }

    /**
     * Same theming steps as the tab viewer: the action bar gets the theme colour, and the status
     * bar gets the getDarkerTheme value on Lollipop and later.
     */
    public void loadTheme(final String theme) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme)));
                } catch (Exception e) {
                }
                try {
                    if (isHigherthanVersion4() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(Color.parseColor(getDarkerTheme(theme)));
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
