/*
 * Fills one post card from a Post, either reusing a recycled view or inflating a new one, and sets
 * up its tap handlers. The short getViewItem passes false for fullView, isHeader and flat to the
 * long form. A tap on the like button changes the Post in place, sends the change through
 * ActionUtil and then calls the Refreshable so the owning list can redraw. The constructor sets
 * every field once; refreshable and jcPlayerView are null-checked before use.
 */
package com.norvivia.app.aquamou.Timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.example.jean.jcplayer.JcPlayerView;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.Refreshable;

import java.util.ArrayList;

/**
 * Builds the card of a post (layout blog_item): author, time, title, text, picture, like and
 * comment counts. In a list, a tap opens the post with its comments; as the header above the
 * comments (isHeader) the whole text shows and the card does not open anything.
 */
public class NewViewGenerator {
    final ManagedActivity activity;
    /**
     * May be null. When set, onRefresh runs after each like toggle.
     */
    final Refreshable refreshable;
    final ArrayList<Post> posts;
    /**
     * May be null. An audio attachment tap then opens the post instead, unless the card is a
     * header.
     */
    final JcPlayerView jcPlayerView;

    public NewViewGenerator(ManagedActivity activity, Refreshable refreshable, ArrayList<Post> posts, JcPlayerView jcPlayerView) {
        this.activity = activity;
        this.refreshable = refreshable;
        this.posts = posts;
        this.jcPlayerView = jcPlayerView;
    }

    /**
     * The list-row form: excerpt text, tap-to-open, and the card shadow on.
     */
    public View getViewItem(View convertView, Post post) {
        return getViewItem(convertView, post, false, false, false);
    }

    /**
     * fullView shows the whole text instead of the excerpt; isHeader drops the comment action and
     * the tap-to-open; flat removes the card's shadow.
     */
    public View getViewItem(View convertView, Post post, boolean fullView, boolean isHeader, boolean flat) {
        // A recycled view keeps the previous post's state, which is why visibility below is set on
        // both branches of each condition.
        View view = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.blog_item, null);

        ((CardView) view.findViewById(R.id.card)).setCardElevation(flat ? 0 : 1);
        // Sections of the shared blog_item layout that this card does not use are hidden. The null
        // check lets a layout without one of these ids still work.
        for (int id : new int[]{R.id.p_layout, R.id.otherinfo, R.id.ass_lay, R.id.score_lay, R.id.countlayout,
                R.id.sharetextlayout, R.id.spacer}) {
            View v = view.findViewById(id);
            if (v != null) v.setVisibility(View.GONE);
        }

        TextView username = view.findViewById(R.id.username);
        TextView subtitle = view.findViewById(R.id.subtitle);
        TextView title = view.findViewById(R.id.name);
        TextView content = view.findViewById(R.id.email);
        // Group posts are credited to the group name, but the avatar below still comes from the
        // post's user.
        username.setText(post.isFromGroup() ? post.getGroup().getName() : post.getUser().getFullName());
        subtitle.setText(post.getTime());
        title.setText(post.getTitle());
        title.setVisibility(post.hasTitle() ? View.VISIBLE : View.GONE);
        // Both the full text and the excerpt go through fromHtml, so the text is shown as rendered
        // HTML.
        content.setText(fullView ? ManagedActivity.fromHtml(post.getContent()) : ManagedActivity.fromHtml(post.getFormattedPartialContent()));

        ImageView authorImage = view.findViewById(R.id.postimage);
        ManagedActivity.global.loadWebImageWithPlaceholder(authorImage, post.getUser().getImageUrl(), activity, R.drawable.user);
        ImageView myImage = view.findViewById(R.id.myimage);
        // myimage shows the signed-in account's picture, not the author's.
        ManagedActivity.global.loadWebImageWithPlaceholder(myImage, activity.getMyAccountSingleton().getImageUrl(), activity, R.drawable.user);

        ImageView preview = view.findViewById(R.id.preview);
        if (post.hasNoImage()) {
            preview.setVisibility(View.GONE);
        } else {
            preview.setVisibility(View.VISIBLE);
            ManagedActivity.global.loadWebImageWithPlaceholder(preview, post.getBestImageUrl(), activity, R.drawable.one_direction_blur);
            preview.setOnClickListener(v -> activity.viewImage(post.getBestImageUrl()));
        }

        // Audio posts play in the page's player; other attachments open with the post.
        ImageView attachment = view.findViewById(R.id.attachment);
        attachment.setVisibility(post.hasNoAttachment() ? View.GONE : View.VISIBLE);
        attachment.setOnClickListener(v -> {
            // Audio takes priority, and only the first attachment's URL is played. With no player,
            // a header card ignores this tap because it is already the opened post.
            if (post.hasAudio() && jcPlayerView != null) {
                new ActionUtil(activity).playAudio(post.getAttachments().get(0).getUrl(), post.getTitle(), jcPlayerView);
            } else if (!isHeader) {
                new ActionUtil(activity).showFullPost(post);
            }
        });

        TextView likes = view.findViewById(R.id.likes);
        TextView comments = view.findViewById(R.id.comments);
        likes.setText(Post.formatText(post.getLikes(), "like"));
        comments.setText(Post.formatText(post.getCommentCount(), "comment"));
        ((TextView) view.findViewById(R.id.comment_count)).setText(post.getCommentCount() + "");
        ((TextView) view.findViewById(R.id.thumbsup_count)).setText(post.getLikes() + "");

        ImageView love = view.findViewById(R.id.love);
        love.setImageResource(post.isLiked() ? R.drawable.thumbsup_filled : R.drawable.thumbsup);
        love.setOnClickListener(v -> {
            // The new state is the inverse of the current one. For example, unliking a post with 5
            // likes sends false and leaves 4.
            boolean like = !post.isLiked();
            new ActionUtil(activity).postLike(post.getId(), like);
            // The local Post is updated right after the request is sent, without waiting for a
            // reply.
            post.setIsLiked(like);
            post.setLikes(post.getLikes() + (like ? 1 : -1));
            // The card's own views are set directly after the refresh, so this card shows the
            // change even if the list does not rebind it.
            if (refreshable != null) refreshable.onRefresh();
            love.setImageResource(like ? R.drawable.thumbsup_filled : R.drawable.thumbsup);
            likes.setText(Post.formatText(post.getLikes(), "like"));
            ((TextView) view.findViewById(R.id.thumbsup_count)).setText(post.getLikes() + "");
        });

        // A header card hides the comment row and clears listeners that a recycled list row may
        // still hold.
        view.findViewById(R.id.comment_lay).setVisibility(isHeader ? View.GONE : View.VISIBLE);
        if (isHeader) {
            view.setOnClickListener(null);
            content.setOnClickListener(null);
        } else {
            // One listener serves the card, its text and the comment row, so all three open the
            // same full post.
            View.OnClickListener open = v -> new ActionUtil(activity).showFullPost(post);
            view.setOnClickListener(open);
            content.setOnClickListener(open);
            view.findViewById(R.id.comment_lay).setOnClickListener(open);
        }
        return view;
    }
}
