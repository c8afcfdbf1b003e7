/*
 * Confirmation handler for a coin transfer: on select it transfers the chosen amount to the stored
 * student. It then reloads the signed-in account, completes the listener with the account balance
 * and shows the transfer message.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.User;

class TransferCoinsConfirm implements OnAlertButtonClickListener {
    final TransferCoinsSelection parent;
    final String selection;
    TransferCoinsConfirm(TransferCoinsSelection parent, String selection) {
        this.parent = parent;
        this.selection = selection;
    }

    @Override
    public void onSelect() {
        // These locals copy the parent's fields, and the innermost callback reads actionUtil and
        // onActionCompleteListener from them.
        var actionUtil = parent.actionUtil;
        var student = parent.student;
        var selection = this.selection;
        var onActionCompleteListener = parent.onActionCompleteListener;
        parent.actionUtil.transferCoins(student, selection, message -> {
            parent.actionUtil.getUser(parent.actionUtil.managedActivity.getMyAccountSingleton().getId(), "Loading account details", account -> {
                // account and message arrive untyped and are cast to User and String here.
                onActionCompleteListener.onComplete(((User) account).getBalance());
                actionUtil.managedActivity.showalert((String) message);
            });
        });
    }

    @Override
    public void onCancel() {

    }
}
