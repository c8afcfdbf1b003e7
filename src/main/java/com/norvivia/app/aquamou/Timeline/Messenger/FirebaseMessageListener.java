/*
 * Single-method callback interface that hands a Message to whoever implements it.
 */
package com.norvivia.app.aquamou.Timeline.Messenger;

public interface FirebaseMessageListener
{
    public void onFirebaseMessageReceived(Message message);
}
