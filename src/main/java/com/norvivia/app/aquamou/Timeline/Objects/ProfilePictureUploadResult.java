/*
 * Upload callback in the flow started by ProfilePictureCapture: any success response, whatever its
 * text, triggers a new login with the stored phone number and password. ProfilePictureReLogin then
 * reports completion, and failure does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.StringRequestSuccessFailListener;

class ProfilePictureUploadResult implements StringRequestSuccessFailListener {

    final ProfilePictureCapture parent;
    final OnActionCompleteListener onActionCompleteListener;

    ProfilePictureUploadResult(ProfilePictureCapture parent, OnActionCompleteListener onActionCompleteListener) {
        this.parent = parent;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onSuccess(String response) {
        // The response text is never checked, and the last Login argument here is true, where
        // ProfileImageUpdate passes false.
        parent.actionUtil.managedActivity.Login(parent.actionUtil.managedActivity.getMyAccountSingleton().getPhoneNumber(), parent.actionUtil.managedActivity.getMyAccountSingleton().getRawPassword(), new ProfilePictureReLogin(this), true);
    }

    @Override
    public void onFail(String error) {

    }
}
