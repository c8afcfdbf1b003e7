package com.norvivia.app.aquamou.Notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

/**
 * Registers the three notification channels the app posts to. Calling it again is harmless, so it
 * can run before every notification.
 */
public class ChannelCreator {

    /**
     * The ids are built from NotificationUtils' simple name. Renaming that class changes every id,
     * and the system then treats them as new channels.
     */
    public static final String ANDROID_CHANNEL_ID = NotificationUtils.class.getSimpleName() + ".ANDROID";
    public static final String ANDROID_CHANNEL_NAME = "ANDROID CHANNEL";
    public static final String SILENT_ANDROID_CHANNEL_ID = NotificationUtils.class.getSimpleName() + ".ANDROID_SILENT";
    public static final String SILENT_ANDROID_CHANNEL_NAME = "SILENT ANDROID CHANNEL";
    public static final String IOS_CHANNEL_ID = NotificationUtils.class.getSimpleName() + ".IOS";
    public static final String IOS_CHANNEL_NAME = "IOS CHANNEL";



    private NotificationManager mManager;
    Application application;
    public ChannelCreator(Application application){
        this.application=application;

    }

    public void createChannels()
    {

        // create android channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID,
                    ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            // Sets whether notifications posted to this channel should display notification lights
            androidChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            androidChannel.enableVibration(true);
            // Sets the notification light color for notifications posted to this channel
            androidChannel.setLightColor(Color.GREEN);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // Re-creating a channel that already exists does not change its importance, lights or
            // vibration. Changing those values here only affects fresh installs.
            getManager().createNotificationChannel(androidChannel);



            // create android silent channel

            NotificationChannel silentChannel = new NotificationChannel(SILENT_ANDROID_CHANNEL_ID,
                    SILENT_ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            // Sets whether notifications posted to this channel should display notification lights
            silentChannel.enableLights(true);
            // Sets whether notification posted to this channel should vibrate.
            silentChannel.enableVibration(false);
            // Sets the notification light color for notifications posted to this channel
            silentChannel.setLightColor(Color.GREEN);
            // Sets whether notifications posted to this channel appear on the lockscreen or not
            silentChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            getManager().createNotificationChannel(silentChannel);


            // create ios channel
            NotificationChannel iosChannel = new NotificationChannel(IOS_CHANNEL_ID,
                    IOS_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            iosChannel.enableLights(true);
            iosChannel.enableVibration(true);
            iosChannel.setLightColor(Color.GRAY);
            iosChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getManager().createNotificationChannel(iosChannel);

        }

    }


    /**
     * Fetched once from the Application context and cached for later registrations in the same
     * instance.
     */
    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }




}
