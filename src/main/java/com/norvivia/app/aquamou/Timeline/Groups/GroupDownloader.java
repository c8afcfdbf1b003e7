/*
 * Exports a group and its content for offline use, once the file-picker permission is granted. It
 * saves the group record and handles the group image, then fetches each group tab from the server
 * in turn, storing every raw tab response and collecting the parsed posts. It then walks the posts
 * one at a time: Gallery and Note posts are fetched in full and stored with their attachments.
 * Progress moves forward only through completion callbacks that advance the shared cursors
 * tabPosition, currentPost and currentAttachment. When the post cursor reaches the end, the group
 * is marked complete in the offline database.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.Log;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.FileDownloader;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupDownloader {

    /**
     * Total post count, captured once every tab has loaded; used only in the progress message.
     */
    private int itemCount = 0;

    private OfflineChannelDbHelper offlineChannelDbHelper;
    private Group group;
    private ManagedActivity managedActivity;
    private ActionUtil actionUtil;
    private int currentPost = 0;
    /**
     * Holds posts from all tabs, appended in tab order, and is read by index through currentPost.
     */
    private final ArrayList<Post> postArrayList = new ArrayList<>();
    private int tabPosition = 0;
    private int currentAttachment = 0;

    public GroupDownloader(ManagedActivity managedActivity, Group group) {
        this.group = group;
        this.managedActivity = managedActivity;
        actionUtil=new ActionUtil(managedActivity);
        offlineChannelDbHelper = new OfflineChannelDbHelper(managedActivity);
    }

    public void start() {
        managedActivity.getFilePickerPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                // Restarts the tab walk at the first tab; getTabData reads and advances this
                // field.
                tabPosition = 0;
                saveGroupToDatabase(data -> {
                    // Completion callbacks may not arrive on the UI thread, so dialog updates are
                    // posted to it.
                    managedActivity.runOnUiThread(() -> {
                        managedActivity.pd.setMessage("Downloading channel sections");
                        getTabData(data12 -> {
                            // Read only after getTabData has passed the last tab, so this is the
                            // full post count.
                            itemCount = postArrayList.size();
                            managedActivity.runOnUiThread(() -> {
                                downloadPosts();
                            });
                        });
                    });
                });
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Runs one post at a time: each completion increments currentPost and calls back in. An empty
     * list goes straight to the completion branch.
     */
    private void downloadPosts() {
        if (currentPost < postArrayList.size())
            downloadPosts(postArrayList.get(currentPost), data -> {
                currentPost++;
                downloadPosts();
            });
        else {
            try {
                // The dismiss is guarded so that a failure here cannot stop the group being marked
                // complete.
                managedActivity.pd.dismiss();
            } catch (Exception ignored) {
            }
            offlineChannelDbHelper.markDownloadComplete(group.getId());
            managedActivity.showAlert("Channel download completed successfully");
        }
    }

    private void downloadPosts(Post post, OnActionCompleteListener listener) {
        try {
            managedActivity.pd.dismiss();
        } catch (Exception ignored) {
        }
        managedActivity.pd.setMessage("Downloading content "+(currentPost+1)+" of "+itemCount);
        // Gallery and Note posts load the news item, then the related post, before saving both;
        // every other type takes the multimedia branch.
        if (post.getPostType().equalsIgnoreCase("Gallery") || post.getPostType().equalsIgnoreCase("Note")) {
            managedActivity.pd.show();
            actionUtil.fetchNews(post.getId(), data -> {
                News news = (News) data;
                actionUtil.fetchNotification(news.getId(), data1 -> {
                    Post post1 = (Post) data1;
                    saveNewsAndPost(news, post1, listener);
                });
            }, false, "Loading content");
        } else {
            // multimedia
            if (!ignoreAttachments()) {
                if (post.getPostType().equalsIgnoreCase("Audio") || post.getPostType().equalsIgnoreCase("Video")) {
                    managedActivity.pd.show();
                    // The download is skipped only when the file exists and the tracker reports
                    // that URL as fully downloaded.
                    if(post.getFirstAttachmentFile().exists()&&managedActivity.getDownloadTracker().isDownloadComplete(post.getFirstAttachmentURL())){
                        log("multimedia "+(currentPost+1)+" exists at >>>"+post.getFirstAttachmentFile().getAbsolutePath());
                        listener.onComplete("");
                    }
                    else {
                        downloadFile(post.getFirstAttachmentURL(), post.getFirstAttachmentFile().getAbsolutePath(), listener);
                    }
                }
                else if(post.isAssigment()){
                }
            }
            else {
                // The first attachment URL is recorded in the queue file and the post finishes at
                // once, without any network wait.
                queueFileForDownload(post.getFirstAttachmentURL());
                listener.onComplete("");
            }
        }
    }

    /**
     * Recursive per-tab loop: each success stores the response, appends its posts, advances
     * tabPosition and recurses. With no tabs, or past the last tab, the listener fires
     * immediately.
     */
    final void getTabData(OnActionCompleteListener listener) {
        if (tabPosition >= group.getGroupTabs().size()) {
            listener.onComplete("");
        }
        else {
            InternetReader reader = new InternetReader((managedActivity));
            reader.setUrl("functions.php?loadtab=true");
            Map<String, String> map = new HashMap<>();
            map.put("myid", managedActivity.getMyAccountSingleton().getId());
            map.put("tabid", group.getGroupTabs().get(tabPosition).getId());
            map.put("groupid", group.getId());
            reader.setParams(map);
            // RETRY requests the same tabPosition again; CANCEL does nothing, so the listener is
            // not called.
            reader.setOnErrorListener(data -> managedActivity.showAlert("Could not connect", "RETRY", "CANCEL", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    getTabData(listener);
                }

                @Override
                public void onCancel() {

                }
            }));
            reader.setOnInternetCompleteListener(data -> {

                // tabPosition is still unincremented here, so the response is stored under the tab
                // it was requested for.
                saveTabToDatabase(group.getGroupTabs().get(tabPosition).getId(), data);

                postArrayList.addAll(Post.parse(data));
                // Must follow the save and parse steps, which both index tabs by the current
                // position.
                tabPosition++;
                getTabData(listener);
            });
            reader.setShowProgress(false);

            managedActivity.pd.setMessage("Exporting \"" + group.getGroupTabs().get(tabPosition).getName() + "\"");
            try {
                managedActivity.pd.show();
            } catch (Exception ignored) {
            }
            reader.start();
        }
    }

    private void saveNewsAndPost(News news, Post post, OnActionCompleteListener listener) {
        log("saving post");
        offlineChannelDbHelper.saveNewsAndPost(group.getId(), post, news);
        // The attachment cursor is one shared field, so it must be reset before each post's
        // attachments are walked.
        currentAttachment = 0;
        // downloadAttachments reports completion to the listener itself
        downloadAttachments(post.getAttachments(), listener);
    }

    /**
     * Walks attachments recursively through currentAttachment. When attachments are ignored, every
     * entry from the current index onward is queued before completing. An empty list completes
     * immediately in both modes.
     */
    private void downloadAttachments(ArrayList<Attachment> attachments, OnActionCompleteListener listener) {
        // Queues every remaining URL from the current index, then completes; an empty list
        // completes immediately.
        if (ignoreAttachments()) {
            while (currentAttachment < attachments.size()) {
                queueFileForDownload(attachments.get(currentAttachment).getImageUrl());
                currentAttachment++;
            }
            listener.onComplete("");
        }
        else {
            if (currentAttachment < attachments.size()) {
                // Advances the cursor only after each download finishes, so attachments download
                // one after another.
                downloadAttachment(attachments.get(currentAttachment), data -> {
                    currentAttachment++;
                    downloadAttachments(attachments, listener);
                });
            } else
                listener.onComplete("");
        }
    }

    private void downloadAttachment(Attachment attachment, OnActionCompleteListener listener) {
        downloadFile(attachment.getImageUrl(), attachment.getDownloadPath().getAbsolutePath(), listener);
    }

    /**
     * Uses its own horizontal dialog (0 to 100), fed by the progress callback. RETRY calls again
     * with the same arguments and opens a new dialog.
     */
    final void downloadFile(String downloadURL, String saveLocation, OnActionCompleteListener listener) {
        log("saving multimedia");
        ProgressDialog pd = new ProgressDialog(managedActivity);
        pd.setMessage("Downloading attachment");
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setIndeterminate(false);
        pd.setMax(100);
        pd.setProgress(0);
        pd.show();

        new FileDownloader(managedActivity, downloadURL, (bitmap, data) -> {
            listener.onComplete("");
        }, data -> {
            managedActivity.showAlert("Could not download attachment", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    downloadFile(downloadURL, saveLocation, listener);
                }

                @Override
                public void onCancel() {

                }
            }, "RETRY", "CANCEL");
        }, data -> {
            // The progress value arrives as an Object and is cast to int for the bar.
            pd.setProgress((int) data);
        }, true, false).setHttp(true).setPath(saveLocation).run();
    }

    private void saveGroupToDatabase(OnActionCompleteListener listener) {
        // For example, group id 42 gives "group_42.jpg" in the app download folder.
        File groupImage = new File(Global.getAppDownloadPath(), "group_" + group.getId() + ".jpg");
        managedActivity.pd.setMessage("Saving channel image");
        managedActivity.pd.show();

        if (!ignoreAttachments()) {
            Global.downloadImage(group.getImageUrl(), managedActivity, data -> {
                Global.saveBitmap(managedActivity, (Bitmap) data, data1 -> {
                    listener.onComplete("");
                }, groupImage);
            }, false);
        }
        else {
            queueFileForDownload(group.getImageUrl());
            listener.onComplete("");
        }

        // Runs once the image step has been started, not inside its callback.
        offlineChannelDbHelper.saveGroupData(group.getId(), group.toString(managedActivity.getMyAccountSingleton()));
    }

    private void queueFileForDownload(String url) {
        // The queue file name comes from the group name; for example, group "Math" uses
        // "Math_offline_files.txt".
        Global.save2card(group.getName() + "_offline_files.txt", url);
    }

    private void saveTabToDatabase(String tabId, String map) {
        offlineChannelDbHelper.saveTab(group.getId(), tabId, map);
    }

    private void log(String text) {
        Log.d("hyhyhyhyggrgr", text);
    }

    /**
     * Returns the constant true, so group images and attachments go to the queue file instead of
     * being downloaded here.
     */
    private boolean ignoreAttachments() {
        return true;
    }

}
