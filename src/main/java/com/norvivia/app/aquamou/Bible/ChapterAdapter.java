/*
 * Feeds a chapter's verses to a list view, one row per verse, except that rows whose raw id is
 * "-99" get an advert layout instead. Each verse row shows the verse number and text, the user's
 * comment from ManagedActivity.dbase, and a commentary card when the verse carries one. Each row
 * also gets long-press and tap handlers that change selection on the shared Chapter. Selection
 * changes drive the HomeActivity's selection menu, comment button and highlight label, and rebuild
 * Global.textToBeCopied. highlightVerses and addCommentToVerses act on the current selection and
 * then redraw the list.
 */
package com.norvivia.app.aquamou.Bible;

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

import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

public class ChapterAdapter extends BaseAdapter {
    public HomeActivity context;
    public Chapter chapter;
    /**
     * A value of zero or less keeps the layout's own text sizes.
     */
    public int fontSize;
    AlertDialog commentDialog;
    /**
     * Set to true by a long press, and set to false when a tap leaves no verse selected;
     * highlightVerses does not reset it.
     */
    boolean isHightlighted;
    BaseBibleFragment fragment;



    public ChapterAdapter(HomeActivity context, Chapter chapter, int fontSize, BaseBibleFragment baseFragment) {
        this.context = context;
        this.chapter = chapter;
        this.fontSize = fontSize;
        isHightlighted = false;
        this.fragment = baseFragment;
    }

    @Override
    public int getCount() {
        return chapter.getNumberOfVerses();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types, verses and adverts, so the list only hands back a recycled view of the
     * matching kind. This is why getView can reuse a non-null view without checking its layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return chapter.getVerse(position).getRawId().equalsIgnoreCase("-99") ? 1 : 0;
    }


    @Override
    public View getView(int pos, View view, ViewGroup parent) {


        Verse verse = chapter.getVerse(pos);
        View v = view;
        if (v == null) {
            // a raw id of "-99" marks an advert slot rather than a verse
            if (verse.getRawId().equalsIgnoreCase("-99")) {
                LayoutInflater vi = context
                        .getLayoutInflater();
                v = vi.inflate(R.layout.advert_layer, null);
                return v;
            }

            LayoutInflater vi = context
                    .getLayoutInflater();
            v = vi.inflate(R.layout.verse_item, null);
        }
        // Recycled advert rows are returned unchanged.
        if (verse.getRawId().equalsIgnoreCase("-99")) {
            return v;
        }

        // If any binding step throws, such as a missing view id, the row is returned partly
        // filled.
        try {
            final TextView pid = v.findViewById(R.id.textView17);

            TextView topic = v.findViewById(R.id.eg_title);
            TextView body = v.findViewById(R.id.eg_body);
            TextView mycomment = v.findViewById(R.id.comment_body);
            CardView commentlayout = v.findViewById(R.id.egwhitelayout);
            CardView commentlayout2 = v.findViewById(R.id.mycommentlayout);

            // This is the user's own comment, stored in the database under the book and chapter
            // ids.
            String mycommentstring = verse.getComment(ManagedActivity.dbase.getReadableDatabase(), chapter.getBookId(), chapter.getId());

            mycomment.setText(mycommentstring);
            String s = verse.getId() + ". " + verse.getText();
            pid.setText(ManagedActivity.fromHtml(s));

            final LinearLayout layout = v.findViewById(R.id.mainLayout);

            if (chapter.getVerse(pos).isSelected()) {
                pid.setBackgroundColor(context.getResources().getColor(R.color.myblue));
            } else {
                pid.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }

            // Highlighting overrides the selection colour. The text gets a semi-transparent yellow
            // span and the background is reset to transparent, so a selected highlighted verse
            // shows no blue.
            if (verse.isHighlighted()) {
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(ManagedActivity.fromHtml(s));
                spannable.setSpan(new BackgroundColorSpan(0x80FFFF00), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pid.setText(spannable);
                pid.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }


            // A long press always selects the verse. The comment button shows only when this
            // leaves a single verse selected.
            layout.setOnLongClickListener(view1 -> {

                context.vibrate();
                context.setVerseFABListeners();
                context.setVerseFABListeners(fragment);
                pid.setBackgroundColor(context.getResources().getColor(R.color.myblue));
                verse.setIsSelected(true);
                updateClipText();
                isHightlighted = true;
                context.addComment.setVisibility(chapter.getSelectedItemCount() == 1 ? View.VISIBLE : View.GONE);
                updateHighLightButton();
                context.showSelectionMenu();

                return true;
            }
            );

            // A tap changes selection only while some verse is already selected; otherwise it just
            // refreshes the label and the copy text. For example, with two verses selected,
            // tapping one leaves a count of 1, so the comment button shows again. Selecting an
            // extra verse hides the button.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (verse.isSelected()) {
                        pid.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        verse.setIsSelected(false);
                        if (!chapter.hasAnItemSelected()) {
                            context.hideSelectionMenu();
                            isHightlighted = false;
                        }
                        if(chapter.getSelectedItemCount() == 1){
                            context.addComment.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (chapter.hasAnItemSelected()) {
                            pid.setBackgroundColor(context.getResources().getColor(R.color.myblue));
                            verse.setIsSelected(true);
                            context.addComment.setVisibility(View.GONE);
                        }
                    }
                    updateHighLightButton();
                    updateClipText();
                }
            });

            // The user-comment card is shown only when the database holds a comment for this
            // verse.
            boolean hascomment = verse.hasComment(ManagedActivity.dbase.getReadableDatabase(), chapter.getBookId(), chapter.getId());
            if (hascomment) {
                commentlayout2.setVisibility(View.VISIBLE);
            }else{
                commentlayout2.setVisibility(View.GONE);
            }
            // Sharing sends the commentary card's body text, not the verse text.
            final ImageView shareBtn = v.findViewById(R.id.sharebtn);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.shareEverywhere(body.getText().toString());

                }
            });

            // The no-argument getComment feeds the commentary card, which is separate from the
            // database comment shown in mycomment.
            if (verse.getComment().length() < 1) {
                v.findViewById(R.id.wrapper).setVisibility(View.GONE);
                commentlayout.setVisibility(View.GONE);
            } else {
                commentlayout.setVisibility(View.VISIBLE);
                v.findViewById(R.id.wrapper).setVisibility(View.VISIBLE);
                // The title uses Global.currentBook, not this chapter's book field.
                String mytopic = Global.currentBook.getFullName() + " "+ verse.getCommentVerse() +" - E.G White Commentary";
                topic.setText(mytopic);
                body.setText(verse.getComment());
            }


            // For example, a fontSize of 18 sets the verse text to 18 and the commentary title and
            // body to 13.
            if (fontSize > 0) {
                pid.setTextSize(fontSize);
                topic.setTextSize(fontSize - 5);
                body.setTextSize(fontSize - 5);
            }

        } catch (Exception e) {
        }
        return v;
    }

    public boolean isHightlighted() {
        return isHightlighted;
    }

    /**
     * With nothing selected, allSelectedVersesAreHighlighted returns true, so the label reads
     * "Remove Highlight".
     */
    public void updateHighLightButton(){
        if(chapter.allSelectedVersesAreHighlighted()){
            context.highlight.setLabelText("Remove Highlight");
        }else{
            context.highlight.setLabelText("Favorite");
        }
    }

    /**
     * Rebuilds the copy text from scratch and points Global.currentChapterSelected at this
     * chapter. For example, book "John", chapter "3" with verses 16 and 17 selected gives "John
     * 3:16. text<br/>17. text".
     */
    public  void updateClipText(){
        Global.textToBeCopied = "";
        Global.currentChapterSelected = chapter;
        for(Verse v : chapter.verses){
            if(v.isSelected()){
                Global.textToBeCopied +=  v.getId() + ". " + v.getText() + "<br/>";
            }
        }

        Global.textToBeCopied = chapter.getBook() + " " + chapter.getId() + ":"+ Global.textToBeCopied;
        // With nothing selected, the "book chapter:" prefix itself loses its last five characters.
        // If the text is shorter than five characters, substring throws and the untrimmed text is
        // kept.
        try{
            // drop the trailing "<br/>"
            Global.textToBeCopied = Global.textToBeCopied.substring(0,  Global.textToBeCopied.length() - 5);
        }catch (Exception e){

        }

    }

    /**
     * Works as a toggle. If every selected verse is already highlighted, the highlights are
     * removed, and clearHighlights also deselects those verses. Otherwise all selected verses are
     * highlighted and the selection is cleared. In both cases the menu is hidden and the rows are
     * redrawn.
     */
    public void highlightVerses(){
        if(chapter.allSelectedVersesAreHighlighted()){
            chapter.clearHighlights();
            context.hideSelectionMenu();
            notifyDataSetChanged();
            return;
        }
        chapter.highlightVerses();
        context.hideSelectionMenu();
        chapter.clearSelection();
        notifyDataSetChanged();


    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Shows a read-only popup with the given topic and body text.
     */
    public void showDialog(String topic, String body) {

        View formElementsView = LayoutInflater.from(context).inflate(R.layout.popcomment, null);

        final TextView pid = formElementsView.findViewById(R.id.textView17);
        TextView topic2 = formElementsView.findViewById(R.id.topic);
        pid.setText(body);
        topic2.setText(topic);


        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Close dismisses through the commentDialog field, which holds the most recently created
        // dialog.
        builder.setView(formElementsView).setPositiveButton("Close", (dialog, which) -> {
            commentDialog.dismiss();
        });
        commentDialog = builder.create();
        try {
            commentDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Acts only when a verse is selected, and then on the first selected verse in list order. The
     * editor is prefilled with that verse's current database comment.
     */
    public void addCommentToVerses() {
        final Verse verse = chapter.getSelectedVerse();
        if(verse != null){
            String comment = verse.getComment(ManagedActivity.dbase.getReadableDatabase(), chapter.getBookId(), chapter.getId());
            context.getLargeFormattedText(comment, "Type Comment Here", new StringSelectionListener() {
                @Override
                public void onSelection(String selectedText) {
                    Log.d("xxxxxx", selectedText + ">>>");
                    // After saving, the fragment refreshes its adapter so the comment card
                    // appears. Cancelling does nothing, leaving the selection menu open.
                    verse.addComment(ManagedActivity.dbase, chapter.getBookId(), chapter.getId(), selectedText);
                    context.toast("Comment added");
                    context.hideSelectionMenu();
                    fragment.refreshAdapter();
                }

                @Override
                public void onCancel() {

                }
            },"Add Comment to Verse", false);
        }

    }

    public void setUpAds(View layout) {
    }
}
