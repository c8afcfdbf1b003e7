package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView placed inside a sliding-up panel. While not scrollable it neither scrolls nor takes
 * touches from the panel, so dragging it moves the panel instead.
 */
public class ScrollViewInsideSlidingUpPanelLayout extends ScrollView {

    private boolean scrollable = true;

    public ScrollViewInsideSlidingUpPanelLayout(Context context) {
        super(context);
    }

    public ScrollViewInsideSlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewInsideSlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }
}
