/*
 * Hosts a CommentFragment for a single post's comment thread and forwards every picked or recorded
 * attachment to that fragment. On creation it installs the fragment and passes the intent's "id"
 * extra to ActionUtil.updatePostView. Pressing back returns the fragment's current post id and the
 * launching "oid" extra as a RESULT_OK result. Several overrides mark the screen as a single-post,
 * detailed view whose profile user id is "0".
 */
package com.norvivia.app.aquamou.Timeline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Utils.Attachment;

public class CommentActivity extends ManagedActivity {


    public CommentFragment commentFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Must run before any attachment callback, because each one dereferences commentFragment.
        setUpPage();
        String id =  getIntent().getStringExtra("id");
        new ActionUtil(this).updatePostView(id);
    }

    public void setUpPage() {
        commentFragment= new CommentFragment();
        // Replaces whatever is in R.id.main, so each onCreate call installs a fresh fragment under
        // the tag "commentf".
        getSupportFragmentManager().beginTransaction().replace(R.id.main, commentFragment, "commentf").commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isSinglePostView() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // If the fragment or its current post is not ready and the id lookup throws, the catch
        // only finishes. No result is set in that case, so the caller receives RESULT_CANCELED.
        try{
            Intent intent = new Intent();
            intent.putExtra("id", commentFragment.currentNotification.getId());
            String commentId =getIntent().getStringExtra("oid");
            intent.putExtra("commentid", commentId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }catch(Exception e){
        finish();
        }

    }

    @Override
    public void onAudioRecorded(Attachment attachment){ commentFragment.updateActivityFromAttachment(attachment); }

    @Override
    public void onVideoRecorded(Attachment attachment){ commentFragment.updateActivityFromAttachment(attachment); }


    @Override
    public boolean isDetailedView() {
        return true;
    }

    @Override
    public void onFileSelected(Attachment attachment) {
        commentFragment.updateActivityFromAttachment(attachment);
    }

    @Override
    public void onImageSelected(Attachment attachment){ commentFragment.updateActivityFromAttachment(attachment); }

    @Override
    public String currentProfileViewUserId() {
        return "0";
    }




}
