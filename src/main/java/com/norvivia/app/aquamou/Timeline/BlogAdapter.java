/*
 * Feeds a list of posts to an AdapterView and hands row construction to a single NewViewGenerator.
 * Each constructor creates that generator with the same list and audio player view. Before each
 * row is built, getView stamps the post with its index and whether it is the final entry, so the
 * generator can use position-dependent data. The list is stored by reference, so code that changes
 * it must call onRefresh to redraw the rows. Every row reports itself as disabled, so the list
 * does not treat rows as selectable.
 */
package com.norvivia.app.aquamou.Timeline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.jean.jcplayer.JcPlayerView;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.Refreshable;

import java.util.ArrayList;

public class BlogAdapter extends BaseAdapter implements Refreshable {


    JcPlayerView playerView;
    ManagedActivity activity;
    ArrayList<Post> notificationArrayList;

    public NewViewGenerator viewGenerator;
    boolean isSinglePostView;
    boolean isGroupView;
    /**
     * Keeps "0" when the five-argument constructor is used. Only the six-argument constructor
     * replaces it.
     */
    private String profile_view_user_id="0";


    public BlogAdapter(ArrayList<Post> notificationArrayList, ManagedActivity context, boolean isSinglePostView,
                       JcPlayerView jcPlayerView, boolean isGroupView) {

        this.notificationArrayList = notificationArrayList;
        this.activity= context;
        this.isSinglePostView= isSinglePostView;
        this.playerView =  jcPlayerView;
        this.isGroupView = isGroupView;
        this.viewGenerator = new NewViewGenerator(context, this, notificationArrayList, jcPlayerView);
    }

    public BlogAdapter(ArrayList<Post> notificationArrayList, ManagedActivity context, boolean isSinglePostView,
                       JcPlayerView jcPlayerView, boolean isGroupView, String profile_view_user_id) {

        this.notificationArrayList = notificationArrayList;
        this.activity= context;
        this.isSinglePostView= isSinglePostView;
        this.playerView =  jcPlayerView;
        this.isGroupView = isGroupView;
        this.profile_view_user_id = profile_view_user_id;
        this.viewGenerator = new NewViewGenerator(context, this, notificationArrayList, jcPlayerView);
    }
    @Override
    public int getCount() {
        return notificationArrayList.size();
    }

    /**
     * Returns the position itself, not the Post, so callers must index the list directly.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // For a list of 3 with i = 2, the post gets position 2 and is marked last. At i = 0 it
        // gets position 0 and is not marked last.
        Post notification = notificationArrayList.get(i);
        notification.setPositionInArray(i);
        notification.setIsLast(i == notificationArrayList.size()-1);

        return viewGenerator.getViewItem(view, notification);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    /**
     * Any exception thrown by notifyDataSetChanged is discarded, so a refresh that fails stays
     * silent.
     */
    @Override
    public void onRefresh(){
        try{
            notifyDataSetChanged();
        }catch(Exception e){

        }
    }
    

    


}
