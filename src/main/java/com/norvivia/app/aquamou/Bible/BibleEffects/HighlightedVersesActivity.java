/*
 * Lists highlighted verses from the database and offers per-verse actions in a bottom sheet.
 * onCreate starts a TaskLoader whose runTask calls getTask, which fills the verseArrayList field;
 * onComplete then builds a DynamicListAdapter over that field and hides the progress bar.
 * Subclasses change the data and the menu by overriding getTask and showMenu, which the loader and
 * each row's click listener call. "View In Bible" opens FragmentDialog with the verse as a
 * quotation string.
 */
package com.norvivia.app.aquamou.Bible.BibleEffects;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.norvivia.app.aquamou.Bible.BibleDialog.FragmentDialog;
import com.norvivia.app.aquamou.Bible.Quotation;
import com.norvivia.app.aquamou.Bible.Verse;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.util.ArrayList;

public class HighlightedVersesActivity extends ManagedActivity {
    /**
     * Filled by getTask and shared by the adapter and the menu actions, which remove entries from
     * it directly.
     */
    ArrayList<Verse> verseArrayList;
    DynamicListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDatabase();
        setContentView(R.layout.activity_highlighted_verses);
        ListView listView = findViewById(R.id.listView3);

        setTitle("Highlighted Verses");
        final ProgressBar progressBar = findViewById(R.id.progressBar8);

            TaskLoader taskLoader = new TaskLoader(this, new TaskLoader.OnTaskActionCompleteListener() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public Object runTask() {
                    return getTask();
                }



                @Override
                public void onComplete(Object obj) {


                    // The obj result is ignored; the adapter reads verseArrayList, which getTask
                    // assigned before returning.
                    adapter = new DynamicListAdapter(verseArrayList, HighlightedVersesActivity.this) {
                        @Override
                        public View setUpView(View view, Object dataItem, int position) {
                            TextView titleTV = view.findViewById(R.id.title);
                            TextView body = view.findViewById(R.id.body);
                            final CardView egWhiteCard = view.findViewById(R.id.egwhitelayout);
                            TextView egBodyTV = view.findViewById(R.id.eg_body);
                            final Verse verse = verseArrayList.get(position);

                            body.setText(ManagedActivity.fromHtml(verse.getText()));
                            titleTV.setText(Html.fromHtml(verse.getQuotation()));
                            // An empty comment hides the comment card; otherwise the card shows
                            // the comment text. For example, a highlight with no note shows only
                            // its title and body.
                            if (verse.getComment().length() < 1) {
                                egWhiteCard.setVisibility(View.GONE);
                            } else {
                                egWhiteCard.setVisibility(View.VISIBLE);
                                egBodyTV.setText(verse.getComment());
                            }
                            // Dispatches to showMenu, which a subclass may override, with the
                            // verse at this row's position.
                            view.setOnClickListener(v -> showMenu(verse));
                            return view;
                        }

                        @Override
                        public int getView(int position, Object dataItem) {
                            return R.layout.search_item;
                        }

                        @Override
                        public boolean isFiltered(Object dataItem, String FilterArg) {
                            return false;                        }
                    };
                    listView.setAdapter(adapter);

                    progressBar.setVisibility(View.GONE);
                }
            });
            taskLoader.start();

    }

    public ArrayList<Verse> getTask() {

        verseArrayList = dbase.getHighlightedVerses();
        return verseArrayList;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void showMenu(Verse verse) {
        ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
        menuButtons.add(new DynamicMenuButton("View In Bible",
                () -> showBibleDialog(new Quotation(dbase.getBookNameFromId(verse.getBookId()), verse.getChapterId(), verse.getRawId()))));
        menuButtons.add(new DynamicMenuButton("Remove", () ->
                showAlert("Click 'Remove' to remove this highlight", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        // Deletes the highlight by book, chapter and verse id, then drops the same
                        // Verse object from the list and redraws it.
                        dbase.removeHighLight(verse.getBookId(), verse.getChapterId(), verse.getRawId());
                        verseArrayList.remove(verse);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "Remove", "Cancel")));
        showBottomSheet(verse.getRawQuotation(), menuButtons, R.drawable.notify);

    }

    public void showBibleDialog(Quotation quotation) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentDialog frag = new FragmentDialog();
        Bundle args = new Bundle();
        // FragmentDialog reads this "quotation" key in onCreateView and parses it with
        // Database.createChapterFromLink, so the arguments must be set before show.
        args.putString("quotation", quotation.toString());
        frag.setArguments(args);
        frag.show(fm, "fm");

    }
}
