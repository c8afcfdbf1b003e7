/*
 * Selection listener whose selection and cancel callbacks both do nothing, for callers that must
 * pass one.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.StringSelectionListener;

class EmptyStringSelectionListener implements StringSelectionListener {
    final ActionUtil actionUtil;

    EmptyStringSelectionListener(ActionUtil actionUtil) {
        this.actionUtil = actionUtil;
    }

    @Override
    public void onSelection(String string) {

    }

    @Override
    public void onCancel() {

    }
}
