package com.norvivia.app.aquamou.Timeline.Groups;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Post;

/**
 * Local copy of channels exported for offline use (GroupDownloader): the group JSON with a flag set
 * once the export has finished, each tab's loadtab reply, and the news and post of note and
 * gallery items. Each save replaces the earlier copy of the same item.
 */
public class OfflineChannelDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "offline_channel_db";
    private static final int DATABASE_VERSION = 1;
    public static final String CREATE_GROUPS = "CREATE TABLE groups (id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "group_id TEXT, data TEXT, complete TEXT)";
    public static final String CREATE_TABS = "CREATE TABLE tabs (id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "group_id TEXT, tab_id TEXT, data TEXT)";
    public static final String CREATE_POSTS = "CREATE TABLE posts (id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "group_id TEXT, post_id TEXT, news_id TEXT, post TEXT, news TEXT)";

    /**
     * True when the copy is only read (the channel viewer in offline mode).
     */
    private final boolean readOnly;

    public OfflineChannelDbHelper(ManagedActivity context) {
        this(context, false);
    }

    public OfflineChannelDbHelper(ManagedActivity context, boolean readOnly) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.readOnly = readOnly;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_GROUPS);
        db.execSQL(CREATE_TABS);
        db.execSQL(CREATE_POSTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS groups");
        db.execSQL("DROP TABLE IF EXISTS tabs");
        db.execSQL("DROP TABLE IF EXISTS posts");
        onCreate(db);
    }

    /**
     * Starts (or restarts) a group's export: the group is stored as not yet complete.
     */
    public void saveGroupData(String groupId, String groupJson) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("groups", "group_id = ?", new String[]{groupId});
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("data", groupJson);
        values.put("complete", "false");
        db.insert("groups", null, values);
    }

    public void saveTab(String groupId, String tabId, String tabJson) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("tabs", "tab_id = ?", new String[]{tabId});
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("tab_id", tabId);
        values.put("data", tabJson);
        db.insert("tabs", null, values);
    }

    /**
     * The saved loadtab reply of a tab (a JSON array of posts), or "" if the tab was not saved.
     */
    public String getTab(String tabId) {
        SQLiteDatabase db = readOnly ? getReadableDatabase() : getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT data FROM tabs where tab_id = ?", new String[]{tabId});
        String data = "";
        if (cursor.moveToFirst()) {
            data = cursor.getString(0);
        }
        cursor.close();
        return data;
    }

    public void saveNewsAndPost(String groupId, Post post, News news) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("posts", "post_id = ?", new String[]{post.getId()});
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("post_id", post.getId());
        values.put("news_id", news.getId());
        values.put("post", post.toString());
        values.put("news", news.toString());
        db.insert("posts", null, values);
    }

    public void markDownloadComplete(String groupId) {
        ContentValues values = new ContentValues();
        values.put("complete", "true");
        getWritableDatabase().update("groups", values, "group_id = ?", new String[]{groupId});
    }
}
