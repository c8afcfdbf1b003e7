/*
 * Binds one Comment into a row view and carries out the actions a user can start from that row.
 * setUp resets every view it touches, then fills in the sender, text, counts and attachment, and
 * wires the like, reply, follow, advert and menu handlers. The menu can lead to delete or to
 * postComment, which send requests through InternetReader to endpoints chosen by
 * isObjectNotification. Both methods report back through the listener fields, and every listener
 * call is null-checked, so a listener not yet set through its setter is skipped. Attachment
 * downloads run through AttachmentDownloadTask, which calls back into openFile and then playAudio
 * or FileOpen.
 */
package com.norvivia.app.aquamou.Timeline;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.jean.jcplayer.JcPlayerView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.AdvertProcessor;
import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Timeline.Objects.JCViewHolder;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.FileOpen;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.squareup.picasso.Callback;
import com.yydcdut.rxmarkdown.RxMDTextView;

import info.abdolahi.CircularMusicProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentViewGenerator {
    /**
     * Used for every view lookup helper, toast, dialog, account lookup and UI-thread post, so it
     * must be a live activity while rows are bound.
     */
    ManagedActivity context;
    JCViewHolder viewHolder;
    /**
     * Shared list that delete removes the deleted comment from, so the owner that displays it sees
     * the removal after onRefreshListener fires.
     */
    ArrayList<Comment> commentArrayList;
    /**
     * The post the comments belong to. Its id is sent with delete and edit requests, its group
     * supplies the reply target and name override, and it is passed to audio playback.
     */
    Post currentNotification;
    /**
     * When true, likes use an "object_comment_" id and delete/edit use the object-comment
     * endpoints.
     */
    boolean isObjectNotification;
    boolean shouldHaveNestedComments;
    OnActionCompleteListener onRepostListener;
    OnActionCompleteListener onDeleteListener;
    OnActionCompleteListener onRefreshListener;
    JcPlayerView jcPlayerView;
    /**
     * Passed through to viewReplies. Defaults to "" until setEvent is called.
     */
    private String event = "";

    /**
     * Builds the CommentViewGenerator
     * to generate the comment view
     *
     * @param context                  the activity context
     * @param isObjectNotification     determine whether the comment is for an object
     * @param shouldHaveNestedComments determines whether the replies section is shown
     * @param currentNotification      the comment source
     * @param viewHolder               JCViewHolder
     * @param commentArrayList         the list of comments
     * @param jcPlayerView             music player view
     */
    public CommentViewGenerator(ManagedActivity context, boolean isObjectNotification, boolean shouldHaveNestedComments, Post currentNotification, JCViewHolder viewHolder, ArrayList<Comment> commentArrayList, JcPlayerView jcPlayerView) {
        this.context = context;
        this.isObjectNotification = isObjectNotification;
        this.shouldHaveNestedComments = shouldHaveNestedComments;
        this.currentNotification = currentNotification;
        this.viewHolder = viewHolder;
        this.commentArrayList = commentArrayList;
        this.jcPlayerView = jcPlayerView;
    }


    /**
     * populates the comment item view
     *
     * @param dComment   the comment source to populate
     * @param itemView   the layout to occupy the source view.
     * @param position   the comment position
     */
    public void setUp(final Comment dComment, final View itemView, final int position) {
        // Any exception while binding is shown as a toast and stops binding, so the row can be
        // left partly filled.
        try {
            final TextView senderName = itemView.findViewById(R.id.senderName);
            final TextView senderTime = itemView.findViewById(R.id.sender_time);
            RxMDTextView postText = itemView.findViewById(R.id.comment);
            ImageView userStatusImage = itemView.findViewById(R.id.user_status);
            // Visibilities are set explicitly on every call, so a view bound again for another
            // comment does not keep the previous comment's state.
            userStatusImage.setVisibility(View.GONE);
            // Adverts hide the comment side area and show the call-to-action button instead.
            itemView.findViewById(R.id.comment_side).setVisibility(dComment.isAdvert() ? View.GONE : View.VISIBLE);
            final View advertButton = itemView.findViewById(R.id.advertBtn);
            advertButton.setVisibility(dComment.isAdvert() ? View.VISIBLE : View.GONE);
            TextView splitter = itemView.findViewById(R.id.action);
            // The click starts fetching the post and runs the AdvertProcessor at the same time;
            // the processor does not wait for the fetch.
            advertButton.setOnClickListener(view -> {
                new ActionUtil(context).fetchNotification(dComment.getPostId(), o -> {
                    Post notification1 = (Post) o;
                    new ActionUtil(context).showFullPost(notification1);
                }, true);

                new AdvertProcessor(context, dComment.getAdvertAction(), advertButton, dComment.getAdvertCallToAction(), dComment.getPostId(), false).process();
            });
            postText.setOnLinkClickedListener((viewId, link) -> context.onTagClicked(viewId, link));

            postText.setVisibility(View.VISIBLE);
            postText.setDisableClicks(false);

            final TextView posting = itemView.findViewById(R.id.posting);
            LinearLayout like = itemView.findViewById(R.id.likelayout);
            LinearLayout reply = itemView.findViewById(R.id.commentlayout);

            TextView likes = itemView.findViewById(R.id.likes);
            TextView comments = itemView.findViewById(R.id.comments);
            comments.setText(Post.formatText(dComment.getSubCommentCount(), "Comment"));
            // The two trailing spaces separate the like count from whatever follows it in the
            // layout.
            String likeCount = Post.formatText(dComment.getLikes(), "Like") + "  ";
            likes.setText(likeCount);

            final LikeButton likeButton = itemView.findViewById(R.id.star_button);
            likeButton.setLiked(dComment.isLiked());
            TextView likeLabel = itemView.findViewById(R.id.textView8);
            likeLabel.setTextColor(dComment.isLiked() ? ContextCompat.getColor(context, R.color.blue) : ContextCompat.getColor(context, R.color.grey_600));

            // Object comments use a composed id, so comment id 42 gives "object_comment_42", while
            // other comments use their blog id. The same id goes to likes and to viewReplies.
            String uniqueId = isObjectNotification ? "object_comment_" + dComment.getId() : dComment.getBlogId();
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // postLike shows the stored count plus one and sends the request; the stored
                    // count follows, so a later unlike starts from it.
                    dComment.setIsLiked(true);
                    ActionUtil util = new ActionUtil(context);
                    util.postLike(uniqueId, true, itemView, dComment.getLikes());
                    dComment.setLikes(dComment.getLikes() + 1);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    // postLike receives the count before the decrement. With 5 stored likes it
                    // gets 5 while the stored count becomes 4, mirroring the liked branch.
                    dComment.setIsLiked(false);
                    ActionUtil util = new ActionUtil(context);
                    util.postLike(uniqueId, false, itemView, dComment.getLikes());
                    dComment.setLikes(dComment.getLikes() - 1);
                }
            });
            // Hides both the social box and the replies area when nested comments are not wanted.
            itemView.findViewById(R.id.socialbox).setVisibility(shouldHaveNestedComments ? View.VISIBLE : View.GONE);
            itemView.findViewById(R.id.replies).setVisibility(shouldHaveNestedComments ? View.VISIBLE : View.GONE);

            // Forwards the tap to the LikeButton, so the like row and the star share the listener
            // above.
            like.setOnClickListener(view -> likeButton.performClick());

            reply.setOnClickListener(view -> new ActionUtil(context).viewReplies(dComment, uniqueId, true, getEvent(), currentNotification.getGroup().getId()));
            // A tap anywhere on the comment body opens the replies the same way as the reply row
            // does.
            itemView.findViewById(R.id.commentLayout).setOnClickListener(view -> reply.performClick());

            setUpPopMenu(itemView, dComment, context);

            final LinearLayout followMaterialLayout = itemView.findViewById(R.id.follow);
            followMaterialLayout.setVisibility(View.GONE);
            final LikeButton followButton = itemView.findViewById(R.id.follow_button);
            // The button starts liked. A tap on the follow layout first sets it unliked and then
            // clicks it, so the animation-end listener follows the user, plays a sound and hides
            // the layout.
            followButton.setLiked(true);
            followButton.setOnAnimationEndListener(likeButton1 -> {
                context.followUser(dComment.getUser(), true, o -> {
                });
                context.playsound(R.raw.reactions_like_up);
                followMaterialLayout.setVisibility(View.GONE);
            });
            followMaterialLayout.setOnClickListener(view -> {
                followButton.setLiked(false);
                followButton.performClick();
            });


            ImageView senderImage = itemView.findViewById(R.id.senderImage);
            senderImage.setOnClickListener(view -> viewProfileImage(dComment));

            // The displayed name is chosen in order: the user's full name, then the group name for
            // a group post with isPostInGroupName, then "Anonymous" for anonymous group comments,
            // which overrides both.
            String text = dComment.getUser().getFullName().trim();
            senderName.setText(text);
            senderName.setOnClickListener(view -> dComment.getUser().viewProfile(context));
            senderTime.setText(Global.formatDate(dComment.getTime()));
            // For adverts the formatted time is replaced by "Sponsored".
            if (dComment.isAdvert()) {
                senderTime.setVisibility(View.VISIBLE);
                senderTime.setText("Sponsored");

            }

            if (currentNotification.isFromGroup()) {
                if (dComment.isPostInGroupName())
                    senderName.setText(currentNotification.getGroup().getName());
                if (dComment.isAnonymous()) {
                    senderName.setText("Anonymous");
                }
            }

            String adddress = "";
            if (!TextUtils.isEmpty(adddress)) {
                senderTime.setText(ManagedActivity.fromHtml(adddress));
            }

            // Renders the decoded comment as markdown; its links go to context.onTagClicked
            // through the listener set above.
            postText.loadText(context, dComment.getBase64DecodedComment());
            ManagedActivity.global.loadWebImageWithPlaceholder(senderImage, dComment.getImageUrl(), context, R.drawable.user, false);

            // The featured image, file layout, top line and spinners are all hidden and cleared
            // before the attachment branch decides what to show.
            ImageView featuredImage = itemView.findViewById(R.id.featuredImage);
            featuredImage.setVisibility(View.GONE);
            featuredImage.setImageURI(null);
            final ProgressBar featuredImageProgress = itemView.findViewById(R.id.progressBar11);
            featuredImageProgress.setVisibility(View.GONE);

            itemView.findViewById(R.id.progressBar7).setVisibility(View.GONE);

            final LinearLayout attachmentLayout = itemView.findViewById(R.id.attachlayout);
            attachmentLayout.setVisibility(View.GONE);
            itemView.findViewById(R.id.topline).setVisibility(View.GONE);
            LinearLayout layoutAdder = itemView.findViewById(R.id.layout_adder);
            layoutAdder.removeAllViews();

            // Types exactly "IMAGE" or "VIDEO" use the large featured image; every other type uses
            // the file row with an icon, name or seek bar.
            if (dComment.getAttachment().isNotEmpty()) {
                final Attachment attachment = dComment.getAttachment();
                if (attachment.getType().equals("IMAGE") || attachment.getType().equals("VIDEO")) {
                    featuredImage.setVisibility(View.VISIBLE);
                    featuredImageProgress.setVisibility(View.VISIBLE);
                    featuredImage.setImageResource(R.drawable.one_direction_blur);

                    itemView.findViewById(R.id.playBtn).setVisibility(attachment.isVideo() ? View.VISIBLE : View.GONE);
                    // A comment still posting has no server copy yet, so its image is read from
                    // the local file path.
                    if (dComment.isPosting()) {
                        featuredImage.setImageURI(Uri.fromFile(new File(attachment.getFilePath())));
                    } else {
                        itemView.findViewById(R.id.progressBar7).setVisibility(View.VISIBLE);
                        // Videos show their snapshot URL rather than the video. Success and error
                        // both hide the two spinners, so a failed load still clears the loading
                        // state.
                        ManagedActivity.global.loadWebImage(featuredImage, attachment.isVideo() ? attachment.getVideoSnapshotFullUrl() : dComment.getAttachment().getImageUrl(), context, new Callback() {
                            @Override
                            public void onSuccess() {
                                featuredImageProgress.setVisibility(View.GONE);
                                itemView.findViewById(R.id.progressBar7).setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                featuredImageProgress.setVisibility(View.GONE);
                                itemView.findViewById(R.id.progressBar7).setVisibility(View.GONE);
                            }
                        }, R.drawable.one_direction_blur);
                    }


                } else {
                    featuredImage.setVisibility(View.GONE);
                    attachmentLayout.setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.topline).setVisibility(View.VISIBLE);

                    ImageView extensionImageView = itemView.findViewById(R.id.imageView37);
                    extensionImageView.setImageResource(attachment.getDarkIcon());
                    final TextView description = itemView.findViewById(R.id.textView61);
                    description.setText(ManagedActivity.fromHtml(dComment.getBase64DecodedComment()));
                    TextView fileName = itemView.findViewById(R.id.filename);
                    SeekBar seekBar = itemView.findViewById(R.id.progressBar12);
                    final ImageView playImage = itemView.findViewById(R.id.play_download);
                    playImage.setImageResource(R.drawable.inline_gif_download);

                    // The file name label reuses the comment text already rendered into postText.
                    fileName.setText(postText.getText());

                    // Already-downloaded files show the play icon instead of the download icon.
                    if (attachment.isDownloaded()) {
                        playImage.setImageResource(R.drawable.inline_audio_play_normal);
                    }

                    // Audio shows a seek bar in place of the file name; playAudio later drives
                    // that same seek bar.
                    if (attachment.isAudio()) {
                        fileName.setVisibility(View.GONE);
                        seekBar.setVisibility(View.VISIBLE);
                    } else {
                        fileName.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.GONE);
                    }

                    // Tap handling: a posting comment opens its local file, a video streams, an
                    // undownloaded file starts a download, and a downloaded one is opened through
                    // openFile.
                    attachmentLayout.setOnClickListener(view -> {
                        if (dComment.isPosting()) {
                            try {
                                FileOpen.openFile(context, new File(attachment.getFilePath()));
                            } catch (Exception e) {
                                context.toast(e.toString());
                            }
                        } else {
                            if (attachment.getType().equalsIgnoreCase("VIDEO")) {
                                playVideo(dComment, attachment);
                                return;
                            }
                            if (!attachment.isDownloaded()) {
                                // The circular ring takes the play icon's place until
                                // AttachmentDownloadTask's callbacks hide it and show the icon
                                // again.
                                final CircularMusicProgressBar imageProgress = itemView.findViewById(R.id.album_art);
                                imageProgress.startIndeterminate();
                                imageProgress.setVisibility(View.VISIBLE);
                                playImage.setVisibility(View.GONE);
                                // Passing this generator lets the task call openFile with the same
                                // row when the download succeeds.
                                new AttachmentDownloadTask(this, attachment, imageProgress, playImage, itemView, position).execute();
                            } else {
                                this.openFile(itemView, attachment);
                            }
                        }

                    });
                }
                // This listener is set for every non-empty attachment: videos stream and anything
                // else opens the attachment image full screen.
                featuredImage.setOnClickListener(view -> {
                    if (attachment.isVideo()) {
                        playVideo(dComment, attachment);
                        return;
                    }
                    viewProfileImage(dComment.getAttachment().getImageUrl());
                });
            }


            // For a posting comment the status line reads "Posting..." or, once hasFailed is set,
            // "Network error. Tap to retry". Only the failed state reacts to taps, by calling
            // onRepostListener.
            if (!dComment.isPosting()) {
                itemView.findViewById(R.id.progressBar7).setVisibility(View.GONE);
                posting.setVisibility(View.GONE);
            } else {
                posting.setVisibility(View.VISIBLE);
                if (dComment.isHasFailed()) {
                    posting.setText("Network error. Tap to retry");
                } else {
                    posting.setText("Posting...");
                }
                posting.setOnClickListener(v12 -> {
                    if (dComment.isHasFailed()) {
                        if (onRepostListener != null)
                            onRepostListener.onComplete("");
                    }
                });
            }
        } catch (Exception e) {
            context.toast(e.toString());
        }

    }

    /**
     * Streams from the server URL, passing the attachment type, the commenter, an empty string and
     * the commenter's image URL.
     */
    private void playVideo(Comment notification, Attachment attachment) {
        new ActionUtil(context).streamVideo(attachment.getVideoAttachmentServerUrl(), attachment.getType(), notification.getUser(), "", notification.getUser().getImageUrl(), false);
    }

    public void setRepostListener(OnActionCompleteListener onRepostListener) {
        this.onRepostListener = onRepostListener;
    }

    public void setDeleteListener(OnActionCompleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Does nothing when the comment has no image; the String overload below opens any URL it is
     * given without checking.
     */
    private void viewProfileImage(Comment dComment) {
        if (dComment.hasNoImage()) {
            return;
        }
        DialogImageViewer dialog = new DialogImageViewer(context, dComment.getImageUrl());
        dialog.show();
    }

    private void viewProfileImage(String photo) {
        DialogImageViewer dialog = new DialogImageViewer(context, photo);
        dialog.show();
    }


    /**
     * Deletes a comment from the server
     *
     * @param dComment the comment source to delete
     */
    final void delete(final Comment dComment) {

        // The completion handler ignores the response text, so any completed request counts as a
        // deletion. The removal error is swallowed, onDeleteListener runs on the callback's
        // thread, and onRefreshListener is posted to the UI thread.
        InternetReader reader = new InternetReader(context);
        reader.setOnInternetCompleteListener(s -> {
            try {
                commentArrayList.remove(dComment);
            } catch (Exception ignored) {
            }
            if (onDeleteListener != null)
                onDeleteListener.onComplete("");
            context.runOnUiThread(() -> {
                try {
                    if (onRefreshListener != null)
                        onRefreshListener.onComplete("");
                } catch (Exception ignored) {
                }
            });
        });
        Map<String, String> map = new HashMap<>();
        map.put("myid", context.getMyAccountSingleton().getId());
        map.put("commentid", dComment.getId());
        map.put("postid", currentNotification.getId());
        reader.setParams(map);
        // Set first as the default; the object-comment URL below replaces it when
        // isObjectNotification is true.
        reader.setUrl("functions.php?deletecomment=true");
        if (isObjectNotification)
            reader.setUrl("functions.php?deleteobjectcomment=true");
        reader.setShowProgress(true);
        reader.setProgressMessage("Deleting comment");
        // On a connection failure only a toast is shown; the list and the listeners are left
        // unchanged.
        reader.setOnErrorListener(s -> context.toast("Could not connect."));
        reader.start();

    }

    /**
     * Opens the comment file attachment if any
     *
     * @param itemView   the comment layout that occupy the comment source
     * @param attachment the attachment to open
     */
    void openFile(View itemView, Attachment attachment) {

        // Audio plays inline in the row. Other files are handed to FileOpen, and any exception
        // from opening is silently dropped.
        if (attachment.isAudio()) {
            playAudio(itemView, attachment);
        } else {
            try {
                FileOpen.openFile(context, attachment.getDownloadPath());
            } catch (Exception e) {
            }
        }


    }


    /**
     * plays the comment audio attachment
     *
     * @param itemView   the comment layout that occupy the comment source
     * @param attachment the attachment to open
     */
    void playAudio(View itemView, Attachment attachment) {
        // The row's seek bar is handed to the activity so playback progress is drawn in this
        // comment's row.
        SeekBar seekBar = itemView.findViewById(R.id.progressBar12);
        context.playAudioFromActivity(currentNotification, attachment.getDownloadPath().getPath(), seekBar);
    }


    /**
     * setUps a popup menu on the source comment item view
     * may allow for deletion of a comment
     *
     * @param itemView   the comment layout that occupy the comment source
     * @param dComment the comment source
     * @param context    the activity context
     */
    void setUpPopMenu(View itemView, Comment dComment, ManagedActivity context) {
        ImageView menuImage = itemView.findViewById(R.id.imageView3);
        // The option list is rebuilt on every tap, so it reflects the comment and the account role
        // at that moment.
        menuImage.setOnClickListener(view -> {
            ArrayList<DynamicMenuButton> buttonArrayList = new ArrayList<>();
            if (dComment.getAttachment().isNotEmpty()) {
                // The saved name is attachment name, "_", comment id, "." and the URL's extension.
                // For example, name "report", id "17" and a URL ending in ".pdf" give
                // "report_17.pdf".
                buttonArrayList.add(new DynamicMenuButton("Download Attachment", () -> new ActionUtil(this.context).downloadFile(dComment.getAttachment().getAttachmentFullUrl(), "Downloading " + dComment.getAttachment().getType(), dComment.getContent(), dComment.getAttachment().getName() + "_" + dComment.getId() + "." + MimeTypeMap.getFileExtensionFromUrl(dComment.getAttachment().getUrl()), o -> {
                })));
            }
            buttonArrayList.add(new DynamicMenuButton("Copy Comment", () -> {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the decoded comment text, labelled with the app name.
                ClipData clip = ClipData.newPlainText(ManagedActivity.global.getAppName(), dComment.getBase64DecodedComment());
                clipboard.setPrimaryClip(clip);
                context.toast("Text copied to clipboard");
            }));

            // Editing is offered to the comment's owner or an editor; deletion below also allows
            // admins.
            if (dComment.isMine(this.context) || context.getMyAccountSingleton().getAppRole().isEditor()) {
                buttonArrayList.add(new DynamicMenuButton("Edit Comment", () -> this.context.getLargeFormattedText(dComment.getBase64DecodedComment(), "Type Comment", new StringSelectionListener() {
                    @Override
                    public void onSelection(String s) {
                        // Setting posting and refreshing first makes the row show "Posting..."
                        // while postComment sends the new text.
                        dComment.setRawComment(s);
                        dComment.setPosting(true);
                        if (onRefreshListener != null)
                            onRefreshListener.onComplete("");
                        postComment(dComment);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "Edit Comment")));
            }

            if (dComment.isMine(this.context) || context.getMyAccountSingleton().getAppRole().isAdmin() || context.getMyAccountSingleton().getAppRole().isEditor()) {
                // Deletion asks for confirmation; only OK calls delete.
                buttonArrayList.add(new DynamicMenuButton("Delete Comment", () -> context.showAlert("Click OK to delete comment", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        CommentViewGenerator.this.delete(dComment);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "OK", "Cancel")));
            }
            context.showBottomSheet("Options", buttonArrayList, null);
        });
    }

    /**
     * Sends the edited comment text with its comment, post and account ids. A reply of "OK" (any
     * case) clears the posting flag, refreshes and shows a toast. Any other reply is shown as an
     * alert and leaves the comment posting.
     */
    public void postComment(Comment commentData){
        InternetReader reader = new InternetReader(context);

        reader.setOnInternetCompleteListener(s -> {
            if (s.equalsIgnoreCase("OK")) {
                commentData.setPosting(false);
                if (onRefreshListener != null) {
                    onRefreshListener.onComplete("");
                }
                context.toast("Comment has been edited");
            } else {
                context.showalert(s);
            }

        });
        reader.setOnErrorListener(s1 -> {
            // The posting flag stays true and hasFailed becomes true, so after the refresh setUp
            // shows "Network error. Tap to retry" for this comment.
            commentData.setHasFailed(true);
            try {
                if (onRefreshListener != null) {
                    onRefreshListener.onComplete("");

                }
            } catch (Exception ignored) {
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("commentid", commentData.getId());
        map.put("postid", currentNotification.getId());
        map.put("myid", context.getMyAccountSingleton().getId());
        map.put("content", commentData.getBase64DecodedComment());
        reader.setParams(map);
        // The object-comment URL replaces this default when isObjectNotification is true.
        reader.setUrl("functions.php?editcomment=true");
        if (isObjectNotification)
            reader.setUrl("functions.php?editobjectcomment=true");
        // No progress dialog is shown; the row's "Posting..." text shows the state instead.
        reader.setShowProgress(false);
        reader.start();

    }

    /**
     * Called after delete, edits and failed edits so the owner can redraw the comment list.
     */
    public void setOnRefreshListener(OnActionCompleteListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
