package com.norvivia.app.aquamou.Timeline.Objects.Events;

/**
 * Posted (sticky) when an attachment download changes state: 0 = failed or aborted, 1 = started,
 * 2 = completed.
 */
public class FileDownloadUpdateEvent {
    private final int event;

    public FileDownloadUpdateEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
