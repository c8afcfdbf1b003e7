/*
 * Alert-button callback made by SubscribeToGroupPermission to forward the server's reply.
 * Selecting passes the stored response string to the completion listener, and cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class CompleteWithResponse implements OnAlertButtonClickListener {

    /**
     * The parent is kept but not read by any method here.
     */
    final SubscribeToGroupPermission parent;
    final OnActionCompleteListener onActionCompleteListener;
    final String response;

    CompleteWithResponse(SubscribeToGroupPermission parent, OnActionCompleteListener onActionCompleteListener, String response) {
        this.parent = parent;
        this.onActionCompleteListener = onActionCompleteListener;
        this.response = response;
    }

    @Override
    public void onSelect() {
        onActionCompleteListener.onComplete(response);
    }

    @Override
    public void onCancel() {

    }
}
