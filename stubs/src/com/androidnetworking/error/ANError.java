// Stand-in for Fast Android Networking's ANError (com.amitshekhar.android:android-networking),
// which is not served: the reason a download failed.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}
