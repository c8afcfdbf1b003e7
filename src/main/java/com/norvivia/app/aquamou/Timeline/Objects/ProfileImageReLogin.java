/*
 * Login callback used after a profile image update: once logged in again, it loads the account's
 * image URL into the parent's ImageView through the global image loader, then completes the
 * parent's listener with the file.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.LoginListener;

class ProfileImageReLogin implements LoginListener {
    final ProfileImageUpdate parent;

    ProfileImageReLogin(ProfileImageUpdate parent) {
        this.parent = parent;
    }

    @Override
    public void onLoggedIn() {
        // Any exception is swallowed; if loading throws, the listener is not completed.
        try {
            ManagedActivity.global.loadWebImage(parent.profileImage, parent.actionUtil.managedActivity.getMyAccountSingleton().getImageUrl(), R.drawable.user, parent.actionUtil.managedActivity);
            parent.onActionCompleteListener.onComplete(parent.file);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onFail(String error) {

    }
}
