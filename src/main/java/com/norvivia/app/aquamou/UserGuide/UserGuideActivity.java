/*
 * Shows a question-and-answer list as an accordion, built from a JSON array fetched over the
 * network. onCreate wires the collapsed and expanded holder factories, restores the expanded item
 * id if a saved state exists, then posts the first reload. reload starts an InternetReader whose
 * completion listener stops the refresh spinner and hands the response to loadData, which turns
 * each object into a HelpObject and replaces the adapter items. Swipe-to-refresh repeats the same
 * reload.
 */
package com.norvivia.app.aquamou.UserGuide;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.sysdata.widget.accordion.ExpandableItemHolder;
import com.sysdata.widget.accordion.FancyAccordionView;
import com.sysdata.widget.accordion.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGuideActivity extends ManagedActivity {

    FancyAccordionView fancyAccordionView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Empty click listener shared by both holder factories, so item clicks trigger no extra action
     * in this activity.
     */
    private ItemAdapter.OnItemClickedListener mListener = (itemHolder, holderIdentifier) -> {
    };

    /**
     * Bundle key for the expanded item id; when the key is missing on restore, -1 is passed
     * instead.
     */
    private static final String KEY_EXPANDED_ID = "expandedId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        setTitle("Frequently Asked Questions");
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(()->reload());
        fancyAccordionView = findViewById(R.id.fancy_accordion_view);
        fancyAccordionView.setCollapsedViewHolderFactory(MyCollapsedViewHolder.Factory.create(R.layout.userguide_layout_collapsed), mListener);
        fancyAccordionView.setExpandedViewHolderFactory(MyExpandedViewHolder.Factory.create(R.layout.sample_layout_expanded), mListener);
        if (savedInstanceState != null) {
            fancyAccordionView.setExpandedItemId(savedInstanceState.getLong(KEY_EXPANDED_ID, -1));
        }
        // Posted to the view's message queue, so the spinner is switched on and the first load
        // starts after the view is attached.
        swipeRefreshLayout.post(()->{
            swipeRefreshLayout.setRefreshing(true);
            reload();
        });
    }

    private void reload(){
        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("incometracker.php?gethelp=true");
        internetReader.setShowProgress(false);
        internetReader.setProgressMessage("Loading account details");
        internetReader.setOnInternetCompleteListener(result->{
            swipeRefreshLayout.setRefreshing(false);
            loadData(result);
        });

        // On failure the spinner is stopped but the current items stay, so a failed refresh leaves
        // the old list on screen.
        internetReader.setOnErrorListener(errorinfo->{
            showAlert("Could not connect");
            swipeRefreshLayout.setRefreshing(false);
        });
        internetReader.start();

    }

    private void loadData(String result){

        List<ExpandableItemHolder> itemHolders = new ArrayList<>();

        // A bad object or a missing id, title or body key ends the loop early; objects parsed
        // before it are still shown. For example, if the third of five objects lacks body, only
        // the first two appear.
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HelpObject child = new HelpObject(jsonObject.getString("id"),jsonObject.getString("title"),jsonObject.getString("body"));
                ExpandableItemHolder g1 = new ExpandableItemHolder(child);
                itemHolders.add(g1);
            }
        }
        catch (Exception e){
            showAlert("Could not load the guide");
        }

        // Runs even after an error, so a response that is not a JSON array leaves the accordion
        // empty.
        fancyAccordionView.setAdapterItems(itemHolders);



    }
}
