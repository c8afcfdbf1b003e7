/*
 * Sliding-up panel layout that can tie an inner scroll view's scrolling to the panel state. The
 * listener added by setScrollViewInside makes the scroll view scrollable only while the panel is
 * EXPANDED, and it updates this on every state change.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class MySlidingUpPanelLayout extends SlidingUpPanelLayout {
    public MySlidingUpPanelLayout(Context context) {
        super(context);
    }

    public MySlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewInside(ScrollViewInsideSlidingUpPanelLayout scroll){
        // Each call adds one more listener, and listeners added earlier stay registered.
        addPanelSlideListener(new PanelSlideListener() {
            @Override public void onPanelSlide(View view, float v) { }
            @Override public void onPanelStateChanged(View view, PanelState panelState, PanelState panelState1) {
                // Reads the current panel state rather than the callback arguments. Until the
                // first state change, the scroll view keeps its earlier setting.
                if(scroll != null) scroll.setScrollable(getPanelState() == PanelState.EXPANDED);
            }
        });
    }
}
