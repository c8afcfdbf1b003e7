/*
 * Converts sizes into pixels, either by screen density or as a percentage of the activity's
 * reported size.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.res.Resources;
import android.util.TypedValue;

import com.norvivia.app.aquamou.ManagedActivity;

public class Util {
    ManagedActivity activity;

    public Util(ManagedActivity a){
        activity = a;
    }

    public static int dpToPx(Resources ctx, int dp) {
        // The float result is truncated, not rounded.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getDisplayMetrics());
    }

    public int getPixelHeight(double dp){
        // With a height of 1000 and dp 50, this gives 1000 * 47 / 100 = 470.
        return (int)(activity.getHeight() * (dp-3)/100);
    }

    public int getPixelWidth(double dp){
        return (int)(activity.getWidth() * (dp-10)/100);
    }
}
