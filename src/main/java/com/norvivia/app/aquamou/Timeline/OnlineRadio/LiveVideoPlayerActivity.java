package com.norvivia.app.aquamou.Timeline.OnlineRadio;

import android.os.Bundle;

import com.norvivia.app.aquamou.R;

/**
 * The listener's screen of a live post. No stream renderer is available here, so the screen
 * follows the broadcaster's slides (BaseActivity.onMoveSlide), shows the listener count and the
 * live comments. The listener joins the post's broadcast on the socket while the screen is open.
 */
public class LiveVideoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        setTitle(post.getTitle());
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
