/*
 * Both touch paths check pagingEnabled, which starts as true. While it is false, no drag is
 * intercepted or handled, so touches go on to the child views.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * JazzyViewPager whose swiping can be turned off; pages can still be changed in code.
 */
public class CustomViewPager extends JazzyViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && skips the parent call entirely when paging is disabled, so no drag state starts
        // and the event is reported as unhandled.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }
}
