package com.norvivia.app.aquamou.Utils;

/**
 * A row of a list (drawer or settings entry) was chosen; position is the row's place in the list.
 */
public interface ListSelectionListener {
    void onSelect(int position);
}
