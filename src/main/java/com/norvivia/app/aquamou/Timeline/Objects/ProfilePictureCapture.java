/*
 * Alert-button callback that, on select, opens the camera and uploads the captured file's path as
 * the current account's profile picture. ProfilePictureUploadResult handles the server reply, and
 * cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class ProfilePictureCapture implements OnAlertButtonClickListener {
    final ActionUtil actionUtil;
    final OnActionCompleteListener onActionCompleteListener;

    ProfilePictureCapture(ActionUtil actionUtil, OnActionCompleteListener onActionCompleteListener) {
        this.actionUtil = actionUtil;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onSelect() {
        actionUtil.managedActivity.callSetImageMethodOnly = true;
        actionUtil.managedActivity.openMyCamera(false, (file, bitmap, base64Image) -> {
            // Only the file's absolute path is uploaded; the bitmap and base64 image from the
            // camera callback are ignored.
            actionUtil.uploadProfilePicture(actionUtil.managedActivity.getMyAccountSingleton(), file.getAbsolutePath(), new ProfilePictureUploadResult(this, onActionCompleteListener));
        });
    }

    @Override
    public void onCancel() {

    }
}
