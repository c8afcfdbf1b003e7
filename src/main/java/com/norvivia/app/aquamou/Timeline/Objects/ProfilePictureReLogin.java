/*
 * Final step of the camera upload flow: after the fresh login it toasts a confirmation and
 * completes the original listener with an empty string; a login failure does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.LoginListener;

class ProfilePictureReLogin implements LoginListener {
    final ProfilePictureUploadResult parent;

    ProfilePictureReLogin(ProfilePictureUploadResult parent) {
        this.parent = parent;
    }

    @Override
    public void onLoggedIn() {
        parent.parent.actionUtil.managedActivity.toast("Profile picture updated");
        parent.onActionCompleteListener.onComplete("");
    }

    @Override
    public void onFail(String error) {

    }
}
