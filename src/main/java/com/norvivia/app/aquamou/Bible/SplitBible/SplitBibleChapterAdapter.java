package com.norvivia.app.aquamou.Bible.SplitBible;

import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norvivia.app.aquamou.Bible.Chapter;
import com.norvivia.app.aquamou.Bible.ChapterAdapter;
import com.norvivia.app.aquamou.Bible.Verse;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

/**
 * Adapter that shows each verse of chapter with the verse at the same position of chapter2 beside
 * it. The row count, selection and highlighting all come from chapter only.
 */
public class SplitBibleChapterAdapter extends ChapterAdapter {
    SplitBibleFragment fragment;

    Chapter chapter2;
    public SplitBibleChapterAdapter(HomeActivity context, Chapter chapter, Chapter chapter2, int fontSize, SplitBibleFragment fragment) {
        super(context, chapter, fontSize, fragment);
        this.chapter2 = chapter2;
        this.fragment = fragment;
        this.context = context;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        TextView verseView1, egTitle, egBody, commentBody;
        TextView verseView2;
        CardView egwhitelayout, comment_layout;
        if (convertView == null) {
            context.getLayoutInflater().inflate(R.layout.split_verse_item, null);
        }

        // get main verse object
        final Verse verse = chapter.getVerse(position);

        // check if it is a google ad and return google ad
        if(verse.getRawId().equalsIgnoreCase("-99"))
        {
            // A verse whose raw id is "-99" marks an ad row. It gets the advert layout and returns
            // before any verse binding or listeners are set.
            return context.getLayoutInflater().inflate(R.layout.advert_layer, null);
        }

        //inflate view XML
       view   = context.getLayoutInflater().inflate(R.layout.split_verse_item, null);

        // get bible 1 verse view
        verseView1 = view.findViewById(R.id.textView17);

        // get bible 2 verse view
        verseView2 = view.findViewById(R.id.textView18);
        egTitle = view.findViewById(R.id.eg_title);
        egBody = view.findViewById(R.id.eg_body);
        egwhitelayout = view.findViewById(R.id.egwhitelayout);
        comment_layout = view.findViewById(R.id.mycommentlayout);
        commentBody = view.findViewById(R.id.comment_body);
        // The comment and its visibility are both read from the database on every getView call,
        // keyed by the book id and chapter id.
        commentBody.setText( verse.getComment(ManagedActivity.dbase.getReadableDatabase(), chapter.getBookId(), chapter.getId()));
        comment_layout.setVisibility(verse.hasComment(ManagedActivity.dbase.getReadableDatabase(), chapter.getBookId(), chapter.getId())? View.VISIBLE: View.GONE);
        // The verse number goes in front of the text, e.g. id 3 with text "abc" gives "3. abc".
        // The highlight branch below rebuilds its span from this same string.
        String content1 = chapter.getVerse(position).getId() + ". " + verse.getText();


        // set verse for bible1
        verseView1.setText(ManagedActivity.fromHtml(content1));

        // set verse for bible2
        try{
            // chapter2 may have fewer verses than chapter, or none at this position. Any exception
            // here leaves the second column unset while the first column still shows.
            verseView2.setText(ManagedActivity.fromHtml
                    (chapter2.getVerse(position).getId() +
                            ". " + chapter2.getVerse(position).getText()));
        }
        catch(Exception e)
        {}
        final LinearLayout egwhite = view.findViewById(R.id.egwhite);
        LinearLayout mainLayout = view.findViewById(R.id.mainLayout);

        /**
         * SET SELECTION HIGHLIGHTING
         */

        // check if the verse is selected and highlight
        if (chapter.getVerse(position).isSelected()) {
            // Selection colour is applied to the first column only.
            verseView1.setBackgroundColor(context.getResources().getColor(R.color.myblue));
        } else {
            // remove any residual background color in the view
            verseView1.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        // check if the verse is highlighted and highlight
        if (chapter.getVerse(position).isHighlighted()) {

            // make the text span
            Spannable wordToSpan1 = Spannable.Factory.getInstance().newSpannable
                    (ManagedActivity.fromHtml(content1));

            // set span in the text
            wordToSpan1.setSpan(
                    new BackgroundColorSpan(0x80FFFF00),
                    0,
                    wordToSpan1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // set the spanned text
            verseView1.setText(wordToSpan1);

            // make sure that the long press has no residual layer of highlight and reset to transparent
            verseView1.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        /**
         * HIGH LIGHT VERSE ON LONG PRESS
         */
        verseView1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                //show fab selection
                context.showSelectionMenu();
                context.setVerseFABListeners();

                // set selection buttons
                context.setVerseFABListeners(fragment);

                // select the long pressed view
                // highlight verse and set item to selected
                verseView1.setBackgroundColor(context.getResources().getColor(R.color.myblue));
                // A long press always selects, even when nothing else is selected. A plain click
                // only adds to an existing selection, so a long press is the only way to start
                // one.
                chapter.getVerse(position).setIsSelected(true);
                // update clip data
                updateClipText();
                // The flag stays true until the onClick handler deselects the last selected verse.
                isHighlighted = true;
                updateHighLightButton();
                return true;
            }
        });

        /**
         * SELECT VERSE ONCLICK
         */
        verseView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // check if the item is already selected
                if (chapter.getVerse(position).isSelected()) {

                    // deselect verse
                    verseView1.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    chapter.getVerse(position).setIsSelected(false);

                    // check that we have just deselected the last selected item and update menu
                    if (!chapter.hasAnItemSelected()) {
                        // hide the menu
                        context.hideSelectionMenu();

                        // indicate that nothing has been highlighted
                        isHighlighted = false;

                    }
                } else {
                    // class not selected so check whether there is a preselect item
                    if (chapter.hasAnItemSelected()) {
                        // verse is not selected yet

                        // hightlight verse and set item to selected
                        verseView1.setBackgroundColor(context.getResources().getColor(R.color.myblue));
                        chapter.getVerse(position).setIsSelected(true);
                    }
                }

                // check if there is anyhing to be copied to the clipboard
                updateClipText();


            }
        });


        /**
         * OPEN EGW COMMENTARY LAYER ON CLICK
         */
        egwhite.setVisibility(View.GONE);
        ImageView share = view.findViewById(R.id.sharebtn);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.shareEverywhere(egBody.getText().toString());
            }
        });

        // check if this verse has an egwhite commentary and continue
        if (chapter.getVerse(position).getComment().length() < 1) {
            // An empty commentary hides both the card and its wrapper.
            egwhitelayout.setVisibility(View.GONE);
            view.findViewById(R.id.wrapper).setVisibility(View.GONE);
        }
        // otherwise add this commentry
        else {
            egwhitelayout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.wrapper).setVisibility(View.VISIBLE);
            egTitle.setText(Global.currentBook.getFullName() + " " +
                    chapter.getVerse(position).getCommentVerse() + " - E.G White Commentary");
            egBody.setText(chapter.getVerse(position).getComment());
        }

        egwhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(chapter.getBook() + " " + chapter.getId() + " : " + chapter.getVerse(position).getCommentVerse(), chapter.getVerse(position).getComment());
            }
        });

        // A fontSize of 0 or less keeps the layout's sizes. Commentary text is set 5 smaller, e.g.
        // 18 gives 13.
        if (fontSize > 0) {
            verseView1.setTextSize(fontSize);
            verseView2.setTextSize(fontSize);
            egTitle.setTextSize(fontSize - 5);
            egBody.setTextSize(fontSize - 5);
        }

        return view;
    }

    @Override
    public int getCount() {
        // Only chapter's verse count is used. Verses in chapter2 beyond that count are never
        // shown.
        return chapter.getNumberOfVerses();
    }

    boolean isHighlighted = false;

    public boolean isHighlighted() {
        return isHighlighted;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
