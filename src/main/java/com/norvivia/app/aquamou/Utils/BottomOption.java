package com.norvivia.app.aquamou.Utils;

/**
 * A chip under a business ad: its text, icon and count, and what a tap does.
 */
public class BottomOption {
    private final String name;
    private final int image;
    private final OnActionCompleteListener onActionCompleteListener;
    private final int count;

    public BottomOption(String name, int image, OnActionCompleteListener onActionCompleteListener, int count) {
        this.name = name;
        this.image = image;
        this.onActionCompleteListener = onActionCompleteListener;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public OnActionCompleteListener getOnActionCompleteListener() {
        return onActionCompleteListener;
    }
}
