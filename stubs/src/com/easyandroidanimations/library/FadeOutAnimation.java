// Stand-in for Easy Android Animations (com.easyandroidanimations:library), which is not served.
// Fades the view out, then hides it.
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeOutAnimation extends Animation {

    public FadeOutAnimation(View view) {
        super(view);
    }

    @Override
    public void animate() {
        run(ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f).setDuration(duration), () -> {
            view.setVisibility(View.INVISIBLE);
            view.setAlpha(1f);
        });
    }
}
