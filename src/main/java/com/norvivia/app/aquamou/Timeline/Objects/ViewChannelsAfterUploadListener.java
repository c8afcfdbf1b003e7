/*
 * Completion listener that ignores its result and opens the channel list of the current school
 * singleton.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

class ViewChannelsAfterUploadListener implements OnActionCompleteListener{
    final ActionUtil actionUtil;

    ViewChannelsAfterUploadListener(ActionUtil actionUtil) {
        this.actionUtil = actionUtil;
    }

    @Override
    public void onComplete(Object object) {
        actionUtil.managedActivity.getCurrentSchoolSingleton().viewChannels(actionUtil.managedActivity);
    }
}
