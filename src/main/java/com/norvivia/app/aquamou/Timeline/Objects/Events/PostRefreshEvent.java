/*
 * Carries the id of one post, fixed at construction, with no setter.
 */
package com.norvivia.app.aquamou.Timeline.Objects.Events;

public class PostRefreshEvent {
    String postId;

    public PostRefreshEvent(String postId) {
        this.postId = postId;
    }

    public String getPostId() {
        return postId;
    }
}
