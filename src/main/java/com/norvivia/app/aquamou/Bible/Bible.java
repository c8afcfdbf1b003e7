/*
 * Holds a bible's books in insertion order along with its BibleType. getBook looks up by
 * zero-based position and throws for an index outside the list.
 */
package com.norvivia.app.aquamou.Bible;

import java.util.ArrayList;

/**
 * Main Bible
 */
public class Bible {
    private ArrayList<Book> books;
    private BibleType bibleType;

    public Bible(  BibleType bibleType) {
        this.books = new ArrayList<>();
        this.bibleType = BibleType.getBibleType(0);
        this.bibleType = bibleType;
    }

    public BibleType getBibleType() {
        return bibleType;
    }

    public void setBibleType(BibleType bibleType) {
        this.bibleType = bibleType;
    }

    public void addBook(Book b) {
        books.add(b);
    }

    public Book getBook(int index) {
        return books.get(index);
    }

}
