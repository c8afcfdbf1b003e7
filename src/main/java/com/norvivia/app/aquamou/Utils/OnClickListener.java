/*
 * Callback with a single no-argument method for an item click.
 */
package com.norvivia.app.aquamou.Utils;

public interface OnClickListener {
    void onItemClicked();
}
