/*
 * Lets a user manage the section tabs of one group: add, rename, reorder, hide or show, and delete
 * them through server requests. onCreate parses the group passed as JSON in the "data" intent
 * extra, copies its tabs into groupTabs and shows them with a DynamicListAdapter. Tapping a row
 * opens a bottom sheet whose buttons call changeVisibility directly or, after a dialog, renameTab,
 * updateTabLevel or removeTab; the toolbar add item leads to addTab. Each request ends, on an OK
 * reply, in reloadPage, which refetches the group, refills the shared list and posts a sticky
 * ChannelRefreshEvent so other screens can refresh their tabs.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Events.ChannelRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.GroupTab;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class ChannelTabManagerActivity extends ManagedActivity {

    public ListView listView;
    DynamicListAdapter adapter;
    /**
     * Shared with the adapter; reloadPage clears and refills this same instance so the adapter
     * never has to be rebuilt.
     */
    final ArrayList<GroupTab> groupTabs = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Swapped for the freshly fetched Group on each reload; its id is used for refetching and for
     * creating tabs.
     */
    Group group;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_tab_manager);

        // The intent must supply the group as a JSON string under "data", since group is read
        // right after this block.
        try {
            group = new Group(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
        }

        listView = findViewById(R.id.listView);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        // Pull-to-refresh calls reloadPage, which also posts the refresh event, exactly as a
        // successful edit does.
        swipeRefreshLayout.setOnRefreshListener(this::reloadPage);

        setTitle( "Add Sections");
        // Initial rows come from the group in the intent; no network request is made until a
        // refresh or change.
        groupTabs.addAll(group.getGroupTabs());
        adapter = new DynamicListAdapter(groupTabs, this) {
            @Override
            public int getView(int position, Object item) {
                return R.layout.settings_fragment_item;
            }

            @Override
            public View setUpView(View view, Object item, int position) {
                GroupTab p = (GroupTab) item;
                TextView text1 = view.findViewById(R.id.text1);
                // Each row shows only the tab's name.
                text1.setText(p.getName());
                // Set on every setUpView call, so the listener always refers to the tab currently
                // bound to this row.
                view.setOnClickListener(p1 -> {
                    ArrayList<DynamicMenuButton> dynamicMenuButtons = new ArrayList<>();
                    // The label follows the tab's current state: a visible tab offers "Hide Tab",
                    // a hidden one "Unhide Tab"; pressing it sends the request with no
                    // confirmation.
                    dynamicMenuButtons.add(new DynamicMenuButton(p.getVisible() ? "Hide Tab" : "Unhide Tab", () -> {
                        changeVisibility(p);
                    }));

                    // Pre-filled with the current name; the cap-words flag capitalises each word
                    // as it is typed.
                    dynamicMenuButtons.add(new DynamicMenuButton("Rename Tab", () -> showTextProviderDialog("Type New Name", p.getName(), InputType.TYPE_TEXT_FLAG_CAP_WORDS, new StringSelectionListener() {
                        @Override
                        public void onSelection(String s) {
                            renameTab(p, s);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })));

                    // Pre-filled with the tab's current level; the typed text is sent unchanged as
                    // the new level.
                    dynamicMenuButtons.add(new DynamicMenuButton("Update Tab Order", () -> showTextProviderDialog("Type New Tab Level", p.getLevel(), InputType.TYPE_CLASS_TEXT, new StringSelectionListener() {
                        @Override
                        public void onSelection(String s) {
                           updateTabLevel(p, s);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })));

                    // Removal happens only when "Delete" is pressed on the alert; "Cancel" does
                    // nothing.
                    dynamicMenuButtons.add(new DynamicMenuButton("Delete Tab", () -> showAlert("Click delete to remove this tab", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            removeTab(p);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "Delete", "Cancel")));


                    showBottomSheet(p.getName(), dynamicMenuButtons, R.drawable.def_logo);

                });
                return view;
            }

            @Override
            public boolean isFiltered(Object item, String keyWord) {
                // False for every item, so keyword filtering never hides a tab.
                return false;
            }
        };

        listView.setAdapter(adapter);

    }

    final void changeVisibility(GroupTab groupTab) {
        InternetReader reader = new InternetReader(ChannelTabManagerActivity.this);
        reader.setUrl("functions.php?changetabvisibility=true");
        reader.addParams("tabid", groupTab.getId());
        // Sends the opposite of the state held locally, as "true" or "false" via String.valueOf;
        // for example a tab with getVisible() true sends "false". The local state matches the
        // server only after a reload refreshes the list.
        reader.addParams("visible", String.valueOf(!groupTab.getVisible()));
        reader.setProgressMessage("Updating visibility. Please wait");
        reader.setOnErrorListener(r -> {
            toast("Could not connect.");
        });
        reader.setOnInternetCompleteListener(r -> {
            if ("OK".equalsIgnoreCase(r)) {
                toast("Tab visibility updated");
                reloadPage();
            } else {
                toast(r);
            }
        });
        reader.start();
    }

    /**
     * Posts the tab id and the typed level to the settablevel action; OK in any case reloads, any
     * other reply is shown as a toast, and a connection error shows "Could not connect.".
     */
    final void updateTabLevel(GroupTab groupTab, String level) {
        InternetReader reader = new InternetReader(ChannelTabManagerActivity.this);
        reader.setUrl("functions.php?settablevel=true");
        reader.addParams("tabid", groupTab.getId());
        reader.addParams("level", level);
        reader.setProgressMessage("Updating tab order. Please wait");
        reader.setOnErrorListener(r -> {
            toast("Could not connect.");
        });
        reader.setOnInternetCompleteListener(r -> {
            if ("OK".equalsIgnoreCase(r)) {
                toast("Tab order updated");
                reloadPage();
            } else {
                toast(r);
            }
        });
        reader.start();
    }

    /**
     * Sends the tab id and the new name to the edittab action; the row shows the new name only
     * after reloadPage refills the list.
     */
    final void renameTab(GroupTab groupTab, String name) {
        InternetReader reader = new InternetReader(ChannelTabManagerActivity.this);
        reader.setUrl("functions.php?edittab=true");
        reader.addParams("tabid", groupTab.getId());
        reader.addParams("name", name);
        reader.setProgressMessage("Renaming tab. Please wait");
        reader.setOnErrorListener(r -> {
            toast("Could not connect.");
        });
        reader.setOnInternetCompleteListener(r -> {
            if ("OK".equalsIgnoreCase(r)) {
                toast("Tab Renamed");
                reloadPage();
            } else {
                toast(r);
            }
        });
        reader.start();
    }

    /**
     * Sends only the tab id; the row leaves the list after the reload that follows an OK reply.
     */
    final void removeTab(GroupTab groupTab) {
        InternetReader reader = new InternetReader(ChannelTabManagerActivity.this);
        reader.setUrl("functions.php?deletetab=true");
        reader.addParams("tabid", groupTab.getId());
        reader.setProgressMessage("Removing tab. Please wait");
        reader.setOnErrorListener(r -> {
            toast("Could not connect.");
        });
        reader.setOnInternetCompleteListener(r -> {
            if ("OK".equalsIgnoreCase(r)) {
                toast("Tab Removed");
                reloadPage();
            } else {
                toast(r);
            }
        });
        reader.start();
    }

    /**
     * Creates a tab under the current group's id, since the new tab has no id yet; it appears once
     * the group is refetched.
     */
    private void addTab(String name){
        InternetReader reader = new InternetReader(ChannelTabManagerActivity.this);
        reader.setUrl("functions.php?addtab=true");
        reader.addParams("groupid", group.getId());
        reader.addParams("name", name);
        reader.setProgressMessage("Creating new tab. Please wait");
        reader.setOnErrorListener(r -> {
            toast("Could not connect.");
        });
        reader.setOnInternetCompleteListener(r -> {
            if ("OK".equalsIgnoreCase(r)) {
                toast("New Tab Created");
                reloadPage();
            }
            else{
                toast(r);
            }
        });
        reader.start();
    }

    /**
     * The callback replaces group, refills groupTabs before notifying the adapter so the redraw
     * uses the new tabs, stops the spinner, and then posts the event. The boolean arguments are
     * passed to getGroup as they stand.
     */
    void reloadPage(){
        ActionUtil actionUtil = new ActionUtil(this);
        actionUtil.getGroup(group.getId(), data -> {
                    group = (Group) data;
                    groupTabs.clear();
                    groupTabs.addAll(group.getGroupTabs());
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                    // Posted as a sticky event, so a subscriber that registers later still
                    // receives the latest one.
                    EventBus.getDefault().postSticky(new ChannelRefreshEvent());
                },
                false, true,
                true, true, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tab_menu, menu);

        // The done item of the shared tab_menu is hidden, leaving add as the action this screen
        // handles.
        MenuItem add = menu.findItem(R.id.done);
        add.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the add item is handled here: it opens an empty name dialog whose result goes to
        // addTab. The superclass result is returned in every case.
        if(item.getItemId() == R.id.add){
            showTextProviderDialog("Type Tab Name", "", InputType.TYPE_TEXT_FLAG_CAP_WORDS, new StringSelectionListener() {
                @Override
                public void onSelection(String s) {
                    addTab(s);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitWithEmptyIntent instead of the default back behaviour.
        exitWithEmptyIntent();
    }
}
