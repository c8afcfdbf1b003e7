/*
 * Holds one chapter string, set only by the constructor and read through getChapter.
 */
package com.norvivia.app.aquamou.Timeline.Objects.Events;

public class BibleChapterOpenEvent {
    String chapter;

    public String getChapter() {
        return chapter;
    }

    public BibleChapterOpenEvent(String chapter) {
        this.chapter = chapter;
    }
}
