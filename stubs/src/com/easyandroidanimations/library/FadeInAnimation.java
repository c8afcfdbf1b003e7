// Stand-in for Easy Android Animations (com.easyandroidanimations:library), which is not served.
// Shows the view and fades it in.
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInAnimation extends Animation {

    public FadeInAnimation(View view) {
        super(view);
    }

    public FadeInAnimation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void animate() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        run(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(duration), null);
    }
}
