/*
 * Callback with one method that receives a response as a string.
 */
package com.norvivia.app.aquamou.Utils;

public interface OnInternetCompleteListener {
    public void OnInternetComplete(String response);
}
