/*
 * Declares four no-argument void callbacks, with no default behaviour, for implementers to supply.
 */
package com.norvivia.app.aquamou.Timeline;

public interface CommentAdderListener{

    void onCommentAdded();

    void onCommentFailed();

    void onRefreshList();

    void onReloadList();
}
