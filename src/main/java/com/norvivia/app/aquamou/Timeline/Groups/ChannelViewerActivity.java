/*
 * Shows one channel (a group) taken as JSON from the launching intent: a header with its name and
 * image, a pager with one page per group tab plus Discussion and More pages, a setup checklist and
 * a switch that puts the channel live or offline. Most other members read `currentGroup`; several
 * reload it from the server and then reopen the screen through `viewGroup` and `finish` rather
 * than redrawing in place. Playing a post picks its source in order: an SD-card copy when the
 * intent says offline, then a local attachment that is decrypted first, then an RTMP address
 * fetched from the server or already stored on the post. `setUpPost` records the post of the
 * visible page in `currentPost`, which the play button, the voice recorder and comment posting
 * use.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.example.jean.jcplayer.JcPlayerView;
import com.github.clans.fab.FloatingActionButton;
import com.nikola.despotoski.drawerlayouttoggles.DrawerToggle;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.DownloadTracker;
import com.norvivia.app.aquamou.Timeline.Objects.Events.MyCourseUpdateEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.GroupTab;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.StatusUpdater;
import com.norvivia.app.aquamou.Timeline.Objects.VideoDownloader;
import com.norvivia.app.aquamou.Timeline.VideoPlayers.SimpleOrientationListener;
import com.norvivia.app.aquamou.Utils.CustomViewPager;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.DynamicTabAdapter;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tcking.github.com.giraffeplayer2.Option;
import tcking.github.com.giraffeplayer2.VideoInfo;
import tcking.github.com.giraffeplayer2.VideoView;

public class ChannelViewerActivity extends AudioPlayerActivity {
    DynamicListAdapter sideListAdapter;
    VideoView videoView;
    public JcPlayerView jcPlayerView;

    ImageView overLay;
    ImageView playBtn;
    PagerSlidingTabStrip pagerSlidingTabStrip;
    public CustomViewPager viewPager;
    /**
     * Holds only the ChannelViewFragment pages, indexed by tab position, so `notifyFragment` can
     * reach the visible one; discussion-style tabs and the two extra pages leave their slots empty
     * or out of range.
     */
    ChannelViewFragment[] channelViewFragments;
    /**
     * Set by `setCurrentPost` and read by the saved-video path, which takes its attachment file
     * from this post rather than from the post passed to `playVideo`.
     */
    public Post post;

    public static String rtmpUrl;
    public static String staticUrl = "rtmp://stream.example:1935/vod/mp4:08af20835ed72faeb3ba9bb32fb0ba36VmlkZW9fMjAxODA1MjkxNTUyMzA1OTdfYnlfdmlkZW9zaG93Lm1wNA==.mp4";
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle actionDrawerToggle;

    private DrawerToggle mDrawerToggle;

    Group currentGroup;
    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    DynamicTabAdapter dynamicTabAdapter;
    /**
     * Grows by the argument of each `setUpChannelHelp` call; `onCreate` passes 0.
     */
    int postCounter;
    /**
     * Rebuilt by every `setUpChannelHelp` call and shared with the live switch, which reads the
     * same list to decide whether every step is done; the instance stays the same so the adapter
     * keeps pointing at it.
     */
    final ArrayList<SetupStatus> setupStatusArrayList = new ArrayList<>();

    /**
     * Reads the "offline" intent extra, false when absent; `playVideo` checks it first and then
     * plays only the SD-card copy.
     */
    public boolean isOffline(){
        return getIntent().getBooleanExtra("offline",false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The group comes from the "data" extra as a JSON string; every later step in this
            // method reads `currentGroup`, so this parse has to come first.
            currentGroup = new Group(new JSONObject(getIntent().getStringExtra("data")));
        }catch (JSONException e){
        }
        currentGroup.isUseTabInsteadOfSidebar();

        setContentView(R.layout.activity_user_profile);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        downloadTracker = DownloadTracker.getInstance(this);
        pagerSlidingTabStrip = findViewById(R.id.tabs);
        videoView = findViewById(R.id.video_view);
        jcPlayerView = findViewById(R.id.jcplayer);
        overLay = findViewById(R.id.overlay);
        playBtn = findViewById(R.id.icon);
        playBtn.setVisibility(View.GONE);
        // Builds the setup checklist before the pager exists; it needs only `currentGroup` and the
        // checklist views.
        setUpChannelHelp(0);
        ((TextView)findViewById(R.id.c_name)).setText((currentGroup.getName()));
        ((TextView)findViewById(R.id.c_subtitle)).setText((currentGroup.getDecodedShort_desc())+ " - " +currentGroup.getChannelNumber());
        setUpAudioView();

        if (currentGroup.getGroupTabs().size() < 1) {
            pagerSlidingTabStrip.setVisibility(View.GONE);
        }
        // Must run before `setUpFAB`, which reads `viewPager.getCurrentItem()` and so needs the
        // pager assigned here.
        setUpTabPager();
        setTitle(currentGroup.getName());
        try{
            TextView textView = ((TextView)findViewById(R.id.c_subtitle));
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            textView.requestFocus();
            textView.setSingleLine(true);
            textView.setSelected(true);
            textView.setMarqueeRepeatLimit(-1);
        }catch (Exception e){

        }
        // Loads the group image into the header overlay, with the blurred drawable as placeholder.
        global.loadWebImage(overLay, currentGroup.getImageUrl(), R.drawable.one_direction_blur, this);

        try {
            getSupportActionBar().setSubtitle(currentGroup.getChannelNumber());
        }catch (Exception e){

        }
        // The listener maps orientation values: 2 puts the player into full screen when it is not
        // already there, 1 takes it out, and any other value is ignored.
        orientationListener = new SimpleOrientationListener(this) {
            @Override
            public void onSimpleOrientationChanged(int orientation) {
                try{
                    if (orientation == 2) {
                        if (!videoView.getPlayer().isFullScreen()){
                            videoView.getPlayer().toggleFullScreen();
                        }
                    } else if (orientation == 1) {
                        if (videoView.getPlayer().isFullScreen()){
                            videoView.getPlayer().toggleFullScreen();
                        }
                    }
                }catch (Exception e){

                }
            }
        };
        orientationListener.enable();

        setUpFAB();
        setUpSlidingLayout();
        setUpSideDrawer();
        hideAudioPlayer();
        updatePreviewContent();

        //Update live switch
        SwitchCompat switchCompat = findViewById(R.id.switch1);
        // The switch starts from the group's current public state; the listener below keeps
        // `currentGroup` and the switch in step with the server reply.
        switchCompat.setChecked(currentGroup.isChannelPublic());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                // The channel may only go live when every checklist entry reports done; one
                // unfinished step reverts the switch and shows a toast.
                boolean pass = true;
                for(SetupStatus status : setupStatusArrayList){
                    if (!status.isDone()){
                        pass = false;
                    }
                }
                if (pass){
                    // A null result from ActionUtil means failure; the dialog text is chosen from
                    // that, and the switch and flag are only updated once the user presses OK.
                    new ActionUtil(this).putChannelLive(currentGroup, true, result -> showAlert(result == null ? "Could not put channel live" : "Channel is now visible to the public", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
                            if (result==null){
                                // Setting the switch here fires this listener again with false,
                                // and the offline branch only contacts the server when the group
                                // reports public.
                                switchCompat.setChecked(false);
                                currentGroup.setChannelPublic(false);
                            }else {
                                switchCompat.setChecked(true);
                                currentGroup.setChannelPublic(true);
                                findViewById(R.id.setup).setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "OK"));
                }else {
                    switchCompat.setChecked(false);
                    toast("Please complete all the steps");
                }
            }else {
                //Tell server to take offline
                if (currentGroup.isPublic()) new ActionUtil(this).putChannelLive(currentGroup, false, result -> showAlert(result == null ? "Could not put channel offline" : "Channel is now offline", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        // On failure the switch goes back on and the channel stays public; on
                        // success both are turned off.
                        if (result==null){
                            switchCompat.setChecked(true);
                            currentGroup.setChannelPublic(true);

                        }else {
                            switchCompat.setChecked(false);
                            currentGroup.setChannelPublic(false);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                },"OK"));
            }
        });

        // Non-admins never see the setup area, even if `setUpChannelHelp` showed it earlier in
        // this method.
        if (!currentGroup.isAdmin(this)) {
            findViewById(R.id.setup).setVisibility(View.GONE);
        }

    }

    /**
     * Sends groupid and state, the boolean written as "true" or "false", to the putchannellive
     * endpoint with a progress message. The listener follows the null-means-failure convention: on
     * success it gets "" after the user presses OK and a course-update event is posted; on a
     * connection error it gets null right after a toast.
     */
    private void putChannelLive(boolean isOnline, OnActionCompleteListener listener){
        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage(isOnline ? "Putting channel live" : "Putting channel offline");
        internetReader.setUrl("functions.php?putchannellive=true");
        internetReader.setOnInternetCompleteListener(result -> {
            showAlert(isOnline?"Channel is now visible to the public": "Channel is now offline", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
                    listener.onComplete("");
                }

                @Override
                public void onCancel() {

                }
            },"OK");
        });
        internetReader.setOnErrorListener(result -> {
            toast("Could not connect.");
            listener.onComplete(null);
        });
        Map<String,String> params = new HashMap<>();
        params.put("groupid",currentGroup.getId());
        params.put("state",String.valueOf(isOnline));
        internetReader.setParams(params);
        internetReader.start();
    }

    /**
     * Rebuilds the four checklist entries, each with title, description, button label, done flag
     * and the action its button runs. "Create Channel" and "Your First Content" are always done,
     * so the result turns on the image and tab count: a group with an image but no tabs leaves
     * "Create Sections" undone, `pass` is false, and an admin still sees the checklist.
     */
    public void setUpChannelHelp(int first){
        postCounter+=first;

        setupStatusArrayList.clear();
        RecyclerView helpRecycle = ((RecyclerView)findViewById(R.id.recycle));

        setupStatusArrayList.add(new SetupStatus("Create Channel", "A channel gives you all the tools to run your online tutorials","CREATE CHANNEL",true, s -> {}));
        setupStatusArrayList.add(new SetupStatus("Channel Photo", "A photo helps for easy identification of your channel","Add Photo",!currentGroup.hasNoImage(), s -> {
            // Flag read by the camera flow; it is set before `openMyCamera` so that the picked
            // image is handled only by the callback below.
            callSetImageMethodOnly=true;
            // Chain for the photo step: compress the picked file, upload it, fetch the group
            // again, redraw the header image, post a course-update event, then reopen the screen.
            openMyCamera(false, (file, bitmap, base64Image) -> new ImageCompressionAsyncTask(){
                @Override
                protected void onPostExecute(File file) {
                    uploadThisImage(file, result -> new ActionUtil(ChannelViewerActivity.this).getGroup(currentGroup.getId(), result1 -> {
                        currentGroup = (Group) result1;
                        reloadGroupImage();
                        EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
                        refreshChannel();
                    }, false));

                }
            }.execute(file.getAbsolutePath()));
        }));

        setupStatusArrayList.add(new SetupStatus("Create Sections", "Add More Tabs" + ". eg Audio Lessons, Past Questions etc","Add Sections",currentGroup.getGroupTabs().size() > 0, s -> {
            // Fetches the group fresh before opening the tab manager so it edits current tabs; its
            // result comes back through `onActivityResult` with `Post.REFRESH_INTENT_CODE`.
            new ActionUtil(this).getGroup(currentGroup.getId(), result -> {
                Group group = (Group) result;
                Intent intent = (new Intent(this, ChannelTabManagerActivity.class));
                intent.putExtra("data", group.toString(getMyAccountSingleton()));
                EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
                startActivityForResult(intent, Post.REFRESH_INTENT_CODE);
            }, false,true,true);
        }));
        setupStatusArrayList.add(new SetupStatus("Your First Content", "Add a content so your students can start learning","New Content",true, s -> {
            // Opens the post composer for this group; the step is already marked done, so its
            // button starts out disabled.
            StatusUpdater statusUpdater = new StatusUpdater(this,false,false,"");
            statusUpdater.setUp(currentGroup);
        }));

        boolean pass = true;
        for(SetupStatus status : setupStatusArrayList){
            if (!status.isDone()){
                pass = false;
            }
        }
        // The checklist row and its info text are hidden when every step is done or the viewer is
        // not an admin.
        if (pass || !currentGroup.isAdmin(this)){
            //Hide setup bar
            helpRecycle.setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.GONE);
        }
        // The setup area disappears only for a finished and public channel; any other state shows
        // it.
        if (pass && currentGroup.isPublic()){
            findViewById(R.id.setup).setVisibility(View.GONE);
        }else {
            findViewById(R.id.setup).setVisibility(View.VISIBLE);
        }

        // The adapter is made once and bound with a horizontal layout; later calls only notify it,
        // since it shares the list that was just cleared and refilled.
        if (dynamicRecyclerAdapter==null){
            dynamicRecyclerAdapter = new DynamicRecyclerAdapter(this, setupStatusArrayList) {
                @Override
                public void getView(int pos, Object o, View convertView) {
                    ImageView imageView = convertView.findViewById(R.id.state);
                    SetupStatus status = (SetupStatus) o;
                    imageView.setImageResource(status.isDone() ? R.drawable.ic_verified : R.drawable.ic_verified_gray);
                    TextView title = convertView.findViewById(R.id.title);
                    TextView subtitle = convertView.findViewById(R.id.subtitle);
                    Button button = convertView.findViewById(R.id.button);
                    title.setText(status.getTitle());
                    subtitle.setText(status.getDescription());
                    button.setText(status.getAction().toUpperCase());
                    // A finished step's button is disabled; pressing an open one runs its action
                    // with an empty string.
                    button.setEnabled(!status.isDone());
                    button.setOnClickListener(v -> {
                        status.getOnActionCompleteListener().onComplete("");
                    });
                }

                @Override
                public int getLayout() {
                    return R.layout.status_item;
                }

                @Override
                public boolean isFiltered(Object o, String query) {
                    return false;
                }
            };
            helpRecycle.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
            helpRecycle.setAdapter(dynamicRecyclerAdapter);
        }else {
            dynamicRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the group again, closes this screen and opens the fresh group through `viewGroup`,
     * so every view is rebuilt from new data.
     */
    final void refreshChannel(){
        new ActionUtil(this).getGroup(currentGroup.getId(), result -> {
            Group group = (Group) result;
            finish();
            group.viewGroup(this);
        }, false,true,true);
    }


    /**
     * Uploads the image file together with the group's current name, descriptions, fees and admin
     * text to the editgroup endpoint, so the other fields are sent back unchanged. The listener
     * runs only on success, with the raw server output; on a connection error the user sees an
     * alert and the listener is not called.
     */
    public void uploadThisImage( File file, OnActionCompleteListener listener) {
        InternetReader uploader = new InternetReader(this);
        uploader.setShowProgress(true);
        uploader.setProgressMessage("Uploading Channel Image");
        uploader.setUrl("functions.php?editgroup=true");
        try {
            uploader.addInputStreamBody(file);
        }catch (Exception e){

        }
        uploader.setOnInternetCompleteListener(output -> {
            showalert("Channel photo updated");
            listener.onComplete(output);

        });
        uploader.setOnErrorListener(result -> showalert("Could not connect."));
        HashMap<String, String> params = new HashMap<>();
        params.put("groupid", currentGroup.getId());
        params.put("name", currentGroup.getName());
        params.put("image", "im");
        uploader.addParams("long_desc", currentGroup.getLong_desc());
        uploader.addParams("short_desc", currentGroup.getShort_desc());
        uploader.addParams("articlefee", currentGroup.getArticleFee());
        uploader.addParams("lessonfee", currentGroup.getSubscriptionFee());
        uploader.addParams("aboutadmin", currentGroup.getAbout());
        uploader.setParams(params);
        uploader.uploadAllData();
    }

    private void updatePreviewContent() {
        // Only an admin viewing a group without an image is prompted; choosing SET UP uploads
        // through ActionUtil and redraws the header from the group it returns.
        if (currentGroup.isAdmin(getInstance())&&currentGroup.hasNoImage()){
            showAlert("You are yet to set a picture for this channel. Simply tap 'Set-Up' to upload " +
                    "a picture for this channel", "SET UP",null,new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    new ActionUtil(getInstance()).uploadChannelPhoto(currentGroup, result -> {
                        currentGroup = (Group) result;
                        global.loadWebImage(overLay, currentGroup.getImageUrl(), R.drawable.one_direction_blur, ChannelViewerActivity.this);
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Fills the side drawer with the group tabs, using the sidebar layout with no per-item
     * binding, and wires an ActionBarDrawerToggle so the action bar shows the drawer icon. Item
     * clicks do nothing.
     */
    private void setUpSideDrawer() {
        try {
            sideListAdapter= new DynamicListAdapter(currentGroup.getGroupTabs() , this) {
                @Override
                public int getView(int position, Object object) {
                    return R.layout.sidebar_item;
                }

                @Override
                public View setUpView(View convertView, Object object, int position) {
                    return convertView;
                }

                @Override
                public boolean isFiltered(Object o, String query) {
                    return false;
                }
            };
            mDrawerLayout = findViewById(R.id.drawer_layout);
            mDrawerList= findViewById(R.id.left_drawer);
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
            mDrawerList.setAdapter(sideListAdapter);
            mDrawerList.setOnItemClickListener((parent, view, position, id) -> {

            });
            mDrawerLayout.closeDrawer(Gravity.START);

            /* custom toggle class and creating it's object */
            actionDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,  R.string.app_name, R.string.app_name) {

                // The title becomes "Menu" while the drawer is open; `invalidateOptionsMenu` asks
                // for the options menu to be rebuilt for each state.
                public void onDrawerOpened(View view) {
                    setTitle("Menu");
                    invalidateOptionsMenu();
                }

                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    invalidateOptionsMenu();
                }
            };
           actionDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerLayout.setDrawerListener(actionDrawerToggle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }catch (Exception e){

        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The drawer toggle syncs its indicator after the activity has restored its state, as
        // ActionBarDrawerToggle requires.
        super.onPostCreate(savedInstanceState);
        try{
            actionDrawerToggle.syncState();
            if (mDrawerToggle!=null)
                mDrawerToggle.syncState();
        }catch (Exception e){

        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new configuration is passed on so the drawer toggle can update its indicator after
        // rotation.
        super.onConfigurationChanged(newConfig);
        try{
            actionDrawerToggle.onConfigurationChanged(newConfig);
            if (mDrawerToggle!=null)
                mDrawerToggle.onConfigurationChanged(newConfig);

        }catch (Exception e){

        }
    }

    private void setUpSlidingLayout() {
        // `mLayout` comes from the parent activity; both callbacks are empty, so sliding the panel
        // has no extra effect here.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });
    }



    /**
     * Ties the video, audio and note buttons to the tab on the current page, captured once at
     * setup. A group with no tabs makes the lookup throw, and then no button gets a listener.
     */
    private void setUpFAB() {
        FloatingActionButton fb = findViewById(R.id.newvideo);
        FloatingActionButton fb2 = findViewById(R.id.newaudio);
        FloatingActionButton fb1 = findViewById(R.id.newnote);
        FloatingActionButton fb3 = findViewById(R.id.newass);
        try {
            GroupTab tab = currentGroup.getGroupTabs().get(viewPager.getCurrentItem());
            fb.setOnClickListener(v -> tab.addPost(this, currentGroup, "VIDEO"));
            fb2.setOnClickListener(v -> tab.addPost(this, currentGroup, "AUDIO"));
            fb1.setOnClickListener(v -> tab.addPost(this, currentGroup, "NOTE"));
            findViewById(R.id.newlive).setVisibility(View.GONE);
        }catch (Exception e){

        }

        findViewById(R.id.floatingmenu).setVisibility(currentGroup.isAdmin(this) ? View.VISIBLE: View.GONE);
        findViewById(R.id.floatingmenu).setVisibility(View.GONE);
    }

    /**
     * Builds the pager with tab count plus two pages. With 3 tabs there are 5 pages: positions 0
     * to 2 are tabs, 3 is Discussion and 4 is More.
     */
    void setUpTabPager(){
        viewPager = findViewById(R.id.pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        channelViewFragments =  new ChannelViewFragment[currentGroup.getGroupTabs().size()];
        dynamicTabAdapter = new DynamicTabAdapter(this, getSupportFragmentManager(), viewPager, currentGroup.getGroupTabs().size()+2){
            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            private Fragment getFragment(int position) {
                if (position == currentGroup.getGroupTabs().size()){
                    return new ChannelDiscussionFragment();
                }else if (position == currentGroup.getGroupTabs().size()+1){
                    return new MoreGroupActionFragment();
                }else {
                    // Tabs of a normal channel use the discussion fragment with "loadtab" set, so
                    // they list that tab's posts; other channels get a ChannelViewFragment,
                    // remembered by position.
                    if (currentGroup.isNormalChannel()){
                        ChannelDiscussionFragment fragment = new ChannelDiscussionFragment();
                        Bundle args = new Bundle();
                        args.putString("tabid", currentGroup.getGroupTabs().get(position).getId());
                        args.putString("tabname", currentGroup.getGroupTabs().get(position).getName());
                        args.putString("groupid", currentGroup.getId());
                        args.putBoolean("loadtab",true);
                        args.putInt("position", position);
                        fragment.setArguments(args);
                        return fragment;
                    }
                    else {
                        ChannelViewFragment fragment = new ChannelViewFragment();
                        Bundle args = new Bundle();
                        args.putString("tabid", currentGroup.getGroupTabs().get(position).getId());
                        args.putString("tabname", currentGroup.getGroupTabs().get(position).getName());
                        args.putString("groupid", currentGroup.getId());
                        args.putInt("position", position);
                        fragment.setArguments(args);
                        channelViewFragments[position] = fragment;
                        return fragment;
                    }
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same position layout as `getFragment`: the group's tab names,
                // then "Discussion", then "More".
                if (position == currentGroup.getGroupTabs().size()){
                    return "Discussion";
                }else if (position == currentGroup.getGroupTabs().size()+1){
                    return "More";
                }else
                    return currentGroup.getGroupTabs().get(position).getName();
            }
        };
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(dynamicTabAdapter);
        // Converts 4 dp into pixels for the page margin; at a density of 2.0 that is 8 px.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setOffscreenPageLimit(0);
        // Swiping is turned off, so pages change only through the tab strip.
        viewPager.setPagingEnabled(false);
        viewPager.setPageMargin(pageMargin);
        pagerSlidingTabStrip.setShouldExpand(currentGroup.getGroupTabs().size() <= 3);
        pagerSlidingTabStrip.setShouldExpand(false);

        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setVisibility(View.VISIBLE);


    }

    /**
     * Keeps the post and opens its comment view through the parent activity.
     */
    public void setCurrentPost(Post post){
        this.post = post;
        setUpCommentView(post);

    }

    void stopVideoPlayer(){
        try{
            videoView.getPlayer().stop();
        }catch (Exception e){

        }
    }
    /**
     * Readies the screen before picking a source: hides the header image, shows the player area,
     * tells the visible page which post is playing, sets up the player view and stops any audio.
     */
    public void playVideo(Post post) {
        hideOverLay();
        showAudioPlayer();
        notifyFragment(post);
        setUpPlayerView(post);
        stopAudioPlayer();

        if (isOffline()){
            playSDCardVideo();
            return;
        }
        // A local attachment file takes priority over streaming; without one, a post that has no
        // RTMP address asks the server for it, and a null or empty address ends in a toast.
        if (post.getFirstAttachmentFile().exists()){
            playSavedVideo();
        }
        else if (!post.hasRTMPUrl()){
            getRTMPUrl(post, result -> {
                String url = (String) result;
                Log.d("xxxxxxxxxxxxxxx","playing videooo>>>"+url);
                if (url==null||url.length()<1){
                    toast("Could not play video");
                }else {
                    startVideo(url);
                }
            });
        }else {
            if (post.getRtmp_url()==null||post.getRtmp_url().length()<1){
                toast("Could not play video");
            }else {
                startVideo(post.getRtmp_url());
            }
        }
    }

    /**
     * Sets the stream URL and player options (timeout, buffering, request headers, reconnection)
     * before starting, because the player opens whatever the VideoInfo names when `start` runs.
     */
    void startVideo(String url){
        VideoInfo videoInfo = new VideoInfo(Uri.parse(url))
                .setTitle("test video")
                .setAspectRatio(0)
                .addOption(Option.create(1, "timeout", 30000000L))
                .addOption(Option.create(4, "infbuf", 1L))
                .addOption(Option.create(1, "multiple_requests", 1L))
                .addOption(Option.create(1, "headers", "Connection: keep-alive\r\nuser-agent: okhttp\r\n"))
                .addOption(Option.create(1, "reconnect", 1L))
                .addOption(Option.create(1, "reconnect_at_eof", 1L))
                .addOption(Option.create(1, "reconnect_streamed", 1L))
                .addOption(Option.create(1, "reconnect_delay_max", 1L));
        videoView.videoInfo(videoInfo);
        videoView.getPlayer().start();
    }

    private void playSavedVideo() {
        playOfflineVideo(post.getFirstAttachmentFile());
    }

    /**
     * Local videos are stored encrypted: a modal horizontal progress dialog follows the decryption
     * percent, and the decrypted path is then played. The completion work is posted to the UI
     * thread because it touches the views, and a new ProgressDialog is made afterwards so the next
     * call starts from a fresh dialog.
     */
    private void playOfflineVideo(final File file){
        pd.setMessage("Preparing offline video");
        Log.d("fgfgfgfgf","playing "+file.getAbsolutePath());
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new VideoDownloader(). decryptFile(file, result -> runOnUiThread(() -> {
            String path = (String) result;
            videoView.setVideoPath(path);
            // Any playing video is stopped after the new path is set and before the aspect ratio
            // is applied and playback restarts.
            stopVideoPlayer();
            videoView.getPlayer().aspectRatio(1);
            videoView.getPlayer().start();
            pd.dismiss();
            pd = new ProgressDialog(this);
        }), new OnStreamProgressChangedListener() {
            @Override
            public void onProgressChanged(int percent) {
                pd.setProgress(percent);
            }

            @Override
            public void onProgressCompleted() {

            }
        });

    }

    private void playSDCardVideo() {
        // The SD-card path is built from the file name of the post's first attachment.
        playOfflineVideo(new File(global.getVideoPath(post.getFirstAttachmentFile().getName())));

    }

    private void notifyFragment(Post post) {
        // Nothing is forwarded before the pager exists; a current page whose slot holds no
        // ChannelViewFragment makes the lookup fail and the post is not passed on.
        if (channelViewFragments==null)return;
        try{
            channelViewFragments[viewPager.getCurrentItem()].notifyList(post);
        }catch (Exception e){

        }
    }


    @Override
    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Posts the post id and its first attachment URL to the rtmp_url endpoint behind a progress
     * message. The raw result goes to the listener, which `playVideo` treats as a string; on a
     * connection error only a toast appears and the listener is not called.
     */
    private void getRTMPUrl(Post post, OnActionCompleteListener listener) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("functions.php?rtmp_url=true");
        internetReader.addParams("postid", post.getId());
        internetReader.addParams("videopath", post.getFirstAttachmentURL());
        Log.d("ssssssssssssssss","playing>>"+post.getFirstAttachmentURL());
        internetReader.setOnErrorListener(e -> toast("Could not connect"));
        internetReader.setOnInternetCompleteListener(result -> listener.onComplete(result));
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Connecting to server");
        internetReader.start();


    }

    @Override
    public void openVoiceRecorder() {
         // Uses the content of `currentPost`, so a post must already be set by `setUpPost`.
         new ActionUtil(this).openAudioRecorder(true,true, currentPost.getContent());
    }

    @Override
    public boolean canPostComments() {
        // Comments are allowed only once `setUpPost` has chosen a current post.
        return currentPost!=null;
    }
    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video, then collapses an expanded or anchored sliding
        // panel, and only after both leaves it to `double_press_back`.
        try {
            if (videoView.getPlayer().isFullScreen()) {
                videoView.getPlayer().toggleFullScreen();
                return;
            }
        }catch (Exception e){

        }
        if (mLayout != null
                && (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
           double_press_back();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The orientation listener is disabled before teardown so it stops toggling a player that
        // is being destroyed.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        super.onDestroy();
    }

    private void hideOverLay() {
        overLay.setVisibility(View.GONE);
        playBtn.setVisibility(View.GONE);
    }

    /**
     * Pages report every post they bind, but only the post on the currently shown page becomes
     * current. The play button hides for posts with neither video nor audio; a post with both
     * starts video and then audio.
     */
    public void setUpPost(Post post, int position) {
        if (viewPager.getCurrentItem() == position){
            currentPost = post;
            if (!post.hasVideo() && !post.hasAudio()){
                playBtn.setVisibility(View.GONE);
            }
            playBtn.setOnClickListener(v -> {
                if (post.hasVideo())playVideo(post);
                if (post.hasAudio())playAudio(post);
            });
        }
    }

    Post currentPost;

    SimpleOrientationListener orientationListener;


    public DownloadTracker downloadTracker;

    @Override
    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("xxxxx","error home upddfating "+requestCode);
        // The refresh request code and 1009 both reload the group and reopen this screen.
        if (requestCode==Post.REFRESH_INTENT_CODE || requestCode==1009){
            try {
                refreshUI();
            }catch (Exception e){
                Log.d("xxxxx","error home updating "+e.toString());
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void refreshUI() {
        // Fetches the group, opens it through `viewGroup` and then finishes this screen; the new
        // screen rebuilds every view from the fresh data.
        new ActionUtil(this).getGroup(currentGroup.getId(), result -> {
            Group newGroup = (Group) result;
            newGroup.viewGroup(getInstance());
            finish();
        }, false,true,true);
    }

    public void reloadGroupImage() {
        global.loadWebImage(overLay, currentGroup.getImageUrl(), R.drawable.one_direction_blur, this);
    }

    @Override
    public boolean isGroupView(String id) {
        // Matches the given id against this group's id, ignoring case.
        return currentGroup.getId().equalsIgnoreCase(id);
    }
/**
 * State for hiding and showing the top view: whether it is hidden now and when it last changed, in
 * milliseconds.
 */
boolean isTopViewhidden = false;
    private long timeHidden = 0L;
    public void hideTopImage(){
        if (isTopViewhidden)return;

        // Each change is followed by a 2000 ms quiet period: after hiding at 10000, a show at
        // 11500 is ignored and one at 12100 goes through. `timeHidden` starts at 0, so the first
        // call is never blocked.
        if (System.currentTimeMillis() - timeHidden < 2000)return;
        try {
            findViewById(R.id.top_view).setVisibility(View.GONE);
            isTopViewhidden = true;
            timeHidden = System.currentTimeMillis();
        }catch (Exception e){

        }
    }
    public void showTopImage(){
        // Does nothing unless the top view is hidden, and shares the 2000 ms quiet period with
        // `hideTopImage`.
        if (!isTopViewhidden)return;
        if (System.currentTimeMillis() - timeHidden < 2000)return;
        try {
            findViewById(R.id.top_view).setVisibility(View.VISIBLE);
            isTopViewhidden = false;
            timeHidden = System.currentTimeMillis();
        }catch (Exception e){

        }
    }

    @Override
    public String currentProfileViewUserId() {
        // This screen is not tied to a user profile, so it reports "0" as the viewed user id.
        return "0";
    }

    @Override
    public boolean isDetailedView() {
        // This screen reports itself as a detailed view to the shared code that calls these
        // overrides.
        return true;
    }

    @Override
    public boolean isSinglePostView() {
        // This screen also reports itself as a single-post view.
        return true;
    }
}
