/*
 * Reuses FavoriteFragment's list screen to show the signed-in user's own ads in the current group.
 * setUpView keeps the parent's setup and retitles it "My Ads". loadAds and parseAds replace the
 * parent's loading, so the list, count label and spinner inherited from FavoriteFragment are
 * filled from this server request.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.view.View;
import android.widget.TextView;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.InternetReader;

public class UserProfileFragment extends FavoriteFragment {


    @Override
    public void setUpView(View view) {
        super.setUpView(view);

        TextView textView = (view.findViewById(R.id.title));

        textView.setText("My Ads");
    }

    @Override
    public void loadAds() {


        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("functions.php?getmyads=true");
        internetReader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        internetReader.addParams("groupid", managedActivity.getGroupId());
        // The spinner is stopped on both success and error, so a failed pull does not leave it
        // spinning.
        internetReader.setOnInternetCompleteListener(result -> {

            mSwipeRefreshLayout.setRefreshing(false);
            parseAds(result);


        });

        internetReader.setProgressMessage("Loading groups");
        internetReader.setShowProgress(false);
        internetReader.setOnErrorListener(message -> {

            mSwipeRefreshLayout.setRefreshing(false);
            managedActivity.toast("Could not connect");
        });
        internetReader.start();

    }

    /**
     * Replaces the list and shows the total, e.g. 3 parsed ads gives "3 ads found". If parsing
     * throws, the current list is kept and an error is shown.
     */
    void parseAds(String response) {


        try {

            // Parsing into a separate list first means any throw happens before the clear, so the
            // old list stays shown.
            java.util.ArrayList<BusinessAd> parsed = new java.util.ArrayList<>(BusinessAd.parseAds(response, managedActivity));
            businessAdArrayList.clear();
            businessAdArrayList.addAll(parsed);

            TextView count = root.findViewById(R.id.count);

            count.setText(businessAdArrayList.size() + " ads found");

            dynamicListAdapter.notifyDataSetChanged();


        } catch (Exception ignored) {
            managedActivity.toast("Could not load ads");
        }
    }
}
