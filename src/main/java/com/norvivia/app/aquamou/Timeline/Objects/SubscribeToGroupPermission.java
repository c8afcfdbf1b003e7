/*
 * Permission callback that subscribes the signed-in user to a group. When granted, it posts the
 * user id, group id, subscription fee and duration to the server with a progress message. On
 * success it posts sticky refresh events and shows the response in an alert backed by
 * CompleteWithResponse. On error a retry-or-exit alert hands control to SubscribeErrorRetry, and
 * when denied it shows a low-balance prompt backed by OpenWalletPrompt.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Timeline.Objects.Events.MyCourseUpdateEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.TimelineRefreshEvent;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;

import org.greenrobot.eventbus.EventBus;

class SubscribeToGroupPermission implements PermissionRequestListener {
    final ActionUtil actionUtil;
    final Group group;
    final String duration;
    final OnActionCompleteListener onActionCompleteListener;

    SubscribeToGroupPermission(ActionUtil actionUtil, Group group, String duration, OnActionCompleteListener onActionCompleteListener) {
        this.actionUtil = actionUtil;
        this.group = group;
        this.duration = duration;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onGranted() {
        var reader = new InternetReader(actionUtil.managedActivity);
        reader.setUrl("schoolfunctions.php?subscribetogroup=true");
        reader.addParams("userid", actionUtil.managedActivity.getMyAccountSingleton().getId());
        reader.addParams("groupid", group.getId());
        // The amount sent is the group's own subscription fee, not a value passed in.
        reader.addParams("amount", group.getSubscriptionFee());
        reader.addParams("duration", duration);
        reader.setShowProgress(true);
        reader.setProgressMessage("Activating subscription");
        reader.setOnInternetCompleteListener(response -> {
            EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
            EventBus.getDefault().postSticky(new TimelineRefreshEvent());
            // The same response string is both shown in the alert and handed to
            // CompleteWithResponse, so the listener gets exactly the text the user saw.
            actionUtil.managedActivity.showAlert(response, new CompleteWithResponse(this, onActionCompleteListener, response), "OK");
        });
        reader.setOnErrorListener(error -> actionUtil.managedActivity.showRetryExitAlert(error, new SubscribeErrorRetry(this, group, onActionCompleteListener)));
        reader.start();
    }

    @Override
    public void onDenied() {
        actionUtil.managedActivity.showAlert("Your balance is too low for this transaction. Would you like to get add more money to your wallet?", "OK", "Not now", new OpenWalletPrompt(this));
    }
}
