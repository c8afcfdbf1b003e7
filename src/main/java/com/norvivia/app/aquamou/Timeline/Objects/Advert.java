/*
 * Holds one advert item built from a server JSON object, shows it in a list row and runs its
 * action when the row is tapped. `parse` turns a JSON array into adverts, and each advert's
 * constructor copies the fields it finds. `setUpView` fills the row and wires a click to `load`,
 * which checks `actionType` without regard to case and hands `actionObject` (with `hint` for
 * messages) to the matching activity or `ActionUtil` call. An id of "-1" marks a "View All" row,
 * which fills the row with fixed text and stops `load` before any action. `loadBibleChapter`
 * switches the home screen to its second tab and pages to the chapter named in a reference string.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.app.aquamou.Bible.Book;
import com.norvivia.app.aquamou.Bible.Chapter;
import com.norvivia.app.aquamou.Bible.Quotation;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Database;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnObjectLoadedListener;
import com.norvivia.app.aquamou.Utils.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Advert implements TimelineObject {
    /**
     * `load` compares `actionType` against the action-type names below, ignoring case.
     */
    public static final String WHATSAPP = "WHATSAPP";
    public static final String HASHTAG = "HASHTAG";
    public static final String SOURCE_POSTPAGE = "SOURCE_POSTPAGE";
    public static final String SOURCE_PASTQUESTIONPAGE = "SOURCE_PASTQUESTIONPAGE";
    public static final String SOURCE_PRESENTATION = "SOURCE_PRESENTATION";
    public static final String VIDEO_VIEWS = "VIDEO_VIEWS";
    public static final String ACTION_WATCH = "ACTION_WATCH";
    public static final String ACTION_IMPRESSION = "ACTION_IMPRESSION";
    public static final String SOURCE_CHANNEL_LIST = "SOURCE_CHANNEL_LIST";
    public static final String ACTION_CLICK = "ACTION_CLICK";
    public static final String CHANNEL_PROMOTION = "CHANNEL_PROMOTION";
    public static final String PRODUCT_PROMOTION = "PRODUCT_PROMOTION";
    public static final java.lang.String WHATSAPP_TRAFFIC = "WHATSAPP_TRAFFIC";
    public static final java.lang.String WEBSITE_TRAFFIC = "WEBSITE_TRAFFIC";
    public static final java.lang.String APP_DOWNLOADS = "APP_DOWNLOADS";
    public static final java.lang.String EVENT_RESPONSES = "EVENT_RESPONSES";
    public static final java.lang.String POST_ENGAGEMENT = "POST_ENGAGEMENT";
    public static final java.lang.String IMAGE = "IMAGE";
    public static final String SOURCE_TIMELINE = "TIMELINE";
    public static final java.lang.String VIDEO = "VIDEO";
    public static final java.lang.String POST = "POST";
    public static final java.lang.String BIBLE = "BIBLE";
    public static final java.lang.String CALL = "CALL";
    public static final java.lang.String GROUP = "GROUP";
    public static final java.lang.String PROFILE = "PROFILE";
    /**
     * `LINK` and `MESSENGER` are private, so outside code can only produce these types through the
     * raw string, for example one parsed from JSON.
     */
    private static final java.lang.String LINK = "LINK";
    private static final java.lang.String MESSENGER = "MESSENGER";
    /**
     * An id of "-1" is a sentinel: `setUpView` shows a "View All" row for it, and `load` returns
     * before notifying the server or running any action.
     */
    String id = "";
    String title = "", subtitle = "";
    String actionButton = "";
    /**
     * Defaults to "", which matches no branch in `load`, so such an advert only logs and fires the
     * click listener.
     */
    String actionType = "";
    /**
     * Set by `addOnClicklistener`; fired with "" at the start of every `load` call, before the
     * sentinel check.
     */
    OnActionCompleteListener onActionCompleteListener;
    /**
     * `image`, `actionObject` and `hint` have no default, so they stay null when the JSON lacks
     * their keys.
     */
    private String image;
    private String actionObject;
    private String hint;
    private String RTMPUrl = "";
    /**
     * Holds the Base64-decoded body; the "" default lets `hasExcerpt` and `getExcerpt` run when
     * the key is absent.
     */
    private String content = "";
    private String businessName = "",
            businessLogo = "";
    private boolean excerptShown = true;
    private String status = "";
    private String replacedAudioURL = "";

    public Advert() {
    }

    /**
     * Reads id, subtitle and title in that order outside any inner try, so a missing key stops
     * parsing there. For example, without "subtitle" the title and every later field keep their
     * defaults. Each optional key has its own try, so its absence leaves only that field
     * unchanged.
     */
    public Advert(JSONObject jsonObject) {
        try {
            setId(jsonObject.getString("id"));
            setSubtitle(jsonObject.getString("subtitle"));
            setTitle(jsonObject.getString("title"));
            try {
                setActionButton(jsonObject.getString("action_button"));
            } catch (Exception e) {

            }
            try {
                setActionObject(jsonObject.getString("action_object"));
            } catch (Exception e) {

            }
            try {
                setHint(jsonObject.getString("hint"));
            } catch (Exception e) {

            }
            try {
                setStatus(jsonObject.getString("action_status"));
            } catch (Exception e) {

            }
            try {
                setActionType(jsonObject.getString("action_type"));
            } catch (Exception e) {

            }
            try {
                setImage(jsonObject.getString("image"));
            } catch (Exception e) {

            }
            try {
                setRTMPUrl(jsonObject.getString("rtmp_url"));
            } catch (Exception e) {

            }
            try {
                // The stored value is the decoded text; if decoding or the lookup fails, `content`
                // stays "".
                setContent(MyBase64.decodeToString(jsonObject.getString("content")));
            } catch (Exception e) {

            }
            try {
                setBusinessLogo(jsonObject.getString("business_logo"));
            } catch (Exception e) {

            }
            // Read last and without an inner try; if it is missing, the outer catch swallows the
            // error after all the other fields have been set.
            setBusinessName(jsonObject.getString("business_name"));
        } catch (Exception e) {

        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getActionButton() {
        return actionButton;
    }

    public void setActionButton(String actionButton) {
        this.actionButton = actionButton;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Never returns null. A string that is not a JSON array gives an empty list, and an element
     * that is not an object ends the loop, keeping the adverts parsed before it.
     */
    public static ArrayList<Advert> parse(String jsonString) {
        ArrayList<Advert> forumFilters = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int i;
            for (i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                forumFilters.add(new Advert(jsonObject));
            }
        } catch (Exception e) {

        }
        return forumFilters;
    }

    public void setImage(String icon_url) {
        image = icon_url;
    }

    public String getImage() {
        return image;
    }

    /**
     * Tap path used by `setUpView`: no server notification, an empty source and no video id.
     */
    public void load(ManagedActivity managedActivity) {
        load(managedActivity, false, "", "");
    }

    /**
     * Order matters: log the click, fire the listener, drop the sentinel row, optionally report to
     * the server with `actionSource` and `videoId`, then dispatch on `actionType`.
     */
    public void load(final ManagedActivity managedActivity, boolean notify, String actionSource, String videoId) {
        // Wrapped so that a logging failure cannot stop the action from running.
        try {
            managedActivity.LogActivity("Click an ad --> " + actionSource);
        } catch (Exception e) {

        }
        if (onActionCompleteListener != null) {
            onActionCompleteListener.onComplete("");
        }
        Log.d("asdlajslfdkajslfd", "loading adpage" + getId() + "<<" + actionType);
        // The listener has already fired at this point, so a "View All" tap still reaches it.
        if (getId().equalsIgnoreCase("-1")) {
            return;
        }
        if (notify) {
            VideoAdvertProcessor.notifyServer(managedActivity, this, videoId, actionSource);
        }
        Log.d("asdlajslfdkajslfd", "loading adpage" + actionType + "<<");
        // Each branch returns after starting its action; the comparison ignores case, so
        // "whatsapp" matches too.
        if (actionType.equalsIgnoreCase(Advert.WHATSAPP)) {
            managedActivity.sendWhatsAppMessage(getActionObject(), getHint());
            return;
        } else if (actionType.equalsIgnoreCase(Advert.HASHTAG)) {
            new HashTagProcessor(managedActivity).parseHashTag(getActionObject());
            return;
        } else if (actionType.equalsIgnoreCase(Advert.CALL)) {
            managedActivity.call(getActionObject());
            return;
        } else if (actionType.equalsIgnoreCase(Advert.MESSENGER)) {
            // The user is fetched asynchronously with a progress label, and the message carrying
            // `hint` is sent only after the object loads.
            new ActionUtil(managedActivity).getUser(getActionObject(), "Loading profile", new OnObjectLoadedListener() {
                @Override
                public void onObjectLoaded(Object object) {
                    User user = (User) object;
                    user.sendMessage(managedActivity, getHint());
                }
            }, false);
            return;
        } else if (actionType.equalsIgnoreCase(Advert.PROFILE)) {
            new ActionUtil(managedActivity).getUser(getActionObject(), "Loading profile", new OnObjectLoadedListener() {
                @Override
                public void onObjectLoaded(Object object) {
                    User user = (User) object;
                    user.viewProfile(managedActivity);
                }
            }, false);
            return;
        } else if (actionType.equalsIgnoreCase(Advert.GROUP)) {
            new ActionUtil(managedActivity).getGroup(getActionObject(), new OnActionCompleteListener() {
                @Override
                public void onComplete(Object object) {
                    Group group = (Group) object;
                    group.viewGroup(managedActivity);
                }
            }, false, true);
            return;
        } else if (actionType.equalsIgnoreCase(Advert.POST)) {
            // Opens the post once it is fetched, then records a view for that post's id.
            new ActionUtil(managedActivity).fetchNews(getActionObject(), new OnActionCompleteListener() {
                @Override
                public void onComplete(Object o) {
                    News news = (News) o;
                    news.viewContent(managedActivity);
                    new ActionUtil(managedActivity).updatePostView(news.getId());
                }
            }, true, "Loading post");
            return;
        } else if (actionType.equalsIgnoreCase(Advert.LINK)) {
            managedActivity.openWebsite(getActionObject());
            return;
        } else if (actionType.equalsIgnoreCase(Advert.IMAGE)) {
            // `Image.checkHttp` is applied to the target before the image viewer opens.
            managedActivity.viewImage(Image.checkHttp(getActionObject()));
            return;
        } else if (actionType.equalsIgnoreCase(Advert.BIBLE)) {
            loadBibleChapter(managedActivity, getActionObject());
            return;
        } else if (actionType.equalsIgnoreCase(Advert.VIDEO)) {
            // Last branch: a type that matches nothing above falls through and `load` does nothing
            // more.
            new ActionUtil(managedActivity).streamVideo(getActionObject());
        }
    }

    /**
     * `activity` must be a `HomeActivity`, or the cast throws before anything runs. `bible` is a
     * reference string parsed by `Database.parseText`.
     */
    public static void loadBibleChapter(final ManagedActivity activity, final String bible) {
        final HomeActivity homeActivity = ((HomeActivity) activity);
        // All the work waits until tab 1 has loaded, so the pager exists when its position is set.
        homeActivity.loadTabPager(1, new OnActionCompleteListener() {
            @Override
            public void onComplete(Object object) {
                try {
                    Quotation quotation = Database.parseText(bible);
                    Chapter chapter = new Chapter();
                    // The book is stored under the short name mapped from the parsed book, and
                    // that name is then used for the id lookups.
                    chapter.setBook(ManagedActivity.dbase.getBibleBooksShortName(quotation.getBook()));
                    chapter.setId(quotation.getChapter());
                    chapter.setStart(1);
                    chapter.setBookId(ManagedActivity.dbase.getBookId(chapter.getBook()));
                    Book book = new Book(chapter.getBook(), ManagedActivity.dbase.getBookId(chapter.getBook()));
                    Log.d("xxxxxxxxxxxxxx", "opening bible " + book.getName() + ">>>" + chapter.getId());
                    // The book name and chapter id are converted to a flat pager position through
                    // the global lookup.
                    int pos = HomeActivity.global.getChapterNumberFromChapterDetails(book.getName(), chapter.getId());
                    homeActivity.viewPager.setCurrentItem(pos);
                    // The title is taken from the position the pager actually settled on, not from
                    // `pos`, before the audio starts.
                    int currentPos = homeActivity.viewPager.getCurrentItem();
                    homeActivity.updateTitleUsingPagerPosition(currentPos);
                    homeActivity.playAudioBible();
                    Log.d("xxxxxxxxxxxxxx", "opening bible " + book.getName() + ">>>" + chapter.getId() + ">>>" + homeActivity.viewPager.getCurrentItem() + ">>>>" + pos);
                } catch (Exception e) {
                    Log.d("xxxxxxxxxxxxxx", "error opening bible " + e.toString());
                }
            }
        });
    }

    public String getActionObject() {
        return actionObject;
    }

    public void setActionObject(String actionObject) {
        this.actionObject = actionObject;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getRTMPUrl() {
        return RTMPUrl;
    }

    public void setRTMPUrl(String RTMPUrl) {
        this.RTMPUrl = RTMPUrl;
    }

    /**
     * Binds this advert to a row layout and makes a tap call `load` without server notification.
     */
    public void setUpView(ManagedActivity managedActivity, View view) {
        TextView title = view.findViewById(R.id.title);
        TextView subtitle = view.findViewById(R.id.name);
        ImageView imageView = view.findViewById(R.id.imageView21);
        ImageView star = view.findViewById(R.id.imageView22);
        // The star shows only when the status equals "done", ignoring case.
        if (getStatus().equalsIgnoreCase("done")) {
            star.setVisibility(View.VISIBLE);
        } else {
            star.setVisibility(View.GONE);
        }
        // The sentinel row gets fixed text and a local drawable instead of this advert's title and
        // image.
        if (getId().equalsIgnoreCase("-1")) {
            title.setText("View All");
            subtitle.setText("Tap to load more");
            imageView.setImageResource(R.drawable.def_logo);
        } else {
            title.setText(getTitle());
            subtitle.setText(getSubtitle());
            Log.d("lasjdfhalsdkjf", "loading iamge" + Image.checkHttp(getImage()));
            // The remote image loads asynchronously, with a placeholder drawable in the meantime.
            ManagedActivity.global.loadWebImage(imageView, Image.checkHttp(getImage()), R.drawable.one_direction_blur, managedActivity);
        }
        view.setOnClickListener(view1 -> {
            load(managedActivity);
        });
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * For example, content of 250 characters returns its first 200 characters followed by the
     * "continue reading" marker. Content of exactly 200 characters is returned whole.
     */
    public String getExcerpt() {
        if (hasExcerpt()) {
            return this.content.substring(0, 200) + "...*[continue reading]*";
        } else {
            return content;
        }
    }

    /**
     * Strictly more than 200 characters, which is the same bound `getExcerpt` cuts at.
     */
    public boolean hasExcerpt() {
        return this.content.length() > 200;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public boolean isExcerptShown() {
        return excerptShown;
    }

    public void setExcerptShown(boolean excerptShown) {
        this.excerptShown = excerptShown;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReplacedAudioURL(String replacedAudioURL) {
        this.replacedAudioURL = replacedAudioURL;
    }

    public String getReplacedAudioURL() {
        return replacedAudioURL;
    }

    /**
     * Keeps one listener; a new call replaces the previous one.
     */
    public void addOnClicklistener(OnActionCompleteListener onActionCompleteListener) {
        this.onActionCompleteListener = onActionCompleteListener;
    }
}
