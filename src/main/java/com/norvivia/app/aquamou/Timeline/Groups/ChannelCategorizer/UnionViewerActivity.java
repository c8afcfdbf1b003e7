/*
 * Lists the unions of one church division, which is passed in as JSON in the "data" intent extra,
 * and lets account owners add and rename them. loadActivity builds the adapter over
 * youCampusSchools and registers loadData as the list's load-more action, and each server reply is
 * appended to that list. Every request carries the current division's id as division_id, and
 * tapping a union opens its conferences with that division. Adding and renaming count as
 * successful only on a case-insensitive "OK" reply, after which the alert's OK button calls
 * refresh.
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

public class UnionViewerActivity extends ManagedActivity {
    SwipeRefreshLayout swipeRefreshLayout;
    EndlessListView listView;
    DynamicListAdapter notificationAdapter;
    /**
     * Parsed once in onCreate. Its name becomes the screen title and its id goes into every
     * request, so the rest of the class relies on it being set.
     */
    ChurchDivision currentDivision;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the division screen's layout, so the same view ids are looked up below.
        setContentView(R.layout.activity_division_viewer);
        try {
            // Any exception while reading the extra or parsing its JSON is caught here and
            // ignored.
            currentDivision = new ChurchDivision(new JSONObject(getIntent().getStringExtra("data")));
        } catch (Exception e) {

        }
        setTitle(currentDivision.getName());

        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        listView = findViewById(R.id.listView);
        TextView top_text = findViewById(R.id.empty_top);
        top_text.setText("No unions yet");

        findViewById(R.id.empty_bottom).setVisibility(View.GONE);
        findViewById(R.id.empty_Layout).setVisibility(View.GONE);
        // Unlike the division screen, no group list is loaded here; only the union list is set up.
        loadActivity();
    }

    /**
     * Builds the adapter over youCampusSchools, starts the spinner after this method returns, and
     * registers loadData as the load-more action. A swipe calls refreshList and leaves the
     * reloading to the list view.
     */
    public void loadActivity() {
        // youCampusSchools is declared further down, but as an initialized instance field it
        // already exists when this runs.
        notificationAdapter = new DynamicListAdapter(youCampusSchools, this) {

            @Override
            public int getView(int position, Object m) {
                return R.layout.channel_category_item;
            }

            @Override
            public View setUpView(View view, Object m, int position) {
                TextView textView = view.findViewById(R.id.title);
                ChurchUnion campusSchool = (ChurchUnion) m;
                textView.setText(campusSchool.getName());
                ImageView sideImage = view.findViewById(R.id.side_image);
                sideImage.setImageBitmap(Global.getFirstTextDrawable(campusSchool.getName(), false));
                view.setOnClickListener(v -> {
                    // Opens the union's conferences and passes along the division this screen was
                    // opened for.
                    campusSchool.viewConferences(UnionViewerActivity.this, currentDivision);
                });
                // Returns true in both branches, so a long press is always consumed and does not
                // also fire the click listener; only owners get the edit menu and the vibration.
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
        this.swipeRefreshLayout.post(() -> this.swipeRefreshLayout.setRefreshing(true));
        this.listView.setLoadMoreAction(this::loadData);
        swipeRefreshLayout.setOnRefreshListener(() -> listView.refreshList());
    }

    /**
     * Builds a one-item bottom sheet whose rename action opens a dialog prefilled with the union's
     * current name.
     */
    private void showEditOptions(ChurchUnion campusSchool) {
        ArrayList<DynamicMenuButton> items = new ArrayList<>();
        items.add(new DynamicMenuButton("Rename Union", () -> editSchool(campusSchool)));
        showBottomSheet("Options", items, R.drawable.def_logo);
    }

    private void editSchool(ChurchUnion youCampusSchool) {
        showTextProviderDialog("Union Name", youCampusSchool.getName(), InputType.TYPE_TEXT_FLAG_CAP_WORDS, new StringSelectionListener() {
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
     * Renames a union and sends division_id along with the union's own id. Only a zero-length name
     * is rejected before sending, so a name made of spaces still goes to the server.
     */
    private void uploadEditedSchool(ChurchUnion youCampusSchool, String value) {
        if (value.isEmpty()) {
            toast("Please enter a valid name");
            return;
        }
        InternetReader reader = new InternetReader(this);
        reader.setUrl("functions.php?editunion=true");
        reader.addParams("name", value);
        reader.addParams("division_id", currentDivision.getId());
        reader.addParams("id", youCampusSchool.getId());
        reader.setShowProgress(true);
        reader.setProgressMessage("Editing union");
        reader.setOnInternetCompleteListener(m -> {
            // "OK" in any case means success. The list reloads only when the alert's OK button is
            // chosen, and any other reply text is shown as it came.
            if (m.equalsIgnoreCase("OK")) {
                showAlert("Union updated successfully",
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
        // A network failure only shows a toast and leaves the list as it is.
        reader.setOnErrorListener(m -> toast("Could not connect"));
        reader.start();
    }

    /**
     * Backing list shared by the adapter and the list view's loading calls; loadData only appends
     * to it.
     */
    private final ArrayList<ChurchUnion> youCampusSchools = new ArrayList<>();

    /**
     * Requests one batch of unions for currentDivision, sending the user id and the list view's
     * position and data count as position and minimum.
     */
    private void loadData() {
        InternetReader reader = new InternetReader(this);
        reader.addParams("myid", getCurrentUser().getId());
        reader.setUrl("functions.php?getunions=true");
        reader.addParams("division_id", currentDivision.getId());
        reader.addParams("position", this.listView.getPosition());
        reader.addParams("minimum", this.listView.getDataCount());
        reader.setOnInternetCompleteListener(m -> {
            // Loading is reported as started only once the reply arrives. onLoadingComplete runs
            // even when the JSON does not parse, so the spinner stops on every reply.
            listView.notifyLoadingStarted(youCampusSchools);
            try {
                JSONArray rows = new JSONArray(m);
                youCampusSchools.addAll(ChurchUnion.parse(rows, false));
                notificationAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                toast("Could not connect");
            }
            listView.onLoadingComplete(youCampusSchools);
            swipeRefreshLayout.setRefreshing(false);
            // Auto-loading is turned off after every reply.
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
        // The menu is inflated and its item retitled only for owners, so findItem always has the
        // add item to find; non-owners get no menu items.
        if (getMyAccountSingleton().isSchoolOwner()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_youcampus_schools, menu);
            menu.findItem(R.id.add).setTitle("New Union");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Opens an empty name dialog whose value goes to addNewSchool. Returning true marks
            // the item as handled, and any other item falls through to super.
            case R.id.add:
                showTextProviderDialog("Union Name",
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
     * Creates a union under currentDivision by sending its id with the name. An empty name is
     * rejected locally, and an "OK" reply in any case leads to the success alert.
     */
    private void addNewSchool(String value) {
        if (value.isEmpty()) {
            toast("Please enter a valid name");
            return;
        }
        InternetReader reader = new InternetReader(this);
        reader.setUrl("functions.php?addunion=true");
        reader.addParams("division_id", currentDivision.getId());
        reader.addParams("name", value);
        reader.setShowProgress(true);
        reader.setProgressMessage("Creating new union");
        reader.setOnInternetCompleteListener(m -> {
            if (m.equalsIgnoreCase("OK")) {
                showAlert("New Union created successfully",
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
