/*
 * Callback interface with one method, onLoaded, receiving an index, row count, title, message and
 * flag.
 */
package com.norvivia.app.aquamou.Objects;

public interface SocialLoaderListener {

    void onLoaded(int index, int rowCount, String title, String message, boolean fullySublistSearched);


}
