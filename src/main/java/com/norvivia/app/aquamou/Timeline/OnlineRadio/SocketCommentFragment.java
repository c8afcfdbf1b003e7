/*
 * Shows a post's comment thread next to the live socket traffic for that post. setUpView registers
 * with the shared SocketConnection and builds two views: a list stacked from the bottom that is
 * backed by messageArrayList, and a horizontal strip that is backed by attendanceMessageArrayList.
 * It then loads earlier comments over HTTP into the list. Socket callbacks append only messages
 * whose post id matches the open post, then refresh the matching view. Text comments go straight
 * out over the socket. Attachment comments are first uploaded over HTTP, with images compressed
 * beforehand, and the server's reply is then relayed over the socket.
 */
package com.norvivia.app.aquamou.Timeline.OnlineRadio;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jean.jcplayer.JcPlayerView;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.CommentViewGenerator;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Timeline.Objects.JCViewHolder;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.Socket.LiveMessage;
import com.norvivia.app.aquamou.Timeline.Objects.TelegramPanel;
import com.norvivia.app.aquamou.Timeline.Objects.TelegramPanelEventListener;
import com.norvivia.app.aquamou.Timeline.Socket.Message;
import com.norvivia.app.aquamou.Timeline.Socket.OnUIMessageReceivedListener;
import com.norvivia.app.aquamou.Timeline.Socket.SocketConnection;
import com.norvivia.app.aquamou.Timeline.Socket.SocketParamsCreator;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.User;
import com.yydcdut.rxmarkdown.RxMDTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketCommentFragment extends BaseFragment implements TelegramPanelEventListener, OnUIMessageReceivedListener {
    public TelegramPanel mBottomPanel;

    /**
     * Backs the comment list. parseComments replaces its whole contents, and socket callbacks
     * append to it one message at a time.
     */
    public final ArrayList<LiveMessage> messageArrayList = new ArrayList<>();
    /**
     * Holds attendance messages that are not live-ended notices; they are shown in the horizontal
     * recycler.
     */
    final ArrayList<LiveMessage> attendanceMessageArrayList  = new ArrayList<>();
    /**
     * Cast from getActivity in setUpView. It supplies the open post, and both adapters capture it,
     * so it must be set before they are built.
     */
    BaseActivity parentActivity;
    SwipeRefreshLayout mSwipeRefreshLayout2;
    ListView commentListView;
    RecyclerView recyclerView;
    ExtendedDynamicListAdapter dynamicListAdapter;

    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    /**
     * Every CommentViewGenerator receives this same player, so audio comments in all rows play
     * through one view.
     */
    JcPlayerView jcPlayerView;

    @Override
    public void setUpView(View view) {
        mBottomPanel = new TelegramPanel(managedActivity, view.findViewById(R.id.bottompanel), this);
        mBottomPanel.setHint("Add Comment");
        // Must run before setUpListView and setUpRecycler, because their adapters read
        // parentActivity.
        parentActivity = (BaseActivity) getActivity();
        mSwipeRefreshLayout2 = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        commentListView = root.findViewById(R.id.listView2);
        recyclerView = root.findViewById(R.id.recycler);
        jcPlayerView = root.findViewById(R.id.jcplayer);
        SocketConnection.getInstance().registerUIListener(this);
        setUpListView();
        setUpRecycler();
        // Queued with post so it runs once the layout is attached and the spinner is visible for
        // the first load. Pull-to-refresh below reuses the same loader.
        mSwipeRefreshLayout2.post(() -> {
            mSwipeRefreshLayout2.setRefreshing(true);
            getPreviousComments();
        });
        mSwipeRefreshLayout2.setOnRefreshListener(() ->{
            getPreviousComments();
        });
    }

    /** Undoes setUpView's registration, so the shared connection lets go of this fragment with its view. */
    @Override
    public void onDestroyView() {
        SocketConnection.getInstance().removeUIListener(this);
        super.onDestroyView();
    }

    private void setUpRecycler() {
        // Each attendance item binds only its message text; filtering is turned off.
        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(parentActivity, attendanceMessageArrayList) {
            @Override
            public void getView(int position, Object listItem, View view) {
               Message postModel = (Message) listItem;
               TextView textView = view.findViewById(R.id.content);
               textView.setText(postModel.getMessage());

            }

            @Override
            public boolean isFiltered(Object listItem, String filter) {
                return false;
            }

            @Override
            public int getLayout() {
                return R.layout.socket_attendance_item_rec;
            }

        };
        recyclerView.setAdapter(dynamicRecyclerAdapter);
        // The horizontal layout manager makes attendance notices scroll sideways rather than down.
        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
    }
    void refreshRecycler(){
        dynamicRecyclerAdapter.notifyDataSetChanged();
        // Called only right after an add in onAttendanceChanged, so the list has at least one item
        // and the target index is at least 0.
        recyclerView.smoothScrollToPosition(attendanceMessageArrayList.size()-1);
    }
    /**
     * Fetches the post's comments from position 0 with reverse=true. On success it replaces the
     * list, redraws it and stops the spinner. On failure it stops the spinner and shows a toast,
     * leaving the current list as it was.
     */
    private void getPreviousComments() {
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setOnInternetCompleteListener(str -> {
            parseComments(str);
            refreshList();
            mSwipeRefreshLayout2.setRefreshing(false);

        });
        internetReader.setOnErrorListener(error -> {
            mSwipeRefreshLayout2.setRefreshing(false);
            managedActivity.toast("Could not connect");
        });
        Map<String, String> params = new HashMap<>();
        params.put("postid", parentActivity.post.getId());
        params.put("reverse", "true");
        params.put("myid", managedActivity.getMyAccountSingleton().getId());
        internetReader.setParams(params);
        internetReader.setUrl("functions.php?readcomments=true" + "&position=" + 0);
        internetReader.setShowProgress(false);
        internetReader.setProgressMessage("Loading comments");
        internetReader.start();
    }
    public void refreshList() {
        dynamicListAdapter.notifyDataSetChanged();
        // Jumps to the last item, which is the newest one because the list stacks from the bottom.
        commentListView.setSelection(messageArrayList.size()-1);
    }
    /**
     * The list is cleared only after the response parses as a JSON array, so a malformed body
     * leaves the old comments in place. An error on a later element keeps the items parsed before
     * it, because the exception is swallowed.
     */
    void parseComments(String jsonData) {
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            messageArrayList.clear();
            for (int n = 0; n < jsonArray.length(); n++) {
                LiveMessage message = new LiveMessage();
                JSONObject jsonObject = jsonArray.getJSONObject(n);
                Comment comment = new Comment(jsonObject);
                message.setUID(comment.getId());
                message.setGroupid(parentActivity.post.getGroup().getId());
                message.setPostid(parentActivity.post.getId());
                message.setImage(comment.getUser().getImage());
                message.setSender(comment.getUser().getFullName());
                // Marking each item COMMENT and attaching the Comment makes setUpListView choose
                // the full comment layout and renderer for it.
                message.setType(Message.COMMENT);
                // Comment text is stored base64-encoded, as createComment produces it, and is
                // decoded here for display.
                String content = comment.getBase64DecodedComment();
                message.setMessage(content);
                message.setComment(comment);
                messageArrayList.add(message);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public int getLayout() {
        return R.layout.socket_comment_fragment;
    }

    @Override
    public void onEmojiClicked() {

    }

    @Override
    public void onMicClicked() {
        // Recording, like attaching below, starts only after the login or account-creation flow
        // grants access.
        managedActivity.ProcessAfterLoginOrCreateAccount(access -> {
            ActionUtil actionUtil = new ActionUtil(managedActivity);
            actionUtil.openAudioRecorder();
        });
    }

    @Override
    public void onAttachClicked() {
        managedActivity.ProcessAfterLoginOrCreateAccount(access -> {
            ActionUtil actionUtil = new ActionUtil(managedActivity);
            actionUtil.showAttachmentDialog();
        });

    }

    @Override
    public void onSendClicked() {
        // Blank or whitespace-only input is ignored. When the socket is down, the method returns
        // before the editor is cleared, so the typed text stays for a retry.
        if (mBottomPanel.getText().trim().length()>0) {
            if (!SocketConnection.getInstance().isConnected()){
                parentActivity.toast("Could not connect");
                return;
            }

            // The check above trims the text, but the untrimmed editor text is sent. The reply
            // callback is empty, so nothing is added to the list from here.
            SocketConnection.getInstance().sendMessage(new SocketParamsCreator()
                            .add("type", Message.COMMENT)
                            .add("postid", parentActivity.post.getId())
                            .add("groupid", parentActivity.post.getGroup().getId())
                            .add("myid", parentActivity.getMyAccountSingleton().getId())
                            .add("content", mBottomPanel.getEmojiEditText().getText().toString())
                            .getParams(),
                    response -> {

                    });
            // Cleared as soon as the message is handed to the socket, whatever happens to its
            // delivery.
            mBottomPanel.getEmojiEditText().setText("");

        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    public interface OnHashTagClickListener {
        void onClick(AutoLinkMode autoSpan, String bibleRef);
    }

    /**
     * Optional. When it is null, link clicks fall back to parentActivity.onTagClicked.
     */
    OnHashTagClickListener bibleClickedListener;

    public void setOnBibleClickedListener(OnHashTagClickListener bibleClickedListener) {
        this.bibleClickedListener = bibleClickedListener;
    }

    void setUpListView() {
        // Stacking from the bottom keeps the newest messages next to the input panel.
        commentListView.setStackFromBottom(true);
            (dynamicListAdapter = new ExtendedDynamicListAdapter(messageArrayList, parentActivity) {
                @Override
                public int getView(int position, Object listItem) {
                    // Returns a layout id rather than a view. Only non-attendance messages that
                    // carry a Comment get the comment layout. Attendance notices and socket
                    // messages without a Comment use the attendance layout.
                    Message message = (Message) listItem;

                    if (!message.isAttendance()&&message.getComment() != null) {
                        return R.layout.blue_utem_new;
                    } else {
                        return R.layout.socket_attendance_item;
                    }
                }

                @Override
                public View setUpView(View view, Object listItem, int position) {
                    Message message = (Message) listItem;
                    if (message.isComment()&&message.getComment() != null) {
                        // A new generator is built on every bind and does all the rendering for
                        // rows that hold a Comment.
                        CommentViewGenerator commentViewGenerator = new CommentViewGenerator(parentActivity, false, true, parentActivity.post, new JCViewHolder(), null, jcPlayerView);
                        commentViewGenerator.setEvent("timeline");
                        // A refresh request from a row redraws the whole list.
                        commentViewGenerator.setOnRefreshListener(position1 -> dynamicListAdapter.notifyDataSetChanged());
                        commentViewGenerator.setDeleteListener(position1 -> {
                            // Removes this message object from the backing list; the adapter is
                            // not notified here.
                            messageArrayList.remove(message);
                        });
                        commentViewGenerator.setUp(message.getComment(), view, position);
                    } else {
                        // Rows without a Comment render their raw text as markdown with clickable
                        // links.
                        RxMDTextView content = view.findViewById(R.id.content);
                        TextView name = view.findViewById(R.id.name);
                        content.loadText(managedActivity, message.getMessage());

                        content.setOnLinkClickedListener((autoLinkMode, matchedText) -> {
                            Log.d("gggggggggg", "linked clicked");
                            if (bibleClickedListener != null) {
                                Log.d("gggggggggg", "linked clicked<<<<<<<<<<<<,,");
                                bibleClickedListener.onClick(autoLinkMode, matchedText);
                            } else {
                                Log.d("gggggggggg", "linked clicked>>>>>>>>>>,,");
                                parentActivity.onTagClicked(autoLinkMode, matchedText);
                            }

                        });
                        // Sender name and avatar are filled in only for comment-type messages. Any
                        // failure is ignored so that the text still shows.
                        try {
                            if (message.isComment()) {
                                name.setText(message.getSender());
                                ImageView imageView = view.findViewById(R.id.image);
                                BaseActivity.global.loadWebImageWithPlaceholder(imageView, message.getImageUrl(), parentActivity, R.drawable.user, false);

                            }

                        } catch (Exception ignored) {
                        }
                    }
                    return view;
                }

                @Override
                public boolean isFiltered(Object listItem, String filter) {
                    return false;
                }

                @Override
                public void onRefresh() {

                }
            }).setReuseView(false);
        commentListView.setAdapter(dynamicListAdapter);
    }
    /**
     * Asks for a caption, then for an identity through getUserAccount, then builds the comment and
     * posts it with the attachment. Cancelling the caption prompt does nothing.
     */
    public void updateActivityFromAttachment(Attachment attachment) {
        managedActivity.getLargeFormattedText("Say something about this attachment", new StringSelectionListener() {
            @Override
            public void onSelection(String str) {
                getUserAccount(selected -> {

                        Comment comment = createComment(str);
                        boolean anonymous = false;

                        // A null selection means the user chose to post anonymously.
                        if (selected == null) {
                            comment.setAnonymous(true);
                            anonymous = true;

                        }
                        try {
                            // The value -1 means the comment is posted under the group's name. It
                            // also sets anonymous, so the signed-in account stays the uploader.
                            if (selected instanceof Integer && (Integer) selected == -1) {
                                comment.setPostInGroupName(true);
                                anonymous = true;

                            }
                        } catch (Exception ignored) {

                        }

                        // Starts as the signed-in account and is replaced by the chosen User only
                        // when neither special choice applied. For example, picking one's own name
                        // passes that same account back.
                        User user = parentActivity.getMyAccountSingleton();
                        if (!anonymous) {
                            user = (User) selected;
                        }
                        comment.setAttachment(attachment);
                        postComment(user,  comment);



                });
            }

            @Override
            public void onCancel() {

            }
        });

    }
    /**
     * The listener receives null for anonymous, -1 for the group name, or a User. A bottom sheet
     * is shown only for group posts that allow anonymous comments or whose group the user
     * administers. In every other case it completes at once with the signed-in account.
     */
    private void getUserAccount(OnActionCompleteListener listener) {
        Post post = parentActivity.post;

        ArrayList list = new ArrayList<>();
        if (post.isFromGroup()) {

            if (post.getGroup().isAllowAnonymousComments()) {
                list.add(new DynamicMenuButton("Post as Anonymous", () -> listener.onComplete(null)));
            }
            if (post.getGroup().isAdmin(managedActivity.getMyAccountSingleton().getId())) {
                list.add(new DynamicMenuButton(post.getGroup().getName(), () -> listener.onComplete(-1)));

            }
            if (list.size() > 0) {
                // The own-name option is added last, and only when at least one alternative
                // exists.
                list.add(new DynamicMenuButton(managedActivity.getMyAccountSingleton().getFullName(), () -> listener.onComplete(parentActivity.getMyAccountSingleton())));
                managedActivity.showBottomSheet("Post as...", list, R.drawable.def_logo);
            } else {
                listener.onComplete(parentActivity.getMyAccountSingleton());
            }
        } else {
            listener.onComplete(parentActivity.getMyAccountSingleton());
        }


    }

    /**
     * Builds a comment by the signed-in user, with the caption base64-encoded from its bytes in
     * the platform default charset. It stays marked as posting until its action-complete listener
     * fires.
     */
    private Comment createComment(String comment) {
        Comment comment1 = new Comment();
        comment1.setUser(managedActivity.getMyAccountSingleton());
        comment1.setTime(Global.getDate());
        comment1.setImage(managedActivity.getMyAccountSingleton().getImageUrl());
        new MyBase64();
        String data = MyBase64.encode(comment.getBytes());
        comment1.setComment(data);
        comment1.setPosting(true);
        comment1.setFollowing(true);
        comment1.setOnActionCompleteListener(o -> comment1.setPosting(false));
        return comment1;
    }
    void postComment(User user, Comment comment) {
        // Only an exact, case-sensitive "IMAGE" type is compressed, in the background. The
        // compressed file's path then replaces the original before uploading.
        if (comment.getAttachment().getType().equals("IMAGE")) {
            new ImageCompressionAsyncTask() {
                @Override
                protected void onPostExecute(File file) {
                    comment.getAttachment().setFilePath(file.getAbsolutePath());
                    uploadContent(user,  comment);
                }
            }.execute(comment.getAttachment().getFilePath());

        }

        else {
            uploadContent(user,  comment);
        }
    }
    /**
     * Sends the comment as a multipart HTTP upload. On success, the server's response string is
     * relayed over the socket as a saved COMMENT for this post. On failure, an alert offers a
     * retry that calls this method again with the same account and comment.
     */
    void uploadContent(User account, Comment comment) {
        InternetReader internetReader = new InternetReader(managedActivity);
        // The author becomes the chosen account. The email parameter below still comes from the
        // signed-in account, while myid comes from the chosen one.
        comment.setUser(account);
        internetReader.setOnInternetCompleteListener(str -> {
            Log.d("ggggggggg",str);
            SocketConnection.getInstance().sendMessage(
                    new SocketParamsCreator()
                            .add("type", Message.COMMENT)
                            .add("myid", parentActivity.getMyAccountSingleton().getId())
                            .add("postid",parentActivity.post.getId())
                            .add("saved","true")
                            .add("groupid",parentActivity.post.getGroup().getId())
                            .add("content", str)
                            .getParams(), response->{
                     });
           parentActivity.toast("Uploaded");
        });
        internetReader.setOnErrorListener(error -> {
            parentActivity.showAlert("Could not connect",new  UploadRetryListener(this, account, comment),"Try again","Cancel");

        });
        Map<String, String> params = new HashMap<>();


        params.put("email", managedActivity.getMyAccountSingleton().getEmail());
        params.put("postid", parentActivity.post.getId());
        params.put("myid", account.getId());
        params.put("base64", "true");
        params.put("getid", "true");
        params.put("tags", comment.getTags());
        params.put("ingroupname", String.valueOf(comment.isPostInGroupName()));
        params.put("is_anon", String.valueOf(comment.isAnonymous()));
        params.put("getcommentid", "true");
        // A local file is used when the attachment has a non-empty path. Otherwise the body is
        // streamed from the attachment's own input stream with its reported size.
        File file = null;
        Attachment attachment = comment.getAttachment();
        if (attachment.isNotEmpty()) {
            if (attachment.getFilePath().length() > 0) {
                file = new File(attachment.getFilePath());
            }
            try {
                if (comment.getAttachment().isImage()) {
                    params.put("image", comment.getAttachment().getFilePath());

                } else {
                    params.put("attachment", InternetReader.encode(comment.getAttachment().getName()));
                    params.put("attachmenttype", comment.getAttachment().getType());

                }

                if (file != null) {

                    internetReader.addInputStreamBody(file);
                } else {
                    internetReader.addInputStreamBody("Image", attachment.getFileSize(managedActivity), attachment.getInputStream(managedActivity));
                }
            } catch (Exception e) {
              // Any failure while adding the attachment aborts before the request starts, so
              // nothing is uploaded.
              managedActivity.toast("Could not add attachment");
                return;
            }


        }
        params.put("content", comment.getComment());
        // Videos also send a snapshot string, matched here without regard to case.
        if (comment.getAttachment().getType().equalsIgnoreCase("VIDEO")) {
            params.put("snapshot", comment.getAttachment().getVideoSnapShotAsString(managedActivity));
        }
        internetReader.setUrl("functions.php?comment=true");
        internetReader.setParams(params);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Adding comment");
        Log.d("xxxxxx", "adding comment");
        internetReader.uploadAllData();


    }

    @Override
    public void onMoveSlide(String text, int id) {

    }

    @Override
    public void onUpdate(LiveMessage message) {

    }

    @Override
    public void onScreenUpdated(LiveMessage message) {

    }

    @Override
    public void onAttendanceChanged(LiveMessage message) {
        // Notices for other posts are dropped. Live-ended notices go into the comment list, and
        // all others go into the attendance strip.
        if (message.getPostid().equals(parentActivity.post.getId())) {
            if (message.isLiveEnded()) {
                messageArrayList.add(message);
                refreshList();
            }else {
                attendanceMessageArrayList.add(message);
                refreshRecycler();
            }
        }
    }

    @Override
    public void onCommentReceived(LiveMessage message) {
        appendMessage(message);
    }

    @Override
    public void onPostRefresh(LiveMessage message) {

    }

    /**
     * Shared by incoming comments, live-start notices and live-end notices. It appends only when
     * the message belongs to the open post.
     */
    private void appendMessage(LiveMessage liveMessage) {
        if (liveMessage.getPostid().equals(parentActivity.post.getId())) {
            messageArrayList.add(liveMessage);
            refreshList();

        }
    }
    @Override
    public void onNewLiveStarted(LiveMessage message) {
        appendMessage(message);
    }

    @Override
    public void onLiveEnded(LiveMessage message) {
        appendMessage(message);
    }

    @Override
    public void onLiveCheck(LiveMessage message) {

    }
    @Override
    public void refreshFragment() {

    }
}
