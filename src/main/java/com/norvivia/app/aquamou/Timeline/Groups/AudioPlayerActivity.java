/*
 * Plays one post's audio through a shared streaming manager and keeps a player panel in step with
 * it. playAudio builds media metadata from a Post, starts playback and hooks up completion and
 * error handlers. The manager then calls updatePlaybackState and currentSeekBarPosition, which
 * switch between the play, pause and spinner views and move the internal seek bar and an optional
 * caller-supplied one. A sliding panel under the player swaps between a note viewer and a comment
 * fragment. The fields filled by setUpAudioView (run from onCreate) and the flags set by
 * playAudioFromActivity are read later by these callbacks.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.easyandroidanimations.library.BlinkAnimation;
import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.CommentFragment;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.AudioAdvertProcessor;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.VideoDownloader;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.ImageLoadingUtils;
import com.norvivia.app.aquamou.Utils.MySlidingUpPanelLayout;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import dm.audiostreamer.AudioStreamingManager;
import dm.audiostreamer.CurrentSessionCallback;
import dm.audiostreamer.MediaMetaData;

/**
 * Receives the streaming manager's state and position callbacks, and listens to both seek bars so
 * a user drag becomes a seek.
 */
public class AudioPlayerActivity extends ManagedActivity implements CurrentSessionCallback, SeekBar.OnSeekBarChangeListener {
    AudioStreamingManager streamingManager;
    SeekBar seekBar, externalSeekbar;
    boolean isCommentView = true;
    TextView totalTime, currentTime;
    CommentFragment commentFragment;
    MediaMetaData mediaMetaData;
    /**
     * 1 while the user holds a seek bar and 2 after release; a user-driven progress change in
     * state 2 sets it back to 0.
     */
    int userTrackState = 0;
    /**
     * Last playback position in milliseconds reported by the manager, used for stall detection and
     * for getAudioTimeLeft.
     */
    int lastProgressValue = 0;
    /**
     * Number of consecutive position callbacks that repeated the previous position.
     */
    int bufferTracker = 0;
    ImageButton play, pause;
    ProgressBar progressBar;
    public MySlidingUpPanelLayout mLayout;
    public OnActionCompleteListener onPlayCompletedListener;
    boolean isAdvert;
    /**
     * Set once the advert countdown has begun, so later playing callbacks do not start it again.
     */
    boolean advertCounterStarted;
    /**
     * When true, the player box slides in and out and the external seek bar is left alone by
     * position callbacks.
     */
    boolean animateUI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpAudioView();
    }

    public void hideSlideUpLayout(){
        findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
    }

    public void showSlideUpLayout(){
        findViewById(R.id.toolbar_layout).setVisibility(View.VISIBLE);
    }
    /**
     * Each block has its own try so a failure in manager setup still lets the views be looked up;
     * a view not found in the layout leaves its field null.
     */
    public void setUpAudioView(){

        try {

            streamingManager = AudioStreamingManager.getInstance(this);

            streamingManager.subscribesCallBack(this);
            streamingManager.setShowPlayerNotification(true);

        } catch (Exception e){
        }

        try {
            play = findViewById(R.id.play_button);
            pause = findViewById(R.id.pause_button);
            progressBar = findViewById(R.id.progressBar3);
            currentTime = findViewById(R.id.timer);
            totalTime = findViewById(R.id.total);
            seekBar = findViewById(R.id.seekBar2);
            mLayout = findViewById(R.id.mlayout);
        }
        catch (Exception e){
        }

    }

    /**
     * Delegates to the private overload with show set to true.
     */
    public void setUpPlayerView(Post post){
        setUpPlayerView(post,true);
    }

    public void setUpImage(String imageUrl){
        CircleImageView circleImageView = findViewById(R.id.songs_cover_one);
        global.loadWebImage(circleImageView,imageUrl,R.drawable.notes,this);
    }

    public void setText(String text){
        TextView textView = findViewById(R.id.songs_title);
        textView.setText(text);
    }

    public void hideSmallText(){
        findViewById(R.id.notetext).setVisibility(View.GONE);
    }

    /**
     * Sets the title, wires the note toggle and the play and pause buttons, resets the seek bars
     * to 0 with this as their listener, then shows the full or minimal layout depending on whether
     * the post has audio.
     */
    private void setUpPlayerView(Post post,boolean show) {
        try {
            final ImageView cover = findViewById(R.id.songs_cover_one);
            TextView title = findViewById(R.id.songs_title);
            final TextView notetext = findViewById(R.id.notetext);
            play = findViewById(R.id.play_button);
            pause = findViewById(R.id.pause_button);
            progressBar = findViewById(R.id.progressBar3);
            // An empty post title falls back to the group name.
            title.setText(post.getTitle().length() > 0 ? post.getTitle() : post.getGroup().getName());

            findViewById(R.id.noteLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isCommentView true means comments are showing, so this click switches to the
                    // note: the cover becomes the attendance image and the label offers "View
                    // Comments"; the next click reverses both.
                    cover.setImageResource(isCommentView ? R.drawable.attendance : R.drawable.notes);
                    notetext.setText(isCommentView ? "View Comments" : "View Note");

                    if (isCommentView){
                        NoteViewerFragment noteViewerFragment = new NoteViewerFragment();
                        Bundle args = new Bundle();
                        args.putString("note",post.getContent());
                        noteViewerFragment.setArguments(args);
                        loadFragment(noteViewerFragment,R.id.insert);
                    }
                    else {
                        setUpCommentView(post);
                    }
                    // Flipped only after the branch runs, so the following click takes the other
                    // branch.
                    isCommentView = !isCommentView;

                    // Expands a collapsed panel so the swapped content is visible.
                    if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED){
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }

                }
            });
        } catch (Exception e){
        }


        try {
            play.setOnClickListener(view -> {
                // The buttons switch at once; onPlay runs only when nothing is playing and
                // playAudio has already built the metadata.
                setMediaPlaying();
                if (!streamingManager.isPlaying()) {
                    if (mediaMetaData != null)
                        streamingManager.onPlay(mediaMetaData);
                }
            });

            pause.setOnClickListener(view -> {
                if (streamingManager.isPlaying()){
                    streamingManager.onPause();
                }
            });
        } catch (Exception e){
        }


        // Shows the spinner until the manager reports a playing state.
        setMediaBuffering();

        try {
            seekBar.setProgress(0);
        } catch (Exception e){
        }
        Log.d("ffffff","about to set listener on prbars");
        // The external seek bar comes from playAudioFromActivity and gets the same reset and
        // listener as the internal one.
        if (externalSeekbar != null){
            externalSeekbar.setProgress(0);
            externalSeekbar.setOnSeekBarChangeListener(this);
            Log.d("vffffff","set listener on external pbar");
        }
        try {
            seekBar.setOnSeekBarChangeListener(this);
        } catch (Exception e){
        }

        if (!post.hasAudio()){
            setUpMinimal();
        }
        else {
            setUpFull();
        }
    }

    /**
     * Does nothing once the note text is hidden, for example after hideSmallText; otherwise 50
     * blinks over 50000 ms, about one per second.
     */
    private void blink(TextView textView) {
        if (findViewById(R.id.notetext).getVisibility() == View.GONE){
            return;
        }
        new BlinkAnimation(textView)
                .setDuration(50000)
                .setNumOfBlinks(50)
                .animate();
    }

    public void setUpFull(){
        try {
            seekBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        } catch (Exception e){
        }
    }

    /**
     * A null seek bar throws into the catch, so the steps after it are skipped.
     */
    public void setUpMinimal(){
        try {
            seekBar.setVisibility(View.GONE);
            if (progressBar!= null)
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.bottom_line).setVisibility(View.GONE);
            setText("Swipe up to view comments");
        } catch (Exception e){
        }

    }

    /**
     * Called to notify that the player state has changed
     *
     * @param state playback state
     */
    @Override
    public void updatePlaybackState(int state) {
        Log.d("xxxxxxxx>media state",">>>>>>"+state);
        // Maps platform PlaybackState codes to UI states; STOPPED shows the play button and then
        // fills the bars, and any other code is ignored.
        switch (state) {
            case PlaybackState.STATE_PLAYING:
                setMediaPlaying();
                break;
            case PlaybackState.STATE_PAUSED:
                setMediaPaused();
                break;
            case PlaybackState.STATE_BUFFERING:
                setMediaBuffering();
                break;
            case PlaybackState.STATE_STOPPED:
                setMediaPaused();
                setMediaStopped();
                break;
            default:
                break;
        }
    }

    /**
     * Fills both bars to the audio length; a null external bar only throws into its own catch, so
     * the internal bar is still updated.
     */
    public void setMediaStopped(){
        Log.d("xxxxxx>mediaprogres","setting media stopped");

        try {
            externalSeekbar.setProgress(streamingManager.getAudioLength());
        }
        catch (Exception e){

        }
        try {
            seekBar.setProgress(streamingManager.getAudioLength());
        }
        catch (Exception e){

        }

        // Only callers that passed a completion listener get the advert counter hidden here.
        runOnUiThread(() -> {
            if (onPlayCompletedListener != null){
                playRequestedAudio();
            }
        });
    }

    public int getAudioLength(){
        return streamingManager.getAudioLength();
    }

    /**
     * Length minus the last reported position, e.g. 120000 - 30000 = 90000 ms; before any position
     * callback this is the whole length.
     */
    public int getAudioTimeLeft(){
        return streamingManager.getAudioLength()-lastProgressValue;
    }

    /**
     * Callback to events which can be useful for Application's UI controllers
     *
     * @param incomingPosition current playback position
     */
    @Override
    public void currentSeekBarPosition(int incomingPosition) {

        // Scaled before dividing to get a whole percentage, e.g. 30000 ms into 120000 ms gives
        // 3000000 / 120000 = 25. A length of 0 or less publishes 0 and the updates below still
        // run. The product stays within int only for positions below about 21474836 ms.
        final int progress = incomingPosition * 100;
        try {
            final int audioLength = streamingManager.getAudioLength();
            publishMediaProgress(audioLength > 0 ? progress / audioLength : 0);

            Log.d("xxxxxx>mediaprogres",">>>>"+incomingPosition+">>"+streamingManager.getAudioLength());

            // an unchanged position on repeated callbacks means playback is stalled
            if (lastProgressValue == incomingPosition){
                bufferTracker++;
            }else if(bufferTracker > 0){
                bufferTracker = 0;
                setMediaPlaying();
            }
            // Needs two repeats in a row: positions 5000, 5000, 5000 raise the counter to 1 and
            // then 2, so the spinner appears on the third callback.
            if (bufferTracker > 1){
                setMediaBuffering();
            }

            lastProgressValue = incomingPosition;

            try {
                // The maximum is the length in milliseconds so the bar's progress uses the same
                // unit as the position.
                seekBar.setMax(streamingManager.getAudioLength());
                seekBar.setProgress(incomingPosition);
            }
            catch (Exception e){

            }

            if (externalSeekbar != null){
                // While animating, the external bar keeps whatever progress it has.
                if (!animateUI){
                    externalSeekbar.setMax(streamingManager.getAudioLength());
                    externalSeekbar.setProgress(incomingPosition);
                }
            }

            // formatElapsedTime takes seconds, e.g. 125000 ms gives 125, shown as 02:05.
            currentTime.setText(DateUtils.formatElapsedTime(incomingPosition/1000));
            totalTime.setText(DateUtils.formatElapsedTime(streamingManager.getAudioLength()/1000));
        } catch (Exception e){
        }
    }

    @Override
    public void playCurrent(int indexP, MediaMetaData currentMedia) {

        showMediaInfo(currentMedia);

    }

    @Override
    public void playNext(int indexP, MediaMetaData currentMedia) {

        showMediaInfo(currentMedia);

    }

    @Override
    public void playPrevious(int indexP, MediaMetaData currentMedia) {

        showMediaInfo(currentMedia);

    }



    /**
     * Only logs the duration; a null media item is ignored.
     */
    private void showMediaInfo(MediaMetaData currentMedia) {
        try {
            Log.d("xxxxxxxxx",">media duration>>"+currentMedia.getMediaDuration()+">>");
        }catch (Exception e){
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread; shows play, hides pause and the
     * spinner.
     */
    public void setMediaPaused(){
        Log.d("xxxxxx>mediaprogres","setting media paused");
        runOnUiThread(() -> {
            try {
                pause.setVisibility(View.GONE);

                play.setVisibility(View.VISIBLE);
            } catch (Exception e){
            }
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        });

    }

    /**
     * Besides switching buttons, asks the manager to schedule seek bar updates, which arrive as
     * currentSeekBarPosition callbacks.
     */
    public void setMediaPlaying(){
        runOnUiThread(() -> {
            try {
                play.setVisibility(View.GONE);

                pause.setVisibility(View.VISIBLE);
            } catch (Exception e){
            }
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);

            streamingManager.scheduleSeekBarUpdate();

            Log.d("asflasjdflaskdfj","playing "+isAdvert);

            // For adverts the counter is shown, and tapping it stops playback only when the advert
            // processor reports it can be skipped.
            if (isAdvert){
                findViewById(R.id.counterlayoutx).setVisibility(View.VISIBLE);
                if (!advertCounterStarted){
                    AudioAdvertProcessor.getInstance(this).startCountDown((TextView) findViewById(R.id.counterx));
                }advertCounterStarted = true;

                findViewById(R.id.counterlayoutx).setOnClickListener(view -> {
                    if (AudioAdvertProcessor.getInstance(AudioPlayerActivity.this).canSkip){
                        stopAudioPlayer();
                    }
                });
            }

        });

    }

    /**
     * Only hides the advert counter.
     */
    private void playRequestedAudio(){
        findViewById(R.id.counterlayoutx).setVisibility(View.GONE);
    }

    /**
     * Both buttons are hidden so the spinner is the only control shown while buffering.
     */
    public void setMediaBuffering(){
        runOnUiThread(() -> {
            try {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);

                play.setVisibility(View.GONE);

                pause.setVisibility(View.GONE);
            } catch (Exception e){
            }

        });

    }

    /**
     * A stored local attachment is decrypted first and played from the decrypted path; otherwise
     * the attachment URL is streamed.
     */
    public void playAudio(Post post){
        if (post.getFirstAttachmentFile().exists()){
            VideoDownloader videoDownloader = new VideoDownloader();
            videoDownloader.decryptFile(post.getFirstAttachmentFile(),decryptedPath -> {
                playAudio(post,(String) decryptedPath);
                setMediaPlaying();
            });
        }
        else {
            playAudio(post, post.getFirstAttachmentURL());
        }
    }

    /**
     * If the manager is already playing, this stops it, hides the player and returns without
     * starting url, so a second call acts as a stop.
     */
    public void playAudio(Post post, String url){
        mediaMetaData = new MediaMetaData();

        Log.d("ffffff>>","trying to play "+url);

        try {
            if (streamingManager.isPlaying()){
                stopAudioPlayer();
                hideAudioPlayer();
                return;
            }
        } catch (Exception e){ }


        showAudioPlayer();


        mediaMetaData.setMediaUrl(url);

        mediaMetaData.setMediaId(post.getId());

        mediaMetaData.setMediaTitle(post.getTitle());
        mediaMetaData.setMediaArtist(post.getGroup().getName());
        mediaMetaData.setMediaAlbum(post.getGroup().getName());
        mediaMetaData.setMediaComposer(post.getGroup().getName());

        // The art always uses the attachment URL, even when url is a decrypted local path.
        mediaMetaData.setMediaArt(post.getFirstAttachmentURL());

        streamingManager.setShowPlayerNotification(true);

        streamingManager.setPendingIntentAct(getNotificationPendingIntent());

        // Completion is forwarded to the caller's listener with an empty string.
        streamingManager.setOnCompleteListener(() -> {
            if (onPlayCompletedListener != null) {
                onPlayCompletedListener.onComplete("");
            }
        });

        // Playback errors are handled the same way as a stop.
        streamingManager.setOnErrorListener(() -> {
            onPlayBackError();
        });
        streamingManager.onPlay(mediaMetaData);

        // Runs after onPlay, resetting the bars and showing the spinner until the manager reports
        // playing.
        setUpPlayerView(post);

        checkVolumeLevel();
    }

    public void onPlayBackError(){
        setMediaStopped();
    }

    public void stopAudioPlayer(){
        try {
            streamingManager.onStop();
        } catch (Exception e){

        }
    }

    public void pauseAudioPlayer(){
        try {
            streamingManager.onPause();
        } catch (Exception e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (streamingManager !=null) {
            try {
                streamingManager.onStop();
            }catch (Exception e){

            }

        }
        streamingManager.cleanupPlayer(true,true);
    }

    @Override
    public void onStart() {
        super.onStart();
        //activity which is using AudioPlayer library should add listener to it's onStart

        if (streamingManager != null)
            streamingManager.subscribesCallBack(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //activity which is using AudioPlayer library should add listener to it's onStop

        if (streamingManager != null)
            streamingManager.unSubscribeCallBack();
    }

    /**
     * Notification taps open this activity with the action "openplayer" and request code 0.
     */
    private PendingIntent getNotificationPendingIntent() {
        Intent notificationIntent = new Intent(this, AudioPlayerActivity.class);
        notificationIntent.setAction("openplayer");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this, 0, notificationIntent, 0);
    }


    /**
     * Fetches a fresh copy of the post by id, then fills the comment fragment's arguments from it
     * and places it in the insert container; the fragment is kept so attachment callbacks can
     * reach it.
     */
    public void setUpCommentView(Post postx){
        new ActionUtil(this).fetchNotification(postx.getId(), postNew -> {
            Post postxnew = (Post) postNew;

            commentFragment = new CommentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", postxnew.getId());
            bundle.putString("content", postxnew.getContent());
            bundle.putString("type", postxnew.getType());
            bundle.putString("user", postxnew.getUser().getFullName().trim());
            bundle.putString("title", postxnew.getTitle());
            bundle.putString("post", postxnew.toString());
            bundle.putString("event", "timeline");
            bundle.putString("addheader", "false");
            bundle.putBoolean("shouldaddheader", false);
            bundle.putString("ownerid", postxnew.getUser().getId());
            commentFragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            try {
                transaction.replace(R.id.insert, commentFragment, "commentf").commit();
            } catch (Exception e){}
        },false);
    }


    @Override
    public void playAudioFromActivity(Post post, String url, boolean animate) {
        animateUI = animate;

        setUpAudioView();

        playAudio(post, url);
    }

    @Override
    public void playAudioFromActivity(Post post, String url, SeekBar externalSeekbar, boolean animate){
        playAudioFromActivity(post,url,externalSeekbar,animate, false, x -> {
        });
    }

    @Override
    public void playAudioFromActivity(Post post, String url, SeekBar externalSeekbar, boolean animate, boolean isAdvert,OnActionCompleteListener onPlayCompleted){
        this.externalSeekbar = externalSeekbar;

        animateUI = animate;

        this.isAdvert = isAdvert;

        this.onPlayCompletedListener = onPlayCompleted;

        playAudio(post,url);
    }

    /**
     * The slide-out runs only when animateUI is set, but the panel height is set to 0 either way.
     */
    public void hideAudioPlayer(){
        animateBoxOut(findViewById(R.id.audioplayer),false);
        try {
            mLayout.setPanelHeight(0);
        } catch (Exception e) { }
    }

    /**
     * Slides in with an overshoot when show is true and slides out with deceleration otherwise,
     * both over 500 ms.
     */
    public void animateBoxOut(View view,boolean show){
        if (!animateUI){
            return;
        }


        if (show) {
            new SlideInAnimation(view)
                    .setDuration(500)
                    .setDirection(2)
                    .setInterpolator(new OvershootInterpolator())
                    .animate();

        }else {
            new SlideOutAnimation(view)
                    .setDuration(500)
                    .setDirection(2)
                    .setInterpolator(new DecelerateInterpolator())
                    .animate();

        }
    }

    public void showAudioPlayer(){
        try {

            // When animating, the box is made invisible before the slide-in so it first appears
            // through the animation. Otherwise it is shown at once, as animateBoxOut does nothing
            // unless animateUI is set.
            findViewById(R.id.audioplayer).setVisibility(animateUI ? View.INVISIBLE : View.VISIBLE);
            animateBoxOut(findViewById(R.id.audioplayer),true);

            // 70 dp converted to pixels for the current screen.
            mLayout.setPanelHeight(ImageLoadingUtils.dpToPx(70,this));
        } catch (Exception e){

        }
    }


    @Override
    public void onAudioRecorded(Attachment attachment) {

        try {
            commentFragment.updateActivityFromAttachment(attachment);
        } catch (Exception e){}
    }

    @Override
    public void onVideoRecorded(Attachment attachment) {

        try {
            commentFragment.updateActivityFromAttachment(attachment);
        } catch (Exception e){}
    }

    @Override
    public void onFileSelected(Attachment attachment) {

        try {
            commentFragment.updateActivityFromAttachment(attachment);
        } catch (Exception e){}
    }

    @Override
    public void onImageSelected(Attachment attachment) {

        try {
            commentFragment.updateActivityFromAttachment(attachment);
        } catch (Exception e){}
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (b && userTrackState == 2) {
            userTrackState = 0;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        userTrackState = 1;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        userTrackState = 2;
        streamingManager.onSeekTo(seekBar.getProgress());
    }

    @Override
    public boolean hasAudioPlayer() {
        return true;
    }


    @Override
    public void playSongComplete() {
    }
}
