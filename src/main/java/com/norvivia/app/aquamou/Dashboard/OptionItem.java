/*
 * Immutable tile description: a name, an int image value and the listener a tap runs, all fixed at
 * construction with no setters.
 */
package com.norvivia.app.aquamou.Dashboard;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

/**
 * A dashboard tile: its name, its picture and the action a tap runs.
 */
public class OptionItem {

    private final String name;
    private final int image;
    private final OnActionCompleteListener onActionCompleteListener;

    /**
     * Null arguments are stored without checks.
     */
    public OptionItem(String name, int image, OnActionCompleteListener onActionCompleteListener) {
        this.name = name;
        this.image = image;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public OnActionCompleteListener getOnActionCompleteListener() {
        return onActionCompleteListener;
    }
}
