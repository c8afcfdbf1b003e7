/*
 * Callback that receives one Attachment as its only argument.
 */
package com.norvivia.app.aquamou.Utils;

public interface SelectAttachmentListener {
    void onAttached(Attachment attachment);
}
