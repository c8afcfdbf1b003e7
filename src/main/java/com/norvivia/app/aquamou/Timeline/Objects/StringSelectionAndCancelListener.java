/*
 * Callback pair: one receives the chosen string, the other a cancel message.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

public interface StringSelectionAndCancelListener {
    void onSelection(String selection);
    void onCancel(String message);

}
