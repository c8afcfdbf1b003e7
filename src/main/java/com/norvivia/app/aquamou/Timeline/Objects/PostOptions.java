/*
 * Decides how a post's attachment is shown. It opens a local encrypted copy, downloads one with
 * progress on a floating button, or streams it online. For audio it first asks
 * AudioAdvertProcessor for an advert, swaps it in, and re-enters processsOnlineOrOffline; the
 * advert's completion listener restores the original URL and re-enters once more. Local audio and
 * video are decrypted through VideoDownloader before playback. The instance keeps inline-audio
 * toggle fields and a video error counter, and a static field caches the server's VOD base path
 * for all instances.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.github.clans.fab.FloatingActionButton;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Objects.FetchDownloadManager;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.AudioPlayerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelTabOfflineDatabase;
import com.norvivia.app.aquamou.Timeline.NewGalleryActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Events.FileDownloadUpdateEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.FileDownloadedEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.PublishAdvertEvent;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.FileOpen;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.norvivia.app.aquamou.Utils.Video;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerListener;
import tcking.github.com.giraffeplayer2.VideoView;

import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Holds a host activity plus an inline JcPlayerView. Several paths open files through a fresh
 * PostOptions, so that instance's audio toggle and video retry state start from their defaults.
 */
public class PostOptions {
    /**
     * When set, an image attachment reaching the subscription-granted branch without a local copy
     * is handed to this listener as its URL instead of opening the gallery.
     */
    OnActionCompleteListener imageViewListener;
    ManagedActivity activity;
    JcPlayerView playerView;
    /**
     * Becomes true once audio is sent to the inline player; the next playAudio call then kills
     * that player before doing anything else.
     */
    boolean isAudioPlaying=false;
    /**
     * The last post id played inline, parsed as an int; tapping the same id again only stops
     * playback.
     */
    int lastAudioPosition=0;
    /**
     * Video error progress for startVideo: 0 before any error, 3 while an encrypt or decrypt is
     * running, 1 after the first retry, 2 once playback has been given up.
     */
    int state=0;
    public PostOptions(ManagedActivity activity, JcPlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
    }



    /**
     * Without a VideoView, a local video is handed to ActionUtil.streamVideo instead of being
     * played inline.
     */
    public void openFile(View vi, Post notification, Attachment attachment) {
        openFile(vi, notification, attachment, null);
    }
    /**
     * Toggles inline audio keyed by the post id passed as title. For example, with post 12
     * playing, tapping 12 kills the player, resets the tapped row's icon and returns; tapping 15
     * kills 12, then records 15 and starts it.
     */
    void playAudio(View vi,String title, String text, String url) {
        try {
            if (isAudioPlaying) {
                playerView.kill();

                isAudioPlaying=false;
                ImageView playButton = vi.findViewById(R.id.play_download);
                playButton.setImageResource(R.drawable.inline_audio_play_normal);
                // A non-numeric id makes parseInt throw. The empty catch swallows it and playback
                // still starts below.
                if (lastAudioPosition==Integer.parseInt(title)) {
                    return;
                }
            }
            lastAudioPosition=Integer.parseInt(title);

        } catch (Exception e) {}
        sendAudioToPlayer(vi, title,text,url,true);
    }
    /**
     * Forwards playback to ActionUtil.playAudio. Every status callback is empty, so nothing here
     * learns when audio pauses or ends.
     */
    public void sendAudioToPlayer(View vi,String title, String text, String url,boolean showPlayerView) {
        new ActionUtil(activity).playAudio(url, text, playerView, showPlayerView, new JcPlayerView.JcPlayerViewStatusListener() {
            @Override
            public void onCompletedAudioStatus(JcStatus jcStatus) {

            }

            @Override
            public void onTimeChangedStatus(JcStatus jcStatus) {

            }

            @Override
            public void onPlayingStatus(JcStatus jcStatus) {

            }

            @Override
            public void onPausedStatus(JcStatus jcStatus) {

            }

            @Override
            public void onContinueAudioStatus(JcStatus jcStatus) {

            }

            @Override
            public void onPreparedAudioStatus(JcStatus jcStatus) {

            }
        });
        // Set as soon as the call returns, not when audio actually starts, so a quick second tap
        // still goes through the kill path.
        isAudioPlaying=true;
    }

    /**
     * Branches on type: audio is decrypted and played, video is decrypted behind a progress
     * dialog, and anything else goes to FileOpen straight from the encrypted path.
     */
    public void openFile(View vi, Post notification, Attachment attachment, VideoView videoView) {
        final File encryptedFile = attachment.getDownloadPath();

        if (attachment.isAudio()) {

            // Decryption is asynchronous; the callback receives the decrypted file's path as an
            // Object that is cast to String.
            VideoDownloader.getInstance().decryptFile(encryptedFile,(newPath) -> {
                Log.d("ffffff>>","now testing>>> is heree8888"+encryptedFile.getAbsolutePath());
                File decryptedFile=new File(((String)newPath));

                // Relies on every activity reporting hasAudioPlayer being an AudioPlayerActivity;
                // any other type makes the cast throw.
                if (activity.hasAudioPlayer()) {
                    ((AudioPlayerActivity)activity).setUpAudioView();
                    activity.playAudioFromActivity(notification,decryptedFile.getAbsolutePath(),null,true
                            ,attachment.getIsAdvert()
                            ,new OnActionCompleteListener(){
                                @Override
                                public void onComplete(Object result){

                                    // An advert's completion fires the listener installed by
                                    // processsOnlineOrOffline, which restores the real audio and
                                    // re-enters that method. Normal audio instead auto-advances:
                                    // it sets Global.autoPlayMedia, opens the next post id from
                                    // the offline database, and finishes this activity. Both run
                                    // on the UI thread because they toast and finish.
                                    if (attachment.getIsAdvert()) {
                                        attachment.getOnAdvertCompletedListener().onComplete("");
                                    } else {
                                        activity.runOnUiThread(() -> {
                                            activity.toast("Loading next media");
                                            Global.autoPlayMedia = true;
                                            ChannelTabOfflineDatabase database = new ChannelTabOfflineDatabase(activity);
                                            Post.viewContent(activity, database.getNextPostID(notification.getId()));
                                            activity.finish();
                                        });
                                    }
                                }
                            });
                }
                else {
                    // Without an activity player, audio toggles in the inline JcPlayerView, keyed
                    // by the post id.
                    playAudio(vi, notification.getId(), notification.getTitle(),decryptedFile.getAbsolutePath());
                }
            });
        } else {
            try {
                if (attachment.isVideo()) {
                    // A horizontal 0–100 dialog, advanced by onProgressChanged below while the
                    // file is decrypted.
                    activity.pd.setMessage("Loading offline video");
                    activity.pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    activity.pd.setIndeterminate(false);
                    activity.pd.setMax(100);
                    activity.pd.show();
                    VideoDownloader.getInstance().decryptFile(encryptedFile,(newPath) -> {
                        final File decryptedFile=new File(((String)newPath));
                        // Dismissed before branching, so both the inline and the external video
                        // paths close it.
                        activity.pd.dismiss();

                        // A supplied VideoView gets inline playback with its error retries.
                        // Otherwise ActionUtil streams the decrypted file along with the
                        // attachment's snapshot.
                        if (videoView!=null) {
                            startVideo(videoView, decryptedFile.getAbsolutePath(), notification);
                            return;
                        }
                       new ActionUtil(activity).streamVideo(decryptedFile.getAbsolutePath(),"VIDEO",notification.getUser(),notification.getTitle(),attachment.getVideoSnapshotUrlFromName(),true);
                    },new OnStreamProgressChangedListener() {
                        @Override
                        public void onProgressChanged(int currentProgress) {
                            activity.pd.setProgress(currentProgress);
                        }

                        @Override
                        public void onProgressCompleted() {

                        }
                    });
                } else {
                    FileOpen.openFileEncrypted(activity, attachment.getDownloadPath(),notification);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Entry for tapping a file. Inaccessible posts stop here with a toast. Otherwise the flow is a
     * subscription check, then one of: open an existing local copy, show an image, refuse on low
     * storage, or download in the background.
     */
    public void downloadOrOpenFile(Post notification, Attachment attachment, ImageView downloadIcon, View vi, FloatingActionButton fab, OnActionCompleteListener onDownloadComplete, boolean hideDownloadButton, Refreshable baseAdapter) {
        if (!notification.isPostAccessible()) {
            activity.toast("The topics in this channel are to be followed sequentially. Please complete the preceding topics");

            return;

        }

        Log.d("xxxxx", "opening attachmer >>" + attachment.isDownloaded() + ">> " + attachment.getImageUrl());
        // While the download runs, tapping the progress button offers to cancel it.
        fab.setOnClickListener((v) -> this.checkIfDownloadingAndCancel(attachment, fab, downloadIcon));
        // Runs before the flag below is set, so it only prompts when a download for this
        // attachment was already in progress.
        checkIfDownloadingAndCancel(attachment, fab, downloadIcon);
        // Set before the asynchronous subscription check. Each granted or denied exit clears it
        // except the download path, where the success, failure or cancel handler does.
        attachment.setDownloading(true);
        notification.checkSubscription(activity, new PermissionRequestListener() {
            @Override
            public void onDenied() {
                attachment.setDownloading(false);
            }

            @Override
            public void onGranted() {


                if (attachment.isDownloaded()) {

                    attachment.setDownloading(false);
                    // A supplied callback replaces the default open, so the caller decides what
                    // happens with the file.
                    if (onDownloadComplete == null) {
                        new PostOptions(activity, playerView).openFile(vi, notification, attachment);
                    } else {
                        onDownloadComplete.onComplete(null);
                    }
                    return;

                }
                if (attachment.isImage()) {
                    attachment.setDownloading(false);
                    if (imageViewListener == null) {
                        // Images never download here; the gallery opens on the post's whole
                        // gallery at this attachment's index.
                        openGallery(notification, notification.findPositionInGallery(attachment));

                    } else {
                        imageViewListener.onComplete(attachment.getImageUrl());
                    }

                    return;
                }

                Long space = Global.getInternalAvailableSpace();
                Log.d("spasdjfasa", "space sent bac >> " + space);
                // A negative reading skips the check, so an unknown free-space value lets the
                // download proceed. A reading from zero up to below MIN_SPACE_SIZE aborts and
                // posts update code 0, the code also used on failure.
                if (space >= 0 && space < Global.MIN_SPACE_SIZE) {
                    activity.showAlert("Insufficient space in internal memory");
                    attachment.setDownloading(false);
                    fab.setVisibility(View.GONE);
                    EventBus.getDefault().postSticky(new FileDownloadUpdateEvent(0));
                    return;
                }
                // A one-element array lets the progress lambda flip this flag, since lambdas may
                // only capture effectively final locals.
                final boolean[] isDeterminate = {false};
                fab.setVisibility(View.VISIBLE);
                if (hideDownloadButton) {
                    downloadIcon.setVisibility(View.GONE);
                }
                // Stays indeterminate until the first progress report arrives.
                fab.setIndeterminate(true);


                // Builds the downloader for the attachment URL and calls run on an AsyncTask
                // background thread. After run returns, it stores the downloader's id and request
                // on the post.
                class async extends AsyncTask<Void, Void, Void> {


                    @Override
                    protected Void doInBackground(Void... params) {

                        // Each of the three callbacks (success, failure, progress) hops to the UI
                        // thread before touching views.
                        FileDownloader downloader = new FileDownloader(activity, attachment.getImageUrl(), (path, link) -> {

                            activity.runOnUiThread(() -> {

                                // On success the button hides, the flag clears, the icon becomes a
                                // play icon and the adapter refreshes. Then the caller's callback
                                // or a default open runs. Code 2 is posted and the URL is recorded
                                // in the download tracker and marked completed.
                                fab.setVisibility(View.GONE);
                                attachment.setDownloading(false);
                                downloadIcon.setImageResource(R.drawable.inline_audio_play_normal);

                                baseAdapter.onRefresh();
                                if (onDownloadComplete != null) {
                                    onDownloadComplete.onComplete(null);

                                } else {
                                    new PostOptions(activity, playerView).openFile(vi, notification, attachment);
                                }
                                if (hideDownloadButton) {
                                    downloadIcon.setVisibility(View.GONE);
                                }
                                EventBus.getDefault().postSticky(new FileDownloadUpdateEvent(2));
                               activity.getDownloadTracker().saveDownload(attachment.getImageUrl(),"");
                                activity.getDownloadTracker().setCompleted(attachment.getImageUrl());

                            });

                        }, (msg) -> {

                            // On failure the download arrow returns, the downloader's message is
                            // toasted and code 0 is posted.
                            activity.runOnUiThread(() -> {
                                attachment.setDownloading(false);
                                fab.setVisibility(View.GONE);
                                downloadIcon.setVisibility(View.VISIBLE);
                                Log.d("xxxxx failed", attachment.getImageUrl());
                                activity.toast(msg);
                                EventBus.getDefault().postSticky(new FileDownloadUpdateEvent(0));
                            });

                        }, (progress) -> {
                            activity.runOnUiThread(() -> {
                                try {
                                    // Centers the button in its parent. If the layout params are
                                    // not RelativeLayout ones the cast throws and is ignored.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    fab.setLayoutParams(layoutParams);
                                } catch (Exception e) {
                                }
                                // Only the first progress report switches the button to
                                // determinate mode.
                                if (!isDeterminate[0]) {
                                    isDeterminate[0] = true;
                                    fab.setIndeterminate(false);
                                }

                                // Only values 1 to 99 move the bar, animated. For example, 42
                                // shows 42 percent. A value of 0 leaves it as is, and 100 or more
                                // hides the button even before the success callback.
                                if (progress >= 1 && progress < 100) {
                                    fab.setProgress((int) (progress), true);
                                }

                                if (progress >= 100) {
                                    fab.setVisibility(View.GONE);
                                }
                            });

                        }, true, false).setHttp(true).setPath(attachment.getDownloadPath().getAbsolutePath());
                        // The destination set just above is attachment.getDownloadPath(), the same
                        // file openFile later decrypts.
                        downloader.run();
                        notification.saveDownloadId(downloader.getDownloadId());
                        notification.saveDownloadRequest(downloader.getDownloadRequest());

                        return null;
                    }

                }
                // Starts the local AsyncTask; its doInBackground body runs on a background thread.
                new async().execute();
            }
        }, true);
    }

    /**
     * Same flow with no completion callback, so a finished download is opened directly.
     */
    public void downloadOrOpenFile(Post not, Attachment att, ImageView viDownloadArrow, View vi, FloatingActionButton fab, boolean hideDownload, Refreshable baseAdapter) {
        downloadOrOpenFile(not, att, viDownloadArrow, vi, fab, null, hideDownload, baseAdapter);
    }

    /**
     * Reorders the arguments for callers that pass the callback after the hide flag.
     */
    public void downloadOrOpenFile(Post not, Attachment att, ImageView viDownloadArrow, View vi, FloatingActionButton fab, boolean hideDownload, OnActionCompleteListener onComp, Refreshable baseAdapter) {
        downloadOrOpenFile(not, att, viDownloadArrow, vi, fab, onComp, hideDownload, baseAdapter);
    }

    /**
     * Passes the post's gallery as one serialized string under "data", with the starting index
     * under "position".
     */
    void openGallery(Post post, int position) {
        Intent intent = new Intent(activity, NewGalleryActivity.class);

        intent.putExtra("data", Item.toString(post.getGallery().toListItems()));
        intent.putExtra("position", position);

        activity.startActivity(intent);
    }


    public void setImageViewListener(OnActionCompleteListener imageViewListener) {
        this.imageViewListener = imageViewListener;
    }

    /**
     * A true flag chooses download, false chooses online playback. processsOnlineOrOffline passes
     * its showPlayerViewForAudio value here.
     */
    void DownloadOrPlayOnline(boolean isDownload, Attachment attachment,DownloadOrPlayChoiceListner listner) {
        if (isDownload) {
            listner.onDownload();
            return;
        }


        listner.OnPlayOnline();


    }

    private static void callPlayOnline(DownloadOrPlayChoiceListner listner) {
    listner.OnPlayOnline();
    }

    private static void callDownload(DownloadOrPlayChoiceListner listner) {
        listner.onDownload();
    }

    /**
     * Main tap handler. Audio first passes through the advert step, then the flow branches on
     * download state: cancel prompt, stop, download-or-stream choice, or open the local copy.
     */
    public void processsOnlineOrOffline( View vi, Post notification, Attachment attachment, ImageView downloadIcon,Refreshable refreshable, VideoView videoView,boolean showPlayerViewForAudio) {

        Log.d("ffffff>>","now about to proceess>>>"+notification.hasNoAttachment()+">>>>"+notification.getAttachments().size());
        // Returns early only when the post reports no attachment and its list is also empty.
        if (notification.hasNoAttachment()&&notification.getAttachments().size()<1) return;
        Log.d("ffffff>>","now testing>>>"+attachment.isDownloaded()+">>>>"+attachment.getIsAdvert()+">>>"+attachment.isAudio()+">>>"+attachment.getType());
        // Runs once per fresh audio attachment. For example: pass one has advert false and skip
        // false, so it fetches. Pass two has advert true, so it falls through and plays the advert
        // URL. After the advert completes, advert is false and skip is true, so pass three plays
        // the original audio.
        if (attachment.isAudio() && (!attachment.isSkipAdvert()
                &&(!attachment.getIsAdvert()))) {
            AudioAdvertProcessor.getInstance(activity).getAdvert(notification.getId(),(adveret)->{
                if (adveret!=null) {
                    Advert advert=((Advert)adveret);
                    // An advert with an empty stream URL is still published for display, but the
                    // audio plays unchanged with adverts skipped.
                    if (advert.getRTMPUrl().length()<1) {
                        EventBus.getDefault().postSticky(new PublishAdvertEvent((((Advert) adveret))));
                        Log.d("ffffff>>","now testing>>> returned empty advert url. skipping but will show");

                        attachment.setIsAdvert(false);
                        attachment.setSkipAdvert(true);
                        processsOnlineOrOffline(vi,notification,attachment,downloadIcon,refreshable,videoView,showPlayerViewForAudio);
                        return;
                    }
                    attachment.setIsAdvert(true);
                    // The original address, taken from getImageUrl, is kept on the advert so the
                    // completion listener can put it back with setUrl.
                    advert.setReplacedAudioURL(attachment.getImageUrl());
                    attachment.setUrl(advert.getRTMPUrl());
                    attachment.setSkipAdvert(false);


                    // Fired when advert audio finishes. It reverts the attachment, reports the
                    // view to the server and re-enters to play the real audio.
                    attachment.setOnAdvertCompletedListener((resu)->{
                        Log.d("ffffff>>","now playing>>>"+attachment.getIsAdvert()+">>>>"+advert.getImage());
                                            attachment.setIsAdvert(false);
                        attachment.setSkipAdvert(true);
                        attachment.setUrl(advert.getReplacedAudioURL());
                        AudioAdvertProcessor.getInstance(activity).notifyWatchToServer("SOURCE_POSTPAGE");
                processsOnlineOrOffline(vi,notification,attachment,downloadIcon,refreshable,videoView
                        ,showPlayerViewForAudio);
                    });


                    EventBus.getDefault().postSticky(new PublishAdvertEvent((((Advert) adveret))));
                    Log.d("ffffff>>","now testing>>> is heree44");
                    Log.d("ffffff>>",attachment.getUrl()+">>>>"+attachment.getRTMPDownloadURL()+">>>"+attachment.getImageUrl());
                    processsOnlineOrOffline(vi,notification,attachment,downloadIcon,refreshable,videoView,showPlayerViewForAudio);
                } else {
                    Log.d("ffffff>>","now testing>>> returned null");

                    attachment.setIsAdvert(false);
                    attachment.setSkipAdvert(true);
                    processsOnlineOrOffline(vi,notification,attachment,downloadIcon,refreshable,videoView,showPlayerViewForAudio);
                    Log.d("ffffff>>","now testing>>> is heree");

                }
            });
            Log.d("ffffff>>","now testing>>> is heree2");
            // The rest of the flow runs only in the re-entrant calls made from the advert
            // callback.
            return;
        } else if (attachment.isAudio()) {
            Log.d("ffffff>>","now testing>>> is heree333");
        }
        Log.d("ffffff>>",attachment.getDownloadPath().getAbsolutePath()+">>>"+attachment.isDownloaded()+">>>"+attachment.getImageUrl());
        // The row view must contain the determinate1 progress button.
        FloatingActionButton fab = vi.findViewById(R.id.determinate1);
        Log.d("ffffff>>","now testing>>> is heree6666");
        if (!attachment.isDownloaded()) {
            // A second tap during a download asks to cancel. A tap during online playback stops
            // it, halting the JcPlayer only for audio, and clears the playing flag.
            if (attachment.isDownloading()) {

                checkIfDownloadingAndCancel(attachment, fab, downloadIcon);
                return;
            } else if (attachment.isPlaying()) {
                try {
                    if (attachment.isAudio()) {
                        playerView.stopPlayBack();
                    }

                } catch (Exception e) {

                }
                attachment.setPlaying(false);

                return;
            }

            DownloadOrPlayOnline(showPlayerViewForAudio,attachment,new DownloadOrPlayChoiceListner(){
                @Override
                public void onDownload(){

                    // Removes any earlier download-manager record for this URL before starting.
                    // Code 1 is posted on the UI thread once the removal completes.
                    FetchDownloadManager.getInstance(activity).delete(attachment.getImageUrl(),(vods)->{
                        activity.runOnUiThread(()->{
                            EventBus.getDefault().postSticky(new FileDownloadUpdateEvent(1));

                            // After the download, the post is saved, the file opened through a
                            // fresh PostOptions, and FileDownloadedEvent posted.
                            downloadOrOpenFile(notification, attachment, downloadIcon, vi, fab,false,(v) -> {

                                notification.savePost(activity, false);
                                new PostOptions(activity, playerView).openFile(vi, notification, attachment);

                                EventBus.getDefault().postSticky(new FileDownloadedEvent());

                            },refreshable);

                        });
                    });

                }
                // Streams without saving. Audio starts only if not already marked playing; video
                // always starts.
                public void OnPlayOnline() {
                    if (attachment.isAudio() && !attachment.isPlaying()) {
                        attachment.setPlaying(true);
                        if (activity.hasAudioPlayer()) {
                            // Advert completion clears the playing flag and fires the advert
                            // listener. Normal completion auto-advances to the next offline post
                            // and finishes this activity.
                            activity.playAudioFromActivity(notification, attachment.getImageUrl(), null, true,
                                    attachment.getIsAdvert(),
                                    new OnActionCompleteListener() {
                                        @Override
                                        public void onComplete(Object result){

                                            if (attachment.getIsAdvert()) {
                                                attachment.setPlaying(false);
                                                attachment.getOnAdvertCompletedListener().onComplete("");
                                                return;
                                            }
                                            activity.runOnUiThread(() -> {
                                                activity.toast("Loading next media");
                                                Global.autoPlayMedia = true;
                                                ChannelTabOfflineDatabase database = new ChannelTabOfflineDatabase(activity);
                                                Post.viewContent(activity, database.getNextPostID(notification.getId()));
                                                activity.finish();
                                            });
                                        }
                                    });
                        } else {

                            // Without an activity player, audio goes to the inline JcPlayerView
                            // with the player view hidden.
                            new PostOptions(activity, playerView).sendAudioToPlayer(vi,notification.getId(), notification.getTitle(), attachment.getImageUrl(),false);


                        }

                    }

                    if (attachment.isVideo()) {
                        Log.d("fffffff>>>", attachment.getUrl());
                        // The test is on getUrl, but a full URL plays getRTMPUrl directly.
                        // Otherwise the cached or fetched VOD base path is combined through
                        // getFullVideoUrl.
                        if (Post.isFullUrl(attachment.getUrl())) {

                            startVideo(videoView,attachment.getRTMPUrl(), notification);
                            return;
                        }
                        getVODPath((vodPath) -> {
                            String path=(String)vodPath;
                            Log.d("fffffff>>>", "rec vod path "+path);

                            startVideo(videoView,attachment.getFullVideoUrl(activity,path), notification);
                        });
                    }

                }
            });

        } else {

            // Local copies: video plays inline in the given VideoView; other types use the default
            // open.
            if (attachment.isVideo()) {
                new PostOptions(activity, playerView).openFile(vi, notification, attachment, videoView);
            } else {
                Log.d("ffffff>>","now testing>>> is heree555");
                new PostOptions(activity, playerView).openFile(vi, notification, attachment);
            }

        }

    }
    /**
     * Prepares the view and registers replay and error handlers, then plays through
     * VideoAdvertProcessor with source "SOURCE_POSTPAGE".
     */
    void startVideo(VideoView videoView,String vide,Post post) {
        // Replay reruns this whole setup with the same source and post.
        videoView.setOnReplayListener(() -> {
                startVideo(videoView,vide,post);
        });


        Video.setUpVideoView(videoView, vide);
        videoView.setPlayerListener(new PlayerListener() {
            @Override public boolean onError(GiraffePlayer giraffePlayer, int what, int extra) {

               // state 0: first failure, retry after encrypting; state 1: second failure, give up; state 3: busy
               if (state==0) {
                   // Moving to 3 before the asynchronous work means errors arriving meanwhile
                   // match neither branch. It also keeps the state-1 test below from also firing
                   // on this same error.
                   state=3;
                   VideoDownloader.getInstance().encryptFile(new File(vide), (encrypted) -> {

                       Video.setUpVideoView(videoView, vide);
                       state=1;
                       // After encrypting, the view is set up again and playback retried; a
                       // further error takes the state-1 branch.
                       new VideoAdvertProcessor(activity,videoView).playVideo(vide,post.getId(),"SOURCE_POSTPAGE");
                   });
                }
               // Second error: decrypts the file, toasts the failure and sets 2, after which later
               // errors do nothing. The state is never reset on success.
               if (state==1) {
                   state=3;

                   VideoDownloader.getInstance().decryptFile(new File(vide), (decrypted) -> {
                           activity.toast("Could not play video");
                       state=2;
                   });

               }


                return false;
            }

            @Override public boolean onInfo(GiraffePlayer giraffePlayer, int what, int extra) {
                return false;
            }

            @Override public void onBufferingUpdate(GiraffePlayer giraffePlayer, int percent) {

            }

            @Override public void onSeekComplete(GiraffePlayer giraffePlayer) {

            }

            @Override public void onCompletion(GiraffePlayer giraffePlayer) {

            }

            @Override public void onPause(GiraffePlayer giraffePlayer) {

            }

            @Override public void onRelease(GiraffePlayer giraffePlayer) {

            }

            @Override public void onStart(GiraffePlayer giraffePlayer) {

            }

            @Override public void onPrepared(GiraffePlayer giraffePlayer) {

            }

            @Override public void onLazyLoadProgress(GiraffePlayer giraffePlayer, int progress) {

            }

            @Override public void onLazyLoadError(GiraffePlayer giraffePlayer, String message) {

            }

            @Override
            public void onDisplayModelChange(int oldModel, int newModel) {

            }

            @Override public void onPreparing(GiraffePlayer giraffePlayer) {

            }

            @Override
            public void onTimedText(GiraffePlayer player, IjkTimedText text) {

            }

            @Override
            public void onTargetStateChange(int oldState, int newState) {

            }

            @Override
            public void onCurrentStateChange(int oldState, int newState) {

            }


        });
        Log.d("yyyyyyyyyyy", "plaing offoline form " + vide);
        new VideoAdvertProcessor(activity,videoView).playVideo(vide,post.getId(),"SOURCE_POSTPAGE");

    }

    /**
     * The two outcomes DownloadOrPlayOnline can dispatch to.
     */
    interface DownloadOrPlayChoiceListner {
        void onDownload();
        void OnPlayOnline();
    }



    /**
     * Does nothing unless a download is flagged. On "Yes" it cancels by URL, hides the progress
     * button, restores the download arrow and toasts. "No" leaves the download running.
     */
    void checkIfDownloadingAndCancel(Attachment attachment, FloatingActionButton fab, ImageView downloadIcon) {

        if (attachment.isDownloading()) {
            activity.showAlert("Do you want to stop this download?","Yes","No",new OnAlertButtonClickListener(){
                @Override
                public void onSelect(){
                    FileDownloader.cancelDownload(attachment.getImageUrl());

                    attachment.setDownloading(false);
                    fab.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.VISIBLE);
                    activity.toast("Download cancelled");
                }
                @Override
                public void onCancel(){}
            });


        }

    }
    /**
     * Shared by all instances. Once a server reply is stored, later lookups skip the network.
     */
    public static String vodPath=null;
    /**
     * Calls back with the cached base path, or fetches it from the server with a "Loading video"
     * progress message.
     */
    void getVODPath(OnActionCompleteListener onComplete){
        if (vodPath!=null){
            onComplete.onComplete(vodPath);
            return;
        }
        InternetReader internetReader=new InternetReader(activity);
        internetReader.setOnInternetCompleteListener((resu)->{
            vodPath=resu;
            onComplete.onComplete(vodPath);
        });
        // On error the callback gets InternetReader.blogimagedir instead. That value is not
        // cached, so the next call fetches again.
        internetReader.setOnErrorListener((er)-> {
            activity.toast("Could not connect");
            onComplete.onComplete(InternetReader.blogimagedir);
        });
        internetReader.setUrl("functions.php?getvodpath=true");
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Loading video");
        internetReader.start();
    }
}
