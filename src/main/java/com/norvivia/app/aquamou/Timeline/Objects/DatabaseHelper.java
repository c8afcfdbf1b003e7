/*
 * Keeps notes in a local SQLite table keyed by a caller-supplied uid and returns them as BookMark
 * objects. insertNote asks bookmarkExists first and then either updates or inserts, so this path
 * leaves at most one row per uid. getNote reads one note by uid, and getAllNotes lists every row
 * newest first. deleteNote removes a row by its numeric id, not by uid. Any version change drops
 * the table and recreates it empty.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 5;

    // Database Name
    private static final String DATABASE_NAME = "bluesocial_db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the numeric key that deleteNote matches, and uid is the caller's key. timestamp is
        // filled on insert and orders getAllNotes; an update through insertNote leaves it
        // unchanged, so an edited note keeps its place in the list.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE notes(id INTEGER PRIMARY KEY AUTOINCREMENT,uid TEXT,note TEXT,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS notes");
        // Create tables again
        onCreate(db);
    }

    /**
     * The note is stored as given. An existing uid has its note overwritten instead of getting a
     * second row.
     */
    public void insertNote(String uniqueId, String note) {

        // Get reference of writable DB

        SQLiteDatabase db = this.getWritableDatabase();
        // The existence check opens its own readable handle before the write happens.
        if (bookmarkExists(uniqueId)) {
            db.execSQL(
                    "update notes set note = ? where uid = ?",
                    new Object[]{note, String.valueOf(uniqueId)}
            );
            return;
        }

        ContentValues values = new ContentValues();
        values.put("note", note);
        values.put("uid", uniqueId);

        // Inserting Row
        db.insert("notes", null, values);
        db.close(); // Closing database connection
    }

    public String getNote(String uniqueId) {
        // Get reference of readable DB
        SQLiteDatabase db = this.getReadableDatabase();
        // Only the first row matching the uid is read.
        Cursor cursor = db.query("notes", new String[]{"id",
                        "note", "timestamp"}, "uid=?",
                new String[]{
                        String.valueOf(
                                uniqueId)},
                null,
                null,
                null,
                null);

        if (cursor != null) {
            cursor.moveToFirst();
        }


        String s = "";
        s = cursor.getString(cursor.getColumnIndex("note"));

        cursor.close();
        return s;
    }

    public boolean bookmarkExists(String uniqueId) {
        // Get reference of readable DB

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("notes", new String[]{"id"}, "uid=?",
                new String[]{
                        String.valueOf(
                                uniqueId)},
                null,
                null,
                null,
                null);
        if (cursor != null) {
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            return exists;
        }
        return false;
    }

    /**
     * Each row becomes a BookMark holding the row id, note, timestamp and uid, with the uid used
     * as the bookmark id. Rows come back newest timestamp first.
     */
    public ArrayList<BookMark> getAllNotes() {

        ArrayList<BookMark> bookmarks = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        // Select All Query
        String selectQuery = "SELECT  * FROM notes " +
                " ORDER BY timestamp " +
                "DESC";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                BookMark bookmark = new BookMark();
                bookmark.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bookmark.setNote(cursor.getString(cursor.getColumnIndex("note")));
                bookmark.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));
                bookmark.setBookmarkId(cursor.getString(cursor.getColumnIndex("uid")));

                // Adding bookmark to list
                bookmarks.add(bookmark);
            } while (cursor.moveToNext());
        }

        cursor.close();

        // close db connection
        db.close();

        // return notes list
        return bookmarks;
    }

    /**
     * Matches on the BookMark's numeric row id, as filled by getAllNotes.
     */
    public void deleteNote(BookMark bookmark) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("notes", "id = ?",
                new String[]{String.valueOf(bookmark.getId())});
        db.close();
    }
}
