/*
 * Shows the current book and chapter in two bible versions side by side in two text views, each
 * version chosen by its own spinner. A spinner choice saves its index through global and calls
 * loadBible. loadBible maps both saved indexes to BibleTypes, reads the chapter text for each from
 * dbase using Global.currentBook and Global.currentChapter, and sets the title. Chapter changes go
 * through ChapterChooser, and the font size set from the menu is stored under the "splitbiblefont"
 * key.
 */
package com.norvivia.app.aquamou.Bible;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvivia.app.aquamou.AppUtils;
import com.norvivia.app.aquamou.Dashboard.FontChangeListener;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

public class SplitBibleActivity extends ManagedActivity {


    /**
     * Key under which this screen's font size is saved and read, shared by loadBibles and the font
     * menu.
     */
    final String type = "splitbiblefont";
    ScaleGestureDetector scaleGestureDetector;
    ScrollView sv;
    TextView w1;
    TextView w2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.split_bible);

        loadDatabase();

        scaleGestureDetector = new ScaleGestureDetector(this, new
                simpleOnScaleGestureListener());
        ScrollView scroller = findViewById(R.id.scrollView);
        // Touches are fed to the scale detector but false is returned, so the ScrollView still
        // handles its own scrolling.
        scroller.setOnTouchListener((view, motionEvent) -> {
            scaleGestureDetector.onTouchEvent(motionEvent);
            return false;
        });


        w1 = findViewById(R.id.tv1);
        w2 = findViewById(R.id.tv2);
        sv = findViewById(R.id.scrollView);

        Spinner spinner = findViewById(R.id.spinner);
        Spinner spinner2 = findViewById(R.id.spinner3);
        addItemsOnSpinner(spinner, getBibles());
        addItemsOnSpinner(spinner2, getBibles());

        // A saved index is applied only if it falls within the spinner's item count. Any exception
        // is ignored, leaving the spinner at its first item.
        try {
            if (global.getSplitBible1() < getBibles().length) {
                spinner.setSelection(global.getSplitBible1());
            }
        }catch (Exception e){}
        try {
            if (global.getSplitBible2() < getBibles().length) {
                spinner2.setSelection(global.getSplitBible2());
            }
        }catch (Exception e){}


        // Each choice saves its index, then reloads both panes, not only the one that changed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changeBible1(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                changeBible2(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Restores the last read position by parsing getLastChapter as a number to find the book,
        // then taking that book's chapter as the current chapter id. On any failure the existing
        // Global values are kept.
        try {
            Global.currentBook = global.getBookFromNumber(Integer.parseInt(global.getLastChapter()));
            Global.currentChapter.setId(String.valueOf(Global.currentBook.getChapter()));
        } catch (Exception e) {
        }

        loadBible();
    }

    void changeBible1(int i) {

        global.saveSplitBible1(i);
        loadBible();
    }
    void changeBible2(int i) {

        global.saveSplitBible2(i);
        loadBible();
    }


    private String[] getBibles() {
        // Names follow the order of getBibleTypesToBeLoaded. The spinner index is saved and later
        // passed to BibleType.getBibleType, so that index is used as a BibleType index.
        String[] bibles = new String[BibleType.getBibleTypesToBeLoaded().size()];
        int i = 0;
        for (BibleType bibleType : BibleType.getBibleTypesToBeLoaded()) {
            bibles[i] = bibleType.getName();
            i++;
        }
        return bibles;
    }

    private void loadBible() {


        BibleType bibleType1 = BibleType.getBibleType(global.getSplitBible1());
        BibleType bibleType2 = BibleType.getBibleType(global.getSplitBible2());
        loadBibles(bibleType1, bibleType2);
        loadTitle();

    }

    private void loadBibles(BibleType bibleType1, BibleType bibleType2) {

         // Both panes read the same book and chapter, and the returned text is rendered as HTML.
         String b1 = dbase.getChapterAsText(bibleType1, Global.currentBook, Global.currentChapter.getId());
         String b2 = dbase.getChapterAsText(bibleType2, Global.currentBook, Global.currentChapter.getId());

        w1.setText(Html.fromHtml(b1));
        w2.setText(Html.fromHtml(b2));

        w1.setTextSize(Global.getFontSize(type));
        w2.setTextSize(Global.getFontSize(type));

        try {
            // Returns to the top whenever new text is loaded.
            sv.scrollTo(0, 0);
        }catch (Exception e){}

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_split_bible, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_settings:
                // The request code 1 used here is the one onActivityResult checks before
                // reloading.
                ChapterChooser.stage = 1;
                startActivityForResult(new Intent(this, ChapterChooser.class), 1);
                return true;
            case R.id.action_font: {

                AppUtils appUtils = new AppUtils(getInstance());
                // A new size is saved under this screen's key and applied to both panes at once.
                FontChangeListener listener = size -> {
                    Global.saveFontSize(String.valueOf(size), type);
                    w1.setTextSize(size);
                    w2.setTextSize(size);
                };
                appUtils.showFontManager(listener, Global.getFontSize(type));
            }

            return true;

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // Round-tripping through Integer turns an id such as "03" into "3". A non-numeric id
            // throws NumberFormatException. The reload runs for any result code.
            Global.currentChapter.setId(String.valueOf(Integer.parseInt(Global.currentChapter.getId())));
            loadBible();

        }
    }

    void loadTitle() {


        // The title is the book's full name plus the chapter id, for example "Genesis 1".
        setTitle(Global.currentBook.getFullName() + " " + Global.currentChapter.getId());

    }

    /**
     * onScale only returns true, marking each scale step as handled without changing the text
     * size.
     */
    public class simpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return true;

        }


    }


}
