/*
 * Alert-button callback that, on select, asks ActionUtil to look up the post id for the stored
 * album id, handing over the caller's completion listener; cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class AlbumPostLookup implements OnAlertButtonClickListener {
    final ActionUtil actionUtil;
    final String albumId;
    final OnActionCompleteListener onActionCompleteListener;

    AlbumPostLookup(ActionUtil actionUtil, String albumId, OnActionCompleteListener onActionCompleteListener) {
        this.actionUtil = actionUtil;
        this.albumId = albumId;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    @Override
    public void onSelect() {
        // The listener is passed straight through, so whatever the lookup reports goes to the
        // caller directly.
        actionUtil.getPostIdByAlbumId(albumId, onActionCompleteListener);
    }

    @Override
    public void onCancel() {

    }
}
