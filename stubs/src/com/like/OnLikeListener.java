// Stand-in for LikeButton (com.github.jd-alexander:LikeButton), which is not served.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
