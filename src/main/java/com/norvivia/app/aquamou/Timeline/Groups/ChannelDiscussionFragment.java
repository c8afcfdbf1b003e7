/*
 * Shows a group's timeline, or the user's drafts, in an endless list that pages from the server.
 * setUpView picks the group from the host activity and setUpRecycler binds an adapter over
 * postArrayList. The list's load-more action calls connect, which sends paging parameters and
 * passes the JSON reply to parseResponse, which appends items to that same list before the adapter
 * is notified. An item is removed from the list when its generated view reports an event through
 * its callback.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.util.Log;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Timeline;
import com.norvivia.app.aquamou.Timeline.Objects.ViewGenerator;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.EndlessListView;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelDiscussionFragment extends BaseFragment {

    public SwipeRefreshLayout swipeRefreshLayout;
    public DynamicListAdapter dynamicRecyclerAdapter;
    public EndlessListView listView;
    boolean isDraft = false;
    /**
     * Shared with the adapter: parseResponse appends to it and the item callback removes from it.
     */
    public final ArrayList<Timeline> postArrayList = new ArrayList<>();

    Group currentGroup;

    /**
     * Set by parseResponse so connect can report a loading error instead of completion.
     */
    private boolean parseFailed = false;

    @Override
    public int getLayout() {
        return R.layout.activity_single_user_profile;
    }

    @Override
    public void setUpView(View view) {
        listView = view.findViewById(R.id.listView);

        // Without arguments the host's current group is used; with arguments it is used only when
        // loadtab is set, and isdraft defaults to false.
        if (getArguments() == null){
            currentGroup = ((ManagedActivity) getActivity()).getCurrentGroup();
        } else {
            boolean loadtab = getArguments().getBoolean("loadtab");
            if (loadtab){
                currentGroup = ((ManagedActivity) getActivity()).getCurrentGroup();
            }
            isDraft = getArguments().getBoolean("isdraft", false);
        }

        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);

        // Posted so the refresh spinner shows after the layout is ready.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));


        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) () -> {
                    listView.refreshList();
                }
        );

        setUpRecycler();

        if (getActivity() instanceof ChannelViewerActivity){

            listView.setPositionListener(position1 -> {
                Log.d("asdflkjsdh","new position is "+position1);
                // Any position above 0 hides the host's top image, and position 0 shows it again.
                if (position1 > 0) {
                    ((ChannelViewerActivity)getActivity()).hideTopImage();
                }
                else {
                    ((ChannelViewerActivity)getActivity()).showTopImage();
                }
            });
        }
    }


    public void setUpRecycler() {

        final ViewGenerator singleSchoolViewGenerator = new ViewGenerator(managedActivity);

        // Layout choice and binding both come from the view generator; removals from the item
        // callback run on the UI thread and then refresh the adapter.
        dynamicRecyclerAdapter = new DynamicListAdapter(postArrayList, managedActivity) {
            @Override
            public int getView(int position, Object object) {
                return singleSchoolViewGenerator.getLayout((Timeline) object);
            }

            @Override
            public View setUpView(View cardView, Object object, int position) {

                return singleSchoolViewGenerator.getView((Timeline) object, cardView, event -> {
                    ChannelDiscussionFragment.this.managedActivity.runOnUiThread(() -> {
                        Log.d("fgffgfgfgfgf", "removing data");
                        ChannelDiscussionFragment.this.postArrayList.remove(object);
                        ChannelDiscussionFragment.this.dynamicRecyclerAdapter.notifyDataSetChanged();
                    });
                });

            }

            @Override
            public boolean isFiltered(Object itx, String keyword) {
                return false;
            }
        };

        listView.setAdapter(dynamicRecyclerAdapter);

        // Each load-more request from the list runs connect.
        listView.setLoadMoreAction(this::connect);


        swipeRefreshLayout.setOnRefreshListener(() -> listView.refreshList());

        swipeRefreshLayout.setNestedScrollingEnabled(true);
    }

    public void connect() {
        InternetReader inr = new InternetReader(managedActivity);
        inr.setUrl("timelinefunction2.php?loadposts=true");
        inr.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        // Paging uses the list's current position and data count as the position and maximum
        // values.
        inr.addParams("position", listView.getPosition());
        inr.addParams("maximum", listView.getDataCount());

        if (isDraft){
            inr.addParams("draft","true");
        }
        else {
            inr.addParams("groupid",currentGroup.getId());

            // The tab id is sent empty unless the arguments set loadtab; missing arguments throw
            // into the catch and keep it empty.
            inr.addParams("tabid", "");

            try {
                if (getArguments().getBoolean("loadtab", false)) {
                    inr.addParams("tabid", getArguments().getString("tabid"));
                }
            } catch (Exception e) {
            }
        }

        inr.setOnInternetCompleteListener(result -> {
            // The list is told loading started before parsing, then either the error or the
            // completion is reported based on parseFailed.
            listView.notifyLoadingStarted(postArrayList);
            parseResponse(result);
            dynamicRecyclerAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            if (parseFailed) {
                listView.showLoadingError();
            } else {
                listView.onLoadingComplete(postArrayList);
            }
        });
        inr.setShowProgress(false);

        inr.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
            swipeRefreshLayout.setRefreshing(false);
            listView.showLoadingError();
        });
        inr.start();
    }

    public void parseResponse(String incoming) {
        parseFailed = false;
        try {

            // A reply that is not a JSON array, or a bad entry, sets parseFailed; items added
            // before the failure stay in the list.
            JSONArray jsonArray = new JSONArray(incoming);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Timeline timeline = new Timeline(jsonObject);

                // news entries are flattened into one timeline item per news
                if (timeline.getType().equalsIgnoreCase("news")) {
                    // A news entry is split into one timeline item per news object in its data
                    // array.
                    ArrayList<News> groups = (ArrayList<News>) (ArrayList) timeline.getDataArray();

                    for (News group : groups) {
                        postArrayList.add(new Timeline(group));
                    }
                }

                else {
                    postArrayList.add(timeline);
                }
            }

        } catch (JSONException e) {
            parseFailed = true;
        }
    }

    @Override
    public void refreshFragment() {

    }
}
