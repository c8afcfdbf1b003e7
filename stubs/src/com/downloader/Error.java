// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which is not served.
// Why a download failed.
package com.downloader;

public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error: " + message;
    }
}
