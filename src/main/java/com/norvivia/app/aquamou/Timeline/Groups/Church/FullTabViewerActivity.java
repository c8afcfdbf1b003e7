/*
 * Shows one discussion tab of a group full-screen, set up entirely from intent extras. onCreate
 * parses the group JSON from "data", builds a ChannelDiscussionFragment whose arguments carry the
 * "tabid" extra and loadtab=true, sets the title from "tabname", applies the "theme" colour, and
 * loads the fragment into R.id.parent. getCurrentGroup hands the parsed group back through the
 * ManagedActivity override.
 */
package com.norvivia.app.aquamou.Timeline.Groups.Church;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelDiscussionFragment;
import com.norvivia.app.aquamou.Timeline.Objects.Group;

import org.json.JSONException;
import org.json.JSONObject;

public class FullTabViewerActivity extends ManagedActivity {

    /**
     * Parsed from the "data" extra in onCreate; left unassigned if that extra is not valid JSON.
     */
    Group currentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_tab_viewer);
        try {
            currentGroup = new Group(new JSONObject(getIntent().getStringExtra("data")));
        } catch (JSONException e) {
        }

            ChannelDiscussionFragment channelDiscussionFragment = new ChannelDiscussionFragment();
            Bundle b = new Bundle();
            // Arguments travel in the bundle and are attached with setArguments before
            // loadFragment adds the fragment, which Android requires.
            b.putString("tabid",getIntent().getStringExtra("tabid"));
        setTitle(getIntent().getStringExtra("tabname"));
            b.putBoolean("loadtab",true);
        loadTheme(getIntent().getStringExtra("theme"));
            channelDiscussionFragment.setArguments(b);
            loadFragment(channelDiscussionFragment,R.id.parent);
    }

    /**
     * Runs on the UI thread; theme must be a colour string Color.parseColor accepts, such as
     * "#3F51B5". Each step has its own try, so a failed action bar colour does not stop the status
     * bar step.
     */
    public void loadTheme(final String theme) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(theme)));
                } catch (Exception e) {
                }
                try {
                    // Window.setStatusBarColor exists only from Lollipop (API 21), hence the SDK
                    // check alongside isHigherthanVersion4.
                    if (isHigherthanVersion4() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(Color.parseColor(getDarkerTheme(theme)));
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    @Override
    public Group getCurrentGroup() {
        return currentGroup;
    }
}
