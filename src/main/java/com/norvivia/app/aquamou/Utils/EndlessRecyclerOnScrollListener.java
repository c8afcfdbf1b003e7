package com.norvivia.app.aquamou.Utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int mPreviousTotal = 0; // The total number of items in the dataset after the last load
    private boolean mLoading = true; // True if we are still waiting for the last set of data to load.
    private final int VISIBLE_THRESHOLD = 5; // The minimum amount of items to have below your current scroll position before loading more.
    private int mFirstVisibleItem, mVisibleItemCount, mTotalItemCount;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mVisibleItemCount = recyclerView.getChildCount();
        mTotalItemCount = recyclerView.getLayoutManager().getItemCount();
        mFirstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        // mLoading starts true, so nothing is requested until the item count first exceeds
        // mPreviousTotal.
        if (mLoading) {
            if (mTotalItemCount > mPreviousTotal) {
                mLoading = false;
                mPreviousTotal = mTotalItemCount;
            }
        }
        // Example: 50 items, 8 visible, first visible 38 gives 42 <= 43, so more are loaded. The
        // cast above requires a LinearLayoutManager.
        if (!mLoading && (mTotalItemCount - mVisibleItemCount)
                <= (mFirstVisibleItem + VISIBLE_THRESHOLD)) {
            // End has been reached
            onLoadMore();

            // Blocks further calls until the item count grows. A load that adds nothing stops all
            // further requests.
            mLoading = true;
        }
    }

    public abstract void onLoadMore();
}
