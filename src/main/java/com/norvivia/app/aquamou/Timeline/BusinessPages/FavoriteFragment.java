/*
 * Lists the ads the user marked as favorite. loadAds first fills the shared list from the local
 * UserDataDb so it shows at once, then asks the server for those ads by id and replaces the list
 * with the server's versions. The list view, the adapter built by BusinessAdAdapter and the "ads
 * found" counter all read businessAdArrayList, so each change is followed by notifyDataSetChanged.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

public class FavoriteFragment extends BaseFragment {


    ListView listView;
    TextView count;
    SwipeRefreshLayout mSwipeRefreshLayout;
    UserDataDb userDataDb;
    /**
     * One list, cleared and refilled in place, so the adapter created in setUpView keeps seeing
     * it.
     */
    final ArrayList<BusinessAd> businessAdArrayList = new ArrayList<>();
    DynamicListAdapter dynamicListAdapter;

    @Override
    public void setUpView(View view) {
        listView = view.findViewById(R.id.listView);
        TextView title = view.findViewById(R.id.title);
        title.setText("Favorite Ads");

        userDataDb = new UserDataDb(managedActivity);

        mSwipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            loadAds();
        });

        dynamicListAdapter = new BusinessAdAdapter(businessAdArrayList,managedActivity).getDynamicListAdapter();


        listView.setAdapter(dynamicListAdapter);




        count = view.findViewById(R.id.count);

        // Posted so the first load runs once the view is laid out, with the spinner showing
        // meanwhile.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            loadAds();
            // Counts the list as it stands when loadAds returns; the server callback sets this
            // text again.
            count.setText(businessAdArrayList.size()+" ads found");
        });
    }

    public void loadAds() {
        businessAdArrayList.clear();
        businessAdArrayList.addAll(userDataDb.getFavorites());
        dynamicListAdapter.notifyDataSetChanged();
        // Passes the same list object, so the parameter below and the field are one list.
        loadAdsFromServer(businessAdArrayList);
    }

    private void loadAdsFromServer(ArrayList<BusinessAd> businessAdArrayList) {
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("functions.php?gettheseads=true");

        // Sent as a single string, e.g. "'5','9'" for ads with ids 5 and 9.
        internetReader.addParams("ids",getIds(businessAdArrayList));
        Log.d("dddddd","searching for "+getIds(businessAdArrayList));
        internetReader.setOnInternetCompleteListener(data -> {
            businessAdArrayList.clear();
            // The server reply replaces the local favorites in full.
            businessAdArrayList.addAll(BusinessAd.parseAds(data,managedActivity));
            mSwipeRefreshLayout.setRefreshing(false);
            dynamicListAdapter.notifyDataSetChanged();
            count.setText(businessAdArrayList.size()+" ads found");
        });
        internetReader.setProgressMessage("Loading groups");
        internetReader.setShowProgress(false);
        // On failure the list keeps the local favorites.
        internetReader.setOnErrorListener(error -> {
            mSwipeRefreshLayout.setRefreshing(false);
            managedActivity.toast("Could not connect");
        });
        internetReader.start();


    }

    // builds a comma-separated list of quoted ad ids
    private String getIds(ArrayList<BusinessAd> businessAds) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (BusinessAd  businessAd : businessAds){
                stringBuilder.append("'"+businessAd.getId()+"',");
            }
            String g = stringBuilder.toString();
            // Drops the trailing comma, so "'5','9'," becomes "'5','9'". With no ads the string is
            // empty, substring(0, -1) throws, and the catch returns an empty string.
            return g.substring(0,g.length()-1);
        }catch (Exception e){
            return "";
        }
    }

    @Override
    public int getLayout() {
        return R.layout.favorite_fragment;
    }

    @Override
    public void refreshFragment() {

    }
}
