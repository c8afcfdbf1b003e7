// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which is not served.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
