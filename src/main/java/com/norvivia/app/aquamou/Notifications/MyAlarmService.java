package com.norvivia.app.aquamou.Notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.StudyGuide.StudyGuideDbHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class MyAlarmService extends IntentService {

    Handler handler;
    private PowerManager.WakeLock mWakeLock;
    /**
     * 1000*60*60*24 = 86,400,000 ms, which is one day and fits comfortably in an int.
     */
    public static final int NOTIFICATION_REFRESH_TIME=(1000*60*60*24);
    Global global ;
    Context context;
    public MyAlarmService() {
        super("Alarm service");
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     * When all requests have been handled, the IntentService stops itself,
     * so you should not call {@link #stopSelf}.
     *
     * @param intent The value passed to {@link
     *               Context#startService(Intent)}.
     *               This may be null if the service is being restarted after
     *               its process has gone away; see
     *               {@link Service#onStartCommand}
     *               for details.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        global = (Global)getApplicationContext();
        context=getApplicationContext();
        PowerManager mgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
        this.mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "21:");
        this.mWakeLock.acquire();
        startInternetAlarm();
        showNotification("Easy Worship","Time to Pray");
        this.mWakeLock.release();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        global = (Global)getApplicationContext();
        context=getApplicationContext();
        showNotification("Easy Worship","Time to Pray");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        global = (Global)getApplicationContext();
        context=getApplicationContext();
        startInternetAlarm();
        showNotification("Easy Worship","Time to Pray");
        // START_STICKY asks the system to recreate the service after its process is killed. The
        // intent is then null.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void startInternetAlarm() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler=new Handler();
        handler.postDelayed(new runnable(),NOTIFICATION_REFRESH_TIME);
    }

    class runnable implements Runnable {
        @Override
        public void run() {
            global = (Global)getApplicationContext();
            context=getApplicationContext();
            showNotification("Easy Worship", "Time to Pray");
            // The runnable reposts itself, so the chain fires again every
            // NOTIFICATION_REFRESH_TIME until startInternetAlarm or onDestroy removes it.
            handler.postDelayed(new runnable(),NOTIFICATION_REFRESH_TIME);
        }
    }


    public void showNotification(String t,String msg)
    {
        // Channels must exist before posting to ANDROID_CHANNEL_ID. On API 26+ a notification sent
        // to an unregistered channel is not shown.
        new ChannelCreator(global).createChannels();
        // The callback runs synchronously inside getNotificationData. It never runs if the date,
        // the file lookup or the JSON parse throws.
        getNotificationData(context, (isOk, bitmap, title) -> {

                // Several entry points call showNotification: onCreate, onStartCommand,
                // onHandleIntent and the repeating runnable. The Global flag lets only the first
                // of them post.
                if(global.isAlreadyNotified(context)) {
                    return;
                }

            // The flag is set before isOk is checked, so a call that finds no image still counts
            // as notified.
            global.setNotified(context);
            Log.d("xxxxxx","notifying");
            NotificationCompat.Builder mBuilder   = new NotificationCompat.Builder(context, ChannelCreator.ANDROID_CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentText(msg);


            Intent resultIntent = new Intent(context, HomeActivity.class);
            resultIntent.putExtra("pos","blog");

            // An existing HomeActivity is reused: activities above it are cleared, and if it is
            // already on top it gets the intent through onNewIntent.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // A notification is posted only when this week's Saturday image exists. Otherwise the
            // builder is dropped.
            if(isOk) {
                try {
                Log.d("xxxxxx","notifying done");
                NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                bigPicStyle.setSummaryText(title);
                        mBuilder.setStyle(bigPicStyle);


                    // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0,
                    // so the current extras are used.
                    PendingIntent resultPendingIntent =

                            PendingIntent.getActivity(
                                    getApplicationContext(),
                                    0,
                                    resultIntent,
                                    PendingIntent.FLAG_CANCEL_CURRENT
                            );
                    mBuilder.setContentIntent(resultPendingIntent);
                    NotificationUtils
                            .showBigNotification(
                                    context,
                                    bitmap,
                                    mBuilder,
                                    R.mipmap.ic_launcher,
                                    "Easy Worship",
                                    title,
                                    String.valueOf(System.currentTimeMillis()),
                                    resultPendingIntent,
                                    Settings.System.DEFAULT_NOTIFICATION_URI


                            );
                }
                catch (Exception e){

                }
            }
        });





    }


    interface DateFinder{
        void onGetSaturdayDate(boolean isOK, Bitmap bitmap, String title);
    }
    void getNotificationData(Context context, DateFinder dateFinder){
        // Global.getDate() must return yyyy-MM-dd. Any other format throws, and no notification is
        // shown.
        String todaysDate = Global.getDate();
        Calendar calendar=Calendar.getInstance();
        Log.d("xxxxxx","notifying loading");

        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(simpleDateFormat.parse(todaysDate));
            // step back to the most recent Saturday
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY){
                // Moves back zero to six days. A Saturday stays put, and a Tuesday moves back
                // three days.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            String saturday = simpleDateFormat.format(calendar.getTime());
            // The image is named after that Saturday, for example images/<yyyy-MM-dd>.jpg under
            // Global.getRoot(context).
            File imageFile = new File(Global.getRoot(context)+"/images/"+saturday+".jpg");
            boolean isOK = false;
            String title = "";
            Bitmap bitmap=null;
            if (imageFile.exists()) {
                isOK = true;
                Log.d("xxxxxx","notifying found file "+saturday);
                bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                StudyGuideDbHelper dbHelper = new StudyGuideDbHelper(context);
                // The title comes from today's entry, keyed by today's date as StudyGuideInstaller
                // stores it, not from Saturday's. If the "title" key is missing, a JSONException is
                // thrown and caught below.
                String studyToday = dbHelper.getData(Global.getDate());
                JSONObject jsonObject = new JSONObject(studyToday);
                title = jsonObject.getString("title");
            }

            Log.d("xxxxxx","notifying -->"+isOK+" "+bitmap+" "+title);
            dateFinder.onGetSaturdayDate(isOK,bitmap,title);

        }
        catch (Exception e){
            Log.d("xxxxxx","notifying error"+e.toString());
        }






    }

}
