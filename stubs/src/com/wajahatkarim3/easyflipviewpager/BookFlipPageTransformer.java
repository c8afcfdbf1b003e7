// Stand-in for EasyFlipViewPager (com.wajahatkarim3:EasyFlipViewPager), which is not served.
// Turns pages like a book: the leaving page folds about its left edge, the coming one stays in
// place underneath, optionally shrunk by the scale percentage.
package com.wajahatkarim3.easyflipviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class BookFlipPageTransformer implements ViewPager.PageTransformer {
    private boolean enableScale;
    private float scaleAmountPercent = 5f;

    public void setEnableScale(boolean enableScale) {
        this.enableScale = enableScale;
    }

    public void setScaleAmountPercent(float scaleAmountPercent) {
        this.scaleAmountPercent = scaleAmountPercent;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        page.setTranslationX(-position * page.getWidth());
        if (position < 0) {
            page.setPivotX(0f);
            page.setRotationY(90f * position);
            page.setTranslationZ(1f);
        } else {
            page.setRotationY(0f);
            page.setTranslationZ(0f);
            float scale = enableScale ? 1f - scaleAmountPercent / 100f * position : 1f;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
