/*
 * Each recording is stored as a row holding its name, path, length and insertion time.
 * addRecording stamps the time and notifies the static listener. getRecordingItems reads the rows
 * back as RecordingItem objects, sorted by that stamp. removeItemWithId deletes a row by its
 * primary key. Every call opens the database through SQLiteOpenHelper, which runs onCreate to
 * build the table on first use.
 */
package com.norvivia.app.aquamou.Timeline.VoiceRecorder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvivia.app.aquamou.Timeline.VoiceRecorder.listeners.OnDatabaseChangedListener;

import java.util.ArrayList;

/**
 * The saved voice recordings (table saved_recordings). The listener is shared by all instances
 * and is told when a recording is added.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "saved_recordings.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "saved_recordings";

    /**
     * The listener is static, so it receives additions made through every DBHelper instance. It
     * stays set until it is replaced or set to null.
     */
    private static OnDatabaseChangedListener mOnDatabaseChangedListener;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void setOnDatabaseChangedListener(OnDatabaseChangedListener listener) {
        mOnDatabaseChangedListener = listener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, recording_name TEXT, "
                + "file_path TEXT, length INTEGER, time_added INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change throws away all saved rows. The recording files on disk are not
        // touched here.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Oldest first; positions count from 1.
     */
    public ArrayList<RecordingItem> getRecordingItems() {
        ArrayList<RecordingItem> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id, recording_name, file_path, length, time_added FROM " + TABLE_NAME
                + " ORDER BY time_added", null);
        while (cursor.moveToNext()) {
            RecordingItem item = new RecordingItem();
            item.setId(cursor.getInt(0));
            item.setName(cursor.getString(1));
            item.setFilePath(cursor.getString(2));
            item.setLength(cursor.getLong(3));
            item.setTime(cursor.getLong(4));
            // position is the 1-based index after sorting. For example, the third row read gets 3,
            // whatever its id is.
            item.setPosition(items.size() + 1);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    public long addRecording(String recordingName, String filePath, long length) {
        ContentValues values = new ContentValues();
        values.put("recording_name", recordingName);
        values.put("file_path", filePath);
        values.put("length", length);
        // getRecordingItems sorts by this stamp, so newly added recordings come last.
        values.put("time_added", System.currentTimeMillis());
        // insert returns -1 on failure, and the listener below is called in that case too.
        long rowId = getWritableDatabase().insert(TABLE_NAME, null, values);
        if (mOnDatabaseChangedListener != null)
            mOnDatabaseChangedListener.onNewDatabaseEntryAdded();
        return rowId;
    }

    public void removeItemWithId(int id) {
        // Only the row is removed; the file named in file_path stays on disk.
        getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)});
    }
}
