/*
 * Declares a single-method callback that receives one integer value.
 */
package com.norvivia.app.aquamou.Dashboard;

public interface FontChangeListener {
    void onFontChanged(int s);
}
