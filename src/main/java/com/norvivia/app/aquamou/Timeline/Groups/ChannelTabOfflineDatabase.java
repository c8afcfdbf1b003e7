/*
 * Stores, per tab id, the post ids saved for offline use in insertion order, so a caller can ask
 * which post follows a given one in the same tab. savePostID appends a row, getNextPostID reads
 * the rows of one tab back in id order, and clearTab removes every row of a tab. savePostID and
 * clearTab close the database after writing.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChannelTabOfflineDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "channel_tab_db";
    private static final int DATABASE_VERSION = 1;

    public ChannelTabOfflineDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static final String TABLE_NAME = "offline_tabs";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_POSTID = "post_id";
    public static final String COLUMN_TABID = "tab_id";
    /**
     * The AUTOINCREMENT id records insertion order, which getNextPostID treats as the order of
     * posts in a tab; nothing makes post ids unique.
     */
    public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+"("+
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"+
            COLUMN_POSTID + " TEXT,"+
            COLUMN_TABID + " TEXT)";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, discarding every saved row, and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        onCreate(db);
    }

    /**
     * Every call inserts a new row, even if the same post is already stored for that tab.
     */
    public void savePostID(String tabID, String postID){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_POSTID, postID);
        contentValues.put(COLUMN_TABID, tabID);
        db.insert(TABLE_NAME, null, contentValues);
        db.close();
    }

    /**
     * Finds the tab of the given post, then scans that tab's rows by ascending id and returns the
     * post saved right after it. For rows A, B, C saved in that order for one tab, asking for B
     * returns C, and asking for C returns "" because nothing follows it.
     */
    public String getNextPostID(String postID){
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT "+COLUMN_TABID+" FROM "+TABLE_NAME+" where "+COLUMN_POSTID+" = ?", new String[]{String.valueOf(postID)});
        String tab ="";
        // If the post was never saved, tab stays "" and the method returns "" without running the
        // second query.
        if(cursor.moveToFirst()){
           tab = cursor.getString(cursor.getColumnIndex(COLUMN_TABID));
        }
        cursor.close();
        String next = "";
        if(!tab.isEmpty()){
            Cursor posts = db.rawQuery("SELECT * FROM " +TABLE_NAME + " where "+COLUMN_TABID + " = ? ORDER BY id ASC", new String[]{tab});
            boolean foundnext = false;
            if(posts.moveToFirst()){
                for(int i = 0; i < posts.getCount(); i++){
                    String poID = posts.getString(posts.getColumnIndex(COLUMN_POSTID));
                    if(foundnext){
                        // the previous row was the given post, so this one is next
                        next = poID;
                        break;
                    }
                    // The match ignores case, so "abc" finds a stored "ABC".
                    if(poID.equalsIgnoreCase(postID)){
                        // given post found; the following row is the next one
                        foundnext = true;
                    }
                    posts.moveToNext();
                }
                posts.close();
            }
        }

        return next;
    }

    public void clearTab(String tabID){
        SQLiteDatabase db = getWritableDatabase();
       // The tab id is bound as a parameter, and every row of that tab is deleted.
       db.execSQL("delete from "+TABLE_NAME +" where "+COLUMN_TABID + " = ?", new Object[]{String.valueOf(tabID)});
        db.close();
    }

}
