// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which is not served.
// State of a download as PRDownloader.getStatus reports it.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, FAILED, UNKNOWN
}
