/*
 * Keeps a local SQLite table of (post_id, user_id) pairs that were granted. permissionExists looks
 * a pair up, and savePermission adds one unless it is already stored, so each pair is kept once.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvivia.app.aquamou.ManagedActivity;

/**
 * Remembers which account the server has allowed to watch which post, so the check is asked only
 * once per post and account.
 */
public class PostPermissionDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "post_permission_db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "permissions";
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "post_id TEXT," +
            "user_id TEXT)";

    public PostPermissionDB(ManagedActivity context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so every remembered permission is lost and the server is
        // asked again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean permissionExists(String postId, String userId) {
        SQLiteDatabase db = getReadableDatabase();
        // The ids are bound as parameters, so any characters in them are matched literally; only
        // whether a row exists matters.
        Cursor cursor = db.rawQuery("SELECT id FROM " + TABLE_NAME + " where post_id = ? and user_id = ?", new String[]{postId, userId});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void savePermission(String postId, String userId) {
        // Checking first keeps duplicate pairs out: saving the same pair twice leaves a single
        // row.
        if (permissionExists(postId, userId)) return;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("post_id", postId);
        contentValues.put("user_id", userId);
        db.insert(TABLE_NAME, null, contentValues);
    }
}
