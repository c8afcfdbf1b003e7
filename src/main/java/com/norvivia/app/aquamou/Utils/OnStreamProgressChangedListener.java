/*
 * Callback pair: an integer progress update and a completion call with no arguments.
 */
package com.norvivia.app.aquamou.Utils;

public interface OnStreamProgressChangedListener {
    void onProgressChanged(int progress);

    void onProgressCompleted();
}
