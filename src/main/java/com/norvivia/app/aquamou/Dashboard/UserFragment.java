/*
 * Shows a paged list of users fetched from the server, with pull-to-refresh and a search box in
 * the options menu. Both loaders, loadAgents for the full list and findUsers for a search, append
 * parsed users to the single shared postArrayList that the adapter displays. They report to the
 * EndlessListView in the same order. Which loader runs is chosen only by the list view's load-more
 * action: submitting a search switches it to findUsers, and refreshing with an empty query
 * switches it back to loadAgents. The refresh listener reads searchView, so it relies on
 * onCreateOptionsMenu having run first.
 */
package com.norvivia.app.aquamou.Dashboard;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Objects.Product;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.EndlessListView;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserFragment extends BaseFragment {
    EndlessListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list for the adapter, shared by both loaders; results are only ever appended here,
     * never replaced.
     */
    final ArrayList<User> postArrayList = new ArrayList<User>();
    DynamicListAdapter listViewAdapter;
    SearchView searchView;

    @Override
    public void setUpView(View view) {
        listView = view.findViewById(R.id.listView);
        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        // Each row inflates user_item and shows the user's full name, avatar and last-seen text;
        // isFiltered answers false for every item.
        listViewAdapter = new DynamicListAdapter(postArrayList, managedActivity) {
            @Override
            public int getView(int position, Object obj) {
                return R.layout.user_item;
            }

            @Override
            public View setUpView(View view, Object obj, int position) {
                TextView caption = view.findViewById(R.id.address);
                TextView statsView = view.findViewById(R.id.state);
                User user = (User) obj;

                caption.setText(user.getFullName());
                final CircleImageView imageView = view.findViewById(R.id.imager);
                // Falls back to the user drawable as placeholder while the avatar URL loads or if
                // it cannot be shown.
                ManagedActivity.global.loadWebImageWithPlaceholder(imageView, user.getImageUrl(), managedActivity, R.drawable.user);

                statsView.setText("Last seen: " + user.getFormattedLastSeen(managedActivity));


                return view;
            }

            @Override
            public boolean isFiltered(Object obj, String keyword) {
                return false;
            }
        };
        listView.setAdapter(listViewAdapter);
        // Posted rather than called directly, so the spinner is turned on from the view's message
        // queue once the layout is attached.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                    }
                                }
        );

        // Default paging action: each further page of the full list comes from loadAgents.
        listView.setLoadMoreAction(() -> {
            loadAgents();
        });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Without an active search query, paging goes back to the full list
            if (searchView.getQuery().toString().equalsIgnoreCase("")) {
                listView.setLoadMoreAction(() -> {
                    loadAgents();
                });
            }
            // Restarts paging with whichever load-more action is currently set, so a refresh
            // during a search repeats that search.
            listView.refreshList();

        });

    }

    /**
     * Builds a one-button bottom sheet titled with the product name.
     */
    private void showOptions(Product product) {
        ArrayList<DynamicMenuButton> buttons = new ArrayList<>();
        DynamicMenuButton view = new DynamicMenuButton("View Repayment Details", () -> {
            showPaymentDetails(product);
        });
        buttons.add(view);
        managedActivity.showBottomSheet(product.getName(), buttons, R.drawable.def_logo);
    }

    private void showPaymentDetails(Product product) {
    }

    /**
     * Requests one page of users for the current user; position and maximum come from the list
     * view, so the page offset and size follow its own paging state.
     */
    private void loadAgents() {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("incometracker.php?getmystudents=true");
        reader.addParams("myid", managedActivity.getCurrentUser().getId());
        reader.addParams("position", listView.getPosition());
        reader.addParams("maximum", listView.getDataCount());
        reader.setOnInternetCompleteListener(result -> {
            // The list view is told loading has started before new rows are appended, then
            // finished after the adapter has been notified; keep this order so the list view sees
            // the list before and after the page.
            listView.notifyLoadingStarted(postArrayList);
            swipeRefreshLayout.setRefreshing(false);
            postArrayList.addAll(User.parse(result));
            listViewAdapter.notifyDataSetChanged();
            listView.onLoadingComplete(postArrayList);
        });
        // The in-page progress dialog is off because the swipe spinner already serves as the
        // loading indicator.
        reader.setShowProgress(false);
        reader.setOnErrorListener(error -> {
            // On failure the spinner is stopped and the error is shown inside the list, leaving
            // already loaded rows in place.
            swipeRefreshLayout.setRefreshing(false);
            listView.showLoadingError();
        });
        reader.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and searchView gets set.
        setHasOptionsMenu(true);
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public void refreshFragment() {

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_users, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // The search box is the action view of the menu's search item.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The submitted string s is captured in the new load-more action, so every later
                // page of this search sends the same query until another submit or an empty-query
                // refresh.
                swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));

                listView.setLoadMoreAction(() -> {
                    findUsers(s);
                });
                listView.refreshList();

                // Returning false lets SearchView's own submit handling run as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });
        SearchManager searchManager = (SearchManager) managedActivity.getSystemService(Context.SEARCH_SERVICE);
        // Links the search box to the searchable configuration of the hosting activity's
        // component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(managedActivity, managedActivity.getClass())));
        // Keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
    }

    /**
     * Same request and result handling as loadAgents, plus the query parameter and the search
     * endpoint; both write into the same list.
     */
    private void findUsers(String query) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("incometracker.php?findstudents=true");
        reader.addParams("myid", managedActivity.getCurrentUser().getId());
        reader.addParams("position", listView.getPosition());
        reader.addParams("maximum", listView.getDataCount());
        reader.addParams("query", query);
        reader.setOnInternetCompleteListener(result -> {
            listView.notifyLoadingStarted(postArrayList);
            swipeRefreshLayout.setRefreshing(false);
            postArrayList.addAll(User.parse(result));
            listViewAdapter.notifyDataSetChanged();
            listView.onLoadingComplete(postArrayList);
        });
        reader.setShowProgress(false);
        reader.setOnErrorListener(error -> {
            swipeRefreshLayout.setRefreshing(false);
            listView.showLoadingError();
        });
        reader.start();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
