/*
 * Holds a Bible reference as strings (book, chapter, start verse and optional end verse) and
 * converts it to and from text. toString gives "book-chapter-verse" and toHashTag gives
 * "#Bible/book/chapter/verse", each with the end verse appended; fromHashTag parses that hashtag
 * form back into this object. open shows a FragmentDialog that receives the toString form under
 * the "quotation" key.
 */
package com.norvivia.app.aquamou.Bible;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.norvivia.app.aquamou.Bible.BibleDialog.FragmentDialog;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;

public class Quotation {
    String verse = "";
    String verseEnd = "";
    String chapter = "";
    String book = "";

    public Quotation() {

    }

    public Quotation(String book, String chapter, String verse) {
        this.verse = verse;
        this.chapter = chapter;
        this.book = book;
    }

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    @Override
    public String toString() {
        // verseEnd starts as an empty string rather than null, so the separator is added unless
        // the end is set to null: John, 3, 16 gives "John-3-16-".
        return getBook() + "-" + getChapter() + "-" + getVerse() + (getVerseEnd() == null ? "" : "-" + getVerseEnd());
    }

    public String toHashTag() {
        return "#Bible/" + getBook() + "/" + getChapter() + "/" + getVerse() + (verseEnd == null ? "" : "/" + getVerseEnd());
    }

    /**
     * Drops every "#" and splits on "/", so "#Bible/John/3/16/18" sets book John, chapter 3, verse
     * 16 and end 18; the first piece is skipped.
     */
    public Quotation fromHashTag(String hashTag) {
        hashTag = hashTag.replace("#", "");
        String[] split = Global.split(hashTag, "/");
        setBook(split[1].trim());
        setChapter(split[2].trim());
        setVerse(split[3].trim());
        // A hashtag without a fifth piece keeps the current verseEnd; fewer than four pieces throw
        // before this point.
        try {
            setVerseEnd(split[4].trim());
        } catch (Exception ignored) {

        }
        return this;
    }

    /**
     * Shows the dialog under the tag "fm" and passes the quotation in toString form.
     */
    public void open(ManagedActivity managedActivity) {
        FragmentManager fm = managedActivity.getSupportFragmentManager();
        FragmentDialog editNameDialogFragment = new FragmentDialog();
        Bundle args = new Bundle();
        args.putString("quotation", this.toString());
        editNameDialogFragment.setArguments(args);
        editNameDialogFragment.show(fm, "fm");

    }


    public String getVerseEnd() {
        return verseEnd;
    }

    public void setVerseEnd(String verseEnd) {
        this.verseEnd = verseEnd;
    }
}
