/*
 * Shows business categories for the group id passed in the intent and returns the chosen
 * subcategory to the caller. getCategories fetches the list from the server, saves the raw
 * response under "businesscats" and hands it to parseData. On a network error it parses that saved
 * copy instead. parseData builds a new adapter over the shared businessCategories list. A tap in
 * the adapter ends the activity with RESULT_OK and the selection in the "data" extra.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.content.Intent;
import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ayalma.ir.expandablerecyclerview.ExpandableRecyclerView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategorySelectionActivity extends ManagedActivity {

    ExpandableRecyclerView eRecyclerView;
    CategorySelectionAdapter categorySelectionAdapter;
    /**
     * Filled in place by parseData and handed to each new adapter, so every adapter reads this
     * same list object.
     */
    final ArrayList<BusinessCategory> businessCategories = new ArrayList<>();


    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_selection);
        eRecyclerView = findViewById(R.id.category_list);

        mSwipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getCategories();
        });
        // Posted so the spinner and first load start once the layout is ready; pull-to-refresh
        // repeats the same request through the listener above.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            getCategories();
        });

    }

    private void getCategories() {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("functions.php?getbusinesscategories=true");
        internetReader.addParams("groupid",getIntent().getStringExtra("groupid"));
        internetReader.setOnInternetCompleteListener(data -> {
             // Saved before parsing, so a later failed request can fall back to this exact
             // response.
             global.saverec("businesscats",data);
            parseData(data);
            mSwipeRefreshLayout.setRefreshing(false);
        });
        internetReader.setProgressMessage("Loading groups");
        internetReader.setShowProgress(false);
        internetReader.setOnErrorListener(error -> {
            toast("Could not connect");
            // fall back to the last cached categories
            parseData(global.readrec("businesscats"));
            mSwipeRefreshLayout.setRefreshing(false);
        });
        internetReader.start();

    }

    /**
     * Rebuilds the list from a JSON array of category objects and replaces the adapter each time.
     * If parsing throws, the list keeps its previous entries, and the previous adapter stays on
     * screen.
     */
    void parseData(String data){
        try {
            ArrayList<BusinessCategory> parsed = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                parsed.add(new BusinessCategory().fromJSON(jsonObject));
            }
            businessCategories.clear();
            businessCategories.addAll(parsed);
            // A new adapter is built on every successful parse, so pull-to-refresh and the cached
            // fallback both end up here.
            categorySelectionAdapter = new CategorySelectionAdapter(businessCategories, data1 -> {
                Intent i = new Intent();
                // The listener receives the subcategory's string form; NewProductFragment parses
                // this "data" extra as JSON.
                i.putExtra("data",(String)data1);
                setResult(RESULT_OK,i);
                finish();
            });
            eRecyclerView.setAdapter(categorySelectionAdapter);

        }catch (Exception e){}
    }
}
