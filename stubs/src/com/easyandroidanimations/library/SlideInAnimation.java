// Stand-in for Easy Android Animations (com.easyandroidanimations:library), which is not served.
// Shows the view and slides it in from outside its parent on the given side (1 left, 2 right, 3 up, 4 down).
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public class SlideInAnimation extends Animation {
    private int direction = 1;

    public SlideInAnimation(View view) {
        super(view);
    }

    public SlideInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideInAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public SlideInAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public SlideInAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        view.setVisibility(View.VISIBLE);
        run(ObjectAnimator.ofFloat(view, axis(direction), offset(direction), 0f).setDuration(duration), null);
    }
}
