/*
 * Screen that shows a ChannelDiscussionFragment in one of two modes, picked by the boolean
 * "normal" intent extra read in onCreate. In draft mode it passes only "isdraft". In normal mode
 * it forwards the tab and group ids from the intent and asks for the tab to load at position 0.
 * onResume builds and loads the fragment into R.id.replace.
 */
package com.norvivia.app.aquamou.Timeline.InputManager;

import android.os.Bundle;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelDiscussionFragment;

public class DraftViewerActivity extends ManagedActivity
{
    private boolean isNormalPost = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_viewer);
        isNormalPost = getIntent().getBooleanExtra("normal",false);
        setTitle("Draft Posts");
        if(isNormalPost) setTitle(getIntent().getStringExtra("title"));

    }

    @Override
    public boolean isDraftView()
    {
        // The extra defaults to false, so an intent without "normal" opens as a draft view.
        return !isNormalPost;
    }

    ChannelDiscussionFragment blogFragment;
    @Override
    public void onResume()
    {
        super.onResume();
        // The null check means later resumes reuse the fragment rather than loading a second copy
        // over it.
        if(blogFragment==null)
        {
            blogFragment = new ChannelDiscussionFragment();
            Bundle b = new Bundle();

            if(isNormalPost)
            {
                b.putString("tabid", getIntent().getStringExtra("tabid"));
                b.putString("tabname", getIntent().getStringExtra("tabname"));
                b.putString("groupid", getIntent().getStringExtra("groupid"));
                b.putBoolean("loadtab", true);
                b.putInt("position", 0);
            }
            else b.putBoolean("isdraft",true);
            blogFragment.setArguments(b);
            loadFragment(blogFragment, R.id.replace);
        }
    }
}
