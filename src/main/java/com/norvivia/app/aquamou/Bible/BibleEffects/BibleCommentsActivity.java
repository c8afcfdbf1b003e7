/*
 * Reuses HighlightedVersesActivity's list screen for verses that carry comments. Overriding
 * getTask makes the inherited loader fetch dbase.getBibleComments() instead of highlights.
 * Overriding showMenu swaps the bottom sheet for edit and remove actions. Each action updates the
 * database, then the in-memory Verse or list, then refreshes the shared adapter.
 */
package com.norvivia.app.aquamou.Bible.BibleEffects;

import android.os.Bundle;

import com.norvivia.app.aquamou.Bible.Verse;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import java.util.ArrayList;

public class BibleCommentsActivity extends HighlightedVersesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it replaces the "Highlighted Verses" title set there.
        setTitle("Bible Comments");

        loadDatabase();

    }

    public ArrayList<Verse> getTask() {

        verseArrayList = dbase.getBibleComments();
        return verseArrayList;
    }


    public void showMenu(Verse verse) {
        ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
        // Opens a text editor seeded with the verse's stored comment. On save, the new text is
        // written to the database and onto the Verse, so the card shows it without reloading.
        menuButtons.add(new DynamicMenuButton("Edit Comment",
                () -> getLargeFormattedText(verse.getComment(dbase.getReadableDatabase(),verse.getBookId(),verse.getChapterId()), "Edit Comment", new StringSelectionListener() {
            @Override
            public void onSelection(String newText) {
                dbase.addCommentToVerse(verse.getBookId(), verse.getChapterId(), verse.getRawId(), newText);
                verse.setComment(newText);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        }, "Edit Verse Comment"
        )));
        menuButtons.add(new DynamicMenuButton("Remove Comment", () -> showAlert("Click 'Remove' to remove this comment",
                new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        dbase.deleteComment(verse.getBookId(), verse.getChapterId(), verse.getRawId());
                        // Removes the row locally after the database delete, since the list is not
                        // reloaded.
                        verseArrayList.remove(verse);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "Remove", "Cancel")));
        showBottomSheet(verse.getRawQuotation(), menuButtons, R.drawable.def_logo);

    }

}
