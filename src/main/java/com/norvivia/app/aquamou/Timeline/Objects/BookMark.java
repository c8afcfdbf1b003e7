/*
 * Holds a stored note's id, text, timestamp and bookmark id. The three strings start empty, so
 * unset fields read as empty rather than null, and only id can be read back.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

/**
 * One row of the notes table read by DatabaseHelper.getAllNotes.
 */
public class BookMark {
    private int id;
    private String note = "";
    private String timestamp = "";
    private String bookmarkId = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }
}
