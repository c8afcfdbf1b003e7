/*
 * Permission callback that, once granted, asks the managed activity for audio recording permission
 * on the UI thread; an AudioRecorderLauncher carries the dialog and text settings into that
 * request. Denial does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.PermissionRequestListener;

class AudioPermissionRequest implements PermissionRequestListener {
    final ActionUtil actionUtil;
    final boolean isDialog;
    final boolean hasText;
    final String text;

    AudioPermissionRequest(ActionUtil actionUtil, boolean isDialog, boolean hasText, String text) {
        this.actionUtil = actionUtil;
        this.isDialog = isDialog;
        this.hasText = hasText;
        this.text = text;
    }

    @Override
    public void onGranted() {
        // runOnUiThread posts the follow-up permission request to the activity's UI thread.
        actionUtil.managedActivity.runOnUiThread(() -> {
            actionUtil.managedActivity.getAudioRecordingPermission(new AudioRecorderLauncher(this, isDialog, hasText, text));

        });
    }

    @Override
    public void onDenied() {

    }
}
