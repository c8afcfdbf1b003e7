package com.norvivia.app.aquamou.Bible;

/**
 * One book, chapter or verse choice in the chapter chooser.
 */
public class BibleSelection {
    private String name;
    private boolean selected;

    public BibleSelection(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
