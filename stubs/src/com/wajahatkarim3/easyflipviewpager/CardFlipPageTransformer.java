// Stand-in for EasyFlipViewPager (com.wajahatkarim3:EasyFlipViewPager), which is not served.
// Flips pages like a card turned over, optionally shrinking it while it turns.
package com.wajahatkarim3.easyflipviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CardFlipPageTransformer implements ViewPager.PageTransformer {
    private boolean scalable;

    public void setScalable(boolean scalable) {
        this.scalable = scalable;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(-position * page.getWidth());
        page.setRotationY(180f * position);
        page.setVisibility(Math.abs(position) <= 0.5f ? View.VISIBLE : View.INVISIBLE);
        float scale = scalable ? 1f - Math.abs(position) / 2f : 1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
