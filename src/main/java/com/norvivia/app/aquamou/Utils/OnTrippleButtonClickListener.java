package com.norvivia.app.aquamou.Utils;

/**
 * Callback for a three-button choice, with one method for each button.
 */
public interface OnTrippleButtonClickListener {
    void onSelect(); //positive button
    void onNeutral(); //neutral
    void onCancel(); //negative
}
