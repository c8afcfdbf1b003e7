/*
 * Activity that lets the user pick a Bible book, chapter and verse from three side-by-side lists
 * and hands the choice back through static fields on Global. A book tap stores the book in
 * Global.tempCurrentBook, reloads its chapters and loads the verses of chapter 1. A chapter tap
 * stores Global.tempCurrentChapter, reloads its verses and shows the "open" menu item. A verse
 * tap, or that menu item, copies the temporary book and chapter into Global.currentBook and
 * Global.currentChapter, saves them, and finishes with result code 1. Back and home finish without
 * a result and set Global.isBibleChooserDismissed.
 */
package com.norvivia.app.aquamou.Bible;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

import java.io.File;
import java.util.ArrayList;

public class ChapterChooser extends ManagedActivity {
    private static final String KWS_SEARCH = "wakeup";
    private static final String FORECAST_SEARCH = "forecast";
    private static final String DIGITS_SEARCH = "digits";
    private static final String PHONE_SEARCH = "phones";
    private static final String MENU_SEARCH = "menu";
    public static int stage = 1;
    static MediaPlayer mp = new MediaPlayer();
    private String acousticModel;
    private File assetDir;
    private String dictionary;
    private String easterEgg;
    private String lang_value;
    private String wordlist;
    private ArrayList<String> listForRecognition = new ArrayList<String>();
    private String wordsToAdd;
    private int wordsPerRound;
    private Context context;
    RecyclerView bookRecycler;
    RecyclerView chapterRecycler;
    RecyclerView verseRecycler;
    /**
     * The three lists back the three adapters; the load methods clear and refill them in place, so
     * each adapter keeps the same list object.
     */
    final ArrayList<BibleSelection> bookArrayList = new ArrayList<>();
    final ArrayList<BibleSelection> chapterArrayList = new ArrayList<>();
    final ArrayList<BibleSelection> verseArrayList = new ArrayList<>();
    DynamicRecyclerAdapter bookRecyclerAdapter;
    DynamicRecyclerAdapter chapterRecyclerAdapter;
    DynamicRecyclerAdapter verseRecyclerAdapter;
    private ProgressDialog progress;
    private String previousRecognizedWord = "";
    MenuItem open;
    /**
     * Decides whether onCreateOptionsMenu shows the open item; a chapter tap sets it and a book
     * tap clears it.
     */
    boolean canOpenVerse = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chapter_chooser);

        setTitle("Select Bible Quotation");

        bookRecycler = findViewById(R.id.rv);
        Global.isBibleChooserDismissed = false;
        loadDatabase();

        findViewById(R.id.progressBar10).setVisibility(View.GONE);
        chapterRecycler = findViewById(R.id.rv2);
        verseRecycler = findViewById(R.id.rv3);
        final TextView chooseBook = findViewById(R.id.selectedBook);
        final TextView chooseChapter = findViewById(R.id.selectedChapter);
        final TextView chooseVerse = findViewById(R.id.selectedVerse);
        // The selection is the row position that getView passes to the listener, boxed as an
        // Object and cast back to int here.
        bookRecyclerAdapter = setUpAdapter(bookRecyclerAdapter, bookArrayList, selection -> {
            final int pos = (int) selection;
            canOpenVerse = false;
            // All three lists are cleared because a new book makes any earlier chapter or verse
            // highlight meaningless.
            clearSelection(bookArrayList);
            clearSelection(chapterArrayList);
            clearSelection(verseArrayList);
            chooseBook.setText(bookArrayList.get(pos).getName());
            chooseChapter.setText("1");
            chooseVerse.setText("1");
            bookArrayList.get(pos).setSelected(true);
            // The list position is used as the book index, so bookArrayList must be in the same
            // order as the books returned by getBibleBooks.
            Global.tempCurrentBook = dbase.getBibleBooks(Global.currentBibleType).getBook(pos);
            bookRecyclerAdapter.notifyDataSetChanged();
            // loadChapter reads Global.tempCurrentBook, so the book must be stored first.
            loadChapter();
            // The new book starts at chapter 1, as shown above, with that chapter's verses.
            Global.tempCurrentChapter = new Chapter();
            Global.tempCurrentChapter.setId("1");
            loadVerses();
            // Rebuilds the menu so that the open item hides again now that canOpenVerse is false.
            invalidateOptionsMenu();
        });

        chapterRecyclerAdapter = setUpAdapter(chapterRecyclerAdapter, chapterArrayList, selection -> {
            final int pos2 = (int) selection;
            Global.tempCurrentChapter = new Chapter();
            // The chapter id is the row's displayed name, which loadVerses then uses in its query.
            Global.tempCurrentChapter.setId(chapterArrayList.get(pos2).getName());
            clearSelection(chapterArrayList);
            clearSelection(verseArrayList);
            try {
                verseArrayList.get(0).setSelected(true);
            } catch (Exception ignored) {

            }
            // From now on a chapter is fully chosen, so the menu may offer to open it.
            canOpenVerse = true;
            chapterArrayList.get(pos2).setSelected(true);
            chapterRecyclerAdapter.notifyDataSetChanged();
            chooseChapter.setText(chapterArrayList.get(pos2).getName());
            chooseVerse.setText("1");
            loadVerses();
            invalidateOptionsMenu();
        });

        verseRecyclerAdapter = setUpAdapter(verseRecyclerAdapter, verseArrayList, selection -> {
            final int pos3 = (int) selection;
            findViewById(R.id.progressBar10).setVisibility(View.VISIBLE);
            clearSelection(verseArrayList);
            // The verse row's name is turned into the number of the chosen verse.
            Global.CurrentVerse = Global.getIntegerValue(verseArrayList.get(pos3).getName());
            verseArrayList.get(pos3).setSelected(true);
            verseRecyclerAdapter.notifyDataSetChanged();
            endActivityAndUpdateParent();
        });

        bookRecycler.setAdapter(bookRecyclerAdapter);
        bookRecycler.setLayoutManager(bookRecyclerAdapter.getVerticalLayoutManager());

        chapterRecycler.setAdapter(chapterRecyclerAdapter);
        chapterRecycler.setLayoutManager(chapterRecyclerAdapter.getVerticalLayoutManager());

        verseRecycler.setAdapter(verseRecyclerAdapter);
        verseRecycler.setLayoutManager(verseRecyclerAdapter.getVerticalLayoutManager());
        // loadChapter and loadVerses read Global.tempCurrentBook and Global.tempCurrentChapter, so
        // both must already be set when the activity starts.
        loadBooks();

        loadChapter();
        loadVerses();
    }


    void clearSelection(ArrayList<BibleSelection> itemList) {
        for (BibleSelection bibleSelection : itemList) {
            bibleSelection.setSelected(false);
        }
    }

    /**
     * Builds a list adapter over itemList in which each row shows an entry's name, is coloured by
     * its selected flag, and passes its position to completeListener when tapped.
     */
    DynamicRecyclerAdapter setUpAdapter(DynamicRecyclerAdapter adapter, ArrayList<BibleSelection> itemList, OnActionCompleteListener completeListener) {
        return new DynamicRecyclerAdapter(this, itemList) {


            @Override
            public int getLayout() {
                return R.layout.plain_text_layout;
            }

            @Override
            public void getView(final int position, Object object, View view) {

                TextView t = view.findViewById(R.id.text1);

                com.norvivia.app.aquamou.Bible.BibleSelection selection = itemList.get(position);
                t.setText(selection.getName());

                LinearLayout back = view.findViewById(R.id.backg);
                // A selected row swaps the two colours: white text on the primary colour instead
                // of primary text on white.
                if (selection.isSelected()) {
                    t.setTextColor(ContextCompat.getColor(ChapterChooser.this, R.color.white));
                    back.setBackgroundColor(ContextCompat.getColor(ChapterChooser.this, R.color.colorPrimary));
                } else {
                    t.setTextColor(ContextCompat.getColor(ChapterChooser.this, R.color.colorPrimary));
                    back.setBackgroundColor(ContextCompat.getColor(ChapterChooser.this, R.color.white));
                }
                view.setOnClickListener(v -> completeListener.onComplete(position));
            }


            @Override
            public boolean isFiltered(Object object, String filterText) {
                // Always false, so no row is ever hidden, whatever the filter text.
                return false;
            }
        };

    }


    void loadBooks() {
        bookArrayList.clear();
        bookArrayList.addAll(dbase.getAllBibleBooksAsArray(Global.currentBibleType));
        bookRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Lists the chapters of Global.tempCurrentBook.
     */
    void loadChapter() {
        chapterArrayList.clear();
        chapterArrayList.addAll(dbase.getAllChapterNumbers(Global.tempCurrentBook));
        chapterRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Lists the verses of Global.tempCurrentBook in the chapter whose id is held by
     * Global.tempCurrentChapter.
     */
    void loadVerses() {
        verseArrayList.clear();
        verseArrayList.addAll(dbase.getAllVerses(Global.tempCurrentBook, Global.tempCurrentChapter.getId()));
        verseRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chapter_chooser, menu);
        open = menu.findItem(R.id.action_gonow);
        // The item starts hidden and is shown only after a chapter tap; invalidateOptionsMenu
        // calls rebuild the menu to apply the change.
        open.setVisible(false);
        if (canOpenVerse) {
            open.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_gonow) {
            // Opens the chosen chapter without a chosen verse: CurrentVerse is set to 0 instead of
            // a verse number from the list.
            Global.CurrentVerse = 0;
            findViewById(R.id.progressBar10).setVisibility(View.VISIBLE);
            endActivityAndUpdateParent();
            return true;
        }
        if (id == android.R.id.home) {
            // Home, like back, flags the chooser as dismissed and finishes without calling
            // setResult or saving anything.
            Global.isBibleChooserDismissed = true;
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the chosen book and chapter, makes them the current ones, and finishes with result
     * code 1 and an empty intent.
     */
    public void endActivityAndUpdateParent() {
        global.saveLastBook(Global.tempCurrentBook);
        // Normalises the chapter id through an integer, so "05" becomes "5"; an id that is not a
        // number throws NumberFormatException here, before anything is saved.
        Global.tempCurrentChapter.setId(String.valueOf(Integer.parseInt(Global.tempCurrentChapter.getId())));
        global.saveLastChapter(Global.tempCurrentChapter.getId());
        Global.currentChapter = Global.tempCurrentChapter;
        Global.currentBook = Global.tempCurrentBook;
        Intent returnIntent = new Intent();
        setResult(1, returnIntent);
        finish();
    }


    @Override
    public void onBackPressed() {
        Global.isBibleChooserDismissed = true;
        finish();
    }
}
