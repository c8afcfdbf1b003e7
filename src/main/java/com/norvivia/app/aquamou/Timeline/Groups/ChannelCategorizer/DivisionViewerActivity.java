/*
 * Shows a paged list of church divisions and lets account owners create and rename them. onCreate
 * builds the list adapter, registers loadData as the list's load-more action, and separately loads
 * the user's groups into a RecyclerView. loadData appends each server reply to youCampusSchools,
 * the list behind the adapter. Creating or renaming a division posts the name to the server. Only
 * a case-insensitive "OK" reply leads to a success alert whose OK button calls refresh; any other
 * reply text is shown as it came.
 */
package com.norvivia.app.aquamou.Timeline.Groups.ChannelCategorizer;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.ViewGenerator;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.EndlessListView;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DivisionViewerActivity extends ManagedActivity {
    SwipeRefreshLayout swipeRefreshLayout;
    EndlessListView listView;
    DynamicListAdapter notificationAdapter;
    boolean isCourse = false;
    /**
     * Filled by loadMyGroups, which appends here without clearing, so each call adds to earlier
     * results.
     */
    final ArrayList<Group> myChannels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_division_viewer);
        setTitle("Church Divisions");
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        listView = findViewById(R.id.listView);
        TextView top_text = findViewById(R.id.empty_top);
        isCourse = getIntent().getBooleanExtra("iscourse", false);
        top_text.setText("No divisions yet");

        // The empty-state layout and its bottom line start hidden; only the top text is set.
        findViewById(R.id.empty_bottom).setVisibility(View.GONE);
        findViewById(R.id.empty_Layout).setVisibility(View.GONE);
        // loadActivity creates the adapter and registers loadData, so it must run before any list
        // loading; the groups load below does not depend on it.
        loadActivity();

        loadMyGroups();

    }


    /**
     * Fetches the user's groups through ActionUtil and draws them in the R.id.recycle
     * RecyclerView. The progress view is hidden on every outcome: a parsed reply, a reply that is
     * not a JSON array, and the failure callback.
     */
    private void loadMyGroups() {
        RecyclerView rView = findViewById(R.id.recycle);
        new ActionUtil(this).loadGroups(m -> {
            try {
                JSONArray rows = new JSONArray(m);
                myChannels.addAll(Group.parse(rows));
                findViewById(R.id.progress).setVisibility(View.GONE);
                // Passes the whole accumulated list, not just the rows from this reply.
                new ViewGenerator(DivisionViewerActivity.this).setUpChannels(myChannels, rView, true, false);
            } catch (JSONException e) {
                findViewById(R.id.progress).setVisibility(View.GONE);
                // A reply that does not parse as a JSON array is reported to the user as a
                // connection failure.
                toast("Could not connect");
            }

        }, m -> {
            findViewById(R.id.progress).setVisibility(View.GONE);
        }, false, true, false, false, true, true);
    }

    /**
     * Builds the adapter over youCampusSchools, starts the refresh spinner and registers loadData
     * as the load-more action. A swipe calls refreshList and leaves the reloading to the list
     * view.
     */
    public void loadActivity() {
        // youCampusSchools is declared further down, but as an initialized instance field it
        // already exists before onCreate runs.
        notificationAdapter = new DynamicListAdapter(youCampusSchools, this) {

            @Override
            public int getView(int position, Object m) {
                return R.layout.channel_category_item;
            }

            @Override
            public View setUpView(View view, Object m, int position) {
                TextView textView = view.findViewById(R.id.title);
                ChurchDivision campusSchool = (ChurchDivision) m;
                textView.setText(campusSchool.getName());
                ImageView sideImage = view.findViewById(R.id.side_image);
                sideImage.setImageBitmap(Global.getFirstTextDrawable(campusSchool.getName(), false));
                view.setOnClickListener(v -> {
                    campusSchool.viewUnions(DivisionViewerActivity.this);
                });
                // Returns true for owners and non-owners alike, so a long press is always consumed
                // and does not also fire the click listener; only owners get the menu and the
                // vibration.
                view.setOnLongClickListener(v -> {
                    if (getMyAccountSingleton().isSchoolOwner()) {
                        showEditOptions(campusSchool);
                        vibrate();
                        return true;
                    }
                    return true;
                });
                return view;
            }

            @Override
            public boolean isFiltered(Object m, String query) {
                return false;
            }

        };
        listView.setAdapter(notificationAdapter);
        // Posted to the layout's message queue, so the spinner is switched on after this method
        // returns.
        this.swipeRefreshLayout.post(() -> this.swipeRefreshLayout.setRefreshing(true));
        this.listView.setLoadMoreAction(this::loadData);
        swipeRefreshLayout.setOnRefreshListener(() -> listView.refreshList());
    }

    /**
     * Builds a one-item bottom sheet; its rename action opens the name dialog prefilled with the
     * division's current name.
     */
    private void showEditOptions(ChurchDivision campusSchool) {
        ArrayList<DynamicMenuButton> items = new ArrayList<>();
        items.add(new DynamicMenuButton("Rename Division", () -> editSchool(campusSchool)));
        showBottomSheet("Options", items, R.drawable.def_logo);
    }

    private void editSchool(ChurchDivision youCampusSchool) {
        showTextProviderDialog("Division Name", youCampusSchool.getName(), InputType.TYPE_TEXT_FLAG_CAP_WORDS, new StringSelectionListener() {
            @Override
            public void onSelection(String value) {
                uploadEditedSchool(youCampusSchool, value);
            }

            @Override
            public void onCancel() {

            }
        }, "Save", "Cancel");
    }

    /**
     * Sends the new name together with the division id. Only a zero-length name is stopped
     * locally, so a name made of spaces is still sent; the server's reply decides the rest.
     */
    private void uploadEditedSchool(ChurchDivision youCampusSchool, String value) {
        if (value.isEmpty()) {
            toast("Please enter a valid name");
            return;
        }
        InternetReader reader = new InternetReader(this);
        reader.setUrl("functions.php?editchurchdivision=true");
        reader.addParams("name", value);
        reader.addParams("id", youCampusSchool.getId());
        reader.setShowProgress(true);
        reader.setProgressMessage("Editing division name");
        reader.setOnInternetCompleteListener(m -> {
            // The comparison ignores case, so "ok" also counts as success. The list reloads only
            // when the alert's OK button is chosen, because onCancel does nothing.
            if (m.equalsIgnoreCase("OK")) {
                showAlert("Division updated successfully",
                        new OnAlertButtonClickListener() {
                            @Override
                            public void onSelect() {
                                refresh();
                            }

                            @Override
                            public void onCancel() {
                            }
                        },
                        "OK");
            } else {
                // Any reply other than OK, such as an error message from the server, is shown to
                // the user as it came.
                showAlert(m);
            }
        });
        // A network failure only shows a toast; the list is not reloaded.
        reader.setOnErrorListener(m -> toast("Could not connect"));
        reader.start();
    }

    /**
     * Backing list for the adapter and for the list view's loading calls; loadData only ever
     * appends to it.
     */
    private final ArrayList<ChurchDivision> youCampusSchools = new ArrayList<>();

    /**
     * Requests one batch of divisions with the user id, sending the list view's current position
     * and data count as position and minimum.
     */
    private void loadData() {
        InternetReader reader = new InternetReader(this);
        reader.addParams("myid", getCurrentUser().getId());
        reader.setUrl("functions.php?getchurchdivisions=true");
        reader.addParams("position", this.listView.getPosition());
        reader.addParams("minimum", this.listView.getDataCount());
        reader.setOnInternetCompleteListener(m -> {
            // The list view is told loading started only once the reply arrives. onLoadingComplete
            // runs after parsing even when the JSON is bad, so every reply stops the spinner.
            listView.notifyLoadingStarted(youCampusSchools);
            try {
                JSONArray rows = new JSONArray(m);
                youCampusSchools.addAll(ChurchDivision.parse(rows, true));
                notificationAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                toast("Could not connect");
            }
            listView.onLoadingComplete(youCampusSchools);
            swipeRefreshLayout.setRefreshing(false);
            // Auto-loading is switched off after every reply, whether or not it parsed.
            listView.disableAutoLoad();
        });
        reader.setProgressMessage("Loading groups");
        reader.setShowProgress(false);
        // On a network failure the spinner stops and the list view is sent showLoadingError
        // instead of onLoadingComplete.
        reader.setOnErrorListener(m -> {
            swipeRefreshLayout.setRefreshing(false);
            toast("Could not connect");
            listView.showLoadingError();
            swipeRefreshLayout.setRefreshing(false);
        });
        reader.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only school owners get the menu with the add item.
        if (getMyAccountSingleton().isSchoolOwner()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_youcampus_schools, menu);
        }
        // For non-owners the menu is empty, so findItem returns null and setTitle throws; the
        // catch absorbs that case.
        try {
            MenuItem menuItem = menu.findItem(R.id.add);
            menuItem.setTitle("New Division");
        } catch (Exception ignored) {

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens an empty name dialog whose chosen value goes to addNewSchool. Returning true
            // marks the item as handled, and any other item falls through to super.
            case R.id.add:
                showTextProviderDialog("Division Name",
                        "",
                        InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                        new StringSelectionListener() {
                            @Override
                            public void onSelection(String value) {
                                addNewSchool(value);
                            }

                            @Override
                            public void onCancel() {

                            }
                        },
                        "Save",
                        "Cancel");
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the reply the same way as uploadEditedSchool, but sends only the name and no id,
     * since the division does not exist yet.
     */
    private void addNewSchool(String value) {
        if (value.isEmpty()) {
            toast("Please enter a valid name");
            return;
        }
        InternetReader reader = new InternetReader(this);
        reader.setUrl("functions.php?newchurchdivision=true");
        reader.addParams("name", value);
        reader.setShowProgress(true);
        reader.setProgressMessage("Creating new division");
        reader.setOnInternetCompleteListener(m -> {
            if (m.equalsIgnoreCase("OK")) {
                showAlert("New Division created successfully",
                        new OnAlertButtonClickListener() {
                            @Override
                            public void onSelect() {
                                refresh();
                            }

                            @Override
                            public void onCancel() {
                            }
                        },
                        "OK");
            } else {
                showAlert(m);
            }
        });
        reader.setOnErrorListener(m -> toast("Could not connect"));
        reader.start();
    }

    /**
     * Posted to the layout's queue; it turns the spinner on, then asks the list view to reload
     * through refreshList.
     */
    void refresh() {
        this.swipeRefreshLayout.post(() -> {
            this.swipeRefreshLayout.setRefreshing(true);
            listView.refreshList();
        });
    }

}
