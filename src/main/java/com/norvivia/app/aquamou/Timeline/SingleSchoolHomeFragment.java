/*
 * Shows the school timeline. Cached posts from the "timeline" record appear first. Then the
 * EndlessListView's load-more action fetches pages from timelinefunction2.php and appends them to
 * postArrayList, which the DynamicListAdapter renders through a ViewGenerator; the first page also
 * overwrites the cache. showCommentBox slides a comment box over the list. The TelegramPanel's
 * send button posts through CommenterUtil, and a Handler runnable slides the box out ten seconds
 * after the last typing. Sticky EventBus events trigger a full refresh, a notification-count
 * reload or a reload of one news post, and each handler removes its sticky event after use.
 */
package com.norvivia.app.aquamou.Timeline;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easyandroidanimations.library.SlideInAnimation;
import com.easyandroidanimations.library.SlideOutAnimation;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Notifications.NotificationListActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Messenger.Messages;
import com.norvivia.app.aquamou.Timeline.Objects.Events.NotificationRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.PostRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.TimelineRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.StatusUpdater;
import com.norvivia.app.aquamou.Timeline.Objects.TelegramPanel;
import com.norvivia.app.aquamou.Timeline.Objects.TelegramPanelEventListener;
import com.norvivia.app.aquamou.Timeline.Objects.TelegramPanelLayout;
import com.norvivia.app.aquamou.Timeline.Objects.Timeline;
import com.norvivia.app.aquamou.Timeline.Objects.ViewGenerator;
import com.norvivia.app.aquamou.Utils.BadgeDrawable;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.CountdownTimer;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.EndlessListView;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleSchoolHomeFragment extends BaseFragment implements TelegramPanelEventListener {
    /**
     * Rows the adapter shows: parseData appends to it and the row callbacks remove from it. When
     * parseData fills it from empty, index 0 is an "askme" placeholder row.
     */
    private final ArrayList<Timeline> postArrayList = new ArrayList<>();
    DynamicListAdapter dynamicListAdapter;
    EndlessListView listView;
    public TelegramPanel mBottomPanel;
    /**
     * Badge number drawn by updateNotificationCount. loadNotificationCount sets it, and it is
     * reset to 0 when the notifications item is opened.
     */
    int notificationCount = 0;
    SwipeRefreshLayout swipeRefreshLayout;
    Menu menu;
    News currentNews;
    /**
     * Together with runnable, this is the pending auto-dismiss of the comment box.
     * activateDismissSequence replaces both, and callers remove runnable from handler before
     * starting a new one.
     */
    Handler handler;
    Runnable runnable;
    /**
     * Added to the comment field once, on the first showCommentBox call.
     */
    TextWatcher textWatcher;
    /**
     * Set by refresh() and read in setUpView, so a refresh asked for before the view exists runs
     * once it is built; refreshFragment clears it.
     */
    private boolean shouldRefresh = false;
    /**
     * Created on the first send and reused for every later send.
     */
    CommenterUtil commenterUtil;
    /**
     * One Post instance shared by every comment box: showCommentBox passes it to News.createPost,
     * and commenterUtil is built around it.
     */
    Post currentPost = new Post();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Hides the comment box without animation; any exception from the lookup is ignored.
     */
    public void hideCommentBox() {
        try {
            root.findViewById(R.id.comment_below)
                    .setVisibility(View.INVISIBLE);
        }catch (Exception e){}
    }

    @Override
    public int getLayout() {
        return R.layout.single_school_home_fragment;
    }

    @Override
    public void setUpView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        listView = view.findViewById(R.id.listView);
        // Page size: loadPage sends it as the maximum number of rows per request.
        listView.setDataCount(5);

        // The comment box starts hidden, and showCommentBox slides it in.
        View commentBox = view.findViewById(R.id.comment_below);
        commentBox
                .setVisibility(View.INVISIBLE);

        ViewGenerator singleSchoolViewGenerator = new ViewGenerator(this.managedActivity);
        // The panel reports its button clicks back to this fragment through the
        // TelegramPanelEventListener methods below.
        mBottomPanel = new TelegramPanel(this.managedActivity, view.findViewById(R.id.bottompanel), this);
        mBottomPanel.setHint("Type Comment Here");
        mBottomPanel.showOnlySendButton();
        this.dynamicListAdapter = new DynamicListAdapter(this.postArrayList, this.managedActivity) {
            public int getView(int position, Object item) {

                return singleSchoolViewGenerator.getLayout((Timeline) item);
            }

            public View setUpView(View convertView, Object item, int position) {
                Timeline timeline = (Timeline) item;
                // Records the row's index before the ViewGenerator builds its view.
                timeline.setPositionInArray(position);
                // When the generated view reports completion, the row is removed from
                // postArrayList and the list redrawn.
                return singleSchoolViewGenerator.getView(timeline, convertView, new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object object) {
                        postArrayList.remove(item);
                        dynamicListAdapter.notifyDataSetChanged();
                    }
                });

            }

            public boolean isFiltered(Object item, String filter) {
                return false;
            }
        };
        this.listView.setAdapter(this.dynamicListAdapter);
        // Cached rows are shown before any network load starts.
        this.loadSavedData();
        this.listView.setLoadMoreAction(() -> loadPage(true));
        this.swipeRefreshLayout.setOnRefreshListener(() -> SingleSchoolHomeFragment.this.listView.refreshList());
        this.swipeRefreshLayout.setNestedScrollingEnabled(true);
        // Runs a refresh that refresh() asked for before this view existed.
        if (shouldRefresh) {
            this.refreshFragment();
        }

        refreshNotifications();
        // A refresh is forced only while HomeActivity's hasRefreshedSinceBoot is false. The flag
        // is then set, so later set-ups rely on the cache and paging.
        if (getActivity() instanceof HomeActivity) {
            if (!((HomeActivity) getActivity()).hasRefreshedSinceBoot) {
                refreshFragment();
                ((HomeActivity) getActivity()).hasRefreshedSinceBoot = true;
            }
        }

    }

    /**
     * Fetches the notification count and invalidates the options menu, so onCreateOptionsMenu runs
     * again and redraws the badge. Exceptions are ignored.
     */
    void refreshNotifications() {
        try {
            this.loadNotificationCount(new OnActionCompleteListener() {
                public void onComplete(Object object) {
                    notificationCount = (Integer) object;
                    managedActivity.invalidateOptionsMenu();

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Being sticky, an event posted while this fragment was not registered is still delivered on
     * registration. Removing it stops it from being delivered again at the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificationRefreshEvent notifEvent) {

        NotificationRefreshEvent stickyEvent = EventBus.getDefault().getStickyEvent(NotificationRefreshEvent.class);
        // Better check that an event was actually posted before
        if (stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }

        refreshNotifications();

    }

    /**
     * Global.getIntegerValue converts the server's answer. On a network error the listener
     * receives 0, so the badge then shows 0.
     */
    void loadNotificationCount(final OnActionCompleteListener onActionCompleteListener) {
        InternetReader reader = new InternetReader(this.managedActivity);
        reader.addParams("myid", this.managedActivity.getCurrentUser().getId());
        reader.addParams("advanced", "true");
        reader.setUrl("schoolfunctions.php?getNotificationCount=true");
        reader.setOnInternetCompleteListener(response -> {
            notificationCount = Global.getIntegerValue(response);
            onActionCompleteListener.onComplete(notificationCount);
        });
        reader.setProgressMessage("Loading groups");
        reader.setShowProgress(false);
        reader.setOnErrorListener(error -> onActionCompleteListener.onComplete(0));
        reader.start();
    }

    /**
     * Parses the last first-page response saved by loadPage, so the list has rows before the
     * network answers.
     */
    private void loadSavedData() {
        this.parseData(ManagedActivity.global.readrec("timeline"));
        this.dynamicListAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the page that starts at the list's current position, sized by the page size set in
     * setUpView, for the current user and school.
     */
    void loadPage(final boolean loadMore) {
        InternetReader reader = new InternetReader(this.managedActivity);
        reader.setUrl("timelinefunction2.php?loadposts=true");
        reader.addParams("myid", this.managedActivity.getCurrentUser().getId());
        // Captured before the request so the answer can be checked against the page it was asked
        // for.
        String position = this.listView.getPosition();
        reader.addParams("position", position);
        reader.addParams("maximum", this.listView.getDataCount());
        reader.addParams("channelname", "channel");
        reader.addParams("events", "true");
        reader.addParams("adverts", "true");
        reader.addParams("advanced", "true");
        reader.addParams("school_id", this.managedActivity.getCurrentSchool().getFixedId(managedActivity));
        reader.setShowProgress(false);
        reader.setProgressMessage("Loading account details");
        reader.setOnInternetCompleteListener(response -> {
            // An answer to a page the list no longer waits for (a first page replaced the list, or another
            // answer to the same page came first) changes neither the list nor its position.
            if (!position.equals(listView.getPosition())) return;
            // Only the first page is cached, replacing the earlier cache, and the list jumps back
            // to the top.
            if (position.equalsIgnoreCase("0")) {
                ManagedActivity.global.saverec("timeline", response);
                listView.setSelection(0);
            }
            // Lets the list view prepare before parseData appends to postArrayList;
            // onLoadingComplete afterwards tells it the page arrived.
            listView.notifyLoadingStarted(postArrayList);
            parseData(response);
            dynamicListAdapter.notifyDataSetChanged();
            SingleSchoolHomeFragment.this.swipeRefreshLayout.setRefreshing(false);
            listView.onLoadingComplete(postArrayList);
        });
        // On failure the spinner stops and the list shows its error state; postArrayList is left
        // unchanged.
        reader.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
            SingleSchoolHomeFragment.this.swipeRefreshLayout.setRefreshing(false);
            SingleSchoolHomeFragment.this.listView.showLoadingError();
        });
        reader.start();
    }

    /**
     * Appends the rows of a JSON array to postArrayList, adding the "askme" placeholder first when
     * the list is empty.
     */
    void parseData(String data) {
        JSONArray array = null;

        try {
            array = new JSONArray(data);
            // Reached only after the whole string parsed as an array, so malformed data never adds
            // the placeholder.
            if (this.postArrayList.size() == 0) {
                this.postArrayList.add(new Timeline("askme"));
            }

            for (int i = 0; i < array.length(); ++i) {
                JSONObject jsonObject = array.getJSONObject(i);
                Timeline timeline = new Timeline(jsonObject);
                // A "news" entry becomes one row per News item. Example: a news entry holding
                // three items plus one other entry gives four rows, or five with the placeholder
                // when the list was empty.
                if (timeline.getType().equalsIgnoreCase("news")) {
                    for (News news : (ArrayList<News>) (ArrayList) timeline.getDataArray()) {
                        this.postArrayList.add(new Timeline(news));
                    }
                } else {
                    this.postArrayList.add(timeline);
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void refreshFragment() {
        Log.d("sdfsdfasdfasd", "about to refreshing my blog");
        try {
            // runOnUiThread lets this be called from any thread. post then defers the spinner,
            // scroll and list restart to a later pass of the swipe layout's message queue.
            this.managedActivity.runOnUiThread(new Runnable() {
                public void run() {
                    swipeRefreshLayout.post(new Runnable() {
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            listView.setSelection(0);
                            listView.refreshList();
                            Log.d("sdfsdfasdfasd", ">>>refreshing blog kjdkj");
                            // Clears the request made through refresh().
                            shouldRefresh = false;
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.d("sdfsdfasdfasd", "refreshing blog failed " + e.toString());
        }

    }

    /**
     * Only sets the flag; the refresh itself happens in the next setUpView.
     */
    public void refresh() {
        shouldRefresh = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept for updateNotificationCount.
        this.menu = menu;
        inflater.inflate(R.menu.menu_timeline, menu);
        // The broadcast item is shown only to shop owners.
        menu.findItem(R.id.broadcast).setVisible(false);
        if (managedActivity.getCurrentUser().isShopOwner()) {
            menu.findItem(R.id.broadcast).setVisible(true);
        }
        // Draws the current count each time the menu is built, including after
        // invalidateOptionsMenu in refreshNotifications.
        this.updateNotificationCount();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Needs onCreateOptionsMenu to have stored menu, and the notifications item's icon must be a
     * LayerDrawable. The count is passed as text.
     */
    public void updateNotificationCount() {
        LayerDrawable icon = (LayerDrawable) this.menu.findItem(R.id.notifications).getIcon();
        // Update LayerDrawable's BadgeDrawable
        BadgeDrawable.setBadgeCount(this.managedActivity, icon, String.valueOf(notificationCount));

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Each action is handed to ProcessAfterLoginOrCreateAccount as a listener instead of
        // running directly.
        if (menuItem.getItemId() == R.id.newpost) {
            managedActivity.ProcessAfterLoginOrCreateAccount(new OnActionCompleteListener() {
                public void onComplete(Object o) {
                    new StatusUpdater(managedActivity, false, false, "").setUp();
                }
            });

            return true;
        } else if (menuItem.getItemId() == R.id.messenger) {
            managedActivity.ProcessAfterLoginOrCreateAccount(new OnActionCompleteListener() {
                public void onComplete(Object o) {
                    managedActivity.startActivity(Messages.class);
                }
            });


            return true;
        } else if (menuItem.getItemId() == R.id.notifications) {
            managedActivity.ProcessAfterLoginOrCreateAccount(new OnActionCompleteListener() {
                public void onComplete(Object o) {
                    // The badge is cleared before the list opens. If the menu is not built yet,
                    // the failure is ignored and the activity still starts.
                    try {
                        notificationCount = 0;
                        updateNotificationCount();
                    } catch (Exception e) {
                    }
                    managedActivity.startActivity(NotificationListActivity.class);
                }
            });

            return true;
        } else if (menuItem.getItemId() == R.id.broadcast) {
            managedActivity.ProcessAfterLoginOrCreateAccount(new OnActionCompleteListener() {
                public void onComplete(Object o) {
                    new StatusUpdater(managedActivity, false, false, "").setUpBroadcast();
                }
            });

            return true;

        } else if (menuItem.getItemId() == R.id.opinion) {
            // Consumed without any action.
            return true;
        }
        // Items not handled here go to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onAttachClicked() {

    }

    @Override
    public void onEmojiClicked() {

    }

    @Override
    public void onMicClicked() {

    }

    @Override
    public void onSendClicked() {
        // Built around currentPost, the instance that showCommentBox refreshes for each post, so
        // later comments reuse this helper.
        if (commenterUtil == null) {
            commenterUtil = new CommenterUtil(managedActivity, currentPost);
        }
        CommentAdderListener listener = new CommentAdderListener() {
            @Override
            public void onRefreshList() {
                // Shows the progress indicator and cancels the pending auto-dismiss.
                hideCommentBoxInstant();
            }

            @Override
            public void onCommentAdded() {
                // Counts the comment locally and clears the field. The sticky PostRefreshEvent
                // then makes onMessageEvent below reload this post from the server.
                animateCommentBoxOut();
                currentNews.setCommentCount(currentNews.getCommentCount() + 1);
                dynamicListAdapter.notifyDataSetChanged();
                mBottomPanel.getEmojiEditText().setText("");
                EventBus.getDefault().postSticky(new PostRefreshEvent(currentNews.getId()));

            }

            @Override
            public void onReloadList() {

            }

            @Override
            public void onCommentFailed() {
                // Reopens the comment box for the same news item.
                showCommentBox(currentNews);
            }
        };

        // Sends whatever text is in the bottom panel now.
        commenterUtil.postCommentOnline(mBottomPanel.getText(), listener);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PostRefreshEvent postRefreshEvent) {
        // Fetches the latest copy of the post, then replaces every news row whose first data item
        // has the same id, compared ignoring case.
        String id = postRefreshEvent.getPostId();
        Log.d("asfjaskdjfhlaskdj", "reacting to sticky post event with id " + id);
        News.getNews(postRefreshEvent.getPostId(), this.managedActivity, new OnActionCompleteListener() {
            @Override
            public void onComplete(Object object) {
                News lastNews = (News) object;
                for (Timeline timeline : postArrayList) {
                    if (timeline.getType().equalsIgnoreCase("news")) {
                        ArrayList<?> array = timeline.getDataArray();
                        // Rows with an empty data array, or with a first item that is not News,
                        // are skipped by the catch.
                        try {
                            News news = (News) array.get(0);
                            if (news.getId().equalsIgnoreCase(id)) {
                                timeline.resetData(lastNews);
                                dynamicListAdapter.notifyDataSetChanged();

                            }
                        } catch (Exception e) {
                        }

                    }

                }

            }

        }, false);

        // The sticky event is removed right after the fetch is requested, not when its answer
        // arrives.
        PostRefreshEvent stickyEvent = EventBus.getDefault().getStickyEvent(PostRefreshEvent.class);
        // Better check that an event was actually posted before
        if (stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    /**
     * Slides the comment box out and hides the progress indicator. Returns whether the box was
     * visible beforehand.
     */
    public boolean animateCommentBoxOut() {
        boolean wasVisible = this.root.findViewById(R.id.comment_below)
                .getVisibility() == View.VISIBLE;
        (new SlideOutAnimation(root.findViewById(R.id.comment_below)))
                .setDuration(200).setDirection(2).setInterpolator(new DecelerateInterpolator()).animate();
        this.root.findViewById(R.id.progress_)
                .setVisibility(View.GONE);
        return wasVisible;
    }


    /**
     * Fills currentPost from the news item and keeps the item for the send callbacks, then slides
     * the box in from hidden. When the slide ends, a CountdownTimer runs a
     * CommentBoxTimerListener, which focuses the field, opens the keyboard and starts the dismiss
     * countdown.
     */
    public void showCommentBox(News news) {
        news.createPost(currentPost);
        currentNews = news;
        final View commentBox;
        TextView commentBoxTitle;
        commentBox = this.root.findViewById(R.id.comment_below);
        commentBoxTitle = this.root.findViewById(R.id.comment_title);
        commentBox
                .setVisibility(View.INVISIBLE);
        ((TelegramPanelLayout) root.findViewById(R.id.bottompanel)).setBackground(this.managedActivity.getRealColor(R.color.gray));
        commentBoxTitle.setText("Reacting to: " + news.getPostTitle());
        // The watcher is added only once, so repeated calls don't stack watchers on the field. It
        // keeps the first call's commentBox, which is the same view found by id each time.
        if (textWatcher == null) {
            this.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each change cancels the pending dismiss and starts a new ten-second one, so
                    // the box stays open while the user types.
                    if (handler != null) {
                        handler.removeCallbacks(runnable);
                    }
                    activateDismissSequence(commentBox);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };
            this.mBottomPanel.getEmojiEditText().addTextChangedListener(this.textWatcher);
        }

        (new SlideInAnimation(commentBox)).setDuration(200).setDirection(2).setInterpolator(new OvershootInterpolator())
                .setListener(animation -> (new CountdownTimer(1, 1000, new CommentBoxTimerListener(SingleSchoolHomeFragment.this, commentBox))).run())
                .animate();
    }


    /**
     * Replaces handler and runnable with a new pair that slides the box out after 10000 ms, i.e.
     * ten seconds. It does not cancel the previous pair; callers remove the old runnable first.
     * The new Handler runs on the calling thread's Looper.
     */
    final void activateDismissSequence(final View commentBox) {
        this.handler = new Handler();
        this.runnable = ((Runnable) () -> managedActivity.runOnUiThread(() -> {

            (new SlideOutAnimation(commentBox)).
                    setDuration(200).
                    setDirection(2).
                    setInterpolator(new DecelerateInterpolator()).animate();
        }));

        this.handler.postDelayed(this.runnable, 10000);
    }

    /**
     * Shows the progress indicator and cancels the pending dismiss; the box itself stays where it
     * is.
     */
    private void hideCommentBoxInstant() {
        this.root.findViewById(R.id.progress_)
                .setVisibility(View.VISIBLE);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.runnable);
        }
    }

    public boolean hasScrolledDown() {
        return this.listView.hasScrolledDown();
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimelineRefreshEvent timelineRefreshEvent) {
        Log.d("asfjaskdjfhlaskdj", "reacting to sticky event");
        this.refreshFragment();
        TimelineRefreshEvent stickyEvent = EventBus.getDefault().getStickyEvent(TimelineRefreshEvent.class);
        // Better check that an event was actually posted before
        if (stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }


}
