/*
 * Shows one user's profile. The user comes from the JSON in the "data" intent extra, a header
 * holds their picture, name and a message button, and the list below pages through their posts.
 * The EndlessListView's load-more action calls connect, which fetches a page for this profile and
 * hands the answer to parseResponse. parseResponse flattens news entries into rows and flags
 * malformed JSON so the list shows its error state. The refresh spinner starts on open and is
 * stopped by connect's answer or error.
 */
package com.norvivia.app.aquamou.Timeline;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Timeline;
import com.norvivia.app.aquamou.Timeline.Objects.ViewGenerator;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.EndlessListView;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleUserProfileActivity extends ManagedActivity {
    public SwipeRefreshLayout swipeRefreshLayout;
    public DynamicListAdapter dynamicRecyclerAdapter;
    public ImageView profileImage;
    public EndlessListView listView;
    TextView profileText;
    User currentUser;
    boolean shouldClean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_user_profile);
        listView = findViewById(R.id.listView);

        final View header = View.inflate(this, R.layout.profile_header, null);
        profileImage = header.findViewById(R.id.profile);

        View message = header.findViewById(R.id.message);
        // Opens a message to the displayed user.
        message.setOnClickListener(view -> currentUser.sendMessage(SingleUserProfileActivity.this.getInstance()));

        // Runs after profileImage is found and before the name is set, since it creates
        // currentUser and loads the picture.
        setUpActivity();
        this.currentUser.getId()
                .equalsIgnoreCase(this.getMyAccountSingleton().getId());
        profileText = header.findViewById(R.id.name);

        listView.addHeaderView(header);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        // Posted so the spinner is set once the layout is ready; connect turns it off.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));

        swipeRefreshLayout.setOnRefreshListener(() -> {
            shouldClean = true;
            listView.refreshList();
        });

        setProfileTitle(this.currentUser.getFullName());
        setUpRecycler();

    }


    public void setProfileTitle(String id) {
        profileText.setText(id);
    }

    /**
     * If the extra is missing or not valid JSON, the exception is swallowed and currentUser stays
     * unset.
     */
    public void setUpActivity() {
        try {
            String data = getIntent().getStringExtra("data");
            this.currentUser = new User(new JSONObject(data));

            global.loadWebImageWithPlaceholder(profileImage, currentUser.getImageUrl(), this, R.drawable.one_direction_blur, false);


        } catch (Exception e) {

        }
    }


    public void setUpRecycler() {

        ViewGenerator singleSchoolViewGenerator = new ViewGenerator(getInstance());

        // Renders postArrayList. When the generated view reports completion, the row callback
        // removes that row and redraws.
        dynamicRecyclerAdapter = new DynamicListAdapter(postArrayList, getInstance()) {
            public int getView(int position, Object item) {
                return singleSchoolViewGenerator.getLayout((Timeline) item);
            }

            public View setUpView(View convertView, Object item, int position) {
                return singleSchoolViewGenerator.getView((Timeline) item, convertView, new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object object) {
                        postArrayList.remove(item);
                        dynamicRecyclerAdapter.notifyDataSetChanged();
                    }
                });
            }

            public boolean isFiltered(Object item, String filter) {
                return false;
            }
        };
        listView.setAdapter(dynamicRecyclerAdapter);

        // Every page request goes through connect.
        listView.setLoadMoreAction(this::connect);


        // SwipeRefreshLayout keeps a single listener, so this one replaces the listener set in
        // onCreate.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            listView.refreshList();

        });

        swipeRefreshLayout.setNestedScrollingEnabled(true);
    }


    /**
     * Rows shown by the list; parseResponse only ever appends to it.
     */
    public final ArrayList<Timeline> postArrayList = new ArrayList<>();

    /**
     * Set by parseResponse when the last answer was not a valid JSON array.
     */
    protected boolean parseFailed = false;

    public void connect() {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("timelinefunction2.php?loadposts=true");
        internetReader.addParams("myid", this.getMyAccountSingleton().getId());
        // The list's position and page size choose which page of this profile's posts comes back.
        internetReader.addParams("position", listView.getPosition());
        internetReader.addParams("maximum", listView.getDataCount());
        internetReader.addParams("manage", "true");
        internetReader.addParams("tabid", "");
        internetReader.addParams("profileid", this.currentUser.getId());
        Log.d("tttttttttt", ">>>" + listView.getPosition() + ">>>" + listView.getDataCount());
        // Unlike the school timeline, every answer is applied and nothing is cached.
        internetReader.setOnInternetCompleteListener(s -> {
            listView.notifyLoadingStarted(postArrayList);
            parseResponse(s);
            Log.d("tttttttttt", ">>>" + s);
            dynamicRecyclerAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            // Rows parsed before a failure stay in the list even when the error state is shown.
            if (parseFailed) {
                listView.showLoadingError();
            } else {
                listView.onLoadingComplete(postArrayList);
            }
        });
        internetReader.setShowProgress(false);
        internetReader.setOnErrorListener(exception -> {
            toast("Could not connect");
            swipeRefreshLayout.setRefreshing(false);
            listView.showLoadingError();
        });
        internetReader.start();
    }

    /**
     * Cleared first so each answer is judged on its own. A news entry with several News items adds
     * one row per item, and any other entry adds one row.
     */
    public void parseResponse(String data) {
        parseFailed = false;
        JSONArray myJson = null;
        try {
            myJson = new JSONArray(data);
            for (int i = 0; i < myJson.length(); i++) {
                JSONObject allpro = myJson.getJSONObject(i);
                Timeline newPost = new Timeline(allpro);
                if (newPost.getType().equalsIgnoreCase("news")) {
                    ArrayList<News> array = (ArrayList<News>) (ArrayList) newPost.getDataArray();
                    for (News news : array) {
                        Timeline timeline = new Timeline(news);
                        postArrayList.add(timeline);
                    }
                } else {
                    postArrayList.add(newPost);
                }
            }
        } catch (JSONException e) {
            parseFailed = true;
        }
    }

    @Override
    public boolean isProfileView(String userID) {
        // Compares with the displayed user's id, ignoring case.
        return this.currentUser.getId().equalsIgnoreCase(userID);
    }
}
