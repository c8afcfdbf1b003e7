package com.norvivia.app.aquamou.Timeline.OnlineRadio;

import android.os.Bundle;

import com.norvivia.app.aquamou.R;

/**
 * The live broadcast screen of a post. No camera or RTMP encoder is available here, so the screen
 * shows the slides, the listener count and the live comments; the owner moves and adds slides
 * through BaseActivity. The owner joins the post's broadcast on the socket while the screen is
 * open.
 */
public class LiveVideoBroadcasterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        setTitle(getIntent().getStringExtra("title"));
        setUpPage();
        post.subscribeToBroadcast(getMyAccountSingleton());
        refreshAttendance();
    }

    @Override
    protected void onDestroy() {
        post.unSubscribeFromBroadcast(getMyAccountSingleton());
        super.onDestroy();
    }
}
