/*
 * Holds the verses of one chapter together with its book id, chapter id, book name and a start and
 * end range. Selection is stored on each Verse, and every selection query walks the verse list in
 * order. Highlighting writes to ManagedActivity.dbase, keyed by book id, chapter id and each
 * verse's raw id, and then asks AppUtils to sync highlights to the cloud.
 */
package com.norvivia.app.aquamou.Bible;

import android.text.Html;
import android.util.Log;

import com.norvivia.app.aquamou.AppUtils;
import com.norvivia.app.aquamou.ManagedActivity;

import java.util.ArrayList;

public class Chapter {

    /**
     * Callers read this list directly. addAll refills it rather than replacing it, so existing
     * references to the list stay valid.
     */
    public final ArrayList<Verse> verses = new ArrayList<Verse>();
    private String id;
    private String bookId;
    private String book;
    private int start;
    private int end;


    /**
     * Defaults are chapter "1", start 1, end 0, with an empty book and book id.
     */
    public Chapter() {
        id = "1";
        start = 1;
        book = "";
        end = 0;
        bookId = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void addVerse(Verse verse){
        verses.add(verse);
    }

    public Verse getVerse(int index){
        return  verses.get(index);
    }


    public int getNumberOfVerses(){
        return verses.size();
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public String toString(){
        String full = "";
        for(Verse v : verses){
            full += "<br>" + v.getText();
        }
        return full;
    }

    public boolean hasAnItemSelected() {
        for(Verse v : verses){
            if(v.isSelected()){
                return true;
            }
        }
        return false;
    }

    public int getSelectedItemCount(){
        int count = 0;
        for(Verse v : verses){
            if(v.isSelected()){
               count++;
            }
        }
        return count;
    }


    /**
     * Only selection is cleared; highlight state is left as it is.
     */
    public void clearSelection() {
        for(Verse v : verses){
            if(v.isSelected()){
                v.setIsSelected(false);
            }
        }
    }

    public void setBookId(String id) {
        bookId = id;
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * Selected verses are marked and saved, but the selection is kept, so callers clear it
     * afterwards. A throwing sync is ignored, and local highlights remain saved.
     */
    public void highlightVerses(){
        for(Verse v : verses){
            if(v.isSelected()){
                v.setHighlighted(true);
                ManagedActivity.dbase.saveHighLight(getBookId(), getId(), v.getRawId());
            }
        }
        try{
            AppUtils utils = new AppUtils(ManagedActivity.getInstance());
            utils.syncHighLightsToCloud();
        }catch (Exception e){

        }

    }

    /**
     * Only selected verses lose their highlight, and they are deselected in the same pass;
     * highlighted verses that are not selected keep their highlight.
     */
    public void clearHighlights() {
        for(Verse v : verses){
            if(v.isSelected()){
                v.setHighlighted(false);
                v.setIsSelected(false);
                ManagedActivity.dbase.removeHighLight(getBookId(), getId(), v.getRawId());
            }
        }

        try{
            AppUtils utils = new AppUtils(ManagedActivity.getInstance());
            utils.syncHighLightsToCloud();
        }catch (Exception e){

        }
    }

    /**
     * Clears only the in-memory flag; nothing is removed from the database or synced.
     */
    public void clearAllHighlights() {
        for(Verse v : verses){
             v.setHighlighted(false);
        }
    }

    /**
     * Also returns true when no verse is selected, because the loop then finds no unhighlighted
     * selected verse.
     */
    public boolean allSelectedVersesAreHighlighted(){
        for(Verse v : verses){
            if(v.isSelected()){
                if(!v.isHighlighted()){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first selected verse in list order, or null if none is selected.
     */
    public Verse getSelectedVerse(){
        for(Verse v : verses){
            if(v.isSelected()){
                return v;
            }
        }
        return null;
    }

    /**
     * Copies fields and Verse references from the other chapter. The Verse objects are shared, so
     * selection or highlight changes on one chapter show in the other.
     */
    public void addAll(Chapter chapter) {
        setId(chapter.getId());
        setBook(chapter.getBook());
        setBookId(chapter.getBookId());
        setEnd(chapter.getEnd());
        setStart(chapter.getStart());
        verses.clear();
        verses.addAll(chapter.verses);
    }

    /**
     * The text is HTML-escaped before it is cut to 3999 characters, and escaping can lengthen it;
     * for example "&" becomes "&amp;".
     */
    public String getAllVerses() {
        String everything = "";
        Log.d("ddddddd", "verse count " + verses.size());
        for(Verse v : verses){
            everything += v.getText();
        }
        String s = Html.escapeHtml(everything);
        Log.d("ddddddd", ">>>" + s);
        // For example, a 5000-character escaped string is cut to its first 3999 characters, while
        // a shorter string is returned whole.
        return s.substring(0, Math.min(3999, s.length()));
    }
}
