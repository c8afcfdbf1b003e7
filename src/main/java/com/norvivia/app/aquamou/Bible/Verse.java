/*
 * Holds one verse for display: its raw number, HTML text, an E.G. White note and flags for
 * selection and highlighting. The raw getters give database keys and plain text, while getId and
 * the HTML fields feed display. The methods taking a SQLiteDatabase look up the user's comment and
 * highlight for this verse, keyed by the book and chapter passed in plus the raw verse number, not
 * by the bookId and chapterId fields.
 */
package com.norvivia.app.aquamou.Bible;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.norvivia.app.aquamou.Database;

public class Verse {
    /**
     * The raw verse number; "-99" marks an advert row.
     */
    private String id = "";
    /**
     * May hold HTML markup; getRawText strips it.
     */
    private String text = "";
    /**
     * The E.G. White note on this verse and its verse label.
     */
    private String comment = "";
    private String commentVerse = "";
    private String bookId = "";
    private String chapterId = "";
    /**
     * Also HTML; getRawQuotation gives the plain form.
     */
    private String quotation = "";
    private boolean selected;
    private boolean highlighted;

    public Verse() {
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The unformatted number, used as the verse key in the comment and highlight queries; getId is
     * for display only.
     */
    public String getRawId() {
        return id;
    }

    /**
     * The verse number as painted HTML for display.
     */
    public String getId() {
        return Database.formatBoldAndPaint(id);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRawText() {
        // Html.fromHtml drops the tags and decodes entities, so "&amp;" becomes "&".
        return Html.fromHtml(text).toString();
    }

    public String getComment() {
        // setComment accepts null, so null is turned into an empty string here.
        return comment == null ? "" : comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentVerse() {
        return commentVerse;
    }

    public void setCommentVerse(String commentVerse) {
        this.commentVerse = commentVerse;
    }

    /**
     * The user's own comment on this verse, or "" when there is none.
     */
    public String getComment(SQLiteDatabase db, String bookId, String chapterId) {
        String res = "";
        try {
            Cursor cursor = db.rawQuery("select comment from bible_comments where book = ? and chapter = ? and verse = ?",
                    new String[]{bookId, chapterId, getRawId()});
            // Only the first matching row is read, and a NULL comment counts as none; any
            // exception while querying also yields "".
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                res = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {

        }
        return res;
    }

    public boolean hasComment(SQLiteDatabase db, String bookId, String chapterId) {
        // Runs the full query on each call; an empty saved comment counts as none.
        return getComment(db, bookId, chapterId).length() > 0;
    }

    public void addComment(Database db, String bookId, String chapterId, String text) {
        // Writes go through the app's Database wrapper, while the reads here take a raw
        // SQLiteDatabase.
        db.addCommentToVerse(bookId, chapterId, getRawId(), text);
    }

    /**
     * Marks the verse highlighted when the highlights table holds it. A database without that
     * table leaves it unhighlighted.
     */
    public void setUpHighLight(SQLiteDatabase db, String bookId, String chapterId) {
        try {
            Cursor cursor = db.rawQuery("select id from highlights where book = ? and chapter = ? and verse = ?",
                    new String[]{bookId, chapterId, getRawId()});
            // Any matching row marks it; when the query throws, the flag keeps whatever value it
            // had before.
            highlighted = cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {

        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getQuotation() {
        return quotation;
    }

    public void setQuotation(String quotation) {
        this.quotation = quotation;
    }

    public String getRawQuotation() {
        return Html.fromHtml(quotation).toString();
    }
}
