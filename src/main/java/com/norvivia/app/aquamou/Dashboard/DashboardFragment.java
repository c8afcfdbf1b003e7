/*
 * Builds the dashboard tab: a circular profile picture that opens the profile-picture updater when
 * tapped, a greeting with the user's first name, and a grid of option tiles that each run their
 * own action when tapped. The option list is rebuilt on each setUpView, and each tile is sized to
 * a third of the activity width. Account dashboard data is requested through InternetReader from
 * cache both on setup and on refreshFragment.
 */
package com.norvivia.app.aquamou.Dashboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.UserGuide.UserGuideActivity;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DashboardFragment extends BaseFragment {

    DynamicRecyclerAdapter adapter;
    HomeActivity homeActivity;
    /**
     * Cleared and refilled on each setUpView, so re-creating the view never duplicates the
     * options.
     */
    final ArrayList<OptionItem> optionItemArrayList = new ArrayList<>();

    @Override
    public void setUpView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        CircleImageView profileImage = view.findViewById(R.id.imageView6s);
        profileImage.setOnClickListener((a) -> {
            managedActivity.updateProfilePicture(managedActivity.getCurrentUser(), profileImage, (b) -> {

            });
        });
        // Loads the current user's image URL into the circle view through the shared global
        // loader, passing R.drawable.user along with it.
        ManagedActivity.global.loadWebImage(profileImage, managedActivity.getCurrentUser().getImageUrl(), R.drawable.user, managedActivity);

        // The cast requires the host to be a HomeActivity; any other host throws
        // ClassCastException here.
        homeActivity = (HomeActivity) getActivity();

        optionItemArrayList.clear();
        // Each OptionItem pairs a label and icon with the action its tile runs, and a tile tap
        // passes that action an empty string.
        optionItemArrayList.add(new OptionItem("Account manager", R.drawable.support, (a) -> managedActivity.getCurrentUser().callAccountManager(managedActivity)));

        optionItemArrayList.add(new OptionItem("FAQ", R.drawable.conversation, (a) -> managedActivity.startActivity(UserGuideActivity.class)));
        recyclerView.setAdapter(adapter = new DynamicRecyclerAdapter(managedActivity, optionItemArrayList) {
            @Override
            public void getView(int position, Object o, View view) {

                TextView name = view.findViewById(R.id.name);
                OptionItem item = (OptionItem) o;
                name.setText(item.getName());

                ImageView imageView = view.findViewById(R.id.imageView6);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // One third of the activity width minus 10; a width of 1080 gives 350 for the
                // image width, the image height and the card height.
                params.width = managedActivity.getWidth() / 3 - 10;
                params.height = managedActivity.getWidth() / 3 - 10;

                view.findViewById(R.id.carder).getLayoutParams().height = managedActivity.getWidth() / 3 - 10;
                imageView.setImageResource(item.getImage());
                view.setOnClickListener((a) -> {
                    item.getOnActionCompleteListener().onComplete("");
                });
            }

            @Override
            public int getLayout() {
                return R.layout.options_item;
            }

            @Override
            public boolean isFiltered(Object o, String s) {
                return false;
            }
        });
        recyclerView.setLayoutManager(adapter.getDynamicGridLayoutManager(new int[]{3, 3}));
        recyclerView.setNestedScrollingEnabled(false);
        TextView name = view.findViewById(R.id.name);
        name.setText("Hello " + managedActivity.getCurrentUser().getFirstname());
        getAccountInfo();
    }





    /**
     * Requests incometracker.php with getdashboard=true and the current user's id, starting it
     * through loadFromCache(true) rather than a plain start.
     */
    private void getAccountInfo() {
        InternetReader reader = new InternetReader(managedActivity);
        StringBuilder url = new StringBuilder()
                .append("incometracker.php?")
                .append("getdashboard=true");
        reader.setUrl(url.toString());
        reader.addParams("myid", managedActivity.getCurrentUser().getId());
        reader.setShowProgress(false);
        reader.setProgressMessage("Loading account details");
        reader.setOnInternetCompleteListener((String result) -> {

        });
        reader.setOnErrorListener((error) -> {

        });

        reader.loadFromCache(true);
    }


    /**
     * Only the account request is repeated; the option grid and greeting keep what setUpView
     * built.
     */
    @Override
    public void refreshFragment() {
        getAccountInfo();

    }

    @Override
    public int getLayout() {
        return R.layout.dashboard_fragment;
    }
}
