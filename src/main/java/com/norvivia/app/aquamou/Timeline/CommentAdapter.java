/*
 * Supplies comment rows to a list and builds each row with a new CommentViewGenerator configured
 * from the owning CommentFragment's state. Inflated rows are recycled, with a JCViewHolder kept in
 * the view tag. Each generator's repost action calls the fragment's postComment with the comment
 * and its user. Its refresh action redraws this adapter, and its event string is taken from the
 * activity intent or from the fragment arguments.
 */
package com.norvivia.app.aquamou.Timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Timeline.Objects.JCViewHolder;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    CommentFragment commentFragment;
    final ArrayList<Comment> commentArrayList;
    ManagedActivity context;
    public CommentAdapter(CommentFragment commentFragment, ArrayList<Comment> commentArrayList) {

        this.commentArrayList = commentArrayList;
        this.commentFragment= commentFragment;
        // The fragment's managedActivity must already be set, because getEvent and getView use
        // this context.
        context = this.commentFragment.managedActivity;

    }

    /**
     * The intent extra "event" takes priority. When it is absent, the fragment must have
     * arguments, or getArguments returns null here.
     */
    String getEvent(){
        String event = context.getIntent().getStringExtra("event");
        if(event==null){
            event=commentFragment.getArguments().getString("event");
        }
        return event;
    }

    @Override
    public int getCount() {
        return commentArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the Comment.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        JCViewHolder holder;

        // A fresh row is inflated with no parent and tagged with its holder. Recycled rows take
        // the holder back from the tag.
        if(view== null){
            holder = new JCViewHolder();
            LayoutInflater inflater = context.getLayoutInflater();
            view = inflater.inflate(R.layout.blue_utem_new, null);
            view.setTag(holder);
        }else{
            holder = (JCViewHolder) view.getTag();
        }

        final Comment notification = commentArrayList.get(i);
        // A new generator is made on every getView call and is given the holder, the whole list
        // and the fragment's player view.
        CommentViewGenerator viewGenerator =new CommentViewGenerator(context, commentFragment.isObjectNotification, commentFragment.shouldHaveNestedComments(),
                commentFragment.currentNotification, holder, commentArrayList, commentFragment.jcPlayerView);
        viewGenerator.setUp(notification, view, i);
        viewGenerator.setRepostListener(var -> commentFragment.postComment(notification.getUser(),  notification));
        viewGenerator.setOnRefreshListener(var -> notifyDataSetChanged());
        viewGenerator.setEvent(getEvent());
        return view;
    }
}
