/*
 * Process-wide hub for live messages. Outgoing messages get a uid and go either over a WebSocket
 * or, with useWebSocket false as set, as an HTTP post through InternetReader. Incoming payloads,
 * from the socket or from processPayload, are parsed into LiveMessage and fanned out to every
 * registered UI listener on the UI thread. Messages of no recognized type are treated as replies
 * and matched by uid to the completion listener stored when they were sent. A socket failure
 * notifies listeners and schedules a rebuild of the client and socket.
 */
package com.norvivia.app.aquamou.Timeline.Socket;

import android.content.Intent;
import android.util.Log;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Notifications.NotificationUtils;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.DeepLinkParserActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Socket.LiveMessage;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONObject;

public class SocketConnection {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static SocketConnection socketConnection;
    private final ArrayList<OnUIMessageReceivedListener> onUIMessageReceivedListeners = new ArrayList<>();
    WebSocket ws;
    /**
     * While false, startSocket returns at once and sendMessage posts over HTTP instead of using
     * ws.
     */
    private boolean useWebSocket = false;
    /**
     * Starts true, so the constructor skips startSocket and new listeners are first told
     * onConnected.
     */
    private boolean connected = true;
    private OkHttpClient client = new OkHttpClient();
    /**
     * Completion listeners waiting for a socket reply, keyed by the uid of the message sent.
     */
    final Map<String, OnActionCompleteListener> actionCompleteListenerMap = new HashMap<>();
    boolean notified = false;

    public static SocketConnection getInstance() {
        if (socketConnection == null) {
            socketConnection = new SocketConnection();
        }
        return socketConnection;
    }

    private SocketConnection() {
        if (!connected) {
            startSocket();
        }
    }

    public boolean isConnected() {
        return connected;
    }


    public void registerUIListener(OnUIMessageReceivedListener onUIMessageReceivedListener) {
        this.onUIMessageReceivedListeners.add(onUIMessageReceivedListener);
        // Reports the current state right away, but to every registered listener, not only the new
        // one.
        notifyConnection(isConnected());
    }

    public void removeUIListener(OnUIMessageReceivedListener onUIMessageReceivedListener) {
        this.onUIMessageReceivedListeners.remove(onUIMessageReceivedListener);
    }

    private void startSocket() {
        if (!useWebSocket) return;
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.retryOnConnectionFailure(true);
            client = clientBuilder.build();
            Log.d("fffffff", "starting socket");
            // The host comes from a string resource; the port and path are fixed.
            String url = "ws://" + Global.getInstance().getString(R.string.raw_webhost) + ":9000/demo/server.php";
            Request request = new Request.Builder().url(url).build();
            // Text frames are parsed and dispatched like any payload; the open callback marks the
            // connection up.
            EchoWebSocketListener listener = new EchoWebSocketListener(s -> notifyListeners(new LiveMessage().parseMessage(s)), response -> {
                connected = true;
                notifyConnection(true);
                Log.d("ggggggggg", "socket is connected");
            });
            listener.setOnSocketDisconnectedListner(() -> {
                // The restart is posted to the UI thread, and listeners hear onDisconnected before
                // connected turns false.
                Global.getInstance().runOnUiThread(() -> {
                    restartSocket();
                });
                notifyConnection(false);
                connected = false;
            });
            ws = client.newWebSocket(request, listener);
            client.dispatcher().executorService().shutdown();
        } catch (Exception e) {
        }
    }

    /**
     * Each listener's callback is posted separately to the UI thread; the parameter hides the
     * field of the same name.
     */
    private void notifyConnection(boolean connected) {
        for (OnUIMessageReceivedListener onUIMessageReceivedListener : onUIMessageReceivedListeners) {
            Global.getInstance().runOnUiThread(() -> {
                if (connected)
                    onUIMessageReceivedListener.onConnected();
                else onUIMessageReceivedListener.onDisconnected();
            });
        }
    }


    public void sendMessage(ArrayList<SocketParams> params, OnActionCompleteListener onActionCompleteListener) {
        // A fresh LiveMessage gets a new uid here, which the socket path uses to find
        // onActionCompleteListener when a reply comes back.
        LiveMessage message = new LiveMessage(params);
        Log.d("gggggggggggg", "sending>>>>>>>" + message.toString());
        if (!useWebSocket) {
            sendToFirebase(message, onActionCompleteListener);
        } else {
            // Stored before sending, so even a fast reply can find it.
            actionCompleteListenerMap.put(message.getUID(), onActionCompleteListener);
            ws.send(message.toString());
        }
    }

    void sendToFirebase(LiveMessage message, OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(Global.getInstance());
        // The HTTP response is parsed as a LiveMessage and handed straight to the listener with no
        // uid matching; on error the listener is not called.
        internetReader.setOnInternetCompleteListener(s -> {
            onActionCompleteListener.onComplete(new LiveMessage().parseMessage(s));
        });
        internetReader.setOnErrorListener(s -> {

        });
        internetReader.setUrl("livefunctions.php");
        internetReader.addParams("data", message.toString());
        internetReader.setShowProgress(false);
        internetReader.start();
    }

    public void cancelAllBroadcasts(ManagedActivity managedActivity) {
        // Sends an unregister message carrying the account id and ignores the reply.
        SocketParamsCreator creator = new SocketParamsCreator().add("type", Message.UNREGISTER).add("myid", managedActivity.getMyAccountSingleton().getId());
        sendMessage(creator.getParams(), result -> {

        });
    }

    OnActionCompleteListener findActionListener(String uid) {

        // Compares each stored uid with equals and returns null when none matches.
        for (Map.Entry<String, OnActionCompleteListener> e : actionCompleteListenerMap.entrySet()) {
            Log.d("gggggggg", "searching>>>" + e.getKey() + "<<>>>" + uid);
            if (e.getKey().equals(uid)) {
                Log.d("gggggggggggggg", "found it>>>>");
                return e.getValue();
            }


        }
        return null;
    }

    public void processPayload(JSONObject jsonObject) {
        // Feeds a JSON payload from outside the socket through the same dispatch as socket frames.
        notifyListeners(new LiveMessage().parseMessage(jsonObject.toString()));
    }

    private void notifyListeners(LiveMessage message) {

        // True only when at least one listener is registered and the message has a recognized
        // type; such messages are never treated as replies. With no listeners, even a comment
        // falls through to the uid lookup.
        boolean handled = !onUIMessageReceivedListeners.isEmpty() && (message.isComment() || message.isAttendance()
                || message.isNewLive() || message.isLiveEnded() || message.isUpdate() || message.isLiveCheck()
                || message.isScreenSync() || message.isPostRefresh() || message.isMoveSlide());
        notified = handled;
        for (OnUIMessageReceivedListener onUIMessageReceivedListener : onUIMessageReceivedListeners) {
            Global.getInstance().runOnUiThread(() -> {
                // Each type check stands alone, so every matching callback runs.
                if (message.isComment()) {
                    onUIMessageReceivedListener.onCommentReceived(message);
                    notified = true;
                }
                if (message.isAttendance()) {
                    onUIMessageReceivedListener.onAttendanceChanged(message);
                    notified = true;
                }
                if (message.isNewLive()) {
                    onUIMessageReceivedListener.onNewLiveStarted(message);
                    notified = true;
                }

                if (message.isLiveEnded()) {
                    onUIMessageReceivedListener.onLiveEnded(message);
                    notified = true;
                }
                if (message.isUpdate()) {
                    onUIMessageReceivedListener.onUpdate(message);
                    notified = true;
                }
                if (message.isLiveCheck()) {
                    onUIMessageReceivedListener.onLiveCheck(message);
                    notified = true;
                }
                if (message.isScreenSync()) {
                    onUIMessageReceivedListener.onScreenUpdated(message);
                    notified = true;
                }
                if (message.isPostRefresh()) {
                    onUIMessageReceivedListener.onPostRefresh(message);
                    notified = true;
                }
                if (message.isMoveSlide()) {
                    // The slide number is the message text read as an integer by
                    // Global.getIntegerValue.
                    onUIMessageReceivedListener.onMoveSlide(message.getPostid(), Global.getIntegerValue(message.getMessage()));
                    notified = true;
                }

            });

        }
        // With no screen listening, only a new-live message raises a system notification.
        if (onUIMessageReceivedListeners.size() < 1) {
            if (message.isNewLive()) {
                showNotification(message);
            }
        }
        if (handled) {
            return;
        }

        // Example: a reply of type register with uid 12345 is not handled above, so the listener
        // stored under 12345 gets onComplete posted and is then removed.
        OnActionCompleteListener onActionCompleteListener = findActionListener(message.getUID());


        if (onActionCompleteListener == null) {
            return;
        }

        Log.d("gggggggggggggggg", "returning " + message.getUID() + " >>>" + message.getMessage());
        Global.getInstance().runOnUiThread(() -> onActionCompleteListener.onComplete(message));
        // The posted lambda already holds the listener, so removing it now does not stop the call,
        // and a later message with the same uid finds nothing.
        actionCompleteListenerMap.remove(message.getUID());
    }

    private void showNotification(LiveMessage message) {
        // Tapping opens DeepLinkParserActivity with islive true and the post id; the title is the
        // app name and the body is the message text.
        final Intent intent = new Intent(Global.getInstance(), DeepLinkParserActivity.class);
        intent.putExtra("islive", true);
        intent.putExtra("postid", message.getPostid());
        try {
            NotificationUtils notificationUtils = new NotificationUtils(Global.getInstance(), 1);
            notificationUtils.showNotificationMessage(Global.getInstance().getString(R.string.app_name), message.getMessage(), String.valueOf(System.currentTimeMillis()), intent);
        } catch (Exception e) {
        }
    }

    /**
     * TaskLoader is used only for its onComplete callback, since runTask does nothing; that
     * callback cancels pending calls and the old socket, then builds a new one.
     */
    void restartSocket() {
        try {
            new TaskLoader(5, null, new TaskLoader.OnTaskActionCompleteListener() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onProgress(int percent) {

                }

                @Override
                public Object runTask() {
                    return null;
                }

                @Override
                public void onComplete(Object result) {
                    try {
                        client.dispatcher().cancelAll();
                    } catch (Exception e) {
                    }
                    try {
                        ws.cancel();
                    } catch (Exception e) {

                    }
                    try{
                        // startSocket assigns a new client before using it when the socket is
                        // enabled.
                        client=null;
                    }catch (Exception e){}
                    startSocket();
                }
            }).start();
        } catch (Exception e) {
        }
    }
}
