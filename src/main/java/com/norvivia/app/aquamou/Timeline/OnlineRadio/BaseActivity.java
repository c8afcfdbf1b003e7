/*
 * Shared screen logic for a live session on one Post; broadcaster and player behaviour are chosen
 * by instanceof checks on LiveVideoBroadcasterActivity and LiveVideoPlayerActivity. onCreate
 * builds the Post from the "post" intent extra. setUpPage then fetches the streaming server,
 * mounts the comment fragment and finds the slide list, and onResume binds the titles, the slide
 * image and the slide adapter. The socket callbacks onMoveSlide, onPostRefresh and
 * onAttendanceChanged act only when their post id matches this Post, keeping the slide strip, the
 * large slide and the listener count in step. post, lastPosition, isSlideAdd and
 * attachmentArrayList are the state these paths share.
 */
package com.norvivia.app.aquamou.Timeline.OnlineRadio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.NewGalleryActivity;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.AttachmentViewer;
import com.norvivia.app.aquamou.Timeline.Objects.Item;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.Socket.LiveMessage;
import com.norvivia.app.aquamou.Timeline.Objects.StatusUpdater;
import com.norvivia.app.aquamou.Timeline.Socket.Message;
import com.norvivia.app.aquamou.Timeline.Socket.SocketConnection;
import com.norvivia.app.aquamou.Timeline.Socket.SocketParamsCreator;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.CountdownTimer;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.TimerTickListener;

import java.util.ArrayList;

public class BaseActivity extends ManagedActivity {
    /**
     * Static, so the value fetched by any instance's setUpPage replaces it for every instance.
     */
    public static String RTMP_BASE_URL = "rtmp://stream.example:1935/live221/";

    public Post post;
    TextView userCounter;
    ProgressBar progressBar;
    ImageView imageView;
     public SocketCommentFragment socketCommentFragment;
    ManagedActivity fragmentParent;
    /**
     * The adapter holds this same list object, so refreshAdapterList refills it in place rather
     * than reassigning it.
     */
    final ArrayList<Attachment> attachmentArrayList = new ArrayList<>();

    DynamicRecyclerAdapter  attachmentRecyclerAdapter;

    RecyclerView attachment_recycler;
    /**
     * Set by addNewSlide so the next media callback is taken by the slide flow and not forwarded
     * to the comment fragment.
     */
    boolean isSlideAdd = false;
    /**
     * Index of the last slide moved to over the socket; -1 until the first onMoveSlide, and while
     * -1 the slide click does nothing.
     */
    int lastPosition = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later step reads this Post, so it must exist before setUpPage or onResume run.
        post = new Post(getIntent().getStringExtra("post"));

    }

    /**
     * Must run before onResume for the slide strip to appear, since setUpAttachmentRecycler
     * returns early while attachment_recycler is null. setFragmentParent takes effect only if it
     * is called before this.
     */
    public void setUpPage() {
        userCounter = findViewById(getRTV());
        getStreamingServer(new OnActionCompleteListener() {
            @Override
            public void onComplete(Object object) {
                // The reply is cast to String, so any other result type throws here.
                RTMP_BASE_URL = (String) object;
            }
        });
        socketCommentFragment = new SocketCommentFragment();
        if (fragmentParent != null) socketCommentFragment.managedActivity = fragmentParent;
        // replace swaps out any fragment already in the container given by getReplacementView.
        getSupportFragmentManager().beginTransaction().replace(getReplacementView(), socketCommentFragment, "commentf").commit();
        attachment_recycler = findViewById(R.id.attachment_recycler);

    }

    public void setFragmentParent(ManagedActivity parent) {
        fragmentParent = parent;
    }


    @Override
    public void onResume() {
        super.onResume();
        // One try covers all of this binding, so a missing view or a Post without a group silently
        // skips every later step in it, including the slide click listener.
        try {
            TextView channum = (findViewById(getRStreamChannel()));
            TextView title = (findViewById(getRTitle()));

            channum.setText(post.getGroup().getChannelNumber());
            title.setText(post.getTitle());

            imageView = findViewById(R.id.slide);
            progressBar = findViewById(R.id.imageP);
            imageView.setOnClickListener(v -> {
                // No socket move has arrived yet, so there is no slide index to open in the
                // gallery.
                if(lastPosition==-1)return;
                Intent intent=new Intent(BaseActivity.this,NewGalleryActivity.class);
                intent.putExtra("data",Item.toString(post.getGallery().toListItems()));
                intent.putExtra("position",lastPosition);
                startActivity(intent);
            });

        } catch (Exception e) {

        }
        // Runs on every resume, creating a new adapter and reloading the current slide.
        setUpAttachmentRecycler();

        // Opens the intro screen on each resume while Global reports the radio intro as not yet
        // shown.
        if(!Global.getInstance().isRadioIntroduced()){
            startActivity(RadioIntroActivity.class);
        }
    }


    /**
     * In the broadcaster the list starts with the add button, so row n holds attachment n-1; in
     * the player, row n holds attachment n.
     */
    void refreshAdapterList(){
        attachmentArrayList.clear();
        // Entry with id "-1" is shown as the "Add Slide" button for the broadcaster
        Attachment addButton = new Attachment();
        addButton.setId("-1");
        if (this instanceof LiveVideoBroadcasterActivity) {
            attachmentArrayList.add(addButton);

        }
        attachmentArrayList.addAll(post.getAttachments());
    }
    private void setUpAttachmentRecycler() {
        if (attachment_recycler == null) return;
        refreshAdapterList();


        attachmentRecyclerAdapter = new DynamicRecyclerAdapter(BaseActivity.this, attachmentArrayList) {
            @Override
            public void getView(int position, Object listItem, View view) {

                Attachment attachment = (Attachment) listItem;
                // The placeholder row has no real attachment; tapping its image starts
                // addNewSlide.
                if (attachment.getId().equals("-1")) {
                    ((TextView) view.findViewById(R.id.size)).setText("Add Slide");
                    (view.findViewById(R.id.progressBar7)).setVisibility(View.GONE);
                    final ImageView imageView = view.findViewById(R.id.imageView21);
                    imageView.setImageResource(R.drawable.ic_action_new_attachment_dark);

                    imageView.setOnClickListener(v -> addNewSlide());
                } else {
                    final AttachmentViewer attachmentViewer = new AttachmentViewer(BaseActivity.this, view);
                    // Only the broadcaster's taps move slides, and only for images. The row
                    // position minus one skips the add row, and that same index is broadcast as a
                    // MOVESLIDE message. Example: tapping row 3 loads attachment 2 and sends
                    // position "2".
                    if(BaseActivity.this instanceof LiveVideoBroadcasterActivity) {
                        attachmentViewer.setOnViewClickListener(() -> {
                            if (attachment.isImage()) {
                                loadSlide(attachment, position - 1, false);
                                SocketConnection.getInstance().sendMessage(new SocketParamsCreator().add("type", Message.MOVESLIDE)
                                        .add("myid", getMyAccountSingleton().getId()).add("postid", post.getId()).add("position", String.valueOf(position - 1))
                                        .add("groupid", post.getGroup().getId())
                                        .getParams(), result -> {

                                });
                            }

                        });
                    }

                    View wrapper = view.findViewById(R.id.wrapper);
                    // The highlight follows the isSelected flag, which loadSlide sets on exactly
                    // one attachment.
                    wrapper.setBackgroundColor(getRealColor(attachment.getIsSelected() ? R.color.review_green : R.color.transparent));
                    // The counter is 1-based in both roles. In the broadcaster the position
                    // already counts the add row, so row 3 shows "3" for attachment 2. In the
                    // player one is added, so row 2 shows "3".
                    attachmentViewer.setUp(post, listItem, view, jcPlayerView, attachmentRecyclerAdapter);
                    ((TextView) view.findViewById(R.id.slidecounter)).setText((BaseActivity.this instanceof LiveVideoBroadcasterActivity ? position : position + 1) + "");
                }
            }

            @Override
            public int getLayout() {
                return R.layout.new_blue_attachment_item_small;
            }

            @Override
            public boolean isFiltered(Object listItem, String keyword) {
                // No filtering: every item is always kept.
                return false;
            }
        };
        attachment_recycler.setAdapter(attachmentRecyclerAdapter);
        attachment_recycler.setLayoutManager(attachmentRecyclerAdapter.getVerticalLayoutManager());
        try {
            // Shows the last moved-to slide on setup, or the first if none. With no attachments
            // the get throws and no slide is loaded.
            int startPosition = lastPosition == -1 ? 0 : lastPosition;
            loadSlide(post.getAttachments().get(startPosition), startPosition, false);
        }catch (Exception e){

        }

    }

    /**
     * Raises isSlideAdd before the camera opens, then uploads the picked image to the post's
     * gallery. When the upload calls back, it broadcasts REFRESH_SLIDE for this post and group, so
     * onPostRefresh on receiving screens refetches the post; the socket reply is ignored.
     */
    private void addNewSlide() {
        isSlideAdd = true;


        openMyCamera(false, (file, bitmap, base64Image) -> {
            StatusUpdater statusUpdater = new StatusUpdater(BaseActivity.this, true, false, post.getId());
            statusUpdater.uploadImage(file, post.getGalleryId(), result -> SocketConnection.getInstance().sendMessage(new SocketParamsCreator().add("myid", getMyAccountSingleton().getId())
                    .add("postid", post.getId()).add("groupid", post.getGroup().getId())
                    .add("type", LiveMessage.REFRESH_SLIDE)
                    .getParams(), result12 -> {

            }));

        }, false);
    }

    /**
     * Highlights the attachment at this index and loads its image. In the broadcaster the scroll
     * adds one to step over the add-slide row at 0. Any failure, such as an index out of range, is caught and stops
     * the load. Only socket-driven moves (isAuto) trigger the advert animation, and only in the
     * player.
     */
    private void loadSlide(Attachment attachment, int position, boolean isAuto) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            attachment_recycler.smoothScrollToPosition(position + (BaseActivity.this instanceof LiveVideoBroadcasterActivity ? 1 : 0));
            // Clearing first leaves exactly one attachment selected for the row highlight.
            post.clearSelection();
            post.getAttachments().get(position).setIsSelected(true);
            attachmentRecyclerAdapter.notifyDataSetChanged();
            Global.getInstance().loadWebImageWithPlaceholder(imageView, attachment.getImageUrl(), BaseActivity.this, R.drawable.one_direction_blur, new OnActionCompleteListener() {
                @Override
                public void onComplete(Object listItem) {
                    // The spinner stays visible until this completion callback arrives.
                    progressBar.setVisibility(View.GONE);
                    Log.d("gggggggggggg","slider "+isAuto);
                    if(BaseActivity.this instanceof LiveVideoPlayerActivity&&isAuto){
                        advertAnimation();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Slides bottomslider in over 200 ms. Once that finishes, a CountdownTimer runs, and its
     * onComplete slides the view out with the same direction value. runOnUiThread puts the
     * slide-out on the main thread whichever thread calls onComplete.
     */
    void advertAnimation() {
        final View view = findViewById(R.id.bottomslider);
        new SlideInAnimation(view).setDuration(200).setDirection(2).setInterpolator(new DecelerateInterpolator()).setListener(animationListener -> {
            new CountdownTimer(1, 1000, new TimerTickListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onTick() {

                }

                @Override
                public void onComplete() {
                    runOnUiThread(() -> new SlideOutAnimation(view).setDuration(200).setDirection(2).setInterpolator(new DecelerateInterpolator()).animate());
                }
            }).run();
        }).animate();
    }


    /**
     * Asks the server for the live streaming server, sending myid and showing a progress message
     * while it waits.
     */
    public void getStreamingServer(OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(BaseActivity.this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Connecting to live server");
        internetReader.addParams("myid", getMyAccountSingleton().getId());
        internetReader.setUrl("functions.php?getliveserver=true");
        // The raw result goes to the listener unchanged; setUpPage expects a String.
        internetReader.setOnInternetCompleteListener(result -> onActionCompleteListener.onComplete(result));

        // Retry calls this method again with the same listener, as many times as the user chooses.
        // Cancel does nothing, so the listener is never called and RTMP_BASE_URL keeps its
        // previous value.
        internetReader.setOnErrorListener(result -> {
            showAlert("Could not connect", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    getStreamingServer(onActionCompleteListener);
                }

                @Override
                public void onCancel() {

                }
            }, "Retry", null);
        });
        internetReader.start();
    }

    /**
     * The getR... methods return the view ids read by setUpPage, onResume and the connection
     * callbacks; subclasses can override them to use other views in their layouts.
     */
    public int getRStatusView() {
        return R.id.status;
    }

    public int getRStreamChannel() {
        return R.id.streamchanel;
    }

    /**
     * Empty hook called from onScreenUpdated; a subclass overrides it to redraw on a settings
     * message.
     */
    public void refreshViewInBackground() {

    }


    public int getRTV() {
        return R.id.usercount;
    }

    public int getRTitle() {
        return R.id.streamtitle;
    }


    public int getReplacementView() {
        return R.id.main;
    }


    /**
     * Back handling goes entirely to double_press_back; super is not called here.
     */
    @Override
    public void onBackPressed() {
        double_press_back();
    }

    /**
     * The status view is hidden while connected and shown again on disconnect; the try covers
     * layouts without that view.
     */
    @Override
    public void onConnected() {
        try {
            (findViewById(getRStatusView())).setVisibility(View.GONE);
        }catch (Exception e){

        }

    }

    @Override
    public void onDisconnected() {
        try {
            (findViewById(getRStatusView())).setVisibility(View.VISIBLE);
        }catch (Exception e){

        }

    }

    @Override
    public void onAttendanceChanged(LiveMessage liveMessage) {
        // Calls super first, then recounts only when the change is for this post; changes for
        // other posts are ignored.
        super.onAttendanceChanged(liveMessage);
        try {
            if (liveMessage.getPostid().equals(post.getId())) refreshAttendance();
        }catch (Exception e){

        }
    }

    /**
     * Requests the current COUNT for this post and group over the socket. The reply's text is
     * formatted with the word "person" and shown on userCounter on the UI thread.
     */
    public void refreshAttendance() {
        SocketConnection.getInstance().sendMessage(new SocketParamsCreator().add("type", Message.COUNT)
                        .add("postid", post.getId())
                        .add("groupid", post.getGroup().getId())
                        .getParams(),
                result -> {
                    Message message = (Message) result;
                    try {
                        runOnUiThread(() -> {
                            userCounter.setText(Post.formatText(message.getMessage(), "person") + " listening");
                        });
                    }catch (Exception e){

                    }
                });
    }

    @Override
    public void onMoveSlide(String postid, int position) {
        // Moves for other posts and out-of-range positions, including negatives, are dropped
        // before lastPosition changes.
        if (postid.equals(post.getId())) {
            if (position < 0 || position >= post.getAttachments().size()) return;
            // Stored even for non-image attachments, so the gallery still opens at this index.
            // Image slides load with isAuto true, which lets the player run the advert animation.
            lastPosition=position;
            Log.d("ggggggg", "moving to position" + position);
            final Attachment attachment = post.getAttachments().get(position);
            if(attachment.isImage()) {
                loadSlide(attachment, position, true);
            }else{
                toast("Not an image");
            }

        }
    }

    @Override
    public void onPostRefresh(LiveMessage liveMessage) {
        super.onPostRefresh(liveMessage);
        // Refetches the post through ActionUtil and replaces post. The list is then rebuilt in
        // place so the existing adapter shows the new slides; lastPosition is kept.
        if(liveMessage.getPostid().equals(post.getId())){
            new ActionUtil(BaseActivity.this).fetchNotification(liveMessage.getPostid(), new OnActionCompleteListener() {
                @Override
                public void onComplete(Object listItem) {
                    post=(Post)listItem;
                    refreshAdapterList();
                    attachmentRecyclerAdapter.notifyDataSetChanged();
                }
            }, true,"Refreshing slides");
        }
    }

    @Override
    public void onScreenUpdated(LiveMessage liveMessage) {
        // Any settings update, whatever its post, goes to the refreshViewInBackground hook.
        refreshViewInBackground();
    }

    @Override
    public void onAudioRecorded(Attachment attachment) {
        // The first media callback after addNewSlide belongs to the slide upload, so it only
        // clears the flag and returns. All four media callbacks follow this rule.
        if (isSlideAdd) {
            isSlideAdd = false;
            return;
        }

       // socketCommentFragment is null until setUpPage runs, so these forwards need setUpPage to
       // have been called.
       socketCommentFragment.updateActivityFromAttachment(attachment);

    }

    @Override
    public void onVideoRecorded(Attachment attachment) {
        if (isSlideAdd) {
            isSlideAdd = false;
            return;
        }

        socketCommentFragment.updateActivityFromAttachment(attachment);
    }

    @Override
    public void onFileSelected(Attachment attachment) {
        if (isSlideAdd) {
            isSlideAdd = false;
            return;
        }

        socketCommentFragment.updateActivityFromAttachment(attachment);

    }

    @Override
    public void onImageSelected(Attachment attachment) {

        if (isSlideAdd) {
            isSlideAdd = false;
            return;
        }
       socketCommentFragment.updateActivityFromAttachment(attachment);

    }
}
