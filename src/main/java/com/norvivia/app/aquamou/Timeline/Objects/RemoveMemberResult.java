/*
 * Alert-button callback for the self-removal alert from RemoveMemberConfirm: either button
 * finishes the managed activity, and select first notifies the selection listener with an empty
 * string.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

class RemoveMemberResult implements OnAlertButtonClickListener {
    final RemoveMemberConfirm parent;
    final StringSelectionListener stringSelectionListener;

    RemoveMemberResult(RemoveMemberConfirm parent, StringSelectionListener stringSelectionListener) {
        this.parent = parent;
        this.stringSelectionListener = stringSelectionListener;
    }

    @Override
    public void onSelect() {
        stringSelectionListener.onSelection("");
        parent.actionUtil.managedActivity.finish();
    }

    @Override
    public void onCancel() {
        parent.actionUtil.managedActivity.finish();
    }
}
