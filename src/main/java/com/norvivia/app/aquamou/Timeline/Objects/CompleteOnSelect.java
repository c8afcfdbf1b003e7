/*
 * Alert-button callback whose select action completes the stored listener with an empty string;
 * the held ActionUtil is never read, and cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class CompleteOnSelect implements OnAlertButtonClickListener {
    final ActionUtil actionUtil;
    final OnActionCompleteListener onActionCompleteListener;

    CompleteOnSelect(ActionUtil actionUtil, OnActionCompleteListener onActionCompleteListener) {
        this.actionUtil = actionUtil;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onSelect() {
        // Completion carries an empty string rather than null.
        onActionCompleteListener.onComplete("");
    }

    @Override
    public void onCancel() {

    }
}
