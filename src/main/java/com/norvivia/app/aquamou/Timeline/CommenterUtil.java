/*
 * Sends a comment on a post and keeps the post's in-memory comment list in step with the upload.
 * postCommentOnline stores the text and listener and, for group posts, can offer a "Post as..."
 * sheet. The chosen postComment overload waits for login and a profile-picture step, then
 * insertComment adds a pending entry and refreshes the list. postComment(User, Comment, ...)
 * compresses an image attachment if present and hands the comment to uploadContent, which sends
 * one multipart request. Success swaps in the server's copy and posts a sticky PostRefreshEvent;
 * an error leaves the entry flagged as failed.
 */
package com.norvivia.app.aquamou.Timeline;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Timeline.Objects.Events.PostRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Posts a comment optimistically: the comment is built locally, appended to the current post's
 * comment list with its posting flag set, and then uploaded. The server's reply replaces that
 * pending comment in the list. One instance keeps the text and listener from its latest postCommentOnline
 * call.
 */
public class CommenterUtil {


    /**
     * Supplies the signed-in account, the UI thread, dialogs and the intent extras that every step
     * below reads.
     */
    private ManagedActivity managedActivity;
    /**
     * Its comment array is changed in place; its id, or the "commentid" intent extra when that id
     * is null, is sent as postid.
     */
    private Post currentNotification;

    /**
     * When true, the upload goes to the objectcomment endpoint with commentId as objectid, and the
     * push topic becomes "object_" plus commentId instead of "post_" plus the post id.
     */
    private boolean isObjectNotification ;
    private String commentId ;
    /**
     * These four values go with every upload as posttotimeline, posttitle, postcontent and
     * posttype.
     */
    private boolean postToLine=false;
    private String  postTitle = "";

     private String postContent = "";
     private String postType = "";
     /**
      * Sent only for object comments, and only when ownerId is not null.
      */
     private String ownerId = "";
     private String event = "";


    /**
     * Plain post comment: no object target, timeline flag false and every string empty.
     */
    public CommenterUtil(ManagedActivity managedActivity, Post currentNotification) {
        this(managedActivity,currentNotification,false,"",false,"","","","","");
    }

    public CommenterUtil(ManagedActivity managedActivity, Post currentNotification, boolean isObjectNotification, String commentId, boolean postToLine, String postTitle, String postContent, String postType, String ownerId, String event) {
        this.managedActivity = managedActivity;
        this.currentNotification = currentNotification;
        this.isObjectNotification = isObjectNotification;
        this.commentId = commentId;
        this.postToLine = postToLine;
        this.postTitle = postTitle;
        this.postContent = postContent;
        this.postType = postType;
        this.ownerId = ownerId;
        this.event = event;
    }

    /**
     * Shared by all the callbacks below, and overwritten by postCommentOnline and the public
     * postComment, so later calls change which listener hears about an upload already in flight.
     */
    private CommentAdderListener commentAdderListener;
    /**
     * Read when the login callback runs in postComment, so it holds the text given to the latest
     * postCommentOnline call.
     */
    private String commentText;
    /**
     * Text and listener are stored before the canPostComments check, so they change even when the
     * method returns at once. Example: a group post that allows anonymous comments, where the user
     * is not an admin, gives two buttons: "Post as Anonymous" and the user's full name.
     */
    public void postCommentOnline(String comment, CommentAdderListener commentAdderListener){

        this.commentAdderListener = commentAdderListener;
        this.commentText=comment;
        if(!managedActivity.canPostComments()){
            return;
        }
        Log.d("ggggg",currentNotification.isFromGroup()+" "+currentNotification.getGroup().isAdmin(managedActivity.getMyAccountSingleton().getId()));
        ArrayList<DynamicMenuButton> menuButtons =new ArrayList<DynamicMenuButton>();
        if(currentNotification.isFromGroup()){
           if(currentNotification.getGroup().isAllowAnonymousComments()){
                menuButtons.add(new DynamicMenuButton("Post as Anonymous",()->{
                    postComment(false,true,commentAdderListener);
                }));
           }
           if(currentNotification.getGroup().isAdmin(managedActivity.getMyAccountSingleton().getId())){
               menuButtons.add(new DynamicMenuButton(currentNotification.getGroup().getName(),()->{
                   postComment(true,commentAdderListener);
               }));
           }
           // The user's own name is added only when another option exists, so a shown sheet always
           // holds at least two choices.
           if(menuButtons.size()>0){
               menuButtons.add(new DynamicMenuButton(managedActivity.getMyAccountSingleton().getFullName(),()->{
                   postComment(false,commentAdderListener);
               }));
               managedActivity.showBottomSheet("Post as...", menuButtons, R.drawable.def_logo);
               return;
           }
        }


        // A non-empty list has already returned above, so this reaches postComment(false, ...)
        // with the signed-in account.
        if(menuButtons.size()>0){
            managedActivity.showBottomSheet("Post as...", menuButtons, R.drawable.def_logo);
        }else {
            postComment(false,commentAdderListener);
        }


    }

    /**
     * Posts as the signed-in account and not anonymously.
     */
    private void postComment(boolean inGroup, CommentAdderListener commentAdderListener) {
        postComment(managedActivity.getMyAccountSingleton(),inGroup,commentAdderListener);
    }


    private void postComment(User userTopostAs, boolean inGroup, CommentAdderListener commentAdderListener) {
        postComment(userTopostAs,inGroup,false,commentAdderListener);
}
  /**
   * The anonymous path still posts as the signed-in account; the is_anon flag on the comment marks
   * it.
   */
  private void postComment(boolean postInGroup, boolean isAnon, CommentAdderListener commentAdderListener) {
     postComment(managedActivity.getMyAccountSingleton(),postInGroup,isAnon,commentAdderListener);
}


  /**
   * Runs only after login or account creation. Empty text stops here without any listener
   * callback. Otherwise ActionUtil's profile-picture step runs first and the comment is inserted
   * in its callback.
   */
  private void postComment(User userTopostAs, boolean postInGroup, boolean isAnon, CommentAdderListener commentAdderListener) {
        managedActivity.ProcessAfterLoginOrCreateAccount(p->{
        try{
            if(commentText.length()<1){
                return;
            }

            new ActionUtil(managedActivity)
                    .addUserProfilePictureFirst(attached ->{
                                insertComment(userTopostAs,commentText,postInGroup,isAnon, commentAdderListener);
                            }

                    );
        }catch (Exception e){
            // On any exception the list is reloaded and the failure is reported to the listener.
            reloadList();
            onCommentFailed();
        }

        });
    }



    /**
     * Always yields the text of an empty JSON array, "[]", which is sent as the tags parameter.
     */
    private String getCommentTags(){
        JSONArray jsarr = new JSONArray();
        return  jsarr.toString();
    }


    private void addCommentToList(){
    }

    /**
     * Builds the pending comment as the signed-in account with the current date and profile image.
     * The text is Base64-encoded from its bytes in the platform default charset, which matches the
     * base64=true parameter. Posting stays true until the action-complete listener clears it.
     */
    private Comment createComment(String comment) {
        Comment newComment = new Comment();
        newComment.setTags(getCommentTags());
        newComment.setUser(managedActivity.getMyAccountSingleton());
        newComment.setTime(Global.getDate());
        newComment.setImage(managedActivity.getMyAccountSingleton().getImageUrl());
        newComment.setComment(MyBase64.encode(comment.getBytes()));
        newComment.setPosting(true);
        newComment.setFollowing(true);
        newComment.setOnActionCompleteListener((ObjectId)->{
            //Comment Posted
            newComment.setPosting(false);
        });
        return newComment;
    }

    /**
     * Used by the attachment flow: posts as the signed-in account with no group-name or anonymous
     * flag.
     */
    void insertComment(Attachment attachment, String comment, CommentAdderListener commentAdderListener){
        Comment newComment = createComment(comment);
        newComment.setAttachment(attachment);
        // The success path replaces this pending comment with the server's copy.
        currentNotification.getCommentArray().add(newComment);
        refreshList();
        postComment(managedActivity.getMyAccountSingleton(),newComment, commentAdderListener);
    }
    private void insertComment(User userToPostAs,String comment,boolean postingInGroup, boolean isAnon, CommentAdderListener commentAdderListener){
        Comment newComment = createComment(comment);
        newComment.setPostInGroupName(postingInGroup);
        newComment.setIsAnonymous(isAnon);
        // The success path swaps out this pending entry with the server's copy.
        currentNotification.getCommentArray().add(newComment);
        refreshList();
        postComment(userToPostAs,newComment, commentAdderListener);
    }


    /**
     * An "IMAGE" attachment, matched case-sensitively here, is compressed on a background task
     * before upload; every other type uploads at once.
     */
    public void postComment(User userToPostAs, Comment commentToPost, CommentAdderListener commentAdderListener){
        this.commentAdderListener=commentAdderListener;
        if(commentToPost.getAttachment().getType().equals("IMAGE")){
            // Compress the image before uploading
            new ImageCompressionAsyncTask() {
            @Override

            protected void onPostExecute(File resultantImage) {
                // Points the attachment at the compressed file, so that file is what gets sent.
                commentToPost.getAttachment().setFilePath(resultantImage.getAbsolutePath());
                uploadContent(userToPostAs,commentToPost);
            }
            }.execute( commentToPost.getAttachment().getFilePath());
        }
        else{
            uploadContent(userToPostAs,commentToPost);
        }

    }


    /**
     * Asks for a caption in a large text dialog; cancelling inserts nothing and calls no listener.
     */
    public void updateActivityFromAttachment(Attachment attachment, CommentAdderListener commentAdderListener){
        managedActivity.getLargeFormattedText("Say something about this attachment", new StringSelectionListener() {
            @Override
            public void onSelection(String comment) {
                insertComment(attachment,comment,commentAdderListener);
            }

            @Override
            public void onCancel() {
            }
        });

    }


    private String getCommentId(){
        return this.commentId;
    }

    private void uploadContent(User userToPostAs,Comment commentToPost){

        InternetReader internetReader = new InternetReader(managedActivity);
        commentToPost.setUser(userToPostAs);
        // Resolved once and used for the postid parameter, the "post_" topic and the refresh
        // event.
        String initialPostId = currentNotification.getId() == null ? managedActivity.getIntent().getStringExtra("commentid") :  currentNotification.getId() ;
        String postId =initialPostId;
        internetReader.setOnInternetCompleteListener(
            result -> {
                Log.d("ssssss",result);
                Log.d("ssssss",isObjectNotification+"subing to object_"+getCommentId());
                // Cleared before the reply is parsed, so an unreadable reply still stops the entry
                // from showing as posting.
                commentToPost.setPosting(false);
                // Topic subscription runs on the UI thread, and its errors are only logged so they
                // cannot block the list update below.
                managedActivity.runOnUiThread(()->{
                    try{
                        if(isObjectNotification){
                            // The object topic is passed through Post.RemoveInvalidFireBaseChars;
                            // the post topic is not.
                            FirebaseMessaging.getInstance().subscribeToTopic(Post.RemoveInvalidFireBaseChars("object_"+getCommentId()));
                        }else{
                            FirebaseMessaging.getInstance().subscribeToTopic("post_" + postId);
                        }
                    }catch (Exception E){
                        Log.d("ssssss","error with firebase "+E.toString());
                    }
                });
                try{
                    managedActivity.playsound(R.raw.post_comment);
                    managedActivity.toast("Comment has been added");
                    // The reply must be a JSON array whose first element is the saved comment.
                    JSONArray jsarray = new JSONArray(result);

                    Comment savedComment = new Comment(jsarray.getJSONObject(0));
                    // Matches by identity (==) so the exact pending object is replaced. If the
                    // list was reloaded and no longer holds it, nothing is replaced, but the
                    // refresh event is still posted.
                    for(int i=0;i<currentNotification.getCommentArray().size();i++){
                        if(currentNotification.getCommentArray().get(i)==commentToPost){
                            currentNotification.getCommentArray().set(i,savedComment);
                            break;
                        }
                    }

                    // Sticky, so a subscriber that registers later still gets the refresh for this
                    // post.
                    EventBus.getDefault().postSticky(new PostRefreshEvent(postId));
                }catch (Exception E){

                    Log.d("ssssss",E.toString());
                    // On a parse failure the raw reply is shown, and the steps after this block
                    // still run, including onCommentAdded.
                    managedActivity.showalert(result);
                }
                // Fires the listener set in createComment on the pending object, which the list
                // may already have replaced.
                commentToPost.getOnActionCompleteListener().onComplete(null);
                refreshList();
                onCommentAdded();
        });
        // A network error leaves the pending entry in the list, flagged as failed, not removed.
        internetReader.setOnErrorListener(
            result -> {
                commentToPost.setHasFailed(true);
                refreshList();
                onCommentFailed();
            }
        );
        Map<String, String> comparams = new HashMap<String, String>();
        // The email always comes from the signed-in account, while myid comes from userToPostAs.
        comparams.put("email",managedActivity.getMyAccountSingleton().getEmail());
        comparams.put("postid",initialPostId);
        comparams.put("myid",userToPostAs.getId());
        comparams.put("base64","true");
        comparams.put("posttotimeline",String.valueOf(postToLine));
        comparams.put("posttitle", postTitle);
        comparams.put("postcontent", postContent);
        comparams.put("posttype", postType);
        comparams.put("getid","true");
        comparams.put("tags", commentToPost.getTags());
        comparams.put("ingroupname",String.valueOf(commentToPost.isPostInGroupName()));
        comparams.put("is_anon",String.valueOf(commentToPost.isAnonymous()));
        comparams.put("getcommentid","true");
        Attachment attachment= commentToPost.getAttachment();
        // A non-empty file path is sent as a file; otherwise the attachment's stream and size are
        // sent as a part named "Image", whatever the type.
        if(attachment.isNotEmpty()){
            File file = null;
            if(attachment.getFilePath().length()>0)
                file = new File(attachment.getFilePath());
            try{
                // Images send their path under "image"; other types send the name, through
                // InternetReader.encode, and the type.
                if(commentToPost.getAttachment().isImage()){
                   comparams.put("image", commentToPost.getAttachment().getFilePath());
                }else{
                    comparams.put("attachment",InternetReader.encode(commentToPost.getAttachment().getName()));
                    comparams.put("attachmenttype",commentToPost.getAttachment().getType() );
                }
                if(file!=null){
                    internetReader.addInputStreamBody(file);
                }else{
                    internetReader.addInputStreamBody("Image", attachment.getFileSize(managedActivity), attachment.getInputStream(managedActivity));
                }
            }catch (Exception e){

                managedActivity.toast("Could not add attachment");
                // Returns before any request is sent; the comment is marked failed.
                commentToPost.setHasFailed(true);
                refreshList();
                onCommentFailed();
                // Returns before any request is sent, so no network callback follows.
                return;
            }
        }
        comparams.put("content",commentToPost.getComment());

        // Only video attachments, matched ignoring case, add a snapshot string.
        if( commentToPost.getAttachment().getType().equalsIgnoreCase("VIDEO") ){

            comparams.put("snapshot",commentToPost.getAttachment().getVideoSnapShotAsString(managedActivity));
        }

        // Default endpoint; object comments replace it just below.
        internetReader.setUrl("functions.php?comment=true");
        if(isObjectNotification){
            internetReader.setUrl("functions.php?objectcomment=true");
            comparams.put("objectid",getCommentId());


            Intent intent = managedActivity.getIntent();
            // The commentid extra is sent only when the intent's isComment flag is true.
            boolean iscomm = intent.getBooleanExtra("isComment",false);

            if (iscomm){
                Log.d("xxxxxx",">>"+intent.getStringExtra("commentid"));
                comparams.put("commentid",intent.getStringExtra("commentid"));
            }


            // With the two-argument constructor ownerId is "", so ownerid and event are sent as
            // empty strings.
            if (this.ownerId!=null){
                comparams.put("ownerid",this.ownerId);
                comparams.put("event",this.event);

            }
        }
        internetReader.setParams(comparams);
        // No progress dialog; the pending entry in the list is the only sign of work.
        internetReader.setShowProgress(false);
        internetReader.setProgressMessage("Adding comment");
        Log.d("xxxxxx","adding comment");
        internetReader.uploadAllData();
    }

    /**
     * This and the next two helpers post to the UI thread and ignore any exception thrown while
     * posting; exceptions inside the posted code are not caught here.
     */
    private void onCommentAdded(){
        try{
            managedActivity.runOnUiThread(()-> {
                commentAdderListener.onCommentAdded();
            });
        }catch (Exception r){

        }


    }
    private void reloadList(){
        try{
            managedActivity.runOnUiThread(()-> {
                commentAdderListener.onReloadList();
            });
        }catch (Exception r){

        }
    }
    private void refreshList(){
        try{
            managedActivity.runOnUiThread(()-> {
                commentAdderListener.onRefreshList();
            });
        }catch (Exception r){

        }
    }
    /**
     * Unlike the helpers above, this calls the listener on the caller's own thread.
     */
    private void onCommentFailed(){
        commentAdderListener.onCommentFailed();

    }


}
