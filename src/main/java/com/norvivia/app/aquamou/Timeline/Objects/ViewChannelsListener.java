/*
 * Ignores the completion result and opens the current school's channel list through the activity
 * held by `actionUtil`.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

class ViewChannelsListener implements OnActionCompleteListener {
    final ActionUtil actionUtil;

    ViewChannelsListener(ActionUtil actionUtil) {
        this.actionUtil = actionUtil;
    }


    @Override
    public void onComplete(Object object) {
        actionUtil.managedActivity.getCurrentSchoolSingleton().viewChannels(actionUtil.managedActivity);
    }
}
