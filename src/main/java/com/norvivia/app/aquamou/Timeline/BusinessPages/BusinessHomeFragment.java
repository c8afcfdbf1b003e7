/*
 * Builds the home page of the business section: a ListView of trending ads whose header shows the
 * group's name, number and image above a grid of business categories. Ads and categories are
 * fetched as two separate requests when the view is set up, on refreshFragment, and on
 * pull-to-refresh. The raw category reply is cached in the global record "businesscats" and
 * reparsed when the network fails. Only the category request, on success or error, clears the
 * refresh spinner.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessHomeFragment extends BaseFragment {
    /**
     * Backing list for the header's category grid; the ads list below backs the main ListView.
     */
    final ArrayList<BusinessCategory> businessCategories = new ArrayList<>();
    final ArrayList<BusinessAd> businessAdArrayList = new ArrayList<>();
    ListView listView;
    DynamicListAdapter dynamicListAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    DynamicRecyclerAdapter dynamicRecyclerAdapter;

    @Override
    public int getLayout() {
        return R.layout.business_home_fragment;
    }

    @Override
    public void setUpView(View view) {
        listView = view.findViewById(R.id.listView);
        // The refresh layout is looked up from root, the list from the view passed in.
        mSwipeRefreshLayout = root.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getCategories();
            getTrendingAds();
        });

        // The ad rows come from the adapter that BusinessAdAdapter builds over
        // businessAdArrayList.
        dynamicListAdapter = new BusinessAdAdapter(businessAdArrayList, managedActivity).getDynamicListAdapter();
        // The header goes in before setAdapter, the order that older ListView versions require.
        listView.addHeaderView(getHeaderView());
        listView.setAdapter(dynamicListAdapter);

        // post defers the spinner and both requests until the layout is attached.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            getCategories();
            getTrendingAds();
        });
    }

    @Override
    public void refreshFragment() {
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            getCategories();
            getTrendingAds();
        });

    }

    private void getTrendingAds() {
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("functions.php?gettrendingads=true");
        internetReader.addParams("groupid", managedActivity.getGroupId());
        // The country is the saved "defaultcountry" record, or the account's own country when that
        // record is absent.
        internetReader.addParams("country", managedActivity.global.readrec("defaultcountry", managedActivity.getMyAccountSingleton().getCountry()));
        internetReader.setOnInternetCompleteListener(response -> {

            // The ads reply does not touch the spinner; the category request clears it.
            parseTrendingAds(response);


        });
        internetReader.setProgressMessage("Loading groups");
        internetReader.setShowProgress(false);
        internetReader.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });
        internetReader.start();
    }

    private void getCategories() {

        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setUrl("functions.php?getbusinesscategories=true");
        internetReader.addParams("groupid", managedActivity.getGroupId());
        internetReader.setOnInternetCompleteListener(response -> {
            // The raw reply is cached before parsing, so a later failed request can reuse it.
            managedActivity.global.saverec("businesscats", response);
            parseData(response);
            mSwipeRefreshLayout.setRefreshing(false);

        });
        internetReader.setProgressMessage("Loading groups");
        internetReader.setShowProgress(false);
        internetReader.setOnErrorListener(error -> {
            // On error the cached categories are reparsed. If that cache is not a valid JSON
            // array, parseData adds its own toast.
            parseData(managedActivity.global.readrec("businesscats"));
            managedActivity.toast("Could not connect");
            mSwipeRefreshLayout.setRefreshing(false);
        });
        internetReader.start();
    }

    void parseTrendingAds(String response) {
        try {
            businessAdArrayList.clear();
            // The list is replaced as a whole, and any parse exception is swallowed.
            businessAdArrayList.addAll(BusinessAd.parseAds(response, managedActivity));
            dynamicListAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    void parseData(String response) {

        try {
            // The list is cleared before parsing. The catch below still notifies, so a bad reply
            // leaves an empty grid on screen.
            businessCategories.clear();
            JSONArray jsonArray = new JSONArray(response);
            for (int a = 0; a < jsonArray.length(); a++) {
                JSONObject jsonObject = jsonArray.getJSONObject(a);
                businessCategories.add(new BusinessCategory().fromJSON(jsonObject));
            }
            dynamicRecyclerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            dynamicRecyclerAdapter.notifyDataSetChanged();
            managedActivity.toast("Could not load categories");
        }
    }

    private View getHeaderView() {
        // Inflated with no parent because ListView takes it as a header view.
        View headerView = managedActivity.getLayoutInflater().inflate(R.layout.business_header_view, null);
        RecyclerView recyclerView = headerView.findViewById(R.id.recycler);
        ImageView groupImage = headerView.findViewById(R.id.groupimage);
        TextView groupName = headerView.findViewById(R.id.groupname);
        TextView groupNumber = headerView.findViewById(R.id.groupnumber);
        groupName.setText(managedActivity.getCurrentGroup().getName());
        groupNumber.setText(managedActivity.getCurrentGroup().getChannelNumber());
        managedActivity.global.loadWebImageWithPlaceholder(groupImage, managedActivity.getCurrentGroup().getImageUrl(), managedActivity, R.drawable.one_direction_blur);
        // parseData calls this adapter, so it must exist before any category reply arrives.
        // setUpView builds the header before it starts the requests.
        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(managedActivity, businessCategories) {

            @Override
            public boolean isFiltered(Object o, String c) {
                return false;
            }

            @Override
            public int getLayout() {
                return R.layout.business_category_item;
            }

            @Override
            public void getView(int i, Object o, View convertView) {
                BusinessCategory businessCategory = (BusinessCategory) o;
                TextView title = convertView.findViewById(R.id.title);
                TextView name = convertView.findViewById(R.id.name);
                title.setText(businessCategory.getName());
                LinearLayout linearLayout = convertView.findViewById(R.id.bottomOptions);
                // A new random color is picked on every bind, so a tile's color can change when it
                // is rebound.
                linearLayout.setBackgroundColor(ColorGenerator.DEFAULT.getRandomColor());

                RelativeLayout relativeLayout = convertView.findViewById(R.id.relative);
                ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();

                ImageView imageView = convertView.findViewById(R.id.imageView21);
                managedActivity.global.loadWebImageWithPlaceholder(imageView, businessCategory.getImageURL(), managedActivity, R.drawable.def_logo);
                // The image area's height is a share of the activity height. For example, 1920 px
                // in portrait gives 1920 / 5 = 384, and 1080 px in landscape gives 1080 / 3 = 360.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    layoutParams.height = managedActivity.getHeight() / 3;
                    relativeLayout.setLayoutParams(layoutParams);

                } else {
                    layoutParams.height = managedActivity.getHeight() / 5;
                    relativeLayout.setLayoutParams(layoutParams);
                }

                // A tap opens that category's subcategories through
                // BusinessCategory.viewSubcategory.
                convertView.setOnClickListener(v -> businessCategory.viewSubcategory(managedActivity));

            }
        };
        recyclerView.setAdapter(dynamicRecyclerAdapter);
        // The grid layout manager is built by the adapter from the span values {4, 3} as given.
        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getDynamicGridLayoutManager(new int[]{4, 3}));

        return headerView;
    }

}
