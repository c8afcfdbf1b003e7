/*
 * Callback that receives one loaded object of any type.
 */
package com.norvivia.app.aquamou.Utils;

public interface OnObjectLoadedListener {
    void onObjectLoaded(Object object);
}
