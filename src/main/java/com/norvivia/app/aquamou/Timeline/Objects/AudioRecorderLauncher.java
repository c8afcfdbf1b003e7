/*
 * Second step of the recording flow: once audio permission is granted, it opens a voice recorder.
 * It opens either the dialog form, started for a result, or the full recorder activity; both are
 * tagged with ActionUtil.REQUEST_RECORD_AUDIO.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;

import com.norvivia.app.aquamou.Timeline.VoiceRecorder.activities.ActivityVoiceRecorder;
import com.norvivia.app.aquamou.Timeline.VoiceRecorder.activities.DialogVoiceRecorder;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;

class AudioRecorderLauncher implements PermissionRequestListener {
    final AudioPermissionRequest parent;
    final boolean isDialog;
    final boolean hasText;
    final String text;

    AudioRecorderLauncher(AudioPermissionRequest parent, boolean isDialog, boolean hasText, String text) {
        this.parent = parent;
        this.isDialog = isDialog;
        this.hasText = hasText;
        this.text = text;
    }

    @Override
    public void onGranted() {
        // isDialog picks the dialog recorder launched with startActivityForResult; otherwise the
        // managed activity's own startActivity overload opens ActivityVoiceRecorder.
        if (isDialog) {
            var intent = new Intent(parent.actionUtil.managedActivity, DialogVoiceRecorder.class);
            // Extras are added only when hasText is true, so with hasText false the dialog gets no
            // text even if text is set.
            if (hasText) {
                intent.putExtra("hastext", hasText);
                intent.putExtra("text", text);
            }
            parent.actionUtil.managedActivity.startActivityForResult(intent, ActionUtil.REQUEST_RECORD_AUDIO);
        } else {
            parent.actionUtil.managedActivity.startActivity(ActivityVoiceRecorder.class, ActionUtil.REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onDenied() {

    }
}
