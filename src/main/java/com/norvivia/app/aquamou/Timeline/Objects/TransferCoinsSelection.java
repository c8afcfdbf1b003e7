/*
 * Selection callback for a coin amount: the chosen string is formatted as currency in a
 * confirmation alert that names the student. TransferCoinsConfirm carries the raw selection on to
 * the transfer, and cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.User;

class TransferCoinsSelection implements StringSelectionListener {
    final ActionUtil actionUtil;
    final User student;
    final OnActionCompleteListener onActionCompleteListener;

    TransferCoinsSelection(ActionUtil actionUtil, User student, OnActionCompleteListener onActionCompleteListener) {
        this.actionUtil = actionUtil;
        this.student = student;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onSelection(String selection) {
        // The alert shows the formatted amount, but the unformatted selection string is what gets
        // transferred.
        actionUtil.managedActivity.showAlert("You are about to transfer " + Global.formatCurrency(selection) + " to "+ student.getFullName() +". Click 'Continue' to proceed." , new TransferCoinsConfirm(this, selection), "Continue","Cancel");
    }

    @Override
    public void onCancel() {
    }
}
