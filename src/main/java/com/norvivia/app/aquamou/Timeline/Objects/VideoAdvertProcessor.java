/*
 * Plays a main video, optionally preceded by an advert fetched from the server, and keeps the main
 * video's playback position across pauses. playVideo looks up the advert URL through getAdvert;
 * startVideo then either plays the advert with its own player listener and a skip countdown, or
 * goes straight to playFinalVideo. playFinalVideo installs resumePlayerListener, which forwards
 * every player event to lastListener (the listener the view had before) and seeks to the stored
 * position once the player is prepared. The activity's pause callback and the completion callback
 * write positions to PlayBackDatabase under playUrl, gated by shouldSavePosition. currentAdvert
 * and currentPath are static, so all instances share them.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.util.Log;
import android.widget.TextView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Events.PublishAdvertEvent;
import com.norvivia.app.aquamou.Utils.CountdownTimer;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.PlayBackDatabase;
import com.norvivia.app.aquamou.Utils.RuntimeListener;
import com.norvivia.app.aquamou.Utils.TimerTickListener;
import com.norvivia.app.aquamou.Utils.Video;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerListener;
import tcking.github.com.giraffeplayer2.VideoView;

import tv.danmaku.ijk.media.player.IjkTimedText;

public class VideoAdvertProcessor {
    VideoView videoView;
    CountdownTimer countdownTimer;
    PlayerListener resumePlayerListener;
    AdvertProcessListener advertProcessListener;
    /**
     * Last advert parsed by getAdvert; it is replaced only when a reply parses, so a failed lookup
     * leaves the previous advert in place.
     */
    public static Advert currentAdvert =new Advert();
    /**
     * URL of the main video that playFinalVideo loads; startVideo sets it in both of its branches.
     */
    public static String currentPath ="";
    /**
     * Listener that resumePlayerListener forwards to; it may be null, in which case each forward
     * throws and the surrounding catch swallows it.
     */
    public PlayerListener lastListener;
    /**
     * Gates the position save in the activity's onPause. It is false during an advert, so the
     * advert's position is not stored under the main video's URL, and true once the main video
     * starts.
     */
    boolean shouldSavePosition = false;
    boolean shouldResumePlayBack = true;
    /**
     * Limits onError to one retry per instance; nothing here sets it back to false.
     */
    boolean isPlayerErrorOccurred = false;
    /**
     * Cleared when no advert URL is available. Nothing here sets it back to true, so later
     * playVideo calls on the same instance skip the advert branch.
     */
    boolean showAdvert = true;
    ManagedActivity managedActivity;

    /**
     * Key for PlayBackDatabase reads and writes; holds the main video's URL, not the advert's.
     */
    String playUrl = "";
    String currentAdvertSource = "";
    /**
     * Set by the countdown ticks; the skip button does nothing while it is false.
     */
    boolean canSkip = false;
    /**
     * Resumes from the saved position by default, because shouldResumePlayBack starts true.
     */
    public VideoAdvertProcessor(ManagedActivity managedActivity, VideoView videoView) {
        this.videoView = videoView;
        this.managedActivity = managedActivity;
        // Puts the view back into normal, non-advert control mode.
        resetVideoView();
    }

    /**
     * Passing false keeps position saving but stops resumePlayback from seeking to the saved
     * position.
     */
    public VideoAdvertProcessor(ManagedActivity managedActivity, VideoView videoView, boolean shouldResumePlayBack) {
        this.videoView = videoView;
        this.managedActivity = managedActivity;
        this.shouldResumePlayBack = shouldResumePlayBack;
        resetVideoView();
    }

    public void setAdvertProcessListener(AdvertProcessListener advertProcessListener) {
        this.advertProcessListener = advertProcessListener;
    }


    /**
     * Called from startVideo on each playback. It builds a fresh resumePlayerListener and
     * registers position saving on the activity's pause, so any earlier resumePlayerListener must
     * be read before this call if it is to be compared.
     */
    private void setUpResumeListener() {
        this.managedActivity.setRuntimeListener(new RuntimeListener() {
            @Override
            public void onResume() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPause() {

                // Reads the position of whatever the player is currently playing, so this flag is
                // what keeps advert positions out of the database.
                if (shouldSavePosition) {
                    PlayBackDatabase.getInstance().saveCurrentPosition(playUrl, String.valueOf(videoView.getPlayer().getCurrentPosition()));
                }
            }

            @Override
            public void onDestroy() {

            }
        });

        // Forwards every event to the previous listener while tracking the playback position
        this.resumePlayerListener = new PlayerListener() {
            @Override
            public void onPrepared(GiraffePlayer giraffePlayer) {
                try {
                    lastListener.onPrepared(giraffePlayer);
                } catch (Exception e) {
                }
                // Runs after forwarding, so the previous listener sees the prepare first;
                // resumePlayback then seeks on the UI thread to the position stored for playUrl.
                resumePlayback();
            }

            @Override
            public void onBufferingUpdate(GiraffePlayer giraffePlayer, int i) {
                try {
                    lastListener.onBufferingUpdate(giraffePlayer, i);
                } catch (Exception e) {
                }
            }

            @Override
            public boolean onInfo(GiraffePlayer giraffePlayer, int i, int i1) {
                try {
                    return lastListener.onInfo(giraffePlayer, i, i1);
                } catch (Exception e) {
                }
                return false;
            }

            @Override
            public void onCompletion(GiraffePlayer giraffePlayer) {
                try {
                    lastListener.onCompletion(giraffePlayer);
                } catch (Exception e) {
                }

                // A finished video is stored at position 0 so the next play starts from the
                // beginning, and saving stops so a later pause cannot overwrite that.
                PlayBackDatabase.getInstance().saveCurrentPosition(playUrl, "0");
                shouldSavePosition = false;
            }

            @Override
            public void onSeekComplete(GiraffePlayer giraffePlayer) {
                try {
                    lastListener.onSeekComplete(giraffePlayer);
                } catch (Exception e) {
                }
            }

            @Override
            public boolean onError(GiraffePlayer giraffePlayer, int i, int i1) {
                Log.d("fasldfakdfjasdf", "error playing>>>" + i + ">>>>" + i1);

                // On the first -10000 error, retry once from the saved position
                if (!isPlayerErrorOccurred && i == -10000) {
                    isPlayerErrorOccurred = true;
                    resumePlayback();
                    return true;
                }
                // Any other error, or a second -10000, goes to the previous listener; if that
                // listener is null or throws, false is returned.
                try {
                    return lastListener.onError(giraffePlayer, i, i1);
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onPause(GiraffePlayer giraffePlayer) {
                try {
                    lastListener.onPause(giraffePlayer);
                } catch (Exception e) {
                }
            }

            @Override
            public void onRelease(GiraffePlayer giraffePlayer) {
                try {
                    lastListener.onRelease(giraffePlayer);
                } catch (Exception e) {
                }
            }

            @Override
            public void onStart(GiraffePlayer giraffePlayer) {
                try {
                    lastListener.onStart(giraffePlayer);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTargetStateChange(int i, int i1) {
                try {
                    lastListener.onTargetStateChange(i, i1);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCurrentStateChange(int i, int i1) {
                try {
                    lastListener.onCurrentStateChange(i, i1);
                } catch (Exception e) {
                }
            }

            @Override
            public void onDisplayModelChange(int i, int i1) {
                try {
                    lastListener.onDisplayModelChange(i, i1);
                } catch (Exception e) {
                }
            }

            @Override
            public void onPreparing(GiraffePlayer giraffePlayer) {
                try {
                    lastListener.onPreparing(giraffePlayer);
                } catch (Exception e) {
                }
            }

            @Override
            public void onTimedText(GiraffePlayer giraffePlayer, IjkTimedText ijkTimedText) {
                try {
                    lastListener.onTimedText(giraffePlayer, ijkTimedText);
                } catch (Exception e) {
                }
            }

            @Override
            public void onLazyLoadProgress(GiraffePlayer giraffePlayer, int i) {
                try {
                    lastListener.onLazyLoadProgress(giraffePlayer, i);
                } catch (Exception e) {
                }
            }

            @Override
            public void onLazyLoadError(GiraffePlayer giraffePlayer, String s) {
                try {
                    lastListener.onLazyLoadError(giraffePlayer, s);
                } catch (Exception e) {
                }
            }
        };
    }

    private void resetVideoView() {
        this.videoView.hideAdvertControls();
        this.videoView.showControls();
    }

    /**
     * Fetches an advert for postId and completes with its RTMP URL. It completes with null when
     * postId is null, the request fails, the reply is empty or the reply is not valid JSON. A null
     * postId completes at once, without a request. isVideo picks the video or static advert
     * endpoint.
     */
    public static void getAdvert(String postId, boolean isVideo, OnActionCompleteListener onActionCompleteListener) {
        if (postId == null) {
            onActionCompleteListener.onComplete(null);
            return;
        }
        InternetReader internetReader = new InternetReader(ManagedActivity.getInstance());
        internetReader.setOnInternetCompleteListener(value -> {
            if (value.equalsIgnoreCase("")) {
                onActionCompleteListener.onComplete(null);
                return;
            }
            try {
                // The static field is assigned only after the JSON parses and the Advert is built.
                currentAdvert = new Advert(new JSONObject(value));
                onActionCompleteListener.onComplete(currentAdvert.getRTMPUrl());
            } catch (JSONException e) {
                onActionCompleteListener.onComplete(null);
            }
        });

        internetReader.setOnErrorListener(value -> onActionCompleteListener.onComplete(null));
        String url = (isVideo) ? "functions.php?getvideoad=true" : "functions.php?getstaticad=true";
        internetReader.setUrl(url);
        internetReader.addParams("postid", postId);
        internetReader.addParams("myid", ManagedActivity.getInstance().getMyAccountSingleton().getId());
        internetReader.setShowProgress(false);
        internetReader.setProgressMessage("Loading video");
        internetReader.start();
    }


    /**
     * Reports an advert action to the server without waiting; both listeners are empty, so the
     * reply and any failure are ignored.
     */
    public static void notifyServer(ManagedActivity managed, Advert advert, String action_type, String advert_source) {

        InternetReader internetReader = new InternetReader(managed);
        internetReader.setOnInternetCompleteListener(value -> {
        });

        internetReader.setOnErrorListener(value -> {
        });

        String url = "functions.php?setvideoadviewed=true";
        internetReader.setUrl(url);
        internetReader.addParams("ad", advert.getId());
        internetReader.addParams("action_type", action_type);
        internetReader.addParams("advert_source", advert_source);
        internetReader.addParams("myid", managed.getMyAccountSingleton().getId());
        internetReader.setShowProgress(false);
        internetReader.setProgressMessage("Loading video");
        internetReader.start();
    }

    /**
     * The advert lookup has three outcomes. Null plays the main video directly; an empty URL also
     * plays it directly but still publishes currentAdvert; any other URL plays the advert first.
     * In both direct cases showAdvert becomes false before startVideo reads it.
     */
    public void playVideo(String url, String postId, String advert_source) {
        this.currentAdvertSource = advert_source;
        this.videoView.showLoadingScreen();
        getAdvert(postId, true, response -> {
            if (response == null) {
                showAdvert = false;
                startVideo(null, url);
                return;
            }

            String adUrl = (String) response;
            if(adUrl.equalsIgnoreCase("")){
                showAdvert = false;
                startVideo(null, url);
                // Published after startVideo, so subscribers get the advert parsed by this lookup
                // even though no advert video plays.
                EventBus.getDefault().postSticky(new PublishAdvertEvent(currentAdvert));
                return;
            }
            startVideo(adUrl, url);
        });
    }

    private void startVideo(String adUrl, String url) {
        this.playUrl = url;
        // Must be read before setUpResumeListener overwrites the field.
        PlayerListener previousResumeListener = this.resumePlayerListener;
        this.setUpResumeListener();
        try {
            // Stops any current playback before the view gets new media; a failure here is ignored
            // so that playback still starts.
            if (this.videoView.getPlayer().isPlaying()){
                this.videoView.getPlayer().stop();
            }
        } catch (Exception e) {
        }

        // Without an advert, the view's current listener is captured before it is replaced, so
        // resumePlayerListener forwards to it. A resumePlayerListener left from the previous call
        // is not captured, so the new one never forwards to an old one.
        if (!showAdvert) {
            PlayerListener currentListener = this.videoView.getPlayerListener();
            if (currentListener != previousResumeListener) {
                lastListener = currentListener;
            }
            this.videoView.setPlayerListener(resumePlayerListener);
            currentPath = url;
            playFinalVideo(false);
            return;
        }
        // Keeps the activity's pause handler from storing the advert's position under playUrl.
        shouldSavePosition = false;
        try {
            this.videoView.hideControls();
            currentPath = url;
            Video.setUpVideoView(this.videoView, adUrl);
            // Read after setUpVideoView, so resumePlayerListener will later forward to the view's
            // listener as it stands after the advert was loaded.
            lastListener = this.videoView.getPlayerListener();
            // The button is live from here on, but while the countdown runs canSkip is false and a
            // tap does nothing. A skip counts as watched and is reported to the server.
            this.videoView.getSkipButton().setOnClickListener(v -> {
                if (this.canSkip) {
                    playFinalVideo(true);
                }
            });

            this.videoView.setPlayerListener(new PlayerListener() {
                @Override
                public void onPrepared(GiraffePlayer giraffePlayer) {
                    videoView.showAdvertControls();
                    startCountDown();
                    EventBus.getDefault().postSticky(new PublishAdvertEvent(currentAdvert));
                    if(advertProcessListener !=null)advertProcessListener.onAdvertStarted();
                }

                @Override
                public void onBufferingUpdate(GiraffePlayer giraffePlayer, int i) {

                }

                @Override
                public boolean onInfo(GiraffePlayer giraffePlayer, int i, int i1) {
                    return false;
                }

                @Override
                public void onCompletion(GiraffePlayer player) {
                    // A fully played advert switches to the main video and is reported as watched.
                    playFinalVideo(true);
                }

                @Override
                public void onSeekComplete(GiraffePlayer giraffePlayer) {

                }

                @Override
                public boolean onError(GiraffePlayer giraffePlayer, int i, int i1) {
                    // A failed advert still leads to the main video but is not reported to the
                    // server.
                    playFinalVideo(false);
                    return false;
                }

                @Override
                public void onPause(GiraffePlayer giraffePlayer) {

                }

                @Override
                public void onRelease(GiraffePlayer giraffePlayer) {

                }

                @Override
                public void onStart(GiraffePlayer giraffePlayer) {

                }

                @Override
                public void onTargetStateChange(int i, int i1) {

                }

                @Override
                public void onCurrentStateChange(int i, int i1) {

                }

                @Override
                public void onDisplayModelChange(int i, int i1) {

                }

                @Override
                public void onPreparing(GiraffePlayer giraffePlayer) {

                }

                @Override
                public void onTimedText(GiraffePlayer giraffePlayer, IjkTimedText ijkTimedText) {

                }

                @Override
                public void onLazyLoadProgress(GiraffePlayer giraffePlayer, int i) {

                }

                @Override
                public void onLazyLoadError(GiraffePlayer giraffePlayer, String s) {

                }
            });
            this.videoView.getPlayer().start();
        } catch (Exception e) {
        }
    }

    /**
     * Loads currentPath into the view, routes its events through resumePlayerListener and starts
     * it. listenerCompleted is true when the advert finished or was skipped, and false when it
     * failed or none was shown; only true sends the ACTION_WATCH report. onAdvertCompleted fires
     * in every case, including when no advert played.
     */
    private void playFinalVideo(boolean listenerCompleted) {
        this.videoView.showControls();
        this.videoView.hideAdvertControls();
        Video.setUpVideoView(this.videoView, currentPath);
        this.videoView.setPlayerListener(resumePlayerListener);
        Log.d("aslfaksjflasjf", "playing>>>>" + currentPath);
        this.videoView.getPlayer().start();
        // Set after start, so position saving covers only the main video.
        shouldSavePosition = true;
        if (advertProcessListener != null) {
            advertProcessListener.onAdvertCompleted();
        }
        if(listenerCompleted)notifyServer(managedActivity, currentAdvert, "ACTION_WATCH", currentAdvertSource);
    }

    /**
     * Posts to the UI thread, so it can be called from player callbacks. It seeks both the player
     * wrapper and its underlying media player to the position stored for playUrl. With
     * shouldResumePlayBack false, it only turns position saving on.
     */
    void resumePlayback() {
        this.managedActivity.runOnUiThread(() -> {
            shouldSavePosition = true;
            if (shouldResumePlayBack) {
                int resumePos = PlayBackDatabase.getInstance().getResumePosition(this.playUrl);
                Log.d("fasldfakdfjasdf", "<>>>>selected url " + this.playUrl + ">>>" + currentPath);
                videoView.getPlayer().seekTo(resumePos);
                videoView.getPlayer().getMediaPlayer().seekTo(resumePos);
            }
        });
    }

    /**
     * Started from the advert's onPrepared, so the countdown covers the advert's playback rather
     * than its loading; each call replaces the timer field.
     */
    private void startCountDown() {
        TextView counter = this.videoView.getCounter();
        countdownTimer = new CountdownTimer(6, 1000, new TimerTickListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick() {
                managedActivity.runOnUiThread(() -> {
                    // With 3 left, the label reads "SKIP AFTER - 3" and canSkip is false; once
                    // getTimeLeft drops below 1, it reads "SKIP AD" and the skip button starts
                    // working.
                    if (countdownTimer.getTimeLeft() < 1) {
                        counter.setText("SKIP AD");
                        canSkip = true;
                    } else {
                        canSkip = false;
                        counter.setText("SKIP AFTER - " + countdownTimer.getTimeLeft());
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
        countdownTimer.run();
    }


    /**
     * Copies a raw resource to path unless a file already exists there; in that case nothing is
     * written, even if the existing file is shorter. Missing parent directories are created first.
     */
    public void CopyRAWtoSDCard(int id, String path) throws IOException {

        File file = new File(path);
        if (file.exists()) return;
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        InputStream in = managedActivity.getResources().openRawResource(id);
        FileOutputStream out;
        try {
            out = new FileOutputStream(path);
        } catch (IOException e) {
            // If the output cannot be opened, the input stream is closed before the exception is
            // rethrown, so it does not stay open.
            in.close();
            throw e;
        }
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            // Copies in 1024-byte chunks until read returns -1 or 0; the finally block closes both
            // streams after success and after a write failure.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }

    }

    /**
     * Callbacks for the host: onAdvertStarted fires when the advert is prepared, and
     * onAdvertCompleted fires whenever playFinalVideo starts the main video.
     */
    public interface AdvertProcessListener {
        void onAdvertStarted();
        void onAdvertCompleted();
    }
}
