/*
 * Holds one row of a list: title text, subtitle, an int image, flags for showing images and a
 * checkbox, the checked state, a row type and a ListSelectionListener. Constructors fill subsets
 * of these and leave the rest at their field defaults. setType and setIsChecked return the entry,
 * so calls can be chained when building rows.
 */
package com.norvivia.app.aquamou.Utils;

public class Entry {
    String text = "";
    String subtitle = "";
    int image = 0;
    boolean showImages = false;
    boolean showCheckBox = false;
    boolean isChecked = false;
    /**
     * Rows are ITEM unless setType(HEADER) is called; HEADER is 0 and ITEM is 1.
     */
    private int type = ITEM;
    public static final int HEADER = 0;
    public static final int ITEM = 1;

    public Entry(String text, int image) {
        this.text = text;
        this.image = image;
    }

    public Entry(String text, String subtitle, int image) {
        this.text = text;
        this.image = image;
        this.subtitle = subtitle;
    }

    /**
     * Leaves isToBeLoaded at its default of true.
     */
    public Entry(String text, String subtitle, int image, ListSelectionListener listSelectionListener) {
        this.text = text;
        this.subtitle = subtitle;
        this.image = image;
        this.listSelectionListener = listSelectionListener;
    }

    /**
     * The only constructor that sets isToBeLoaded; every other one leaves it true.
     */
    public Entry(String text, String subtitle, int image, ListSelectionListener listSelectionListener, boolean isToBeLoaded) {
        this.text = text;
        this.subtitle = subtitle;
        this.image = image;
        this.listSelectionListener = listSelectionListener;
        this.isToBeLoaded = isToBeLoaded;
    }

    /**
     * isChecked stays false here; the next constructor takes it explicitly.
     */
    public Entry(String text, String subtitle, int image, boolean showImages, boolean showCheckBox, ListSelectionListener listSelectionListener) {
        this.text = text;
        this.subtitle = subtitle;
        this.image = image;
        this.showImages = showImages;
        this.showCheckBox = showCheckBox;
        this.listSelectionListener = listSelectionListener;
    }

    public Entry(String text, String subtitle, int image, boolean showImages, boolean showCheckBox, boolean isChecked, ListSelectionListener listSelectionListener) {
        this.text = text;
        this.subtitle = subtitle;
        this.image = image;
        this.showImages = showImages;
        this.showCheckBox = showCheckBox;
        this.isChecked = isChecked;
        this.listSelectionListener = listSelectionListener;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns this, so a row can be built as new Entry("Title", 0).setType(Entry.HEADER).
     */
    public Entry setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Defaults to true and is read through isToBeLoaded().
     */
    boolean isToBeLoaded = true;

    /**
     * Null unless a constructor taking a listener, or setListSelectionListener, supplies one.
     */
    ListSelectionListener listSelectionListener;

    public ListSelectionListener getListSelectionListener() {
        return listSelectionListener;
    }

    public void setListSelectionListener(ListSelectionListener listSelectionListener) {
        this.listSelectionListener = listSelectionListener;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isToBeLoaded() {
        return isToBeLoaded;
    }

    public void setIsToBeLoaded(boolean isToBeLoaded) {
        this.isToBeLoaded = isToBeLoaded;
    }

    public boolean isShowImages() {
        return showImages;
    }

    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Returns this so it can be chained like setType.
     */
    public Entry setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
        return this;
    }


}
