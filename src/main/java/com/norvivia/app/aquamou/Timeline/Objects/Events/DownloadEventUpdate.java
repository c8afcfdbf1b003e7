/*
 * Bundles a fetch2 Download with two progress figures: its estimated time left in milliseconds and
 * its speed in bytes per second. The constructor sets all three, and each can be replaced later
 * through its setter.
 */
package com.norvivia.app.aquamou.Timeline.Objects.Events;

import com.tonyodev.fetch2.Download;

public class DownloadEventUpdate {
    Download download;
    /**
     * Both numbers are stored exactly as given, with no unit conversion or range check, so any
     * value a caller passes comes back unchanged.
     */
    long etaInMilliSeconds;
    long downloadedBytesPerSecond;

    public DownloadEventUpdate(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        this.download = download;
        this.etaInMilliSeconds = etaInMilliSeconds;
        this.downloadedBytesPerSecond = downloadedBytesPerSecond;
    }

    public Download getDownload() {
        return download;
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    public long getEtaInMilliSeconds() {
        return etaInMilliSeconds;
    }

    public void setEtaInMilliSeconds(long etaInMilliSeconds) {
        this.etaInMilliSeconds = etaInMilliSeconds;
    }

    public long getDownloadedBytesPerSecond() {
        return downloadedBytesPerSecond;
    }

    public void setDownloadedBytesPerSecond(long downloadedBytesPerSecond) {
        this.downloadedBytesPerSecond = downloadedBytesPerSecond;
    }
}
