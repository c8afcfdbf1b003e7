/*
 * Click listener that captures a comment, its attachment, a view, an image view and a position
 * when built. On click it passes all of them, plus the clicked view, to the generator's
 * _lambda$setUp$11$CommentViewGenerator method.
 */
package com.norvivia.app.aquamou.Timeline;

import android.view.View;
import android.widget.ImageView;

import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Utils.Attachment;

public final class CommentClickListener implements View.OnClickListener {
    public final CommentViewGenerator generator;

    public final Comment comment;

    public final Attachment attachment;

    public final View view;

    public final ImageView imageView;

    public final int position;

    /**
     * All fields are final, so each instance stays tied to the one comment row it was built for;
     * the last argument is stored as position.
     */
    public CommentClickListener(CommentViewGenerator commentViewGenerator, Comment comment, Attachment attachment, View view, ImageView imageView, int i) {
        this.generator = commentViewGenerator;
        this.comment = comment;
        this.attachment = attachment;
        this.view = view;
        this.imageView = imageView;
        this.position = i;
    }

    @Override
    public final void onClick(View clicked) {
        this.generator._lambda$setUp$11$CommentViewGenerator(this.comment, this.attachment, this.view, this.imageView, this.position, clicked);
    }
}
