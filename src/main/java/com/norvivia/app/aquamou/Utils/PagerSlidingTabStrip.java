/*
 * Builds one tab per adapter page inside a horizontal container and draws the underline under the
 * selected tab in onDraw. setViewPager must come first: it hooks a PageListener and an adapter
 * observer, and notifyDataSetChanged reads the pager. The listener keeps currentPosition and
 * currentPositionOffset up to date. onDraw reads both to slide the underline while a page is
 * dragged, and scrollToChild reads them to keep the current tab in view. The listener then passes
 * each callback on to the delegate.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs for a ViewPager, one per page, titled with the adapter's page titles. Tapping a tab
 * opens its page, the current tab is underlined, and page changes are passed on to the listener
 * given with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page, in page order, so a child index equals a page position;
     * updateTabStyles, scrollToChild and onDraw all rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Written by PageListener and notifyDataSetChanged; selects which tab is opaque and where the
     * underline starts.
     */
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 of the drag from currentPosition toward the next page; onPageSelected
     * resets it to 0.
     */
    private float currentPositionOffset = 0f;
    /**
     * One color is shared by the tab text and the underline paint; setTextColor changes both.
     */
    private int tabTextColor = Color.DKGRAY;
    private final int indicatorHeight;
    private final int tabPadding;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the tab container stretch to the strip's width when the tabs together are narrower
        // than the strip.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, so without this the underline would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorHeight = dp(3);
        tabPadding = dp(16);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(tabTextColor);
    }

    private int dp(int value) {
        // The int cast truncates; for example, 3 dp at density 1.5 is 4.5 px and gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The pager is stored before this check, so a pager without an adapter is still kept when
        // the exception is thrown.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Each call adds another listener and observer; earlier ones stay registered.
        pager.addOnPageChangeListener(new PageListener());
        // Rebuilds the tabs whenever the adapter reports a change in its pages.
        pager.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
        notifyDataSetChanged();
    }

    /**
     * The delegate is called after the strip has updated itself for each event.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setTextColor(int textColor) {
        this.tabTextColor = textColor;
        indicatorPaint.setColor(textColor);
        updateTabStyles();
    }

    /**
     * Rebuilds the tabs from the adapter's count and titles.
     */
    void notifyDataSetChanged() {
        // Clearing first keeps the number of tabs equal to the adapter count; a null title becomes
        // an empty tab.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setFocusable(true);
            // Setting the item fires onPageSelected through PageListener, which restyles the tabs
            // and moves the underline.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Follows the pager's current item, so the selection survives a rebuild.
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(tabTextColor);
            // The current tab is fully opaque and every other tab is drawn at 60 percent.
            tab.setAlpha(i == currentPosition ? 1f : 0.6f);
        }
    }

    /**
     * The position must be a valid child index whenever the container has children.
     */
    private void scrollToChild(int position, int offset) {
        if (tabsContainer.getChildCount() == 0) return;
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Pulls back by three paddings so part of the previous tab stays visible; for example,
        // left 400, offset 50 and padding 48 give 450 - 144 = 306. The first tab at rest scrolls
        // to its own left edge.
        if (position > 0 || offset > 0) {
            newScrollX -= tabPadding * 3;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor and when there are no pages.
        if (isInEditMode() || tabsContainer.getChildCount() == 0) return;
        final int height = getHeight();
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // Null when currentPosition is past the last tab, for example after the adapter shrank.
        if (currentTab == null) return;
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Slides the underline toward the next tab while the page is being dragged.
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Blends the two tabs' edges linearly; for example, offset 0.25 with lefts 0 and 200
            // gives 50.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        // Draws a bar indicatorHeight tall along the bottom edge of the strip.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Scrolls by the dragged fraction of the current tab's width, so the strip moves
                // with the finger.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the drag settles, snaps the strip to the selected tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Clears any drag fraction so the underline sits exactly under the newly selected tab.
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }
}
