/*
 * Request callback for a profile image upload. On success it may show a confirmation, puts the new
 * bitmap in the ImageView and completes the listener with the file. It then logs in again with the
 * stored phone number and password, so ProfileImageReLogin can reload the image from the account's
 * URL. Failure does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.StringRequestSuccessFailListener;

import java.io.File;

class ProfileImageUpdate implements StringRequestSuccessFailListener {

    final ActionUtil actionUtil;
    final ImageView profileImage;
    final Bitmap bitmap;
    final OnActionCompleteListener onActionCompleteListener;
    final File file;

    ProfileImageUpdate(ActionUtil actionUtil, ImageView profileImage, Bitmap bitmap, OnActionCompleteListener onActionCompleteListener, File file) {
        this.actionUtil = actionUtil;
        this.profileImage = profileImage;
        this.bitmap = bitmap;
        this.onActionCompleteListener = onActionCompleteListener;
        this.file = file;
    }

    @Override
    public void onSuccess(String response) {
        // The alert appears only when the response is OK in any letter case; any other response
        // still runs the rest of the method.
        if (response.equalsIgnoreCase("OK"))
            actionUtil.managedActivity.showalert("Profile picture updated");
        try {
            profileImage.setImageBitmap(bitmap);
        } catch (Exception ignored) {
        }
        onActionCompleteListener.onComplete(file);
        actionUtil.managedActivity.Login(actionUtil.managedActivity.getMyAccountSingleton().getPhoneNumber(), actionUtil.managedActivity.getMyAccountSingleton().getRawPassword(), new ProfileImageReLogin(this), false);
    }

    @Override
    public void onFail(String error) {

    }
}
