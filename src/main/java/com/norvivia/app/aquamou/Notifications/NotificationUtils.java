/*
 * Builds and posts status-bar notifications at one priority level, fixed at construction, and also
 * plays the default notification sound and checks whether the app is in the foreground. A post
 * goes through showNotificationMessage, which drops empty messages, creates the channels and
 * builds the tap's PendingIntent. It then picks the channel, sound and priority from the priority
 * field. If an http or https image URL downloads and decodes, showBigNotification posts a
 * big-picture notification; otherwise a big-text one is posted. Both paths turn the time stamp
 * into epoch milliseconds through getTimeMilliSec and take a clock-based notification id.
 */
package com.norvivia.app.aquamou.Notifications;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Posts the app's tray notifications. Priority 1 and above go to the ANDROID channel with sound;
 * lower priorities go to the silent channel.
 */
public class NotificationUtils {

    private final Context mContext;
    /**
     * Values of 1 or more choose the sound channel, the default sound and PRIORITY_HIGH; 0 or
     * below, e.g. 0 or -1, choose the silent channel, no sound and PRIORITY_LOW.
     */
    private final int priority;

    public NotificationUtils(Context context, int priority) {
        this.mContext = context;
        this.priority = priority;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * With an image URL that loads, the notification shows the picture; otherwise text only.
     * Tapping it opens intent.
     */
    public void showNotificationMessage(final String title, final String message, final String timeStamp, Intent intent, String imageUrl) {
        // An empty or null message posts nothing and does not create the channels.
        if (TextUtils.isEmpty(message)) return;

        // The channels are created before the builder names one of them; the cast needs
        // getApplicationContext to return an Application.
        new ChannelCreator((Application) mContext.getApplicationContext()).createChannels();
        final int icon = R.mipmap.ic_launcher;
        // Every call uses request code 0, so FLAG_CANCEL_CURRENT replaces an earlier PendingIntent
        // for an equal intent and this intent's extras take effect.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | immutableFlag());
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, getChannelId());
        // On Android 8 and later the channel decides the sound; the builder's setSound takes
        // effect on older versions.
        Uri sound = priority >= 1 ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;

        // A non-web path, a failed download, or bytes that do not decode to an image all fall
        // through to the text notification below.
        if (!TextUtils.isEmpty(imageUrl) && isWebUrl(imageUrl)) {
            // The download runs on the calling thread, before anything is posted.
            Bitmap bitmap = getBitmapFromURL(imageUrl);
            if (bitmap != null) {
                showBigNotification(mContext, bitmap, mBuilder, icon, title, message, timeStamp, resultPendingIntent, sound);
                return;
            }
        }
        mBuilder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setPriority(priority >= 1 ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW);
        if (sound != null) mBuilder.setSound(sound);
        NotificationManagerCompat.from(mContext).notify(newNotificationId(), mBuilder.build());
    }

    /**
     * Posts builder as a big-picture notification showing bitmap.
     */
    public static void showBigNotification(Context context, Bitmap bitmap, NotificationCompat.Builder mBuilder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(message);
        bigPictureStyle.bigPicture(bitmap);
        mBuilder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setStyle(bigPictureStyle)
                .setLargeIcon(bitmap)
                .setContentText(message);
        if (alarmSound != null) mBuilder.setSound(alarmSound);
        NotificationManagerCompat.from(context).notify(newNotificationId(), mBuilder.build());
    }

    /**
     * Plays the default notification sound, unless the user turned sounds off.
     */
    public void playNotificationSound() {
        try {
            // If Global cannot be asked, the exception is swallowed and the sound plays anyway.
            if (Global.getInstance().isSilentMode()) return;
        } catch (Exception ignored) {
        }
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            if (r != null) r.play();
        } catch (Exception ignored) {
        }
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        // A null process list counts as background.
        if (runningProcesses == null) return true;
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // Only a process at IMPORTANCE_FOREGROUND whose package list contains this app's
            // package makes the result false.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.pkgList != null) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }

    private String getChannelId() {
        return priority >= 1 ? ChannelCreator.ANDROID_CHANNEL_ID : ChannelCreator.SILENT_ANDROID_CHANNEL_ID;
    }

    private static int immutableFlag() {
        // FLAG_IMMUTABLE exists from API 23; older versions get 0 and a mutable PendingIntent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    private static int newNotificationId() {
        // The remainder lies between 0 and Integer.MAX_VALUE - 1, so the cast to int neither
        // overflows nor turns negative.
        return (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    }

    private static boolean isWebUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    private static Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(strURL).openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a network error, yields null; decodeStream
            // also returns null for data it cannot decode.
            return null;
        } finally {
            // The connection is released on both the success and the failure path.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Accepts milliseconds or "yyyy-MM-dd HH:mm:ss"; anything else gives the current time.
     */
    private static long getTimeMilliSec(String timeStamp) {
        try {
            // A numeric string such as "1500" is taken as epoch milliseconds as it stands. A null
            // stamp fails here and again in the next parse, so it ends at the current time.
            return Long.parseLong(timeStamp);
        } catch (Exception ignored) {
        }
        try {
            // The pattern is read in the device's default time zone and locale.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStamp).getTime();
        } catch (Exception ignored) {
        }
        return System.currentTimeMillis();
    }
}
