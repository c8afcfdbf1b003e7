/*
 * Callback pair: a selected string, or a cancel that carries no value.
 */
package com.norvivia.app.aquamou.Utils;

public interface StringSelectionListener {
    void onSelection(String selection);
    void onCancel();
}
