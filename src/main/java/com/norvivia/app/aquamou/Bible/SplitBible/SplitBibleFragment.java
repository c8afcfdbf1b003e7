/*
 * Shows one Bible chapter in two versions side by side, each version picked from its own spinner
 * and kept in saved settings. setUpView reads the book number from the "pos" argument, loads both
 * chapters in a TaskLoader and builds a SplitBibleChapterAdapter over the two shared Chapter
 * objects. Once that load completes, the spinner listeners are attached; changing either spinner
 * saves the choice and reloads either the whole chapter or a chosen quotation. The title headers
 * open ChapterChooser, and loadBook1 and loadBook2 put a chosen quotation into one column, after
 * which that column is kept on later reloads.
 */
package com.norvivia.app.aquamou.Bible.SplitBible;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvivia.app.aquamou.Bible.BibleFragment;
import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Bible.Book;
import com.norvivia.app.aquamou.Bible.Chapter;
import com.norvivia.app.aquamou.Bible.ChapterChooser;
import com.norvivia.app.aquamou.Bible.Quotation;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.RobotoTextView;
import com.norvivia.app.aquamou.Utils.TaskLoader;

public class SplitBibleFragment extends BibleFragment {


    /**
     * Set inside the first load task, so it stays null until that task has run; refreshAdapter,
     * loadBook1, loadBook2 and the spinner reloads all call it.
     */
    public SplitBibleChapterAdapter adapter;

    TextView text1, text2;

    public ListView lv;

    /**
     * Both chapters are final and passed to the adapter by reference, so later reloads fill these
     * same objects and then notify the adapter rather than building a new one.
     */
    public final Chapter chapter = new Chapter();
    public final Chapter chapter2 = new Chapter();
    HomeActivity homeActivity;
    Global global;
    int fontSize;
    String position;

    @Override
    public int getLayout() {
        return R.layout.split_bible_fragment;
    }

    @Override
    public String getType() {
        return "splitbible";
    }

    @Override
    public void setUpView(View rootView) {
        homeActivity = (HomeActivity) getActivity();
        global = ManagedActivity.global;
        // Uses the same key that getType returns, so this screen keeps its own font size.
        fontSize = Global.getFontSize("splitbible");


        lv = root.findViewById(R.id.listView3);

        final Spinner spinner1 = root.findViewById(R.id.spinner);
        final Spinner spinner2 = root.findViewById(R.id.spinner3);

        spinner1.setPadding(0, 0, 0, 0);
        spinner2.setPadding(0, 0, 0, 0);

        text1 = root.findViewById(R.id.text1);
        text2 = root.findViewById(R.id.text2);

        // load up the spinner
        managedActivity.addItemsOnSpinner(spinner1, getBibles());
        managedActivity.addItemsOnSpinner(spinner2, getBibles());

        // add click listeners for heading
        root.findViewById(R.id.selection1).setOnClickListener(v -> selectQuotation(true));
        root.findViewById(R.id.selection2).setOnClickListener(v -> selectQuotation(false));

        /**
         *
         * SET BIBLE ONE
         *
         */
        try {
            // A saved index is applied only if it is below the number of names now offered, e.g. a
            // saved 4 with three versions listed is skipped and the spinner keeps its first entry.
            if (global.getSplitBible1() < getBibles().length) {
                spinner1.setSelection(global.getSplitBible1());
            }
        } catch (Exception e) {

        }

        /**
         *SET BIBLE TWO
         */
        try {
            if (global.getSplitBible2() < getBibles().length) {
                spinner2.setSelection(global.getSplitBible2());
            }
        } catch (Exception e) {

        }

        // lister for when the first spinner is tapped open the spinner
        root.findViewById(R.id.spin1).setOnClickListener(v -> spinner1.performClick());
        // lister for when the second spinner is tapped open the spinner
        root.findViewById(R.id.spin2).setOnClickListener(v -> spinner2.performClick());

        // get the book information
        position = getArguments().getString("pos");
        // The "pos" argument must hold a book number as a string; a non-numeric value makes
        // parseInt throw here, outside any catch.
        Book book = global.getBookFromNumber(Integer.parseInt(position));

        // create a footer
        View footer = getInflater().inflate(R.layout.bible_footer, null);
        RobotoTextView egBody = footer.findViewById(R.id.eg_body);
        RobotoTextView egTitle = footer.findViewById(R.id.eg_title);
        // Footer text is drawn five points smaller than the verses, e.g. 18 gives 13, the same
        // offset the adapter uses for commentary.
        egBody.setTextSize(fontSize - 5);
        ProgressBar progressBar = root.findViewById(R.id.progressBar10);
        egTitle.setTextSize(fontSize - 5);

        ImageView share = footer.findViewById(R.id.sharebtn);


        new TaskLoader(homeActivity, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public Object runTask() {
                // Both columns use the same book, chapter and current verse, and differ only in
                // the Bible type read from each saved spinner index.
                chapter.addAll(ManagedActivity.dbase.getChapter(book, String.valueOf(book.getChapter()), Global.CurrentVerse, null, BibleType.getBibleType(global.getSplitBible1())));
                chapter2.addAll(ManagedActivity.dbase.getChapter(book, String.valueOf(book.getChapter()), Global.CurrentVerse, null, BibleType.getBibleType(global.getSplitBible2())));
                // The assignment stores the adapter in the field as well as returning it;
                // onComplete uses the field, not the response.
                return adapter = new SplitBibleChapterAdapter(homeActivity, chapter, chapter2, fontSize, SplitBibleFragment.this);
            }

            @Override
            public void onProgress(int num) {
            }

            @Override
            public void onComplete(Object response) {



                lv.setAdapter(adapter);

                // This footer is added once per setUpView, because this load task runs only once
                // per setup.
                lv.addFooterView(getInflater().
                        inflate(R.layout.margin_layout,
                                null));
                text1.setText(book.getName() + " " + book.getChapter());
                text2.setText(book.getName() + " " + book.getChapter());

                homeActivity.getSupportActionBar().setSubtitle("");
                lv.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                    }
                });

                // set floating animation button
                homeActivity.fabControl.show(true);


                // Listeners are attached only after the adapter exists, since both change methods
                // end up calling adapter.notifyDataSetChanged.
                spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // getFirstVisiblePosition is zero-based, so adding one gives a verse
                        // number, e.g. row 9 becomes verse 10.
                        changeBible1(position, lv.getFirstVisiblePosition() + 1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        changeBible2(position, lv.getFirstVisiblePosition() + 1);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                try {
                    // Verses count from 1 and list rows from 0, so verse 5 scrolls to row 4; any
                    // failure is ignored and the list stays at the top.
                    lv.setSelection(Global.CurrentVerse - 1);
                } catch (Exception e) {
                }

                // The bar is hidden first and then also handed to refreshRecycler.
                progressBar.setVisibility(View.GONE);
                // add a new and refresh recycler
                refreshRecycler(homeActivity, progressBar);
            }
        }).start();


    }

    /**
     * The boolean only picks the request code, so the result can tell which column to fill; stage
     * and isMiniBible are static fields set before ChapterChooser starts.
     */
    private void selectQuotation(boolean quotation1) {
        // set the selection in the choose quotation layer
        ChapterChooser.stage = 1;
        // check if the chapter chooser was triggered from a mini bible
        Global.isMiniBible = false;

        // open the layout to choose quotation
        Intent intent = new Intent(homeActivity, ChapterChooser.class);
        homeActivity.startActivityForResult(intent, quotation1 ? HomeActivity.BIBLE_SELECT_CODE_1 : HomeActivity.BIBLE_SELECT_CODE_2);
    }

    /**
     * The spinner index is saved before loading because loadBible and loadBook1 both read the
     * version from global, not from this parameter.
     */
    void changeBible1(int position, int CurrentVerse) {
        // save the bible in shared prefs
        global.saveSplitBible1(position);
        // With no chosen quotation the full chapter is reloaded; otherwise the same quotation is
        // queried again in the new version.
        if (quotation1 == null) {
            loadBible(CurrentVerse);
        } else {

            loadBook1(quotation1);
        }
    }
        void changeBible2(int position, int CurrentVerse) {
            // save the bible in shared prefs
            global.saveSplitBible2(position);
            if (quotation2 == null) {
                // loadBible reloads both chapters, even though only the second spinner changed;
                // a first column that shows a chosen quotation is kept.
                loadBible(CurrentVerse);
            } else {

                loadBook2(quotation2);
            }
        }

        /**
         * Reads both saved spinner indexes, so a reload triggered by one spinner also requests the
         * other column's current version.
         */
        private void loadBible(int CurrentVerse) {
            loadBibles(BibleType.getBibleType(global.getSplitBible1()),
                    BibleType.getBibleType(global.getSplitBible2()),
                    CurrentVerse);
        }

        /**
         * runTask does nothing; both database queries run in onComplete, and each column is filled
         * only while it has no chosen quotation.
         */
        private void loadBibles(BibleType type1, BibleType type2, int currentVerse) {
            new TaskLoader(homeActivity, new TaskLoader.OnTaskActionCompleteListener() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public Object runTask() {
                    return null;
                }

                @Override
                public void onProgress(int num) {

                }

                @Override
                public void onComplete(Object response) {
                    // get the book object
                    Book book = ManagedActivity.global.getBookFromNumber(Integer.parseInt(position));

                    // load up bibles one and 2, keeping a column that shows a chosen quotation
                    if (quotation1 == null) {
                        chapter.addAll(ManagedActivity.dbase.getChapter(book, "" + book.getChapter(), Global.CurrentVerse, null,type1));
                    }
                    if (quotation2 == null) {
                        chapter2.addAll(ManagedActivity.dbase.getChapter(book, "" + book.getChapter(), Global.CurrentVerse, null, type2));
                    }
                    // Notifying the shared adapter is enough, because it holds these same Chapter
                    // objects.
                    adapter.notifyDataSetChanged();
                }
            }).start();
        }

        /**
         * Names are filled in the iteration order of getBibleTypesToBeLoaded, which is the order
         * of the spinner entries; the array length comes from the first of its two calls.
         */
        private String[] getBibles () {
            String[] bibles = new String[BibleType.getBibleTypesToBeLoaded().size()];

            int i = 0;
            for (BibleType type : BibleType.getBibleTypesToBeLoaded()) {
                bibles[i] = type.getName();
                i++;
            }

            return bibles;
        }

        /**
         * Fails with a null adapter if called before the first load task has built one.
         */
        public void refreshAdapter () {
            adapter.notifyDataSetChanged();
        }

        /**
         * Clears highlights only in the first column's chapter, which is the one whose verses the
         * adapter highlights.
         */
        public void clearHighlights () {
            chapter.clearHighlights();
        }

    /**
     * Null until a chooser result is loaded; once set, that column shows the quotation and the
     * spinner and loadBibles paths re-query it instead of the whole chapter.
     */
    Quotation quotation1, quotation2;
        /**
         * The query runs on the calling thread. The adapter must already exist.
         */
        public void loadBook1 (Quotation quotation1) {

            // save the quotation
            this.quotation1 = quotation1;

            // add the quotation
            chapter.addAll(ManagedActivity.dbase.getQuotation(quotation1.toString(), BibleType.getBibleType(global.getSplitBible1()),false, true));

            // set the title
            text1.setText(quotation1.getBook() + " " + quotation1.getChapter());

            // update the ui
            adapter.notifyDataSetChanged();

        }

    /**
     * Counterpart of loadBook1 for the second column: the query also runs on the calling thread,
     * the adapter must already exist, and the version comes from the second saved spinner index.
     */
    public void loadBook2 (Quotation quotation2) {

        // save the quotation
        this.quotation2 = quotation2;

        // add the quotation
        chapter2.addAll(ManagedActivity.dbase.getQuotation(quotation2.toString(), BibleType.getBibleType(global.getSplitBible2()), false, true));

        // set the title
        text2.setText(quotation2.getBook() + " " + quotation2.getChapter());

        // update the ui
        adapter.notifyDataSetChanged();

    }

    }
