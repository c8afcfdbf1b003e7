/*
 * Receives push messages from Firebase Cloud Messaging and turns them into app actions. A
 * refreshed token is passed to Global, and a notification payload becomes a tray notification,
 * plus a local broadcast and a sound while the app is in the foreground. A data payload is parsed
 * as JSON and checked against this app's fixed id. It is then routed to the live-broadcast socket,
 * to the messenger connection, or to a tray notification. Every tray path ends in
 * showNotificationMessage or showNotificationMessageWithBigImage, which build a NotificationUtils
 * with the chosen priority and force the intent into a fresh task.
 */
package com.norvivia.app.aquamou.Notifications;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Timeline.Messenger.MessengerConnection;
import com.norvivia.app.aquamou.Timeline.Objects.School;
import com.norvivia.app.aquamou.Timeline.Socket.SocketConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Holds the NotificationUtils built by the most recent show call; it is replaced on every
     * call, and handleNotification uses its own local instance instead.
     */
    private  NotificationUtils notificationUtils;

@Override
public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("ssssssssssssss","firebase token refreshed");
        // FCM calls this whenever the device token changes, and the new token goes straight to
        // Global.sendRegistrationToServer.
        Global.getInstance().sendRegistrationToServer(s);
        }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.toString());
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // The data map's string form is parsed here; any parse or handling exception is
                // only logged, and the data part is dropped.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private  void handleNotification(String str,String subject) {
        // In the foreground the body is also broadcast locally under the action pushNotification
        // as extra message, and a sound is played; the tray notification below is shown in both
        // cases.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", str);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext(),1);
            notificationUtils.playNotificationSound();
        }

        try {
            // The tray notification uses priority 1 and the current time in milliseconds as its
            // timestamp; failures here are only logged.
            Intent resultIntent = Notification.createIntent(getApplicationContext());
            resultIntent.putExtra("message", str);
            showNotificationMessage(getApplicationContext(), subject, str, String.valueOf(System.currentTimeMillis()), resultIntent,1);

        } catch (Exception e) {
            Log.e(TAG, "Normal Message Exception: " + e.getMessage());
        }

    }

    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());

        try {
            // Shape read below: a top-level data object with title, message, is_background, image,
            // timestamp and payload; payload holds appid, type, livedata and a nested data object
            // with type, postid, senderid, groupid, priority and live.
            JSONObject data = json.getJSONObject("data");
            String appId="";
            // Only pushes whose payload.appid equals School.getFixedId, ignoring case, go further;
            // a missing payload or appid also returns here, without the showNormalMessage
            // fallback.
            try{
                JSONObject payload = data.getJSONObject("payload");
                appId = payload.getString("appid");
                if(!appId.equalsIgnoreCase(School.getFixedId(getApplicationContext())))
                {
                    Log.e(TAG, "Notification is coming from a different app with id " + appId);
                    return;
                }
            }catch(Exception e){
                Log.e(TAG, "Notification is coming from a different app with id " + appId);
                return;
            }

            Log.e(TAG, "Notification is coming from this app. and id " + appId);

            // Order matters: live broadcasts are checked first, so a payload that is both live and
            // of type Message goes to the socket connection, never to the messenger.
            if(liveBroadcast(data))
            {
                processLiveBroadcast(data.getJSONObject("payload"));
            }else

            if(isMessenger(data))
            {
                processMessenger(data.getJSONObject("payload"));
            }else {

                // Every key read with getString or getBoolean must be present; a missing one, for
                // example image, throws JSONException and falls through to showNormalMessage
                // below.
                String title = data.getString("title");
                String message = data.getString("message");
                boolean isBackground = data.getBoolean("is_background");
                String imageUrl = data.getString("image");
                String timestamp = data.getString("timestamp");
                JSONObject payload = data.getJSONObject("payload");
                JSONObject messageJSON = payload.getJSONObject("data");

                Log.e(TAG, "title: " + title);
                Log.e(TAG, "message: " + message);
                Log.e(TAG, "isBackground: " + isBackground);
                Log.e(TAG, "payload: " + payload.toString());
                Log.e(TAG, "imageUrl: " + imageUrl);
                Log.e(TAG, "timestamp: " + timestamp);

                // Priority starts at 1 and is replaced by payload.data.priority converted by
                // Global.getIntegerValue; a missing or unreadable value keeps 1.
                int priority = 1;
                try{
                    JSONObject payloadObj = data.getJSONObject("payload");
                    JSONObject payloadDataObj = payloadObj.getJSONObject("data");
                    priority = Global.getIntegerValue(payloadDataObj.getString("priority"));
                }
                catch(Exception ea){

                }

                // Foreground and background take the same steps: an intent built from the post
                // type, post id, sender id and group id, then a plain or big-image notification
                // chosen by whether image is empty.
                if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                    Intent resultIntent = Notification.createIntent(getApplicationContext(), messageJSON.getString("type"),messageJSON.getString("postid"),messageJSON.getString("senderid"),messageJSON.getString("groupid"));
                    resultIntent.putExtra("message", message);

                    // check for image attachment
                    if (TextUtils.isEmpty(imageUrl)) {
                        showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent,priority);
                    } else {
                        // image is present, show notification with image
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl,priority);
                    }
                } else {
                    // app is in background, show the notification in notification tray
                    Intent resultIntent = Notification.createIntent(getApplicationContext(), messageJSON.getString("type"),messageJSON.getString("postid"),messageJSON.getString("senderid"),messageJSON.getString("groupid"));
                    resultIntent.putExtra("message", message);

                    // check for image attachment
                    if (TextUtils.isEmpty(imageUrl)) {
                        showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent,priority);
                    } else {
                        // image is present, show notification with image
                        showNotificationMessageWithBigImage(getApplicationContext(), title, message, timestamp, resultIntent, imageUrl,priority);
                    }
                }
            }
        } catch (JSONException e) {
         // Any JSONException raised after the app-id check ends in a plain notification built from
         // data.title, data.message and data.timestamp.
         showNormalMessage(json);
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Forwards payload.data to the messenger singleton; a payload without data is ignored without
     * logging.
     */
    private void processMessenger(JSONObject payload) {
        try{
            JSONObject json = payload.getJSONObject("data");
            MessengerConnection.getInstance().processPayload(json);
        }catch(JSONException e){
        }

    }

    /**
     * Forwards payload.livedata to the socket singleton; a payload without livedata is ignored
     * without logging.
     */
    private void processLiveBroadcast(JSONObject payload) {
        try{
            JSONObject json = payload.getJSONObject("livedata");
            SocketConnection.getInstance().processPayload(json);
        }
        catch(JSONException e){
        }
    }

    /**
     * True only when payload.data.live reads as true; any missing level or unreadable value gives
     * false.
     */
    private  boolean liveBroadcast(JSONObject data){
        try{
            JSONObject payload = data.getJSONObject("payload");
            JSONObject messageJSON = payload.getJSONObject("data");
            return messageJSON.getBoolean("live");
        }
        catch(Exception e){
            return false;
        }
    }

    /**
     * True when payload.type equals Message ignoring case, for example message or MESSAGE; a
     * missing payload or type gives false.
     */
    private boolean isMessenger(JSONObject data){
        try {
            JSONObject payload = data.getJSONObject("payload");
            return payload.getString("type").equalsIgnoreCase("Message");
        }
        catch(Exception e){
            return false;
        }
    }

    /**
     * Used to show a notification that
     * has the whole message passed along
     */
    void showNormalMessage(JSONObject json){
    // Needs data.title, data.message and data.timestamp; it opens the default Notification intent
    // at priority 1, and if any key is missing it logs and shows nothing.
    try {
            JSONObject data = json.getJSONObject("data");
            String title = data.getString("title");
            String message = data.getString("message");
            String timestamp = data.getString("timestamp");
            Intent resultIntent = Notification.createIntent(getApplicationContext());
            resultIntent.putExtra("message", message);
            showNotificationMessage(getApplicationContext(), title, message, timestamp, resultIntent,1);
        } catch (Exception e) {
            Log.e(TAG, "Normal Message Exception: " + e.getMessage());
        }
    }

    /**
     * Showing notification with text only
     */
    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent,int priority) {
        notificationUtils = new NotificationUtils(context,priority);
        // setFlags replaces any flags already on the intent; NEW_TASK lets it start an activity
        // from outside an activity, and CLEAR_TASK finishes whatever is already in that task
        // first.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    /**
     * Showing notification with text and image
     */
    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl,int priority) {
        notificationUtils = new NotificationUtils(context,priority);
        // Same flags as the text-only path; the image URL is passed on to NotificationUtils
        // together with the text.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

}
