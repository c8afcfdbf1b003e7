package com.norvivia.app.aquamou;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.StringRequestSuccessFailListener;
import com.norvivia.app.aquamou.Utils.User;

import java.io.File;

/**
 * Handles the server reply to a profile picture upload.
 */
class ManagedActivity$8
        implements StringRequestSuccessFailListener {
    final ManagedActivity activity;
    final ImageView profileImage;
    final Bitmap bitmap;
    final OnActionCompleteListener onActionCompleteListener;
    final File file;
    final User user;

    ManagedActivity$8(ManagedActivity activity, ImageView imageView, Bitmap bitmap, OnActionCompleteListener onActionCompleteListener, File file, User user) {
        this.activity = activity;
        this.profileImage = imageView;
        this.bitmap = bitmap;
        this.onActionCompleteListener = onActionCompleteListener;
        this.file = file;
        this.user = user;
    }

    public void onFail(String string) {
    }

    public void onSuccess(String string) {

        // The message appears only for an "OK" reply, but the steps below run for any successful
        // reply.
        if (string.equalsIgnoreCase("OK"))
            ManagedActivity.managedActivity.showalert("Profile picture updated");

        try {
            profileImage.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
        // Completion is reported once, in the branch below: right away for another user, and after
        // a successful login for the current user.
        // For the current user, logs in again with the stored credentials so the cached user
        // carries the new image URL.
        if (user.getId().equalsIgnoreCase(activity.getCurrentUser().getId())) {
            activity.Login(ManagedActivity.managedActivity.getCurrentUser().getPhoneNumber(), ManagedActivity.global.getLoginPassword(), new ManagedActivity$8$1(this), false);
        } else {
            // For another user, the image is decoded from the uploaded file. decodeFile returns
            // null for an unreadable file, which clears the view.
            profileImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            onActionCompleteListener.onComplete(file);
        }
    }
}
