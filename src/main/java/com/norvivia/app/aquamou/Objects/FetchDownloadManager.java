package com.norvivia.app.aquamou.Objects;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.DownloadTracker;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.tonyodev.fetch2.Status;

import java.lang.ref.WeakReference;

/**
 * The state of file downloads by url, as the app's DownloadTracker records them: the status of a
 * download, its progress, and removing its record before a fresh download.
 */
public class FetchDownloadManager {

    private static FetchDownloadManager instance;
    private ManagedActivity activity;
    private WeakReference<ManagedActivity> activityRef;

    private FetchDownloadManager(ManagedActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static FetchDownloadManager getInstance(ManagedActivity activity) {
        if (instance == null) {
            instance = new FetchDownloadManager(activity);
        }
        instance.activityRef = new WeakReference<>(activity);
        return instance;
    }

    /** Gives listener the Status of the download of url, or null when none is recorded. */
    public void getRequest(String url, OnActionCompleteListener listener) {
        DownloadTracker tracker = DownloadTracker.getInstance(activityRef.get());
        if (!tracker.downloadExists(url)) {
            listener.onComplete(null);
            return;
        }
        String status = tracker.getStatus(url);
        if (status.equalsIgnoreCase("completed")) {
            listener.onComplete(Status.COMPLETED);
        } else if (status.equalsIgnoreCase("downloading")) {
            listener.onComplete(Status.DOWNLOADING);
        } else if (status.equalsIgnoreCase("failed")) {
            listener.onComplete(Status.FAILED);
        } else {
            listener.onComplete(Status.QUEUED);
        }
    }

    /** listener hears the progress, in percent, of the download of url only. */
    public void addProgressListener(String url, DownloadTracker.DownloadProgressChangedListener listener) {
        DownloadTracker.getInstance(activityRef.get()).addProgressListener((changedUrl, progress) -> {
            if (changedUrl.equals(url)) {
                listener.onProgressChanged(changedUrl, progress);
            }
        });
    }

    public void delete(String url) {
        DownloadTracker.getInstance(activityRef.get()).removeHistory(url, "FetchDownloadManager.delete");
    }

    /** Removes the record of url, then calls listener with Status.REMOVED. */
    public void delete(String url, OnActionCompleteListener listener) {
        delete(url);
        listener.onComplete(Status.REMOVED);
    }
}
