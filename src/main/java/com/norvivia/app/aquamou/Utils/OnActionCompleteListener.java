/*
 * Callback with one method that receives a single value of any type.
 */
package com.norvivia.app.aquamou.Utils;

public interface OnActionCompleteListener {
    void onComplete(Object value);
}
