/*
 * Fills one tab of search results. Tab 0 lists hymn matches, and any tab n above 0 searches the
 * Bible version at BibleType index n-1. The first batch loads on a TaskLoader: runTask fetches
 * results and builds the adapter, and onComplete attaches it and hides the spinner. Bible tabs
 * also get a footer spinner and an InfiniteScroller. Each scroll-triggered load advances
 * currentPosition by loadCounter and appends the next batch to the same list the adapter holds.
 */
package com.norvivia.app.aquamou.Search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.InfiniteScroller;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.util.ArrayList;

public class SearchFragment extends Fragment {
    SearchAdapter searchAdapter;
    int currentPosition = 0;
    LinearLayout errorLayout;
    ViewGroup root;
    ProgressBar footerProgress, progressBar;
    ListView lv;
    ArrayList<Result> results = new ArrayList<>();
    /**
     * Offset step for Bible paging, so successive loads start at 0, 10, 20 and so on.
     */
    public static final int loadCounter = 10;
    SearchActivity searchActivity;
    int position;
    String query;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.search_fragment, container, false);

        lv = root.findViewById(R.id.listView3);

        View footerView = inflater.inflate(R.layout.footer_progress_old, null);
        footerProgress = footerView.findViewById(R.id.progressBar2);

        errorLayout = footerView.findViewById(R.id.errorlay);
        searchActivity = (SearchActivity) getActivity();
        progressBar = root.findViewById(R.id.progressBar8);
        Bundle bundle = getArguments();
        // SearchTabAdapter stores the tab index as a string, so it is parsed back here.
        position = Integer.parseInt(bundle.getString("position"));

        // The hymn tab (position 0) is loaded in one batch, with no footer or scroll paging.
        if (position > 0){
            //Load more content
            lv.addFooterView(footerView);
            lv.setOnScrollListener(new InfiniteScroller(5) {
                @Override
                public void loadMore(int page, int totalItemsCount) {
                    // Shows the footer spinner, fetches and appends the next batch, then hides the
                    // spinner again.
                    showFooterProgress();
                    addMoreContentToListView();
                }
            });
        }

        new TaskLoader(searchActivity, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public Object runTask() {
                // Kept in a field because addMoreContentToListView reuses the query for every
                // later batch.
                query = bundle.getString("query");
                results = getResults(position, query);

                // The adapter is built on the task side but only attached to the ListView in
                // onComplete.
                searchAdapter = new SearchAdapter(results, getActivity(), SearchFragment.this);

                return null;
            }

            @Override
            public void onComplete(Object result) {
                lv.setAdapter(searchAdapter);
                // Scrolls to the index held in the shared static Global.CurrentVerse.
                lv.setSelection(Global.CurrentVerse);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {

            }
        }).start();

        return root;
    }

    /**
     * Any error while switching visibility is ignored; the error layout is hidden in both the show
     * and hide helpers.
     */
    void showFooterProgress(){
        try {
            footerProgress.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }catch (Exception ignored){}

    }

    void hideFooterProgress(){
        try {
            footerProgress.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }catch (Exception ignored){}
    }

    void addMoreContentToListView(){
        // The offset advances before the fetch: the first scroll load asks from offset 10, the
        // next from 20.
        currentPosition += loadCounter;
        // Appends to the list the adapter was given, which is why notifyDataSetChanged alone is
        // enough to show the new rows.
        results.addAll(getResults(position, query));
        searchAdapter.notifyDataSetChanged();
        hideFooterProgress();
    }

    private ArrayList<Result> getResults(int position, String query) {
        ArrayList<Result> results = null;
        if (position == 0) {
            results = ManagedActivity.dbase.findHymn(query);
        } else {
            // Tab index is shifted by one for the hymn tab, so tab 1 searches BibleType 0,
            // starting at the current paging offset.
            results = ManagedActivity.dbase.searchBible(query, BibleType.getBibleType(position - 1), currentPosition);
        }
        return results;
    }

}
