/*
 * Activity that runs only the base ManagedActivity setup and sets no content view of its own.
 */
package com.norvivia.app.aquamou.Timeline;

import android.os.Bundle;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;

public class HashTagViewerActivity extends ManagedActivity {
    SwipeRefreshLayout swipeRefreshLayout;
    String hashTag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
