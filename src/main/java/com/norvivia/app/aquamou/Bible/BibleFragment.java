/*
 * Shows one chapter of the current bible as a list. setUpView finds the list and calls setUpPage.
 * That method loads the chapter through a TaskLoader, then binds a ChapterAdapter, scrolls to
 * Global.CurrentVerse and prepares a commentary footer. The chapter object is final and shared
 * with the read-aloud code in BaseBibleFragment, which highlights its verses by index.
 * getListItemsHeight measures every row once and caches the total.
 */
package com.norvivia.app.aquamou.Bible;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.RobotoTextView;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.util.ArrayList;

public class BibleFragment extends BaseBibleFragment {
    /**
     * Final, so the adapter and the read-aloud highlighting always work on the same object, which
     * runTask fills with addAll.
     */
    public final Chapter chapter = new Chapter();
    /**
     * Source of the footer text. The footer is hidden when this text, trimmed, is at most one
     * character.
     */
    Chapter egChapterCommentary = new Chapter();
    ArrayList<BibleType> bibleTypes = new ArrayList<>();
    DynamicRecyclerAdapter recyclerAdapter;
    ProgressBar progressBar;
    public ChapterAdapter adapter;
    /**
     * The "pos" argument, parsed in runTask as the book number; a non-numeric value throws
     * NumberFormatException there.
     */
    String position;

    public ListView listView;
    private final static String SPLITBIBLE = "Split Bible";
    HomeActivity homeActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = (HomeActivity) getActivity();
        setHasOptionsMenu(true);

    }

    @Override
     public void setUpView(View view) {
        homeActivity = (HomeActivity) getActivity();
        listView = root.findViewById(R.id.listView3);
        setUpPage();
    }

    void setUpPage() {
        position = getArguments().getString("pos");
        progressBar = root.findViewById(R.id.progressBar10);
        // Read once before loading and captured for the adapter, using the same "bible" key that
        // getType returns.
        int fontsize = HomeActivity.global.getFontSize("bible");
        homeActivity.fabControl.show(false);
        homeActivity.Fab.setVisibility(View.VISIBLE);
        new TaskLoader(homeActivity, new TaskLoader.OnTaskActionCompleteListener() {

            @Override
            public void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int progress) {

            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public Object runTask() {
                // Resolves the book from the argument, then fetches its current chapter for the
                // selected bible type and Global.CurrentVerse.
                Book currentBook = managedActivity.global.getBookFromNumber(Integer.parseInt(position));
                chapter.addAll(managedActivity.dbase.getChapter(currentBook, String.valueOf(currentBook.getChapter()), Global.CurrentVerse, null, Global.currentBibleType));
                return "";
            }

            @Override
            public void onComplete(Object result) {
                // Runs after runTask has filled chapter, so the adapter is built over the loaded
                // verses.
                adapter = new ChapterAdapter(homeActivity, chapter, fontsize, BibleFragment.this);
                listView.setAdapter(adapter);
                listView.addFooterView(getInflater().inflate(R.layout.margin_layout, null));
                try {
                    // CurrentVerse counts from 1 and list positions from 0, so verse 5 selects row
                    // 4. Any exception from the selection is ignored.
                    listView.setSelection(Global.CurrentVerse - 1);
                } catch (Exception e) {

                }
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
                View footer = getInflater().inflate(R.layout.bible_footer, null);
                RobotoTextView textView1 = footer.findViewById(R.id.eg_body);
                textView1.setText(Html.fromHtml(egChapterCommentary.toString()));
                ImageView shareBtn = footer.findViewById(R.id.sharebtn);
                shareBtn.setOnClickListener(view -> managedActivity.shareEverywhere(Html.fromHtml(egChapterCommentary.toString()).toString()));
                // For example, an empty commentary trims to length 0, which is at most 1, so the
                // footer is set to GONE.
                if (egChapterCommentary.toString().trim().length() <= 1)
                    footer.setVisibility(View.GONE);
                homeActivity.fabControl.show(false);
                progressBar.setVisibility(View.GONE);
                refreshRecycler(homeActivity, progressBar);
                homeActivity.invalidateOptionsMenu();
            }
        }).start();

    }

    private void clearChannelSelections() {

        // Deselects every entry in bibleTypes.
        for (BibleType channel : bibleTypes) {
            channel.setSelected(false);
        }
    }

    private boolean isCurrentSelection(BibleType bibleType) {
        // With no saved "lastreadbible" record (the default "-1"), the "Split Bible" entry counts
        // as current. Otherwise only the entry whose name equals the saved value does.
        if (bibleType.getName().equals(SPLITBIBLE) && HomeActivity.global.readrec("lastreadbible", "-1").equals("-1"))
            return true;
        else
            return bibleType.getName().equals(HomeActivity.global.readrec("lastreadbible", "-1"));
    }


    @Override
    public void refreshFragment() {

    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearHighlights() {
        chapter.clearHighlights();
    }

    public void addHeader(LayoutInflater inflater, ListView lv) {
    }

    int listItemsHeight = 0;
    public int screenHeight = 0;

    public int getListItemsHeight() {
        // Only a nonzero total is cached, so a zero result is measured again on the next call.
        if (listItemsHeight != 0)
            return listItemsHeight;
        ChapterAdapter listAdapter = adapter;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Each row is measured at the list's exact width with unbounded height, so its natural
            // height is used.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Log.d("xxxxxxxx", "height at " + i + " is " + listItem.getMeasuredHeight() + ">>>>" + listItem.getHeight());
            totalHeight += listItem.getMeasuredHeight();
            // screenHeight is the running total up to the last visible row. For rows of 100, 120
            // and 80 with row 1 last visible, screenHeight is 220 and the total is 300.
            if (i == listView.getLastVisiblePosition())
                screenHeight = totalHeight;
        }

        listItemsHeight = totalHeight;
        return listItemsHeight;
    }

    @Override
    public int getLayout() {
        return R.layout.bible_fragment;
    }

    public void refreshRecycler(HomeActivity homeActivity, final ProgressBar progressBar) {

    }

    @Override
    public String getType() {
        // Key used by the base class for font size, so saved sizes match the one read in
        // setUpPage.
        return "bible";
    }
}
