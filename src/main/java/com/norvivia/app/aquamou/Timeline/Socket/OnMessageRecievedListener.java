/*
 * Receives each incoming text frame as raw, unparsed text.
 */
package com.norvivia.app.aquamou.Timeline.Socket;

public interface OnMessageRecievedListener {
    void onMessageRecieved(String message);
}
