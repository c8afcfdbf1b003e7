/*
 * Wraps a ListView with a footer that shows a progress bar, a load-more text or an error layout,
 * and pages data through a LoadMoreListener. Loads start either from scrolling, through the
 * InfiniteScroller set as scroll listener, or from taps on the footer, and each one ends in
 * processData calling the listener. The caller brackets every load: notifyLoadingStarted before
 * adding items, then onLoadingComplete or showLoadingError. currentPosition is the paging offset,
 * advanced by dataCount per completed load and reset by refreshList.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.norvivia.app.aquamou.R;

import java.util.ArrayList;

public class EndlessListView extends ListView {
    View footer;
    ProgressBar footerProgress;
    View loadMoreText;
    LinearLayout errorLayout;
    Context context;
    LoadMoreListener loadMoreListener;
    InfiniteScroller infiniteScroller;
    /**
     * Offset of the next page; with dataCount 10 it goes 0, 10, 20 as loads complete.
     */
    int currentPosition = 0;
    private int dataCount = 10;
    private boolean isAutoLoadDisabled = false;
    int previousCount = 0;

    public EndlessListView(Context context) {
        super(context);
        setUpView(context);
    }

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpView(context);
    }

    public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setUpView(context);
    }

    /**
     * Called by every constructor, so each instance adds the footer once and installs its own
     * scroll listener.
     */
    void setUpView(Context context) {
        this.context = context;
        footer = inflate(context, R.layout.footer_progress, null);
        loadMoreText = footer.findViewById(R.id.loadmoretext);
        footerProgress = footer.findViewById(R.id.progressBar2);
        errorLayout = footer.findViewById(R.id.errorlay);
        addFooterView(footer);
        // Tapping the text or the error layout starts a load by hand, even when auto-load is
        // disabled.
        loadMoreText.setOnClickListener(v -> {
            showFooterProgress();
            processData();
        });
        errorLayout.setOnClickListener(v->{
            showFooterProgress();
            processData();
        });
        Log.d("xxxxxxxxx","adding listener");
        infiniteScroller = new InfiniteScroller(5) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // Once disableAutoLoad runs, this class has no way to turn it back off, so
                // scrolling no longer starts loads.
                if (isAutoLoadDisabled) return;
                showFooterProgress();
                processData();
                Log.d("xxxxxxxxx","process data called");
            }
        };
        setOnScrollListener(infiniteScroller);
    }


    public void setPositionListener(InfiniteScroller.PositionListener positionListener) {
        infiniteScroller.setPositionListener(positionListener);
    }

    public void setLoadMoreAction(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;

    }

    public String getPosition() {
        return String.valueOf(currentPosition);
    }

    /**
     * Resetting the offset to 0 also makes the next notifyLoadingStarted clear the caller's list,
     * so the first page replaces the old data.
     */
    public void refreshList(){
        currentPosition = 0;
        processData();
    }
    public String getDataCount() {
        return String.valueOf(dataCount);

    }

    public int getDataCountInt() {
        return dataCount;
    }
    public int getPositionInt() {
        return currentPosition;
    }

    public boolean hasScrolledDown(){
        return infiniteScroller.hasScrolledDown();
    }

    public void disableAutoLoad() {
        isAutoLoadDisabled = true;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    /**
     * Does nothing until setLoadMoreAction has supplied a listener.
     */
    void processData() {
        if (loadMoreListener != null) {
            loadMoreListener.loadMore();
            Log.d("xxxxxxxxx","more itemes loaded");
        }
    }

    void showFooterProgress() {
        try {
            footerProgress.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            loadMoreText.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    /**
     * Must be called before new items are added; previousCount records the size that
     * onLoadingComplete compares against.
     */
    public void notifyLoadingStarted(ArrayList<?> list) {
        if (list != null) {
            if (currentPosition == 0) {
                list.clear();
            }
        }
        previousCount = list.size();
    }

    public void onLoadingComplete(ArrayList<?> list) {
        try {
            footerProgress.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadMoreText.setVisibility(View.GONE);
        } catch (Exception e) {

        }
        // The offset moves on by a full page even if fewer items arrived.
        currentPosition = currentPosition + dataCount;
        try {
            infiniteScroller.notifyLoadingStopped();
        } catch (Exception e) {

        }

        // If no item was added since notifyLoadingStarted, for example 30 before and 30 after, the
        // scroller is told to stop loading.
        if (previousCount == list.size()) {
            infiniteScroller.stopLoading();
        }
    }

    /**
     * Shows the tappable error layout, whose click retries the load.
     */
    public void showLoadingError() {
        try {
            footerProgress.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            loadMoreText.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    public interface LoadMoreListener {
        public void loadMore();
    }
}
