/*
 * Hosts the app's main screen: one pager whose content type is switched by the bottom navigation
 * and side bar, plus floating buttons for audio Bible playback, hymn MIDI playback, verse
 * copy/share/highlight and opening the chapter chooser. onCreate either clears an unset or
 * outdated database and hands off to SetUpActivity, or builds the views and opens the blog screen
 * through loadScreen. loadScreen maps a screen number to a pager type and calls loadTabPager,
 * which stores currentType, counts pages with getTabCount's TaskLoader and then has
 * loadTabPagerWithCount build a new TabsPagerAdapter, restore the saved page and attach a listener
 * that runs refreshPager on every page change. Playback callbacks inherited from
 * AudioPlayerActivity update the Fab and scroll the verse list in step with the audio left. Static
 * fields on Global carry the chosen book, chapter, verse, Bible type and media player between this
 * activity and the chooser screens.
 */
package com.norvivia.app.aquamou.Dashboard;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nikola.despotoski.drawerlayouttoggles.DrawerToggle;
import com.norvivia.app.aquamou.AppUtils;
import com.norvivia.app.aquamou.Bible.BibleDialog.FragmentDialog;
import com.norvivia.app.aquamou.Bible.BibleFragment;
import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Bible.Book;
import com.norvivia.app.aquamou.Bible.ChapterChooser;
import com.norvivia.app.aquamou.Bible.Quotation;
import com.norvivia.app.aquamou.Bible.SplitBible.SplitBibleFragment;
import com.norvivia.app.aquamou.DialogHosterActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Hymnal.ProgressHelper;
import com.norvivia.app.aquamou.Objects.TitleObject;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.SetUp.SetUpActivity;
import com.norvivia.app.aquamou.StudyGuide.StudyGuideDbHelper;
import com.norvivia.app.aquamou.StudyGuide.StudyGuideFragment;
import com.norvivia.app.aquamou.StudyGuide.StudyProvider;
import com.norvivia.app.aquamou.Timeline.Groups.AudioPlayerActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Advert;
import com.norvivia.app.aquamou.Timeline.Objects.Events.BibleChapterOpenEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.NotificationRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.PublishAdvertEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.TimelineRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.VideoAdvertProcessor;
import com.norvivia.app.aquamou.Timeline.SimpleCommentViewActivity;
import com.norvivia.app.aquamou.Utils.CountdownTimer;
import com.norvivia.app.aquamou.Utils.CustomViewPager;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;
import com.norvivia.app.aquamou.Utils.LoginListener;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;
import com.norvivia.app.aquamou.Utils.TimerTickListener;
import com.norvivia.app.aquamou.Utils.User;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.wajahatkarim3.easyflipviewpager.BookFlipPageTransformer;
import com.wajahatkarim3.easyflipviewpager.CardFlipPageTransformer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides the playback callbacks of AudioPlayerActivity (buffering, playing, paused, stopped,
 * error, progress) so the shared Fab shows the audio state of the page on screen.
 */
public class HomeActivity extends AudioPlayerActivity {
    /**
     * Asked first in onOptionsItemSelected, and only when non-null. The calls in onPostCreate and
     * onConfigurationChanged are inside try blocks, so an exception there is swallowed.
     */
    public ActionBarDrawerToggle actionDrawerToggle;

    // bible chooseer constants
    public static final int BIBLE_SELECT_CODE_1 = 24634;
    /**
     * Request code for a chooser result that loads the chosen quotation into the second pane of
     * the split Bible page.
     */
    public static final int BIBLE_SELECT_CODE_2 = 24635;
    /**
     * A result with this request code reloads the hymnal pager (type 2) and refreshes the side bar
     * list, so a newly installed hymnal appears.
     */
    public static final int NEW_HYMN_INSTALLATION = 25894;

    /**
     * When this equals 1, updateTitleUsingPagerPosition skips the generic adapter title step.
     */
    static int currentListSelection;

    public TabsPagerAdapter mAdapter;
    private DrawerToggle mDrawerToggle;
    public CustomViewPager viewPager;
    public FloatingActionButton Fab, addComment, highlight;
    /**
     * Pager content type used throughout. Types 1 and 4 read Bible fragments (single and split), 2
     * is the hymnal, 3 the study guide, 5 the blog. Screen 4 in loadScreen loads type 7.
     * loadTabPager overwrites the starting value of 3.
     */
    public int currentType = 3;
    public ActionBar actionBar;
    public SideBarConfig sideBarConfig;
    public DrawerLayout mDrawerLayout;
    public BottomNavigationView navView;
    public FloatingActionMenu FAM;
    public Toolbar toolbar;
    public DialogHosterActivity dialogHosterActivity;
    /**
     * Set by publishMediaProgress to the fragment being auto-scrolled. The buffering and stop
     * handlers halt its list. When currentType is 4 they cast it to SplitBibleFragment and use lv,
     * otherwise they use listView.
     */
    BibleFragment currentScrollingBibleFragment;
    TimePickerDialog timePickerDialog;
    /**
     * Kept so the previous listener can be removed before a new one is added. Each pager rebuild
     * then runs refreshPager once per page change, not once for every earlier build.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ListView mDrawerList;

    /**
     * Title, subtitle and colour string that a study guide page publishes through publishTitle.
     * Stored by pager position in titleEventHashMap and applied by loadPublishedTitle.
     */
    class TitleEvent {
        String subtitle;
        String title;
        String color;

        public TitleEvent(String title, String subtitle, String color) {
            this.color = color;
            this.subtitle = subtitle;
            this.title = title;
        }
    }
    /**
     * Passed as the vibrate flag when the date and time picker dialogs are created in
     * startUpOtherServices.
     */
    public boolean isVibrate = true;
    public boolean isCloseOnSingleTapDay = false;



    /**
     * Maps bottom navigation items to tabs: home to 0, shop to 1, notifications to 2. Returning
     * true lets the item show as selected. Any other item id returns false and changes nothing.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = (MenuItem item) -> {
        switch (item.getItemId()) {
            case R.id.navigation_home: {

                selectTab(0);
                return true;
            }
            case R.id.navigation_notifications:
                selectTab(2);

                return true;
            case R.id.navigation_shop: {

                selectTab(1);

                return true;
            }
        }
        return false;
    };
    /**
     * Guard so confirmProper shows the "update your name" alert at most once for this activity
     * instance.
     */
    boolean isWarningShowing = false;
    /**
     * Tells the Fab handler whether a tap on a Bible page pauses or starts audio. The playback
     * callbacks and refreshPager keep it current.
     */
    boolean isAudioBiblePlaying = false;
    /**
     * Set while audio buffers and cleared when it plays. While set, publishMediaProgress does not
     * restart the verse-list scroll.
     */
    boolean isScrollingPaused = false;
    int lastScreen = 0;


    /**
     * Reset on every needsRefreshing call, so it measures time since the previous check, not since
     * launch.
     */
    private long start_up_time = System.currentTimeMillis();
    /**
     * Set only after the blog refresh in onResume succeeds. Until then, a resume within 20 seconds
     * of the previous check also triggers a refresh.
     */
    public boolean hasRefreshedSinceBoot = false;
    AdvertManager advertManager;
    public boolean wasAdvertShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills dbase, which every branch below reads.
        loadDatabase();


        Log.d("xxxxxxxxxxxxx", dbase.hasBeenSetUp() + "<<<<<>>>>>>>>>>" + dbase.isDatabaseOutdated());

        // An unset or outdated database is cleared and the activity finishes before any layout is
        // set, so none of the view fields below are assigned on this path.
        if (!dbase.hasBeenSetUp() || dbase.isDatabaseOutdated()) {
            Log.d("xxxxxxxxxxxxx", "running first part");

            // new install
            dbase.clearOldDatabase();
            finish();
            startActivity(SetUpActivity.class);

        } else {
            Log.d("xxxxxxxxxxxxx", "running second part");


            dbase.setupDatabase();
            setContentView(R.layout.activity_new_home);
            setUpAudioView();

            // jcPlayerView is assigned here after setUpAudioView, so it refers to the player in
            // this layout.
            jcPlayerView = findViewById(R.id.jcplayer);
            advertManager = new AdvertManager(this);


            addComment = findViewById(R.id.addComment);
            highlight = findViewById(R.id.highlight);

            try {
                updateTitleUsingPagerPosition(viewPager.getCurrentItem());
            } catch (Exception e) {
            }
            // toolbar
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // A toolbar tap reloads the blog only while the blog (type 5) is showing. A failure is
            // ignored.
            toolbar.setOnClickListener((View view) -> {// force refresh when page is clicked (allow user to refresh)
                if (currentType == 5) {
                    try {
                        mAdapter.getBlogFragment().refreshFragment();
                    } catch (Exception ignore) {
                    }
                }
            });
            TextView tv = null;
            // Reaches Toolbar's private title TextView by reflection to make long titles scroll as
            // a marquee. Focus and the selected state are needed for a marquee to run, and a
            // repeat limit of -1 repeats it forever. If the field is missing or inaccessible, the
            // exception is caught and the title keeps its default look.
            try {
                Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
                f.setAccessible(true);
                tv = (TextView) f.get(toolbar);
                tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv.setFocusable(true);
                tv.setFocusableInTouchMode(true);
                tv.requestFocus();
                tv.setSingleLine(true);
                tv.setSelected(true);
                tv.setMarqueeRepeatLimit(-1);
                tv.setText("Hello Android ! This is a sample marquee text. That's great. Enjoy");
            } catch (NoSuchFieldException e) {

            } catch (IllegalAccessException e) {

            }

            // set up action bar
            actionBar = getSupportActionBar();

            viewPager = findViewById(R.id.pager);
            navView = findViewById(R.id.nav_view);
            FAM = findViewById(R.id.menu4);
            // The selection menu and the audio Fab stay hidden until a screen decides to show
            // them.
            FAM.setVisibility(View.GONE);
            Fab = findViewById(R.id.determinate);
            Fab.setVisibility(View.GONE);
            fabControl = (com.github.clans.fab.FloatingActionButton) findViewById(R.id.fabbuttonplay);
            global.saveLastScreen(3);
            // Login is called with a listener that ignores both outcomes, so this screen goes on
            // loading whatever the login result.
            Login(new LoginListener() {
                @Override
                public void onFail(String msg) {

                }

                @Override
                public void onLoggedIn() {

                }
            }, false);

            global.getTabPosition();
            lastScreen = global.getLastScreen();

            // Must be built before loadScreen. setTitle(CharSequence, String) writes
            // sideBarConfig.lastTitle, and the page-change path reaches it.
            sideBarConfig = new SideBarConfig(this); // activate side bar drawer
            sideBarConfig.loadSideBar();

            // Screen 3 loads pager type 5, so the blog is the first content shown.
            loadScreen(3);
            Fab.setVisibility(View.GONE);
            navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
            setUpFab();

            // Keeps the display on while this window is visible, for reading and for audio-synced
            // scrolling.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Listeners for the chooser, copy and share buttons are attached only when this
            // delayed task completes.
            startUpOtherServices();
            updateLastSeen();
            confirmProper();
        }

    }


    /**
     * Checks the signed-in account (non-empty id) for a first or last name stored as the literal
     * text "null", or an empty phone number. In that case it shows one alert whose SETUP button
     * opens account editing, then logs in again and refreshes the activity. Any exception, such as
     * a null account field, is caught and no alert is shown.
     */
    private void confirmProper() {
        try {
            if (getMyAccountSingleton().getId().length() > 0) {
                if (getMyAccountSingleton().getFirstname().equalsIgnoreCase("null") || getMyAccountSingleton().getLastname().equalsIgnoreCase("null") || getMyAccountSingleton().getPhoneNumber().equalsIgnoreCase("")) {
                    //send user to compelete setup
                    if (isWarningShowing) return;
                    isWarningShowing = true;

                    showAlert("Please update your name. This will take only 10 secs", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            getMyAccountSingleton().editAccount(HomeActivity.this, (Object objResult) -> Login(new LoginListener() {
                                @Override
                                public void onLoggedIn() {
                                    HomeActivity.this.refreshActivity();
                                }

                                @Override
                                public void onFail(String msg) {

                                }
                            }));
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "SETUP");
                    return;

                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Sticky subscription on the main thread, so a chapter-open event posted before this
     * subscriber registered is still delivered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BibleChapterOpenEvent event) {
        // Removing the sticky copy keeps the same chapter from opening again when a subscriber
        // registers later.
        BibleChapterOpenEvent stickyEvent = EventBus.getDefault().getStickyEvent(BibleChapterOpenEvent.class);
// Better check that an event was actually posted before
        if (stickyEvent != null) {
// "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);

        }
        Advert.loadBibleChapter(this, event.getChapter());
    }

    void updateLastSeen() {
        // Fire-and-forget request that sends the user id to mark last activity. Progress is
        // hidden, and both result and error listeners do nothing, so failures go unnoticed.
        InternetReader reader = new InternetReader(this);
        reader.setUrl("schoolfunctions.php?setlastseen=true");
        reader.addParams("id", getMyAccountSingleton().getId());
        reader.setShowProgress(false);
        reader.setProgressMessage("Loading quiz");
        reader.setOnInternetCompleteListener(objResult -> {
        });
        reader.setOnErrorListener(objResult -> {
        });

        reader.start();
    }

    void loadAdvert() {
        // After the countdown completes, fetches a video advert and posts it as a sticky
        // PublishAdvertEvent only when the advert id is non-empty.
        new CountdownTimer(3, 0, new TimerTickListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onTick() {

            }

            @Override
            public void onComplete() {
                VideoAdvertProcessor.getAdvert("", false, objResult -> {
                    if (!VideoAdvertProcessor.currentAdvert.getId().equalsIgnoreCase(""))
                        EventBus.getDefault().postSticky(new PublishAdvertEvent(VideoAdvertProcessor.currentAdvert));
                });
            }
        }).run();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PublishAdvertEvent event) {
        // Inserts the advert into home_advert_layout inside the container, then removes the sticky
        // event so it is not published again. loadScreen hides that layout on every screen switch
        // before any new advert arrives.
        SimpleCommentViewActivity.publishAdvert(findViewById(R.id.container), event.getAdvert(), "SOURCE_POSTPAGE", findViewById(R.id.container).findViewById(R.id.home_advert_layout));
        PublishAdvertEvent stickyEvent = EventBus.getDefault().getStickyEvent(PublishAdvertEvent.class);
// Better check that an event was actually posted before
        if (stickyEvent != null) {
// "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);

        }
    }

    void startUpOtherServices() {
        // The task does no work. onComplete runs the setup steps once the loader finishes.
        new TaskLoader(1000, this, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Object runTask() {

                return null;
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onComplete(Object objResult) {
                setListeners();
                // Today's year, month and day seed the date picker. The time picker starts at the
                // stored notification hour and minute.
                Global.startDailyAlarm(HomeActivity.this);
                // prepare date picker dialogs
                final Calendar calendar = Calendar.getInstance();
                datePickerDialog = DatePickerDialog
                        .newInstance(HomeActivity.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), isVibrate);

                timePickerDialog = TimePickerDialog.newInstance(HomeActivity.this, Global.getNotificationHour(HomeActivity.this), Global.getNotificationMinute(HomeActivity.this), true,
                        isVibrate);
            }
        }).start();
    }

    void setListeners() {
        // Opens ChapterChooser at stage 1 with request code 1. Global.isMiniBible is true only
        // when the pager's current type is 3, so onActivityResult shows the choice as a Bible
        // dialog over the study guide instead of reloading the pager.
        fabControl.setOnClickListener(view -> {
            ChapterChooser.stage = 1;
            if (mAdapter.getCurrentType() == 3)
                Global.isMiniBible = true;
            else
                Global.isMiniBible = false;
            startActivityForResult(new Intent(HomeActivity.this, ChapterChooser.class), 1);
        });
        FloatingActionButton Fab1 = findViewById(R.id.copy);
        FloatingActionButton Fab2 = findViewById(R.id.share);
        // Copies the selection as plain text after stripping HTML. It clears the selection both in
        // Global.currentChapterSelected and in the visible fragment's chapter, and the
        // notifyDataSetChanged removes the highlight. A failure in the fragment step is ignored.
        Fab1.setOnClickListener(view -> {
            String text = Html.fromHtml(Global.textToBeCopied).toString();
            copyToClipBoard(text, "Text copied to clipboard");
            Global.currentChapterSelected.clearSelection();
            hideSelectionMenu();
            try {
                if (currentType == 1) {
                    ((BibleFragment) mAdapter.getBibleFromMap(viewPager.getCurrentItem())).adapter.chapter.clearSelection();
                    ((BibleFragment) mAdapter.getBibleFromMap(viewPager.getCurrentItem())).adapter.notifyDataSetChanged();
                }
                if (currentType == 4) {
                    ((SplitBibleFragment) mAdapter.getSplitBibleFromMap(viewPager.getCurrentItem())).adapter.chapter.clearSelection();
                    ((SplitBibleFragment) mAdapter.getSplitBibleFromMap(viewPager.getCurrentItem())).adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        });

        // Shares the selected text as plain text after stripping HTML, then closes the selection
        // menu. The selection itself is left as is.
        Fab2.setOnClickListener(view -> {

            shareEverywhere(fromHtml(Global.textToBeCopied).toString());
            hideSelectionMenu();

        });
    }

    void setUpFab() {
        // On Bible pages (types 1 and 4) the Fab toggles audio using isAudioBiblePlaying. On every
        // other type it plays the hymn MIDI for the current page.
        Fab.setOnClickListener((View view) -> {
            if (currentType == 1 || currentType == 4) {
                if (isAudioBiblePlaying)
                    pauseAudioPlayer();
                else
                    playAudioBible();
            } else {
                playMidi();
            }
        });

    }

    /**
     * Left-pads a number string to three digits: "7" becomes "007", "42" becomes "042". Strings of
     * length 0 or 3 and more come back unchanged.
     */
    String get3Digits(String str) {
        if (str.length() == 1) {
            return "00" + str;
        } else if (str.length() == 2) {
            return "0" + str;
        }
        return str;
    }

    /**
     * Builds the chapter's audio URL from the book shown at the pager position. Spaces are removed
     * from the full book name and the chapter is padded to three digits, so a book "1 John" at
     * chapter 5 gives mp3/1John/1John005 under the web host.
     */
    public void playAudioBible() {
        String bookName, chapterName, mediaUrl;
        Book book = global.getBookFromNumber(viewPager.getCurrentItem());
        bookName = book.getFullName().replace(" ", "");
        chapterName = get3Digits(String.valueOf(book.getChapter()));
        mediaUrl = InternetReader.webhost + "mp3/" + bookName + "/" + bookName + chapterName;
        Log.d("audiobiblepath", mediaUrl);
        toast("Playing audio bible");
        // When a chapter finishes, the pager moves one page forward and playback starts again for
        // the new page. That page change also runs refreshPager, which stops audio still marked as
        // playing.
        playAudioFromActivity(new Post(), mediaUrl, null, true, false, new OnActionCompleteListener() {
            @Override
            public void onComplete(Object objResult) {
                // move to new Chapter and begin playing
                toast("Skipping to next chapter");
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                playAudioBible();
            }
        });
    }

    /**
     * Shows progress 0 to 100 on the Fab, then sets the verse-list scroll. With more than 2000
     * left and scrolling not paused, the list scrolls toward its last item with getAudioTimeLeft
     * as the scroll duration, so reading ends near the audio's end. Each progress update restarts
     * the scroll with the new time left. For example, with 90000 left the scroll is set to take
     * 90000. Otherwise the list scrolls back to the top.
     */
    @Override
    public void publishMediaProgress(int percentProgress) {
        Log.d("xxxxxxxx", "updaging progress>>>" + percentProgress);
        Fab.setIndeterminate(false);
        Fab.setMax(100);
        Fab.setProgress(percentProgress, false);
        int scrollpos = getAudioTimeLeft();
        if (scrollpos > 2000 && !isScrollingPaused) {
            Fab.setImageResource(R.drawable.ic_myfab_pause);

            if (currentType == 1) {
                currentScrollingBibleFragment = (BibleFragment) mAdapter.getBibleFromMap(viewPager.getCurrentItem());
                currentScrollingBibleFragment.listView
                        .smoothScrollToPositionFromTop(currentScrollingBibleFragment.adapter.getCount(), 0, scrollpos);
            }
            if (currentType == 4) {
                currentScrollingBibleFragment = ((SplitBibleFragment) mAdapter.getSplitBibleFromMap(viewPager.getCurrentItem()));
                ((SplitBibleFragment) currentScrollingBibleFragment).lv
                        .smoothScrollToPositionFromTop(((SplitBibleFragment) currentScrollingBibleFragment).adapter.getCount(), 0, scrollpos);
            }
            isAudioBiblePlaying = true;
        } else {
            // Only one of these two casts fits the stored fragment, so each is tried on its own
            // and the failing one is ignored.
            try {
                ((SplitBibleFragment) currentScrollingBibleFragment).lv
                        .smoothScrollToPosition(0);
            } catch (Exception e) {
            }
            try {
                (currentScrollingBibleFragment).listView
                        .smoothScrollToPosition(0);
            } catch (Exception e) {
            }

        }
    }


    @Override
    public void setMediaBuffering() {

        // Runs on the UI thread because the callback may arrive from elsewhere. A zero-distance
        // smoothScrollBy halts the running scroll, and isScrollingPaused keeps progress updates
        // from restarting it until playback resumes.
        runOnUiThread(() -> {
            Fab.setImageResource(R.drawable.ic_myfab_stop);
            Fab.setIndeterminate(true);
            isAudioBiblePlaying = true;
            try {
                if (currentType == 4) {
                    ((SplitBibleFragment) currentScrollingBibleFragment).lv
                            .smoothScrollBy(0, 0);
                } else
                    currentScrollingBibleFragment.listView
                            .smoothScrollBy(0, 0);
            } catch (Exception e) {
            }

            isScrollingPaused = true;
        });
    }

    @Override
    public void setMediaStopped() {
        super.setMediaStopped();
        // Stop, error and pause all end in stopOrPauseAudioPlayer, posted to the UI thread after
        // the superclass handling.
        runOnUiThread(() -> {
            stopOrPauseAudioPlayer();
        });


    }

    @Override
    public void onPlayBackError() {
        super.onPlayBackError();
        toast("Could not play audio");
        runOnUiThread(() -> {
            stopOrPauseAudioPlayer();
        });
    }

    @Override
    public void setMediaPaused() {
        super.setMediaPaused();
        runOnUiThread(() -> {
            stopOrPauseAudioPlayer();
        });

    }

    /**
     * Hides the progress ring, restores the play icon and halts any verse-list scroll. Clearing
     * isAudioBiblePlaying makes the next Fab tap start playback instead of pausing.
     */
    private void stopOrPauseAudioPlayer() {
        Fab.hideProgress();
        Fab.setImageResource(R.drawable.ic_progress);
        try {
            if (currentType == 4) {
                ((SplitBibleFragment) currentScrollingBibleFragment).lv
                        .smoothScrollBy(0, 0);
            } else
                currentScrollingBibleFragment.listView
                        .smoothScrollBy(0, 0);
        } catch (Exception e) {
        }

        isAudioBiblePlaying = false;
    }


    @Override
    public void setMediaPlaying() {

        super.setMediaPlaying();
        // The flags are set right away. Only the Fab changes are posted to the UI thread.
        isAudioBiblePlaying = true;
        isScrollingPaused = false;
        runOnUiThread(() -> {
            Fab.setIndeterminate(false);
            Fab.setImageResource(R.drawable.ic_myfab_pause);

        });

    }

    /**
     * Plays the MIDI asset for the hymn on screen, numbered from pager position 0 as hymn 1, so
     * position 0 reads midi/1.mid. A tap while the same hymn is playing stops it and returns,
     * which makes the Fab a toggle. Any exception, such as a missing asset, shows a "Could not
     * play" toast.
     */
    private void playMidi() {
        int hymnNo = 1;
        try {
            hymnNo = viewPager.getCurrentItem() + 1;
            try {
                if (Global.mediaPlayer.isPlaying() && hymnNo == Global.CurrentPlayingHymn) {
                    Global.mediaPlayer.stop();
                    Fab.setImageResource(R.drawable.ic_progress);

                    try {
                        Global.progressHelper.stop();


                    } catch (Exception ignored) {

                    }
                    try {
                        Fab.hideProgress();
                        return;

                    } catch (Exception ignored) {

                    }

                }

            } catch (Exception ignored) {

            }
            // Stop, release and the progress helper stop each sit in their own try, so a player
            // that is null, already released or never started does not block building a new one.
            try {
                Global.mediaPlayer.stop();
            } catch (Exception ignored) {

            }
            try {
                Global.mediaPlayer.release();
            } catch (Exception ignored) {

            }
            try {

                Global.progressHelper.stop();
            } catch (Exception ignored) {

            }
            Global.mediaPlayer = new MediaPlayer();
            Global.progressHelper = new ProgressHelper(Fab, HomeActivity.this, Global.mediaPlayer);
            Fab.setImageResource(R.drawable.ic_progress);


            // The asset descriptor gives an offset and length inside the packaged file, so both go
            // to setDataSource. The descriptor is closed in finally, even if setDataSource fails.
            AssetFileDescriptor afd = getAssets().openFd("midi/" + hymnNo + ".mid");
            try {
                Global.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            Global.mediaPlayer.prepare();
            Global.mediaPlayer.setOnPreparedListener((MediaPlayer mP) -> {
                Global.progressHelper.startDeterminate();
            });

            Global.mediaPlayer.start();
            // Recorded so a later tap on the same hymn stops it instead of restarting it.
            Global.CurrentPlayingHymn = hymnNo;

            // When playback ends, the progress ring is removed and the idle icon restored.
            Global.mediaPlayer.setOnCompletionListener((MediaPlayer mp) -> {
                Global.progressHelper.stop();
                Fab.hideProgress();
                Fab.setImageResource(R.drawable.ic_progress);
            });

        } catch (Exception e) {
            Toast.makeText(HomeActivity.this, "Could not play", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadTabPager(int type) {
        // Convenience overload whose completion listener does nothing.
        loadTabPager(type, result -> {
        });
    }

    /**
     * currentType is set before getTabCount runs, and getTabCount takes a copy of it. The adapter
     * is built later, when the count arrives, and onActionCompleteListener is called with "" only
     * after loadTabPagerWithCount returns.
     */
    public void loadTabPager(int type, OnActionCompleteListener onActionCompleteListener) {
        fabControl.setVisibility(View.GONE);
        hideSelectionMenu();

        currentType = type;
        viewPager = findViewById(R.id.pager);

        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        // Restores the last opened book into Global before the pager is rebuilt.
        Global.currentBook = global.getLastBook();
        hideEmptyLayout();
        getTabCount(objC -> {

            int count = (int) objC;
            loadTabPagerWithCount(type, count);
            onActionCompleteListener.onComplete("");
        });
    }

    void getTabCount(OnActionCompleteListener onActionCompleteListener) {
        // The type asked for, not whatever screen was chosen before the loader runs.
        final int currentType = this.currentType;
        new TaskLoader(this, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public void onPreExecute() {
                // Only the study guide count shows a progress dialog while loading.
                if (currentType == 3) {
                    //show loading dialog for progress

                    pd.setMessage("Loading Study Guide");
                    pd.show();
                }

            }

            @Override
            public Object runTask() {
                // Hymnal page count: Global.TOTALHYMNCOUNT when no hymnal id is stored ("-1"),
                // otherwise that hymnal's count from the database.
                if (currentType == 2) {
                    String latestHymnal = global.readrec("currenthymn", "-1");

                    if (latestHymnal.equalsIgnoreCase("-1"))
                        return Global.TOTALHYMNCOUNT;
                    else
                        return dbase.getHymnCount(latestHymnal);
                }
                // Both Bible types use the same fixed count of 1189 pages.
                if (currentType == 1)
                    return 1189;
                if (currentType == 4)
                    return 1189;
                // The study guide has one page per available guide, so it can be 0 when none are
                // installed.
                if (currentType == 3) {
                    return Global.getAvailableStudyGuides(getApplicationContext()).size();


                }
                // Blog, type 6 and any other type get a single page.
                if (currentType == 5) {

                    return 1;
                }
                if (currentType == 6) {

                    return 1;
                }


                return 1;
            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onComplete(Object objResult) {

                // Dismissal is wrapped in try because the dialog is shown only for the study guide
                // and may not be showing.
                try {
                    pd.dismiss();
                } catch (Exception ignore) {

                }
                onActionCompleteListener.onComplete(objResult);

            }
        }).start();

    }

    /**
     * Runs on every page change, with the selected page position.
     */
    void refreshPager(int position) {

        // The subtitle is cleared first, so only types that set one below keep it.
        getSupportActionBar().setSubtitle("");
        updateTitleUsingPagerPosition(position);
        if (currentType == 2) {

            //load midi sign or not.
            String latestHymnal = global.readrec("currenthymn", "-1");

            // The audio Fab shows for the default hymnal (no id stored) or for a translation that
            // has MIDI files, and is hidden otherwise.
            if (latestHymnal.equalsIgnoreCase("-1")
                    || new AppUtils(HomeActivity.this).findTranslationById(latestHymnal).isHasMidi()) {

                //show status
                Fab.setVisibility(View.VISIBLE);
            } else
                Fab.setVisibility(View.GONE);

            try {
                global.saveLastHymn(position);
            } catch (Exception ignore) {

            }

        }

        if ((currentType == 1 || currentType == 4)) {
            try {


                // The chapter id is the position plus one (position 0 gives "1"). The saved last
                // chapter is the 0-based position, which loadTabPagerWithCount passes straight
                // back to setCurrentItem.
                Global.currentChapter.setId(String.valueOf(position + 1));
                try {

                    global.saveLastChapter(String.valueOf(position));
                    global.saveLastBook(Global.currentBook);
                } catch (Exception ignored) {

                }
                setVerseFABListeners();
                getSupportActionBar().setSubtitle(Global.currentBibleType.getLongName());
                Fab.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
            // stop audio bible

            if (isAudioBiblePlaying) {
                // Moving to another chapter stops any audio Bible still playing, so audio and text
                // stay matched.
                stopAudioPlayer();
                isAudioBiblePlaying = false;
            }

        }
        if (currentType == 3) {

            // Recolours the chooser button from StudyProvider.myColor, saves the page as the last
            // study position, applies the page's published title and starts the page's animation.
            fabControl.setColorNormal(Color.parseColor(StudyProvider.myColor));
            //store last studyguide lesson
            try {
                global.saveLastStudyPosition(String.valueOf(position));

            } catch (Exception ignore) {

            }

            loadPublishedTitle(position);
            try {
                mAdapter.getStudyGuideFragmentFromMap(viewPager.getCurrentItem()).runAnimation();

            } catch (Exception e) {

            }
        }
    }

    void loadTabPagerWithCount(int type, int dialogCount) {
        try {
            // A new adapter is made on every load, replacing the previous pages.
            mAdapter = new TabsPagerAdapter(HomeActivity.this, getSupportFragmentManager(), viewPager, type, dialogCount);
            viewPager.setAdapter(mAdapter);
            BookFlipPageTransformer transformer = new BookFlipPageTransformer();
            new CardFlipPageTransformer().setScalable(true);
            transformer.setEnableScale(true);
            transformer.setScaleAmountPercent(10f);

            viewPager.setPagingEnabled(true);
            float pageMargin = 4f;
            // Converts a 4 dp page gap to pixels for this screen. At a density of 2.0 that is 8
            // px.
            int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMargin, getResources().getDisplayMetrics());
            viewPager.setPageMargin(pageMarginPx);
            mAdapter.notifyDataSetChanged();
            if (type == 2) {

                setActionBarTheme();
                try {
                    // Restores the last hymn page. If the stored value can't be parsed, the pager
                    // stays on page 0.
                    viewPager.setCurrentItem(Integer.parseInt(global.getLastHymn()));
                } catch (Exception e) {

                }
                fabControl.setVisibility(View.GONE);
            }


            // The blog is a single page with swiping turned off. It always shows the app name with
            // no subtitle and reloads its content.
            if (type == 5) {

                Fab.setVisibility(View.GONE);
                viewPager.setPagingEnabled(false);
                setTitle(getString(R.string.app_name));
                getSupportActionBar().setSubtitle("");
                setActionBarTheme();
                viewPager.setCurrentItem(0, true);
                Log.d("sdfsdfasdfasd", "loading blog and about to refresh");

                try {
                    mAdapter.getBlogFragment().refresh();
                } catch (Exception ignore) {

                }
            }

            if (type == 3) {

                fabControl.setVisibility(View.GONE);
                fabControl.setColorNormal(Color.parseColor(StudyProvider.myColor));

                //get last study position
                String position = global.getLastStudyPosition();
                if (position.equalsIgnoreCase("")) position = "0";
                try {
                    viewPager.setCurrentItem(Global.getIntegerValue(position));
                } catch (Exception e) {

                }
                // With no study guide installed, an update alert is shown.
                if (Global.getAvailableStudyGuides(this).size() < 1) {
                    //prompt for download
                    new AppUtils(HomeActivity.this).showUpdateAlert(HomeActivity.this);
                }
                Fab.setVisibility(View.GONE);

            }

            // For Bible types the verse buttons are bound to the current fragment and the saved
            // chapter is restored. Everything sits in one try, so an unparsable saved chapter also
            // skips the chooser button's colour.
            if (type == 1 || type == 4) {

                int currentChapter = 1;
                try {
                    setVerseFABListeners();
                    setActionBarTheme();
                    fabControl.setVisibility(View.GONE);
                    Fab.setVisibility(View.VISIBLE);
                    currentChapter = Integer.parseInt(global.getLastChapter());
                    try {
                        viewPager.setCurrentItem(currentChapter);
                    } catch (Exception ignored) {

                    }

                    fabControl.setColorNormal(getResources().getColor(R.color.colorPrimary));
                } catch (Exception e) {

                }
            }


            try {
                updateTitleUsingPagerPosition(viewPager.getCurrentItem());
            } catch (Exception ignored) {

            }
            // The old listener is removed first so a rebuilt pager does not call refreshPager
            // twice per page change.
            if (pageChangeListener != null)
                viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                }

                @Override
                public void onPageSelected(int position) {
                    refreshPager(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
        } catch (Exception e) {
            // Any failure while building the pager refreshes the whole activity.
            refreshActivity();
        }

    }


    /**
     * Loads the tab's content, then moves the bottom navigation highlight to the matching item.
     */
    public void setCurrentTab(int tabid) {

        selectTab(tabid);
        navView.setSelectedItemId(getItemId(tabid));

    }

    @Override
    public void onBackPressed() {

        // A back press first closes an open drawer. A null drawer layout is caught and ignored.
        try {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                return;
            }
        } catch (Exception ignore) {

        }

        // Off the blog, back returns to the home tab (the blog). On the blog it takes a second
        // press to exit, and a TimelineRefreshEvent is posted as sticky.
        if (currentType != 5) {
            selectTab(0);
            navView.setSelectedItemId(getItemId(0));
        } else {
            double_press_back("Press back again to exit", (Object objResult) -> EventBus.getDefault().postSticky(new TimelineRefreshEvent()));
        }

    }

    /**
     * Saves the tab and closes the drawer. Tab 0 opens the blog screen, tab 1 the last used study
     * tool, tab 2 screen 4. Any other tab is saved but loads nothing.
     */
    private void selectTab(int tab) {
        //update global
        global.saveTab(tab);
        try {
            mDrawerLayout.closeDrawer(Gravity.LEFT);

        } catch (Exception e) {

        }
        Log.d("xxxxxxjjjxxxx", "lading " + tab);
        if (tab == 0) {
            loadScreen(3);
            sideBarConfig.loadPosition(0);
        }

        if (tab == 1) {
            loadScreen(global.getLastStudyTool());
            sideBarConfig.loadPosition(1);
        }

        if (tab == 2) {
            loadScreen(4);
            sideBarConfig.loadPosition(2);

        }

    }

    /**
     * Inverse of the navigation listener's mapping. Unknown tabs map to the home item.
     */
    private int getItemId(int tab) {
        if (tab == 0) return R.id.navigation_home;
        if (tab == 2) return R.id.navigation_notifications;
        if (tab == 1) return R.id.navigation_shop;
        return R.id.navigation_home;
    }

    @Override
    public void onDestroy() {
        // Posted as sticky before teardown, so a subscriber that registers later still receives
        // it.
        EventBus.getDefault().postSticky(new TimelineRefreshEvent());
        super.onDestroy();

    }

    @Override
    public void refreshNotificationCounters() {
        sideBarConfig.refreshAdapter();
        EventBus.getDefault().postSticky(new NotificationRefreshEvent());

    }

    /**
     * Set when showBibleDialog fails, so onResume can show lastQuotation once the activity is in
     * front again.
     */
    boolean showBibleDialog = false;
    Quotation lastQuotation;

    @Override
    public void onResume() {

        super.onResume();
        // Retries a Bible dialog that failed earlier, clearing the flag first so it is tried only
        // once.
        if (showBibleDialog && lastQuotation != null) {
            showBibleDialog = false;
            showBibleDialog(lastQuotation);
            lastQuotation = null;
        }

        // The blog is reloaded on resume when needsRefreshing says so. Failures are logged and
        // hasRefreshedSinceBoot stays false.
        if (needsRefreshing()) {
            try {
                mAdapter.getBlogFragment().refreshFragment();
                hasRefreshedSinceBoot = true;
            } catch (Exception e) {
                Log.d("sdfsdfasdfasd", "loading blog and about to refresh with error " + e.toString());
            }
        }
        refreshNotificationCounters();

    }

    /**
     * Returns true after more than 300 seconds since the previous check, or within 20 seconds
     * while no refresh has yet succeeded. The time resets on each call. For example, a resume 3
     * seconds after creation gives true, a resume 2 minutes after the last check gives false, and
     * one after 6 minutes gives true.
     */
    private boolean needsRefreshing() {
        long time = System.currentTimeMillis();
        long time_to_refresh_in_seconds = (time - start_up_time) / 1000;
        Log.d("sdfsdfasdfasd", "needs refreshing >>>" + time_to_refresh_in_seconds);
        start_up_time = System.currentTimeMillis();
        return time_to_refresh_in_seconds > 5 * 60 || (time_to_refresh_in_seconds < 20 && !hasRefreshedSinceBoot);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The same menu item reads "Log In" or "Log Out" depending on the current user.
        menu.findItem(R.id.logout).setTitle(getCurrentUser().isNotLoggedIn() ? "Log In" : "Log Out");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle handles the home button before any menu item.
        if (actionDrawerToggle != null && actionDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int id = item.getItemId();
        if (id == R.id.shareapp) {

            shareApp();
            return true;

        }
        if (id == R.id.logout) {

            // Signed out: runs the login or sign-up flow and refreshes on completion. Signed in:
            // clears the stored login, password and setup step, installs an empty User, refreshes
            // the side bar and reloads the activity.
            if (getCurrentUser().isNotLoggedIn()) {
                ProcessAfterLoginOrCreateAccount((Object objResult) -> refreshActivity());
            } else {
                global.saverec("login", "");
                global.savePassword("");
                setCurrentUser(new User());
                global.saverec("step1done", "");
                toast("You have been logged out successfully");
                sideBarConfig.refreshAdapter();
                refreshActivity();
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    void setBottomNavigationColor(int checkedColor, int uncheckedcolor) {
        // ColorStateList uses the first state set that matches. The negative attribute makes the
        // first row match unchecked items, and the colours are given in the same order as the
        // rows.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };

        int[] colors = new int[]{
                uncheckedcolor,
                checkedColor
        };

        ColorStateList myList = new ColorStateList(states, colors);
        navView.setItemTextColor(myList);
        navView.setItemIconTintList(myList);
    }

    public void loadScreen(int currentStudyTool) {
        // Navigation colours are reset to primary and grey on every switch. Study guide titles can
        // recolour them later in loadPublishedTitle.
        int checkedColor = getRealColor(R.color.colorPrimary);
        int uncheckedColor = getRealColor(R.color.grey);
        setBottomNavigationColor(checkedColor, uncheckedColor);
        setSideBarActionTaken(true);

        // The advert area is hidden on every switch. Screens 0 to 2 call loadAdvert, which may
        // show a new advert after its countdown.
        findViewById(R.id.home_advert_layout).setVisibility(View.GONE);

        switch (currentStudyTool) {

            // Screen numbers map to pager types: 0 to a Bible view, 1 to hymnal (2), 2 to study
            // guide (3), 3 to blog (5), 4 to type 7. Other numbers change only the colours and the
            // advert visibility.
            case 0:
                showBibleVersions(0);//showing version 0 initially
                global.saveLastScreen(0);
                global.saveLastStudyTool(currentStudyTool);
                loadAdvert();
                break;
            case 1:
                loadTabPager(2);
                global.saveLastScreen(1);
                global.saveLastStudyTool(currentStudyTool);
                loadAdvert();
                break;
            case 2:
                loadTabPager(3);
                global.saveLastScreen(2);
                global.saveLastStudyTool(currentStudyTool);
                loadAdvert();
                break;
            case 3:
                loadTabPager(5);
                global.saveLastScreen(3);
                findViewById(R.id.home_advert_layout).setVisibility(View.GONE);
                break;
            case 4:
                loadTabPager(7);
                Fab.setVisibility(View.GONE);
                setActionBarTheme();
                global.saveLastScreen(4);
                break;


        }

    }

    public void showBibleVersions(int versionType) {
        // With no stored Bible ("-1") the KJV opens in split view (type 4). Otherwise the stored
        // Bible type opens in single view (type 1).
        String currentBibleToRead = global.readrec("lastreadbible", "-1");
        if (currentBibleToRead.equals("-1")) {
            Global.currentBibleType = BibleType.KJV;
            loadTabPager(4);
        } else {
            Global.currentBibleType = BibleType.getBibleTypeFromName(currentBibleToRead);
            loadTabPager(1);
        }


        Fab.setVisibility(View.VISIBLE);
    }

    /**
     * Lesson number from a page position, using integer division. A lesson with no intro shifts
     * the position by one. With adjustment 0 and counter 7, position 13 gives 13/7+1 = 2, or
     * 14/7+1 = 3 without an intro.
     */
    public String getWeekFromPosition(int pos) {
        StudyGuideDbHelper studyGuideDbHelper = new StudyGuideDbHelper(this);
        if (studyGuideDbHelper.currentLessonHasNoIntro())
            pos += 1;
        return String.valueOf((pos - AppUtils.getWeekCounterAdjustment(this)) / AppUtils.getWeekCounter(this) + 1);
    }

    /**
     * Study guide only. The dialog host's title for the page is applied first; when the dialog is
     * visible, the activity's own title is left alone. A missing dialog host or entry is caught
     * and ignored.
     */
    public void loadPublishedTitle(int position) {
        if (currentType != 3) return;
        try {
            TitleObject titleObject = dialogHosterActivity.titleEventHashMap.get(position);
            dialogHosterActivity.setTitle(titleObject.title, position);
            dialogHosterActivity.setSubtitle(titleObject.subtitle);
            if (dialogHosterActivity.isVisible()) return;

        } catch (Exception ignored) {


        }


        String title, subtitle, color;
        try {
            // A page with no published entry throws here and the method returns, leaving the
            // colours unchanged.
            TitleEvent titleEvent = titleEventHashMap.get(position);
            color = titleEvent.color;
            title = titleEvent.title;
            subtitle = titleEvent.subtitle;
            setTitle(title, "665");
            // Subtitles that already contain "lesson" in any case are kept as they are. Others get
            // "Lesson N - " in front, so "Faith" at a position in lesson 2 becomes "Lesson 2 -
            // Faith".
            getSupportActionBar().setSubtitle((subtitle.toLowerCase().contains("lesson")) ? subtitle : "Lesson " + getWeekFromPosition(position) + " - " + subtitle);
        } catch (Exception e) {

            Log.d("xxxxxx", "error publish " + e.toString());
            return;
        }
        // The page colour is applied to the action bar and the checked navigation items. On
        // Lollipop and later a darker shade goes to the status bar. An unparsable colour string is
        // caught and the colours stay as they were.
        try {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            int checkedColor = Color.parseColor(color);
            int uncheckedColor = getRealColor(R.color.grey);
            setBottomNavigationColor(checkedColor, uncheckedColor);

            if (isHigherthanVersion4()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(Color.parseColor(getDarkerTheme(color)));
                }

            }
        } catch (Exception ignored) {

        }


    }


    /**
     * Set to true by loadScreen on every screen switch.
     */
    private boolean sideBarActionTaken;

    public void setSideBarActionTaken(boolean sideBarActionTaken) {
        this.sideBarActionTaken = sideBarActionTaken;
    }

    public boolean sideBarActionTaken() {
        return sideBarActionTaken;
    }

    public StudyGuideFragment getCurrentStudyGuideFragment() {
        return mAdapter.getStudyGuideFragmentFromMap(viewPager.getCurrentItem());
    }

    /**
     * Stores the title of a study guide page and shows it if that page is current.
     */
    public void publishTitle(int position, String title, String subtitle, String color) {
        // The title is stored in the dialog host's map first and shown there if that pager is on
        // this page. While the dialog is visible the method returns early, so the activity's own
        // map is not updated.
        try {
            dialogHosterActivity.titleEventHashMap.put(position, new TitleObject(title, subtitle));
            if (position == dialogHosterActivity.viewPager.getCurrentItem()) {

                loadPublishedTitle(position);
            }

            if (dialogHosterActivity.isVisible()) return;


        } catch (Exception ignored) {

        }
        try {
            // Stored by position. A later publish for the same position replaces it, and it is
            // shown at once only if that page is current.
            titleEventHashMap.put(position, new TitleEvent(title, subtitle, color));

            if (position == viewPager.getCurrentItem())

                loadPublishedTitle(position);
        } catch (Exception ignored) {

        }

    }

    /**
     * Keyed by pager position and filled by publishTitle. loadPublishedTitle reads it.
     */
    HashMap<Integer, TitleEvent> titleEventHashMap = new HashMap<>();

    /**
     * Keeps sideBarConfig.lastTitle in step with the shown title, so sideBarConfig must be set
     * before this runs. The tag only labels the log line.
     */
    public void setTitle(CharSequence title, String tag) {
        sideBarConfig.lastTitle = title.toString();
        Log.d("kjflkjsdhlfkas", "setting title to " + title + ".... called by " + tag);
        super.setTitle(title);
    }

    public void updateTitleUsingPagerPosition(int pos) {
        // The blog always shows the app name.
        if (currentType == 5) {
            setTitle(getString(R.string.app_name));
            return;
        }
        try {
            // Most types take the adapter's page title. Bible types also get the version's long
            // name as subtitle, and the hymnal's title is "Hymn " plus the database's number for
            // the current hymnal at position plus one.
            if (currentListSelection != 1 && currentType != 3) {
                setTitle(mAdapter.getPageCurrentTitle(pos), "733");
                getSupportActionBar().setSubtitle("");
            }
            if (currentType == 1 || currentType == 4) {
                try {
                    setTitle(mAdapter.getPageCurrentTitle(pos), "738");

                    getSupportActionBar().setSubtitle(Global.currentBibleType.getLongName());
                } catch (Exception e) {

                }
            }
            if (currentType == 2) {
                setTitle("Hymn " + dbase.getHymnNumber(global.readrec("currenthymn", "-1"), pos + 1), "line 744");
            }

        } catch (Exception ignored) {

        }


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after restore. If the first call throws, the second toggle is
        // not synced.
        try {
            actionDrawerToggle.syncState();
            if (mDrawerToggle != null)
                mDrawerToggle.syncState();
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the configuration change to both toggles. If the first call throws, the second is
        // skipped.
        try {
            actionDrawerToggle.onConfigurationChanged(newConfig);
            if (mDrawerToggle != null)
                mDrawerToggle.onConfigurationChanged(newConfig);
        } catch (Exception ignore) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.d("xxxxxx", "result has come " + requestCode + ">> " + resultCode + ">>" + Global.isMiniBible + " " + Global.isBibleChooserDismissed);

            // A dismissed chooser leaves the pane alone. The chapter id is passed through parseInt
            // and back, so a value such as "05" becomes "5", before the quotation of book, chapter
            // and verse is built and audio is stopped.
            if (requestCode == BIBLE_SELECT_CODE_1) {
                if (Global.isBibleChooserDismissed) return;
                String fullChapterId = String.valueOf(Integer.parseInt(Global.currentChapter.getId()));
                Quotation quotation = new Quotation(Global.currentBook.getName(), fullChapterId, String.valueOf(Global.CurrentVerse));
                ((SplitBibleFragment) mAdapter.getSplitBibleFromMap(viewPager.getCurrentItem())).loadBook1(quotation);
                stopAudioPlayer();
                return;
            }
            if (requestCode == BIBLE_SELECT_CODE_2) {
                if (Global.isBibleChooserDismissed) return;
                String fullChapterId = String.valueOf(Integer.parseInt(Global.currentChapter.getId()));
                Quotation quotation = new Quotation(Global.currentBook.getName(), fullChapterId, String.valueOf(Global.CurrentVerse));
                ((SplitBibleFragment) mAdapter.getSplitBibleFromMap(viewPager.getCurrentItem())).loadBook2(quotation);
                stopAudioPlayer();
                return;
            }

            if (requestCode == 12348) {
                String fullChapterId = String.valueOf(Integer.parseInt(Global.currentChapter.getId()));
                Quotation quotation = new Quotation(Global.currentBook.getName(), fullChapterId, String.valueOf(Global.CurrentVerse));
                quotation.toHashTag();
            }

            // The search (request code 13) gives result code 1 for a hymn it saved as the last hymn:
            // the hymnal opens at it.
            if (requestCode == 13 && resultCode == 1) {
                loadScreen(1);
                return;
            }

            // Runs for request code 1 or any result code 1. The search result (request 13) is
            // checked above so it is not caught here. In study-guide mode the choice opens a Bible
            // dialog. Otherwise the pager is reloaded for the adapter's type and asked to show the
            // chosen chapter's position.
            if (requestCode == 1 || resultCode == 1) {
// code 1 is when user was choosing bible text
                Log.d("xxxxxx", "reloading ;klkertab pager" + Global.isMiniBible + ">>>" + Global.isBibleChooserDismissed);

                if (Global.isMiniBible) {
                    if (Global.isBibleChooserDismissed) return;
                    String fullChapterId = String.valueOf(Global.getIntegerValue(Global.currentChapter.getId()));
                    showBibleDialog(new Quotation(Global.currentBook.getName(), fullChapterId, String.valueOf(Global.CurrentVerse)));
                    return;
                }
                if (Global.isBibleChooserDismissed) return;
                loadTabPager(mAdapter.getCurrentType());
                try {
                    Log.d("xxxxxxxxxxxxxx", "opening bible " + Global.currentBook.getName() + ">>>" + Global.currentChapter.getId());
                    viewPager.setCurrentItem(global.getChapterNumberFromChapterDetails(Global.currentBook.getName(), Global.currentChapter.getId()));
                    updateTitleUsingPagerPosition(viewPager.getCurrentItem());
                    stopAudioPlayer();
                    return;
                } catch (Exception ignore) {

                }
            }

            // Jumps to the "num" extra, falling back to the current page. Null data is caught.
            if (requestCode == 15) {
                try {
                    viewPager.setCurrentItem(data.getIntExtra("num", viewPager.getCurrentItem()));
                } catch (Exception e) {

                }
            }

            // Reloads the current type and refreshes the side bar list.
            if (requestCode == 150) {
                //reload the entire tab
                loadTabPager(currentType);
                sideBarConfig.refreshAdapter();

            }


            // Reloads the hymnal pager and asks for the last saved hymn page.
            if (requestCode == 250) {
                //reload the entire tab
                loadTabPager(2);
                try {
                    viewPager.setCurrentItem(Integer.parseInt(global.getLastHymn()));
                } catch (Exception e) {

                }

            }

            if (requestCode == NEW_HYMN_INSTALLATION) {
                loadTabPager(2);
                Log.d("xxxxxx", "reloading tab pager");
                sideBarConfig.refreshAdapter();

                return;
            }
        } catch (Exception e) {
            // Any failure is logged. The superclass still gets the result unless a branch returned
            // earlier.
            Log.d("xxxxxx", "errroooooo reloading tab pager" + e.toString());
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showEmptyLayout() {
        findViewById(R.id.empty_Layout).setVisibility(View.VISIBLE);
    }

    public void hideEmptyLayout() {
        findViewById(R.id.empty_Layout).setVisibility(View.GONE);
    }

    /**
     * Opens the copy/share/highlight menu and hides the chooser button while verses are selected.
     */
    public void showSelectionMenu() {
        FAM.setVisibility(View.VISIBLE);

        FAM.showMenu(true);
        FAM.open(true);
        fabControl.setVisibility(View.GONE);

    }

    /**
     * Binds the highlight button to the fragment on the current page. A null fragment keeps the
     * previous binding. The single-Bible branch swallows failures, while a failure in the split
     * branch reaches the caller.
     */
    public void setVerseFABListeners() {

        if (currentType == 1) {
            try {
                BibleFragment fragment = (BibleFragment) mAdapter.getBibleFromMap(viewPager.getCurrentItem());

                if (fragment != null)
                    highlight.setOnClickListener(v -> {
                        fragment.adapter.highlightVerses();
                    });
            } catch (Exception e) {

            }
        }
        if (currentType == 4) {
            SplitBibleFragment fragment = (SplitBibleFragment) mAdapter.getSplitBibleFromMap(viewPager.getCurrentItem());

            if (fragment != null)
                highlight.setOnClickListener(v -> {
                    fragment.adapter.highlightVerses();
                });
        }


    }

    /**
     * Same as the no-argument version, but for a fragment passed in by the caller, and it also
     * binds the add-comment button.
     */
    public void setVerseFABListeners(Object object) {

        if (currentType == 1) {
            try {
                BibleFragment fragment = (BibleFragment) object;

                if (fragment != null) {
                    highlight.setOnClickListener(v -> {
                        fragment.adapter.highlightVerses();
                    });
                    addComment.setOnClickListener(v -> {
                        if (fragment != null)
                            fragment.adapter.addCommentToVerses();
                        else {
                            toast("fragment i ull " + (mAdapter == null ? "adapter is null" : "adapter is cool") + ">>" + viewPager.getCurrentItem());
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
        if (currentType == 4) {
            SplitBibleFragment fragment = (SplitBibleFragment) object;

            if (fragment != null) {
                highlight.setOnClickListener(v -> {
                    fragment.adapter.highlightVerses();
                });
                addComment.setOnClickListener(v -> {
                    if (fragment != null)
                        fragment.adapter.addCommentToVerses();
                });
            }
        }


    }

    /**
     * Closes and hides the selection menu. The chooser button is hidden on every type except the
     * hymnal, whose visibility is left as is.
     */
    public void hideSelectionMenu() {

        FAM.close(true);
        FAM.hideMenu(true);

        if (currentType != 2)
            fabControl.setVisibility(View.GONE);
    }

    public String getHymnalTitle() {
        // Looks up the hymnal type name for the stored hymnal id, using "-1" when none is stored.
        return dbase.getHymnType(global.readrec("currenthymn", "-1"));

    }

    @Override
    public void showCommentBox(String chapter, News news) {
        try {
            // Forwards to the blog fragment. The chapter argument is not used, and a missing blog
            // fragment is ignored.
            mAdapter.getBlogFragment().showCommentBox(news);
        } catch (Exception ignore) {

        }
    }

    /**
     * Shows the Bible dialog for the given quotation.
     **/
    public void showBibleDialog(Quotation quotation) {
        try {
            // The quotation is kept before showing, so that if the fragment transaction throws,
            // onResume can retry it through showBibleDialog.
            lastQuotation = quotation;
            Log.d("xxxxxxxx", ">>>loding bible dialog");
            FragmentManager fm = getSupportFragmentManager();
            FragmentDialog dialog = new FragmentDialog();
            Bundle bundle = new Bundle();
            // The dialog gets the quotation as a string argument under the key "quotation".
            bundle.putString("quotation", quotation.toString());
            dialog.setArguments(bundle);
            dialog.show(fm, "fm");
        } catch (Exception e) {
            Log.d("xxxxxxxx", ">>>" + e.toString());
            showBibleDialog = true;
        }
    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        try {
            // Calendar months start at 0, so one is added. Month and day are not zero-padded, so
            // single-digit values stay one digit in the "year-month-day" string passed to
            // navigateToDate.
            String dateString = String.valueOf(year) + "-" + (month + 1) + "-" + day;
            new AppUtils(this).navigateToDate(this, dateString);

        } catch (Exception ignored) {

        }
    }

}
