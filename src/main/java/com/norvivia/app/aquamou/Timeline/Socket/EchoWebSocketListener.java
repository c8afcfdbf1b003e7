/*
 * Wraps an OkHttp WebSocket. On open it sends a greeting, starts a background pinger and reports
 * the connection. Text frames go unparsed to the message callback. Closing, closed and failure
 * each stop the pinger, and failure also fires the optional disconnect callback. The socket and
 * ping-thread fields are shared between OkHttp callback threads and the pinger, so
 * startPingService must run before any ping goes out.
 */
package com.norvivia.app.aquamou.Timeline.Socket;

import android.util.Log;

import com.norvivia.app.aquamou.Utils.OnInternetCompleteListener;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONObject;

public final class EchoWebSocketListener extends WebSocketListener {
    /**
     * Normal-closure status code defined by the WebSocket protocol, sent back when the server
     * starts a close.
     */
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    OnMessageRecievedListener onMessageRecievedListener;
    OnSocketDisconnectedListner onSocketDisconnectedListner;
    OnInternetCompleteListener onInternetCompleteListener;
    ConnectionThread connectionThread;
    WebSocket  webSocket;
    /**
     * Volatile because OkHttp callbacks on other threads swap and interrupt it.
     */
    private volatile Thread pingThread;
    public EchoWebSocketListener(OnMessageRecievedListener onMessageRecievedListener, OnInternetCompleteListener onInternetCompleteListener) {
        this.onMessageRecievedListener = onMessageRecievedListener;
        this.onInternetCompleteListener = onInternetCompleteListener;
    }

    @Override public void onOpen(WebSocket webSocket, Response response) {
        // The greeting is sent before the pinger starts, and the open callback gets
        // response.toString() rather than a body.
        webSocket.send(getJsonObject("Hiii"));
        output("connected successfully");
        startPingService(webSocket);
        onInternetCompleteListener.OnInternetComplete(response.toString());
    }

    /**
     * Every payload uses the same fixed type, name and color, so only message varies; a JSON error
     * keeps the fields put so far and still returns a string.
     */
    public String getJsonObject(String message) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("type", "usermsg");
            jsonObject.put("message", message);
            jsonObject.put("name", "Android");
            jsonObject.put("color", "CF00BE");

        }catch (Exception e){

        }
        return jsonObject.toString();
    }



    @Override public void onMessage(WebSocket webSocket, String text) {
        output("Receiving : " + text);
        onMessageRecievedListener.onMessageRecieved(text);
    }


    /**
     * Binary frames are only logged as hex and never reach the message callback.
     */
    @Override public void onMessage(WebSocket webSocket, ByteString bytes) {
        output("Receiving bytes : " + bytes.hex());
    }

    @Override public void onClosing(WebSocket webSocket, int code, String reason) {
        // Stopping the pinger first keeps it from sending on a socket that is being closed.
        stopPingService();
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
        output("Closing : " + code + " / " + reason);
    }

    @Override public void onClosed(WebSocket webSocket, int code, String reason) {
        stopPingService();
    }

    @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) {
       output("Error in socket : "+t.getMessage());
        stopPingService();
        if(onSocketDisconnectedListner!=null)
        onSocketDisconnectedListner.onDisconnected();
    }

    public void setOnSocketDisconnectedListner(OnSocketDisconnectedListner onSocketDisconnectedListner){
        this.onSocketDisconnectedListner=onSocketDisconnectedListner;
    }

    /**
     * Stores the socket the pinger sends on. The Runnable is reused, but each call stops the
     * previous thread and starts a new one to run it.
     */
    public void startPingService(WebSocket webSocket){
        this.webSocket =webSocket;
        if(connectionThread==null)
            connectionThread =new ConnectionThread();
        // Interrupts any thread from an earlier open, so repeated calls do not stack pingers.
        stopPingService();
        pingThread = new Thread(()->connectionThread.run());
        pingThread.start();
    }

    private void stopPingService(){
        // Reading and clearing the field before interrupting means a second call sees null and
        // does nothing.
        Thread thread = pingThread;
        pingThread = null;
        if(thread!=null)
            thread.interrupt();
    }
    // Keeps the socket alive by sending a ping every five minutes
    private class ConnectionThread implements Runnable{

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // An interrupt ends this wait and stops the loop.
                    Thread.sleep(1000 * 60 * 5);
                } catch (InterruptedException e) {
                    // Sleep clears the interrupt flag when it throws, so the loop test would not
                    // see it; returning here is what ends the thread.
                    return;
                }
                try {
                    // A failed send is only logged, and the loop waits for the next five-minute
                    // tick.
                    webSocket.send(getJsonObject("PING!!!"));
                    output("PING!!!");
                } catch (Exception e) {
                    output(e.toString());
                }
            }
        }
    }

    void output(String txt) {
        Log.d("ggggggggg", txt);
    }

    public interface OnSocketDisconnectedListner{
        void  onDisconnected();
    }


}
