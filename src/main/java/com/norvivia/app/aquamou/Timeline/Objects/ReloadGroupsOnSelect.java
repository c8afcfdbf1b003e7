/*
 * Alert-button callback that completes the listener with an empty string on select, first
 * reloading groups through ActionUtil when reloadGroups is true; cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class ReloadGroupsOnSelect implements OnAlertButtonClickListener {
    final ActionUtil actionUtil;
    final boolean reloadGroups;
    final OnActionCompleteListener actionCompleteListener;

    ReloadGroupsOnSelect(ActionUtil actionUtil, boolean reloadGroups, OnActionCompleteListener actionCompleteListener) {
        this.actionUtil = actionUtil;
        this.reloadGroups = reloadGroups;
        this.actionCompleteListener = actionCompleteListener;
    }

    @Override
    public void onSelect() {
        // With reloadGroups false, completion is immediate; with true, it waits for the loadGroups
        // callback, and the loaded groups are discarded.
        if (!reloadGroups)
            actionCompleteListener.onComplete("");
        else
            actionUtil.loadGroups(groups -> {
                actionCompleteListener.onComplete("");
            }, true);
    }

    @Override
    public void onCancel() {

    }
}
