/*
 * Retry action for the failed-upload alert in uploadContent. It holds the fragment, the account
 * and the comment, and on confirm runs the same upload again with them; cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.OnlineRadio;

import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.User;

class UploadRetryListener implements OnAlertButtonClickListener {
    private final SocketCommentFragment fragment;
    private final User user;
    private final Comment comment;
    UploadRetryListener(SocketCommentFragment fragment, User user, Comment comment){
        this.fragment = fragment;
        this.user = user;
        this.comment = comment;
    }
    @Override
    public void onSelect() {
        fragment.uploadContent(user, comment);
    }

    @Override
    public void onCancel() {

    }
}
