// Stand-in for PRDownloader (com.mindorks.android:prdownloader), which is not served.
// One download: fetches the URL into dirPath/fileName (through a ".temp" file that is renamed when
// complete), can be paused and resumed from the bytes already received, and calls its listeners
// on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private volatile Status status = Status.UNKNOWN;
    private Object tag;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    /**
     * This stub stores the listener but never calls it, because it has no way to cancel a
     * download. PRDownloader calls onCancel when a download is cancelled.
     */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * This stub stores the tag but never reads it. PRDownloader uses the tag so that
     * PRDownloader.cancel(tag) can cancel downloads.
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public Status getStatus() {
        return status;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        PRDownloader.register(this);
        launch();
        return downloadId;
    }

    public void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) status = Status.PAUSED;
    }

    public void resume() {
        if (status == Status.PAUSED || status == Status.FAILED) launch();
    }

    private void launch() {
        status = Status.QUEUED;
        new Thread(this::download, "download-" + downloadId).start();
    }

    private void download() {
        File target = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            if (status == Status.PAUSED) {
                post(onPauseListener == null ? null : onPauseListener::onPause);
                return;
            }
            status = Status.RUNNING;
            post(onStartOrResumeListener == null ? null : onStartOrResumeListener::onStartOrResume);
            new File(dirPath).mkdirs();
            long received = temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.getConfig().getConnectTimeout());
            connection.setReadTimeout(PRDownloader.getConfig().getReadTimeout());
            if (received > 0) connection.setRequestProperty("Range", "bytes=" + received + "-");
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code);
            boolean append = received > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) received = 0;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : received + length;
            long lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (status == Status.PAUSED) {
                        post(onPauseListener == null ? null : onPauseListener::onPause);
                        return;
                    }
                    out.write(buffer, 0, n);
                    received += n;
                    long percent = total > 0 ? 100 * received / total : received;
                    if (onProgressListener != null && percent != lastPercent) {
                        lastPercent = percent;
                        Progress progress = new Progress(received, total);
                        post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            target.delete();
            if (!temp.renameTo(target)) throw new IOException("could not write " + target);
            status = Status.COMPLETED;
            post(onDownloadListener::onDownloadComplete);
        } catch (Exception e) {
            status = Status.FAILED;
            post(() -> onDownloadListener.onError(new Error(e.toString())));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void post(Runnable runnable) {
        if (runnable != null) main.post(runnable);
    }
}
