/*
 * Callback set for four lifecycle events: resume, pause, destroy and stop.
 */
package com.norvivia.app.aquamou.Utils;

public interface RuntimeListener {

    void onResume();
    void onPause();
    void onDestroy();
    void onStop();
}
