/*
 * Local SQLite store with two tables. users caches a name and image URL per user id, and favorites
 * keeps saved ads as JSON text keyed by post id. Lookups match on userid or postid rather than the
 * autoincrement id. The save methods check for an existing row first, so each id normally has one
 * row. Raising DATABASE_VERSION drops both tables in onUpgrade, losing all cached profiles and
 * favorites.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Utils.User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataDb extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "user_profile_db";
    /**
     * Any increase triggers onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 4;

    public static final String CREATE_PRODUCT_TABLE = "CREATE TABLE " + "users" + " (" +
            "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userid" + " TEXT," +
            "name" + " TEXT," +
            "image" + " TEXT)";
    public static final String CREATE_FAVORITE_TABLE = "CREATE TABLE " + "favorites" + " (" +
            "id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            "postid" + " TEXT," +
            "data" + " TEXT)";
    ManagedActivity managedActivity;

    public UserDataDb(ManagedActivity managedActivity) {
        super(managedActivity, DATABASE_NAME, null, DATABASE_VERSION);
        this.managedActivity = managedActivity;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_PRODUCT_TABLE);

        db.execSQL(CREATE_FAVORITE_TABLE);

    }

    /**
     * Updates the name and image of an existing row for this user id, otherwise inserts one. The
     * insert stores an empty image when hasNoImage is true, while the update writes String.valueOf
     * of getImageUrl as it is.
     */
    public void saveUserProfile(User user) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        if (userDataExists(user.getId())) {

            db.execSQL("update users set name = ?, image = ? where userid = ?",
                    new Object[]{String.valueOf(user.getFullName()), String.valueOf(user.getImageUrl()),
                            String.valueOf(user.getId())});

            return;
        }

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("name", user.getFullName());
        values.put("userid", user.getId());
        values.put("image", user.hasNoImage() ? "" : user.getImageUrl());


        // Insert the new row, returning the primary key value of the new row
        db.insert("users", null, values);
    }


    /**
     * True when at least one users row has this userid.
     */
    public boolean
    userDataExists(String id) {


        String sql = "SELECT * FROM users where userid = ?";
        Cursor cursor = this.getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(id)});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Returns the name from the first matching row, or defaultName when no row matches.
     */
    public String getName(String id, String defaultName) {
        String sql = "SELECT * FROM users where userid = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});

        if (cursor.moveToFirst()) {

            String name = cursor.getString(cursor.getColumnIndex("name"));
            cursor.close();
            return name;
        } else {
            cursor.close();
            db.close();
            return defaultName;
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Drops the tables instead of migrating them, so every upgrade starts from empty tables.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS users");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favorites");
        onCreate(sqLiteDatabase);
    }

    /**
     * The id column is an autoincrement integer, so any matching row gives non-empty text and
     * counts as a favorite. No matching row gives false.
     */
    public boolean isFavorite(String postid) {
        String sql = "SELECT id FROM favorites where postid = ?";

        Cursor result = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(postid)});
        boolean favorite = result.moveToFirst() ? (result.getString(0).length() > 0) : false;
        result.close();
        return favorite;
    }

    /**
     * Does nothing when the ad is already a favorite, so repeated saves keep one row per postid.
     */
    public void saveFavoriteAd(BusinessAd favorite) {
        // Gets the data database in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        if (isFavorite(favorite.getId())) {
            return;
        }

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("postid", favorite.getId());
        // getFavorites parses this text with new JSONObject and fromJSON, so BusinessAd.toString
        // must produce JSON that fromJSON accepts.
        values.put("data", favorite.toString());

        // Insert the new row, returning the primary key value of the new row
        db.insert("favorites", null, values);

    }

    public void removeFavorite(BusinessAd businessAd) {
        SQLiteDatabase db = this.getWritableDatabase();

        // Removes every favorites row for this ad id. No matching row is not an error.
        db.execSQL("delete from favorites where postid = ?", new Object[]{String.valueOf(businessAd.getId())});


    }

    /**
     * Rebuilds each saved ad from its JSON and skips rows whose data fails to parse. An empty
     * table gives an empty list.
     */
    public ArrayList<BusinessAd> getFavorites() {


        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM favorites", null);

        if (cursor.moveToFirst()) {
            ArrayList<BusinessAd> businessAds = new ArrayList<>();
            do {

                try {

                    BusinessAd businessAd = (new BusinessAd().fromJSON(managedActivity, new JSONObject(cursor.getString(cursor.getColumnIndex("data")))));
                    // The postid column overrides whatever id the JSON produced.
                    businessAd.setId(cursor.getString(cursor.getColumnIndex("postid")));
                    businessAds.add(businessAd);
                } catch (JSONException ignored) {
                }

            } while (cursor.moveToNext());


            cursor.close();
            return businessAds;
        } else {

            cursor.close();
            return new ArrayList<>();

        }

    }


}
