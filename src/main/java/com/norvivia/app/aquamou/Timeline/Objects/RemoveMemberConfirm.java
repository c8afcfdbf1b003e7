/*
 * Confirmation handler for removing a user from a group. Select only cancels the selection
 * listener; cancel is the button that sends the removal request with the group and user ids. On
 * success it posts sticky refresh events, then branches on whether the removed user is the
 * signed-in account, and both branches complete the listener with an empty string.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Timeline.Objects.Events.MyCourseUpdateEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.TimelineRefreshEvent;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.User;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

class RemoveMemberConfirm implements OnAlertButtonClickListener {
    final ActionUtil actionUtil;
    final  StringSelectionListener stringSelectionListener;
    final User user;
    final Group currentGroup;
    final OnActionCompleteListener onActionCompleteListener;

    RemoveMemberConfirm(ActionUtil actionUtil, StringSelectionListener stringSelectionListener, User user, Group currentGroup, OnActionCompleteListener onActionCompleteListener) {
        this.actionUtil = actionUtil;
        this.stringSelectionListener = stringSelectionListener;
        this.user = user;
        this.currentGroup = currentGroup;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onSelect() {
        stringSelectionListener.onCancel();
    }

    @Override
    public void onCancel() {
        var reader = new InternetReader(actionUtil.managedActivity);
        reader.setOnInternetCompleteListener(response -> {
            // Sticky posts stay stored on the bus, so course and timeline subscribers that
            // register later still receive them.
            EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
            EventBus.getDefault().postSticky(new TimelineRefreshEvent());
            // Removing yourself clears the group's member flag and shows a Close alert whose
            // RemoveMemberResult finishes the activity; onComplete runs once showAlert returns.
            if (user.getId().equals(actionUtil.managedActivity.getMyAccountSingleton().getId())) {
                currentGroup.setIsMember(false);
                actionUtil.managedActivity.showAlert("You have been removed from this channel", new RemoveMemberResult(this, stringSelectionListener), "Close");
                onActionCompleteListener.onComplete("");
            }
            else {
                // Removing someone else reports an empty selection and shows a notice naming them.
                stringSelectionListener.onSelection("");
                actionUtil.managedActivity.showalert(user.getFullName() + " has been removed from channel");
                onActionCompleteListener.onComplete("");
            }
        });
        // An error only produces a toast, and the listener is not completed.
        reader.setOnErrorListener(error -> actionUtil.managedActivity.toast(error));
        var params = new HashMap<String, String>(2);
        params.put("groupid", currentGroup.getId());
        params.put("userid", user.getId());
        reader.setParams(params);
        reader.setUrl("functions.php?removemember=true");
        // The same self check as the success path chooses the progress wording.
        if (user.getId().equals(actionUtil.managedActivity.getMyAccountSingleton().getId())) {
            reader.setProgressMessage("Removing you from channel");
        } else {
            reader.setProgressMessage("Removing " + user.getFullName() + " from channel");
        }
        reader.setShowProgress(true);
        reader.start();
    }
}
