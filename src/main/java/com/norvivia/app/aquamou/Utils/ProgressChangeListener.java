/*
 * Callback pair: integer percentage updates and a completion call with no arguments.
 */
package com.norvivia.app.aquamou.Utils;

public interface ProgressChangeListener {
    void onProgressChanged(int percentage);
    void onComplete();
}
