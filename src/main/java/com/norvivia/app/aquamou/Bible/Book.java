package com.norvivia.app.aquamou.Bible;

import com.norvivia.app.aquamou.ManagedActivity;

/**
 * A Bible book: its short name and its MyBible book number (Gen = 10, Exo = 20, ...).
 */
public class Book {
    private String name;
    private String id;
    /**
     * The chapter inside this book, set when a global chapter position is mapped to the book.
     */
    private int chapter = 1;
    /**
     * The book's 1-based start in the 1189-chapter sequence (books.chapter_count).
     */
    private int chapterCount;

    public Book(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The long name, looked up by book number in the current books table.
     */
    public String getFullName() {
        return ManagedActivity.dbase.getFullName(getId());
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }
}
