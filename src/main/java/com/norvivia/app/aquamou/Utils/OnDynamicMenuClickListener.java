/*
 * Single no-argument callback method, the same shape as OnClickListener.
 */
package com.norvivia.app.aquamou.Utils;

public interface OnDynamicMenuClickListener {
    public void onItemClicked();
}
