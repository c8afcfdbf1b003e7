/*
 * Shows a church channel page. The group arrives as JSON in the "data" extra. loadPage fetches the
 * page's sections from the server, and parseData turns each one into a Timeline in
 * timelineArrayList and records which setup steps are done. The list adapter then decides what
 * each row shows from the Timeline's type. Admins also get a setup checklist that gates the live
 * switch, and a nested options menu whose actions mostly post a form through InternetReader and
 * then reload the screen through refreshPage or refreshChannel. The theme color is read from the
 * welcome row and reused by setUpColor, viewTab and viewPrayerRequests.
 */
package com.norvivia.app.aquamou.Timeline.Groups.Church;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.norvivia.app.aquamou.ChurchFinder.NearbyChurchesAdapter;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Payment.SubscriptionPaymentActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelTabManagerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.Gallery.Album;
import com.norvivia.app.aquamou.Timeline.Groups.SetupStatus;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Event;
import com.norvivia.app.aquamou.Timeline.Objects.Events.ChannelRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.MyCourseUpdateEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.StatusUpdater;
import com.norvivia.app.aquamou.Timeline.Objects.Timeline;
import com.norvivia.app.aquamou.Utils.ColorUtil;
import com.norvivia.app.aquamou.Utils.DoubleStringSelectionListener;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import petrov.kristiyan.colorpicker.ColorPicker;

/**
 * Activity that holds the whole church page state. The fields below are shared between the row
 * binder, the checklist and the admin actions, so binding a row can change values that later
 * dialogs read, such as color and pastorsMessage.
 */
public class ChurchViewerActivity extends ManagedActivity {

    /**
     * The single scrolling list that holds every page section; setUpColor also paints its
     * background with the theme color.
     */
    ListView listView;
    /**
     * Starts as an empty Group so field access still works if the intent JSON fails to parse.
     * onCreate replaces it, and so does the group fetched again after a channel photo upload.
     */
    Group currentGroup = new Group();
    /**
     * Final so the list adapter keeps pointing at the same list object. parseData only appends to
     * it, and the notifyDataSetChanged call in loadPage makes the additions visible.
     */
    final ArrayList<Timeline> timelineArrayList = new ArrayList<>();
    DynamicListAdapter dynamicListAdapter;
    /**
     * Raw GPS string from the church_footer row's image field, in the "long:lat" form that
     * onActivityResult sends to saveLocation. It is read when the footer's phone view is tapped.
     */
    String location = "";
    /**
     * Decoded text of the last pastor_message row bound. changePastorsMessage uses it to prefill
     * the editor. It stays empty until that row has been shown.
     */
    String pastorsMessage = "";
    /**
     * The checklist is rebuilt by setUpChannelHelp. It stays empty until the page has loaded, so
     * before then the live switch's completeness check does not treat the setup as complete.
     */
    final ArrayList<SetupStatus> setupStatusArrayList = new ArrayList<>();
    /**
     * Setup-step flags that parseData fills before it calls setUpChannelHelp, which reads them to
     * mark each checklist step as done or not.
     */
    boolean hasGallery = false, hasOfficers = false, hasPastorsMessage = false, hasContent = false,
    hasGPSLocation = false;
    View parent;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton options, newPost, editChannel;
    /**
     * Theme color string taken from the welcome row's image field. It stays null until that row is
     * bound, so setUpColor fails quietly inside its try block before then, and viewTab and
     * viewPrayerRequests pass null as the theme.
     */
    String color;
    /**
     * Running total: setUpChannelHelp adds its argument on each call instead of replacing the
     * value.
     */
    int postCounter;
    /**
     * Kept in fields because each adapter's getView calls resizeView through the field. The
     * gallery, album and officer sections each overwrite their own field whenever a row of that
     * type is bound.
     */
    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    DynamicRecyclerAdapter dynamicHRecyclerAdapter;
    DynamicRecyclerAdapter dynamicOfficersRecyclerAdapter;
    /**
     * Adapter for the setup checklist. It is created on the first setUpChannelHelp call and only
     * notified on later calls.
     */
    DynamicRecyclerAdapter dynamicRecyclerAdapter2;

    /**
     * Builds the screen and starts the first page load. The group is parsed before anything else
     * is wired, because the options visibility, the switch and the list binder all read
     * currentGroup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_church_viewer);
        try {
            // A parse failure is only logged, which leaves the empty Group from the field
            // initialiser in place.
            currentGroup = new Group(new JSONObject(getIntent().getStringExtra("data")));
        } catch (JSONException e) {
            Log.d("fffffffffffffff", "error parsing group "+e.toString());
        }
        listView = findViewById(R.id.listView);
        parent = findViewById(R.id.parent);
        floatingActionMenu = findViewById(R.id.menu4);
        options = findViewById(R.id.options);
        // Only admins of this group see the options button that opens showEditOptions.
        options.setVisibility(currentGroup.isAdmin(this)?View.VISIBLE: View.GONE);
        newPost = findViewById(R.id.new_post);
        editChannel = findViewById(R.id.edit_channel);
        options.setOnClickListener(view -> showEditOptions());
        SwitchCompat switchCompat = findViewById(R.id.switch1);
        // The stored state is set before the listener is attached, so this initial setChecked does
        // not trigger a server call.
        switchCompat.setChecked(currentGroup.isChannelPublic());
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                boolean setupComplete = !setupStatusArrayList.isEmpty();
                // Any step that is not done blocks going live. For example, if seven of the eight
                // steps are done but hasContent is false, the switch snaps back and the toast
                // appears.
                for (SetupStatus status:
                     setupStatusArrayList) {
                    if (!status.isDone()) {
                        setupComplete = false;
                    }
                }
                if (!setupComplete) {
                    // Calling setChecked here fires this same listener again with isChecked false,
                    // so the off branch below runs.
                    switchCompat.setChecked(false);
                     toast("Please complete all the steps");
                }
                else {
                    // The callback receives null on a connection error. It receives "" only after
                    // the user taps OK on the success alert. The switch and the stored public flag
                    // are updated only in those two cases.
                    putChannelLive(true, result -> {
                        if (result == null) {
                            switchCompat.setChecked(false);
                            currentGroup.setChannelPublic(false);
                        }
                        else {
                            switchCompat.setChecked(true);
                            currentGroup.setChannelPublic(true);
                            // Once the channel is live, the setup checklist card is hidden for the
                            // rest of this screen's life.
                            findViewById(R.id.setup).setVisibility(View.GONE);
                        }
                    });
                }
            } else {
                // Going offline contacts the server only when the group reports isPublic.
                // Otherwise the switch just turns off locally.
                if (currentGroup.isPublic()) {
                    putChannelLive(false, result -> {
                        if (result == null) {
                            switchCompat.setChecked(true);
                            currentGroup.setChannelPublic(true);
                        }
                        else {
                            switchCompat.setChecked(false);
                            currentGroup.setChannelPublic(false);
                        }
                    });
                }
            }

        });
        // Non-admins never see the setup card, and neither do admins of a channel that is already
        // public.
        if (!currentGroup.isAdmin(this) || currentGroup.isChannelPublic())
            findViewById(R.id.setup).setVisibility(View.GONE);
        // Opens the post composer for this group, the same action as New Post in the options
        // sheet.
        newPost.setOnClickListener(view -> new StatusUpdater(ChurchViewerActivity.this, false,
                false, "").setUp(currentGroup));
        // Every row uses one layout, church_view_item, which contains all the section kinds.
        // setUpView hides each section and then shows only the ones that match the row's type.
        dynamicListAdapter = new DynamicListAdapter(timelineArrayList, this) {

            @Override
            public View setUpView(View view, Object i, int position) {

                final Timeline timeline = (Timeline) i;

                // Hiding every section first matters because a row view reused from another type
                // would otherwise keep that type's section visible.
                view.findViewById(R.id.card).setVisibility(View.GONE);
                view.findViewById(R.id.pastor_card).setVisibility(View.GONE);
                view.findViewById(R.id.slidercard).setVisibility(View.GONE);
                view.findViewById(R.id.title).setVisibility(View.GONE);
                view.findViewById(R.id.parentLayout).setVisibility(View.GONE);
                view.findViewById(R.id.footer).setVisibility(View.GONE);
                view.findViewById(R.id.donation).setVisibility(View.GONE);
                // The donate button is wired on every row, whether or not the donation section
                // ends up visible.
                setUpDonation(view);

                // Types are matched with equalsIgnoreCase, so "WELCOME" and "welcome" take the
                // same branch.
                if (timeline.getType().equalsIgnoreCase("church_title") ||
                    timeline.getType().equalsIgnoreCase("welcome")) {
                    view.findViewById(R.id.title).setVisibility(View.VISIBLE);
                    TextView title = view.findViewById(R.id.title_top);
                    TextView subtitle = view.findViewById(R.id.subtitle);
                    title.setText(timeline.getTitle().toUpperCase());
                    subtitle.setText(timeline.getSubtitle());
                    if (timeline.getType().equalsIgnoreCase("welcome")) {
                        // The welcome row's image field carries the theme color. Storing it in
                        // color lets the later setUpColor calls, viewTab and viewPrayerRequests
                        // use it.
                        color = timeline.getImage();
                        loadTheme(color);
                        setUpColor(view);
                        // Only the welcome subtitle is passed through MyBase64.decodeToString; a
                        // church_title subtitle is shown exactly as sent.
                        subtitle.setText(MyBase64.decodeToString(timeline.getSubtitle()));
                    }

                }

                if (timeline.getType().equalsIgnoreCase("joinus") ||
                    timeline.getType().equalsIgnoreCase("archive")) {

                    view.findViewById(R.id.card).setVisibility(View.VISIBLE);

                    TextView name = view.findViewById(R.id.name);
                    TextView description = view.findViewById(R.id.textView31);
                    ImageView imageView = view.findViewById(R.id.imageView21);
                    name.setText(timeline.getTitle().toUpperCase());
                    description.setText(timeline.getSubtitle());
                    // joinus and archive share one card and differ only in the icon: preacher for
                    // joinus, bible for archive.
                    if (timeline.getType().equalsIgnoreCase("joinus"))
                        imageView.setImageResource(R.drawable.preacher);
                    if (timeline.getType().equalsIgnoreCase("archive"))
                        imageView.setImageResource(R.drawable.bible);
                }
                if (timeline.getType().equalsIgnoreCase("pastor_message")) {
                    view.findViewById(R.id.pastor_card).setVisibility(View.VISIBLE);
                    TextView name = view.findViewById(R.id.pastor_name);
                    TextView description = view.findViewById(R.id.pastor_textView31);
                    ImageView imageView = view.findViewById(R.id.pastor_imageView21);
                    // The pastor drawable is set first and also passed as the placeholder to the
                    // web image loader. The image string goes through Image.checkHttp before
                    // loading.
                    imageView.setImageResource(R.drawable.pastor);
                    name.setText(timeline.getTitle().toUpperCase());
                    String url = Image.checkHttp(timeline.getImage());
                    description.setText(MyBase64.decodeToString(timeline.getSubtitle()));
                    // Kept so that changePastorsMessage can prefill the editor with the current
                    // decoded text.
                    pastorsMessage = MyBase64.decodeToString(timeline.getSubtitle());
                    global.loadWebImageWithPlaceholder(imageView, url, ChurchViewerActivity.this, R.drawable.pastor, false);
                }

                if (timeline.getType().equalsIgnoreCase("church_gallery")) {
                    view.findViewById(R.id.parentLayout).setVisibility(View.VISIBLE);
                    setUpGridRecycler(view, timeline);
                }
                if (timeline.getType().equalsIgnoreCase("church_album")) {
                    view.findViewById(R.id.parentLayout).setVisibility(View.VISIBLE);
                    // Album rows show the view-all link, and setUpHorizontalRecycler wires it to
                    // open the gallery.
                    view.findViewById(R.id.viewall).setVisibility(View.VISIBLE);
                    setUpHorizontalRecycler(view, timeline);
                }
                if (timeline.getType().equalsIgnoreCase("events")) {
                    view.findViewById(R.id.parentLayout).setVisibility(View.VISIBLE);
                    setUpEvents(view, timeline);
                }
                if (timeline.getType().equalsIgnoreCase("church_officers")) {
                    view.findViewById(R.id.parentLayout).setVisibility(View.VISIBLE);
                    // Hidden explicitly because a reused row view may still have view-all visible
                    // from an album or info section.
                    view.findViewById(R.id.viewall).setVisibility(View.GONE);
                    setUpChurchOfficers(view, timeline);
                }
                if (timeline.getType().equalsIgnoreCase("church_slider")) {
                    view.findViewById(R.id.slidercard).setVisibility(View.VISIBLE);
                    TextView name = view.findViewById(R.id.name2);
                    TextView description = view.findViewById(R.id.textView312);
                    name.setText(timeline.getTitle().toUpperCase());
                    description.setText(timeline.getSubtitle());

                    SliderLayout mDemoSlider = view.findViewById(R.id.slider);
                    setUpSlider(mDemoSlider, timeline);
                    // The prayer request button sits in the slider card, so it is wired together
                    // with the slider.
                    setUpPrayerRequest(view);
                }
                if (timeline.getType().equalsIgnoreCase("church_info")) {
                    view.findViewById(R.id.parentLayout).setVisibility(View.VISIBLE);
                    // Both the title and view-all open the full tab through viewTab, using this
                    // row's id and title.
                    view.findViewById(R.id.title_name).setOnClickListener(v -> viewTab(timeline.getId(), timeline.getTitle()));
                    view.findViewById(R.id.viewall).setOnClickListener(v -> viewTab(timeline.getId(), timeline.getTitle()));
                    view.findViewById(R.id.viewall).setVisibility(View.VISIBLE);
                    setUpRecycler(view, timeline);
                }
                if (timeline.getType().equalsIgnoreCase("church_footer")) {
                    view.findViewById(R.id.footer).setVisibility(View.VISIBLE);
                    TextView phone = view.findViewById(R.id.phone);
                    TextView address = view.findViewById(R.id.address);
                    TextView copyright = view.findViewById(R.id.copyright);
                    phone.setText(timeline.getTitle());
                    address.setText(timeline.getSubtitle());
                    // Saved in the field so the phone click handler below can read the latest
                    // footer's location.
                    location = timeline.getImage();
                    // The map view reuses the phone view's click handler, so both open the map.
                    view.findViewById(R.id.map).setOnClickListener(v -> phone.performClick());
                    phone.setOnClickListener(v -> {

                        try {
                            // The local array hides the field, which is why the field is read as
                            // ChurchViewerActivity.this.location. A value like "3.38:6.52" gives
                            // 3.38 and 6.52, passed in that order. Any exception while splitting,
                            // indexing or opening the map ends in the toast.
                            String[] location = Global.split(ChurchViewerActivity.this.location, ":");
                            NearbyChurchesAdapter.viewOnMap(ChurchViewerActivity.this, Global.getDouble(location[0]),
                                    Global.getDouble(location[1]), currentGroup.getName());
                        } catch (Exception e){
                            toast("Location not found");
                        }
                    });
                    copyright.setText("Copyright (c) "+currentGroup.getName());
                    // The address view passes the row's subtitle to call.
                    address.setOnClickListener(view12 -> call(timeline.getSubtitle()));
                }
                if (timeline.getType().equalsIgnoreCase("church_donation")) {
                    view.findViewById(R.id.donation).setVisibility(View.VISIBLE);
                }

                // Applied on every row so that sections bound after the welcome row pick up the
                // theme color.
                setUpColor(view);
                return view;
            }

            @Override
            public int getView(int position, Object obj) {
                return R.layout.church_view_item;
            }

            @Override
            public boolean isFiltered(Object obj, String mainString) {
                return false;
            }
        };
        listView.setAdapter(dynamicListAdapter);
        // The first load runs as soon as the adapter is attached; rows appear when the response
        // has been parsed.
        loadPage(true);

    }

    /**
     * Sends groupid and state ("true" or "false" from String.valueOf) to the putchannellive
     * endpoint. The listener gets "" only when the user taps OK on the success alert and null on a
     * connection error. It is not called at all if the alert is cancelled.
     */
    private void putChannelLive(boolean live, OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage((live?"Putting channel live":"Putting channel offline"));
        internetReader.setUrl("functions.php?putchannellive=true");
        internetReader.setOnInternetCompleteListener(response1 -> {
            showAlert(live?"Channel is now visible to the public":"Channel is now offline",
                    new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                                // The MyCourseUpdateEvent is posted as sticky before success is
                                // reported, so subscribers that register later still receive it.
                                EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
                                onActionCompleteListener.onComplete("");
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "OK");
        });
        internetReader.setOnErrorListener(response -> {
            toast("Could not connect.");
            onActionCompleteListener.onComplete(null);
        });
        Map<String, String> param = new HashMap<>();
        param.put("groupid",currentGroup.getId());
        param.put("state",String.valueOf(live));
        internetReader.setParams(param);
        internetReader.start();

    }

    /**
     * Opens FullTabViewerActivity for one section, passing the group JSON, the tab id, the theme
     * color and the tab name. The color is null if the welcome row has not been bound yet.
     */
    private void viewTab(String id, String title) {
        Intent intent = new Intent(this, FullTabViewerActivity.class);
        intent.putExtra("data", currentGroup.toString(getMyAccountSingleton()));
        intent.putExtra("tabid",id);
        intent.putExtra("theme",color);
        intent.putExtra("tabname",title);
        startActivity(intent);
    }

    /**
     * Gives ManagedActivity code the live currentGroup, including any replacement made after a
     * channel photo upload.
     */
    @Override
    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * A prayer request needs a signed-in user, so ProcessAfterLoginOrCreateAccount opens the text
     * dialog only after that. The entered text is posted along with the group id and the current
     * user's id.
     */
    private void setUpPrayerRequest(View view) {
        view.findViewById(R.id.button).setOnClickListener(v12 -> {
            ProcessAfterLoginOrCreateAccount(result -> {
                getLargeFormattedText("", "Tell us a little about your request. You will get a call from us",
                        new StringSelectionListener() {
                            @Override
                            public void onSelection(String description) {
                                InternetReader internetReader = new InternetReader(ChurchViewerActivity.this);
                                internetReader.setShowProgress(true);
                                internetReader.setProgressMessage("Sending prayer request");
                                internetReader.setUrl("functions.php?newprayerrequest=true");
                                internetReader.setOnInternetCompleteListener(response1 -> {
                                    // Success and error only show an alert; the page is not
                                    // reloaded after a prayer request.
                                    showAlert("Request sent");
                                });
                                internetReader.setOnErrorListener(response -> {
                                    showalert("Could not connect.");
                                });
                                Map<String, String> param = new HashMap<>();
                                param.put("groupid",currentGroup.getId());
                                param.put("myid",getMyAccountSingleton().getId());
                                param.put("description",description);
                                internetReader.setParams(param);
                                internetReader.start();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, "Prayer Request",false);
            });


        });
    }

    /**
     * The donation flow runs in this order: amount dialog, then a fetch of the church's account
     * string, then SubscriptionPaymentActivity with request code 2349. onActivityResult here acts
     * only on Group.GPS_CODE, so this result goes on to the superclass.
     */
    private void setUpDonation(View view) {
        view.findViewById(R.id.donate).setOnClickListener(v -> {
            ProcessAfterLoginOrCreateAccount(result -> {
                showTextProviderDialog("Enter amount", "", 2, new StringSelectionListener() {
                    @Override
                    public void onSelection(String total) {

                        new ActionUtil(ChurchViewerActivity.this).getChurchAccountNumbers(currentGroup, new OnActionCompleteListener() {
                            @Override
                            public void onComplete(Object result) {
                                Intent intent = new Intent(ChurchViewerActivity.this, SubscriptionPaymentActivity.class);
                                intent.putExtra("total",total);
                                // The fetched account result is cast to String and passed on
                                // unchanged to the payment screen.
                                intent.putExtra("account",(String)result);
                                intent.putExtra("showduration",false);
                                intent.putExtra("show_wallet",false);
                                intent.putExtra("show_offline_steps",false);
                                intent.putExtra("data", currentGroup.toString(getMyAccountSingleton()));
                                // For a group named Grace with id 12, the description becomes
                                // "Donation for Grace/12".
                                intent.putExtra("description","Donation for "+currentGroup.getName()+"/"+currentGroup.getId());
                                startActivityForResult(intent, 2349);
                            }
                        });




                    }

                    @Override
                    public void onCancel() {

                    }
                },"PAY", "CANCEL");
            });


        });
    }

    /**
     * Fills an events section with a vertical list of Event items that show the title and
     * formatted date; tapping an item calls event.view.
     */
    private void setUpEvents(View view, Timeline timeline) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        TextView title = view.findViewById(R.id.title_name);
        title.setText(timeline.getTitle().toUpperCase());
        ArrayList<Object> dataArray = (ArrayList<Object>) timeline.getDataArray();
        DynamicRecyclerAdapter dynamicRecyclerAdapter = new DynamicRecyclerAdapter(this, dataArray) {
            @Override
            public void getView(int position, Object object, View background) {
                Event event = (Event) object;
                TextView name = background.findViewById(R.id.name);
                TextView size = background.findViewById(R.id.size);
                name.setText(event.getTitle());
                size.setText(Global.formatDate(event.getDate()));
                background.setOnClickListener(view -> {
                    event.view(ChurchViewerActivity.this);
                });
            }

            @Override
            public int getLayout() {
                return R.layout.church_event_item;
            }

            @Override
            public boolean isFiltered(Object obj, String mainString) {
                return false;
            }
        };

        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getVerticalLayoutManager());
        recyclerView.setAdapter(dynamicRecyclerAdapter);
        // Turning off nested scrolling lets the outer ListView handle scroll gestures instead of
        // this inner list.
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    /**
     * Builds the admin menu as nested bottom sheets. The top sheet holds the common actions, and
     * Manage Events, More Settings and Manage Admins each open their own sheet when chosen.
     */
    private void showEditOptions() {
        ArrayList<DynamicMenuButton> arrayList = new ArrayList<>();
        arrayList.add(new DynamicMenuButton("New Post", () -> new StatusUpdater(ChurchViewerActivity.this,
                false, false, "").setUp(currentGroup)));
        arrayList.add(new DynamicMenuButton("Pastor's Message", this::changePastorsMessage));
        arrayList.add(new DynamicMenuButton("Prayer Requests", this::viewPrayerRequests));
        arrayList.add(new DynamicMenuButton("Manage Events", () -> {
            ArrayList<DynamicMenuButton> arrayList1 = new ArrayList<>();
            arrayList1.add(new DynamicMenuButton("Create Event", () -> currentGroup.createEvent(ChurchViewerActivity.this)));
            arrayList1.add(new DynamicMenuButton("View Events", () -> new ActionUtil(this).
                    showAllEvents(currentGroup)));
            showBottomSheet("Manage Events", arrayList1,R.drawable.def_logo);
        }));
        arrayList.add(new DynamicMenuButton("Manage Gallery",
                () -> currentGroup.openGallery(ChurchViewerActivity.this)));
        arrayList.add(new DynamicMenuButton("More Settings", () -> {
            ArrayList<DynamicMenuButton> arrayList1 = new ArrayList<>();
            arrayList1.add(new DynamicMenuButton("New Church Officer", this::createOfficer));
            arrayList1.add(new DynamicMenuButton("Church Bank Account", this::setUpChurchAccount));
            arrayList1.add(new DynamicMenuButton("Update Theme", this::updateTheme));
            arrayList1.add(new DynamicMenuButton("Church GPS Location", this::updateGPS));
            arrayList1.add(new DynamicMenuButton("Update Pastor's Photo", () -> {
                callSetImageMethodOnly = true;
                // The picked image is compressed on a background task. Only onPostExecute uploads
                // the resulting file, and the page reloads once the upload succeeds.
                openMyCamera(false, (compressedFile, file, path) -> {
                    new ImageCompressionAsyncTask(){
                        @Override
                        protected void onPostExecute(File file) {
                            uploadPastorsImage(file, result -> {
                                refreshPage();
                            });

                        }
                    }.execute(compressedFile.getAbsolutePath());
                });
            }));
            arrayList1.add(new DynamicMenuButton("Update Channel Photo", () -> {
                callSetImageMethodOnly = true;
                openMyCamera(false, (compressedFile, file, path) -> {
                    new ImageCompressionAsyncTask(){
                        @Override
                        protected void onPostExecute(File file) {
                            // Unlike most actions, this one does not reload the page. It fetches
                            // the group again and swaps it into currentGroup so that later actions
                            // see the new image.
                            uploadThisImage(file, result -> new ActionUtil(ChurchViewerActivity.this).getGroup(currentGroup.getId()
                                    , result1 -> {
                                            currentGroup = (Group)result1;
                                    }, false));

                        }
                    }.execute(compressedFile.getAbsolutePath());
                });
            }));
            arrayList1.add(new DynamicMenuButton("Manage Admins", () -> {
                ArrayList<DynamicMenuButton> arrayList2 = new ArrayList<>();
                arrayList2.add(new DynamicMenuButton("New Admin", () -> {
                    new ActionUtil(ChurchViewerActivity.this).showUserFinder( selected -> {
                        // Only the first selected user is used, even if the finder returns more
                        // than one.
                        User user = (User) ((ArrayList<?>) selected).get(0);
                        ArrayList<DynamicMenuButton> arrayList3 = new ArrayList<>();
                        arrayList3.add(new DynamicMenuButton("Send Message", () -> user.sendMessage(this)));
                        arrayList3.add(new DynamicMenuButton("View Profile", () -> user.viewProfile(this)));
                        // The admin toggle is offered for neither the current user nor the group
                        // owner. Its label and the flag passed to makeChannelAdmin both come from
                        // whether that user is already an admin.
                        if (!user.getId().equalsIgnoreCase(getMyAccountSingleton().getId()) &&
                                !currentGroup.isOwner(user.getId())) {
                            arrayList3.add(new DynamicMenuButton(currentGroup.isAdmin(user.getId()) ? "Remove as Admin" : "Make Admin", () -> {
                                new ActionUtil(ChurchViewerActivity.this).makeChannelAdmin(currentGroup, user,
                                        !currentGroup.isAdmin(user.getId()), result -> {

                                        });
                            }));
                        }
                        showBottomSheet(user.getFullName(), arrayList3, R.drawable.def_logo);

                    }, false, currentGroup);
                }));
                arrayList2.add(new DynamicMenuButton("View Admins", () -> new ActionUtil(ChurchViewerActivity.this).loadGroupAdmins(currentGroup)));
                showBottomSheet("Manage Admins", arrayList2,R.drawable.def_logo);
            }));

            arrayList1.add(new DynamicMenuButton("Change Channel Type",()->{
                new ActionUtil(ChurchViewerActivity.this).selectChanneltype(ChurchViewerActivity.this,currentGroup);

            }));
            arrayList1.add(new DynamicMenuButton("Manage Channel Sections", () -> {
                // Fetches a fresh copy of the group before opening the section manager so that the
                // manager edits the current tabs. That screen is started with
                // Post.REFRESH_INTENT_CODE.
                new ActionUtil(ChurchViewerActivity.this).getGroup(currentGroup.getId(), result -> {
                    Group group = (Group) result;
                    Intent intent = new Intent(ChurchViewerActivity.this, ChannelTabManagerActivity.class);
                    intent.putExtra("data", group.toString(getMyAccountSingleton()));
                    startActivityForResult(intent, Post.REFRESH_INTENT_CODE);
                }, false, true, true);
            }));
            arrayList1.add(new DynamicMenuButton("More Channel Settings",
                    () -> new ActionUtil(ChurchViewerActivity.this).getGroup(currentGroup.getId(), result -> {
                        Group group = (Group) result;
                        group.editSettings(ChurchViewerActivity.this);
                    }, false, true, true)));
            showBottomSheet("Church Settings", arrayList1, R.drawable.def_logo);
        }));
        showBottomSheet("Channel Options", arrayList,R.drawable.def_logo);
    }

    /**
     * Passes the group and the theme color so that the prayer request screen matches this page.
     */
    private void viewPrayerRequests() {
        Intent myintent = new Intent(this, PrayerRequestActivity.class);
        myintent.putExtra("data", currentGroup.toString(getMyAccountSingleton()));
        myintent.putExtra("theme",color);
        startActivity(myintent);
    }

    /**
     * Hands off to the group. The picked position comes back through onActivityResult with
     * Group.GPS_CODE.
     */
    private void updateGPS() {
        currentGroup.updateGPS(this);
    }

    /**
     * Request code Group.GPS_CODE carries a picked GPS position in the "long" and "lat" extras. Every other
     * code passes straight to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("xxxxx","error home upddfating "+requestCode);
        if (requestCode == Group.GPS_CODE) {
            try {
                // Builds the "long:lat" string. For example, long 3.38 and lat 6.52 give
                // "3.38:6.52", the form the footer row later splits. A null data intent throws
                // here, and the exception is only logged.
                saveLocation(data.getStringExtra("long")+":"+data.getStringExtra("lat"));
            } catch (Exception e) {
                Log.d("xxxxx","error home updating "+e.toString());
            }




        }
        // The superclass is called for every request code, including GPS_CODE after it has been
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the location string under the group id. The page reloads only after the user taps OK
     * on the confirmation alert.
     */
    private void saveLocation(String location) {

        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Updating gps location");
        internetReader.setUrl("functions.php?updatelocation=true");
        internetReader.setOnInternetCompleteListener(response -> {
            showAlert("Location updated", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    refreshPage();
                }

                @Override
                public void onCancel() {

                }
            }, "OK");
        });
        internetReader.setOnErrorListener(response -> showalert("Could not connect."));
        Map<String, String> param = new HashMap<>();
        param.put("id",currentGroup.getId());
        param.put("location",location);
        internetReader.setParams(param);
        internetReader.start();
    }

    /**
     * Loads the stored account string, prefills the three-field dialog with it, and hands the
     * edited values to saveChurchAccount.
     */
    private void setUpChurchAccount() {
        new ActionUtil(this).getChurchAccountNumbers(currentGroup, result -> {
            String string = (String)result;
            String[] account = {"", "", ""};
            try {
                // The string is parsed only if it contains "-". It is read as a JSON array, and
                // the first object's "account" value is split on " - ", so "A - 123 - B" gives
                // ["A","123","B"]. Any parse error keeps the three empty defaults.
                if (string.contains("-")) {
                    account = Global.split(new JSONArray(string).getJSONObject(0).getString("account"), " - ");
                }
            } catch (Exception e) {

            }
            // Input types: capitalised words for the name and bank fields, digits only for the
            // account number.
            showMultipleTextProviderDialog("Account Name", "Account Number", "Bank Name",
                    account[0],account[1],account[2],InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                    InputType.TYPE_CLASS_NUMBER, InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                    "Save", null, new DoubleStringSelectionListener() {
                        @Override
                        public void onSelection(String message1, String message2, String message3) {
                            saveChurchAccount(message1, message2, message3);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });
    }

    /**
     * Joins the three values with " - ", the same separator setUpChurchAccount splits on, so "A",
     * "123" and "B" are stored as "A - 123 - B". The page reloads on success.
     */
    final void saveChurchAccount(String name, String number, String bank) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Updating account number");
        internetReader.setUrl("functions.php?setchurchaccountnumber=true");
        internetReader.setOnInternetCompleteListener(response -> {
            refreshPage();
        });
        internetReader.setOnErrorListener(response -> showalert("Could not connect."));
        Map<String, String> param = new HashMap<>();
        param.put("id",currentGroup.getId());
        param.put("account",""+name+" - "+number+" - "+bank+"");
        internetReader.setParams(param);
        internetReader.start();
    }

    /**
     * The dialog order is name, phone, role, but newExco takes name, role, phone, so message3 and
     * message2 are swapped in the call.
     */
    private void createOfficer() {
        showMultipleTextProviderDialog("Name", "Phone Number", "Role","","",
                "", InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                InputType.TYPE_CLASS_NUMBER, InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                "Save", "Cancel", new DoubleStringSelectionListener() {
                    @Override
                    public void onSelection(String message1, String message2, String message3) {
                        newExco(message1, message3, message2);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, true);
    }

    /**
     * Prefilled from the Exco's current name, phone and position. The same argument swap as in
     * createOfficer applies when calling updateExco.
     */
    private void editOfficer(Exco exco) {
        showMultipleTextProviderDialog("Name", "Phone Number", "Role",exco.name,
                exco.getPhone(), exco.getPosition(), InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                InputType.TYPE_CLASS_NUMBER, InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                "Save", "Cancel", new DoubleStringSelectionListener() {
                    @Override
                    public void onSelection(String message1, String message2, String message3) {
                        updateExco(exco, message1, message3, message2);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, true);
    }

    /**
     * Creates an Exco under the group id and reloads the page on success so the officers section
     * shows it.
     */
    private void newExco(String name, String role, String phone) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Creating new officer");
        internetReader.setUrl("functions.php?newexco=true");
        internetReader.setOnInternetCompleteListener(response -> {
            refreshPage();
        });
        internetReader.setOnErrorListener(response -> showalert("Could not connect."));
        Map<String, String> param = new HashMap<>();
        param.put("groupid",currentGroup.getId());
        param.put("name",""+name+"");
        param.put("phone",""+phone+"");
        param.put("role",""+role+"");
        internetReader.setParams(param);
        internetReader.start();
    }

    /**
     * Keyed by the Exco's own id rather than the group id. The page reloads on success.
     */
    private void updateExco(Exco exco, String name, String role, String phone) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Editing details");
        internetReader.setUrl("functions.php?editexco=true");
        internetReader.setOnInternetCompleteListener(response -> {
            refreshPage();
        });
        internetReader.setOnErrorListener(response -> showalert("Could not connect."));
        Map<String, String> param = new HashMap<>();
        param.put("id",exco.getId());
        param.put("name",""+name+"");
        param.put("phone",""+phone+"");
        param.put("role",""+role+"");
        internetReader.setParams(param);
        internetReader.start();
    }

    /**
     * Called from showOfficerOptions only after the user confirms the alert. The page reloads on
     * success.
     */
    final void deleteExco(Exco exco) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Removing church officer");
        internetReader.setUrl("functions.php?deleteexco=true");
        internetReader.setOnInternetCompleteListener(response -> {
            refreshPage();
        });
        internetReader.setOnErrorListener(response -> showalert("Could not connect."));
        Map<String, String> param = new HashMap<>();
        param.put("id",exco.getId());
        internetReader.setParams(param);
        internetReader.start();
    }

    /**
     * Prefilled with pastorsMessage, which is set only once the pastor_message row has been bound;
     * before that the editor opens empty.
     */
    private void changePastorsMessage() {
        getLargeFormattedText(pastorsMessage, "Type Here", new StringSelectionListener() {
            @Override
            public void onSelection(String message) {
                uploadPastorsMessage(message);
            }

            @Override
            public void onCancel() {

            }
        }, "Pastor's Message", false);
    }

    /**
     * Sends the message text keyed by the group id, together with the literal "image" value used
     * by the other upload methods. The page reloads on success.
     */
    private void uploadPastorsMessage(String message) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Updating pastor's message");
        internetReader.setUrl("functions.php?pastormessage=true");
        internetReader.setOnInternetCompleteListener(response -> refreshPage());
        internetReader.setOnErrorListener(response -> showalert("Could not connect."));
        Map<String, String> param = new HashMap<>();
        param.put("id",currentGroup.getId());
        param.put("message",message);
        param.put("image","im");
        internetReader.setParams(param);
        internetReader.start();
    }

    private void updateTheme() {
        ColorPicker colorPicker1 = new ColorPicker(this);
        colorPicker1.show();
        colorPicker1.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
            @Override
            public void onChooseColor(int position,int color) {
                // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six hex digits. For
                // example, 0xFF3366CC gives "#3366CC" and 0xFF00000F gives "#00000F".
                String hexColor = String.format("#%06X", (0xFFFFFF & color));
                Log.d("asdfasdfasdf","color is "+hexColor);

                // The page reloads after the upload so that the welcome row delivers the new
                // color.
                uploadTheme(hexColor, result -> refreshPage());

            }
            @Override
            public void onCancel(){

            }
        });
    }

    /**
     * Reloads by closing this screen and opening the group again through viewGroup with the
     * currentGroup held here. refreshChannel does the same thing but with a freshly fetched group.
     */
    void refreshPage() {
        finish();
        currentGroup.viewGroup(this);
    }

    /**
     * Posts the hex color for the group. The listener runs only on success; an error only shows an
     * alert.
     */
    public void uploadTheme(String color, OnActionCompleteListener onActionCompleteListener) {

        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Updating theme");
        internetReader.setUrl("functions.php?churchtheme=true");
        internetReader.setOnInternetCompleteListener(response1 -> {
            showalert("Theme updated");
            onActionCompleteListener.onComplete(response1);
        });



        internetReader.setOnErrorListener(response -> {
            showalert("Could not connect.");
        });
        Map<String, String> param = new HashMap<>();
        param.put("id",currentGroup.getId());
        param.put("theme",color);
        param.put("image", "im");
        internetReader.setParams(param);
        internetReader.start();
    }

    /**
     * Sent with uploadAllData, which the file uploads in this class use in place of start. If
     * attaching the file throws, the exception is ignored and the request still goes out with the
     * text parameters.
     */
    public void uploadPastorsImage(File file, OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Uploading Pastor's Image");
        internetReader.setUrl("functions.php?pastorsimage=true");
        try {
            internetReader.addInputStreamBody(file);
        } catch (Exception e) {

        }
        internetReader.setOnInternetCompleteListener(response1 -> {
            showalert("Pastor's photo updated");
            onActionCompleteListener.onComplete(response1);
        });



        internetReader.setOnErrorListener(response -> {
            showalert("Could not connect.");
        });
        Map<String, String> param = new HashMap<>();
        param.put("id",currentGroup.getId());
        param.put("name",currentGroup.getName());
        param.put("image", "im");
        internetReader.setParams(param);
        internetReader.uploadAllData();
    }

    /**
     * Works like uploadPastorsImage but is keyed by the Exco's id, with the group name sent
     * alongside.
     */
    public void uploadExcoImage(Exco exco, File file, OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Uploading Image");
        internetReader.setUrl("functions.php?excoimage=true");
        try {
            internetReader.addInputStreamBody(file);
        } catch (Exception e) {

        }
        internetReader.setOnInternetCompleteListener(response1 -> {
            showalert("Photo updated");
            onActionCompleteListener.onComplete(response1);
        });



        internetReader.setOnErrorListener(response -> {
            showalert("Could not connect.");
        });
        Map<String, String> param = new HashMap<>();
        param.put("id",exco.getId());
        param.put("name",currentGroup.getName());
        param.put("image", "im");
        internetReader.setParams(param);
        internetReader.uploadAllData();
    }

    /**
     * Uses the general editgroup endpoint, so the group's current long and short descriptions,
     * fees and about text are sent along with the new image and name.
     */
    public void uploadThisImage(File file, OnActionCompleteListener onActionCompleteListener) {

        InternetReader internetReader = new InternetReader(this);
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Uploading Channel Image");
        internetReader.setUrl("functions.php?editgroup=true");
        try {
            internetReader.addInputStreamBody(file);
        } catch (Exception e) {

        }
        internetReader.setOnInternetCompleteListener(response1 -> {
            showalert("Channel photo updated");
            onActionCompleteListener.onComplete(response1);
        });



        internetReader.setOnErrorListener(response -> {
            showalert("Could not connect.");
        });
        Map<String, String> param = new HashMap<>();
        param.put("groupid",currentGroup.getId());
        param.put("name",currentGroup.getName());
        param.put("image", "im");
        internetReader.addParams("long_desc", currentGroup.getLong_desc());
        internetReader.addParams("short_desc", currentGroup.getShort_desc());
        internetReader.addParams("articlefee", currentGroup.getArticleFee());
        internetReader.addParams("lessonfee", currentGroup.getSubscriptionFee());
        internetReader.addParams("aboutadmin", currentGroup.getAbout());
        internetReader.setParams(param);
        internetReader.uploadAllData();

    }

    /**
     * Posts its work to the UI thread. Each step has its own try block, so if the action bar step
     * fails the status bar can still be colored.
     */
    public void loadTheme(String color) {
        runOnUiThread(() -> {
            try {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
            } catch (Exception e) {

            }
            try {
                // The status bar gets the darker variant from getDarkerTheme. This happens only on
                // Lollipop and later, where setStatusBarColor exists, and when
                // isHigherthanVersion4 also holds.
                if (isHigherthanVersion4() && android.os.Build.VERSION.SDK_INT >=
                        android.os.Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.parseColor(getDarkerTheme(color)));
                }
            } catch (Exception e) {

            }
        });

    }

    /**
     * Configures the slider with a Tablet transition, a centred bottom indicator and a 4000 ms
     * duration per slide, then fills it through loadSlider. The page change listener does nothing.
     */
    private void setUpSlider(SliderLayout mDemoSlider, Timeline timeline) {
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Tablet);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadSlider(mDemoSlider, timeline);
    }

    void loadSlider(SliderLayout mDemoSlider, Timeline timeline) {

        ArrayList<Object> dataArray = (ArrayList<Object>) timeline.getDataArray();
        // Existing slides are cleared first so that rebinding a reused row does not stack
        // duplicate slides.
        mDemoSlider.removeAllSliders();
        Log.d("asfdasfgsfgs","slider counter>>>"+dataArray.size());
        for (Object object : dataArray) {
            Image image = (Image) object;
            // Image entries with an empty url are skipped. The others are added by getImageURL
            // with center-crop scaling and an empty description.
            if (image.getUrl().length() > 0) {
                TextSliderView textSliderView = new TextSliderView(ChurchViewerActivity.this);
                textSliderView
                        .description("")
                        .image(image.getImageURL())

                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(slider -> {

                        });

                mDemoSlider.addSlider(textSliderView);
            }
        }
    }

    /**
     * Paints the list with color, and the section, the footer and the floating buttons with
     * ColorUtil's darker variant. One try block wraps every step, so a parse failure, such as
     * while color is still null, skips all the remaining steps.
     */
    private void setUpColor(View view) {
        try {
            listView.setBackgroundColor(Color.parseColor(color));
            String darkerTheme = ColorUtil.getDarkerColor(color);
            view.findViewById(R.id.parentLayout).setBackgroundColor(Color.parseColor(darkerTheme));
            view.findViewById(R.id.footer).setBackgroundColor(Color.parseColor(darkerTheme));

            floatingActionMenu.setMenuButtonColorNormal(Color.parseColor(darkerTheme));
            newPost.setColorNormal(Color.parseColor(darkerTheme));
            options.setColorNormal(Color.parseColor(darkerTheme));
            editChannel.setColorNormal(Color.parseColor(darkerTheme));
        } catch (Exception e) {

        }
    }

    /**
     * Shows Image items in a grid from getDynamicGridLayoutManager with {2, 2}. Both the title and
     * view-all open the gallery.
     */
    private void setUpGridRecycler(View view, Timeline timeline) {
        RecyclerView background = view.findViewById(R.id.recycler);
        TextView title = view.findViewById(R.id.title_name);
        title.setText(timeline.getTitle().toUpperCase());
        view.findViewById(R.id.viewall).setVisibility(View.VISIBLE);
        title.setOnClickListener(view1 -> currentGroup.openGallery(ChurchViewerActivity.this));
        view.findViewById(R.id.viewall).setOnClickListener(view1 ->
                currentGroup.openGallery(ChurchViewerActivity.this));
        ArrayList<Object> dataArray = (ArrayList<Object>) timeline.getDataArray();
        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(ChurchViewerActivity.this, dataArray) {
            @Override
            public void getView(int position, Object object, View background) {
                Image project = (Image) object;
                // Resizing goes through the field, which already points at this adapter because
                // the field is assigned before any item is bound.
                ChurchViewerActivity.this.dynamicRecyclerAdapter.resizeView(background.findViewById(R.id.parent), 40);
                ChurchViewerActivity.this.dynamicRecyclerAdapter.resizeView(background.findViewById(R.id.imageView21), 40);
                ImageView imageView = background.findViewById(R.id.imageView21);
                global.loadWebImageWithPlaceholder(imageView, project.getImageURL(), ChurchViewerActivity.this,
                        R.drawable.one_direction_blur, false);
            }

            @Override
            public int getLayout() {
                return R.layout.church_grid_item;
            }

            @Override
            public boolean isFiltered(Object obj, String mainString) {
                return false;
            }
        };
        background.setLayoutManager(dynamicRecyclerAdapter.getDynamicGridLayoutManager(new int[]{2, 2}));
        background.setAdapter(dynamicRecyclerAdapter);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(background, false);
        setUpColor(view);
    }

    /**
     * Shows Album items in a horizontal row, each with its preview image and title. Tapping one
     * opens that album for currentGroup through ManagedActivity.getInstance().
     */
    private void setUpHorizontalRecycler(View view, Timeline timeline) {
        RecyclerView background = view.findViewById(R.id.recycler);
        TextView title = view.findViewById(R.id.title_name);
        title.setOnClickListener(view1 -> currentGroup.openGallery(ChurchViewerActivity.this));
        view.findViewById(R.id.viewall).setOnClickListener(view1 ->
                currentGroup.openGallery(ChurchViewerActivity.this));
        title.setText(timeline.getTitle().toUpperCase());
        ArrayList<Object> dataArray = (ArrayList<Object>) timeline.getDataArray();
        dynamicHRecyclerAdapter = new DynamicRecyclerAdapter(ChurchViewerActivity.this, dataArray) {
            @Override
            public void getView(int position, Object object, View background) {
                Album album = (Album) object;
                ChurchViewerActivity.this.dynamicHRecyclerAdapter.resizeView(background.findViewById(R.id.parent), 40);
                ChurchViewerActivity.this.dynamicHRecyclerAdapter.resizeView(background.findViewById(R.id.imageView21), 40);
                ImageView imageView = background.findViewById(R.id.imageView21);
                TextView text = background.findViewById(R.id.text);
                text.setText(album.getTitle());
                global.loadWebImageWithPlaceholder(imageView, album.getPreviewUrl(), ChurchViewerActivity.this,
                        R.drawable.one_direction_blur, false);
                background.setOnClickListener(view -> album.view(ManagedActivity.getInstance(),
                        currentGroup));

            }

            @Override
            public int getLayout() {
                return R.layout.church_h_grid_item;
            }

            @Override
            public boolean isFiltered(Object obj, String mainString) {
                return false;
            }
        };
        background.setLayoutManager(dynamicHRecyclerAdapter.getHorizontalLayoutManager());
        background.setAdapter(dynamicHRecyclerAdapter);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(background, false);
        setUpColor(view);
    }

    /**
     * Lists Exco items horizontally with their name and position; tapping one opens
     * showOfficerOptions. The title gets a click listener that does nothing.
     */
    private void setUpChurchOfficers(View view, Timeline timeline) {
        RecyclerView background = view.findViewById(R.id.recycler);
        TextView title = view.findViewById(R.id.title_name);
        title.setText(timeline.getTitle().toUpperCase());
        title.setOnClickListener(view1 -> {

        });
        ArrayList<Object> dataArray = (ArrayList<Object>) timeline.getDataArray();
        dynamicOfficersRecyclerAdapter = new DynamicRecyclerAdapter(ChurchViewerActivity.this, dataArray) {
            @Override
            public void getView(int position, Object object, View background) {
                Exco exco = (Exco)object;
                ChurchViewerActivity.this.dynamicOfficersRecyclerAdapter.resizeView(background.findViewById(R.id.parent), 40);
                ChurchViewerActivity.this.dynamicOfficersRecyclerAdapter.resizeView(background.findViewById(R.id.imageView21), 40);
                ImageView imageView = background.findViewById(R.id.imageView21);
                TextView text = background.findViewById(R.id.text);
                TextView subtext = background.findViewById(R.id.subtext);
                text.setText(exco.getName());
                subtext.setText(exco.getPosition());
                global.loadWebImageWithPlaceholder(imageView, exco.getImageUrl(), ChurchViewerActivity.this,
                        R.drawable.user_edittext_icon, false);
                background.setOnClickListener(view -> showOfficerOptions(exco));

            }

            @Override
            public int getLayout() {
                return R.layout.church_officer_grid_item;
            }

            @Override
            public boolean isFiltered(Object obj, String mainString) {
                return false;
            }
        };
        background.setLayoutManager(dynamicOfficersRecyclerAdapter.getHorizontalLayoutManager());
        background.setAdapter(dynamicOfficersRecyclerAdapter);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(background, false);
        setUpColor(view);
    }

    /**
     * Anyone can call the officer. Update Photo, Edit Details and Delete Officer are added only
     * for admins of this group, and delete asks for confirmation first.
     */
    private void showOfficerOptions(Exco exco) {
        ArrayList<DynamicMenuButton> arrayList = new ArrayList<>();
        arrayList.add(new DynamicMenuButton("Call "+exco.getName(), () -> {
            call(exco.getPhone());
        }));
        if (currentGroup.isAdmin(this)) {
            arrayList.add(new DynamicMenuButton("Update Photo", () -> {
                callSetImageMethodOnly = true;
                openMyCamera(false, (compressedFile, file, path) -> {
                    new ImageCompressionAsyncTask(){
                        @Override
                        protected void onPostExecute(File file) {
                            uploadExcoImage(exco, file, result -> refreshPage());

                        }
                    }.execute(compressedFile.getAbsolutePath());
                });
            }));
            arrayList.add(new DynamicMenuButton("Edit Details", () -> {
                editOfficer(exco);
            }));
            arrayList.add(new DynamicMenuButton("Delete Officer", () -> {
                showAlert("This action cannot be undone", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        deleteExco(exco);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "Delete", "Cancel");
            }));
        }
        showBottomSheet(exco.getName(), arrayList, R.drawable.def_logo);
    }

    /**
     * Lists News items for a church_info section with a decoded title and a formatted date.
     * Tapping one fetches the full News by id, showing "Loading post", before calling viewContent.
     */
    private void setUpRecycler(View view, Timeline timeline) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        TextView title = view.findViewById(R.id.title_name);
        title.setText(timeline.getTitle().toUpperCase());
        ArrayList<Object> dataArray = (ArrayList<Object>) timeline.getDataArray();
        DynamicRecyclerAdapter dynamicRecyclerAdapter = new DynamicRecyclerAdapter(this, dataArray) {
            @Override
            public void getView(int position, Object object, View background) {
                News news = (News) object;
                TextView name = background.findViewById(R.id.name);
                TextView size = background.findViewById(R.id.size);
                ImageView imageView = background.findViewById(R.id.imageView21);
                global.loadWebImageWithPlaceholder(imageView, Image.checkHttp(news.getImage()),
                        ChurchViewerActivity.this, R.drawable.one_direction_blur, false);
                name.setText(MyBase64.decodeToString(news.getTitle()));
                size.setText(Global.formatDate(news.getDate()));
                background.setOnClickListener(view -> {
                    new ActionUtil(ChurchViewerActivity.this).fetchNews(news.getId(), result -> {
                        News news1 = (News)result;
                        news1.viewContent(ChurchViewerActivity.this);
                    }, true, "Loading post");

                });
            }

            @Override
            public int getLayout() {
                return R.layout.church_info_item;
            }

            @Override
            public boolean isFiltered(Object obj, String mainString) {
                return false;
            }
        };

        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getVerticalLayoutManager());
        recyclerView.setAdapter(dynamicRecyclerAdapter);
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        setUpColor(view);
    }

    /**
     * Rebuilds the eight-step checklist in place from the has flags and currentGroup, then hides
     * it if every step is done or the user is not an admin. Each step's listener runs that step's
     * setup action when its button is tapped.
     */
    public void setUpChannelHelp(int postCounter) {

        this.postCounter += postCounter;
        // The list is cleared rather than replaced because the checklist adapter and the live
        // switch both hold this same list object.
        setupStatusArrayList.clear();
        RecyclerView recyclerView = findViewById(R.id.recycle);
        // The first step is marked done unconditionally, since the channel already exists when
        // this screen is shown.
        setupStatusArrayList.add(new SetupStatus("Create Channel",
                "A channel gives you all the tools to keep your church online",
                "CREATE CHANNEL",
                true, result -> {

        }));

        setupStatusArrayList.add(new SetupStatus("Channel Photo",
                "A photo helps for easy identification of your channel",
                "Add Photo",
                !currentGroup.hasNoImage(), result -> {
                    callSetImageMethodOnly = true;
                    openMyCamera(false, (compressedFile, file, path) -> {
                        new ImageCompressionAsyncTask(){
                            @Override
                            protected void onPostExecute(File file) {
                                uploadThisImage(file, result -> new ActionUtil(ChurchViewerActivity.this).getGroup(currentGroup.getId()
                                        , result1 -> {
                                            currentGroup = (Group)result1;
                                            EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
                                            // After the upload, the group is fetched again and
                                            // refreshChannel reopens the screen, so the photo step
                                            // is re-evaluated against the new group.
                                            refreshChannel();
                                        }, false));

                            }
                        }.execute(compressedFile.getAbsolutePath());
                    });
        }));

        setupStatusArrayList.add(new SetupStatus("Church Gallery",
                "Create albums and add photos of activities in your church",
                "Add Album",
                hasGallery, result -> {
                    new ActionUtil(ChurchViewerActivity.this).getGroup(currentGroup.getId(),
                            result1 -> currentGroup.openGallery(ChurchViewerActivity.this), false,
                            true, true);
        }));
        setupStatusArrayList.add(new SetupStatus("Church Officers",
                "Add contact details of the current officers",
                "Add Officers",
                hasOfficers, result -> {
            new ActionUtil(ChurchViewerActivity.this).getGroup(currentGroup.getId(),
                    result1 -> createOfficer(), false,
                    true, true);
        }));
        setupStatusArrayList.add(new SetupStatus("Pastor's Message",
                "Add a welcome message from your pastor",
                "Add Message",
                hasPastorsMessage, result -> {
            new ActionUtil(this).getGroup(currentGroup.getId(),
                    result1 -> changePastorsMessage(), false,
                    true, true);
        }));
        setupStatusArrayList.add(new SetupStatus("Church Location",
                "Help visitors locate your church easily on the map",
                "Add Location",
                hasGPSLocation, result -> {
            new ActionUtil(this).getGroup(currentGroup.getId(),
                    result1 -> updateGPS(), false,
                    true, true);
        }));
        setupStatusArrayList.add(new SetupStatus("Create Sections",
                "Add Tabs. eg Sabbath School Corner, Announcements etc",
                "Add Sections",
                currentGroup.getGroupTabs().size() > 0, result -> {
            new ActionUtil(ChurchViewerActivity.this).getGroup(currentGroup.getId(), result1 -> {
                Group group = (Group) result1;
                Intent intent = new Intent(ChurchViewerActivity.this, ChannelTabManagerActivity.class);
                intent.putExtra("data", group.toString(getMyAccountSingleton()));
                EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
                startActivityForResult(intent, Post.REFRESH_INTENT_CODE);
            }, false, true, true);
        }));
        setupStatusArrayList.add(new SetupStatus("Your First Content",
                "Add a content so your students can start learning",
                "New Content",
                hasContent, result -> {
            new StatusUpdater(ChurchViewerActivity.this, false,
                    false, "").setUp(currentGroup);
        }));
        // Same completeness rule as the live switch. There is no empty-list case here because
        // eight steps were just added.
        boolean completedAllTasks = true;
        for (SetupStatus setupStatus:
                setupStatusArrayList) {
            if (!setupStatus.isDone()) {
                completedAllTasks = false;
            }
        }

        // Once hidden, nothing in this method shows the checklist again on later calls.
        if (completedAllTasks || !currentGroup.isAdmin(this)) {
            recyclerView.setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.GONE);
        }
        if (dynamicRecyclerAdapter2 == null) {
            dynamicRecyclerAdapter2 =
                    new DynamicRecyclerAdapter(ChurchViewerActivity.this, setupStatusArrayList) {
                        @Override
                        public void getView(int position, Object object, View background) {
                            ImageView status = background.findViewById(R.id.state);
                            SetupStatus setupStatus = (SetupStatus) object;
                            status.setImageResource(setupStatus.isDone() ? R.drawable.ic_verified :
                                    R.drawable.ic_verified_gray);
                            TextView title = background.findViewById(R.id.title);
                            TextView subtitle = background.findViewById(R.id.subtitle);
                            Button button = background.findViewById(R.id.button);
                            title.setText(setupStatus.getTitle());
                            subtitle.setText(setupStatus.getDescription());
                            button.setText(setupStatus.getAction().toUpperCase());
                            // Finished steps keep their row, but their button is disabled so the
                            // action cannot be repeated.
                            button.setEnabled(!setupStatus.isDone());
                            // Every step's listener is called with "" as its result argument.
                            button.setOnClickListener(view ->
                                setupStatus.getOnActionCompleteListener().onComplete(""));

                        }

                        @Override
                        public int getLayout() {
                            return R.layout.status_item;
                        }

                        @Override
                        public boolean isFiltered(Object obj, String mainString) {
                            return false;
                        }
                    };
            recyclerView.setLayoutManager(dynamicRecyclerAdapter2.getHorizontalLayoutManager());
            recyclerView.setAdapter(dynamicRecyclerAdapter2);
        }

        else {
            // The adapter was built over the same list object, so a notify is enough after the
            // rebuild.
            dynamicRecyclerAdapter2.notifyDataSetChanged();
        }

    }

    /**
     * Fetches the group from the server first, then closes this screen and reopens the fetched
     * group, so the new screen starts from current data.
     */
    final void refreshChannel() {
        new ActionUtil(ChurchViewerActivity.this).getGroup(currentGroup.getId(), result -> {
            Group group = (Group)result;
            finish();
            group.viewGroup(ChurchViewerActivity.this);
        }, false, true, true);
    }

    /**
     * Requests the page sections for this group and the current user without a progress dialog. On
     * success parseData appends the entries and the list is notified; on failure only a toast
     * appears.
     */
    void loadPage(boolean showprogress) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("timelinefunction.php?loadchurch=true");
        internetReader.addParams("myid",getCurrentUser().getId());
        internetReader.addParams("group_id",currentGroup.getId());
        Log.d("xxxxxxxxxxxxxx","fjahlkdjfal"+currentGroup.getId());
        internetReader.setShowProgress(false);
        internetReader.setProgressMessage("Loading account details");
        internetReader.setOnInternetCompleteListener(response -> {
            parseData(response);
            dynamicListAdapter.notifyDataSetChanged();
        });
        internetReader.setOnErrorListener(response -> {
            toast("Could not connect");
        });
        internetReader.start();

    }

    /**
     * Parses a JSON array of sections, appends each one as a Timeline, sets the setup flags from
     * specific types, and then rebuilds the checklist.
     */
    private void parseData(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int counter = 0; counter < jsonArray.length(); counter++) {
                JSONObject jsonObject = jsonArray.getJSONObject(counter);
                Timeline timeline = new Timeline(jsonObject);
                timelineArrayList.add(timeline);
                // For these types the last matching section decides the flag. For example, two
                // church_album sections with 3 and then 0 items leave hasGallery false.
                if (timeline.getType().equalsIgnoreCase("church_officers"))
                    hasOfficers = timeline.getDataArray().size() > 0;
                if (timeline.getType().equalsIgnoreCase("church_album"))
                    hasGallery = timeline.getDataArray().size() > 0;
                if (timeline.getType().equalsIgnoreCase("pastor_message"))
                    hasPastorsMessage = timeline.getSubtitle().length() > 0;
                // hasContent is not reset once true, so church_info sections with 3 and then 0
                // items leave it true.
                if (timeline.getType().equalsIgnoreCase("church_info"))
                    if (!hasContent)
                        hasContent = timeline.getDataArray().size() > 0;
                if (timeline.getType().equalsIgnoreCase("church_footer"))
                    hasGPSLocation = timeline.getImage().length() > 0;
            }
            // Reached only after the whole array has parsed. On a JSONException the checklist is
            // not rebuilt, and any entries added before the error stay in the list.
            setUpChannelHelp(0);

        } catch (JSONException e) {
            toast("Could not load page");
        }
    }

    /**
     * Sticky subscription delivered on the main thread. The stored ChannelRefreshEvent is removed
     * so it is not delivered again, and then the page is reloaded through refreshChannel.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChannelRefreshEvent event) {
        ChannelRefreshEvent stickyEvent =
                EventBus.getDefault().getStickyEvent(ChannelRefreshEvent.class);
        if(stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
        refreshChannel();
    }



}
