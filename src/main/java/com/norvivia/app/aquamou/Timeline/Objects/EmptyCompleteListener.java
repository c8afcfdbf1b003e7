/*
 * Alert-button callback that completes the given listener with an empty string on select and
 * ignores cancel, matching CompleteOnSelect.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class EmptyCompleteListener implements OnAlertButtonClickListener {
    @Override
    public void onSelect() {
        // The fields are declared below this method but are assigned in the constructor, so they
        // are set before onSelect can run.
        onActionCompleteListener.onComplete("");
    }

    final ActionUtil actionUtil;
    final OnActionCompleteListener onActionCompleteListener;

    EmptyCompleteListener(ActionUtil actionUtil, OnActionCompleteListener onActionCompleteListener) {
        this.actionUtil = actionUtil;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onCancel() {

    }
}
