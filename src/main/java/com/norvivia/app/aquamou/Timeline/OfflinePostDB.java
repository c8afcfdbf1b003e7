/*
 * Keeps posts and news offline in one SQLite table, with one row per post id that holds a post
 * payload column and a news payload column. savePost and saveNews each upsert only their own
 * column, using rowExists, and store an empty string in the other column on insert. postExists and
 * newsExists treat an empty column as absent. The helper is shared through a lazily built
 * singleton.
 */
package com.norvivia.app.aquamou.Timeline;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvivia.app.aquamou.ManagedActivity;

public class OfflinePostDB extends SQLiteOpenHelper{
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "offline_post_db";
	public static final String CREATE_DOWNLOAD_TABLE = "CREATE TABLE downloads " +
			"(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"postid TEXT," +
			"newsdata TEXT," +
			"data TEXT)";

	private ManagedActivity managedActivity;

	public OfflinePostDB(ManagedActivity context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		managedActivity = context;
	}

	private static OfflinePostDB offlinePostDB;
	/**
	 * Built on the first call from whatever ManagedActivity.getInstance returns then, and reused
	 * for every later call.
	 */
	public static OfflinePostDB getInstance(){
		if(offlinePostDB == null)
			offlinePostDB = new OfflinePostDB(ManagedActivity.getInstance());
		return offlinePostDB;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_DOWNLOAD_TABLE);
	}

	public void savePost(String postId,String data){
		SQLiteDatabase db = this.getWritableDatabase();

		//its a new post.
		if(!rowExists(postId)){
			// A row is inserted only when no row exists for this id; otherwise the
			// existing row's data column is updated.
			ContentValues values = new ContentValues();
			values.put("postid",postId);
			values.put("newsdata","");
			// Both the insert path and the update below store data
			// as given.
			values.put("data",data);

			db.insert("downloads", null, values);
		}
		else{
			// Only data changes here, so news saved earlier under the same id is kept.
			db.execSQL("update downloads set data = ? where postid = ?", new Object[]{data, postId});
		}
	}

	public void saveNews(String postId,String newsData){
		SQLiteDatabase db = this.getWritableDatabase();

		//its a new post.
		if(!rowExists(postId)){
			ContentValues values = new ContentValues();
			values.put("postid",postId);
			values.put("newsdata",newsData);
			values.put("data","");

			db.insert("downloads", null, values);
		}
		else{
			db.execSQL("update downloads set newsdata = ? where postid = ?", new Object[]{newsData, postId});
		}
	}

	/**
	 * The net effect is to double each apostrophe, e.g. it's becomes it''s. The regex pass writes
	 * an escaped apostrophe, which the replacement syntax turns back into a plain one, and the
	 * doubling itself is done by replaceAll below.
	 */
	public static String escapeString(String str){
		str = str.replaceAll("'", "\\\'");
		return replaceAll('\'','\'' + "'",str);
	}

	/**
	 * Builds the result one character at a time, appending with in place of every c and copying
	 * all other characters; empty data gives an empty string.
	 */
	public static String replaceAll(char c,String with,String data){
		StringBuffer s = new StringBuffer();
		for(int n = 0;n < data.length();n ++){
			if(data.charAt(n) == c){
				s.append(with);
			}
			else{
				s.append(data.charAt(n));
			}
		}
		return s.toString();
	}

	/**
	 * Expects a row for postId: with none, moveToFirst returns false and getString throws. A row
	 * created only by saveNews returns the empty string stored there.
	 */
	public String getPostData(String postId){
		String query = "SELECT data FROM downloads where postid = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{postId});
		try {
			cursor.moveToFirst();
			return cursor.getString(0);
		} finally {
			cursor.close();
		}
	}

	public String getNewsData(String postId){
		String query = "SELECT newsdata FROM downloads where postid = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{postId});
		try {
			cursor.moveToFirst();
			return cursor.getString(0);
		} finally {
			cursor.close();
		}
	}

	/**
	 * True only when a row exists and its data is non-empty, so a row made by saveNews alone,
	 * whose data is "", reports false.
	 */
	public boolean postExists(String postid){
		String query = "SELECT  * FROM downloads where postid = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{postid});
		try {
			if (cursor.moveToFirst()) {
				if(cursor.getString(cursor.getColumnIndex("data")).length() > 0) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	public boolean newsExists(String postid){
		String query = "SELECT  * FROM downloads where postid = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(query, new String[]{postid});
		try {
			if (cursor.moveToFirst()) {
				if(cursor.getString(cursor.getColumnIndex("newsdata")).length() > 0) {
					return true;
				}
			}
			return false;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Unlike postExists, this checks for any row at all, which the upserts need so they never
	 * insert a second row for the same id.
	 */
	private boolean rowExists(String postid){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT id FROM downloads where postid = ?", new String[]{postid});
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}



	// upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS downloads");

		// Create tables again
		onCreate(db);
	}
}
