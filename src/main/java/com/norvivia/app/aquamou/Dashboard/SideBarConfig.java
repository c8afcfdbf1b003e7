/*
 * Builds the navigation drawer for a HomeActivity. Its parts are a header with profile picture,
 * name, login hint and version, a list backed by SideListAdapter, and an ActionBarDrawerToggle.
 * loadSideBar must run after the activity's layout is set, since it looks up views and stores the
 * drawer layout, list and toggle on the activity itself. While the drawer is open the action bar
 * shows "Menu". On close the saved title comes back unless the activity reports a side bar action,
 * or cancelTitleBarUpdate was called since the last close. loadPosition and refreshAdapter
 * repopulate the adapter's entries and redraw the list.
 */
package com.norvivia.app.aquamou.Dashboard;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Entry;

import de.hdodenhof.circleimageview.CircleImageView;

public class SideBarConfig {


    CircleImageView profileImage;
    HomeActivity homeActivity;
    /**
     * Null until loadSideBar runs; onSelectSideItem, loadPosition and refreshAdapter all read it.
     */
    public SideListAdapter sideListAdapter;

    public SideBarConfig(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Both start empty and afterwards hold the values captured by the most recent drawer open.
     */
    public String lastTitle = "";
    public String lastSubtitle = "";
    /**
     * Set only by cancelTitleBarUpdate and reset after every close, so one cancel covers exactly
     * one close.
     */
    private boolean isTitleUpdateCanceled = false;

    public void loadSideBar() {

        sideListAdapter = new SideListAdapter(homeActivity);
        homeActivity.mDrawerLayout = homeActivity.findViewById(R.id.drawer_layout);
        homeActivity.mDrawerList = homeActivity.findViewById(R.id.left_drawer);

        View header = homeActivity.getLayoutInflater().inflate(R.layout.sideheader, null);
        TextView profileHint = homeActivity.findViewById(R.id.side_textView8);
        TextView versionInfo = homeActivity.findViewById(R.id.side_textView81);
        versionInfo.setText("Version: " + ManagedActivity.getInstance().getVersionName() + " | Build: " + ManagedActivity.getInstance().getVersionCode());


        TextView sideUsername = homeActivity.findViewById(R.id.side_userdetail);
        // Both labels follow login state; a logged-in user sees the full name and a hint carrying
        // the account id.
        sideUsername.setText(homeActivity.isLoggedIn() ? homeActivity.getCurrentUser().getFullName() : "Not Logged In");
        profileHint.setText(homeActivity.isLoggedIn() ? "Tap to view profile (" + homeActivity.getMyAccountSingleton().getId() + ")" : "Tap to login or sign up");
        homeActivity.findViewById(R.id.bottom).setOnClickListener((a) -> {
            if (homeActivity.isLoggedIn()) {
                homeActivity.getCurrentUser().viewProfile(homeActivity);
            } else {
                // Logged-out users go through login or sign-up, then the activity is refreshed.
                homeActivity.ProcessAfterLoginOrCreateAccount((b) -> homeActivity.refreshActivity());
            }
        });

        homeActivity.findViewById(R.id.bottomx).setOnClickListener((a) -> {
            // A second tappable area that forwards to the R.id.bottom handler, so both behave the
            // same.
            homeActivity.findViewById(R.id.bottom).performClick();
        });
        profileImage = homeActivity.findViewById(R.id.side_imageView6);

        // Any exception from the image load is caught, so the rest of the drawer setup still runs.
        try {
            HomeActivity.global.loadWebImage(profileImage, homeActivity.getCurrentUser().getImageUrl(), homeActivity, (image) -> {
                // The bitmap is applied through runOnUiThread because views may only be changed on
                // the UI thread.
                homeActivity.runOnUiThread(() -> {
                    try {
                        profileImage.setImageBitmap((Bitmap) image);
                    } catch (Exception exception) {

                    }
                });

            });
        } catch (Exception ex) {

        }
        Log.d("jhlkjhsdlkfsja", "setting profile to " + homeActivity.getCurrentUser().getImageUrl());
        profileImage.setOnClickListener((a) -> {

            // Tapping the picture first requires login or account creation, then opens the
            // profile-picture update for the current user.
            homeActivity.ProcessAfterLoginOrCreateAccount((b) -> {
                homeActivity.updateProfilePicture(homeActivity.getCurrentUser(), profileImage, (c) -> {


                });
            });
        });

        homeActivity.mDrawerList.addHeaderView(header);

        // The list header occupies position 0, so entries start at 1
        homeActivity.mDrawerList.setOnItemClickListener(
                (parent, view, position, id) -> {
                    // Tapping the first entry, list position 1, selects adapter entry 0.
                    onSelectSideItem(position - 1);
                });

        homeActivity.mDrawerList.setAdapter(sideListAdapter);

        // Any exception in this block ends the drawer setup at that step and is ignored, so
        // loadSideBar still returns normally.
        try {
            homeActivity.mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
            // The drawer starts closed, so the first open captures the title that is on screen.
            homeActivity.mDrawerLayout.closeDrawer(GravityCompat.START);
            homeActivity.actionDrawerToggle = new ActionBarDrawerToggle(homeActivity, homeActivity.mDrawerLayout, R.string.app_name, R.string.app_name) {

                @Override
                public void onDrawerOpened(View drawerView) {
                    try {

                        // Saved so onDrawerClosed can restore them; a null subtitle is saved
                        // as empty.
                        lastTitle = homeActivity.getTitle().toString();
                        CharSequence subtitle = homeActivity.getSupportActionBar().getSubtitle();
                        lastSubtitle = subtitle == null ? "" : subtitle.toString();
                        homeActivity.setTitle("Menu");
                        // Clearing the flag means the close restores the saved title unless
                        // something sets the flag again while the drawer is open.
                        homeActivity.setSideBarActionTaken(false);
                        homeActivity.getSupportActionBar().setSubtitle("");
                        homeActivity.invalidateOptionsMenu();

                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    Log.d("kjflkjsdhlfkas", homeActivity.sideBarActionTaken() + " " + isTitleUpdateCanceled);
                    // Restores only when no side bar action was taken and no cancel was requested;
                    // opening and closing without a tap brings back the saved title and subtitle.
                    if (!homeActivity.sideBarActionTaken()) {
                        if (!isTitleUpdateCanceled) {
                            Log.d("kjflkjsdhlfkas", "yeaaaaaaaaah...Action taken");
                            homeActivity.setTitle(lastTitle);
                            homeActivity.getSupportActionBar().setSubtitle(lastSubtitle);
                        }
                    }
                    isTitleUpdateCanceled = false;
                    homeActivity.invalidateOptionsMenu();
                }
            };

            homeActivity.actionDrawerToggle.setDrawerIndicatorEnabled(true);
            // The toggle receives the drawer's open and close events, which drive the title swap
            // above.
            homeActivity.mDrawerLayout.setDrawerListener(homeActivity.actionDrawerToggle);
            homeActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            homeActivity.getSupportActionBar().setHomeButtonEnabled(true);

        } catch (Exception ex) {

        }
    }

    public void cancelTitleBarUpdate() {
        this.isTitleUpdateCanceled = true;
    }

    /**
     * The position is a zero-based index into the adapter entries, and an out-of-range index or a
     * throwing listener is caught and ignored. Entries of type 0 leave the drawer open; every
     * other type closes it after its listener runs.
     */
    private void onSelectSideItem(int position) {
        try {
            Entry entry = sideListAdapter.entries.get(position);
            entry.getListSelectionListener().onSelect(position);
            if (entry.getType() != 0)
                homeActivity.mDrawerLayout.closeDrawer(3);
        } catch (Exception ex) {

        }

    }

    /**
     * Sets the adapter's position, then repopulates so the entries reflect it.
     */
    public void loadPosition(int position) {
        sideListAdapter.setPosition(position);
        refreshAdapter();
    }

    /**
     * Entries are rebuilt before notifyDataSetChanged, so the list redraws from the new data.
     */
    public void refreshAdapter() {
        sideListAdapter.populateEntries();
        sideListAdapter.notifyDataSetChanged();
    }
}
