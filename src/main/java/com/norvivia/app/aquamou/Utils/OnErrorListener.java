/*
 * Callback that receives an error as a single message string.
 */
package com.norvivia.app.aquamou.Utils;

public interface OnErrorListener {
    void onError(String message);
}
