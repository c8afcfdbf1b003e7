/*
 * Sends posts and file uploads to the server through InternetReader, and guides the user through
 * choosing a channel, section and post type. postToTimelineOrGroup posts form fields and returns
 * the text after "OK|", or null. uploadFile can compress first, then doFileUpload starts a
 * background upload whose status comes back through this class's UploadStatusDelegate callbacks.
 * Those callbacks close the shared progress dialog and forward to the reader's listeners.
 * uploadReader and the receiver's upload id hold only the latest upload. setUp chains group
 * loading, a channel list, a section list and a post-type sheet.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.InputManager.NewStatusUpdateActivity;
import com.norvivia.app.aquamou.Timeline.Socket.SocketParams;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceSingleBroadcastReceiver;
import net.gotev.uploadservice.UploadStatusDelegate;

public class StatusUpdater implements UploadStatusDelegate {
    /**
     * isEdit adds the post id under "id" and "postid" and changes the progress message.
     */
    boolean isEdit = false, isMCQ = false;
    String postId;

    /**
     * Extra form fields put after the built-in ones. A key such as "title" here overrides the
     * built-in value, but "postid" and "type" are written later and always win.
     */
    ArrayList<SocketParams> params = new ArrayList<>();

    ProgressDialog pDialog;
    private UploadServiceSingleBroadcastReceiver uploadReceiver;
    ManagedActivity managedActivity;
    InternetReader uploadReader;

    public StatusUpdater(ManagedActivity managedActivity, boolean isEdit, boolean isMCQ, String postId){
        this.managedActivity = managedActivity;
        this.isEdit = isEdit;
        this.isMCQ = isMCQ;
        this.postId = postId;

        // One dialog is created here and reused by every upload from this instance.
        pDialog = new ProgressDialog(managedActivity);
        // Upload broadcasts are routed to onProgress, onError, onCompleted and onCancelled in this
        // class.
        uploadReceiver = new UploadServiceSingleBroadcastReceiver(this);
    }

    public void postToTimelineOrGroup( String type, String title, String data, String groupId, String category, String progressMessage, OnActionCompleteListener onActionCompleteListener) {

        InternetReader ir = new InternetReader(managedActivity);

        ir.setUrl("functions.php?gallery=true");

        Map<String, String> map = new HashMap<String, String>();
        // The title is sent under both "name" and "title".
        map.put("name", title);
        map.put("groupid", groupId);

        if (isEdit) {
            map.put("id", postId);
        }

        map.put("myid", managedActivity.getMyAccountSingleton().getId());

        map.put("data", data);
        map.put("tab", category);
        map.put("title", title);


        // Runs after the fixed fields, so entries with the same key replace them.
        for (SocketParams p : params){
            map.put(p.getKey(),p.getValue());
        }

        if (isEdit) {
            map.put("postid", postId);
        }

        map.put("type", type);

        ir.setParams(map);

        ir.setProgressMessage(progressMessage);
        // In edit mode this message replaces progressMessage.
        if (isEdit) ir.setProgressMessage("Updating post");

        ir.setOnInternetCompleteListener(response -> {
            // Passes the part after "|", such as "42" for "OK|42". Any response without "OK|"
            // gives null.
            if (response.contains("OK|")) {
                onActionCompleteListener.onComplete(Global.split(response, "|")[1]);

            } else {
                onActionCompleteListener.onComplete(null);
            }
        });

        ir.start();
    }

    /**
     * Replaces any earlier extras rather than adding to them, and copies the given list's items
     * into this instance's own list.
     */
    public StatusUpdater addParams(ArrayList<SocketParams> params){
        this.params.clear();
        this.params.addAll(params);
        return this;
    }

    /**
     * Image uploads always go through compression.
     */
    public void uploadImage(final File file, final String albumId,  OnActionCompleteListener onActionCompleteListener) {
        uploadFile(true, file, albumId, onActionCompleteListener);
    }

    /**
     * The dialog is shown before compression so it covers both steps. With compress, the file is
     * compressed on a background task and its result File is uploaded in onPostExecute. A null
     * result takes the attachment-stream branch in doFileUpload.
     */
    public void uploadFile( boolean compress, final File file,final String albumId, final OnActionCompleteListener onActionCompleteListener) {

        final Attachment attachment = new Attachment();
        attachment.setFilePath(file.getAbsolutePath());
        final InternetReader ir = new InternetReader(managedActivity);
        pDialog.setMessage("Uploading file . Please wait.");
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgress(0);
        pDialog.show();

        ir.setUrl("functions.php?upload=true");
        ir.addParams( "id", managedActivity.getMyAccountSingleton().getId());
        ir.addParams( "image", file.getName());
        // The reader's own progress is turned off; pDialog shows progress instead.
        ir.setShowProgress(false);


        if(compress)
            new ImageCompressionAsyncTask(file.getName()) {
                @Override
                protected void onPostExecute(File result) {
                    doFileUpload(ir, result, albumId, attachment, onActionCompleteListener);
                }
            }.execute(file.getAbsolutePath());
        else
             doFileUpload(ir, file, albumId, attachment, onActionCompleteListener);

    }

    public void doFileUpload(InternetReader ir, File file, final String albumId, final Attachment attachment, final OnActionCompleteListener onActionCompleteListener){
        // If any step throws, the dialog is dismissed and the listener receives null.
        try {
            // Kept so the delegate callbacks can reach this reader's listeners.
            uploadReader = ir;
            // A null file, for example a failed compression, streams from the original path held
            // by the attachment.
            if (file != null) {
                ir.addInputStreamBody( file);
            } else {
                ir.addInputStreamBody( "Image", attachment.getFileSize(managedActivity), attachment.getInputStream(managedActivity));
            }

            ir.addAttachment(attachment);
            ir.addParams( "albumid", albumId);
            ir.addParams( "type", "gallery");

            // Videos send a snapshot and their length. Audio sends only its length, under the same
            // "videotime" key.
            if(attachment.getType().equalsIgnoreCase("VIDEO")) {
                ir.addParams( "snapshot", attachment.getVideoSnapShotAsString(managedActivity, true));
                ir.addParams( "videotime", attachment.getVideoLengthAsString(managedActivity));
            }
            if(attachment.isAudio()) {
                ir.addParams( "videotime", attachment.getAudioLengthAsString(managedActivity));
            }

            // onError calls this listener with a fixed message, so both dismiss the dialog and
            // show an alert.
            ir.setOnErrorListener(status -> {
                pDialog.dismiss();
                managedActivity.showAlert(status);
            });
            // The response body is ignored and "" is passed. This lets callers tell success apart
            // from the null sent on failure.
            ir.setOnInternetCompleteListener(response -> {
                pDialog.dismiss();
                onActionCompleteListener.onComplete("");
            });
            ir.setOnProgressChangeListener(new OnStreamProgressChangedListener() {
                @Override
                public void onProgressChanged(int progress) {

                    // Progress can arrive off the main thread, so the dialog update is posted to
                    // the UI thread.
                    managedActivity.runOnUiThread(() -> pDialog.setProgress(progress));
                }

                @Override
                public void onProgressCompleted() {

                }
            });

            // A fresh id ties the single-upload receiver to this upload, so broadcasts about other
            // uploads are ignored.
            String uploadId= UUID.randomUUID().toString();
            uploadReceiver.setUploadID(uploadId);
            // Registered for this upload only; onError, onCompleted and onCancelled unregister it.
            uploadReceiver.register(managedActivity);
            // The receiver is registered before this call, so early status events are not missed.
            ir.uploadAllData(this, uploadId);

        } catch (Exception e) {
            Log.e("StatusUpdater", "Upload failed", e);
            pDialog.dismiss();
            onActionCompleteListener.onComplete(null);
        }
    }

    @Override
    public void onProgress(Context context, final UploadInfo uploadInfo) {
        // The percentage runs 0 to 100, matching the dialog's setMax(100).
        final int a = uploadInfo.getProgressPercent();
        managedActivity.runOnUiThread(() -> pDialog.setProgress(a));
    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        uploadReceiver.unregister(managedActivity);
        pDialog.dismiss();
        uploadReader.onErrorListener.onError("Could not upload. Please try again");
    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        uploadReceiver.unregister(managedActivity);
        pDialog.dismiss();
        // Passes the server body to the completion listener set in doFileUpload, which dismisses
        // the dialog and reports "".
        uploadReader.onInternetCompleteListener.OnInternetComplete(serverResponse.getBodyAsString());
    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {
        // Cancellation only unregisters the receiver; neither reader listener is called.
        uploadReceiver.unregister(managedActivity);
    }

    /**
     * Same as setUp(false).
     */
    public void setUp(){
        setUp(false);
    }


    public void setUp(final boolean isFavLink){

        // Loads the groups, then lists them as channels. Picking one calls setUp(Group), and the
        // empty-list action opens the school's channel viewer. Load errors are ignored.
        new ActionUtil(managedActivity).loadGroups(
                value -> new ActionUtil(managedActivity).showObjectListDialog(
                        managedActivity.getMyAccountSingleton().getGroups(managedActivity),
                        "Select Channel",
                        object -> {
                            setUp((Group) object);
                        },
                        "getName", "getChannelNumber", "getImage", false, true, "No channels found",
                        "Tap to join channels", object -> {
                    managedActivity.getCurrentSchoolSingleton().viewChannels(managedActivity);
                }, true),
                error -> {},
                true, true, false,false, true, false);
    }

    public void setUp(Group group){
        Log.d("safasgfsdasdf", group.getId()+">>><"+group.getName()+">>><");
        // Admins choose a section; everyone else posts straight to the discussion tab as
        // "GALLERY".
        if(group.isAdmin(managedActivity.getMyAccountSingleton().getId())) {


            new ActionUtil(managedActivity).showObjectListDialog(
                    group.getGroupTabsAndDiscussion(),
                    "Select Section",
                    object -> {
                        GroupTab groupTab = (GroupTab) object;

                        // Ids are compared ignoring case. The discussion tab always gets a
                        // "GALLERY" post.
                        if(groupTab.getId().equalsIgnoreCase(group.getDiscussionTab().getId())) {

                            groupTab.addPost(managedActivity, group,"GALLERY");
                        }else{
                            // In academic groups, other tabs ask for the post type through the
                            // sheet; in non-academic groups, other tabs post a "NOTE".
                            if(group.isAcademic()){
                                showAttachmentDialog(selectedCategory -> {
                                    String strAttachment = (String) selectedCategory;
                                    groupTab.addPost(managedActivity, group, strAttachment);
                                });
                            }else {
                                    groupTab.addPost(managedActivity, group, "NOTE");
                            }
                        }
                    },
                    "getName", "getSubtitle","", false, false);

        }else {
            group.getDiscussionTab().addPost(managedActivity, group,"GALLERY");
        }
    }

    /**
     * Each button passes its type string to the listener: "VIDEO", "AUDIO", "NOTE" or
     * "ASSIGNMENT".
     */
    void showAttachmentDialog(OnActionCompleteListener listener) {
        ArrayList<DynamicMenuButton> list = new ArrayList<>();
        list.add(new DynamicMenuButton("Video Recording", R.drawable.mviewer_videoplay, () -> {listener.onComplete("VIDEO");}));
        list.add(new DynamicMenuButton("Voice Recording", R.mipmap.audio, () -> {listener.onComplete("AUDIO");}));
        list.add(new DynamicMenuButton("Lesson Note", R.drawable.mviewer_videoplay, () -> {listener.onComplete("NOTE");}));
        list.add(new DynamicMenuButton("MCQ Assignment", R.mipmap.file, () -> {listener.onComplete("ASSIGNMENT");}));

        managedActivity.showBottomSheet("Select Post Type", list, R.drawable.ic_action_new_attachment_dark);

    }

        /**
         * Opens the composer for a new broadcast gallery post, with id, tab name and tab id "0"
         * and empty group data. The result comes back under Post.REFRESH_INTENT_CODE.
         */
        public void setUpBroadcast(){
               Intent intent = new Intent(managedActivity, NewStatusUpdateActivity.class);
                intent.putExtra("id", "0");
                intent.putExtra("groupdata", "");
                intent.putExtra("data", "");
                intent.putExtra("tabname", "0");
                intent.putExtra("tabid", "0");
                intent.putExtra("isnew", true);
                intent.putExtra("broadcast", true);
                intent.putExtra("type", "GALLERY");
                managedActivity.startActivityForResult(intent, Post.REFRESH_INTENT_CODE);
    }

}
