/*
 * Stores a playback position for each post id in a SQLite table, through one shared helper created
 * from the managed activity. saveCurrentPosition updates the stored value when postExists finds a
 * non-empty one and inserts a row otherwise. getResumePosition reads the value back as an int.
 * Positions are stored as text and converted with Global.getIntegerValue when read.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;

public class PlayBackDatabase extends SQLiteOpenHelper {
    private ManagedActivity managedActivity;

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "playback_db";
    /**
     * Both postid and progress are TEXT columns, so the position is stored as a string.
     */
    public static final String CREATE_DOWNLOAD_TABLE = "CREATE TABLE progress_tb (id INTEGER PRIMARY KEY AUTOINCREMENT,postid TEXT,progress TEXT)";

    private static PlayBackDatabase playBackDatabase;

    /**
     * Created once from ManagedActivity.getInstance() and reused on every later call.
     */
    public static PlayBackDatabase getInstance(){
        if(playBackDatabase == null)
            playBackDatabase = new PlayBackDatabase(ManagedActivity.getInstance());
        return  playBackDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DOWNLOAD_TABLE);
    }

    public PlayBackDatabase(ManagedActivity managedActivity){
        super(managedActivity, DATABASE_NAME, null, DATABASE_VERSION);
        this.managedActivity = managedActivity;
    }

    public void saveCurrentPosition(String id, String elapsed){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Log.d("fasldfakdfjasdf", "saving current position>>>"+elapsed);
        if(postExists(id)){
            // Both values are bound as parameters, so quotes in them need no escaping.
            // String.valueOf turns a null into the text "null".
            sqLiteDatabase.execSQL("update progress_tb set progress = ? where postid = ?",
                    new Object[]{String.valueOf(elapsed), String.valueOf(id)});
        }else{
            ContentValues values = new ContentValues();
            values.put("postid", id);
            values.put("progress", elapsed);
            sqLiteDatabase.insert("progress_tb", null, values);
        }
    }

    /**
     * True only when the first row for the id has non-empty progress text; the cursor is closed on
     * both return paths.
     */
    public boolean postExists(String id){
        String selectQuery = "SELECT  * FROM progress_tb where postid = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        if (c.moveToFirst()) {
            String name = c.getString(c.getColumnIndex("progress"));
            if(name.length() > 0) { c.close(); return true; }
        }
        c.close();
        return false;
    }

    /**
     * Returns 0 when the id has no row; otherwise the first row's text goes through
     * Global.getIntegerValue.
     */
    public int getResumePosition(String id){
        String selectQuery = "SELECT progress FROM progress_tb where postid = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        int progress = 0;
        if (c.moveToFirst()) {
            progress = Global.getIntegerValue(c.getString(c.getColumnIndex("progress")));
        }
        c.close();
        Log.d("fasldfakdfjasdf", "setting current position to >>>"+progress);
        return progress;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Any version change drops every saved position.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS progress_tb");

        onCreate(sqLiteDatabase);
    }
}
