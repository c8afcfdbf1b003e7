/*
 * Plays a video streamed from a URL passed in the launch intent, full screen and with the screen
 * kept awake, and reports the view to the server. onCreate reads the optional "offline" flag,
 * makes the bottom slider fade out when tapped, then builds the player's stream options and starts
 * playback before posting the view count. advertAnimation slides the same bottom panel in and,
 * once the slide-in ends, runs a countdown whose completion slides the panel back out.
 */
package com.norvivia.app.aquamou.Timeline.VideoPlayers;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.easyandroidanimations.library.FadeOutAnimation;
import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.CountdownTimer;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.TimerTickListener;

import tcking.github.com.giraffeplayer2.Option;
import tcking.github.com.giraffeplayer2.PlayerManager;
import tcking.github.com.giraffeplayer2.VideoInfo;
import tcking.github.com.giraffeplayer2.VideoView;

public class VideoStreamingActivity extends ManagedActivity {


    LinearLayout slider;

    boolean offline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this and the
        // fullscreen flag come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.audio_player);

        // Without the extra, the field keeps its false default.
        if(getIntent().hasExtra("offline")){
            offline = getIntent().getBooleanExtra("offline",false);
        }

        slider = findViewById(R.id.bottomslider);
        // Tapping the slider fades it out.
        slider.setOnClickListener(view -> new FadeOutAnimation(slider).animate());

        loadVideoPlayer();
        countVideoViews();
    }


    void advertAnimation() {
        // Slides the panel in over 1000 ms with an overshoot, and the countdown starts only from
        // the listener that fires when the slide-in finishes.
        new SlideInAnimation(slider).setDuration(1000)
                .setDirection(2)
                .setInterpolator(new OvershootInterpolator()).setListener(animation -> {
            // Slide the advert back out after a 10 second countdown
            new CountdownTimer(10, 1000, new TimerTickListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onTick() {

                }

                @Override
                public void onComplete() {
                    // Views must only be touched on the UI thread, so the slide-out is posted
                    // there from the timer callback.
                    runOnUiThread(() -> {
                        new SlideOutAnimation(slider)
                                .setDuration(1000)
                                .setDirection(2)
                                .setInterpolator(new OvershootInterpolator()).animate();
                    });
                }
            }).run();
        }).animate();
    }




    /**
     * Posts the current account id and the intent's video id to the view-counting endpoint; both
     * callbacks ignore the reply.
     */
    void countVideoViews() {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("schoolfunctions.php?countvideoviews=true");
        internetReader.addParams("myid",getMyAccountSingleton().getId());
        internetReader.addParams("videoid",getIntent().getStringExtra("id"));
        internetReader.setOnInternetCompleteListener(s -> {

        });

        internetReader.setProgressMessage("Loading Video Lectures. Please Wait");
        // The request runs without a progress dialog, so playback is not covered while it runs.
        internetReader.setShowProgress(false);
        internetReader.setOnErrorListener(s -> {

        });
        internetReader.start();
    }


    private void loadVideoPlayer(){
        String url = getIntent().getStringExtra("url");
        Log.d("dddddddd","current path is "+url);

        // This option is added to the player manager's shared default info, not only to this
        // video.
        VideoInfo videoInfo = PlayerManager.getInstance().getDefaultVideoInfo();
        videoInfo.addOption(Option.create(1, "multiple_requests", 1L));
        // Per-video options for this stream, including reconnect on drops and at end of stream,
        // and a long timeout.
        VideoInfo vi = new VideoInfo(Uri.parse(url))
                .setTitle("test video")   //update title
                .setAspectRatio(0)
                .addOption(Option.create(1, "timeout", 30000000L))
                .addOption(Option.create(4, "infbuf", 1L))
                .addOption(Option.create(1, "multiple_requests", 1L))
                .addOption(Option.create(1, "reconnect", 1L))
                .addOption(Option.create(1, "reconnect_at_eof", 1L))
                .addOption(Option.create(1, "reconnect_streamed", 1L))
                .addOption(Option.create(1, "reconnect_delay_max", 1L));
        VideoView videoView = findViewById(R.id.video_view);
        videoView.videoInfo(vi);
        // Playback starts as soon as the info is attached, without waiting for user input.
        videoView.getPlayer().start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
