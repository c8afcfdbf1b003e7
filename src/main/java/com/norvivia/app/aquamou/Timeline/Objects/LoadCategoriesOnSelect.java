/*
 * Alert-button callback that, when selected, asks ActionUtil to load categories with the loadAll
 * flag and the caller's completion listener; cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class LoadCategoriesOnSelect implements OnAlertButtonClickListener {
    final ActionUtil actionUtil;
    final boolean loadAll;
    final OnActionCompleteListener onActionCompleteListener;

    LoadCategoriesOnSelect(ActionUtil actionUtil, boolean loadAll, OnActionCompleteListener onActionCompleteListener) {
        this.actionUtil = actionUtil;
        this.loadAll = loadAll;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onSelect() {
        // loadAll is forwarded unchanged, and its meaning is decided by loadCategories.
        actionUtil.loadCategories(loadAll, onActionCompleteListener);
    }

    @Override
    public void onCancel() {

    }
}
