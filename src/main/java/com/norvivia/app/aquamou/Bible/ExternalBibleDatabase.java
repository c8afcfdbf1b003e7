/*
 * Reads Bible text from an SQLite file imported by the user, through a books table (book_number,
 * short_name, long_name) and a verses table (book_number, chapter, verse, text). copyDataBase
 * writes the imported file over this helper's database path and records the Bible in a JSON list
 * that Global stores. The read methods query verses by book number and chapter and build Chapter
 * and Verse objects, running the text through Database's formatting helpers. onCreate and
 * onUpgrade do nothing, so the whole schema comes from the copied file.
 */
package com.norvivia.app.aquamou.Bible;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvivia.app.aquamou.Database;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExternalBibleDatabase extends SQLiteOpenHelper {
    private Context context;
    public static final int DATABASE_VERSION = 2;
    public static String DATABASE_NAME = "easyworship";
    public Global global;

    public ExternalBibleDatabase(Global global, Context context, String databaseName) {
        super(context, databaseName, null, DATABASE_VERSION);
        // DATABASE_NAME is static and holds the name from the most recently built instance;
        // delete and copyDataBase use this instance's own database name.
        this.DATABASE_NAME = databaseName;

        this.context = context;
        this.global = global;
    }


    /**
     * True only when the books table has a row with book_number 10; any exception, such as a
     * missing table, is logged and gives false.
     */
    public boolean hasBooksList() {
        try {
            Cursor cursor = getReadableDatabase().rawQuery("select long_name from books where book_number = '" + 10 + "'", null);
            try {
                return cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d("xxxxxxxxxxxxx", "error has book list " + e.toString());
            return false;
        }
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getBookCursor() {
        return getReadableDatabase().rawQuery("select long_name from books", null);
    }

    /**
     * Deletes this helper's database file and then unregisters the Bible from BibleType; any
     * exception is swallowed, so a failure is silent.
     */
    public void delete(BibleType bibleType) {
        try {
            new File(context.getDatabasePath(getDatabaseName()).getPath()).delete();
            BibleType.removeBible(bibleType);

        } catch (Exception ignored) {
        }

    }

    public void copyDataBase(File importedLocation) throws IOException {


        //Open your local db as the input stream
        InputStream myInput = new FileInputStream(importedLocation);
        // Path to the just created empty db
        String outFileName = context.getDatabasePath(getDatabaseName()).getPath();
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies the file byte for byte in 1 KB chunks until read reports the end of the stream.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();


        // The registry is a JSON array of objects with name, longname and load fields; an empty
        // stored string starts a new array.
        String json_string = global.getExternalBibleData();
        try {
            JSONObject json;
            JSONArray jsonArray;

            if (json_string.length() < 1) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(json_string);
            }
            json = new JSONObject();


            String fileName = importedLocation.getName();
            // The name is the part of the file name before the first "_", and the long name is the
            // next part with "@" turned into spaces, so a file named A_B@C gives name A and long
            // name B C.
            String name = Global.split(fileName, "_")[0];

            json.put("name", name);
            json.put("longname", Global.split(fileName, "_")[1].replace("@", " "));
            json.put("load", true);

            //check if already contained

            boolean contains = false;


            // A name is matched against existing entries without regard to case; when it is
            // already there, the stored entry is kept and the new one is not added.
            for (int x = 0; x < jsonArray.length(); x++) {
                JSONObject jsonObject = jsonArray.getJSONObject(x);
                String obCatName = jsonObject.getString("name");
                if (obCatName.equalsIgnoreCase(name)) {
                    contains = true;
                }

            }


            if (!contains) {
                jsonArray.put(json);
            }
            // The array is saved even when nothing was added; if parsing fails earlier, the catch
            // leaves the registry unchanged while the copied database stays in place.
            global.saveExternalBibleData(jsonArray.toString());
        } catch (Exception ignored) {
        }

    }

    /**
     * Builds the given chapter of a book; highlightedVerse counts result rows from 1, so 3 wraps
     * the third row in bold tags, and 0 bolds nothing.
     */
    public Chapter getChapter(Book book, String chapterID, int highlightedVerse) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.rawQuery("select verse,text from verses where book_number = ? and chapter = ?",
                new String[]{String.valueOf(book.getId()), String.valueOf(chapterID)});
        if (cursor != null)
            cursor.moveToFirst();
        Chapter fetchedChapter = new Chapter();
        fetchedChapter.setId(chapterID);
        for (int x = 0; x < cursor.getCount(); x++) {
            Verse verse = new Verse();
            verse.setId(cursor.getString(0));
            verse.setText(cursor.getString(1));
            // 0 means no verse is highlighted
            if (highlightedVerse != 0 && x == highlightedVerse - 1) {
                verse.setText("<b>" + verse.getText() + "</b>");
            }
            try {
                verse.setCommentVerse(cursor.getString(2).trim());
                verse.setComment(cursor.getString(3).trim());
            } catch (Exception ignored) {
            }

            // Applied after the bold tags, so the formatting is added inside the bold text.
            verse.setText(Database.formatJesus(verse.getText()));
            // The highlight lookup reuses this same open database with the book id and chapter.
            verse.setUpHighLight(database, book.getId(), chapterID);
            fetchedChapter.addVerse(verse);
            cursor.moveToNext();
        }
        cursor.close();
        return fetchedChapter;
    }

    /**
     * Returns one string with, for each verse, its formatted number, ". ", the text and "\n<br>",
     * with formatJesus applied once to the whole result.
     */
    public String getChapterAsText(BibleType bibleType, Book book, String chapterID) {
        String content = "";
        Cursor cursor = getReadableDatabase().rawQuery("select verse,text from verses where book_number = ? and chapter = ?",
                new String[]{String.valueOf(book.getId()), String.valueOf(chapterID)});
        if (cursor != null)
            cursor.moveToFirst();
        for (int x = 0; x < cursor.getCount(); x++) {
            content = content + Database.formatBoldAndPaint(cursor.getString(0)) + "." + " " + cursor.getString(1) + "\n<br>";
            cursor.moveToNext();

        }
        cursor.close();
        return Database.formatJesus(content);
    }

    /**
     * Parses the quotation link into a Chapter holding book, chapter id, start and end, looks up
     * the book number, and marks the verses from start to end in bold.
     */
    public Chapter getQuotation(String quotationString, BibleType bibleType, boolean onlySpecificVerses, boolean noBold) {
        SQLiteDatabase database = getReadableDatabase();
        Chapter onlyNeededVersesChapter = Database.createChapterFromLink(quotationString);
        String book_number = ManagedActivity.dbase.getBookId(onlyNeededVersesChapter.getBook());
        String q = "select verse,text from verses where book_number = ? and chapter = ?";
        System.out.println(q);
        Cursor cursor = database.rawQuery(q,
                new String[]{String.valueOf(book_number), String.valueOf(onlyNeededVersesChapter.getId())});
        if (cursor != null)
            cursor.moveToFirst();
        for (int x = 0; x < cursor.getCount(); x++) {
            boolean isInRange = false;
            // With noBold the number prefix is dropped, but verses in range still get bold tags
            // below.
            String verseText = Database.formatBoldAndPaint(cursor.getString(0)) + ". " + cursor.getString(1);
            if (noBold) {
                verseText = cursor.getString(1);
            }
            int verseNumber = Integer.parseInt(cursor.getString(0));
            // Verses from start to end, inclusive, are in range: start 3 and end 5 mark verses 3,
            // 4 and 5, while an end below the start marks only the start verse.
            if (verseNumber == onlyNeededVersesChapter.getStart()) {
                verseText = "<b>" + verseText + "</b>";
                isInRange = true;
            } else if (verseNumber >= onlyNeededVersesChapter.getStart() && verseNumber <= onlyNeededVersesChapter.getEnd()) {
                isInRange = true;
                verseText = "<b>" + verseText + "</b>";
            }
            Verse verse = new Verse();
            verse.setId(cursor.getString(0));
            verse.setText(Database.formatJesus(verseText));
            try {
                verse.setCommentVerse(cursor.getString(2).trim());
                verse.setComment(cursor.getString(3).trim());
            } catch (Exception ignored) {
            }
            verse.setUpHighLight(database, book_number, onlyNeededVersesChapter.getId());
            // With onlySpecificVerses only the in-range verses are added; otherwise every verse of
            // the chapter is added.
            if (onlySpecificVerses) {
                if (isInRange) {
                    onlyNeededVersesChapter.addVerse(verse);
                }
            }
            if (!onlySpecificVerses)
                onlyNeededVersesChapter.addVerse(verse);
            cursor.moveToNext();
        }
        cursor.close();
        return onlyNeededVersesChapter;
    }

    /**
     * Adds one Book per row, passing short_name and then book_number, in the order SQLite returns
     * the rows, since the query has no ORDER BY.
     */
    public Bible getBibleBooks(BibleType bibleType) {
        Cursor cursor = getReadableDatabase().rawQuery("select book_number,short_name from books", null);
        if (cursor != null)
            cursor.moveToFirst();
        Bible bible = new Bible(bibleType);
        for (int x = 0; x < cursor.getCount(); x++) {

            bible.addBook(new Book(cursor.getString(1), cursor.getString(0)));
            cursor.moveToNext();
        }
        cursor.close();
        return bible;
    }

    /**
     * Left empty: the tables come from the file written by copyDataBase, not from this helper.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * No migration is run when the stored version differs from DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
