// Stand-in for Easy Android Animations (com.easyandroidanimations:library), which is not served.
// Blinks the view (fades out and back in) the given number of times over the duration.
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

public class BlinkAnimation extends Animation {
    private int numOfBlinks = 2;

    public BlinkAnimation(View view) {
        super(view);
    }

    public BlinkAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BlinkAnimation setNumOfBlinks(int numOfBlinks) {
        this.numOfBlinks = numOfBlinks;
        return this;
    }

    @Override
    public void animate() {
        int times = Math.max(1, numOfBlinks);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f, 1f);
        animator.setDuration(duration / times);
        animator.setRepeatCount(times - 1);
        run(animator, null);
    }
}
