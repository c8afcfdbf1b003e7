/*
 * Callbacks the message panel fires for its emoji, attach, send and mic actions.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

public interface TelegramPanelEventListener {
    void onEmojiClicked();
    void onAttachClicked();
    void onSendClicked();
    void onMicClicked();
}
