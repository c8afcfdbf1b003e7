package com.norvivia.app.aquamou.Search;

/**
 * One search hit: a title and a text to show, plus what a tap needs. Action type 1 (the default)
 * is a Bible verse located by book, chapter and verse; 2 is a hymn located by its id.
 */
public class Result {

    private final String title;
    private final String text;
    private String id = "";
    private int actionType = 1;
    private String book = "";
    private String chapter = "";
    private String verse = "";

    public Result(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }
}
