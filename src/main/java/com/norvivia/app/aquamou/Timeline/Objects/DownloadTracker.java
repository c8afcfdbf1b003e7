/*
 * Tracks downloads in a local SQLite table keyed by URL, with a status string, a progress string
 * and a download id per row. One shared instance comes from getInstance. Each query and update
 * method calls getWritableDatabase, and most call downloadExists first, so the status and progress
 * setters do nothing for a URL never given to saveDownload. The status changes among "new",
 * "downloading", "completed" and "failed" only through these setters, and the is… checks compare
 * the first matching row, ignoring case. setProgress also notifies every listener in the static
 * list.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;

import java.util.ArrayList;

public class DownloadTracker extends SQLiteOpenHelper {

    /**
     * Changing this number runs onUpgrade, which drops every download record.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "user_profile_db";

    /**
     * These are the values written to the status column. The starting value "new" is written as a
     * literal in saveDownload.
     */
    private static final String COMPLETED = "completed";
    private static final String DOWNLOADING = "downloading";
    private static final String FAILED = "failed";

    public static final String CREATE_DOWNLOAD_TABLE =
            "CREATE TABLE downloads (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,status TEXT,progress TEXT,download_id TEXT)";
    private static DownloadTracker downloadTracker;
    /**
     * The list is static, so it is shared by the single instance and outlives any activity.
     */
    private final static ArrayList<DownloadProgressChangedListener>
            streamProgressChangedListeners = new ArrayList<>();
    ManagedActivity managedActivity;

    private DownloadTracker(ManagedActivity mActivity) {
        // Uses the application context, so the long-lived instance does not keep the activity it
        // was given.
        super(mActivity.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the shared helper, created on first call. The database and the static listener
     * list carry state between calls.
     */
    public static synchronized DownloadTracker getInstance(ManagedActivity mActivity) {
        // The method is synchronized, so two threads calling at once cannot each create an
        // instance.
        if (downloadTracker == null) {
            downloadTracker = new DownloadTracker(mActivity);
        }
        return downloadTracker;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DOWNLOAD_TABLE);
    }

    public void saveDownload(String url, String id) {
        SQLiteDatabase db = getWritableDatabase();

        // A URL seen before gets the new download id and a reset to "new" instead of a second row.
        // Its old progress value is kept.
        if (downloadExists(url)) {
            db.execSQL(
                    "update downloads set download_id = ?, status = 'new' where url = ?",
                    new Object[]{String.valueOf(id), String.valueOf(url)}
            );
            return;
        }

        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("download_id", id);
        // A fresh row starts with a null progress.
        values.put("status", "new"); //default status
        // Inserting Row
        db.insert("downloads", null, values);
    }

    public void setCompleted(String url) {
        SQLiteDatabase db = getWritableDatabase();
        if (downloadExists(url)) {
            // The status constant is concatenated into the SQL, while the URL is bound as a
            // parameter.
            db.execSQL(
                    "update downloads set status = '" + COMPLETED + "' where url = ?",
                    new Object[]{String.valueOf(url)}
            );
        }
    }

    public void setProgress(String urlToFind, String progress) {
        SQLiteDatabase db = getWritableDatabase();

        Log.d("xxxxxxxxxxxxx", "updating progress >>>" + progress + "<<<" + urlToFind);
        // Listeners are called only when the row exists, and only after the update. Each gets the
        // progress string converted by Global.getIntegerValue.
        if (downloadExists(urlToFind)) {
            db.execSQL(
                    "update downloads set progress = ? where url = ?",
                    new Object[]{String.valueOf(progress), String.valueOf(urlToFind)}
            );

            // Listeners must not call addProgressListener from inside onProgressChanged, because
            // the list is being iterated here.
            for (DownloadProgressChangedListener
                    streamProgressChangedListener :
                    streamProgressChangedListeners) {

                streamProgressChangedListener
                        .onProgressChanged(urlToFind, Global.getIntegerValue(progress));

            }

        }
    }

    public void addProgressListener(DownloadProgressChangedListener progressChangedListener) {
        streamProgressChangedListeners.add(progressChangedListener);
    }

    /**
     * Returns the status of the first matching row. If no row matches, getString throws and the
     * result is "unknown", then the downloadExists result, then ">>>" and the exception text,
     * beginning "unknownfalse>>>".
     */
    public String getStatus(String url) {

        String getQuery = "SELECT status FROM downloads where url = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(getQuery, new String[]{String.valueOf(url)});
        cursor.moveToFirst();

        String status = "";
        try {
            status = cursor.getString(0);
        } catch (Exception e) {
            cursor.close();
            return "unknown" + downloadExists(url) + ">>>" + e.toString();
        }

        try {
            cursor.close();
        } catch (Exception e) { //already closed
        }

        return status;
    }

    /**
     * dm is only written to the log.
     */
    public void removeHistory(String url, String dm) {
        Log.d("lkjahslkfjas", dm + ">>>>>>>>");
        SQLiteDatabase db = this.getWritableDatabase();
        if (downloadExists(url)) {
            db.execSQL(
                    "delete from downloads where url = ?",
                    new Object[]{String.valueOf(url)}
            );
        }
    }

    public void setDownloading(String url) {
        SQLiteDatabase db = getWritableDatabase();
        if (downloadExists(url)) {
            db.execSQL(
                    "update downloads set status = '" + DOWNLOADING + "' where url = ?",
                    new Object[]{String.valueOf(url)}
            );
        }
    }

    public void setFailed(String url) {
        SQLiteDatabase db = getWritableDatabase();
        if (downloadExists(url)) {
            db.execSQL(
                    "update downloads set status = '" + FAILED + "' where url = ?",
                    new Object[]{String.valueOf(url)}
            );
        }
    }

    /**
     * True only when a row exists and its status equals "completed", ignoring case. A null status
     * throws inside the try and yields false.
     */
    public boolean isDownloadComplete(String url) {

        String selectQuery = "SELECT status FROM downloads where url = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        try {
            if (cursor.moveToFirst() && cursor.getString(0).equalsIgnoreCase(COMPLETED)) {
                try {
                    cursor.close();
                } catch (Exception e) { //already closed
                }

                return true;
            }
        } catch (Exception e) {
        }
        try {
            cursor.close();
        } catch (Exception e) { //already closed
        }
        return false;
    }

    /**
     * Same pattern as isDownloadComplete, but tests for "downloading".
     */
    public boolean isDownloading(String url) {

        String selectQuery = "SELECT  status FROM downloads where url = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        try {
            if (cursor.moveToFirst() && cursor.getString(0)
                    .equalsIgnoreCase(DOWNLOADING)) {
                try {
                    cursor.close();
                } catch (Exception e) { //already closed
                }

                return true;
            }
        } catch (Exception e) {
        }
        try {
            cursor.close();
        } catch (Exception e) { //already closed
        }
        return false;
    }

    /**
     * Same pattern as isDownloadComplete, but tests for "failed".
     */
    public boolean isDownloadFailed(String url) {

        String selectQuery = "SELECT  status FROM downloads where url = ?";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        try {
            if (cursor.moveToFirst() &&
                    cursor.getString(0).equalsIgnoreCase(FAILED)) {
                try {
                    cursor.close();
                } catch (Exception e) { //already closed
                }

                return true;
            }
        } catch (Exception e) {
        }
        try {
            cursor.close();
        } catch (Exception e) { //already closed
        }

        return false;
    }

    /**
     * Reads download_id from the first matching row. Check downloadExists first, because an empty
     * result makes getString throw.
     */
    public String getDownloadID(String url) {
        String selectQuery = "SELECT  download_id FROM downloads where url = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        cursor.moveToFirst();

        String s = cursor.getString(0);

        try {
            cursor.close();
        } catch (Exception e) { //already closed
        }
        return s;
    }

    /**
     * Logs each stored URL under the same tag removeHistory uses. Any failure is swallowed.
     */
    public void printAll() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT url FROM downloads", null);

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Log.d("lkjahslkfjas", cursor.getString(cursor.getColumnIndex("url")));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * Any exception while querying yields 0.
     */
    public int getDownloadCount() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT download_id FROM downloads", null);
            cursor.moveToFirst();
            try {
                cursor.close();
            } catch (Exception e) { //already closed
            }
            return cursor.getCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * moveToFirst returns false on an empty result, so it serves as the existence test that the
     * other methods use.
     */
    public boolean downloadExists(String urlToFind) {

        SQLiteDatabase db = this.getWritableDatabase();
        String downloadSearchQuery = "SELECT id FROM downloads where url = ?";

        Cursor downloadCursor = db.rawQuery(downloadSearchQuery, new String[]{String.valueOf(urlToFind)});

        boolean exists = downloadCursor.moveToFirst();
        try {
            downloadCursor.close();
        } catch (Exception e) { //cursor already closed
        }

        return exists;
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS downloads");
        // Create tables again
        onCreate(db);
    }

    /**
     * Called synchronously from setProgress, so it runs on the caller's thread with the URL and
     * the integer progress.
     */
    public interface DownloadProgressChangedListener {
        public void onProgressChanged(String url, int progress);
    }
}
