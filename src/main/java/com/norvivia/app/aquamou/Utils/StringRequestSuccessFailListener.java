/*
 * Callback pair: a success message string or a failure reason string.
 */
package com.norvivia.app.aquamou.Utils;

public interface StringRequestSuccessFailListener {
    void onSuccess(String message);
    void onFail(String reason);
}
