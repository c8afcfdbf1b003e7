// Stand-in for LikeButton (com.github.jd-alexander:LikeButton), which is not served.
package com.like;

public interface OnAnimationEndListener {
    void onAnimationEnd(LikeButton likeButton);
}
