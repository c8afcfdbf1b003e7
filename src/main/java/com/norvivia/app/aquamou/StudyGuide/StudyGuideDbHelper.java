/*
 * Stores study-guide pages in SQLite. Each studyguide row holds a quarter name, a date that serves
 * as the page key, and the page data, while the quarters table lists quarter names. insertData
 * replaces any page with the same date, and createQuarter skips names already stored. Readers list
 * a quarter's dates, fetch data by date, or map a date back to its quarter. getWeekCounter and
 * currentLessonHasNoIntro derive the lesson layout from the page count of the quarter named by the
 * currentstudy record.
 */
package com.norvivia.app.aquamou.StudyGuide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvivia.app.aquamou.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class StudyGuideDbHelper extends SQLiteOpenHelper {
     /**
      * Any change to this number makes onUpgrade drop and recreate both tables, which discards all
      * stored pages and quarters.
      */
     private static final int DATABASE_VERSION = 5;
     private static final String DATABASE_NAME = "studyguide_db";
     public static final String CREATE_TABLE = "CREATE TABLE studyguide (id INTEGER PRIMARY KEY AUTOINCREMENT,quarter TEXT,date TEXT,data TEXT)";
     public static final String CREATE_SUMMARY_TABLE = "CREATE TABLE quarters (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT)";

    public StudyGuideDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
        db.execSQL(CREATE_SUMMARY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "studyguide");
        db.execSQL("DROP TABLE IF EXISTS " + "quarters");
        onCreate(db);
    }

     /**
      * Used by getWeekCounter and currentLessonHasNoIntro to read the currentstudy record through
      * Global.readrec.
      */
     Context context;


    public void insertData(String quarter, String date, String data){
        // The date acts as the page key: any existing row for it is removed before the new one
        // goes in. The check, the delete and the insert run as separate statements.
        if(dataExists(date)){
            deleteData(date);
        }

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("quarter", quarter);
        values.put("date", date);
        values.put("data", data);
        db.insert("studyguide", null, values);
        db.close();
    }

    public ArrayList<StudyPage> getStudyPages(String quarter) {
        ArrayList<StudyPage> stringArrayList = new ArrayList<>();
        String selectQuery = "select date from studyguide where quarter = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(quarter)});

        if(cursor == null){

        }else{
            cursor.moveToFirst();
            for(int index = 0;index < cursor.getCount(); index++) {
                StudyPage studyPage = new StudyPage();
                studyPage.setFileName(cursor.getString(0));
                // Runs only when simulateAdjustment returns true. A Friday date such as 2016-07-01
                // then gets pages 2016-07-01a and 2016-07-01b added ahead of itself. The first row
                // also gets page 0000 placed after any a/b pages and before the date itself.
                if(simulateAdjustment()) {

                    if(isFriday(studyPage.getFileName())){
                        StudyPage pageA = new StudyPage();
                        pageA.setFileName(studyPage.getFileName() + "a");
                        stringArrayList.add(pageA);
                        StudyPage pageB = new StudyPage();
                        pageB.setFileName(studyPage.getFileName() + "b");
                        stringArrayList.add(pageB);
                    }

                    if(index == 0) {
                        StudyPage introPage = new StudyPage();
                        introPage.setFileName("0000");
                        stringArrayList.add(introPage);
                    }
                }
                Log.d("tttttttttttttttt", "adding" + studyPage.getFileName());
                stringArrayList.add(studyPage);
                cursor.moveToNext();
            }
            cursor.close();
        }


        return stringArrayList;

    }


    /**
     * Returns false, so getStudyPages lists only stored dates and getDataCount returns the raw row
     * count.
     */
    private boolean simulateAdjustment() {
        return false;
    }

    public ArrayList<String> getAvailableQuarters() {
        ArrayList<String> stringArrayList = new ArrayList<>();
        String selectQuery = "select name from quarters";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor != null){
            cursor.moveToFirst();
            for(int index = 0;index < cursor.getCount(); index++) {
                String  res = cursor.getString(0);
                Log.d("tttttttttttttttt", "adding" + res);
                stringArrayList.add(res);
                cursor.moveToNext();
            }
            cursor.close();

        }


        return stringArrayList;

    }

    /**
     * Parses the text as yyyy-MM-dd in the default time zone and checks the weekday; any text that
     * fails to parse counts as not Friday.
     */
    boolean isFriday(String date) {
        Log.d("tttttttttttttttt", "checking??????????" + date);
        Calendar cal = Calendar.getInstance();
        Date d1 = null;
        boolean res;
        try {
            d1 = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            cal.setTime(d1);
            res = (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY);
            Log.d("tttttttttttttttt", "checking??????????" + date + ">>>>" + res);
            return res;
        } catch (ParseException e) {
            return false;
        }
    }

    public void createQuarter(String name){
        if(quarterExists(name)){
            return;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert("quarters", null, values);
        db.close();
    }

    /**
     * Callers need a stored date (see dataExists). With no match, moveToFirst leaves the cursor
     * off any row and getString(0) throws. With several matches, the first row's data is returned.
     */
    public String getData(String date) {
        String retval = "";
        String selectQuery = "select data from studyguide where date = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor data = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
        if(data != null){
            data.moveToFirst();
            retval = data.getString(0);
        }

        data.close();
        return retval;
    }

    public boolean dataExists(String date){
        String selectQuery = "select id from studyguide where date = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});

        boolean exists = (cursor != null && cursor.getCount() > 0);
        if(cursor != null){
            cursor.close();
        }
        return exists;

    }

    /**
     * Returns an empty string when no row has this date.
     */
    public String getQuarterFromDate(String date){
        String selectQuery = "select quarter from studyguide where date = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});
        if(cursor != null){
            String quarter = "";
            if(cursor.moveToFirst()){
                quarter = cursor.getString(cursor.getColumnIndex("quarter"));
            }
            cursor.close();
            return quarter;
        }


        return "";
    }

    public boolean quarterExists(String quarter){
        String selectQuery = "select id from quarters where name = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(quarter)});

        boolean exists = (cursor != null && cursor.getCount() > 0);
        if(cursor != null){
            cursor.close();
        }
        return exists;
    }

    public void deleteData(String date){
        SQLiteDatabase db = this.getWritableDatabase();
        // Matching uses LIKE, so % and _ in the argument act as wildcards and can delete rows for
        // other dates.
        String deleteQuery  ="delete from studyguide where date like ?";
        db.execSQL(deleteQuery, new Object[]{String.valueOf(date)});
    }

    public int getDataCount(String quarter) {
        int retval = 0;
        // Counts every row of the quarter; when simulateAdjustment is true, the count rises by 14.
        String selectQuery = "SELECT  * FROM " + "studyguide" + " where quarter = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(quarter)});
        retval = cursor.getCount();
        cursor.close();
        if(simulateAdjustment()){
            retval =retval + 14;
        }
        return retval;
    }

    /**
     * Gives 9 when the current study has more than 91 rows, otherwise 7; for example, 91 rows give
     * 7 and 92 rows give 9.
     */
    public int getWeekCounter() {
        int weekCounter = 7;
        if(getDataCount(Global.readrec("currentstudy", "", context))> 91) {
            weekCounter = 9;
        }
        return weekCounter;
    }

    /**
     * True only when the current study has exactly 117 rows: 117 gives a difference of 0, while 91
     * gives -26 and so false.
     */
    public boolean currentLessonHasNoIntro() {
        int size = getDataCount(Global.readrec("currentstudy", "", context)) - 117;
        Log.d("asdfasdfasdf", "current diff is " + size);
        return (size == 0);
    }
}
