/*
 * Callback for a selection given as three strings, or a cancel.
 */
package com.norvivia.app.aquamou.Utils;

public interface DoubleStringSelectionListener {
    void onSelection(String type, String which, String Name);
    void onCancel();
}
