package com.norvivia.app.aquamou.Utils;

import android.widget.AbsListView;

/**
 * Scroll listener for lists that load their rows page by page: loadMore is asked for the next
 * page once fewer than visibleThreshold rows are left below the visible ones. It then waits until
 * the loading stops (the row count grows, or notifyLoadingStopped), and asks no more after
 * stopLoading until a later load stops with notifyLoadingStopped.
 */
public abstract class InfiniteScroller implements AbsListView.OnScrollListener {

    public interface PositionListener {
        void onPositionChanged(int firstVisiblePosition);
    }

    private final int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private boolean stopped = false;
    private int firstVisibleItem = 0;
    private PositionListener positionListener;

    public InfiniteScroller(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public abstract void loadMore(int page, int totalItemsCount);

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * True once the first visible row is no longer the first row of the list.
     */
    public boolean hasScrolledDown() {
        return firstVisibleItem > 0;
    }

    /** A load ended; unless stopLoading follows (it added nothing), the scroller may ask again. */
    public void notifyLoadingStopped() {
        loading = false;
        stopped = false;
    }

    public void stopLoading() {
        stopped = true;
        loading = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.firstVisibleItem != firstVisibleItem && positionListener != null) {
            positionListener.onPositionChanged(firstVisibleItem);
        }
        this.firstVisibleItem = firstVisibleItem;

        // The list was emptied (a refresh), so counting starts again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = 0;
            loading = true;
            stopped = false;
        }
        // Rows arrived since the last request, so that page is done.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        if (!stopped && !loading && totalItemCount > 0
                && (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount) {
            loading = true;
            previousTotalItemCount = totalItemCount;
            loadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
