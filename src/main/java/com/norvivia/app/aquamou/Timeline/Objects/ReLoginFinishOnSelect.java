/*
 * Alert-button callback that logs in again on select and leaves closing the activity to
 * ReLoginFinishResult; cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class ReLoginFinishOnSelect implements OnAlertButtonClickListener {
    final ActionUtil actionUtil;

    ReLoginFinishOnSelect(ActionUtil actionUtil) {
        this.actionUtil = actionUtil;
    }

    @Override
    public void onSelect() {
        actionUtil.managedActivity.Login(new ReLoginFinishResult(this), true);
    }

    @Override
    public void onCancel() {

    }
}
