package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.ManagedActivity;

/**
 * Opens the voice recorder once file permission is granted (ActionUtil.openAudioRecorder asks for
 * it first). folders picks the dialog recorder; permissionOnly means subjectName is handed to it
 * as text. The audio permission step and the launch are done by AudioPermissionRequest, and the
 * recording comes back to the activity as request 123.
 */
public class VoiceRecorderUpdate {
    public static void start(ManagedActivity activity, boolean folders, boolean permissionOnly, String subjectName) {
        new AudioPermissionRequest(new ActionUtil(activity), folders, permissionOnly, subjectName).onGranted();
    }
}
