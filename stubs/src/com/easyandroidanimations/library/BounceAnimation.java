// Stand-in for Easy Android Animations (com.easyandroidanimations:library), which is not served.
// Bounces the view up by the given distance the given number of times over the duration.
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

public class BounceAnimation extends Animation {
    private float bounceDistance = 20f;
    private int numOfBounces = 3;

    public BounceAnimation(View view) {
        super(view);
    }

    public BounceAnimation setBounceDistance(float bounceDistance) {
        this.bounceDistance = bounceDistance;
        return this;
    }

    public BounceAnimation setNumOfBounces(int numOfBounces) {
        this.numOfBounces = numOfBounces;
        return this;
    }

    public BounceAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void animate() {
        int times = Math.max(1, numOfBounces);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -bounceDistance, 0f);
        animator.setDuration(duration / times);
        animator.setRepeatCount(times - 1);
        run(animator, null);
    }
}
