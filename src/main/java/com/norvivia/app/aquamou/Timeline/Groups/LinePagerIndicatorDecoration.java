/*
 * Draws a centered row of at most five grey line indicators at the bottom of a horizontal
 * RecyclerView. A blue highlight marks the first visible item and slides into the next slot while
 * the user swipes. The listener is told whenever the first visible position changes, and each item
 * gets a bottom offset so the row has room.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Sizes scale with system density; for example, density 2 gives a 32px height, 4px stroke,
     * 32px line and 8px gap.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private final int mIndicatorHeight = (int) (DP * 16);
    private final float mIndicatorStrokeWidth = DP * 2;
    private final float mIndicatorItemLength = DP * 16;
    private final float mIndicatorItemPadding = DP * 4;  // padding between indicators
    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private final Paint mPaint = new Paint();
    private int colorActive = 0xFFFFFFFF;
    private int colorInactive = 0x66FFFFFF;
    OnPositionChangeListener onPositionChangeListener;
    /**
     * Passed unchanged to the listener; set by setOnPositionChangeListener and defaults to 1.
     */
    int totalCount =1;
    /**
     * Last position seen; starting at 0 means the first notification comes only when the first
     * visible item leaves position 0.
     */
    int currentPosition = 0;
    ManagedActivity activity;

    public LinePagerIndicatorDecoration(ManagedActivity activity) {
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mIndicatorStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        this.activity=activity;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Capped at five indicators whatever the adapter size; the adapter must be non-null.
        int itemCount = Math.min(parent.getAdapter().getItemCount(),5);
        // center horizontally, calculate width and subtract half from center
        float totalLength = mIndicatorItemLength * itemCount;
        float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        // For example, width 1080 and density 2 with five items: 5*32 + 4*8 = 192, so drawing
        // starts at (1080 - 192) / 2 = 444.
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;
        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);
        // find active page (which should be highlighted)
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The cast above requires a LinearLayoutManager.
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }
        // find offset of active page (if the user is scrolling)
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();
        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        float progress = mInterpolator.getInterpolation(left * -1 / (float) width);
        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount);
    }

    private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        // The inactive colour is read from the grey_500 resource on every draw.
        mPaint.setColor(ContextCompat.getColor(activity,R.color.grey_500));
        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;
        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            // draw the line for every item
            c.drawLine(start, indicatorPosY, start + mIndicatorItemLength, indicatorPosY, mPaint);
            start += itemWidth;
        }
    }

    public interface OnPositionChangeListener {
        void onChange(int position, int totalCount);
    }

    /**
     * Replaces the listener along with the count passed back to it.
     */
    public void setOnPositionChangeListener(int totalCount, OnPositionChangeListener onPositionChangeListener) {
        this.onPositionChangeListener = onPositionChangeListener;
        this.totalCount = totalCount;
    }

    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY,
                                int highlightPosition, float progress, int itemCount) {

        // Called during drawing, so the listener fires on the frame where the first visible
        // position changes.
        if (highlightPosition != currentPosition) {
            if (onPositionChangeListener != null) {
                this.onPositionChangeListener.onChange(highlightPosition,totalCount);
            }
            currentPosition=highlightPosition;
        }


        Log.d("fffffff",highlightPosition+">>"+progress+">>"+itemCount);
        mPaint.setColor(ContextCompat.getColor(activity,R.color.blue));

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        // Zero progress means the item has settled; positions 5 and above have no slot, so nothing
        // is highlighted.
        if (progress == 0F) {
            // no swipe, draw a normal indicator
            if(highlightPosition>=5)
                return;
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            c.drawLine(highlightStart, indicatorPosY,
                    highlightStart + mIndicatorItemLength, indicatorPosY, mPaint);
        } else {
            // While swiping, positions 4 and above draw no highlight.
            if(highlightPosition>=4)
                return;
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            // calculate partial highlight
            float partialLength = mIndicatorItemLength * progress;
            // draw the cut off highlight
            c.drawLine(highlightStart + partialLength, indicatorPosY,
                    highlightStart + mIndicatorItemLength, indicatorPosY, mPaint);
            // draw the highlight overlapping to the next item as well
            if (highlightPosition < itemCount - 1) {
                highlightStart += itemWidth;
                c.drawLine(highlightStart, indicatorPosY,
                        highlightStart + partialLength, indicatorPosY, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Raw pixels, not dp: every item gets 30px of space below it for the indicator row.
        outRect.bottom = 30;
    }
}
