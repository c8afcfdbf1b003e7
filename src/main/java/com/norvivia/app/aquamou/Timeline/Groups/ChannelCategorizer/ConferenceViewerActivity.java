/*
 * Lists the conferences of one union, taking the union and its division from the "data" and
 * "division" intent extras as JSON text. An EndlessListView pages through the server: its
 * load-more action calls loadData, which appends parsed conferences to the shared list the adapter
 * displays. Tapping a conference opens its church groups. School owners can long-press to rename a
 * conference or use the menu to add one. Both post to the server and, on an "OK" reply, reload the
 * list through refresh.
 */
package com.norvivia.app.aquamou.Timeline.Groups.ChannelCategorizer;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.EndlessListView;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceViewerActivity extends ManagedActivity {
    /**
     * Supplies the paging state that loadData sends, and receives the loading start, completion
     * and error notices.
     */
    EndlessListView listView;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The backing list shared by the adapter and the list view, and loadData is the only method
     * here that adds to it.
     */
    private final ArrayList<ChurchConference> youCampusSchools=new ArrayList<>();
    DynamicListAdapter notificationAdapter;
    /**
     * Set from the intent in onCreate. Its id scopes every load, add and rename request.
     */
    ChurchUnion currentUnion;
    /**
     * Kept only to pass on when a conference is opened.
     */
    ChurchDivision currentDivision;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_division_viewer);
        try {
            // Bad or missing extras are swallowed here, and the fields then stay unset.
            currentUnion =new ChurchUnion(new JSONObject(getIntent().getStringExtra("data")));
            currentDivision=new ChurchDivision(new JSONObject(getIntent().getStringExtra("division")));
        } catch (Exception e) {
        }
        setTitle(currentUnion.getName());

        swipeRefreshLayout=findViewById(R.id.activity_main_swipe_refresh_layout);
        listView= findViewById(R.id.listView);

        ((TextView)findViewById(R.id.empty_top)).setText("No conferences yet");
        // Only the top empty-state text is used, set to the conference message above.
        findViewById(R.id.empty_bottom).setVisibility(View.GONE);
        findViewById(R.id.empty_Layout).setVisibility(View.GONE);

        // Runs after the views are found, because the adapter and listeners are wired to listView
        // and swipeRefreshLayout.
        loadActivity();
    }

    public void loadActivity(){
        // Bound to youCampusSchools, so appends in loadData show after notifyDataSetChanged.
        notificationAdapter = new DynamicListAdapter(youCampusSchools, this) {
            @Override
            public View setUpView(View view, Object object, int position) {
                TextView title=view.findViewById(R.id.title);

                ChurchConference channel=(ChurchConference) object;
                title.setText(channel.getName());
                ((ImageView) view.findViewById(R.id.side_image)).setImageBitmap(Global.getFirstTextDrawable(channel.getName(), false));
                // Passes this screen's division and union along, so the group viewer gets all
                // three levels.
                view.setOnClickListener(v -> channel.viewChurches(ConferenceViewerActivity.this, currentDivision, currentUnion));
                view.setOnLongClickListener(v -> {
                    // Only school owners get the edit sheet. The long press is consumed in either
                    // case.
                    if(getMyAccountSingleton().isSchoolOwner()){
                        showEditOptions(channel);
                        vibrate();
                    }
                    return true;
                });

                return view;
            }

            @Override
            public int getView(int position, Object object) {
                return R.layout.channel_category_item;
            }

            @Override
            public boolean isFiltered(Object object, String constraint) {
                return false;
            }
        };

        listView.setAdapter(notificationAdapter);
        // Posted so the refresh indicator shows once the layout is ready, and loadData clears it
        // when the first reply arrives.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));

        // Every page fetch, including reloads, goes through loadData.
        listView.setLoadMoreAction(this::loadData);

        // Pull-to-refresh leaves the reload to the list view.
        swipeRefreshLayout.setOnRefreshListener(() -> listView.refreshList());
    }

    private void showEditOptions(ChurchConference youCampusSchool) {
        ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
        menuButtons.add(new DynamicMenuButton("Rename Conference", () -> editSchool(youCampusSchool)));
        showBottomSheet("Options", menuButtons, R.drawable.def_logo);
    }

    private void editSchool(ChurchConference youCampusSchool) {
        showTextProviderDialog("Conference Name", youCampusSchool.getName(), InputType.TYPE_TEXT_FLAG_CAP_WORDS, new StringSelectionListener() {
            @Override
            public void onSelection(String inputedName) {
                uploadEditedSchool(youCampusSchool, inputedName);
            }

            @Override
            public void onCancel() {

            }
        }, "Save", "Cancel");
    }

    private void uploadEditedSchool(ChurchConference youCampusSchool, String name) {
        // Only an empty name is rejected locally, so a name of just spaces is still sent.
        if(name.isEmpty()){
            toast("Please enter a valid name");
            return;
        }
        InternetReader reader=new InternetReader(this);
        // Sends the new name with the union and conference ids. Success means the reply body
        // equals "OK", ignoring case, and any other body is shown as an alert.
        reader.setUrl("functions.php?editconference=true");
        reader.addParams("name", name);
        reader.addParams("union_id", currentUnion.getId());
        reader.addParams("id", youCampusSchool.getId());
        reader.setShowProgress(true);
        reader.setProgressMessage("Editing conference");
        reader.setOnInternetCompleteListener(result -> {
            if(result.equalsIgnoreCase("OK")) {
                showAlert("Conference updated successfully", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        // The list reloads only after the user taps OK on the success alert.
                        refresh();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "OK");
            }else showAlert(result);
        });
        // On a network failure only a toast is shown, and the list is left as it was.
        reader.setOnErrorListener(error -> toast("Could not connect"));
        reader.start();
    }

    private void loadData(){
        InternetReader reader = new InternetReader(this);
        reader.addParams("myid", getCurrentUser().getId());
        reader.setUrl("functions.php?getconferences=true");
        reader.addParams("union_id", currentUnion.getId());
        // Paging values come from the list view, so each request continues from where the loaded
        // data ends.
        reader.addParams("position", listView.getPosition());
        reader.addParams("minimum", listView.getDataCount());

        reader.setOnInternetCompleteListener(result -> {
            // Loading is started before the append and completed after it, bracketing the change
            // to the shared list.
            listView.notifyLoadingStarted(youCampusSchools);
            try {
                // No placeholder entry is requested, so this list holds server conferences only.
                ArrayList<ChurchConference> schoolWrappers=ChurchConference.parse(new JSONArray(result), false);
                youCampusSchools.addAll(schoolWrappers);
                notificationAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                toast("Could not connect");
            }
            listView.onLoadingComplete(youCampusSchools);
            swipeRefreshLayout.setRefreshing(false);
            listView.disableAutoLoad();
        });
        reader.setProgressMessage("Loading groups");
        // No progress dialog is shown here, because the swipe indicator covers loading.
        reader.setShowProgress(false);
        // A failed request stops the indicator and shows the error in the list instead of leaving
        // it loading.
        reader.setOnErrorListener(error -> {
            swipeRefreshLayout.setRefreshing(false);
            toast("Could not connect");
            listView.showLoadingError();
            swipeRefreshLayout.setRefreshing(false);
        });
        reader.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only for school owners, so only they can reach the add item.
        if(getMyAccountSingleton().isSchoolOwner()) {
            getMenuInflater().inflate(R.menu.menu_youcampus_schools, menu);
            menu.findItem(R.id.add).setTitle("New Conference");
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add) {
            // The name dialog opens empty, and a saved name goes to addNewSchool.
            showTextProviderDialog("Conference Name", "", InputType.TYPE_TEXT_FLAG_CAP_WORDS, new StringSelectionListener() {
                @Override
                public void onSelection(String inputedName) {
                    addNewSchool(inputedName);
                }

                @Override
                public void onCancel() {

                }
            }, "Save", "Cancel");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addNewSchool(String name) {
        // Applies the same empty-name check as renaming.
        if(name.isEmpty()){
            toast("Please enter a valid name");
            return;
        }
        InternetReader reader=new InternetReader(this);
        reader.setUrl("functions.php?addconference=true");
        reader.addParams("name", name);
        // The new conference is created under the union shown on this screen.
        reader.addParams("union_id", currentUnion.getId());
        reader.setShowProgress(true);
        reader.setProgressMessage("Creating new conference");
        reader.setOnInternetCompleteListener(result -> {
            if(result.equalsIgnoreCase("OK")) {
                showAlert("New conference created successfully", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        refresh();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "OK");
            }else showAlert(result);
        });
        reader.setOnErrorListener(error -> toast("Could not connect"));
        reader.start();
    }

    void refresh(){
        // Both calls run in one posted block, so the indicator is visible while refreshList
        // reloads the list.
        swipeRefreshLayout.post(()->{
            swipeRefreshLayout.setRefreshing(true);
            listView.refreshList();
        });
    }
}
