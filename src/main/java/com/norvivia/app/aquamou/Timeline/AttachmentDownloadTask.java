/*
 * Downloads one comment attachment in the background and keeps its row's progress ring and
 * play/download icon in step. FileDownloader reports three outcomes: success, failure and progress
 * counts. Each outcome is posted to the UI thread with runOnUiThread, because Android views may
 * only be changed there. On success the finished file goes to the generator's openFile, which
 * reads it from the same download path that is set here.
 */
package com.norvivia.app.aquamou.Timeline;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.FileDownloader;
import com.norvivia.app.aquamou.Utils.Attachment;

import info.abdolahi.CircularMusicProgressBar;

class AttachmentDownloadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Supplies the activity (for UI-thread posting and toasts) and openFile, which is called once
     * the download succeeds.
     */
    final CommentViewGenerator generator;
    final Attachment attachment;
    final CircularMusicProgressBar imageProgress;
    final ImageView downloadIcon;
    final View itemView;
    final int position;

    AttachmentDownloadTask(CommentViewGenerator generator, Attachment attachment, CircularMusicProgressBar imageProgress, ImageView downloadIcon, View itemView, int position) {
        this.generator = generator;
        this.attachment = attachment;
        this.imageProgress = imageProgress;
        this.downloadIcon = downloadIcon;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    protected Void doInBackground(Void... urls) {
        new FileDownloader(generator.context, this.attachment.getAttachmentFullUrl(), (bitmap, url) -> {
            generator.context.runOnUiThread(() -> {
                imageProgress.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadIcon.setImageResource(R.drawable.inline_audio_play_normal);
                generator.openFile(itemView, this.attachment);
            });

        }, s -> {
            generator.context.runOnUiThread(() -> {
                imageProgress.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.VISIBLE);
                generator.context.toast("Could not download file");
            });

        }, count -> {
            generator.context.runOnUiThread(() -> {

                imageProgress.stopIndeterminate();
                // Counts from 1 to 99 move the ring and a count of 100 or more hides it. A count
                // of 0 only stops the indeterminate spin, so the first report of 0 leaves an empty
                // ring showing.
                if (count >= 1 && count < 100) {
                    imageProgress.setValue(count);
                }
                if (count >= 100) {
                    imageProgress.setVisibility(View.GONE);
                }
            });

        }, false, false).setHttp(true).setPath(this.attachment.getDownloadPath().getAbsolutePath()).run();
        return null;
    }


}
