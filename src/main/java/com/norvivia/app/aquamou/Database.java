/*
 * Keeps one SQLite file, copied from a bundled asset, that holds Bible text, book lists, hymns,
 * the egw table and the user's highlights, verse comments, study comments, favourites and
 * downloaded hymn translations. Before use, setupDatabase runs createDataBase, which copies the
 * asset over the file when it does not open or is shorter than filesize, stamps it with
 * DATABASE_VERSION and sets a flag on Global; then openDataBase keeps a read-only handle. Most
 * queries go through getReadableDatabase from SQLiteOpenHelper, which calls onUpgrade when the
 * file's stored version is older; onUpgrade deletes the file and opens SetUpActivity. Bible
 * readers pick their tables through BibleType and hand non-internal types to
 * ExternalBibleDatabase, while verse text becomes HTML by wrapping verse numbers and <J> spans in
 * font tags and removing <S> and <m> spans. Hymns of type "-1" come from Hymns_content, and any
 * other type is a translation_id in hymn_translation_data.
 */
package com.norvivia.app.aquamou;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivia.app.aquamou.Bible.Bible;
import com.norvivia.app.aquamou.Bible.BibleSelection;
import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Bible.Book;
import com.norvivia.app.aquamou.Bible.Chapter;
import com.norvivia.app.aquamou.Bible.ExternalBibleDatabase;
import com.norvivia.app.aquamou.Bible.Quotation;
import com.norvivia.app.aquamou.Bible.Verse;
import com.norvivia.app.aquamou.Hymnal.Hymn;
import com.norvivia.app.aquamou.Hymnal.Translation;
import com.norvivia.app.aquamou.Search.Result;
import com.norvivia.app.aquamou.SetUp.SetUpActivity;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.ProgressChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Uses SQLiteOpenHelper for its lazily opened shared handle and its version check; no tables are
 * created through the helper, so every table read here exists only after copyDataBase has replaced
 * the file with the asset.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Shared app state; copyDataBase calls setDbaseConfigged on it after a complete copy, and it
     * is handed to each ExternalBibleDatabase created for non-internal Bible types.
     */
    public Global global;
    /**
     * Receives copy progress and completion; it stays null when the two-argument constructor is
     * used, and copyDataBase checks for null before each call.
     */
    ProgressChangeListener progressChangeListener;
    /**
     * Read-only handle set by openDataBase and released by close; the query methods use
     * getReadableDatabase rather than this handle.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Supplies the database path, the asset manager, the intent that starts SetUpActivity and the
     * context for toasts.
     */
    private AppCompatActivity context;

    /**
     * Increase when u change the dbase
     */
    public static final int DATABASE_VERSION = 20;

    /**
     * Bare file name inside the app's database directory; when getDatabasePath(true, ...) returns
     * this name rather than a full path, SQLiteOpenHelper resolves it through the same directory,
     * so both forms name one file.
     */
    public static final String DATABASE_NAME = "easyworship";

    /**
     * getDatabasePath runs inside the super call, before any field is assigned, and it creates the
     * file (empty if new) before the helper ever opens it.
     */
    public Database(Global global, AppCompatActivity context, ProgressChangeListener progressChangeListener) {
        super(context, getDatabasePath(true, context), null, DATABASE_VERSION);
        this.progressChangeListener = progressChangeListener;

        this.context = context;

        this.global = global;
    }

    /**
     * Leaves progressChangeListener null, so a copy started through this instance reports neither
     * progress nor completion.
     */
    public Database(Global global, AppCompatActivity context) {
        super(context, getDatabasePath(true, context), null, DATABASE_VERSION);
        this.context = context;
        this.global = global;
    }

    /**
     * Returns the absolute File with no size check; used wherever the file itself is opened,
     * measured, deleted or written.
     */
    private static File getDatabasePath(Context context){
        return new File(getDatabasePath(false, context));
    }

    /**
     * Creates the file when it is missing, so on first run an empty file already exists before
     * SQLiteOpenHelper or checkDataBase look at it.
     */
    private static String getDatabasePath(boolean validateSize, Context context){
        File databasePath = context.getDatabasePath(DATABASE_NAME);

        // createNewFile returns false for an existing file and leaves it untouched; an IOException
        // is ignored and the path is still returned.
        try{
            databasePath.createNewFile();
        }catch (IOException ignored){}

        // With validateSize, a missing or short file yields only the bare name and a full-size
        // file yields the absolute path. Example: a fresh empty file has length 0, which is below
        // filesize, so DATABASE_NAME is returned.
        if(validateSize){
            if(!databasePath.exists()){
                return DATABASE_NAME;
            }

            if(databasePath.length() < filesize){
                return DATABASE_NAME;
            }
        }

        return databasePath.getAbsolutePath();
    }

    /**
     * Opens the file read-write and compares SQLite's stored user version with DATABASE_VERSION. A
     * missing or unopenable file, or any other exception, leaves the answer true, so callers treat
     * it as needing setup.
     */
    public boolean isDatabaseOutdated(){
        boolean isOutDated = true;

        try{
            SQLiteDatabase db = SQLiteDatabase.openDatabase(getDatabasePath(context).getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE);

            if(db.getVersion() == DATABASE_VERSION){
                isOutDated = false;
            }

            db.close();
        }catch (Exception e){}

        return isOutDated;
    }

    /**
     * Minimum length in bytes, 68819968 in total, for the file to count as fully copied;
     * copyDataBase also divides by it to get its progress percentage.
     */
    static final long filesize = 59200000 + 9619968;

    /**
     * Set up means two things: the file opens as an SQLite database, and it is at least filesize
     * bytes long.
     */
    public boolean hasBeenSetUp() {
        String url = getDatabasePath(context).getPath();

        // A file that does not open fails at once, before its length is read.
        boolean opensAsDatabase = checkDataBase();
        if (!opensAsDatabase) {
            return false;
        }

        File f = new File(url);
        long databaseLength = f.length();
        Log.d("xxxxxxxxxxxxxxx", databaseLength + "<<<bb>>>" + filesize + ">>" + opensAsDatabase + "<<<" + databaseLength);
        // Example: a file that opens but stops at 40000000 bytes is below filesize, so this
        // returns false and verifyDataBase copies the asset again.
        return databaseLength >= filesize;
    }

    /**
     * Re-copies the asset only when hasBeenSetUp fails; a file that opens and is at least filesize
     * long is left as it is.
     */
    void verifyDataBase() {

        if (!hasBeenSetUp()) {

            // The file is deleted first, and getReadableDatabase then creates a new empty database
            // through the helper; copyDataBase closes that handle and overwrites the file.
            clearOldDatabase();

            this.getReadableDatabase();
            try {

                copyDataBase();

            } catch (Exception e) {
                Log.d("xxxxxxxxxxxxx", e.toString());
                // A copy failure is raised as an Error, which is not an Exception, so the catch
                // blocks in setupDatabase do not stop it.
                throw new Error("Error copying database " + e.toString());
            }
        }

    }

    /**
     * Failures from both steps are ignored, except a failed copy of the asset, which throws an
     * Error.
     */
    public void setupDatabase() {
        try {

            createDataBase();

        } catch (IOException ioe) {

        }

        try {

            // Runs even when createDataBase threw an IOException; if opening fails, myDataBase
            // keeps whatever value it had before.
            openDataBase();

        } catch (SQLException | android.database.SQLException sqle) {

        }
    }

    /**
     * Increase the version when u edit assets
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this from getReadableDatabase when the file's stored version is
        // below DATABASE_VERSION. Example: a file stamped 19 opened with version 20 takes this
        // path.
        Log.d("xxxxxx", "updating db >> " + oldVersion + ">>" + newVersion);

        // onCreate has an empty body, so this call leaves the schema as it is.
        onCreate(db);

        if (newVersion > oldVersion) {

            // The file is deleted while the helper is opening it, and SetUpActivity is started
            // through the stored context.
            clearOldDatabase();

            context.startActivity(new Intent(context, SetUpActivity.class));

        }
    }

    /**
     * Deletes the file at its absolute path without checking the result; the length is read only
     * for the log line.
     */
    public void clearOldDatabase() {
        File f = new File(getDatabasePath(context).getPath());

        long databaseLength = f.length();

        Log.d("xxxxxxxxxxxxxxxx", "about to delete adbase of " + databaseLength);

        f.delete();

    }

    /**
     * Same check as checkDataBase: true only when the file opens read-only as SQLite.
     */
    public boolean databaseExists() {
        return checkDataBase();
    }

    /**
     * Copies the asset when the file does not open; otherwise defers to verifyDataBase, which
     * copies only when the file is shorter than filesize.
     */
    public void createDataBase() throws IOException {

        boolean dbExist = checkDataBase();

        if (dbExist) {
            Log.d("xxxxxxxxxxxxx", "db existing>>>" + dbExist + " about to be verified");

            verifyDataBase();

        } else {

            // By calling this method an empty database will be created into
            // the default system path

            // of your application so we are going to be able to overwrite

            // that database with our database.

            this.getReadableDatabase();

            try {

                copyDataBase();

            } catch (Exception e) {
                Log.d("xxxxxxxxxxxxx", e.toString());
                throw new Error("Error copying database " + e.toString());
            }

        }

    }

    /**
     * Opens the file read-only as a probe and closes it at once; any exception during opening
     * counts as the database not existing.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = getDatabasePath(context).getPath();

            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            // database does't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB == null ? false : true;
    }

    /**
     * Replaces the database file with the bundled asset. The helper's own handle is closed first
     * so the file can be deleted and rewritten. An exception is logged and passed on to the
     * caller.
     */
    private void copyDataBase() {

        // Open your local db as the input stream
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            if (db.isOpen()) {

                db.close();
            }

            // The asset is opened by file name; a missing asset throws here and is handled by the
            // catch below.
            myInput = context.getAssets().open("easyworship.sqlite");

            // Path to the just created empty db
            try {
                File file = getDatabasePath(context);
                // The result of delete is not checked; FileOutputStream creates or truncates the
                // file in either case.
                file.delete();
            } catch (Exception e) {

                Log.d("xxxxxxxxxxxxxxx", "exception>>>" + e.toString());

            }

            Log.d("xxxxxxxxxxxxxxx", "start>>>>>>>>>>" + getDatabasePath(context).length());

            myOutput = new FileOutputStream(getDatabasePath(context));

            // The asset is copied in 1024-byte chunks.
            byte[] buffer = new byte[1024];
            int length;
            long total = 0;
            // transfer bytes from the input file to the output file
            while ((length = myInput.read(buffer)) > 0) {

                myOutput.write(buffer, 0, length);

                // total grows by 1024 per read, whatever length was read. Example: after 673 reads
                // total is 689152, and 100 * 689152 / 68819968 is 1 in integer division, the first
                // whole percent reported.
                total = total + 1024;

                // Integer division truncates toward zero; the value is not capped, so it goes past
                // 100 when the asset is longer than filesize.
                long d = (100 * total) / filesize;
                int t = (int) d;

                if (progressChangeListener != null) {
                    progressChangeListener.onProgressChanged(t);
                }

            }

            // onComplete fires after the last chunk is written but before the stream is flushed
            // and closed and before the version is stamped.
            if (progressChangeListener != null) {
                progressChangeListener.onComplete();
            }
            // Close the streams
            myOutput.flush();

            myOutput.close();

            myInput.close();

            // Writes DATABASE_VERSION into the copied file, whatever version the asset carries, so
            // the next getReadableDatabase does not call onUpgrade and isDatabaseOutdated returns
            // false.
            updateVersionCode();

            // Global is flagged only after a copy that reached this point without an exception.
            global.setDbaseConfigged();

            Log.d("xxxxxxxxxxxxxxx", "final>>>" + total + ">>>>>>>" + getDatabasePath(context).length());
        } catch (Exception e) {
            Log.d("xxxxxxxxxxxxxxx", "exception>>>" + e.toString());
            e.printStackTrace();
            // Any failure is wrapped in RuntimeException; verifyDataBase and createDataBase turn
            // it into an Error.
            throw new RuntimeException(e);
        } finally {
            // Closes both streams on every path; errors while closing are ignored.
            try {
                if (myInput != null) myInput.close();
            } catch (IOException ignored) {
            }
            try {
                if (myOutput != null) myOutput.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Opens the file read-write and sets SQLite's user version to DATABASE_VERSION; a failure is
     * ignored and leaves whatever version the file had.
     */
    void updateVersionCode() {
        try {
            SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(getDatabasePath(context).getPath(),
                    null, SQLiteDatabase.OPEN_READWRITE);

            checkDB.setVersion(DATABASE_VERSION);

            checkDB.close();

        } catch (Exception e) {
            // database does't exist yet.
        }
    }

    /**
     * Keeps a read-only handle in myDataBase, which close releases.
     */
    public void openDataBase() throws SQLException {

        myDataBase = SQLiteDatabase.openDatabase(getDatabasePath(context).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {
        // The extra handle is closed before the helper closes its own.
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    /**
     * Creates no tables, so a database that the helper creates from an empty file stays without
     * any.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Wraps the trimmed text in a div of class small with 10pt font; a null argument throws on
     * trim.
     */
    String wrapHTML(String x) {

        final String res = "<div class='small' style='font-size: 10pt'>" + x.trim() + "</div>";

        return res;
    }


    /**
     * Non-internal types use ExternalBibleDatabase only when it reports a books list; otherwise
     * they fall through to the books table this file has for that type.
     */
    public Bible getBibleBooks(BibleType bibleType) {

        if (!bibleType.isInternal()) {
            Log.d("xxxxxxx", "bible ins external");
            ExternalBibleDatabase bdb = new ExternalBibleDatabase(global, context, bibleType.getName());
            Log.d("xxxxxxx", "bible ins external" + bdb.hasBooksList());
            if (bdb.hasBooksList()) {
                return bdb.getBibleBooks(bibleType);
            }
        }

        Log.d("xxxxxxx", "bible ins internal");

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        // Each row gives book_number in column 0 and short_name in column 1, and Book receives
        // them in the order (short_name, book_number).
        String query = "select book_number,short_name from " + getBooksTableName(bibleType);

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        final Bible bible = new Bible(bibleType);

        // Iterates getCount times with moveToNext, so an empty table gives a Bible with no books.
        for (int i = 0; i < cursor.getCount(); i++) {
            Book book = new Book(cursor.getString(1), cursor.getString(0));

            bible.addBook(book);

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return bible;
    }

    /**
     * Passes a drop statement for the type's books table to rawQuery, closes the returned cursor,
     * then records the deletion on the BibleType.
     */
    public void deleteTable(BibleType bt) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "drop table " + getBooksTableName(bt);

        db.rawQuery(query, null).close();

        bt.setHasBeenDeleted(bt, true);

    }

    /**
     * Reads a dash-separated link as book, chapter, then optional start and end verses. Example:
     * "Gen-3-5-9" gives book Gen, chapter 3, start 5 and end 9, while "Gen-3" keeps start 1 and
     * leaves end at Chapter's default. A link with no chapter field throws from all[1], which is
     * not caught.
     */
    public static Chapter createChapterFromLink(String quote) {

        System.out.println("biblelink?>>> " + quote);

        Chapter chapter = new Chapter();

        String[] all = Global.split(quote, "-");

        String bookName = all[0].trim();
        String chapterName = all[1];
        int start = 1;

        // A missing or non-numeric start field keeps start at 1.
        try {
            start = Integer.parseInt(all[2]);
        } catch (Exception e) {

        }

        // setEnd is called only when the fourth field parses as an integer.
        try {
            chapter.setEnd(Integer.parseInt(all[3]));
        } catch (Exception e) {
        }

        chapter.setId(chapterName);
        chapter.setBook(bookName);
        chapter.setStart(start);

        return chapter;
    }

    /**
     * Returns every verse of the chapter, numbered and formatted.
     */
    public Chapter getQuotation(String bibleLink, BibleType bibleType) {
        return getQuotation(bibleLink, bibleType, false);
    }

    /**
     * With selected true only the bold verses, those from start to end, are kept.
     */
    public Chapter getQuotation(String bibleLink, BibleType bibleType, boolean selected) {
        return getQuotation(bibleLink, bibleType, selected, false);
    }

    public Chapter getQuotation(String bibleLink, BibleType bibleType, boolean selected, boolean noFormat) {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Chapter quotation = createChapterFromLink(bibleLink);

        // getBookId resolves short forms and near matches; it is called again below to build the
        // query arguments.
        quotation.setBookId(getBookId(quotation.getBook()));

        // External Bibles parse the link themselves, and the chapter built above is not used on
        // that path.
        if (!bibleType.isInternal()) {
            ExternalBibleDatabase bdb = new ExternalBibleDatabase(global, context, bibleType.getName());
            return bdb.getQuotation(bibleLink, bibleType, selected, noFormat);
        }

        String[] args = new String[]{getBookId(quotation.getBook()), String.valueOf(quotation.getId())};

        // Used only when the version table is nkjv_verses itself, whose quote_verse and quote
        // columns are read as columns 2 and 3.
        String query = "select verse,text,quote_verse,quote from " + getCurrentBibleVersion(bibleType) +
                " where book_number = ? and chapter = ?";

        // Any other version table is joined to nkjv_verses on book, chapter and verse so each
        // verse still gets quote_verse and quote; as an inner join, a verse with no nkjv_verses
        // row is left out.
        if (!getCurrentBibleVersion(bibleType).equalsIgnoreCase("nkjv_verses")) {

            query = "select " + getCurrentBibleVersion(bibleType) + ".verse," + getCurrentBibleVersion(bibleType) + ".text" +
                    ",quote_verse,quote" +
                    " from " + getCurrentBibleVersion(bibleType) +
                    " join nkjv_verses on nkjv_verses.book_number = " + getCurrentBibleVersion(bibleType) + ".book_number" +
                    " and nkjv_verses.chapter = " + getCurrentBibleVersion(bibleType) + ".chapter" +
                    " and nkjv_verses.verse = " + getCurrentBibleVersion(bibleType) + ".verse" +
                    " where " + getCurrentBibleVersion(bibleType) + ".book_number = ?" +
                    " and " + getCurrentBibleVersion(bibleType) + ".chapter = ?";
        }

        System.out.println(query);

        Cursor cursor = sqLiteDatabase.rawQuery(query, args);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {

            // num is the verse number wrapped in bold orange font tags.
            String num = formatBoldAndPaint(cursor.getString(0));

            boolean selectedHere = false;

            String txt = num + ". " + cursor.getString(1);

            // noFormat drops the number prefix, but the bold marking below still applies.
            if (noFormat) {
                txt = cursor.getString(1);
            }

            // The verse column must parse as an integer, or the call throws.
            int inserter = Integer.parseInt(cursor.getString(0));

            // A verse is bold when it equals start or lies in start..end inclusive. Example:
            // "Gen-3-5-9" bolds verses 5, 6, 7, 8 and 9 and leaves the rest plain.
            if (inserter == quotation.getStart()) {
                txt = "<b>" + txt + "</b>";

                selectedHere = true;

            } else {

                if (inserter >= quotation.getStart() && inserter <= quotation.getEnd()) {
                    txt = "<b>" + txt + "</b>";
                    selectedHere = true;

                } else {
                    txt = "" + txt;
                }
            }

            Verse verse = new Verse();

            verse.setId(cursor.getString(0));

            txt = formatJesus(txt);

            verse.setText(txt);

            // Missing or null quote columns throw on trim and are skipped, leaving that verse
            // without a comment.
            try {
                verse.setCommentVerse(cursor.getString(2).trim());
                verse.setComment(cursor.getString(3).trim());
            } catch (Exception e) {
            }

            verse.setUpHighLight(sqLiteDatabase, getBookId(quotation.getBook()), quotation.getId());

            // With selected only bold verses are added; without it every verse is added.
            if (selected && selectedHere) {
                quotation.addVerse(verse);
            }

            if (!selected) {
                quotation.addVerse(verse);
            }

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return quotation;
    }

    void closeCursor(Cursor cursor) {
        try {
            cursor.close();
        } finally {
            cursor.close();
        }
    }

    /**
     * Maps a few short forms to other short_name spellings, then looks up book_number in the books
     * table. The checks run in order on the already changed name. Example: "Phi" passes the "Phil"
     * check unchanged and becomes "Phil" at the later "Phi" check, while the input "Phil" becomes
     * "Phlm".
     */
    public String getBookId(String bname) {
        try {

            if (bname.equalsIgnoreCase("Ecc")) {
                bname = "Eccl";
            }

            if (bname.equalsIgnoreCase("Jud")) {
                bname = "Judg";
            }

            if (bname.equalsIgnoreCase("Joh")) {
                bname = "John";
            }

            if (bname.equalsIgnoreCase("Zac")) {
                bname = "Zech";
            }

            if (bname.equalsIgnoreCase("Act")) {
                bname = "Acts";
            }

            if (bname.equalsIgnoreCase("1The")) {
                bname = "1Ths";
            }

            if (bname.equalsIgnoreCase("2The")) {
                bname = "2Ths";
            }

            if (bname.equalsIgnoreCase("1Joh")) {
                bname = "1Jn";
            }

            if (bname.equalsIgnoreCase("2Joh")) {
                bname = "2Jn";
            }

            if (bname.equalsIgnoreCase("3Joh")) {
                bname = "3Jn";
            }

            if (bname.equalsIgnoreCase("Phil")) {
                bname = "Phlm";
            }

            if (bname.equalsIgnoreCase("Pro")) {
                bname = "Prov";
            }

            if (bname.equalsIgnoreCase("Eze")) {
                bname = "Ezek";
            }

            if (bname.equalsIgnoreCase("Est")) {
                bname = "Esth";
            }

            if (bname.equalsIgnoreCase("Amo")) {
                bname = "Am";
            }

            if (bname.equalsIgnoreCase("Psa")) {
                bname = "Ps";
            }

            if (bname.equalsIgnoreCase("Rut")) {
                bname = "Ruth";
            }

            if (bname.equalsIgnoreCase("Phi")) {
                bname = "Phil";
            }

            if (bname.equalsIgnoreCase("Jon")) {
                bname = "Jona";
            }

            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery("select book_number from books where short_name = ?", new String[]{bname});

            if (cursor != null) {
                cursor.moveToFirst();
            }

            // A name with no row goes to the nearest-match search, whose result is returned
            // instead of null.
            boolean found = cursor.getCount() > 0;

            String res = found ? cursor.getString(0) : null;

            closeCursor(cursor);

            if (!found) {
                return getNearestMatchForBookId(bname);
            }

            return res;

        } catch (Exception e) {

            // Any other failure lands here; a missing short_name takes the same fallback
            // above. The fallback receives the name after the remapping above, not
            // the caller's original.
            return getNearestMatchForBookId(bname);
        }
    }

    /**
     * Scans NKJV long names in table order and returns the book_number of the first name that
     * isCloseMatch accepts, or "0" when none matches or the matched name has no row.
     */
    public String getNearestMatchForBookId(String bname) {

        ArrayList<String> allBooks = getBibleBooksAsArray(BibleType.NKJV);

        for (String name : allBooks) {

            if (isCloseMatch(bname, name)) {
                Cursor cursor = this.getReadableDatabase().rawQuery("select book_number from " +
                        getBooksTableName(BibleType.NKJV) + " where long_name = ?", new String[]{name});
                String res = cursor.moveToFirst() ? cursor.getString(0) : "0";
                closeCursor(cursor);
                return res;
            }
        }

        return "0";
    }

    /**
     * Lowercases and trims both, then checks that the longer contains the shorter; equal lengths
     * reduce to equality. Example: "gen" and "Genesis" match because "genesis" contains "gen", so
     * a short fragment matches the first long name containing it.
     */
    boolean isCloseMatch(String source, String target) {

        source = source.toLowerCase().trim();

        target = target.toLowerCase().trim();

        String longestWord = getLongerWord(source, target, source);

        //get longer match

        return longestWord.contains(getShorterWord(source, target, target));

    }

    /**
     * Returns the shorter of a and b, or c when their lengths are equal.
     */
    String getShorterWord(String a, String b, String c) {

        if (a.length() == b.length()) {
            return c;
        }

        if (a.length() < b.length()) {
            return a;
        }

        return b;
    }

    /**
     * Returns the longer of a and b, or c when their lengths are equal.
     */
    String getLongerWord(String a, String b, String c) {

        if (a.length() == b.length()) {
            return c;
        }

        if (a.length() > b.length()) {
            return a;
        }

        return b;

    }

    private String getBooksTableName(BibleType bibleType) {
        return BibleType.getBooksTableName(bibleType);
    }

    /**
     * Uses the Bible type held in Global.currentBibleType.
     */
    private String getCurrentBibleVersion() {
        return getCurrentBibleVersion(Global.currentBibleType);
    }

    /**
     * Long names of the type's books table, in the order the query returns them.
     */
    public ArrayList<String> getBibleBooksAsArray(BibleType bibleType) {

        String books_ = getBooksTableName(bibleType);

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select long_name from " + books_, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<String> books = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            books.add(cursor.getString(0));
            cursor.moveToNext();
        }
        closeCursor(cursor);

        return books;
    }

    /**
     * Always reads the KJV books table; an unknown long name gives no row, and getString then
     * throws.
     */
    public String getBibleBooksShortName(String largeName) {

        String books_ = getBooksTableName(BibleType.KJV);

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select short_name from " + books_ + " where long_name = ?", new String[]{largeName});

        String book;

        if (cursor != null) {
            cursor.moveToFirst();

            book = cursor.getString(0);

        } else {

            book = "";
        }

        closeCursor(cursor);

        return book;
    }


    /**
     * Starts a query on the internal books table, then swaps it for ExternalBibleDatabase's book
     * cursor when the type is external and has a books list. Any exception returns the list as
     * built so far, which may be empty.
     */
    public ArrayList<BibleSelection> getAllBibleBooksAsArray(BibleType bibleType) {

        ArrayList<BibleSelection> books = new ArrayList<>();

        try {
            final String books_ = getBooksTableName(bibleType);

            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            String query = "select long_name from " + books_;

            Cursor cursor = sqLiteDatabase.rawQuery(query, null);

            if (!bibleType.isInternal()) {
                Log.d("xxxxxxx", "bible ins external");
                ExternalBibleDatabase bdb = new ExternalBibleDatabase(global, context, bibleType.getName());
                Log.d("xxxxxxx", "bible ins external" + bdb.hasBooksList());
                if (bdb.hasBooksList()) {
                    closeCursor(cursor);
                    cursor = bdb.getBookCursor();
                }
            }

            if (cursor != null) {
                cursor.moveToFirst();
            }

            for (int i = 0; i < cursor.getCount(); i++) {

                books.add(new BibleSelection(cursor.getString(0)));

                cursor.moveToNext();
            }

            closeCursor(cursor);
        } catch (Exception e) {

        }

        return books;
    }

    /**
     * Chapter numbers always come from kjv_verses, whatever Bible is being read; distinct turns
     * one row per verse into one row per chapter.
     */
    public ArrayList<String> getChapterNumbers(Book book) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select distinct chapter from kjv_verses " +
                "where book_number = ?", new String[]{String.valueOf(book.getId())});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<String> chapters = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            chapters.add(cursor.getString(0));
            cursor.moveToNext();
        }
        closeCursor(cursor);

        return chapters;
    }

    /**
     * Same chapter list as getChapterNumbers, each wrapped as a BibleSelection.
     */
    public ArrayList<BibleSelection> getAllChapterNumbers(Book book) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select distinct chapter from kjv_verses " +
                "where book_number = ?", new String[]{String.valueOf(book.getId())});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<BibleSelection> chapters = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            chapters.add(new BibleSelection(cursor.getString(0)));

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return chapters;
    }

    /**
     * Verse numbers always come from kjv_verses, for the given book id and chapter.
     */
    public ArrayList<String> getVerses(Book book, String chapterNo) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select distinct verse from kjv_verses " +
                "where book_number = ? and chapter = ?", new String[]{String.valueOf(book.getId()), chapterNo});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<String> verses = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            verses.add(cursor.getString(0));
            cursor.moveToNext();
        }
        closeCursor(cursor);

        return verses;
    }

    /**
     * Same verse list as getVerses, each wrapped as a BibleSelection.
     */
    public ArrayList<BibleSelection> getAllVerses(Book book, String chapterNo) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select distinct verse from kjv_verses " +
                "where book_number = ? and chapter = ?", new String[]{String.valueOf(book.getId()), chapterNo});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<BibleSelection> verses = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            verses.add(new BibleSelection(cursor.getString(0)));
            cursor.moveToNext();
        }
        closeCursor(cursor);

        return verses;
    }

    /**
     * Adds one highlights row per book, chapter and verse; an existing row with the same three
     * values makes the call do nothing.
     */
    public void saveHighLight(String book, String chapter, String verse) {
        Log.d("xxxxxxx", "highlighting with " + book + ">>" + chapter + ">>" + verse);

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues values = new ContentValues();

        // insert

        Cursor cursor = db.rawQuery("select id from highlights where book = ? and chapter = ? and verse = ?", new String[]{book, chapter, verse});

        if (cursor != null && cursor.getCount() > 0) {
            //nothing has to be done
            closeCursor(cursor);
            return;
        }

        closeCursor(cursor);

        values.put("book", book);
        values.put("chapter", chapter);
        values.put("verse", verse);

        db.insert("highlights", null, values);

        // Closes the helper's shared handle; the next getReadableDatabase call opens it again.
        db.close();
    }

    /**
     * Deletes every matching row, whatever its backedup value.
     */
    public void removeHighLight(String book, String chapter, String verse) {

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("delete from highlights where verse = ? and chapter = ? and book = ?", new Object[]{verse, chapter, book});

    }

    /**
     * Deletes only rows whose backedup is the empty string; rows set to 'true' by
     * markHighlightsAsUploaded stay, and in SQL a NULL never equals '', so rows with NULL stay
     * too.
     */
    public void deleteAllHighlights() {

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("delete from highlights where backedup = ''");
    }

    /**
     * Same rule as deleteAllHighlights: only comment rows with backedup equal to the empty string
     * are removed.
     */
    public void deleteAllVerseComments() {
        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("delete from bible_comments where backedup = ''");
    }

    /**
     * Marks every comment row, so deleteAllVerseComments then removes none of them.
     */
    public void markCommentsAsUploaded() {

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("update bible_comments set backedup = 'true'");

    }

    /**
     * Marks every highlight row, so deleteAllHighlights then removes none of them.
     */
    public void markHighlightsAsUploaded() {

        SQLiteDatabase db = this.getReadableDatabase();

        db.execSQL("update highlights set backedup = 'true'");

    }

    /**
     * Replaces rather than adds: any earlier comment on the same verse is deleted before the new
     * row goes in, which keeps one comment per verse.
     */
    public void addCommentToVerse(String book, String chapter, String verse, String comment) {
        SQLiteDatabase db = this.getReadableDatabase();

        Log.d("xxxxxxx", "highlighting with " + book + ">>" + chapter + ">>" + verse + ">>" + comment);

        ContentValues values = new ContentValues();

        // insert

        Cursor cursor = db.rawQuery("select id from bible_comments where book = ? and chapter = ? and verse = ?", new String[]{book, chapter, verse});

        if (cursor != null && cursor.getCount() > 0) {

            db.execSQL("delete from bible_comments where verse = ? and chapter = ? and book = ?", new Object[]{verse, chapter, book});
        }

        closeCursor(cursor);

        values.put("book", book);
        values.put("chapter", chapter);
        values.put("verse", verse);
        values.put("comment", comment);

        db.insert("bible_comments", null, values);

        db.close();

    }

    /**
     * Deletes the verse's comment rows only after the select finds at least one.
     */
    public void deleteComment(String book, String chapter, String verse) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select id from bible_comments where book = ? and chapter = ? and verse = ?", new String[]{book, chapter, verse});

        if (cursor != null && cursor.getCount() > 0) {

            db.execSQL("delete from bible_comments where verse = ? and chapter = ? and book = ?", new Object[]{verse, chapter, book});
        }

        closeCursor(cursor);

    }

    /**
     * Reads one verse's raw text from the type's verse table; with no matching row getString
     * throws.
     */
    public String getVerse(BibleType bibleType, String book, String chapter, String verse) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select text from " + getCurrentBibleVersion(bibleType) +
                " where book_number = ? and chapter = ? and verse = ?", new String[]{book, chapter, verse});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        String res = cursor.getString(0);

        closeCursor(cursor);

        return res;
    }

    /**
     * External types delegate with the inserter; internal ones run the same nkjv_verses join as
     * getQuotation.
     */
    public Chapter getChapter(Book book, String chapterNo, int inserter, OnActionCompleteListener listener, BibleType bibleType) {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        if (!bibleType.isInternal()) {
            ExternalBibleDatabase bdb = new ExternalBibleDatabase(global, context, bibleType.getName());
            return bdb.getChapter(book, chapterNo, inserter);
        }

        String[] args = new String[]{String.valueOf(book.getId()), chapterNo};

        String query = "select verse,text,quote_verse,quote from " + getCurrentBibleVersion(bibleType) +
                " where book_number = ? and chapter = ?";

        if (!getCurrentBibleVersion(bibleType).equals("nkjv_verses")) {

            query = "select " + getCurrentBibleVersion(bibleType) + ".verse," + getCurrentBibleVersion(bibleType) + ".text" +
                    ",quote_verse,quote" +
                    " from " + getCurrentBibleVersion(bibleType) +
                    " join nkjv_verses on nkjv_verses.book_number = " + getCurrentBibleVersion(bibleType) + ".book_number" +
                    " and nkjv_verses.chapter = " + getCurrentBibleVersion(bibleType) + ".chapter" +
                    " and nkjv_verses.verse = " + getCurrentBibleVersion(bibleType) + ".verse" +
                    " where " + getCurrentBibleVersion(bibleType) + ".book_number = ?" +
                    " and " + getCurrentBibleVersion(bibleType) + ".chapter = ?";
        }

        Cursor cursor = sqLiteDatabase.rawQuery(query, args);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        Chapter chapter = new Chapter();

        chapter.setBook(book.getFullName());
        chapter.setBookId(book.getId());

        chapter.setId(chapterNo);

        Verse verse;

        for (int i = 0; i < cursor.getCount(); i++) {

            verse = new Verse();

            if (i % 10 == 0) {
                Verse advert = new Verse();
                advert.setId("-99");
            }

            verse.setId(cursor.getString(0));

            String txt = cursor.getString(1);

            /*
             * Formatting to bold
             */
            if (inserter != 0) {

                // inserter is a 1-based row position, not a verse number, and 0 bolds nothing.
                // Example: inserter 3 bolds the third row returned, which is verse 3 only when
                // numbering starts at 1 with no gaps.
                if (i + 1 == inserter) {
                    txt = "<b>" + txt + "</b>";
                }
            }

            verse.setText(txt);

            try {
                verse.setCommentVerse(cursor.getString(2).trim());
                verse.setComment(cursor.getString(3).trim());
            } catch (Exception e) {

            }

            // Jesus spans are coloured after the bold tags are added, so both kinds of markup end
            // up in the stored text.
            verse.setText(formatJesus(verse.getText()));

            verse.setUpHighLight(sqLiteDatabase, book.getId(), chapterNo);

            chapter.addVerse(verse);
            cursor.moveToNext();
        }

        // The listener receives the finished chapter before the cursor is closed; any exception it
        // throws, including one from a null listener, is swallowed.
        try {
            listener.onComplete(chapter);
        } catch (Exception e) {
        }

        closeCursor(cursor);

        return chapter;
    }

    /**
     * One paragraph per verse with a number prefix; there is no external delegation, no painting
     * and no formatJesus, so <J>, <S> and <m> tags stay in the output.
     */
    public String getChapterAsHTML(BibleType bibleType, Book book, String chapterNo) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select verse,text from " + getCurrentBibleVersion(bibleType) +
                " where book_number = ? and chapter = ?", new String[]{String.valueOf(book.getId()), chapterNo});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        String chapter = "";

        for (int i = 0; i < cursor.getCount(); i++) {

            chapter = chapter + "<p>" + cursor.getString(0) + ". " + cursor.getString(1) + "</p>";

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return chapter;
    }

    /**
     * External types delegate; internally each verse gets a painted number and ends with a newline
     * and <br>, and formatJesus runs once over the whole chapter.
     */
    public String getChapterAsText(BibleType bibleType, Book book, String chapterNo) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        if (!bibleType.isInternal()) {
            ExternalBibleDatabase bdb = new ExternalBibleDatabase(global, context, bibleType.getName());
            return bdb.getChapterAsText(bibleType, book, chapterNo);
        }

        Cursor cursor = sqLiteDatabase.rawQuery("select verse,text from " + getCurrentBibleVersion(bibleType) +
                " where book_number = ? and chapter = ?", new String[]{String.valueOf(book.getId()), chapterNo});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        String chapter = "";

        for (int i = 0; i < cursor.getCount(); i++) {

            chapter += formatBoldAndPaint(cursor.getString(0)) + ". " + cursor.getString(1) + "\n<br>";

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return formatJesus(chapter);
    }

    private String getCurrentBibleVersion(BibleType bibleType) {
        return BibleType.getCurrentBibleVersion(bibleType);
    }

    /*
     * Removes <S>...</S> and <m>...</m> tags together with their contents.
     */
    public static String clean(String val) {

        val = removeString(val, "S");

        val = removeString(val, "m");

        return val;
    }

    /**
     * Splits on the opening tag, and each piece holding the closing tag keeps only what follows
     * it. Example with tag S: "a<S>12</S>b" splits into "a" and "12</S>b", giving "ab". Text
     * before the first opening tag is always kept.
     */
    private static String removeString(String val, String tag) {
        String[] former = Global.split(val, "<" + tag + ">");

        val = "";

        for (String p : former) {
            if (p.contains("</" + tag + ">")) {
                String[] newu = Global.split(p, "</" + tag + ">");
                val = val + newu[1];
            } else {
                val = val + p;
            }
        }

        return val;
    }

    /**
     * Orange font around the text, passed through clean.
     */
    private static String formatAndPaint(String num) {
        return clean("<font color='#dd4f05'>" + num + "</font>");
    }

    /**
     * A null text gives ""; <J> spans become dark red font spans, and S and m spans are then
     * removed.
     */
    public static String formatJesus(String txt) {

        if (txt == null) {
            return "";
        }

        txt = txt.replace("<J>", "<font color='#990000'>");

        txt = txt.replace("</J>", "</font>");

        return clean(txt);
    }

    /**
     * Bold orange wrapper around txt, passed through clean.
     */
    public static String formatBoldAndPaint(String txt) {
        return clean("<font color='#dd4f05'><b>" + txt + "</b></font>");
    }

    /**
     * Highlights quote in txt as given, in upper case, in lower case and with its first letter
     * capitalised, each by a separate replace on the text as already changed.
     */
    public String formatBoldAndPaint(String quote, String txt) {

        txt = txt.replace(quote, "<font color='#dd4f05'><b>" + quote + "</b></font>");

        txt = txt.replace(quote.toUpperCase(), "<font color='#dd4f05'><b>" + quote.toUpperCase() + "</b></font>");

        txt = txt.replace(quote.toLowerCase(), "<font color='#dd4f05'><b>" + quote.toLowerCase() + "</b></font>");

        txt = txt.replace(toSentenseCase(quote), "<font color='#dd4f05'><b>" + toSentenseCase(quote) + "</b></font>");

        return txt;
    }

    /**
     * Capitalises only the first character and leaves the rest as given; an empty quote throws at
     * charAt(0).
     */
    private String toSentenseCase(String quote) {
        String quta = String.valueOf(quote.charAt(0)).toUpperCase();

        quta = quta + quote.substring(1, quote.length());

        return quta;
    }

    /**
     * Hymnal type "-1"; only the prepared text is returned.
     */
    public String getHymn(String number) {
        return getHymn(number, "-1").getHymn();
    }

    /**
     * Gets a hymn, translations included.
     * <p>
     * if hymnType is -1 means this is sda hymnal
     * else it means user has downloaded this
     */
    public Hymn getHymn(String number, String hymnType) {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Hymn hymn = new Hymn();

        if (hymnType.equalsIgnoreCase("-1")) {

            //get hymn then return

            try {

                // c1text starts with the title and two more characters, which substring cuts off.
                // Example: a title "X" stored as "X\n\nverse" leaves "verse", matching the way
                // editHymn writes the column.
                Cursor cursor = sqLiteDatabase.rawQuery("select c1text,c0_id,c2hymn_num from Hymns_content where c2hymn_num = ?", new String[]{number});

                if (cursor != null) {
                    cursor.moveToFirst();
                }

                String title = getHymnTitle(number);

                String hymnText = cursor.getString(0);

                hymnText = hymnText.substring(title.length() + 2, hymnText.length());

                // The placeholder hymn_key_note is replaced with "Key " followed by the row's key
                // value.
                hymnText = hymnText.replace("hymn_key_note", "Key " + getHymnKey(number));

                // Digits become bracketed markers first and are painted in a second pass, because
                // the paint markup contains '#dd4f05', whose 4 and 5 the later single-digit
                // replaces would otherwise hit again. Every digit from 1 to 7 in the text is
                // marked.
                hymnText = hymnText.replace("1", "[1]");
                hymnText = hymnText.replace("2", "[2]");
                hymnText = hymnText.replace("3", "[3]");
                hymnText = hymnText.replace("4", "[4]");
                hymnText = hymnText.replace("5", "[5]");
                hymnText = hymnText.replace("6", "[6]");
                hymnText = hymnText.replace("7", "[7]");

                hymnText = hymnText.replace("[1]", formatAndPaint("1"));
                hymnText = hymnText.replace("[2]", formatAndPaint("2"));
                hymnText = hymnText.replace("[3]", formatAndPaint("3"));
                hymnText = hymnText.replace("[4]", formatAndPaint("4"));
                hymnText = hymnText.replace("[5]", formatAndPaint("5"));
                hymnText = hymnText.replace("[6]", formatAndPaint("6"));
                hymnText = hymnText.replace("[7]", formatAndPaint("7"));

                hymnText = hymnText.replace("CHORUS:", formatAndPaint("CHORUS:"));

                hymn.setHymn(hymnText);

                hymn.setId(cursor.getString(1));
                hymn.setHymnNumber(cursor.getString(2));
                hymn.setName(title);

                closeCursor(cursor);

            } catch (Exception e) {

            }

            // Any failure, such as no row for the number, returns the Hymn with only the fields
            // set before the failure.
            return hymn;

        }

        //get downloaded hymn and return it!!

        return getDownloadedHymn(number, hymnType);
    }

    /**
     * Reads one downloaded hymn by translation_id and hymn_number; any failure yields a new empty
     * Hymn.
     */
    private Hymn getDownloadedHymn(String number, String translation_id) {

        try {
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery("select hymn_text,id,hymn_number from hymn_translation_data where translation_id = ?" +
                    " and hymn_number = ?", new String[]{translation_id, number});

            if (cursor != null) {
                cursor.moveToFirst();
            }

            Hymn hymn = new Hymn();

            hymn.setHymn(cursor.getString(0));

            hymn.setId(cursor.getString(1));

            hymn.setHymnNumber(cursor.getString(2));

            closeCursor(cursor);

            return hymn;

        } catch (Exception e) {
        }

        return new Hymn();
    }

    /**
     * Returns "" when there is no row for the number.
     */
    public String getHymnTitle(String number) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select c3title from Hymns_content where c2hymn_num = ?", new String[]{number});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        String res = "";

        try {
            res = cursor.getString(0);
            closeCursor(cursor);
        } catch (Exception e) {
        }

        return res;
    }

    /**
     * The docid range is inclusive at both ends, and both bounds are written into the SQL as
     * integers.
     */
    public ArrayList<Hymn> getHymnTitles(int start, int ent) {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select docid,c3title from Hymns_content where docid >= " + start +
                " and docid <= " + ent + ";", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<Hymn> hymns = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            hymns.add(new Hymn(cursor.getString(0), cursor.getString(1)));

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return hymns;
    }

    public String getTrimmedTitle(String hymnNo) {
        return getTrimmedTitle(hymnNo, "-1");
    }

    /**
     * Only type "-1" has titles here; other types return "". Example: "Title A - Words" returns
     * "Words", and a title with no dash is returned whole.
     */
    public String getTrimmedTitle(String hymnNo, String hymntype) {

        if (hymntype.equalsIgnoreCase("-1")) {

            String titl = getHymnTitle(hymnNo);

            try {
                String[] all = Global.split(titl, "-");
                titl = all[1].trim();
            } catch (Exception e) {

            }

            return titl;
        }

        return "";
    }

    /**
     * The key of one hymnal row; no row makes getString throw.
     */
    public String getHymnKey(String number) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select key from Hymns_content where c2hymn_num = ?", new String[]{number});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        String res = cursor.getString(0);

        closeCursor(cursor);

        return res;
    }

    /**
     * Inserts a Hymns_content row using hymnNo for docid, c0_id and c2hymn_num, with an empty key,
     * then closes the shared handle.
     */
    public void addScripture(String hymnNo, String chorus, String title) {
        SQLiteDatabase db = this.getReadableDatabase();

        // insert
        ContentValues values = new ContentValues();

        values.put("docid", hymnNo);
        values.put("c0_id", hymnNo);
        values.put("c1text", chorus);
        values.put("c2hymn_num", hymnNo);
        values.put("c3title", title);
        values.put("key", "");

        db.insert("Hymns_content", null, values);

        db.close();
    }

    /**
     * Books with chapter counts for Global.currentBibleType; a type-specific books table gets
     * chapter_count by a join to the shared books table on id.
     */
    public ArrayList<Book> getBook_CountMap() {

        ArrayList<Book> res = new ArrayList<>();

        String books_ = getBooksTableName(Global.currentBibleType);

        String majorQuery = "select " + books_ + ".book_number, " +
                books_ + ".short_name, chapter_count " +
                "from " + books_ + " join books on books.id = " + books_ + ".id";

        // The shared books table has chapter_count itself, so it needs no join.
        if (books_.equalsIgnoreCase("books")) {
            majorQuery = "select book_number, short_name, chapter_count " +
                    "from " + books_;
        }

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(majorQuery, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {

            Book book = new Book(cursor.getString(1), cursor.getString(0));

            book.setChapterCount(cursor.getInt(2));

            res.add(book);

            cursor.moveToNext();
        }

        if (cursor != null) {
            cursor.close();
        }

        return res;
    }

    /**
     * Looks up the book's chapter_count, then reads the egw rows for a computed chapter_id.
     * Example: a book with 50 chapters and chapterNo "3" gives chapter_id 52.
     */
    public Chapter getEGChapterCommentary(Book book, String chapterNo, Activity activity) {

        String query = "select chapter_count from books where book_number = ?";

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(book.getId())});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        int bookChapterCount = Integer.parseInt(cursor.getString(0));

        closeCursor(cursor);

        int tChapterNo = Integer.parseInt(chapterNo);

        // egw chapter ids are offset by the book's chapter count
        String finalChapter = String.valueOf((bookChapterCount - 1) + tChapterNo);

        query = "select quote from egw where chapter_id = ?";

        Cursor c = sqLiteDatabase.rawQuery(query, new String[]{finalChapter});

        if (c != null) {
            c.moveToFirst();
        }

        Chapter chapter = new Chapter();

        Verse v;
        // Each row becomes a verse numbered from 1 in row order, with its text passed through
        // SetUpActivity.undoFormat.
        for (int i = 0; i < c.getCount(); i++) {
            try {
                v = new Verse();

                v.setId(String.valueOf(i + 1));

                v.setText(SetUpActivity.undoFormat(c.getString(0)));

                chapter.addVerse(v);

                c.moveToNext();
            } catch (Exception e) {
                // A failing row shows its exception in a toast on the UI thread, and the loop goes
                // on.
                activity.runOnUiThread(() -> Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show());
            }
        }

        closeCursor(c);

        return chapter;
    }

    private String escapeString(String word) {

        String nw = word.replaceAll("'", "\\'");

        return replaceAll('\'', "''", nw);
    }

    /**
     * Replaces each occurrence of one character with a string. Example: old '\'', nw "''" and str
     * "it's" give "it''s".
     */
    public static String replaceAll(char old, String nw, String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == old)
                sb.append(nw);
            else
                sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    /**
     * This method searches the app db and downloaded translations
     */
    public ArrayList<Hymn> findHymn(String word, String limit, String hymnType) {
        Log.d("ssssssssssss", "query is " + word);

        ArrayList<Hymn> hymns = new ArrayList<>();

        // Type "-1" searches the c1text of Hymns_content; limit is bound as a parameter string.
        if (hymnType.equalsIgnoreCase("-1")) {

            //search sda hymnal

            String query = "select docid,c3title from Hymns_content where c1text like ? limit ?";

            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{"%" + word + "%", limit});

            if (cursor != null) {
                cursor.moveToFirst();
            }

            for (int i = 0; i < cursor.getCount(); i++) {

                String title = cursor.getString(1);

                title = formatTitle(title);

                hymns.add(new Hymn(cursor.getString(0), title));

                cursor.moveToNext();
            }

            closeCursor(cursor);

        } else {
            //search downloaded book

            hymns.addAll(findInDownloadedHymns(word, limit, hymnType));

        }

        return hymns;
    }

    /**
     * Keeps the part after the first dash, trimmed; a title with no dash is returned unchanged.
     */
    String formatTitle(String title) {
        try {
            String[] p = Global.split(title, "-");
            title = p[1].trim();
        } catch (Exception e) {

        }

        return title;
    }

    /**
     * Matches only within one translation; each result's title is a short preview of the hymn
     * text.
     */
    public ArrayList<Hymn> findInDownloadedHymns(String word, String limit, String hymnType) {

        String query = "select hymn_number,translation_id,hymn_text from hymn_translation_data where translation_id = ? and hymn_text like ? limit ?";

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{hymnType, "%" + word + "%", limit});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<Hymn> hymns = new ArrayList<>();
        Hymn hymn;

        for (int i = 0; i < cursor.getCount(); i++) {

            hymn = new Hymn(cursor.getString(0), getHymnPreview(cursor.getString(2)));

            hymn.setHymnType(cursor.getString(1));

            hymns.add(hymn);

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return hymns;
    }

    /**
     * Takes at most the first 30 characters and trims them, then passes them through
     * ManagedActivity.fromHtml and returns its string form.
     */
    String getHymnPreview(String text) {

        int st = 30;

        text = text.substring(0, Math.min(st, text.length())).trim();

        return ManagedActivity.fromHtml(text).toString();
    }

    /**
     * Searches only Hymns_content; each Result is labelled "SDAH " plus the docid, shows the title
     * with the word highlighted and uses action type 2.
     */
    public ArrayList<Result> findHymn(String word) {

        String query = "select docid,c3title from Hymns_content where c1text like ?";

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{"%" + word + "%"});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<Result> results = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {

            Result result = new Result("SDAH " + cursor.getString(0), formatBoldAndPaint(word, cursor.getString(1)));

            result.setId(cursor.getString(0));

            result.setActionType(2);

            results.add(result);

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return results;
    }

    /**
     * pageNo is the row offset in "limit pageNo, 10", not a page index. Example: pageNo 20 returns
     * matches 21 to 30.
     */
    public ArrayList<Result> searchBible(String word, BibleType bibleType, int pageNo) {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select book_number,chapter,verse,text from " +
                getCurrentBibleVersion(bibleType) + " where text like ? limit " + pageNo + ", 10", new String[]{"%" + word + "%"});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        ArrayList<Result> results = new ArrayList<>();

        for (int i = 0; i < cursor.getCount(); i++) {
            // The reference is the book's short_name, a space, the chapter, a colon and the verse.
            String quote = getChapterFromNumber(cursor.getString(0), bibleType) + " " + cursor.getString(1) + ":" + cursor.getString(2);

            Result result = new Result(quote, formatBoldAndPaint(word, clean(cursor.getString(3))));

            result.setBook(getChapterFromNumber(cursor.getString(0), bibleType));

            result.setChapter(cursor.getString(1));

            result.setVerse(clean(cursor.getString(2)));

            results.add(result);

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return results;
    }

    /**
     * Returns the short_name for a book_number in the type's books table; an unknown number makes
     * getString throw.
     */
    private String getChapterFromNumber(String number, BibleType bibleTyp) {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        String books_ = getBooksTableName(bibleTyp);

        Cursor cursor = sqLiteDatabase.rawQuery("select short_name from " + books_ + " where book_number = ?", new String[]{number});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        String ref = cursor.getString(0);

        closeCursor(cursor);

        return ref;
    }

    /**
     * The long_name for a book_number in the books table of Global.currentBibleType.
     */
    public String getFullName(String book) {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        String books_ = getBooksTableName(Global.currentBibleType);

        Cursor cursor = sqLiteDatabase.rawQuery("select long_name from " + books_ + " where book_number = ?", new String[]{book});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        String res = cursor.getString(0);

        closeCursor(cursor);

        return res;
    }

    /**
     * moveToLast reads the last matching row when there are several; any failure returns "".
     */
    public String getComment(String id) {

        try {
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery("select text from study_comments where comment_id = ?", new String[]{id});

            if (cursor != null) {
                cursor.moveToLast();
            }

            String res = cursor.getString(0);

            closeCursor(cursor);

            return toTextareaText(res);

        } catch (Exception e) {

        }

        return "";
    }

    /**
     * Each newline becomes the entity text given in the call, and a single leading space is added.
     */
    public String toTextareaText(String txt) {
        System.out.println("comparing " + txt);

        String encoded = Global.replaceAllChars(txt, '\n', "&#13;&#10 ");

        System.out.println("comparing " + encoded);

        txt = " " + encoded;

        return txt;
    }

    /**
     * Removes any existing comment for the id first; blank text stops there, so saving an empty
     * comment deletes it.
     */
    public void saveComment(String id, String text) {
        SQLiteDatabase db = this.getReadableDatabase();

        // insert
        ContentValues values = new ContentValues();

        Cursor cursor = db.rawQuery("select text from study_comments where comment_id = ?", new String[]{id});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        if (cursor.getCount() > 0) {
            //info exists in db, delete it
            db.execSQL("delete from study_comments where comment_id = ?", new Object[]{id});

        }

        if (text.trim().length() < 1) {
            closeCursor(cursor);
            return;
        }

        closeCursor(cursor);

        values.put("comment_id", id);
        values.put("text", text);

        db.insert("study_comments", null, values);

        db.close();
    }

    /**
     * Always reads the shared books table, whatever Bible type is current.
     */
    public String getBookNameFromId(String number) {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.rawQuery("select short_name from books where book_number = ?", new String[]{number});

        if (cursor != null) {
            cursor.moveToFirst();
        }

        String ref = cursor.getString(0);

        closeCursor(cursor);

        return ref;
    }

    /**
     * Rows whose lookups fail are skipped; verse text always comes from KJV, whatever Bible the
     * highlight was made in.
     */
    public ArrayList<Verse> getHighlightedVerses() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        ArrayList<Verse> res = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("select id,chapter,book,verse from highlights", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {

            try {
                Verse v = new Verse();

                v.setId(cursor.getString(cursor.getColumnIndex("verse")));

                String book = cursor.getString(cursor.getColumnIndex("book"));
                String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
                String verse = cursor.getString(cursor.getColumnIndex("verse"));

                //get text and id

                v.setText(formatJesus(getVerse(BibleType.KJV, book, chapter, verse)));

                String verseTitle = getBookNameFromId(book) + " " + chapter + " : " + verse;

                v.setQuotation(verseTitle);

                v.setBookId(book);

                v.setChapterId(chapter);

                res.add(v);
            } catch (Exception e) {

            }

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return res;
    }

    /**
     * Same building as getHighlightedVerses plus the comment, but with no per-row catch, so any
     * failure ends the whole call.
     */
    public ArrayList<Verse> getBibleComments() {
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        ArrayList<Verse> res = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("select id,chapter,book,verse,comment from bible_comments", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        for (int i = 0; i < cursor.getCount(); i++) {

            Verse v = new Verse();

            v.setId(cursor.getString(cursor.getColumnIndex("verse")));

            String book = cursor.getString(cursor.getColumnIndex("book"));
            String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
            String verse = cursor.getString(cursor.getColumnIndex("verse"));
            String comment = cursor.getString(cursor.getColumnIndex("comment"));

            //get text and id

            v.setText(formatJesus(getVerse(BibleType.KJV, book, chapter, verse)));

            v.setComment(comment);

            String verseTitle = getBookNameFromId(book) + " " + chapter + " : " + verse;

            v.setQuotation(verseTitle);

            v.setBookId(book);

            v.setChapterId(chapter);

            res.add(v);

            cursor.moveToNext();
        }

        closeCursor(cursor);

        return res;
    }

    /**
     * Removes the translation record and all of its hymn rows; exceptions are only logged.
     */
    public void deleteTranslation(String translation_id) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            db.execSQL("delete from hymn_translations where translation_id = ?", new Object[]{translation_id});

            db.execSQL("delete from hymn_translation_data where translation_id = ?", new Object[]{translation_id});
        } catch (Exception e) {
            Log.d("xxxxxx", "dbase >>>" + e.toString());
            //ignore
        }
    }

    /**
     * count is stored for getHymnCount, and hasmidi is stored as the text form of the boolean.
     */
    public void addTranslation(Translation translation, int count) {

        try {

            SQLiteDatabase db = this.getReadableDatabase();

            // insert
            ContentValues values = new ContentValues();

            values.put("name", translation.getName());
            values.put("translation_id", translation.getId());
            values.put("count", count);

            try {
                values.put("hasmidi", String.valueOf(translation.isHasMidi()));
            } catch (Exception e) {
            }

            db.insert("hymn_translations", null, values);

            db.close();

        } catch (Exception e) {
            Log.d("xxxxxx", "dbase adder >>>" + e.toString());
        }
    }

    /**
     * hymn_number is filled from the hymn's id.
     */
    public void saveHymnTranslation(Translation translation, Hymn hymn) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // insert
            ContentValues values = new ContentValues();

            values.put("hymn_number", hymn.getId());

            values.put("hymn_title", hymn.getName());

            values.put("hymn_text", hymn.getHymn());

            values.put("translation_id", translation.getId());

            db.insert("hymn_translation_data", null, values);

            db.close();

        } catch (Exception e) {

            Log.d("xxxxxx", "dbase saver " + e.toString());

        }

    }

    /**
     * A hasmidi value that fails to convert leaves the Translation's default; any other failure
     * returns the list as built so far.
     */
    public ArrayList<Translation> getAllTranslations() {

        ArrayList<Translation> res = new ArrayList<>();

        try {
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery("select * from hymn_translations", null);

            if (cursor != null) {
                cursor.moveToFirst();
            }

            Translation translation;

            for (int i = 0; i < cursor.getCount(); i++) {

                translation = new Translation();

                translation.setName(cursor.getString(cursor.getColumnIndex("name")));

                translation.setId(cursor.getString(cursor.getColumnIndex("translation_id")));

                try {
                    translation.setHasMidi(Global.toBoolean(cursor.getString(cursor.getColumnIndex("hasmidi"))));
                } catch (Exception e) {
                }

                res.add(translation);

                cursor.moveToNext();
            }

            closeCursor(cursor);

        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Favourites from both tables: hymnal rows marked 'true', typed "-1", then translation rows
     * with a non-empty favorite, titled by at most 30 characters of their text and typed by their
     * translation_id.
     */
    public ArrayList<Hymn> getFavoriteHymns() {

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

        ArrayList<Hymn> res = new ArrayList<>();

        Cursor cursor = sqLiteDatabase.rawQuery("select * from Hymns_content where favorite = 'true'", null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        Hymn hymn;

        for (int i = 0; i < cursor.getCount(); i++) {

            String id = cursor.getString(cursor.getColumnIndex("c2hymn_num"));
            String name = cursor.getString(cursor.getColumnIndex("c3title"));

            hymn = new Hymn(id, name);

            hymn.setHymnType("-1");

            res.add(hymn);

            cursor.moveToNext();
        }

        closeCursor(cursor);

        Cursor c2 = sqLiteDatabase.rawQuery("select * from hymn_translation_data where favorite != ''", null);

        if (c2 != null) {
            c2.moveToFirst();
        }

        for (int i = 0; i < c2.getCount(); i++) {

            String id = c2.getString(c2.getColumnIndex("hymn_number"));
            String text = c2.getString(c2.getColumnIndex("hymn_text"));

            if (text.length() > 30) {
                text = text.substring(0, 30);
            }

            hymn = new Hymn(id, text);

            hymn.setHymnType(c2.getString(c2.getColumnIndex("translation_id")));

            res.add(hymn);

            c2.moveToNext();
        }

        closeCursor(c2);

        return res;
    }

    /**
     * Hymnal rows match on c2hymn_num; translation rows match on id, not on hymn_number.
     */
    public void removeFavoriteHymn(String number, String hymnType) {

        SQLiteDatabase db = this.getReadableDatabase();

        if (hymnType.equalsIgnoreCase("-1")) {

            db.execSQL("update Hymns_content set favorite = '' where c2hymn_num = ?", new Object[]{number});
        } else {
            db.execSQL("update hymn_translation_data set favorite = '' where id = ?", new Object[]{number});
        }


    }

    /**
     * Same matching as removeFavoriteHymn, writing 'true' instead of ''.
     */
    public void setHymnAsFavorite(String number, String hymnType) {

        SQLiteDatabase db = this.getReadableDatabase();

        if (hymnType.equalsIgnoreCase("-1")) {
            db.execSQL("update Hymns_content set favorite = 'true' where c2hymn_num = ?", new Object[]{number});
        } else {
            db.execSQL("update hymn_translation_data set favorite = 'true' where id = ?", new Object[]{number});
        }

    }

    /**
     * True for a favorite value that is neither null nor empty; no row or any other failure gives
     * false.
     */
    public boolean isFavorite(Hymn hymn, String hymnType) {

        boolean res = false;

        try {
            String id = hymn.getId();

            if (hymnType.equalsIgnoreCase("-1")) {

                SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

                Cursor cursor = sqLiteDatabase.rawQuery("select favorite from Hymns_content where c2hymn_num = ?", new String[]{id});

                if (cursor != null) {
                    cursor.moveToFirst();
                }

                res = cursor.getString(0) != null;

                res = res && !cursor.getString(0).equalsIgnoreCase("");

                closeCursor(cursor);

                return res;
            }

            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery("select favorite from hymn_translation_data where id = ?", new String[]{id});

            if (cursor != null) {
                cursor.moveToFirst();
            }

            res = cursor.getString(0) != null;

            res = res && !cursor.getString(0).equalsIgnoreCase("");

            closeCursor(cursor);

            return res;

        } catch (Exception e) {

        }

        return res;
    }

    /**
     * "-1" and any failure give "SDAH"; any other type gives the translation's stored name.
     */
    public String getHymnType(String hymnType) {

        try {
            if (hymnType.equalsIgnoreCase("-1")) {
                return "SDAH";
            }

            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            String res;

            Cursor cursor = sqLiteDatabase.rawQuery("select name from hymn_translations where translation_id = ?", new String[]{hymnType});

            if (cursor != null) {
                cursor.moveToFirst();
            }

            res = cursor.getString(0);

            closeCursor(cursor);

            return res;

        } catch (Exception e) {

        }

        return "SDAH";
    }

    /**
     * True when getHymn yields non-empty text for the number and type.
     */
    public boolean hasHymn(String id, String hymnType) {

        return getHymn(id, hymnType).getHymn().length() > 0;

    }

    /**
     * Type "-1" uses Global.TOTALHYMNCOUNT; otherwise the stored count is returned, or 10 when it
     * cannot be read or parsed.
     */
    public int getHymnCount(String hymnType) {

        if (hymnType.equalsIgnoreCase("-1")) {
            return Global.TOTALHYMNCOUNT;
        }

        try {
            SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();

            Cursor cursor = sqLiteDatabase.rawQuery("select count from hymn_translations where translation_id = ?", new String[]{hymnType});

            if (cursor != null) {
                cursor.moveToFirst();
            }

            int res = Integer.parseInt(cursor.getString(0));

            closeCursor(cursor);

            return res;

        } catch (Exception e) {

            Log.d("xxxxxx", e.toString());

        }

        return 10;
    }

    /**
     * position is used as the hymn number itself.
     */
    public String getHymnNumber(String hymnType, int position) {
        return getHymn(String.valueOf(position), hymnType).getHymnNumber();
    }

    public void editHymn(String hymnNum, String hymnType, String text) {
        SQLiteDatabase db = this.getReadableDatabase();

        if (hymnType.equalsIgnoreCase("-1")) {
            // getHymn cuts the title and two line breaks off the stored text, so they go before the edit.
            db.execSQL("update Hymns_content set c1text = ? where c2hymn_num = ?", new Object[]{getHymnTitle(hymnNum) + "\n\n" + text, hymnNum});
        } else {
            // Matches on hymn_number within the given downloaded translation only.
            db.execSQL("update hymn_translation_data set hymn_text = ? where hymn_number = ? and translation_id = ?", new Object[]{text, hymnNum, hymnType});
        }
    }

    /**
     * Splits on spaces: the first token is the book and the second the chapter, with verse fixed
     * at "1" and end at "-1". Example: "John 3" gives book John and chapter 3, while "1 John 3"
     * gives book "1" and chapter "John". Fewer than two tokens throws.
     */
    public static Quotation parseText(String text) {
        String[] strArr = Global.split(text, " ");

        Quotation q = new Quotation();

        q.setBook(strArr[0].trim());

        q.setChapter(strArr[1].trim());

        q.setVerse("1");

        q.setVerseEnd("-1");

        return q;
    }
}
