/*
 * Callback pair: one method to select and one to cancel, neither taking arguments.
 */
package com.norvivia.app.aquamou.Utils;

public interface OnAlertButtonClickListener {
    void onSelect();
    void onCancel();
}
