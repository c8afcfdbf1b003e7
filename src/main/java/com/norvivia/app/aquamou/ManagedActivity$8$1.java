/*
 * Login callback run after the current user's profile picture changes: on success it reloads the
 * image from the refreshed user's URL, then reports the file as complete.
 */
package com.norvivia.app.aquamou;

import com.norvivia.app.aquamou.Utils.LoginListener;

class ManagedActivity$8$1
        implements LoginListener {
    final ManagedActivity$8 parent;

    ManagedActivity$8$1(ManagedActivity$8 parent) {
        this.parent = parent;
    }

    public void onFail(String string) {
    }

    public void onLoggedIn() {
        // An exception from loading the image or from the completion listener is caught and
        // dropped.
        try {
            ManagedActivity.global.loadWebImage(parent.profileImage, parent.activity.getCurrentUser().getImageUrl(), R.drawable.user, ManagedActivity.getInstance());
            parent.onActionCompleteListener.onComplete(parent.file);
        } catch (Exception e) {
        }
    }
}
