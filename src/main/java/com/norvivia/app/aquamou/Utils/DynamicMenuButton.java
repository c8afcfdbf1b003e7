package com.norvivia.app.aquamou.Utils;

/**
 * One item of a bottom-sheet menu: its title, an optional icon (0 for none) and what a tap does.
 */
public class DynamicMenuButton {

    /**
     * Click callback for callers that write onClick; as an OnDynamicMenuClickListener its
     * onItemClicked runs onClick, so the sheet calls either kind the same way.
     */
    public interface OnClickListener extends OnDynamicMenuClickListener {
        void onClick();

        @Override
        default void onItemClicked() {
            onClick();
        }
    }

    private final String title;
    private int image = 0;
    private final OnDynamicMenuClickListener onClickListener;

    public DynamicMenuButton(String title, OnDynamicMenuClickListener onClickListener) {
        this.title = title;
        this.onClickListener = onClickListener;
    }

    public DynamicMenuButton(String title, int image, OnDynamicMenuClickListener onClickListener) {
        this.title = title;
        this.image = image;
        this.onClickListener = onClickListener;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }

    public OnDynamicMenuClickListener getOnClickListener() {
        return onClickListener;
    }
}
