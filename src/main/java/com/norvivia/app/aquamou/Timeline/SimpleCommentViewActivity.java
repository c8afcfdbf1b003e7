/*
 * Shows one timeline post full-screen, with a sliding comments panel, an attachment carousel, a
 * lesson download button and an optional advert. onCreate parses the "news" intent extra into
 * currentNews and shows the refresh spinner. When a CountdownTimer completes, it runs
 * loadAllActivity on the UI thread, which starts fetchContent and wires the panel and audio sheet.
 * fetchContent fetches the full Post into currentNotification, requests an advert, and calls
 * loadPage to build the post view and carousel. Download progress and adverts arrive as sticky
 * EventBus events; their handlers update the button and attachment viewers, then remove the sticky
 * event.
 */
package com.norvivia.app.aquamou.Timeline;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easyandroidanimations.library.FadeInAnimation;
import com.example.jean.jcplayer.JcPlayerView;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.AudioPlayerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.LinePagerIndicatorDecoration;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Advert;
import com.norvivia.app.aquamou.Timeline.Objects.AttachmentViewer;
import com.norvivia.app.aquamou.Timeline.Objects.DatabaseHelper;
import com.norvivia.app.aquamou.Timeline.Objects.Events.DownloadEventUpdate;
import com.norvivia.app.aquamou.Timeline.Objects.Events.FileDownloadUpdateEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.PublishAdvertEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.VideoAdvertProcessor;
import com.norvivia.app.aquamou.Utils.CountdownTimer;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MySlidingUpPanelLayout;
import com.norvivia.app.aquamou.Utils.TimerTickListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import tcking.github.com.giraffeplayer2.VideoView;

public class SimpleCommentViewActivity extends AudioPlayerActivity {
    /**
     * Replaced by the fetched Post in fetchContent's callback; until then it is a freshly
     * constructed Post, which is what the first setUpCommentView call receives.
     */
    Post currentNotification = new Post();
    /**
     * Summary post parsed from the intent; supplies the id for fetching, the view setup in
     * loadPage and the target of the options menu.
     */
    News currentNews;
    SwipeRefreshLayout swipeRefreshLayout;
    public MySlidingUpPanelLayout mLayout;

    /**
     * One slot per attachment, filled by the carousel adapter as each position is bound, so
     * unbound positions stay null; the download handlers act on it only when it holds exactly one
     * viewer.
     */
    AttachmentViewer[] attachmentViewers;
    /**
     * dynamicRecyclerAdapter drives the suggestions list over gameArrayList;
     * attachmentRecyclerAdapter drives the attachment carousel and is handed to each
     * AttachmentViewer.
     */
    DynamicRecyclerAdapter dynamicRecyclerAdapter, attachmentRecyclerAdapter;

    /**
     * Set from outside through setCurrentVideoView; nothing in this class reads it back.
     */
    VideoView videoView;
    /**
     * Looked up in loadPage before setUpAttachments runs, because each AttachmentViewer receives
     * it when its item is bound.
     */
    JcPlayerView jcPlayerView;

    /**
     * Set to true the first time an MCQ post loads and never reset here.
     */
    boolean mcqLayoutAdded = false;

    /**
     * Backs the suggestions adapter; parseGames appends to it without clearing, so each fetchData
     * call adds to what is already listed.
     */
    final ArrayList<News> gameArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_comment_view);

        // The toolbar stays hidden until fetchContent's callback makes it visible again.
        findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        mLayout = findViewById(R.id.mlayout);
        try{
            currentNews = new News(new JSONObject(getIntent().getStringExtra("news")));
        } catch (JSONException e){

        }
        currentNews.setFullView(true);
        // Posting defers setRefreshing until the layout has been attached and measured, so the
        // spinner actually appears during onCreate.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        new CountdownTimer(2, 1000, new TimerTickListener() {
            @Override
            public void onStart() {

            }
            @Override
            public void onTick() {
            }

            @Override
            public void onComplete() {
                // loadAllActivity touches views, so runOnUiThread puts it on the main thread
                // whichever thread calls onComplete.
                runOnUiThread(() -> loadAllActivity());
            }
        }).run();
    }

    /**
     * The order matters: the fetch starts first, then the listeners, the audio sheet and the
     * initial panel prompt are set up while the post loads.
     */
    private void loadAllActivity() {
        Log.d("asdfasdfasdfasdf", "about to fetch");
        fetchContent();
        Log.d("asdfasdfasdfasdf", "done fetching");
        // A pull-to-refresh re-runs the whole fetch, which rebuilds the post view and replaces the
        // attachment carousel.
        swipeRefreshLayout.setOnRefreshListener(() -> fetchContent());
        // Tells the sliding panel which child scrolls, so a drag scrolls the content until it
        // reaches its top before moving the panel.
        mLayout.setScrollableView(swipeRefreshLayout);
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Only EXPANDED and COLLAPSED change the title; dragging, anchored and hidden
                // states keep whatever text was last set.
                if(newState == SlidingUpPanelLayout.PanelState.EXPANDED){
                    setText("Swipe down to view post");
                }
                if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    setText("Swipe up to view comments");
                }
            }

        });
        Log.d("asdfasdfasdfasdf", "about to setup audio view");
        setUpAudioView();
        setUpMinimal();
        setUpImage(getMyAccountSingleton().getImageUrl());
        setText("Swipe up to view comments");
        hideSmallText();
        // loadPage calls setUpCommentView again with the fetched post once it arrives.
        setUpCommentView(currentNotification);

        swipeRefreshLayout.setNestedScrollingEnabled(true);
        findViewById(R.id.more).setOnClickListener(v->{
            showOptions(currentNews);
        });
        Log.d("asdfasdfasdfasdf", "completed method");
    }

    /**
     * Targets the audio sheet's round cover image, passing R.drawable.notes to loadWebImage
     * alongside the url.
     */
    @Override
    public void setUpImage(String url) {
        CircleImageView imageView = findViewById(R.id.sheet_songs_cover_one);
        global.loadWebImage(imageView, url, R.drawable.notes, this);
    }

    @Override
    public void setText(String title) {
        TextView textView = findViewById(R.id.sheet_songs_title);
        textView.setText(title);
    }

    /**
     * The parameter shadows the currentNotification field; every action acts on the News passed
     * in, which loadAllActivity sets to currentNews.
     */
    private void showOptions(News currentNotification) {
        ArrayList<DynamicMenuButton> options = new ArrayList<>();
        options.add(new DynamicMenuButton("Save Post", ()->{
            savePost(currentNotification);
        }));
        options.add(new DynamicMenuButton("Copy Link", ()->{
            copyToClipBoard(currentNotification.getLink(), "Link copied to clipboard");
        }));
        // Edit Post is offered only to the post's owner or a school owner. It fetches a fresh copy
        // of the post, casts it to Post and opens its editor.
        if (currentNotification.isMine(this) || getMyAccountSingleton().isSchoolOwner())
            options.add(new DynamicMenuButton("Edit Post", ()->{
            new ActionUtil(SimpleCommentViewActivity.this).fetchNotification(currentNotification.getId(), notification->{
                ((Post)notification).editPost(SimpleCommentViewActivity.this);
            }, true, "Loading post");
        }));
        showBottomSheet("Post Options", options,
                R.drawable.def_logo);
    }

    /**
     * Stores the post under its id, using its toString() form as the saved body.
     */
    private void savePost(News currentNotification) {
        new DatabaseHelper(SimpleCommentViewActivity.this).insertNote(currentNotification.getId(), currentNotification.toString());
        toast("Post saved for later");
    }

    /**
     * The success callback does everything: it stores the post, asks for an advert, rebuilds the
     * page, sets the download button and reveals the layout.
     */
    private void fetchContent() {
        new ActionUtil(this).fetchNotification(currentNews.getId(), notification -> {
            this.currentNotification = (Post)notification;
            // The advert is posted as a sticky event, so the PublishAdvertEvent handler still
            // receives it if it subscribes after the post is made.
            VideoAdvertProcessor.getAdvert(currentNews.getId(), false, result -> {
                // An empty advert id means there is no advert, and nothing is published.
                if(!VideoAdvertProcessor.currentAdvert.getId().equalsIgnoreCase(""))
                    EventBus.getDefault().postSticky(new PublishAdvertEvent(VideoAdvertProcessor.currentAdvert));
            });
            currentNews.setFullView(true);
            // Hidden first so that a refresh of a post that no longer qualifies leaves the button
            // off.
            findViewById(R.id.largebtn).setVisibility(View.GONE);
            loadPage();
            try {
                // Example: a single downloadable attachment whose file already exists shows
                // "DELETE OFFLINE LESSON"; with two attachments the button stays hidden. Any
                // exception while checking is swallowed and leaves the button as it was.
                if (this.currentNotification.getAttachments().size() == 1 && this.currentNotification.getAttachments().get(0).isDownloadable()) {
                    findViewById(R.id.largebtn).setVisibility(View.VISIBLE);
                    TextView textView = findViewById(R.id.download_text);
                    textView.setText("DOWNLOAD LESSON");
                    if (this.currentNotification.getAttachments().get(0).getDownloadPath().exists()) {
                        findViewById(R.id.largebtn).setVisibility(View.VISIBLE);
                        textView.setText("DELETE OFFLINE LESSON");
                    }
                }
            } catch (Exception e){

            }
            // Reveals the content and toolbar hidden in onCreate and stops the spinner started
            // there.
            findViewById(R.id.main).setVisibility(View.VISIBLE);
            findViewById(R.id.toolbar_layout).setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
            // For MCQ posts the name view is shown and the content text in the email view is
            // hidden.
            if (currentNews.isMCQ()) {
                if (!mcqLayoutAdded) {
                    mcqLayoutAdded = true;
                }
                findViewById(R.id.name).setVisibility(View.VISIBLE);
                findViewById(R.id.email).setVisibility(View.GONE);
            }
        }, false, "Loading post");
    }

    void loadPage() {
        Log.d("saksdjfkasd", "ABout to load page");
        // Builds the post's main view into the sliding layout before comments and attachments are
        // attached to it.
        currentNews.setUpView(this, findViewById(R.id.mlayout));
        ((TextView) findViewById(R.id.email)).setText(currentNotification.getContent());
        jcPlayerView = findViewById(R.id.jcplayer);
        setUpCommentView(currentNotification);
        Log.d("saksdjfkasd", "ABout to load attachments");
        // Runs after jcPlayerView is assigned, because the carousel adapter captures it for every
        // attachment viewer.
        setUpAttachments();
        findViewById(R.id.attachment).setVisibility(View.GONE);


    }

    public void setCurrentVideoView(VideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * A post without attachments returns at once, leaving the placeholder visible and any earlier
     * carousel in place.
     */
    private void setUpAttachments() {
        if(currentNotification.getAttachments().size()<1) return;

        findViewById(R.id.placeholder).setVisibility(View.GONE);
        // Inflated with no parent and added to a cleared holder, so each refresh replaces the
        // carousel instead of stacking a second one.
        View layout = (getLayoutInflater().inflate(R.layout.new_attachment_layout, null));
        LinearLayout holder = findViewById(R.id.layout_adder);
        holder.removeAllViews();
        holder.addView(layout);

        Log.d("saksdjfkasd", "attach count is " + currentNotification.getAttachments().size());

        RecyclerView recyclerView2 = layout.findViewById(R.id.recycler2);
        int itemCount = currentNotification.getAttachments().size();
        final TextView counter = layout.findViewById(R.id.counter);
        // The counter starts at the first item; three attachments show "1/3".
        counter.setText("1/" + itemCount);
        attachmentViewers = new AttachmentViewer[currentNotification.getAttachments().size()];
        attachmentRecyclerAdapter = new DynamicRecyclerAdapter(this, currentNotification.getAttachments()) {
            @Override
            public void getView(int position, Object model, View convertView) {
                // A new viewer is made on every bind and stored at its position, so a rebind
                // overwrites that slot with the current viewer.
                AttachmentViewer temp = new AttachmentViewer(ManagedActivity.getInstance(),
                        convertView);
                temp.setUp(currentNotification, model, convertView, jcPlayerView, attachmentRecyclerAdapter);
                attachmentViewers[position] = temp;
            }

            @Override
            public int getLayout() {
                return R.layout.new_blue_attachment_item;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }
        };
        // PagerSnapHelper.attachToRecyclerView throws if an OnFlingListener is already set, so any
        // existing one is cleared first.
        recyclerView2.setOnFlingListener(null);

        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView2);

        final LinePagerIndicatorDecoration indicatorDecoration = new LinePagerIndicatorDecoration(this);
        // Positions are zero-based, so the second of three items shows "2/3".
        indicatorDecoration.setOnPositionChangeListener(itemCount, (position, itemCount1) -> {
            counter.setText(position + 1 + "/" + itemCount1);

        });
        try{
            // Throws when the list has no decorations, as on a freshly inflated layout; the
            // exception is caught and ignored.
            recyclerView2.removeItemDecorationAt(0);
        } catch (Exception e){

        }

        // Inserted at index 0 so the next call's removeItemDecorationAt(0) removes this indicator.
        recyclerView2.addItemDecoration(indicatorDecoration, 0);

        recyclerView2.setAdapter(attachmentRecyclerAdapter);
        recyclerView2.setLayoutManager(attachmentRecyclerAdapter.getHorizontalLayoutManager());

    }

    /**
     * Builds the same carousel on recycler2 and counter in the activity's own layout. It skips the
     * empty check, the placeholder handling and the recording of viewers into attachmentViewers.
     */
    private void setUpAttachmentsOld() {

        RecyclerView recyclerView2 = findViewById(R.id.recycler2);
        int itemCount = currentNotification.getAttachments().size();
        final TextView counter = findViewById(R.id.counter);
        counter.setText("1/" + itemCount);
        attachmentRecyclerAdapter = new DynamicRecyclerAdapter(this, currentNotification.getAttachments()) {
            @Override
            public void getView(int position, Object model, View convertView) {
                new AttachmentViewer(ManagedActivity.getInstance(),
                        convertView).setUp(currentNotification, model, convertView, jcPlayerView,
                        attachmentRecyclerAdapter);
            }

            @Override
            public int getLayout() {
                return R.layout.new_blue_attachment_item;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }
        };
        recyclerView2.setOnFlingListener(null);

        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView2);

        final LinePagerIndicatorDecoration indicatorDecoration = new LinePagerIndicatorDecoration(this);
        indicatorDecoration.setOnPositionChangeListener(itemCount, (position, itemCount1) -> {
            counter.setText(position + 1 + "/" + itemCount1);

        });
        try{
            recyclerView2.removeItemDecorationAt(0);
        } catch (Exception e){

        }

        recyclerView2.addItemDecoration(indicatorDecoration, 0);

        recyclerView2.setAdapter(attachmentRecyclerAdapter);
        recyclerView2.setLayoutManager(attachmentRecyclerAdapter.getHorizontalLayoutManager());

    }

    /**
     * Lists related posts horizontally. Tapping one opens it and finishes this activity, so going
     * back does not return here.
     */
    private void loadSuggestions() {
        RecyclerView rv = findViewById(R.id.recycler);

        rv.setAdapter(dynamicRecyclerAdapter = new DynamicRecyclerAdapter(this, gameArrayList) {
            @Override
            public void getView(int position, Object model, View convertView) {

                // This local shadows the field and refers to the suggestion being bound, not the
                // open post.
                News currentNotification = (News)model;
                currentNotification.setUpSmallView(SimpleCommentViewActivity.this, convertView, v -> {
                    currentNotification.viewContent(ManagedActivity.getInstance());
                    finish();
                });
            }

            @Override
            public int getLayout() {
                return R.layout.blog_item_small;
            }

            @Override
            public boolean isFiltered(Object model, String query) {
                return false;
            }
        });

        // The adapter is assigned above before fetchData starts, so parseGames can notify it when
        // the response arrives.
        rv.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());

        fetchData();
    }

    /**
     * Sends the user id and the post id to the suggestions endpoint without a progress dialog; a
     * failure only shows a toast.
     */
    private void fetchData() {
        InternetReader retriever = new InternetReader(this);
        retriever.addParams("myid", getCurrentUser().getId());
        retriever.addParams("news", currentNotification.getId());
        retriever.setUrl("timelinefunction2.php?suggestions=true");
        retriever.setOnInternetCompleteListener(response -> parseGames(response));
        retriever.setProgressMessage("Loading groups");
        retriever.setShowProgress(false);
        retriever.setOnErrorListener(error -> toast("Could not connect"));
        retriever.start();
    }

    /**
     * Appends the parsed items and refreshes the list; earlier items stay because the list is not
     * cleared.
     */
    private void parseGames(String response) {
        gameArrayList.addAll(News.parse(response));
        dynamicRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded or anchored comments panel; only a collapsed or absent
        // panel lets back close the activity.
        if (mLayout != null &&
                (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            finish();
        }
    }

    // Called on the UI thread when a DownloadEventUpdate is posted
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DownloadEventUpdate event) {
        // Only logs; unlike the other handlers, it leaves the sticky event in place.
        Log.d("lasjdhflask", "about to refresh profile view");
    }

    // Called on the UI thread when a FileDownloadUpdateEvent is posted
    // (2 = completed, 1 = started, 0 = failed)
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FileDownloadUpdateEvent event) {
        // The outer try wraps the whole dispatch, so a failure in any branch skips the rest but
        // still reaches the sticky-event removal below.
        try{
            TextView textView = findViewById(R.id.download_text);
            Log.d("asfasdfasdfasdf", "event propagated is " + event.getEvent());
            // On completion, a single attachment is marked as saved and playable. If its file is
            // still missing, the button reverts to offering the download.
            if(event.getEvent() == 2){
                findViewById(R.id.largebtn).setVisibility(View.VISIBLE);
                textView.setText("DELETE OFFLINE LESSON");
                try{
                    // attachmentViewers is null until a carousel has been built; the resulting
                    // exception is caught by this inner try.
                    if(attachmentViewers.length == 1){
                        for(AttachmentViewer attachmentViewer: attachmentViewers){
                            attachmentViewer.updateAttachmentText("Saved Offline");
                            attachmentViewer.showPlayBtn();
                            attachmentViewer.updateAttachment(true);
                            if(!attachmentViewer.attachment.exists()){
                                textView.setText("DOWNLOAD LESSON");
                            }
                        }
                    }
                } catch (Exception e){
                }
            }
            // While downloading, the play button is hidden so the lesson cannot be played before
            // the file is complete.
            if(event.getEvent() == 1){
                findViewById(R.id.largebtn).setVisibility(View.VISIBLE);
                textView.setText("DOWNLOADING LESSON...");
                try{
                    if(attachmentViewers.length == 1){
                        for(AttachmentViewer attachmentViewer: attachmentViewers){
                            attachmentViewer.updateAttachmentText("Downloading...");
                            attachmentViewer.hidePlayBtn();
                        }
                    }
                } catch (Exception e){
                }
            }
            // This branch has no inner try, so a null viewer array falls to the outer catch after
            // the toast has been shown.
            if(event.getEvent() == 0){
                findViewById(R.id.largebtn).setVisibility(View.VISIBLE);
                textView.setText("DOWNLOAD LESSON");
                toast("Could not download");
                if(attachmentViewers.length == 1){
                    for(AttachmentViewer attachmentViewer: attachmentViewers){
                        attachmentViewer.updateAttachmentText("Download failed");
                        attachmentViewer.resetFab();
                        attachmentViewer.updateAttachment(true);
                    }
                }
            }
        } catch (Exception e){

        }
        // Sticky events are redelivered on each new registration, so removing the current one
        // stops it from being replayed on the next subscribe.
        FileDownloadUpdateEvent stickyEvent = EventBus.getDefault().getStickyEvent(FileDownloadUpdateEvent.class);
        // Better check that an event was actually posted before
        if(stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    // Called on the UI thread when a PublishAdvertEvent is posted
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PublishAdvertEvent event) {
        // Fills the advert views inside the main layout and fades in its advert_layout child.
        publishAdvert(findViewById(R.id.main), event.getAdvert(), "SOURCE_POSTPAGE",
                findViewById(R.id.main).findViewById(R.id.advert_layout));
        // Removal as in the download handler, so the same advert is not published twice on a later
        // registration.
        PublishAdvertEvent stickyEvent = EventBus.getDefault().getStickyEvent(PublishAdvertEvent.class);
        // Better check that an event was actually posted before
        if(stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * Works from any activity because the views are passed in and ManagedActivity.getInstance()
     * supplies the context; source tags both the click and the impression reports.
     */
    public static void publishAdvert(View advertPlate, Advert advert, String source, View advertLayout){
        new FadeInAnimation(advertLayout).setDuration(500).animate();
        TextView title = advertPlate.findViewById(R.id.ad_title);
        title.setText(advert.getTitle());
        TextView subtitle = advertPlate.findViewById(R.id.ad_subtitle);
        subtitle.setText(advert.getSubtitle());
        TextView actionButton = advertPlate.findViewById(R.id.ad_button);
        actionButton.setText(advert.getActionButton());
        // A tap on the whole advert area, not only the button, reports ACTION_CLICK and opens the
        // advert.
        advertLayout.setOnClickListener(v->{
            advert.load(ManagedActivity.getInstance(), true, source, "ACTION_CLICK");
        });
        ImageView imageView = advertPlate.findViewById(R.id.ad_image);
        // Visibility depends on getImage() being non-empty, while the picture loaded into the view
        // is the business logo passed through Image.checkHttp.
        imageView.setVisibility(advert.getImage().length()>0? View.VISIBLE:View.GONE);
        ManagedActivity.getInstance().global.loadWebImage(imageView, Image.checkHttp(advert.getBusinessLogo()),
                R.drawable.one_direction_blur, ManagedActivity.getInstance());
        // An impression is reported on every call, so each handled advert event counts once.
        VideoAdvertProcessor.notifyServer(ManagedActivity.getInstance(), advert,
                "ACTION_IMPRESSION", source);
    }
}
