/*
 * Shows the comment thread of one post or object inside a host ManagedActivity and lets the user
 * post text, voice and attachments to it. Settings come from the fragment arguments when present,
 * otherwise from the launching Intent. onCreateView calls setUpFragment, which either fetches the
 * notification post first or goes straight to setUp; setUp may fetch the group, then completeSetUp
 * wires the adapter, the endless list and the header. Comments live in currentNotification's
 * comment array, which the adapter, parseComments and refreshComment share, so each change to it
 * is followed by notifyDataSetChanged. Posting and attachments go through CommenterUtil, which
 * reports back through the CommentAdderListener callbacks.
 */
package com.norvivia.app.aquamou.Timeline;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.jean.jcplayer.JcPlayerView;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelViewerActivity;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.Refreshable;
import com.norvivia.app.aquamou.Timeline.Objects.TelegramPanel;
import com.norvivia.app.aquamou.Timeline.Objects.TelegramPanelEventListener;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.EndlessListView;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentFragment extends Fragment implements TelegramPanelEventListener, Refreshable, CommentAdderListener {
    /**
     * Assigned only in completeSetUp, so loadComment, scrollToBottom and the refresh callbacks
     * expect setup to have finished first.
     */
    EndlessListView commentListView;
    ManagedActivity managedActivity;
    ViewGroup root;
    /**
     * Id of the post or object whose comments are shown, taken from getCommentId and read again in
     * setUp.
     */
    String notificationId = "";
    /**
     * Set from getIsObject in setUp; when true, the object-comment endpoints are used and the post
     * header and page title are skipped.
     */
    boolean isObjectNotification = false;
    JcPlayerView jcPlayerView;
    CommenterUtil commenterUtil;
    CommentAdapter commentAdapter;
    /**
     * Default hint for the input box; setUpFragment replaces it with the value from
     * getPlaceholder.
     */
    String placeholder = "Type comments/questions";
    public TelegramPanel mBottomPanel;
    boolean clicked = false;
    /**
     * Final and changed only through setData and setters, so the CommenterUtil and the adapter
     * built from its comment array keep working with the same object.
     */
    final Post currentNotification = new Post();
    /**
     * Set true on pull-to-refresh and cleared as soon as a comment page request starts.
     */
    boolean isLoadingNew = true;
    /**
     * Read from the Intent in onCreateView; when true the post body is fetched by id instead of
     * parsed from the "post" extra, and the "minimumid" extra is sent with comment requests.
     */
    boolean isnotification = false;
    SwipeRefreshLayout mSwipeRefreshLayout2;


    /**
     * A missing argument Bundle makes getArguments() return null and throw inside the try, which
     * is ignored, so the Intent extra is used; e.g. with no arguments and an Intent "id" of "42",
     * the result is "42".
     */
    String getCommentId() {
        try{
            if(getArguments().getString("id") != null){
                return getArguments().getString("id");
            }
        }catch(Exception ex){}
        return managedActivity.getIntent().getStringExtra("id");
    }

    /**
     * Same lookup order as getCommentId: argument "title" first, then the Intent extra, which may
     * also be null.
     */
    String getTitle() {
        try{
            if(getArguments().getString("title") != null){
                return getArguments().getString("title");
            }
        }catch(Exception ex){}
        return managedActivity.getIntent().getStringExtra("title");
    }
    String getOwnerId() {
        try{
            if(getArguments().getString("ownerid") != null){
                return getArguments().getString("ownerid");
            }
        }catch(Exception ex){}
        return managedActivity.getIntent().getStringExtra("ownerid");
    }

    String getEvent() {
        try{
            if(getArguments().getString("event") != null){
                return getArguments().getString("event");
            }
        }catch(Exception ex){}
        return managedActivity.getIntent().getStringExtra("event");
    }
    String getPlaceholder() {
        try{
            if(getArguments().getString("placeholder") != null){
                return getArguments().getString("placeholder");
            }
        }catch(Exception ex){}
        return managedActivity.getIntent().getStringExtra("placeholder");
    }
    /**
     * The argument Bundle is used only when it holds an "id" string; otherwise the Intent's
     * "isObject" extra decides, defaulting to false.
     */
    boolean getIsObject() {
        try{
            if(getArguments().getString("id") != null){
                return getArguments().getBoolean("isObject",false);
            }
        }catch(Exception ex){}
        return managedActivity.getIntent().getBooleanExtra("isObject",false);
    }
    /**
     * Same "id" gate as getIsObject; when true, tapping the input opens the large text editor.
     */
    boolean useLargeText() {
        try{
            if(getArguments().getString("id") != null){
                return getArguments().getBoolean("uselargetext",false);
            }
        }catch(Exception ex){}
        return managedActivity.getIntent().getBooleanExtra("uselargetext",false);
    }

    /**
     * Defaults to true, so the activity title is updated unless a caller turns it off.
     */
    boolean updateTitleText() {
        try{
            Log.d("dfsdfsdfsdfsdfsd","dfsdfsd>>"+getArguments().getString("id"));
            if(getArguments().getString("id") != null){
                return getArguments().getBoolean("updatetitle",true);
            }
        }catch(Exception ex){}
        return managedActivity.getIntent().getBooleanExtra("updatetitle",true);
    }

    /**
     * The Bundle is consulted only when it has an "addheader" string, but the value returned is
     * its "shouldaddheader" boolean; in every other case the Intent extra decides, defaulting to
     * true.
     */
    boolean shouldAddHeader() {
        try{
            if(getArguments().getString("addheader") != null){
                return getArguments().getBoolean("shouldaddheader",true);
            }
        }catch(Exception ex){}
        return managedActivity.getIntent().getBooleanExtra("shouldaddheader",true);
    }
    /**
     * This and the next three getters read only the Intent, and their values are handed to
     * CommenterUtil in onCreateView.
     */
    String getPostContent(){
        return managedActivity.getIntent().getStringExtra("postcontent");
    }
    String getPostType(){
        return managedActivity.getIntent().getStringExtra("posttype");
    }
    String getPostTitle(){
        return managedActivity.getIntent().getStringExtra("posttitle");
    }
    boolean postToTimeline(){
        return managedActivity.getIntent().getBooleanExtra("timeline",false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The host must be a ManagedActivity, or this cast throws before any view is built.
        managedActivity = (ManagedActivity) getActivity();
        root = (ViewGroup) inflater.inflate(R.layout.blue_activity_comment, container, false);
        // Hidden until parseComments knows whether any comments came back.
        root.findViewById(R.id.empty_Layout).setVisibility(View.GONE);
        TextView title = root.findViewById(R.id.content);
        TextView bottomText = root.findViewById(R.id.empty_top);
        bottomText.setText("Oops! No comments yet");
        TextView topText = root.findViewById(R.id.empty_bottom);
        topText.setText("Be the first to comment");
        topText.setTextSize(10);
        bottomText.setTextSize(14);
        // Read before setUpFragment, which branches on it to decide whether to fetch the post
        // first.
        isnotification = managedActivity.getIntent().getBooleanExtra("isnotification",false);
        notificationId = getCommentId();
        Log.d("sssssss",isnotification+">>>"+notificationId);
        setUpFragment(root);
        // In the notification path setUp has not run yet when this line executes, so
        // isObjectNotification may still be false here. The object flag is therefore read
        // directly from the same source that setUp uses.
        commenterUtil = new CommenterUtil(managedActivity, currentNotification,getIsObject(),getCommentId(), postToTimeline(), getPostTitle(),getPostContent(), getPostType(),getOwnerId(),getEvent());
        // These three blocks register the comment list as the scrollable view of the host's
        // sliding panel, according to which activity hosts the fragment; any failure, such as a
        // missing panel, is ignored.
        try {
            if(getActivity() instanceof ChannelViewerActivity){
                ((ChannelViewerActivity) getActivity()).mLayout.setScrollableView(getListView());
            }
        }catch(Exception ex){}

        try {
            if(getActivity() instanceof HomeActivity){
                ((HomeActivity) getActivity()).getCurrentStudyGuideFragment().slidingUpPanelLayout.setScrollableView(getListView());
            }
        }catch(Exception ex){}

        try {
            if(getActivity() instanceof SimpleCommentViewActivity){
                ((SimpleCommentViewActivity) getActivity()).mLayout.setScrollableView(getListView());
            }
        }catch(Exception ex){}

        return root;
    }

    void setUpFragment(View view) {
        // The fragment is passed as the panel's listener, so the send, mic and attach buttons call
        // back into onSendClicked, onMicClicked and onAttachClicked.
        mBottomPanel = new TelegramPanel(managedActivity, view.findViewById(R.id.bottompanel), this);
        mBottomPanel.setHint(placeholder);
        mBottomPanel.showOnlySendButton();
        try{
            // If getPlaceholder returns null, the call on it throws and the catch keeps the
            // default hint shown in the box.
            placeholder = getPlaceholder();
            if(!placeholder.equals(null)){
                mBottomPanel.getEmojiEditText().setHint(placeholder);
            }
        }catch(Exception ex){}

        // In large-text mode, tapping the input opens the activity's full editor, and the chosen
        // text is written back into the panel.
        if(useLargeText()){
            mBottomPanel.getEmojiEditText().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // clicked blocks a second editor from opening while one is showing. It is
                        // cleared when a text is selected or the editor is cancelled, and until then
                        // every later tap is consumed.
                        if (clicked) {
                            return true;
                        } else {
                            clicked = true;
                            managedActivity.getLargeFormattedText(mBottomPanel.getEmojiEditText().getText().toString(), managedActivity.getTitle() + "", new StringSelectionListener() {
                                @Override
                                public void onSelection(String string) {
                                    mBottomPanel.getEmojiEditText().setText(string);
                                    clicked = false;
                                }

                                @Override
                                public void onCancel() {
                                    clicked = false;
                                }
                            }, placeholder);
                        }
                    }
                    // Returning false on taps the guard does not consume lets the edit text handle
                    // the touch as well.
                    return false;
                }
            });
        }
        try {
            jcPlayerView = view.findViewById(R.id.jcplayer);
            mSwipeRefreshLayout2 = view.findViewById(R.id.activity_main_swipe_refresh_layout);

            try{
                view.findViewById(R.id.progressBar8).setVisibility(View.GONE);
            }catch(Exception ex){}


            Log.d("sssssss","is here "+isnotification);
            // A notification whose id does not count as a reply needs its post fetched before
            // setup; every other case sets up at once.
            if (isnotification && !isReply(notificationId)) {
                // Posting to the layout queue lets the refresh spinner appear once the view is
                // attached.
                mSwipeRefreshLayout2.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout2.setRefreshing(true);
                        Log.d("sssssss","is herrrrrre "+isnotification);
                        ActionUtil actionUtil = new ActionUtil(managedActivity);
                        actionUtil.fetchNotification(notificationId, new OnActionCompleteListener() {
                            @Override
                            public void onComplete(Object object) {
                                mSwipeRefreshLayout2.setRefreshing(false);
                                Log.d("sssssss","issssssssssss here "+isnotification);
                                if (object != null) {
                                    try {
                                        // The fetched post is copied into the existing object
                                        // rather than replacing it, because the field is final and
                                        // already shared.
                                        currentNotification.setData((Post) object);
                                        setUp();
                                    } catch (Exception ex) {
                                        managedActivity.toast(ex.toString());
                                    }
                                } else {
                                    // With no post, setUp never runs, so the list stays unwired
                                    // and the spinner has already been stopped.
                                    managedActivity.toast("Could not load post");
                                }
                            }
                        });
                    }
                });

            } else {
                setUp();
            }

        } catch (Exception ex) {
            managedActivity.toast(ex.toString());
        }
    }

    /**
     * True when Global.getIntegerValue yields a positive number for the id.
     */
    private boolean isReply(String id){
        return Global.getIntegerValue(id)>0;
    }
    /**
     * Shows the spinner, then loads the post and the comment page through loadPage.
     */
    void reloadComments() {
        mSwipeRefreshLayout2.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout2.setRefreshing(true);
                loadPage();
            }
        });
    }
    /**
     * With no argument Bundle the lookup throws and the title bar is assumed present.
     */
    public boolean hasTitleBar(){
        try{
            return getArguments().getBoolean("hastitlebar",true);
        }catch(Exception ex){

        }
        return true;
    }
    public boolean shouldHaveNestedComments(){
        return managedActivity.getIntent().getBooleanExtra("nested",true);
    }
    /**
     * Sets the title and the ids, then calls completeSetUp, either directly or after the group
     * lookup returns.
     */
    void setUp() {
        Log.d("dfsdfsdfsdfsdfsd","has update "+updateTitleText());
        if(hasTitleBar() && updateTitleText()){
            // Falls back to "Comments" when no title was passed.
            managedActivity.setTitle(getTitle()==null?("Comments"):getTitle());
        }
        notificationId = getCommentId();
       final String inGroup = managedActivity.getIntent().getStringExtra("lastgroupid");
       isObjectNotification = getIsObject();
       Log.d("ggggg","group id "+inGroup + ">>>"  + notificationId);

       // Only a positive group id triggers the lookup; completeSetUp then runs inside its
       // callback, so the list is wired only after the group arrives.
       if(Global.getIntegerValue(inGroup) > 0){
           new ActionUtil(managedActivity).getGroup(inGroup, new OnActionCompleteListener() {
               @Override
               public void onComplete(Object object) {
                   currentNotification.setId(notificationId);
                   currentNotification.setGroup((Group)object);
                   completeSetUp();
                   Log.d("ggggg","group id2 "+inGroup + ">" + currentNotification.getGroup().getId());
               }
           },false);
       }else{
           Log.d("ggggg","group is here instead "+inGroup + ">>"+Global.getIntegerValue(inGroup));
           currentNotification.setId(notificationId);
           completeSetUp();
       }




    }
    /**
     * Binds the adapter to the shared comment array, hooks paging to loadComment, and for posts
     * builds the header and applies the panel visibility rule.
     */
    void completeSetUp(){

        Log.d("ggggg","completing set up"+ isObjectNotification + ">>>"+currentNotification.getCommentArray().size() + ">> " + currentNotification.getId());

        commentListView = root.findViewById(R.id.listView2);
        // The adapter wraps the same list that parseComments appends to, so appended comments show
        // after notifyDataSetChanged.
        commentAdapter = new CommentAdapter(CommentFragment.this, currentNotification.getCommentArray());
        commentListView.setAdapter(commentAdapter);
        commentListView.setLoadMoreAction(new EndlessListView.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Each page request passes currentNotification itself, so loadComment's setData
                // copies the post onto itself.
                loadComment(currentNotification);
            }
        });




        // Object threads skip all of this: no post JSON, no header and no reactive check.
        if (!isObjectNotification) {
            Log.d("ggggg","entered here " + isnotification);
            // The post JSON comes from the Intent first, then from the "post" argument.
            String theNotification = CommentFragment.this.managedActivity.getIntent().getStringExtra("post");
            Log.d("ggggg","entered here>>> " + theNotification);
            if (theNotification == null){
                try{
                    theNotification = getArguments().getString("post");
                }catch(Exception ex){
                    Log.d("ggggg","entered herexxxx " + ex.toString());
                }

            }

            // For notifications the data is not taken from the extra, so a post fetched in
            // setUpFragment is kept.
            if (!isnotification) {
                currentNotification.setData(new Post(theNotification));
            }
            Log.d("ggggg","entered here 2");
            currentNotification.setId(notificationId);
            currentNotification.setPositionInArray(-1);
            Log.d("ggggg",isnotification + ">>>>" + theNotification + ">>>>" + currentNotification.getId());

            // Posts that are not reactive hide the input panel, so no comments can be typed.
            if (!currentNotification.isReactive()) {
                root.findViewById(R.id.bottompanel).setVisibility(View.GONE);
            }
            // The previous header is stored on the activity, so it is removed first to avoid
            // stacking a second header when setup runs again.
            try{
                commentListView.removeHeaderView(CommentFragment.this.managedActivity.viewGenerator);
            }catch(Exception ex){}
            try{
                commentListView.removeAllViews();
            }catch(Exception ex){}
            if(shouldAddHeader()){
                // The new header is kept on the activity so continuePage and later setups can
                // remove it.
                managedActivity.viewGenerator = new NewViewGenerator(managedActivity, this,null,jcPlayerView).getViewItem(null,currentNotification, true, true, true);
                commentListView.addHeaderView(managedActivity.viewGenerator);
            }
            commentAdapter.notifyDataSetChanged();

            Log.d("gggggg","finished action");

        }
        setPageTitle();
        // Pull-to-refresh plays a sound and hands reloading to the list's refreshList.
        mSwipeRefreshLayout2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                managedActivity.playsound(R.raw.pull_to_refresh_fast);
                isLoadingNew = true;
                commentListView.refreshList();

            }
        });
    }
    /**
     * Uses the post title, then the author's full name when the title is blank; e.g. a title of "
     * " trims to length 0, so the name is shown instead.
     */
    void setPageTitle(){
        if (hasTitleBar() && !isObjectNotification) {
            if(updateTitleText()){
                managedActivity.setTitle(currentNotification.getTitle());
            }
            if (currentNotification.getTitle().trim().length() < 1 && updateTitleText()) {
               managedActivity.setTitle(currentNotification.getUser().getFullName());
            }
        }
    }
    public void updateActivityFromAttachment(Attachment attachment) {
        commenterUtil.updateActivityFromAttachment(attachment,this);
    }

    /**
     * For objects only the id is reset; for posts that are not fully loaded the post is fetched
     * and the header rebuilt when it arrives; the comment request below is sent at once, without
     * waiting for that fetch.
     */
    void loadPage() {
        if (isObjectNotification) {
            currentNotification.setId(getCommentId());
        } else if (!currentNotification.isFullyLoaded()) {
            ActionUtil actionUtil = new ActionUtil(managedActivity);
            actionUtil.fetchNotification(currentNotification.getId(), new OnActionCompleteListener() {
                @Override
                public void onComplete(Object object) {
                    currentNotification.setData((Post) object);
                    continuePage();

                }
            });
        } else {
            continuePage();
        }
        if(currentNotification != null){
            loadComment(currentNotification);
        }


    }
    /**
     * Rebuilds the header from the current post data, removing the old one first as completeSetUp
     * does.
     */
    void continuePage(){
        try{
            commentListView.removeHeaderView(CommentFragment.this.managedActivity.viewGenerator);
        }catch(Exception ex){}
        try{
            commentListView.removeAllViews();
        }catch(Exception ex){}
        if(shouldAddHeader()){
            managedActivity.viewGenerator = new NewViewGenerator(managedActivity, this,null,jcPlayerView).getViewItem(null,currentNotification, true, true, true);
            commentListView.addHeaderView(managedActivity.viewGenerator);
        }
    }





    /**
     * Convenience overload for callers that need no completion callback.
     */
    public void loadComment(Post post) {
        loadComment(post, new OnActionCompleteListener() {
            @Override
            public void onComplete(Object object) {

            }
        });
    }

    /**
     * Requests the next page of comments; the list's data count is sent as "maximum" and its
     * position goes in the URL, so paging follows how many comments the list already holds.
     */
    void loadComment(final Post post, final OnActionCompleteListener onActionCompleteListener) {
        Log.d("ssssss","current url is "+isLoadingNew+" "+post.getId());
        Log.d("ssssss","current url22 is "+isLoadingNew);
        isLoadingNew = false;
        // Copies the given post into the shared object, so a different post passed here replaces
        // the one on screen.
        currentNotification.setData(post);
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setOnInternetCompleteListener(response -> {
            // The list is told loading started before parsing, and completion after, so its paging
            // state brackets the append.
            commentListView.notifyLoadingStarted(currentNotification.getCommentArray());
            parseComments(response);
            onActionCompleteListener.onComplete(null);
            mSwipeRefreshLayout2.setRefreshing(false);
            commentListView.onLoadingComplete(currentNotification.getCommentArray());
            Log.d("ssssss","current url response is "+response);
        });
        Map<String, String> map = new HashMap<String, String>();
        map.put("email", managedActivity.getMyAccountSingleton().getEmail());
        map.put("postid", post.getId());
        map.put("maximum",commentListView.getDataCount());
        map.put("myid", managedActivity.getMyAccountSingleton().getId());
        if(shouldHaveNestedComments()){
            map.put("nestcomments","true");
        }
        if(isnotification){
            // Only notifications pass a minimum id, and only when the Intent carries one.
            String min = managedActivity.getIntent().getStringExtra("minimumid");
            if(min != null){
                map.put("minimum",min);
            }
            Log.d("ssssss","minimum is "+managedActivity.getIntent().getStringExtra("minimumid"));
        }
        internetReader.setParams(map);
        internetReader.setUrl("functions.php?readcomments=true"+"&position="+commentListView.getPosition());
        // The object endpoint replaces the post endpoint set just above; both carry the same
        // position.
        if(isObjectNotification){
            internetReader.setUrl("functions.php?readobjectcomments=true"+"&position="+commentListView.getPosition());
        }
        internetReader.setShowProgress(false);
        internetReader.setProgressMessage("Loading comments");
        Log.d("ssssss","current url is "+internetReader.getUrl());
        internetReader.start();
        // On failure the spinner stops and the list shows its error state, so the user can retry
        // paging.
        internetReader.setOnErrorListener(response -> {
            managedActivity.toast("Could not connect");
            mSwipeRefreshLayout2.setRefreshing(false);
            commentListView.showLoadingError();
        });

    }

    /**
     * Appends the page to the existing comments rather than replacing them; e.g. 3 shown plus 2
     * parsed gives 5. Parsing finishes before addAll, so one malformed element drops the whole
     * page, and the exception is swallowed.
     */
    void parseComments(String response) {
        ArrayList<Comment> comments = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                comments.add(new Comment(jsonObject));

            }
            currentNotification.getCommentArray().addAll(comments);
            commentAdapter.notifyDataSetChanged();
            // The empty-state layout shows only when the combined list is still empty after this
            // page.
            root.findViewById(R.id.empty_Layout).setVisibility(currentNotification.getCommentArray().size()>0?View.GONE:View.VISIBLE);
            Log.d("xxxxxxxxxxxxxxx","comment count is now "+comments.size()+">>>"+currentNotification.getCommentArray().size());
            // The title is refreshed only once the post has a non-empty title.
            if(currentNotification.getTitle().length()>0){
                setPageTitle();
            }
        } catch (Exception ec) {

        }
    }


    /**
     * Stops when the activity disallows comments, then asks for login or sign-up before opening
     * the attachment picker; the chosen attachment goes to CommenterUtil.
     */
    public void onAttachClicked() {
        if(!managedActivity.canPostComments()){
            return;
        }
        managedActivity.ProcessAfterLoginOrCreateAccount(new OnActionCompleteListener(){
            @Override public void onComplete(Object object) {
                new ActionUtil(managedActivity).showAttachmentDialog(false, false, new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object object) {
                        updateActivityFromAttachment((Attachment) object);
                    }
                });
            }
        });


    }


    /**
     * Same permission and login gate as attaching, then opens the voice recorder.
     */
    public void onMicClicked() {
        if(!managedActivity.canPostComments()){
            return;
        }
        managedActivity.ProcessAfterLoginOrCreateAccount(new OnActionCompleteListener(){
            @Override public void onComplete(Object object) {
                managedActivity.openVoiceRecorder();
            }
        });
    }

    public void onEmojiClicked() {

    }


    /**
     * CommenterUtil posts the panel text and reports back to this fragment as its listener.
     */
    public void onSendClicked() {
        commenterUtil.postCommentOnline(mBottomPanel.getText(), this);
    }

    /**
     * Jumps to the last adapter row; any failure from the list is ignored.
     */
    void scrollToBottom(){
        try{
            commentListView.setSelection(commentAdapter.getCount() - 1);
        }catch(Exception ex){}

    }

    /**
     * Wraps a picked image path in an "IMAGE" attachment with an empty name and sends it the same
     * way as other attachments.
     */
    public void setImage(String filePath) {
        Attachment attachment = new Attachment();
        attachment.setFilePath(filePath);
        attachment.setType("IMAGE");
        attachment.setName("");
        updateActivityFromAttachment(attachment);
    }

    @Override
    public void onRefresh() {

    }

    public void onAudioRecorded(Attachment attachment) {
        updateActivityFromAttachment(attachment);
    }

    public void onVideoRecorded(Attachment attachment) {
        updateActivityFromAttachment(attachment);
    }

    public void onFileSelected(Attachment attachment) {
        updateActivityFromAttachment(attachment);
    }
    /**
     * Any result that carries data reloads the comment named by its "commentid" extra, whatever
     * the request code; REPLY_TAG only adds a log line.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent dataw) {
        if (requestCode == ActionUtil.REPLY_TAG) {
            Log.d("xxxxx","refreshing comment");
        }
        // A cancelled result may come back without data
        if (dataw != null) {
            refreshComment(dataw.getStringExtra("commentid"));
        }
        super.onActivityResult(requestCode, resultCode, dataw);
    }
    /**
     * Replaces the first comment whose id matches, ignoring case; if none matches, nothing is
     * added, and the adapter is then redrawn.
     */
    void refreshComment(String commentid){
        getComment(commentid, new OnActionCompleteListener() {
            @Override
            public void onComplete(Object object) {
                // getComment reports a connection error with null
                if (object == null) {
                    return;
                }
                Comment comment = (Comment)object;
                Log.d("xxxxx","loaded comment wit "+comment.getSubCommentCount());
                ArrayList<Comment> comments = currentNotification.getCommentArray();
                for(int i=0;i<comments.size();i++){
                    if(comments.get(i).getId().equalsIgnoreCase(comment.getId())){
                        comments.set(i,comment);
                        Log.d("xxxxx","settign at position "+i);
                        break;
                    }
                }
               try{
                   commentAdapter.notifyDataSetChanged();
               }catch(Exception ex){}


            }
        });
    }
    /**
     * Fetches one comment by id; if the response cannot be parsed, the listener gets a default
     * Comment rather than null.
     */
    void getComment(String comentId,final OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setOnInternetCompleteListener(response -> {
            Comment comment = new Comment();
            try{
                comment = new Comment((new JSONArray(response).getJSONObject(0)));
            }catch(Exception ex){}
            onActionCompleteListener.onComplete(comment);
        });
        internetReader.setOnErrorListener(response -> {
            managedActivity.toast("Could not connect");
            onActionCompleteListener.onComplete(null);
        });
        Map<String, String> map = new HashMap<String, String>();
        Log.d("xxxxx","loading comment id "+comentId+" "+isObjectNotification);
        map.put("id", comentId);
        map.put("myid", managedActivity.getMyAccountSingleton().getId());
        internetReader.setParams(map);
        internetReader.setUrl("functions.php?getcomment=true");
        // Object threads read from the object-comment endpoint instead.
        if(isObjectNotification){
            internetReader.setUrl("functions.php?getobjectcomments=true");
        }
        internetReader.setShowProgress(false);
        internetReader.setProgressMessage("Loading comments");
        internetReader.start();
    }
    /**
     * Looks the list up in the inflated root, so it works before completeSetUp has assigned
     * commentListView.
     */
    public View getListView(){
        return root.findViewById(R.id.listView2);
    }

    void postComment(User user,Comment comment){
        commenterUtil.postComment(user,comment,this);
    }


    public void onCommentAdded() {

    }

    @Override
    public void onCommentFailed() {

    }

    /**
     * Called after a comment is posted: redraws the list, clears the input and scrolls to the
     * newest row.
     */
    @Override
    public void onRefreshList() {
        try {
            commentAdapter.notifyDataSetChanged();
            mBottomPanel.setText("");
        }catch(Exception ex){}

        scrollToBottom();
    }
    /**
     * Builds a new adapter over the same comment array and attaches it to the list.
     */
    @Override
    public void onReloadList() {
        commentAdapter = new CommentAdapter(CommentFragment.this, currentNotification.getCommentArray());
        commentListView.setAdapter(commentAdapter);
    }
}
