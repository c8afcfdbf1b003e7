/*
 * Draws each verse of a loaded Chapter as a list row showing its text, selection, highlight,
 * personal comment and attached commentary. It also drives the selection menu held by
 * FragmentDialog.fragmentDialog. A long press starts selection, and later taps toggle verses while
 * a selection exists. Each change rebuilds Global.textToBeCopied and relabels the highlight
 * button. Selection and highlight flags live on the Chapter's Verse objects, so getView,
 * highlightVerses, updateClipText and addCommentToVerses all read and write the same state.
 */
package com.norvivia.app.aquamou.Bible.BibleDialog;

import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.norvivia.app.aquamou.Bible.Chapter;
import com.norvivia.app.aquamou.Bible.Verse;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

public class DialogChapterAdapter extends BaseAdapter {

    ManagedActivity context;
    Chapter chapter;
    AlertDialog commentDialog;
    boolean isHightlighted = false;
    /**
     * Read once when the adapter is built. getView applies it only when it is positive.
     */
    int fontSize;
    BibleDialogFragment fragment;


    public DialogChapterAdapter(ManagedActivity context, Chapter chapter, BibleDialogFragment fragment) {

        this.context = context;
        this.chapter = chapter;
        this.fragment = fragment;
        fontSize = Global.getFontSize("bible");

    }

    public Chapter getChapter() {
        return chapter;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public int getCount() {
        return chapter.getNumberOfVerses();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        final int pos = position;
        // Rows are recycled, so every text, background, visibility and listener below is set on
        // each call, not only after inflation.
        if (v == null) {

            v = context.getLayoutInflater().inflate(R.layout.verse_item, null);

        }

        final TextView txt = v.findViewById(R.id.textView17);
       TextView egtitle = v.findViewById(R.id.eg_title);

        final TextView body = v.findViewById(R.id.eg_body);

        final CardView egWhiteLayout = v.findViewById(R.id.egwhitelayout);

        final TextView commentBody = v.findViewById(R.id.comment_body);

        final CardView myCommentLayout = v.findViewById(R.id.mycommentlayout);

        Verse verse = chapter.getVerse(position);


        txt.setText(Html.fromHtml(chapter.getVerse(position).getText()));
        // The personal comment and its card visibility are both read from the database each time a
        // row is bound.
        commentBody.setText(verse.getComment(ManagedActivity.dbase.getReadableDatabase(),chapter.getBookId(),chapter.getId()));

        LinearLayout egWhite = v.findViewById(R.id.egwhite);
        LinearLayout mainLayout = v.findViewById(R.id.mainLayout);

        myCommentLayout.setVisibility(verse.hasComment(ManagedActivity.dbase.getReadableDatabase(), chapter.getBookId(),
                chapter.getId())? View.VISIBLE : View.GONE);


        // The highlight branch below resets the background to transparent. A verse that is both
        // selected and highlighted therefore shows the highlight span, not the selection colour.
        if (chapter.getVerse(pos).isSelected()) {
            txt.setBackgroundColor(context.getResources().getColor(R.color.myblue));
        } else {
            txt.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
        if (verse.isHighlighted()) {

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(ManagedActivity.fromHtml(chapter.getVerse(pos).getText()));
            // The span covers the whole verse text, from 0 to its length.
            spannable.setSpan(
                    new BackgroundColorSpan(0x80FFFF00),
                    0,
                    spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt.setText(spannable);
            txt.setBackgroundColor(context.getResources().getColor(R.color.transparent));

        }


        // A long press starts selection mode. It marks this verse, shows the menu and the
        // add-comment button when only one verse is selected, and wires the buttons to this fragment.
        mainLayout.setOnLongClickListener((v12) -> {

            FragmentDialog.fragmentDialog.showSelectionMenu();

            txt.setBackgroundColor(context.getResources().getColor(R.color.myblue));
            chapter.getVerse(pos).setIsSelected(true);
            updateClipText();
            updateHighLightButton();
            isHightlighted = true;
            // Add-comment appears only when exactly one verse is selected, because
            // addCommentToVerses acts on chapter.getSelectedVerse. Long-pressing a second verse
            // brings the count to 2 and hides it.
            FragmentDialog.fragmentDialog.addComment.setVisibility(chapter.getSelectedItemCount() == 1 ? View.VISIBLE : View.GONE);
            FragmentDialog.fragmentDialog.setVerseFABListeners(fragment);

         context.getInstance().vibrate();

            return true;
        });

        mainLayout.setOnClickListener((v1) -> {


            // A selected verse is always deselected on tap. An unselected verse is selected only
            // if another verse is already selected, so outside selection mode a tap changes no
            // verse.
            if (chapter.getVerse(pos).isSelected()) {

                txt.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                chapter.getVerse(pos).setIsSelected(false);
                isHightlighted = false;

                // Deselecting the last selected verse closes the menu.
                if (!chapter.hasAnItemSelected()) {

                    FragmentDialog.fragmentDialog.hideSelectionMenu();


                }
                // Coming back down to one selected verse shows add-comment again.
                if (chapter.getSelectedItemCount() == 1) {
                    FragmentDialog.fragmentDialog.addComment.setVisibility(View.VISIBLE);
                }


            } else {
                if (chapter.hasAnItemSelected()) {
                    txt.setBackgroundColor(context.getResources().getColor(R.color.myblue));
                    chapter.getVerse(pos).setIsSelected(true);
                    // A tap that adds a verse makes at least two selected, so add-comment is
                    // hidden.
                    FragmentDialog.fragmentDialog.addComment.setVisibility(View.GONE);
                }

            }
            updateHighLightButton();

            updateClipText();


        });


        egWhite.setVisibility(View.GONE);

        ImageView share = v.findViewById(R.id.sharebtn);


        share.setOnClickListener((r) -> context.getInstance().shareEverywhere(body.getText().toString()));
        // The no-argument getComment holds the commentary text for the card. If it is empty, the
        // card and its wrapper are hidden; otherwise the card is titled with the book and
        // getCommentVerse.
        if (chapter.getVerse(pos).getComment().length() < 1) {
            egWhite.setVisibility(View.GONE);
            egWhiteLayout.setVisibility(View.GONE);
            v.findViewById(R.id.wrapper).setVisibility(View.GONE);
        } else {

            egWhiteLayout.setVisibility(View.VISIBLE);
            v.findViewById(R.id.wrapper).setVisibility(View.VISIBLE);

            egtitle.setText(chapter.getBook() + " " + chapter.getVerse(pos).getCommentVerse());
            body.setText(chapter.getVerse(pos).getComment());
        }
        egWhite.setOnClickListener(view -> showDialog(chapter.getVerse(pos).getCommentVerse(), chapter.getVerse(pos).getComment()));

        // A size of 0 or less keeps the layout's sizes. Commentary text is drawn 5 smaller than
        // the verse, so a size of 20 gives 15.
        if (fontSize > 0) {

            txt.setTextSize(fontSize);
            egtitle.setTextSize(fontSize - 5);
            body.setTextSize(fontSize - 5);
        }

        return v;
    }

    /**
     * Joins the text of every selected verse, each followed by "<br/>", and prefixes the book and
     * chapter. With verses A and B selected in John 3, the result is "John 3:A<br/>B".
     */
    public void updateClipText() {
        Global.textToBeCopied = "";

        for (Verse verse : chapter.verses) {
            if (verse.isSelected()) {
                Global.textToBeCopied = Global.textToBeCopied + verse.getText() + "<br/>";
            }
        }

        Global.textToBeCopied = chapter.getBook() + " " + chapter.getId() + ":" + Global.textToBeCopied;
        // Drop the trailing "<br/>"
        Global.textToBeCopied = Global.textToBeCopied.substring(0, Global.textToBeCopied.length() - 5);
    }

    /**
     * Builds a new dialog on every call and keeps it in commentDialog so the Close button can
     * dismiss it. Any exception thrown by show is caught and ignored.
     */
    public void showDialog(String verse, String verseBody) {


        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View mView = layoutInflaterAndroid.inflate(R.layout.popcomment, null);
        TextView txt = mView.findViewById(R.id.textView17);
        TextView topic = mView.findViewById(R.id.topic);
        txt.setText(verseBody);
        topic.setText("E.G. White Commentary - " + chapter.getBook() + " " + verse);


        AlertDialog.Builder alPopupDialog = new AlertDialog.Builder(context);
        alPopupDialog.setView(mView)

                .setPositiveButton("Close", (dialog, id) -> {
                    commentDialog.dismiss();
                });

        commentDialog = alPopupDialog.create();
        try {
            commentDialog.show();
        } catch (Exception e) {

        }


    }

    /**
     * Acts as a toggle. If every selected verse is already highlighted, the highlights are
     * cleared; otherwise the selected verses are highlighted and the selection is cleared. Both
     * branches close the menu and redraw the rows.
     */
    public void highlightVerses() {
        if (chapter.allSelectedVersesAreHighlighted()) {
            chapter.clearHighlights();
            FragmentDialog.fragmentDialog.hideSelectionMenu();
            notifyDataSetChanged();
        } else {
            chapter.highlightVerses();
            FragmentDialog.fragmentDialog.hideSelectionMenu();
            chapter.clearSelection();


            notifyDataSetChanged();
        }
    }

    /**
     * The label names what the next highlightVerses call will do, using the same
     * allSelectedVersesAreHighlighted test.
     */
    public void updateHighLightButton() {
        if (chapter.allSelectedVersesAreHighlighted()) {
            FragmentDialog.fragmentDialog.highlight.setLabelText("Remove Highlight");
        } else {
            FragmentDialog.fragmentDialog.highlight.setLabelText("Favorite");
        }
    }

    /**
     * Works only when chapter.getSelectedVerse returns a verse. The editor opens pre-filled with
     * that verse's stored comment. Confirming saves through dbase, closes the menu and redraws
     * rows so the comment card appears. Cancelling leaves the selection and menu as they were.
     */
    public void addCommentToVerses() {

        final Verse verse = chapter.getSelectedVerse();
        if (verse != null) {

            context.getLargeFormattedText(verse.getComment(ManagedActivity.dbase.getReadableDatabase(), chapter.getBookId(), chapter.getId()), "Type Comment Here", new StringSelectionListener() {
                @Override
                public void onSelection(String delimeted) {
                    Log.d("xxxxxx", delimeted + ">>>");
                    verse.addComment(ManagedActivity.dbase, chapter.getBookId(),
                            chapter.getId(), delimeted);
                    context.toast("Comment added");
                    FragmentDialog.fragmentDialog.hideSelectionMenu();
                    fragment.adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }
            }, "Add Comment to Verse");

        }

    }

}
