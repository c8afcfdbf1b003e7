/*
 * Callback contract for being notified when a database entry is added or renamed.
 */
package com.norvivia.app.aquamou.Timeline.VoiceRecorder.listeners;

public interface OnDatabaseChangedListener {

    void onNewDatabaseEntryAdded();

    void onDatabaseEntryRenamed();
}
