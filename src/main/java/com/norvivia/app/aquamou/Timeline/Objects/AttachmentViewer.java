/*
 * Binds one media attachment of a post (image, audio or video) to a row view: it sizes the
 * preview, loads a picture or video cover, shows an "Audio"/"Video" label with a status suffix,
 * and wires clicks that check the post's subscription before handing playback or download to
 * PostOptions. Download state arrives from three places (a FetchDownloadManager status lookup, its
 * progress listener and the activity's DownloadTracker). Each of them writes the shared suffix
 * field and drives the fab progress button. setUp must run first, because the other public methods
 * use the views it assigns.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downloader.PRDownloader;
import com.example.jean.jcplayer.JcPlayerView;
import com.github.clans.fab.FloatingActionButton;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Objects.FetchDownloadManager;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Events.FileDownloadUpdateEvent;
import com.norvivia.app.aquamou.Timeline.SimpleCommentViewActivity;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.norvivia.app.aquamou.Utils.Video;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tcking.github.com.giraffeplayer2.VideoView;

public class AttachmentViewer {

    public Attachment attachment;
    /**
     * Text appended to "Audio"/"Video" in the name label; setUp, the status lookup and the
     * progress listener all overwrite it, so the label shows whichever wrote last.
     */
    String suffix;
    FloatingActionButton fab = null;
    ImageView downloadIcon;
    /**
     * When set, a download-icon click is routed through this listener before the default play or
     * download path.
     */
    OnClickListener onClickListener;
    /**
     * Starts false and becomes true on the first progress callback, so fab.setIndeterminate(false)
     * is called only once per viewer.
     */
    boolean isDeterminate = false;
    OnActionCompleteListener imageViewListener;
    TextView textView;
    Refreshable refreshable;
    VideoView videoView;
    ManagedActivity activity;
    /**
     * Defaults to false, which makes a click handled by onClickListener stop before the default
     * play or download path.
     */
    private boolean continueExecution;
    View vi;
    JcPlayerView jcPlayerView;

    /**
     * Needs a completed setUp, since textView is assigned there.
     */
    public void updateAttachmentText(String m) {
        textView.setText(m);
    }

    /**
     * vi is the row root that is later passed to PostOptions; it is kept apart from the view
     * argument given to setUp.
     */
    public AttachmentViewer(ManagedActivity someactivity, View convertView) {
        super();

        activity = someactivity;
        vi = convertView;

    }

    public void setUp(Post post, Object object, View view, JcPlayerView someJcPlayerView, Refreshable refreshable) {

        attachment = (Attachment) object;
        // Returns before any view field is assigned, so updateAttachmentText, resetFab,
        // hidePlayBtn and showPlayBtn would then hit null fields.
        if (attachment.isIgnoreSetUp()) return;
        this.refreshable = refreshable;
        textView = view.findViewById(R.id.name);
        jcPlayerView = someJcPlayerView;
        videoView = view.findViewById(R.id.video_view);
        // Only a SimpleCommentViewActivity tracks the current video view; for any other activity
        // the cast throws, and the exception is swallowed.
        try {
            SimpleCommentViewActivity simpleCommentViewActivity = (SimpleCommentViewActivity) activity;
            simpleCommentViewActivity.setCurrentVideoView(videoView);
        } catch (Exception ex) {

        }
        TextView videoSize = view.findViewById(R.id.size);

        // Layouts without a moreoptions view make findViewById return null, and the resulting
        // exception is swallowed.
        try {
            view.findViewById(R.id.moreoptions).setOnClickListener(v -> {
                showAttachmentOptions(attachment);
            });
        } catch (Exception ex) {

        }
        videoSize.setVisibility(View.VISIBLE);

        // If the length text is "3:20" and a size is known as "12 MB", this shows "3:20 (12 MB)";
        // without a size only "3:20" is shown.
        videoSize.setText(attachment.getVideoLength() + (attachment.hasFileSize() ? " (" + attachment.getAttachmentFileSizeInMB() + ")" : ""));

        // Initial guess only; the asynchronous lookup below may replace it.
        suffix = attachment.isDownloaded() ? " (Saved Offline)" : "";

        fab = view.findViewById(R.id.determinate1);


        // The lookup is keyed by the image URL and yields a Status or null. A local file that
        // already exists takes priority over any status.
        FetchDownloadManager.getInstance(activity).getRequest(attachment.getImageUrl(), (download) -> {

            if (attachment.exists()) {
                suffix = " (Saved Offline)";
                textView.setText(attachment.isAudio() ? "Audio" + suffix : "Video" + suffix);
                return;
            }

            if (download == null) {
                suffix = "";
                return;
            }
            Status status = (Status) download;

            // Status changes touch views, so they are posted to the UI thread. COMPLETED hides the
            // fab and posts sticky event 2; QUEUED or DOWNLOADING shows a spinning fab and posts
            // sticky event 1.
            activity.runOnUiThread(() -> {
                if (status == Status.COMPLETED) {
                    fab.setVisibility(View.GONE);
                    suffix = " (Saved Offline)";
                    EventBus.getDefault().postSticky(new FileDownloadUpdateEvent(2));

                }
                if (status == Status.QUEUED || status == Status.DOWNLOADING) {
                    fab.setVisibility(View.VISIBLE);
                    fab.setIndeterminate(true);
                    suffix = " (Downloading...)";
                    EventBus.getDefault().postSticky(new FileDownloadUpdateEvent(1));

                }
                // Both branches set the same text, and only the suffix differs: for example, a
                // PAUSED status with no local file clears the suffix, so the label reads plain
                // "Video".
                if (!attachment.exists() && status != Status.COMPLETED && status != Status.QUEUED && status != Status.DOWNLOADING) {
                    suffix = "";
                    textView.setText(attachment.isAudio() ? "Audio" + suffix : "Video" + suffix);
                } else {
                    textView.setText(attachment.isAudio() ? "Audio" + suffix : "Video" + suffix);
                }

            });
        });

        Log.d("asdjhalskjfas", "final download path is " + attachment.getDownloadPath());
        // Set now with the initial suffix so the label is filled before any callback arrives.
        textView.setText(attachment.isAudio() ? "Audio" + suffix : "Video" + suffix);
        ImageView image = (AdjustableImageView) view.findViewById(R.id.imageView21);
        ImageView removeButton = view.findViewById(R.id.deletebtn);
        downloadIcon = view.findViewById(R.id.play_download);

        removeButton.setVisibility(View.GONE);

        // The image and the video view share one LayoutParams object: width is the activity's
        // adjusted width and height is a third of its height, so a 1920 height gives 640.
        ViewGroup.LayoutParams layout = image.getLayoutParams();
        View bottomOptions = view.findViewById(R.id.bottomOptions);
        bottomOptions.setVisibility(attachment.isAudio() || attachment.isVideo() ? View.VISIBLE : View.GONE);
        bottomOptions.getLayoutParams().width = activity.getAdjustedWidth();

        layout.height = activity.getHeight() / 3;
        layout.width = activity.getAdjustedWidth();

        image.setLayoutParams(layout);
        videoView.setLayoutParams(layout);
        videoView.setVisibility(View.GONE);

        Log.d("asdkfjasldkfj", "about to load ATTACH " + attachment.getType());
        // The type check ignores case. Images load over the network with a blurred placeholder and
        // hide the spinner in the load callback. Other types hide the spinner at once, guess their
        // type from the URL and show a generic icon; audio then replaces that icon with the
        // group's or user's picture.
        if (attachment.getType().equalsIgnoreCase("IMAGE")) {
            ManagedActivity.global.loadWebImageWithPlaceholder(image, attachment.getImageUrl(), activity,
                    R.drawable.one_direction_blur, v -> view.findViewById(R.id.progressBar7).setVisibility(View.GONE));
        } else {
            view.findViewById(R.id.progressBar7).setVisibility(View.GONE);
            attachment.guessFileTypeFromName(attachment.getImageUrl());
            image.setImageResource(attachment.getIcon(true));
            if (attachment.getType().equalsIgnoreCase("AUDIO")) {
                if (post.isFromGroup()) {
                    ManagedActivity.global.loadWebImage(image, post.getGroup().getImageUrl(), activity);
                } else {
                    ManagedActivity.global.loadWebImage(image, post.getUser().getImageUrl(), activity);
                }
            }
            Log.d("asdkfjasldkfj", "about to set ATTACH " + attachment.getType() + " " + post.isFromGroup());
        }

        // This visibility holds only for types that are neither audio nor video, because the next
        // block forces the icon visible as a play button for media.
        downloadIcon.setVisibility(attachment.isDownloaded() || attachment.isImage() ? View.GONE : View.VISIBLE);

        if (attachment.isVideo() || attachment.isAudio()) {
            downloadIcon.setVisibility(View.VISIBLE);
            downloadIcon.setImageResource(R.drawable.mviewer_videoplay);
        }
        // For video the image is hidden and the video view shown. The player's own start is
        // redirected to an image click, which for non-audio clicks the download icon, so playback
        // still passes the subscription check. When a snapshot name exists, its cover is loaded
        // and the play icon is hidden.
        if (attachment.getType().equalsIgnoreCase("VIDEO")) {
            videoView.setVisibility(View.VISIBLE);
            Log.d("bbbbbbbb", "videos size " + attachment.getAttachmentFileSizeInMB() + ">>>" + attachment.getVideoLength() + ">>>" + attachment.getUrl());
            image.setImageResource(R.drawable.one_direction_blur);
            Video.setUpVideoView(videoView, attachment.getUrl());
            videoView.setStartPlayOverride(() -> {
                image.performClick();
            });
            if (attachment.getSnapShotName().length() > 0) {
                Log.d("asdkfjasldkfj", "about to load snapshot " + attachment.getVideoSnapshotUrlFromName());
                ManagedActivity.global.loadWebImage(videoView.getCoverView(), attachment.getVideoSnapshotUrlFromName(),
                        activity, R.drawable.online, 200);
                downloadIcon.setVisibility(View.GONE);
            }
            image.setVisibility(View.GONE);

        }

        // On each update the fab is shown and centred (the cast fails, and is ignored, if its
        // parent is not a RelativeLayout). It switches to determinate once and sets progress only
        // for 1 to 99. At 100 or more it hides and the label turns "Saved Offline"; for example,
        // 45 gives "Video (Downloading...)".
        FetchDownloadManager.getInstance(activity).addProgressListener(attachment.getImageUrl(), (url, progress) -> {
            activity.runOnUiThread(() -> {
                fab.setVisibility(View.VISIBLE);
                try {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    fab.setLayoutParams(layoutParams);
                } catch (Exception e) {

                }
                Log.d("aslfjaslfkjaf", "running progress update");
                if (!isDeterminate) {
                    fab.setIndeterminate(false);
                }
                isDeterminate = true;
                if (progress >= 1 && progress < 100) fab.setProgress(progress, true);
                if (progress >= 100) fab.setVisibility(View.GONE);
                suffix = progress >= 100 ? " (Saved Offline)" : " (Downloading...)";
                textView.setText(attachment.isAudio() ? "Audio" + suffix : "Video" + suffix);


            });

        });

        // The second progress source is registered only while the tracker has an active download
        // for this URL. Its listener receives every URL, hence the URL filter.
        if (activity.getDownloadTracker().downloadExists(attachment.getImageUrl()) && activity.getDownloadTracker().isDownloading(attachment.getImageUrl())) {
            activity.getDownloadTracker().addProgressListener((url, progress) -> {
                if (url.equalsIgnoreCase(attachment.getImageUrl())) {
                    activity.runOnUiThread(() -> {
                        if (progress >= 1 && progress < 100) fab.setProgress(progress, true);
                        if (progress >= 100) fab.setVisibility(View.GONE);
                    });
                }
            });
        }

        // On a failed download the fab is shown and the play icon hidden. The post's PRDownloader
        // id is paused, the downloading flag is cleared, and the tracker history for this URL is
        // removed.
        if (DownloadTracker.getInstance(activity).isDownloadFailed(attachment.getImageUrl())) {
            fab.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);
            PRDownloader.pause(post.downloadId);
            attachment.setDownloading(false);
            DownloadTracker.getInstance(activity).removeHistory(attachment.getImageUrl(), "attach viewer 139");
        }

        // Hashtag attachments return here, so none of the click handlers below are attached to
        // them.
        if (attachment.isHashTag()) {
            downloadIcon.setVisibility(View.VISIBLE);
            bottomOptions.setVisibility(View.VISIBLE);
            parseHashTagAttachment(post, downloadIcon, image, view, refreshable, videoView);

            return;
        }
        // Tapping a non-audio preview behaves like tapping the download icon; taps on an audio
        // preview do nothing.
        image.setOnClickListener((imageList) -> {
            if (!attachment.isAudio()) {
                downloadIcon.performClick();
            }
        });

        // Every path starts with the post's subscription check, and denial only shows a toast. On
        // grant, a set onClickListener runs first: with no image listener it is called directly;
        // otherwise images are downloaded or opened and other types go to the listener. Execution
        // then stops unless continueExecution is true.
        downloadIcon.setOnClickListener(v -> {
            post.checkSubscription(activity, new PermissionRequestListener() {
                @Override
                public void onDenied() {
                    activity.toast("You do not have access to view posts on this channel. Your subscription is not active");
                }

                @Override
                public void onGranted() {
                    Log.d("lskjdfhlaskjdfas", "done processsing perm >>>");
                    PostOptions postOptions = new PostOptions(activity, someJcPlayerView);
                    postOptions.setImageViewListener(imageViewListener);
                    if (onClickListener != null) {
                        if (imageViewListener == null) {
                            onClickListener.onItemClicked();
                        }
                        if (imageViewListener != null) {
                            if (attachment.isImage()) {
                                postOptions.downloadOrOpenFile(post, attachment, downloadIcon, vi, fab, true, refreshable);
                            } else {
                                onClickListener.onItemClicked();
                            }
                        }
                        if (!isContinueExecution()) return;
                    }
                    // Business adverts never reach the default play or download path.
                    if (post.isBusinessAdvert()) return;
                    if (attachment.isAudio() || attachment.isVideo()) {
                        Log.d("lskjdfhlaskjdfas", "done processsing perm >>> and about to process");
                        // A fresh PostOptions is used here, without the image view listener set
                        // above.
                        postOptions = new PostOptions(activity, someJcPlayerView);
                        postOptions.processsOnlineOrOffline(vi, post, attachment, downloadIcon, refreshable, videoView, false);
                    } else {
                        postOptions.downloadOrOpenFile(post, attachment, downloadIcon, vi, fab, true, refreshable);
                    }
                }
            }, true);


        });


        // largebtn is looked up in the activity, not the row, so it is shared by every viewer that
        // binds it and the last setUp wins. If it is absent, the exception is swallowed.
        try {
            activity.findViewById(R.id.largebtn).setOnClickListener(v -> {
                // With a saved file, confirming deletes the file and its fetch record and resets
                // the activity's download label, which assumes a SimpleCommentViewActivity.
                // Without a saved file, the media is processed with the last flag true.
                if (attachment.getDownloadPath().exists()) {

                    activity.showAlert("Do you want to delete this lesson?", "DELETE", "CANCEL", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {

                            attachment.getDownloadPath().delete();
                            activity.toast("Lesson deleted");
                            FetchDownloadManager.getInstance(activity).delete(attachment.getImageUrl());
                            Log.d("Asdfalsjdfhalsdf", "just deleted a file manually");
                            ((TextView) ((SimpleCommentViewActivity) activity).findViewById(R.id.download_text))
                                    .setText("DOWNLOAD VIDEO");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    PostOptions postOptions = new PostOptions(activity, someJcPlayerView);
                    postOptions.processsOnlineOrOffline(vi, post, attachment, downloadIcon, refreshable, videoView, true);
                }
            });
        } catch (Exception ex) {

        }


        // One-shot global flag: the first viewer bound after it is set simulates a click and
        // clears the flag, so only that attachment auto-plays.
        if (Global.autoPlayMedia) {
            downloadIcon.performClick();
            Global.autoPlayMedia = false;
        }


    }

    /**
     * Shows a single "Delete downloaded file" option. Choosing it removes the file and its tracker
     * history, then refreshes the list; a null refreshable throws, and that exception is
     * swallowed.
     */
    private void showAttachmentOptions(Attachment attachment) {

        ArrayList<DynamicMenuButton> arrayList = new ArrayList<>();
        arrayList.add(new DynamicMenuButton("Delete downloaded file", () -> {
            attachment.getDownloadPath().delete();
            DownloadTracker.getInstance(activity).removeHistory(attachment.getImageUrl(), "attach viewer 196");
            activity.toast("File deleted");
            try {
                refreshable.onRefresh();
            } catch (Exception ex) {

            }
        }));
        activity.showBottomSheet("Options", arrayList, R.drawable.def_logo);
    }

    /**
     * Plays the post's first attachment file, which need not be the attachment this viewer shows.
     */
    private void playSavedVideo(VideoView videoView, Post post) {

        playOfflineVideo(videoView, post.getFirstAttachmentFile());
    }

    /**
     * Reuses the activity's shared progress dialog (horizontal, not cancellable), which the
     * decrypt progress callback fills. When decryption returns a path, the UI thread sets it on
     * the view, stops any earlier playback, forces aspect ratio 1 and starts playing. It then
     * dismisses the dialog and replaces activity.pd with a new one, so later users do not inherit
     * these settings.
     */
    private void playOfflineVideo(VideoView videoView, File file) {

        activity.pd.setMessage("Preparing offline video");


        Log.d("fgfgfgfgf", "playing " + file.getAbsolutePath());
        activity.pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.pd.setCancelable(false);
        activity.pd.setCanceledOnTouchOutside(false);
        activity.pd.show();

        new VideoDownloader().decryptFile(file, (result) -> {

            activity.runOnUiThread(() -> {
                String decryptedPath = (String) result;
                videoView.setVideoPath(decryptedPath);
                stopVideoPlayer(videoView);
                videoView.getPlayer().aspectRatio(1);
                videoView.getPlayer().start();
                activity.pd.dismiss();

                activity.pd = new ProgressDialog(activity);

            });
        }, new OnStreamProgressChangedListener() {

            @Override
            public void onProgressChanged(int progress) {
                activity.pd.setProgress(progress);
            }

            @Override
            public void onProgressCompleted() {

            }
        });
    }

    /**
     * Any exception from stopping, for example when no player exists yet, is swallowed.
     */
    void stopVideoPlayer(VideoView videoView) {

        try {
            videoView.getPlayer().stop();
        } catch (Exception ex) {
        }
    }

    /**
     * A saved file is decrypted and played; a missing file with no RTMP URL shows a toast, and a
     * missing file with an RTMP URL does nothing here.
     */
    private void setUpPlayer(VideoView videoView, Post post) {
        if (post.getFirstAttachmentFile().exists()) {
            playSavedVideo(videoView, post);
        } else if (!post.hasRTMPUrl()) {
            activity.toast("Could not play video");
        }
    }

    public void setOnViewClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setImageViewListener(OnActionCompleteListener imageViewListener) {
        this.imageViewListener = imageViewListener;
    }

    public boolean isContinueExecution() {
        return continueExecution;
    }

    public void setContinueExecution(boolean continueExecution) {
        this.continueExecution = continueExecution;
    }

    /**
     * Needs a completed setUp; before it, fab is still null.
     */
    public void resetFab() {

        fab.setIndeterminate(false);
        fab.setVisibility(View.GONE);
    }

    public void hidePlayBtn() {
        videoView.setPlayButtonVisible(false);
    }

    public void showPlayBtn() {
        videoView.setPlayButtonVisible(true);
    }

    /**
     * The argument is not read; the downloading flag is always cleared.
     */
    public void updateAttachment(boolean b) {
        attachment.setDownloading(false);

    }

    public void parseHashTagAttachment(Post post, ImageView downloadIcon, ImageView image, View view, Refreshable refreshable, VideoView videoView) {
    }

}
