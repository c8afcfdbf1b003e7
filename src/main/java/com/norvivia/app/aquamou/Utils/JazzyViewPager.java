package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * ViewPager that keeps the object its adapter created for each position and carries a transition
 * effect. Standard is the plain slide of ViewPager.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    private TransitionEffect mEffect = TransitionEffect.Standard;
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    /**
     * Called by the adapters' instantiateItem, so the pager knows the page object at each position.
     */
    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }
}
