/*
 * Shows the posts of one channel tab in a swipe-to-refresh list and lets the user download, open,
 * share or, as an admin, edit them. setUpView reads the tab and group ids from the fragment
 * arguments, builds the adapter and starts the first load. connect gets the tab's JSON from a
 * local offline helper when offline, or through InternetReader when online. parseResponse fills
 * the shared postArrayList, which the adapter renders, and then mirrors its post ids into an
 * offline table. Each row binds its download state from the download tracker and
 * FetchDownloadManager. A tap passes through getViewPermission before viewContent hands the post
 * to the hosting ChannelViewerActivity, and EventBus download events and admin actions refresh
 * rows by notifying the adapter.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Objects.FetchDownloadManager;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Events.DownloadEventUpdate;
import com.norvivia.app.aquamou.Timeline.Objects.Events.FileDownloadUpdateEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.FileDownloadedEvent;
import com.norvivia.app.aquamou.Timeline.Objects.FileDownloader;
import com.norvivia.app.aquamou.Timeline.Objects.FunctionCaller;
import com.norvivia.app.aquamou.Timeline.Objects.GroupTab;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.VideoDownloader;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.GeneralFileDownloader;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.tonyodev.fetch2.Status;

import info.abdolahi.CircularMusicProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.OvershootInRightAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects its arguments bundle to hold tabid, groupid, tabname and position, and its host activity
 * to be a ChannelViewerActivity, since setUpView casts it.
 */
public class ChannelViewFragment extends BaseFragment {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    /**
     * Gets its id and name in setUpView and is passed to the title and content edit actions in
     * showAdminOptions.
     */
    GroupTab currentTab = new GroupTab();
    String tabid = "";
    PostPermissionDB postPermissionDB;
    ChannelViewerActivity channelViewerActivity;
    /**
     * The adapter is built around this same instance, so the list is only cleared and refilled,
     * never replaced.
     */
    final ArrayList<Post> postArrayList = new ArrayList<>();
    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    /**
     * Sent with the permission and tab-load requests and used to build share URLs.
     */
    String groupid;


    @Override
    public void setUpView(View view) {
        // Throws ClassCastException if the fragment is hosted by any other activity type.
        channelViewerActivity = (ChannelViewerActivity) getActivity();
        postPermissionDB = new PostPermissionDB(managedActivity);
        swipeRefreshLayout = root.findViewById(R.id.activity_main_swipe_refresh_layout);
        recyclerView = root.findViewById(R.id.listView);
        // getArguments() must be non-null here; a missing key leaves the id null, and that null
        // then goes into the request params.
        tabid = getArguments().getString("tabid");
        groupid = getArguments().getString("groupid");
        currentTab.setId(tabid);
        currentTab.setName(getArguments().getString("tabname"));
        setUpAdapter();
        // The first load runs after the view is posted, so the refresh spinner can show.
        // connect(false) takes the offline database path or InternetReader.loadFromCache rather
        // than a fresh network request.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            connect(false);
        });
        // A pull to refresh calls connect(true), which starts a real request when online.
        swipeRefreshLayout.setOnRefreshListener(() -> connect(true));
        // The posted load has not run yet, so this passes the list size from before the first
        // load.
        channelViewerActivity.setUpChannelHelp( postArrayList.size());
    }



    private void setUpAdapter(){
        // isFiltered always returns false, so no text filter ever hides a post.
        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(managedActivity, postArrayList) {
            @Override
            public boolean isFiltered(Object object, String text) {
                return false;
            }

            @Override
            public int getLayout() {
                return R.layout.channel_fragment_item;
            }

            // Binds one row. Several later steps overwrite earlier ones, such as the info text and
            // the download button visibility, so the order of statements decides what is shown.
            @Override
            public void getView(int pos, Object object, View view) {
                TextView title = view.findViewById(R.id.title);
                TextView info = view.findViewById(R.id.info);
                ImageView image =  view.findViewById(R.id.image);
                ImageView status =  view.findViewById(R.id.status);
                Post post = (Post) object;
                title.setText(post.getTitle());
                view.findViewById(R.id.icon).setVisibility(post.isSingleVideo()?View.VISIBLE: View.GONE);

                // For example, a Video whose first attachment length is "3:20" shows "Video -
                // 3:20". An empty length or any other type shows just the type.
                info.setText(post.getPostType()+(post.getPostType().equalsIgnoreCase("Video") && post.getFirstAttachmentLength().length()>0?" - "+post.getFirstAttachmentLength():""));
                status.setVisibility(post.getViewed()?View.VISIBLE:View.GONE);
                // Revision posts replace the info text with results. An MCQ changes only once
                // assessed, for example "MCQ - (Score: 80%)". A Subjective post shows its score if
                // done, or otherwise its assessment status in brackets.
                if(post.isRevision()){
                    if(post.getPostType().equalsIgnoreCase("MCQ") && post.isAssessmentDone())
                        info.setText(post.getPostType()+" - (Score: "+post.getScore()+"%)");
                    if(post.getPostType().equalsIgnoreCase("Subjective")){
                        if(post.isAssessmentDone())
                            info.setText(post.getPostType()+" - (Score: "+post.getScore()+"%)");
                        else
                            info.setText(post.getPostType()+" - ("+post.getAssessmentStatus()+")");
                    }

                }
                // Made visible first, then narrowed by the tracker checks below and finally hidden
                // when offline.
                View downloadView = view.findViewById(R.id.downloadbtn);
                downloadView.setVisibility(View.VISIBLE);
                // Attaches a progress listener and status check for this row's attachment on every
                // bind.
                setUpDownloads(post, view);
                if(isOffline())
                    downloadView.setVisibility(View.GONE);
                downloadView.setOnClickListener(view1 ->
                        downloadVideoOrAudio(view, post, new OnActionCompleteListener() {
                            @Override
                            public void onComplete(Object value){

                            }
                        })
                );
                // Admins see the post level appended, for example "Video - 3:20 [2]".
                if(managedActivity.getCurrentGroup().isAdmin(managedActivity))
                    info.setText(info.getText().toString()+" ["+post.getLevel()+"]");
                // Single-video posts load a remote thumbnail with a placeholder; all other posts
                // use a local icon resource.
                if(post.isSingleVideo()){
                    ManagedActivity.global.loadWebImage(image, post.getBestImageUrl(),  R.drawable.one_direction_blur, managedActivity);
                }
                else {
                    image.setImageResource(post.getBestIcon());
                }
                if(managedActivity.getDownloadTracker().downloadExists(post.getFirstAttachmentURL())){
                    if(managedActivity.getDownloadTracker().isDownloading(post.getFirstAttachmentURL())){
                        CircularMusicProgressBar progressBar = view.findViewById(R.id.album_art);
                        // The listener is checked against this post's URL and moves to the UI
                        // thread before touching the progress bar.
                        managedActivity.getDownloadTracker().addProgressListener((url, progress) -> {
                            if(url.equalsIgnoreCase(post.getFirstAttachmentURL())) {
                                managedActivity.runOnUiThread(() -> {
                                    progressBar.stopIndeterminate();
                                    progressBar.setValue(progress);
                                    // Progress of 100 or more counts as finished and hides the
                                    // bar.
                                    if (progress >= 100)
                                        progressBar.setVisibility(View.GONE);
                                });
                            }
                        });
                    }
                    // On a failed download the file at the attachment path is deleted and the
                    // button is shown so the user can retry.
                    if(managedActivity.getDownloadTracker().isDownloadFailed(post.getFirstAttachmentURL())){
                        post.getFirstAttachmentFile().delete();
                        downloadView.setVisibility(View.VISIBLE);
                    }
                    // When complete, the button stays only for Video or Audio posts whose file is
                    // missing.
                    if(managedActivity.getDownloadTracker().isDownloadComplete(post.getFirstAttachmentURL()))
                        downloadView.setVisibility((post.getPostType().equalsIgnoreCase("Video") || post.getPostType().equalsIgnoreCase("Audio")) && !post.getFirstAttachmentFile().exists()?View.VISIBLE:View.GONE);

                }else{
                    // With no tracker record the attachment file is deleted first. If the delete
                    // succeeds, exists() is false afterwards and the button shows for every Video
                    // or Audio post.
                    post.getFirstAttachmentFile().delete();
                    downloadView.setVisibility((post.getPostType().equalsIgnoreCase("Video") || post.getPostType().equalsIgnoreCase("Audio")) && !post.getFirstAttachmentFile().exists()?View.VISIBLE:View.GONE);

                }



                // Offline mode hides the button whatever the checks above decided.
                if(isOffline())
                    downloadView.setVisibility(View.GONE);
                downloadView.setOnClickListener(view1 -> downloadVideoOrAudio(view, post, new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object value){

                    }
                }));
                // The post is opened only after getViewPermission calls back; a refused permission
                // leaves the tap with no effect beyond an alert.
                view.setOnClickListener(v -> getViewPermission(post, success -> viewContent(post)));
                // Returning true consumes the long press for every user, but only admins get a
                // vibration and the options sheet.
                view.setOnLongClickListener(v -> {
                    if (managedActivity.getCurrentGroup().isAdmin(managedActivity)) {
                        managedActivity.vibrate();
                        showAdminOptions(post);
                    }
                    return true;
                });
                // Runs whenever row 0 is bound, including rebinds after notifyDataSetChanged, so
                // the activity is told about the first post and the tab position repeatedly.
                if(pos == 0){
                    channelViewerActivity.setUpPost(post, getArguments().getInt("position"));
                }
                // Marks the post that notifyList or parseResponse flagged as playing in the
                // primary colour.
                title.setTextColor(post.getPlaying()?managedActivity.getRealColor(R.color.colorPrimary):managedActivity.getRealColor(R.color.black));

            }
        };
        // The overshoot animator with 1000 ms durations animates the per-item inserts that
        // parseResponse sends on the first load.
        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getVerticalLayoutManager());
        recyclerView.setAdapter(dynamicRecyclerAdapter);
        recyclerView.setItemAnimator(new OvershootInRightAnimator());
        recyclerView.getItemAnimator().setAddDuration(1000);
        recyclerView.getItemAnimator().setRemoveDuration(1000);
        recyclerView.getItemAnimator().setMoveDuration(1000);
        recyclerView.getItemAnimator().setChangeDuration(1000);
    }

    @Override
    public int getLayout() {
        return R.layout.channel_view_fragment;
    }

    @Override
    public void refreshFragment() {

    }

    /**
     * Being sticky, a FileDownloadedEvent posted before registration is still delivered. Removing
     * it stops it from being delivered again on a later registration. Any exception from the
     * refresh, such as the adapter not yet being created, is swallowed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FileDownloadedEvent fileDownloadedEvent){
        FileDownloadedEvent stickyEvent = EventBus.getDefault().getStickyEvent(FileDownloadedEvent.class);
        // Better check that an event was actually posted before
        if(stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        try {
            dynamicRecyclerAdapter.notifyDataSetChanged();
        }catch (Exception ignored){}
    }

    /**
     * Rebinds every row so the progress bars and download buttons reread their state.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FileDownloadUpdateEvent fileDownloadedEvent){
        dynamicRecyclerAdapter.notifyDataSetChanged();
    }
    /**
     * Finds the first post whose attachment URL matches the download's request URL, ignoring case.
     * It acts only on FAILED, REMOVED and COMPLETED, then stops looking.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadEventUpdate fileDownloadedEvent){
        Log.d("lasjdhflask","about to refresh profile view");
        for (Post post: postArrayList){
            if(post.getFirstAttachmentURL().equalsIgnoreCase(fileDownloadedEvent.getDownload().getRequest().getUrl())){
                switch (fileDownloadedEvent.getDownload().getStatus()){
                    // Clears the post's downloading flag so the next bind does not keep the
                    // spinner running.
                    case FAILED:
                        managedActivity.toast("Could not download");
                        post.setDownloading(false);
                        dynamicRecyclerAdapter.notifyDataSetChanged();
                        break;
                    case REMOVED:
                    case COMPLETED:
                        dynamicRecyclerAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            }
        }
    }




    /**
     * Shows the bar at once, then lets the asynchronous status callback hide it. Existence of the
     * local file and downloadability are checked before the Fetch status, so either one hides the
     * bar whatever the status is.
     */
    private void setUpDownloads(Post post, View view) {
        CircularMusicProgressBar progressBar = view.findViewById(R.id.album_art);
        progressBar.setVisibility(View.VISIBLE);
        FetchDownloadManager.getInstance(managedActivity).getRequest(post.getFirstAttachmentURL(), response -> {
            if (post.getFirstAttachmentFile().exists()) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            if (!post.getFirstAttachmentIsDownloadable()) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            // A null status leaves the bar visible as set above.
            if (response == null) {
                return;
            }
            // The response object is cast to Fetch's Status enum.
            if ((Status) response == Status.COMPLETED) {
                progressBar.setVisibility(View.GONE);
            }
            if ((Status) response == Status.QUEUED) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startIndeterminate();
            }
            // This check runs last. For example, a COMPLETED status whose file is missing hides
            // the bar and then shows it again.
            if (!post.getFirstAttachmentFile().exists()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // Stops the spinner when the post is not flagged as downloading.
        if (!post.isDownloading()) {
            progressBar.stopIndeterminate();
        }
        // At 100 percent or more, the listener hides the bar and saves the post so its downloaded
        // state is kept.
        FetchDownloadManager.getInstance(managedActivity).addProgressListener(post.getFirstAttachmentURL(), (url, progress) -> {
            managedActivity.runOnUiThread(() -> {
                progressBar.stopIndeterminate();
                progressBar.setValue(progress);
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                    post.savePost(managedActivity, false);
                }
            });
        });
    }


    /**
     * Offers sharing to another channel by post id, or outside the app through a URL built from
     * the group and tab ids.
     */
    private void sharePost(Post post) {
        ArrayList<DynamicMenuButton> dynamicMenuButtons = new ArrayList<>();

        dynamicMenuButtons.add(new DynamicMenuButton("Share to channel", () -> {
            new ActionUtil(managedActivity).shareToGroup(post.getId());
        }));
        dynamicMenuButtons.add(new DynamicMenuButton("Share outside " + getString(R.string.app_name), () -> {
            managedActivity.shareEverywhere(post.getShareUrl(groupid, tabid));
        }));
        managedActivity.showBottomSheet("Options", dynamicMenuButtons, R.drawable.def_logo);

    }

    /**
     * Builds a bottom sheet of admin actions: four buttons for assignment posts, which add Edit
     * Title, and three for all other posts.
     */
    private void showAdminOptions(Post post) {
        ArrayList<DynamicMenuButton> dynamicMenuButtons = new ArrayList<>();
        if (post.isAssigment()) {
            dynamicMenuButtons.add(new DynamicMenuButton("Edit Title", () -> {
                post.editTitle(managedActivity, managedActivity.getCurrentGroup(), currentTab, new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object response) {
                        // The edit callback delivers the new title as a String, which is applied
                        // locally before the rows are redrawn.
                        post.setTitle((String) response);
                        dynamicRecyclerAdapter.notifyDataSetChanged();
                    }
                });
            }));

        }
        dynamicMenuButtons.add(new DynamicMenuButton("Edit Content", () -> {
            post.editPost(managedActivity, managedActivity.getCurrentGroup(), currentTab);

        }));
        dynamicMenuButtons.add(new DynamicMenuButton("Update Position", () -> {
            new FunctionCaller(managedActivity).updatePostPosition(post);
        }));
        dynamicMenuButtons.add(new DynamicMenuButton("Delete Content", () -> {
            new FunctionCaller(managedActivity).deletePost(post, new OnActionCompleteListener() {
                @Override
                public void onComplete(Object response) {
                    // The local list changes only inside the delete callback.
                    postArrayList.remove(post);
                    dynamicRecyclerAdapter.notifyDataSetChanged();
                }
            });

        }));

        managedActivity.showBottomSheet("Post Options", dynamicMenuButtons, R.drawable.def_logo);
    }
    /**
     * Starts the spinner first, so every early return below has to reset it. A tap during an
     * active download offers cancelling instead of starting a second download.
     */
    private void downloadVideoOrAudio(View view, Post post, OnActionCompleteListener listener) {
        managedActivity.LogActivity("Downloading offline>>>" + post.getType() + ">>>" + post.getTitle());
        CircularMusicProgressBar progressBar = view.findViewById(R.id.album_art);
        progressBar.startIndeterminate();
        if (managedActivity.getDownloadTracker().isDownloading(post.getFirstAttachmentURL())) {
            managedActivity.showAlert("Cancel download?", "Yes", "No", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    GeneralFileDownloader.getInstance(managedActivity, post.getFirstAttachmentURL()).cancelDownload(post.getFirstAttachmentURL());
                    progressBar.stopIndeterminate();
                    progressBar.setValue(0);
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }

        // A negative result skips the space check; only a non-negative value below
        // Global.MIN_SPACE_SIZE blocks the download.
        Long sizeandCurrency = Global.getInternalAvailableSpace();
        Log.d("spasdjfasa", "space sent bac >> " + sizeandCurrency);
        if (sizeandCurrency >= 0 && sizeandCurrency < Global.MIN_SPACE_SIZE) {
            managedActivity.toast("Insufficient space in internal memory");
            progressBar.stopIndeterminate();
            progressBar.setValue(0);
            return;
        }

        // Any existing Fetch record for the URL is deleted first. Then, on the UI thread, a
        // FileDownloader writes to the post's attachment path. On success it hides the bar,
        // restyles and shows the button, calls the listener and saves the post.
        FetchDownloadManager.getInstance(managedActivity).delete(post.getFirstAttachmentURL(), response -> managedActivity.runOnUiThread(() -> new FileDownloader(managedActivity, post.getFirstAttachmentURL(), (bmp, masterFile) -> {
            progressBar.setVisibility(View.GONE);
            view.findViewById(R.id.downloadbtn).setBackgroundResource(R.drawable.snowflake_share_button);
            view.findViewById(R.id.downloadbtn).setVisibility(View.VISIBLE);
            listener.onComplete("");
            post.savePost(managedActivity, false);
        }, message -> {
            progressBar.stopIndeterminate();
            managedActivity.toast("Could not download");
        }, progress -> {
            progressBar.stopIndeterminate();
            progressBar.setValue(progress);
        }, true, false).setHttp(true).setPath(post.getFirstAttachmentFile().getAbsolutePath()).run()));
    }

    /**
     * Uses the same cancel prompt and FileDownloader call as downloadVideoOrAudio, but without the
     * space check, the Fetch record removal or the post save on success.
     */
    private void downloadVideoOrAudioOld(View view, Post post) {
        CircularMusicProgressBar progressBar = view.findViewById(R.id.album_art);
        progressBar.startIndeterminate();
        if (managedActivity.getDownloadTracker().isDownloading(post.getFirstAttachmentURL())) {
            managedActivity.showAlert("Cancel download?", "Yes", "No", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    GeneralFileDownloader.getInstance(managedActivity, post.getFirstAttachmentURL()).cancelDownload(post.getFirstAttachmentURL());
                    progressBar.stopIndeterminate();
                    progressBar.setValue(0);
                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }
        new FileDownloader(managedActivity, post.getFirstAttachmentURL(), (bmp, masterFile) -> {
            progressBar.setVisibility(View.GONE);
        }, message -> {
            progressBar.stopIndeterminate();
            managedActivity.toast("Could not download");
        }, progress -> {
            progressBar.stopIndeterminate();
            progressBar.setValue(progress);
        }, true, false).setHttp(true).setPath(post.getFirstAttachmentFile().getAbsolutePath()).run();
    }




    /**
     * While the attachment is still downloading, it only shows a wait alert. Otherwise it records
     * the post as current in the activity and dispatches by post type, compared ignoring case.
     */
    private void viewContent(Post post) {
        if (managedActivity.getDownloadTracker().isDownloading(post.getFirstAttachmentURL())) {
            managedActivity.showAlert("Please wait till download completes", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {

                }

                @Override
                public void onCancel() {

                }
            }, "OK");
            return;
        }
        channelViewerActivity.setCurrentPost(post);
        // Gallery, Note and Audio posts all open through Post.viewContent with the post id.
        if (post.getPostType().equalsIgnoreCase("Gallery") || post.getPostType().equalsIgnoreCase("Note") || post.getPostType().equalsIgnoreCase("Audio")) {
            Post.viewContent(channelViewerActivity, post.getId());
        }
        else if (post.getPostType().equalsIgnoreCase("Audio")) {
            new ActionUtil(managedActivity).updatePostView(post.getId());
            notifyList(post);
            if(post.getFirstAttachmentFile().exists()){
                new VideoDownloader().decryptFile(post.getFirstAttachmentFile(), new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object response) {

                        channelViewerActivity.stopVideoPlayer();
                        channelViewerActivity.playAudio(post, (String) response);
                    }
                });
            }
            else {
                channelViewerActivity.playAudio(post);
            }



        }else if (post.getPostType().equalsIgnoreCase("Video")) {
            // Video posts play inside the activity, and then the view is reported to the server.
            channelViewerActivity.playVideo(post);
            new ActionUtil(managedActivity).updatePostView(post.getId());
        } else if (post.isAssigment()) {

        }


    }

    /**
     * Grants at once when offline or when postPermissionDB already has a record for this post and
     * account. Otherwise it asks the server. Only a reply of "OK", ignoring case, calls the
     * listener and stores the permission, so later taps skip the request. Any other reply is shown
     * as an alert and the listener is never called.
     */
    void getViewPermission(Post post, OnActionCompleteListener listener) {
        if (isOffline()) {
            listener.onComplete("");
            return;
        }
        if (postPermissionDB.permissionExists(post.getId(), managedActivity.getMyAccountSingleton().getId())) {
            listener.onComplete("");
            return;

        }
        InternetReader reader = new InternetReader(managedActivity);
        reader.setOnInternetCompleteListener(response -> {
            if (response.equalsIgnoreCase("OK")) {
                listener.onComplete("");
                postPermissionDB.savePermission(post.getId(), managedActivity.getMyAccountSingleton().getId());
            } else {
                managedActivity.showAlert(response);
            }
        });
        reader.setOnErrorListener(message -> managedActivity.toast(message));
        Map<String, String> params = new HashMap<>();
        params.put("myid", managedActivity.getMyAccountSingleton().getId());
        params.put("groupid", groupid);
        params.put("postid", post.getId());
        reader.setParams(params);
        reader.setUrl("functions.php?can_watch=true");
        reader.setProgressMessage("Preparing lesson");
        reader.setShowProgress(true);
        reader.start();
    }


    /**
     * Offline state belongs to the host activity, so every fragment it hosts agrees on it.
     */
    boolean isOffline() {
        return channelViewerActivity.isOffline();
    }




    /**
     * Offline, the tab is parsed synchronously from the offline helper and the method returns.
     * Online, the request carries the account, tab and group ids. A network error shows a toast
     * and stops the spinner without touching the list.
     */
    void connect(boolean formNetwork) {
        if (isOffline()) {
            parseResponse(new OfflineChannelDbHelper(managedActivity, true).getTab(tabid));
            Log.d("fgfgfgfgfg", "loaded from sqlite dbase");
            return;
        }
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("functions.php?loadtab=true");
        Map<String, String> params = new HashMap<>();
        params.put("myid", managedActivity.getMyAccountSingleton().getId());
        params.put("tabid", tabid);
        params.put("groupid", groupid);
        reader.setParams(params);
        reader.setOnErrorListener(message -> {
            managedActivity.toast("Could not connect");
            swipeRefreshLayout.setRefreshing(false);
        });
        reader.setOnInternetCompleteListener(this::parseResponse);
        reader.setShowProgress(false);
        if (formNetwork) {
            reader.start();

        } else {
            reader.loadFromCache(false);
        }

    }

    /**
     * Has two paths. A non-empty list is replaced wholesale through Post.parse and redrawn at
     * once. An empty list is filled one post at a time so each insert animates, and only that path
     * flags the activity's current post as playing.
     */
    private void parseResponse(String response) {
        if (postArrayList.size() > 0) {
            postArrayList.clear();
            postArrayList.addAll(Post.parse(response));
            dynamicRecyclerAdapter.notifyDataSetChanged();

        } else {
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int x = 0; x < jsonArray.length(); x++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(x);
                    Post post = new Post(jsonObject);
                    postArrayList.add(post);
                    try {
                        // An exception here, for example when the activity has no current post
                        // yet, is ignored so parsing continues.
                        if (channelViewerActivity.post.getId().equalsIgnoreCase(post.getId())) {
                            post.setPlaying(true);
                        }
                    }catch (Exception ignored){}
                    // Index x equals the list position because the list was empty before this
                    // loop.
                    dynamicRecyclerAdapter.notifyItemInserted(x);
                }
            } catch (Exception e) {
                Log.d("xxxxxxxxxxxxxxxx", e.toString());
            }
        }
        // Mirrors whatever the list now holds, even after a partial parse.
        saveTabToDatabase(this.tabid, postArrayList);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Clears the tab's stored ids before saving the current ones in list order, so an empty list
     * leaves the tab with no stored ids.
     */
    private void saveTabToDatabase(String tabid, ArrayList<Post> postArrayList) {
        ChannelTabOfflineDatabase channelTabOfflineDatabase = new ChannelTabOfflineDatabase(managedActivity);
        channelTabOfflineDatabase.clearTab(tabid);
        for(Post post: postArrayList) {
            channelTabOfflineDatabase.savePostID(tabid, post.getId());
        }

    }

    /**
     * Keeps exactly one post marked as playing: all flags are cleared before the given post is
     * set, so the playing highlight moves to it.
     */
    public void notifyList(Post post){
        for (Post post1: postArrayList){
            post1.setPlaying(false);
        }
        post.setPlaying(true);
        dynamicRecyclerAdapter.notifyDataSetChanged();
    }

}
