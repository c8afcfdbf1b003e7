// Stand-in for Easy Android Animations (com.easyandroidanimations:library), which is not served.
// Slides the view out of its parent towards the given side (1 left, 2 right, 3 up, 4 down), then hides it.
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public class SlideOutAnimation extends Animation {
    private int direction = 1;

    public SlideOutAnimation(View view) {
        super(view);
    }

    public SlideOutAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideOutAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public SlideOutAnimation setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public SlideOutAnimation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void animate() {
        String property = axis(direction);
        run(ObjectAnimator.ofFloat(view, property, 0f, offset(direction)).setDuration(duration), () -> {
            view.setVisibility(View.INVISIBLE);
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        });
    }
}
