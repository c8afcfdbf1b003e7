/*
 * Retry-or-exit callback for a failed subscription request. Any selection, whatever its string,
 * runs ActionUtil.subscribeToGroup again, while cancel completes the listener with null.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

class SubscribeErrorRetry implements StringSelectionListener {
    final SubscribeToGroupPermission parent;
    final Group group;
    final OnActionCompleteListener onActionCompleteListener;

    SubscribeErrorRetry(SubscribeToGroupPermission parent, Group group, OnActionCompleteListener onActionCompleteListener) {
        this.parent = parent;
        this.group = group;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onSelection(String selection) {
        parent.actionUtil.subscribeToGroup(group, onActionCompleteListener);
    }

    @Override
    public void onCancel() {
        // Listeners must handle null here, whereas the success path passes the server's response
        // string.
        onActionCompleteListener.onComplete(null);
    }
}
