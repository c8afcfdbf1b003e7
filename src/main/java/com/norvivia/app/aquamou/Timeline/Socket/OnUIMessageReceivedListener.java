/*
 * UI-side callbacks for connection state and for each recognized live message type;
 * SocketConnection invokes them on the UI thread.
 */
package com.norvivia.app.aquamou.Timeline.Socket;

import com.norvivia.app.aquamou.Timeline.Objects.Socket.LiveMessage;

public interface OnUIMessageReceivedListener {
void onConnected();
void onDisconnected();
void onCommentReceived(LiveMessage message);
void onAttendanceChanged(LiveMessage message);
void onNewLiveStarted(LiveMessage message);
void onLiveEnded(LiveMessage message);
void onUpdate(LiveMessage message);
void onScreenUpdated(LiveMessage message);
void onLiveCheck(LiveMessage message);
void onPostRefresh(LiveMessage message);
/**
 * The slide number arrives already parsed from the message text.
 */
void onMoveSlide(String postid,int slideno);
}
