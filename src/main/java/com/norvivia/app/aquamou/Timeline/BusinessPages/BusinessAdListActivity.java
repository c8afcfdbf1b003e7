/*
 * Lists the ads of the category whose name and id arrive in the launching intent. Ads are fetched
 * with InternetReader when the screen opens, on swipe-to-refresh, and after the country setting
 * changes. Each response replaces the shared list in place and updates the result count.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

public class BusinessAdListActivity extends ManagedActivity {
    ListView listView;
    DynamicListAdapter dynamicListAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared with BusinessAdAdapter and changed only in place, so the adapter keeps pointing at
     * the same list.
     */
    final ArrayList<BusinessAd> businessAdArrayList = new ArrayList<BusinessAd>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_ad_list);

        listView = findViewById(R.id.listView);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));

        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(() -> loadAds());
        dynamicListAdapter = new BusinessAdAdapter(businessAdArrayList, this).getDynamicListAdapter();
        listView.setAdapter(dynamicListAdapter);
        // Posted so the spinner can be shown once the layout is attached, before the first load
        // starts.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            loadAds();
        });

        findViewById(R.id.finder).setOnClickListener(v -> startActivity(AdSearchActivity.class));
        View settings = findViewById(R.id.countrysettings);
        settings.setOnClickListener(v -> {
            // The chosen country is not passed on; loadAds reads it again from the stored
            // "defaultcountry" record.
            showSettingsPopUp(settings, country -> mSwipeRefreshLayout.post(() -> {
                mSwipeRefreshLayout.setRefreshing(true);
                loadAds();
            }));
        });

    }

    private void loadAds(){
        InternetReader reader = new InternetReader(BusinessAdListActivity.this);
        reader.setUrl("functions.php?getads=true");
        reader.addParams("categoryid", getIntent().getStringExtra("id"));
        reader.addParams("groupid", getIntent().getStringExtra("groupidid"));
        // Reads the "defaultcountry" record, with the account's own country passed as the second
        // argument.
        reader.addParams("country", global.readrec("defaultcountry", getMyAccountSingleton().getCountry()));
        reader.setOnInternetCompleteListener(data -> {
            // Both the completion and error listeners stop the spinner, so it never stays on after
            // a request ends.
            mSwipeRefreshLayout.setRefreshing(false);
            parseAds(data);
        });

        reader.setProgressMessage("Loading groups");
        reader.setShowProgress(false);
        reader.setOnErrorListener(e -> {
            mSwipeRefreshLayout.setRefreshing(false);
            toast("Could not connect");
        });
        reader.start();
    }

    /**
     * BusinessAd.parseAds never throws. An empty or unparsable response leaves the list empty, and
     * the label reads "0 ads found"; three ads give "3 ads found".
     */
    void parseAds(String JSONString){
        try{
            businessAdArrayList.clear();
            businessAdArrayList.addAll(BusinessAd.parseAds(JSONString, this));
            dynamicListAdapter.notifyDataSetChanged();
            ((TextView) findViewById(R.id.count)).setText(businessAdArrayList.size() + " ads found");
        }catch (Exception e){

        }
    }
}
