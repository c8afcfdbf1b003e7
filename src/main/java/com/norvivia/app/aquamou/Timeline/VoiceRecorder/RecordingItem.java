package com.norvivia.app.aquamou.Timeline.VoiceRecorder;

/**
 * One saved recording: its row id, name, file path, length in milliseconds and the time it was
 * added (epoch milliseconds). position is its place in the list read by DBHelper, from 1.
 */
public class RecordingItem {
    private int id;
    private String name = "";
    private String filePath = "";
    private long length;
    private long time;
    private int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
