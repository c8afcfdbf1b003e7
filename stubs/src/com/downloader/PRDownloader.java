// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which is not served.
// Keeps the started downloads by id so that their status can be read and they can be paused and
// resumed.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PRDownloader {

    static PRDownloaderConfig config = new PRDownloaderConfig();
    private static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();

    /**
     * The context is ignored in this stub, which keeps requests only in memory, while PRDownloader
     * uses it to set up its components.
     */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static PRDownloaderConfig getConfig() {
        return config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void register(DownloadRequest request) {
        requests.put(request.getDownloadId(), request);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.pause();
    }

    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.resume();
    }
}
