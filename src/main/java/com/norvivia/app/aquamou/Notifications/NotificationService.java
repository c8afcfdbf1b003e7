/*
 * A started service that, on each start command, posts one delayed task on a Handler and returns
 * START_STICKY, so Android recreates it after it is killed. It cannot be bound, since onBind
 * returns null.
 */
package com.norvivia.app.aquamou.Notifications;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.norvivia.app.aquamou.Global;

public class NotificationService extends Service {
    Context context;
    Handler handler;
    /**
     * 1000 × 60 × 10 = 600,000 ms between the start command and the posted task.
     */
    public static final int NOTIFICATION_REFRESH_TIME=1000*60*10;//10minutes
    Global global;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        global=(Global) getApplicationContext();
        context=getApplicationContext();
        startInternetAlarm();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public void startInternetAlarm() {
        handler = new Handler();
        handler.postDelayed(new runnable(), NOTIFICATION_REFRESH_TIME);
    }

    class runnable implements  Runnable{

        @Override
        public void run() {
        }
    }
}
