// Stand-in for Fast Android Networking (com.amitshekhar.android:android-networking), which is not
// served. Only what the app calls: download(url, dir, fileName) building an ANRequest.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
