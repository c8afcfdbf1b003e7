/*
 * Fills a small post preview: a name line, a second text line, an image, and a click handler that
 * opens the full post through ActionUtil and then calls a completion listener. The shorter setUp
 * overloads default to not-for-search and to a listener that finishes the host activity.
 */
package com.norvivia.app.aquamou.Timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

class SmallTimelineViewer {

    View view;
    ManagedActivity managedActivity;

    public SmallTimelineViewer(ManagedActivity managedActivity, View view){
        this.managedActivity = managedActivity;
        this.view = view;
    }

    public void setUp(final Post post){
        setUp(post,false);
    }

    public void setUp(final Post post, boolean forSearch){
        setUp(post,forSearch,(data)-> managedActivity.finish());
    }

    public void setUp(final Post post, boolean forSearch,final OnActionCompleteListener listener){
        ImageView imageView = view.findViewById(R.id.imageView21);
        TextView name = view.findViewById(R.id.name);
        LinearLayout main = view.findViewById(R.id.parent);

        if(forSearch){
            // In search mode the preview becomes a square one third of the activity width; for
            // example, a width of 1080 gives 360 by 360.
            main.getLayoutParams().width = managedActivity.getWidth()/3;
            main.getLayoutParams().height = managedActivity.getWidth()/3;
        }


        // A title takes precedence; without one, group posts show the group's channel number and
        // other posts the author's full name.
        String text = post.hasTitle()?post.getTitle():
                post.isFromGroup()?post.getGroup().getChannelNumber(): post.getUser().getFullName();
        name.setText(text);

        TextView direction = view.findViewById(R.id.textView31);
        // The author's name appears here only for titled posts not from a group; every other post
        // shows its content excerpt without formatting.
        direction.setText(post.hasTitle()&&!post.isFromGroup()?post.getUser().getFullName():post.getPartialContentWithoutFormatting());
        // A blank or whitespace-only second line falls back to the group's channel number.
        if(direction.getText().toString().trim().length()<1){
            direction.setText(post.getGroup().getChannelNumber());
        }

        ManagedActivity.global.loadWebImageWithPlaceholder(imageView,
                post.getBestImageUrl(),managedActivity,R.drawable.one_direction_blur);

        view.setOnClickListener((click)->{
            new ActionUtil(managedActivity).showFullPost(post);
            // Runs after the full post is shown; with the default listener this finishes the host
            // activity.
            listener.onComplete("");
        });
    }
}
