// Stand-in for Easy Android Animations (com.easyandroidanimations:library), which is not served.
// Base of the animations: the view, duration, interpolator and end listener, run with an
// ObjectAnimator.
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.view.View;

public abstract class Animation {

    public interface AnimationListener {
        void onAnimationEnd(Animation animation);
    }

    protected final View view;
    protected long duration = 500;
    protected TimeInterpolator interpolator;
    protected AnimationListener listener;

    protected Animation(View view) {
        this.view = view;
    }

    public abstract void animate();

    /** Starts the animator; atEnd (may be null) runs before the listener is told. */
    protected void run(Animator animator, Runnable atEnd) {
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (atEnd != null) atEnd.run();
                if (listener != null) listener.onAnimationEnd(Animation.this);
            }
        });
        animator.start();
    }

    /** Distance to just outside the parent in direction 1 left, 2 right, 3 up or 4 down. */
    protected float offset(int direction) {
        View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
        boolean vertical = direction == 3 || direction == 4;
        float size = parent == null ? 0 : (vertical ? parent.getHeight() : parent.getWidth());
        if (size <= 0) {
            size = vertical ? view.getResources().getDisplayMetrics().heightPixels
                    : view.getResources().getDisplayMetrics().widthPixels;
        }
        return direction == 1 || direction == 3 ? -size : size;
    }

    protected String axis(int direction) {
        return direction == 3 || direction == 4 ? "translationY" : "translationX";
    }
}
