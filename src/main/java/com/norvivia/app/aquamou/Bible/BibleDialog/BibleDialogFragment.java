/*
 * Shows one page of the quotation dialog as a list of verses for the passage named by the
 * "quotation" argument. When "pos" is below BibleType.count(), the page shows that bible version.
 * At or past that value, it shows the chapter commentary instead. Loading runs through a
 * TaskLoader: onPreExecute shows the progress bar, runTask fetches the Chapter and builds its
 * DialogChapterAdapter, and onComplete attaches the adapter, scrolls to the passage's first verse
 * and hides the bar.
 */
package com.norvivia.app.aquamou.Bible.BibleDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Bible.Book;
import com.norvivia.app.aquamou.Bible.Chapter;
import com.norvivia.app.aquamou.Database;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.TaskLoader;

public class BibleDialogFragment extends Fragment {

    /**
     * Stays null until runTask has run. DialogChapterAdapter.addCommentToVerses calls
     * notifyDataSetChanged on it through this field.
     */
    public DialogChapterAdapter adapter;
    /**
     * The page index as a string, taken from the "pos" argument. It is parsed again wherever it is
     * used.
     */
    String position;

    ViewGroup root;
    ManagedActivity controlActivity;

    /**
     * Starts as an empty Chapter and is replaced in runTask. onComplete reads getStart from
     * whichever chapter runTask stored.
     */
    Chapter chapter = new Chapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        root = (ViewGroup) inflater.inflate(R.layout.bible_dialog_fragment,
                container, false);

        Bundle bundle = this.getArguments();
        controlActivity = (ManagedActivity) getActivity();
        // Needs arguments holding "pos" and "quotation", which BibleDialogTabAdapter.getBible
        // always sets.
        position = bundle.getString("pos");

        ProgressBar progressBar = root.findViewById(R.id.progressBar10);

        final String quotation = bundle.getString("quotation");


        final ListView lv = root.findViewById(R.id.listView);

        new TaskLoader(controlActivity, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public Object runTask() {

                // The last page holds the E.G. White commentary instead of a bible version
                if (Integer.parseInt(position) >= BibleType.count()) {
                    // The link is parsed only for its book name and chapter id. The book id is
                    // then looked up so a Book can be passed to the commentary query, and the book
                    // name is copied back because the adapter prints chapter.getBook() in verse
                    // titles and copied text.
                    Chapter chapter2 = Database.createChapterFromLink(quotation);
                    Book book = new Book(chapter2.getBook(), ManagedActivity.dbase.getBookId(chapter2.getBook()));
                    chapter = ManagedActivity.dbase.getEGChapterCommentary(book, chapter2.getId(), controlActivity);
                    chapter.setBook(chapter2.getBook());
                } else {
                    chapter = ManagedActivity.dbase.getQuotation(quotation, getBibleType());
                }

                adapter = new DialogChapterAdapter(controlActivity, chapter, BibleDialogFragment.this);
                return chapter;

            }

            @Override
            public void onComplete(Object result) {
                lv.setAdapter(adapter);
                // getStart is a 1-based verse number and list rows are 0-based. For example, a
                // quotation starting at verse 5 selects and scrolls to row 4.
                lv.setSelection(chapter.getStart() - 1);
                lv.smoothScrollToPosition(chapter.getStart() - 1);
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onProgress(int progress) {

            }
        }).start();

        return root;
    }

    /**
     * Only meaningful for pages below BibleType.count(). runTask calls this only in its
     * non-commentary branch.
     */
    BibleType getBibleType() {
        return BibleType.getBibleType(Integer.parseInt(position));
    }
}
