/*
 * Shows download progress as a notification on the silent channel. The constructor only prepares
 * the builder and posts nothing. updateNotification posts the builder with a percentage and
 * cancels it at 100. deleteNotification cancels it and drops the builder, after which
 * failUploadNotification can only cancel.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Notifications.ChannelCreator;

public class FileDownloadNotification {

    Context context;
    String contentText;
    public NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    String fileName;
    /**
     * Every instance posts under this one fixed id, so a newer instance's notification replaces an
     * older one instead of adding a second entry.
     */
    int NOTIFICATION_ID = 111;

    public FileDownloadNotification(Context context, String fileName, String contentText) {
        this.mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are created before the builder refers to SILENT_ANDROID_CHANNEL_ID, because on
        // newer Android versions a notification sent to a missing channel is not shown.
        new ChannelCreator(Global.getInstance()).createChannels();
        builder = new NotificationCompat.Builder(context, ChannelCreator.SILENT_ANDROID_CHANNEL_ID);
        this.fileName = fileName;
        this.contentText = contentText;

        builder.setContentTitle("starting file download...").setContentText(fileName).setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(100, 0, false).setAutoCancel(false);
    }

    public void updateNotification(String progress) {
        try {

            // The progress must parse as an integer: "42" sets the bar to 42 of 100 and shows
            // "42%". A non-numeric value throws, and the catch block only logs it.
            builder.setContentText(contentText).setContentTitle(fileName).setOngoing(true).setContentInfo(progress + "%").setProgress(100, Integer.parseInt(progress), false);
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
            // At "100" the finished notification is first posted and then cancelled at once.
            if (Integer.parseInt(progress) == 100) {
                deleteNotification();

            }


        } catch (Exception e) {
            Log.e("Error...Notification.", e.getMessage() + ".....");

            e.printStackTrace();
        }
    }






    public void failUploadNotification() {
        Log.e("downloadsize", "failed notification...");
        if (builder != null) {
            builder.setContentText("Uploading Failed").setSmallIcon(android.R.drawable.stat_sys_upload_done).setOngoing(false);
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
    }

    public void deleteNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID);
        builder = null;
    }
}
