/*
 * Alert-button callback behind the low-balance prompt from SubscribeToGroupPermission.onDenied; on
 * select it checks whether the managed activity is a SubscriptionPaymentActivity, and cancel does
 * nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Payment.SubscriptionPaymentActivity;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class OpenWalletPrompt implements OnAlertButtonClickListener {
    final SubscribeToGroupPermission parent;

    OpenWalletPrompt(SubscribeToGroupPermission parent) {
        this.parent = parent;
    }

    @Override
    public void onSelect() {
        var openWallet = false;
        if (parent.actionUtil.managedActivity instanceof SubscriptionPaymentActivity) {
            openWallet = true;
        }
    }

    @Override
    public void onCancel() {

    }
}
