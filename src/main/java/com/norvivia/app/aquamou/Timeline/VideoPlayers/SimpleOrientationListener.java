/*
 * A subclass implements onSimpleOrientationChanged. Each sensor reading passes through
 * onOrientationChanged, which sorts it into a bucket and forwards the bucket only when it differs
 * from lastOrientation. As with any OrientationEventListener, readings arrive only between
 * enable() and disable().
 */
package com.norvivia.app.aquamou.Timeline.VideoPlayers;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's rotation in degrees into Configuration.ORIENTATION_PORTRAIT (1) or
 * ORIENTATION_LANDSCAPE (2), and reports only changes. Angles near the diagonals are ignored.
 */
public abstract class SimpleOrientationListener extends OrientationEventListener {
    /**
     * This starts as undefined, so the first reading that falls in a bucket is always reported.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    public SimpleOrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN)
            return;
        int orientation;
        // Examples: 20 or 190 degrees gives portrait, and 90 or 270 gives landscape. A reading of
        // 45, or exactly 30, falls in a gap and returns without changing lastOrientation, so the
        // previous result stands.
        if (degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210))
            orientation = Configuration.ORIENTATION_PORTRAIT;
        else if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300))
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        else
            return;
        if (orientation != lastOrientation) {
            lastOrientation = orientation;
            onSimpleOrientationChanged(orientation);
        }
    }

    public abstract void onSimpleOrientationChanged(int orientation);
}
