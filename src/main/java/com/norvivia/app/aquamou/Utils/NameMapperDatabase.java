/*
 * Keeps a SQLite table that maps URLs to display names, through one shared helper built on the
 * managed activity. savePost writes a name for a URL. It updates the row in place when postExists
 * finds a non-empty name and inserts a row otherwise. getName reads the name back, with a fallback
 * text, and escapeString prepares names for the SQL literal in the update. A version change drops
 * the table, so every stored name is lost.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvivia.app.aquamou.ManagedActivity;

public class NameMapperDatabase extends SQLiteOpenHelper {
    private ManagedActivity managedActivity;

    /**
     * Any change to this number makes onUpgrade drop and recreate the table.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "name_mapper_db";
    public static final String CREATE_DOWNLOAD_TABLE = "CREATE TABLE names (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,url TEXT)";

    private static NameMapperDatabase nameMapperDatabase;

    /**
     * Made once from ManagedActivity.getInstance(); later calls get the same instance even if the
     * activity has changed.
     */
    public static NameMapperDatabase getInstance(){
        if(nameMapperDatabase == null)
            nameMapperDatabase = new NameMapperDatabase(ManagedActivity.getInstance());
        return  nameMapperDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DOWNLOAD_TABLE);
    }

    public NameMapperDatabase(ManagedActivity homeActivity){
        super(homeActivity, DATABASE_NAME, null, DATABASE_VERSION);
        this.managedActivity = homeActivity;
    }

    /**
     * Updates the row when the url already has a non-empty name and inserts a new row otherwise.
     * The name is escaped only for the update's SQL literal; the insert stores it as given.
     */
    public void savePost(String name, String address){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();

        String escapedName = escapeString(name);

        if(postExists(address)){
            // The url is bound as a parameter, while the name is written inline as an escaped
            // literal.
            sqLiteDatabase.execSQL("update names set name = '"+escapedName+"' where url = ?", new Object[]{String.valueOf(address)});
        }else{
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("url", address);
            sqLiteDatabase.insert("names", null, values);
        }
    }

    /**
     * After both steps, each single quote is doubled, the SQL way of escaping it inside a literal;
     * for example, it's becomes it''s.
     */
    public static String escapeString(String s){
        s = s.replaceAll("'", "\\'");
        s = replaceAll('\'', "''", s);
        return s;
    }

    /**
     * Returns y with every x character replaced by the string xx; all other characters are copied
     * unchanged.
     */
    public static String replaceAll(char x, String xx, String y) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < y.length(); i++){
            if (y.charAt(i) == x){
                b.append(xx);
            }else{
                b.append(y.charAt(i));
            }
        }

        return b.toString();
    }

    public String getName(String url){
        try{
            String selectQuery = "SELECT name FROM names where url = ?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(url)});
            try {
                // With no matching row, moveToFirst fails and getString throws, so a missing URL
                // returns "Unknown file". With several rows, the first one is used.
                c.moveToFirst();
                String name = c.getString(0);
                return name;
            } finally {
                c.close();
            }
        }catch (Exception e){
            return "Unknown file";
        }
    }

    /**
     * True only when the first matching row has a non-empty name. A row whose name is empty counts
     * as absent, so savePost inserts another row for that URL.
     */
    public boolean postExists(String url){
        String selectQuery = "SELECT  * FROM names where url = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(url)});
        try {
            if (c.moveToFirst()) {
                String name = c.getString(c.getColumnIndex("name"));
                if(name.length() > 0) return true;
            }
            return false;
        } finally {
            c.close();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Ignores the old and new version numbers and rebuilds the table from scratch.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS names");

        onCreate(sqLiteDatabase);
    }
}
