/*
 * Models one channel (group) record received from the server as JSON, and sends the user to the
 * right screen for it. The JSON constructor copies each known key into a field, each in its own
 * try block, so a missing or mistyped key simply leaves that field's default. The raw JSON is kept
 * in groupData and returned by toString(User); every navigation method puts that text into an
 * Intent extra so the next activity can rebuild the group. viewGroup picks the target activity
 * from the channel type, the coming-soon flag, membership and the fee, falling back to a closed
 * preview. Server actions (hide or approve, profile, certificate) and the live-broadcast chain of
 * permission, login and post creation report back through alerts, toasts or listener callbacks.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;
import android.util.Log;

import com.norvivia.app.aquamou.ChurchFinder.ChurchListActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.BusinessPages.BusinessHomeActivity;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelViewerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.Church.ChurchViewerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.ClosedGroupHomeActivity;
import com.norvivia.app.aquamou.Timeline.Groups.Gallery.GalleryListActivity;
import com.norvivia.app.aquamou.Timeline.Groups.Gallery.NewGalleryActivity;
import com.norvivia.app.aquamou.Timeline.Groups.GroupDiscussionActivity;
import com.norvivia.app.aquamou.Timeline.Groups.NewGroupActivity;
import com.norvivia.app.aquamou.Timeline.Messenger.P2PMessenger;
import com.norvivia.app.aquamou.Timeline.NewEventActivity;
import com.norvivia.app.aquamou.Timeline.OnlineRadio.LiveVideoBroadcasterActivity;
import com.norvivia.app.aquamou.Timeline.OnlineRadio.LiveVideoPlayerActivity;
import com.norvivia.app.aquamou.Timeline.Socket.SocketParamsCreator;
import com.norvivia.app.aquamou.Utils.FileOpen;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable holder for one channel's settings. Most fields start as empty strings or fixed flags and
 * stay that way unless the JSON constructor or a setter fills them.
 */
public class Group implements TimelineObject {
    /**
     * The type constants are compared with equalsIgnoreCase against the "grouptype" value, so the
     * letter case of each constant does not matter.
     */
    private static final String BUSINESS = "business";
    public static final String YELLOWPAGES = "YELLOWPAGES";
    public static final String CHURCH = "CHURCH";
    public static final String NORMAL = "NORMAL";
    public static final String MARKETPLACE = "MARKETPLACE";
    public static final String ACADEMIC = "ACADEMIC";
    /**
     * Request code passed to startActivityForResult by updateGPS; the calling activity's result
     * handler has to match this value to pick up the returned location.
     */
    public static final int GPS_CODE = 3509;
    public static final int MINIMUM_SIZE = 4;
    /**
     * Shown by viewGroup instead of opening any screen when the comingsoon flag is set, except for
     * business and church channels, which are checked first.
     */
    public static final String COMINGSOON_MESSAGE = "We are still putting together great content for this channel. You will be notified as soon as we are live";

    /**
     * Activity classes chosen when a permission is granted and read later inside the login
     * callback. They are fields rather than locals because each is assigned twice before the
     * callback reads it, and a lambda can only capture effectively final locals.
     */
    Class current, player;

    String name = "", id = "", image = "", adminId = "";
    /**
     * Starts as "[]" so it is always valid JSON array text; setAdmins puts it back to "[]" when
     * the admin data cannot be parsed.
     */
    public String adminText = "[]";

    /**
     * Set only at the end of the JSON constructor, from the first entry of the "status" array.
     */
    boolean isMember = false;

    String memberCount = "0";
    boolean isChecked = false;
    /**
     * long_desc and short_desc are run through MyBase64.decodeToString by the decoded getters, so
     * they hold the encoded form as received.
     */
    private String long_desc = "", phoneNumber = "", short_desc = "";

    /**
     * User ids filled by setAdmins. It is only appended to and never cleared, so calling setAdmins
     * twice adds both sets of ids.
     */
    private ArrayList<String> admins = new ArrayList<String>();
    /**
     * address defaults to "Online" when the JSON has no "address" key. getExpirationDays expects
     * expiration in yyyy-MM-dd form.
     */
    private String articleFee = "", about = "", subscriptionFee = "", announcement = "", state = "", address = "Online", expiration = "", rating = "";

    private String status = "";

    /**
     * requiresSubscription defaults to true; the constructor turns it off only when the value is
     * the word "false" in any case.
     */
    private boolean requiresSubscription = true, selected = false;

    private String subscriptionMessage = "";

    private boolean ratedByMe = false;

    private String category = "";

    private boolean isSequential = false, showTabs = false, allowPreview = false;
    /**
     * Filled from the "tabs" array; getGroupTabsAndDiscussion works on a copy so its extra tab
     * never lands here.
     */
    ArrayList<GroupTab> groupTabs = new ArrayList<GroupTab>();

    /**
     * When this list is non-empty, the first plan's amount replaces subscriptionFee in
     * getSubscriptionFee and every fee check built on it.
     */
    ArrayList<PaymentPlan> paymentPlans = new ArrayList<PaymentPlan>();

    private boolean isChannelPublic = true;

    private String progress = "";

    private boolean onlyAdminsCanPost = false;

    private boolean useTabInsteadOfSidebar = true, summaryView = false, isFolder = false, allowAnonymousComments = false, showContactInfo = true, comingSoon = false;

    /**
     * groupProfile stays null until getProfile loads it; getProfile uses null to mean "not fetched
     * yet".
     */
    private String groupProfile, type = "";

    /**
     * Returns the live list, not a copy; the JSON constructor appends plans through this getter.
     */
    public ArrayList<PaymentPlan> getPaymentPlans() {
        return paymentPlans;
    }

    public void setPaymentPlans(ArrayList<PaymentPlan> paymentPlans) {
        this.paymentPlans = paymentPlans;
    }

    public boolean isComingSoon() {
        return comingSoon;
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    /**
     * descLength is final, so each constructor must assign it; both use 200.
     */
    public Group() {
        descLength = 200;
    }

    /**
     * Parses each array element on its own. An element that is not a JSON object, or whose parse
     * throws, is dropped, so the result can be shorter than the input.
     */
    public static ArrayList<Group> parse(JSONArray all) {
        ArrayList<Group> groups = new ArrayList<Group>();
        for (int i = 0; i < all.length(); i++) {
            try {
                groups.add(new Group(all.getJSONObject(i)));
            } catch (Exception e) {
            }
        }
        return groups;
    }

    /**
     * Malformed JSON text is logged and gives an empty list rather than an exception.
     */
    public static ArrayList<Group> parse(String data) {
        try {
            return parse(new JSONArray(data));
        } catch (JSONException e) {
            Log.d("asfsfasfasdf", e.toString());
            return new ArrayList<>();
        }

    }

    public String getPostCount() {
        return postCount;
    }

    public void setPostCount(String postCount) {
        this.postCount = postCount;
    }

    /**
     * postCount comes from the "posts" key. groupData is the raw JSON text returned by
     * toString(User).
     */
    String postCount = "0", groupData = "";

    /**
     * Parses someMembersData again on every call. Empty or malformed text gives an empty list; a
     * bad element stops the loop but keeps the users parsed before it.
     */
    public ArrayList<User> getSomeMembers() {
        ArrayList<User> others = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(someMembersData);
            for (int i = 0; i < jsonArray.length(); i++) {
                others.add(new User(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return others;
    }

    public void setSomeMembers(String someMembersData) {
        this.someMembersData = someMembersData;
    }

    String someMembersData = "";

    /**
     * Character limit used by hasLongDescription and getDecodedPartialDescription.
     */
    final int descLength;

    /**
     * Copies known keys into fields. Each key sits in its own try block, so one missing or badly
     * typed key never stops the others. The exception is name and image, covered below.
     */
    public Group(JSONObject groupJson) {
        descLength = 200;
        // Keeps the exact incoming JSON so later screens receive the server's data unchanged
        // through the "data" and "group" extras.
        this.groupData = groupJson.toString();
        try {
            setId(groupJson.getString("id"));
        } catch (Exception e) {
        }
        // "groupid" is read after "id", so when both keys exist the "groupid" value wins.
        try {
            setId(groupJson.getString("groupid"));
        } catch (Exception e) {
        }


        // name and image are required. If either is missing the constructor stops here, leaving
        // every later field at its default while id and groupData are already set. A present name
        // is still kept when only image is missing.
        try {
            setName(groupJson.getString("name"));
            setImage(groupJson.getString("image"));
        } catch (Exception e) {
            return;
        }
        try {
            setAdminId(groupJson.getString("userid"));
        } catch (Exception e) {
        }

        try {
            setPurpose(groupJson.getString("purpose"));
        } catch (Exception e) {
        }

        try {
            setPreview(groupJson.getString("preview"));
        } catch (Exception e) {
        }

        try {
            setLong_desc(groupJson.getString("long_desc"));
        } catch (Exception e) {
        }

        try {
            setSubscriptionMessage(groupJson.getString("subscription_message"));
        } catch (Exception e) {
        }

        try {
            setCategory(groupJson.getString("category"));
        } catch (Exception e) {
        }

        try {
            setRating(groupJson.getString("rating"));
        } catch (Exception e) {
        }

        try {
            // Flags arrive as strings and are converted with Global.toBoolean; a missing key
            // leaves the field's default.
            setRatedByMe(Global.toBoolean(groupJson.getString("rated")));
        } catch (Exception e) {
        }


        try {
            // The admins array is turned back into text and parsed again by setAdmins, which also
            // keeps that text in adminText.
            setAdmins(groupJson.getJSONArray("admins").toString());
        } catch (Exception e) {
        }

        try {
            setPhoneNumber(groupJson.getString("phone"));
        } catch (Exception e) {
        }

        try {
            setFreePeriod(groupJson.getString("free_period"));
        } catch (Exception e) {
        }

        try {
            setProgress(groupJson.getString("progress"));
        } catch (Exception e) {
        }

        // The same "purpose" value fills both purpose and objectives.
        try {
            setObjectives(groupJson.getString("purpose"));
        } catch (Exception e) {
        }

        try {
            setShowTabs(Global.toBoolean(groupJson.getString("show_tabs")));
        } catch (Exception e) {
        }

        try {
            setUseTabInsteadOfSidebar(Global.toBoolean(groupJson.getString("usetabs")));
        } catch (Exception e) {
        }


        try {
            setSequential(Global.toBoolean(groupJson.getString("is_sequential")));
        } catch (Exception e) {
        }
        try {
            setAllowPreview(Global.toBoolean(groupJson.getString("allow_preview")));
        } catch (Exception e) {
        }


        try {
            setSummaryView(Global.toBoolean(groupJson.getString("summaryview")));
        } catch (Exception e) {
        }
        try {
            setChannelPublic(Global.toBoolean(groupJson.getString("public")));
        } catch (Exception e) {
        }
        try {
            setOnlyAdminsCanPost(Global.toBoolean(groupJson.getString("onlyadmincanpost")));
        } catch (Exception e) {
        }


        try {
            setComingSoon(Global.toBoolean(groupJson.getString("comingsoon")));
        } catch (Exception e) {
        }

        try {
            setFolder(Global.toBoolean(groupJson.getString("folder")));
        } catch (Exception e) {
        }


        try {
            setMonitorProgress(Global.toBoolean(groupJson.getString("monitor_progress")));
        } catch (Exception e) {
        }


        try {
            setAllowAnonymousComments(Global.toBoolean(groupJson.getString("allow_anon")));
        } catch (Exception e) {
        }


        try {
            setAllowBonus(Global.toBoolean(groupJson.getString("allowbonus")));
        } catch (Exception e) {
        }

        try {
            setPostCount(groupJson.getString("posts"));
        } catch (Exception e) {
        }

        try {
            setSomeMembers(groupJson.getJSONArray("members").toString());
        } catch (Exception e) {
        }

        // Builds tabs from "tabs". The loop stops at the first entry missing id, tab_name, level
        // or visible, keeping the tabs added before it. A tab is hidden only when visible is the
        // word "false".
        try {
            JSONArray tabs = groupJson.getJSONArray("tabs");
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject jsonObject1 = tabs.getJSONObject(i);
                GroupTab groupTab = new GroupTab(jsonObject1.getString("id"), jsonObject1.getString("tab_name"), jsonObject1.getString("level"));
                groupTab.setVisible(!jsonObject1.getString("visible").equalsIgnoreCase("false"));

                this.getGroupTabs().add(groupTab);
            }
        } catch (Exception e) {
        }


        // Payment plans are parsed by PaymentPlan itself; the first element that fails ends the
        // loop, and earlier plans stay.
        try {
            JSONArray tabs = groupJson.getJSONArray("plans");
            for (int i = 0; i < tabs.length(); i++) {
                JSONObject jsonObject1 = tabs.getJSONObject(i);
                PaymentPlan groupTab = new PaymentPlan(jsonObject1);
                this.getPaymentPlans().add(groupTab);
            }
        } catch (Exception e) {
        }


        try {
            setShort_desc(groupJson.getString("short_desc"));
        } catch (Exception e) {
        }
        try {
            setExpiration(groupJson.getString("expiration"));
        } catch (Exception e) {
        }

        try {
            setArticleFee(groupJson.getString("article_fee"));
        } catch (Exception e) {
        }

        try {
            setType(groupJson.getString("grouptype"));
        } catch (Exception e) {
        }


        // The "lesson_fee" key is the source of subscriptionFee; getSubscriptionFee still prefers
        // the first payment plan when one exists.
        try {
            setSubscriptionFee(groupJson.getString("lesson_fee"));
        } catch (Exception e) {
        }

        try {
            setAbout(groupJson.getString("aboutadmin"));
        } catch (Exception e) {
        }

        try {
            setState(groupJson.getString("state"));
        } catch (Exception e) {
        }

        try {
            setRequiresSubscription(!groupJson.getString("require_subscription").equalsIgnoreCase("false"));
        } catch (Exception e) {
        }


        try {
            // The offline message becomes the announcement; hasAnnouncement decides when it
            // applies, based on state.
            setAnnouncement(groupJson.getString("offline_message"));
        } catch (Exception e) {
        }

        try {
            setMemberCount(groupJson.getString("count"));
        } catch (Exception e) {
        }

        try {
            setAddress(groupJson.getString("address"));
        } catch (Exception e) {
        }

        try {
            setStatus(groupJson.getString("approvalstatus"));
        } catch (Exception e) {
        }

        // Membership is true only when the first entry of the "status" array has a non-empty
        // userid. A missing or empty array, or a missing key, ends up false.
        try {
            if (groupJson.getJSONArray("status").getJSONObject(0).getString("userid").length() > 0) {
                setIsMember(true);
            }
        } catch (Exception e) {
            try {
                setIsMember(false);
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Throws JSONException only when the text is not a JSON object; missing keys are handled
     * inside the JSONObject constructor.
     */
    public Group(String groupJson) throws JSONException {
        this(new JSONObject(groupJson));
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }


    /**
     * adminText is stored before parsing. On failure it is reset to "[]", but ids parsed before
     * the failure stay in admins. Example: [{"user_id":"5"},{}] leaves admins with "5" and
     * adminText "[]".
     */
    public void setAdmins(String data) {
        try {
            adminText = data;
            JSONArray adminJson = new JSONArray(data);
            for (int j = 0; j < adminJson.length(); j++) {
                JSONObject jsonObject1 = adminJson.getJSONObject(j);
                String id = jsonObject1.getString("user_id");
                admins.add(id);
            }
        } catch (Exception e) {
            adminText = "[]";
        }
    }

    /**
     * The channel creator (adminId) counts as an admin, as does any id in the admins list.
     * Matching is exact and case-sensitive; each comparison is logged.
     */
    public boolean isAdmin(String myId) {
        Log.d("xxxxx", "admins size is " + admins.size());
        if (getAdminId().equals(myId)) {
            return true;
        }

        for (String id : admins) {
            Log.d("xxxxx", id + ">>>" + myId + ">>>" + (id.equals(myId)));
            if (id.equals(myId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the JSON text captured by the JSONObject constructor whatever the account. A group
     * made with the no-arg constructor returns an empty string, and setter changes made after
     * construction do not show up in this text.
     */
    public String toString(User account) {
        return groupData;
    }


    public String getName() {
        return name;
    }

    /**
     * Gives the same text as getChannelNumber.
     */
    public String getLabelString() {
        return "Channel " + getId();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public Group setId(String id) {
        this.id = id;
        return this;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return image.toLowerCase().contains("facebook") || image.toLowerCase().contains("http://") || image.toLowerCase().contains("https://") ? image : InternetReader.defimagedir + image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAdminId() {
        return adminId;
    }

    /**
     * A blank image name, or one containing this fixed file name, is treated as having no image.
     */
    public boolean hasNoImage() {
        if (getImage().trim().length() < 1) {
            return true;
        }
        if (getImage().contains("d044991e446c68426c5d48b969924f7f.jpg")) {
            return true;
        }
        return false;
    }


    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    /**
     * Unlike isAdmin, this checks only the creator and compares ids ignoring case. Listed admins
     * still get "Tap to open".
     */
    public String getRole(ManagedActivity activity) {
        return getAdminId().equalsIgnoreCase(activity.getMyAccountSingleton().getId()) ? "Admin" : "Tap to open";
    }

    public boolean isMember() {
        return isMember;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }


    /**
     * Business channels open BusinessHomeActivity and all others open ChannelViewerActivity; this
     * makes no membership or fee check.
     */
    public Intent createViewIntent(ManagedActivity activity, boolean isOffline) {
        return addIntents(activity, new Intent(activity, isBusiness() ? BusinessHomeActivity.class : ChannelViewerActivity.class), isOffline);
    }

    /**
     * Adds the extras shared by the view screens. "data" carries the raw JSON so the receiving
     * activity can rebuild this Group.
     */
    private Intent addIntents(ManagedActivity activity, Intent intent, boolean isOffline) {
        intent.putExtra("groupid", getId());
        intent.putExtra("adminid", getAdminId());
        intent.putExtra("name", getName());
        intent.putExtra("image", getImage());
        intent.putExtra("ismember", isMember());
        intent.putExtra("isgroup", true);
        intent.putExtra("offline", isOffline);
        Log.d("safasgfsdasdf", ">>>" + getName() + ">>><" + getId());
        intent.putExtra("data", toString(activity.getMyAccountSingleton()));
        return intent;
    }


    /**
     * isBusiness and isChurch compare the "grouptype" value ignoring case.
     */
    private boolean isBusiness() {
        return getType().equalsIgnoreCase(BUSINESS);

    }

    private boolean isChurch() {
        return getType().equalsIgnoreCase(CHURCH);

    }

    /**
     * Opens the discussion screen with only the raw JSON; the screen reads everything else from
     * it.
     */
    public void viewDiscussion(ManagedActivity activity) {
        Intent intent = new Intent(activity, GroupDiscussionActivity.class);
        intent.putExtra("data", toString(activity.getMyAccountSingleton()));
        activity.startActivity(intent);
    }


    /**
     * Defaults to online mode.
     */
    public void viewGroup(ManagedActivity activity) {
        viewGroup(activity, false);
    }

    /**
     * Passes only activity and isOffline on to the two-argument overload.
     */
    public void viewGroup(ManagedActivity activity, boolean isOffline, String state) {
        viewGroup(activity, isOffline);

    }

    /**
     * The order of checks matters. Business and church channels open at once, with no coming-soon,
     * membership or fee check, and with offline forced to false. Coming-soon channels show an
     * alert. Members and free channels open the viewer. Everything else gets the closed preview.
     */
    public void viewGroup(ManagedActivity activity, boolean isOffline) {
        if (isBusiness()) {
            activity.startActivity(addIntents(activity, new Intent(activity, BusinessHomeActivity.class), false));
            return;
        }


        if (isChurch()) {
            activity.startActivity(addIntents(activity, new Intent(activity, ChurchViewerActivity.class), false));
            return;
        }


        if (isComingSoon()) {
            activity.showAlert(COMINGSOON_MESSAGE);
            return;
        }
        // isFree means the effective fee, taking the first payment plan first, parses to zero or
        // less.
        if (isMember() || isFree()) {
            activity.startActivity(createViewIntent(activity, isOffline));
            return;
        }
        if (isMember() && !subscriptionHasExpired(activity)) {
            activity.startActivity(createViewIntent(activity, isOffline));
            return;
        }
        // Reached by non-members of paid channels; the preview screen gets the raw JSON.
        showPreview(activity);

    }

    public void showPreview(ManagedActivity activity) {
        showPreview(activity, false);
    }

    /**
     * hideOptions is passed as "hideoptions" for ClosedGroupHomeActivity to use.
     */
    public void showPreview(ManagedActivity activity, boolean hideOptions) {
        Intent intent = new Intent(activity, ClosedGroupHomeActivity.class);
        intent.putExtra("data", toString(activity.getMyAccountSingleton()));
        intent.putExtra("hideoptions", hideOptions);
        activity.startActivity(intent);
    }

    /**
     * Counts as expired when less than one whole day is left, per getExpirationDays, unless the
     * current account is an admin. Example: a channel that expires today gives 0 days, so it
     * counts as expired.
     */
    private boolean subscriptionHasExpired(ManagedActivity activity) {
        return getExpirationDays() < 1 && !isAdmin(activity.getMyAccountSingleton().getId());
    }


    public String getLong_desc() {
        return getLong_desc(true);
    }

    /**
     * When long_desc is empty and setDefault is true, the shared static desc text is returned
     * instead. Passing false gives the stored value unchanged.
     */
    public String getLong_desc(boolean setDefault) {
        return long_desc.length() < 1 && setDefault ? desc : long_desc;
    }

    public void setLong_desc(String long_desc) {
        this.long_desc = long_desc;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getShort_desc() {
        return short_desc;
    }

    /**
     * Decodes short_desc with MyBase64 on each call; the stored value stays encoded.
     */
    public String getDecodedShort_desc() {
        return MyBase64.decodeToString(short_desc);
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public void editSettings(ManagedActivity activity) {
        editSettings(activity, true);
    }

    /**
     * Opens the settings editor with the raw JSON under "group", not "data". "mini" is true
     * whenever the activity is not a lesson build.
     */
    public void editSettings(ManagedActivity activity, boolean isEditable) {
        Intent intent = new Intent(activity, NewGroupActivity.class);
        intent.putExtra("group", toString(activity.getMyAccountSingleton()));
        intent.putExtra("editable", isEditable);
        intent.putExtra("mini", !activity.isLesson());
        activity.startActivity(intent);
    }

    /**
     * Only the creator counts here, by exact match; listed admins do not, unlike in isAdmin.
     */
    public boolean isOwner(String id) {
        if (getAdminId().equals(id)) {
            return true;
        }
        return false;
    }

    public String getArticleFee() {
        return articleFee;
    }

    public void setArticleFee(String articleFee) {
        this.articleFee = articleFee;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * The first payment plan's amount wins over lesson_fee. Example: plans [amount "500"] with
     * lesson_fee "200" returns "500"; with no plans it returns "200".
     */
    public String getSubscriptionFee() {
        if (paymentPlans.size() > 0) {
            return paymentPlans.get(0).getAmount();
        }
        return subscriptionFee;
    }

    public void setSubscriptionFee(String subscriptionFee) {
        this.subscriptionFee = subscriptionFee;
    }


    /**
     * Decided by state, not by the announcement text: the announcement counts only while state is
     * "offline" in any case.
     */
    public boolean hasAnnouncement() {
        return getState().equalsIgnoreCase("offline");
    }


    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Valid while at least one whole day remains, or for any admin. For the same account it gives
     * the opposite of subscriptionHasExpired.
     */
    public boolean isSubscriptionValid(User account) {
        return getExpirationDays() > 0 || isAdmin(account.getId());
    }

    /**
     * Parses the date as local midnight and subtracts the current time. Integer division truncates
     * toward zero, so part days are dropped both ways. Example: expiring tomorrow, checked at
     * 18:00 today, is 6 hours away and gives 0. Expiring today, checked at 18:00, is minus 18
     * hours and also gives 0. An empty or unparseable date gives 0.
     */
    public int getExpirationDays() {
        try {
            String endDate = getExpiration();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(endDate);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);

            Calendar cal2 = Calendar.getInstance();
            // The millisecond difference is divided by 86,400,000 ms per day before the cast, so
            // the int holds whole days.
            return (int) ((cal1.getTimeInMillis() - cal2.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        } catch (Exception e) {
        }
        return 0;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }


    public boolean requiresSubscription() {
        return requiresSubscription;
    }

    public void setRequiresSubscription(boolean requiresSubscription) {
        this.requiresSubscription = requiresSubscription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Anything other than "pending" in any case, including an empty status, counts as approved.
     */
    public boolean isApproved() {
        return !getStatus().equalsIgnoreCase("pending");
    }

    /**
     * confirm true calls approvechannel and false calls hidechannel, sending channel, creator and
     * current account ids. The server's reply text is shown as an alert; a connection error gives
     * a toast.
     */
    public void hideOrShowGroup(ManagedActivity activity, boolean confirm) {
        InternetReader internetReader = new InternetReader(activity);
        internetReader.setUrl("functions.php?" + (confirm ? "approvechannel" : "hidechannel") + "=true");
        internetReader.addParams("groupid", getId());
        internetReader.addParams("adminid", getAdminId());
        internetReader.addParams("myid", activity.getMyAccountSingleton().getId());
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Updating channel settings");
        internetReader.setOnInternetCompleteListener(s -> {
            activity.showAlert(s);
        });
        internetReader.setOnErrorListener(s -> {
            activity.toast("Could not connect");
        });
        internetReader.start();
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * An empty stored message is replaced by a fixed invitation, so callers never get an empty
     * string.
     */
    public String getSubscriptionMessage() {
        if (subscriptionMessage.length() < 1) {
            return "Stay connected to us always. Subscribe to our channel to get started";
        }
        return subscriptionMessage;
    }

    public void setSubscriptionMessage(String subscriptionMessage) {
        this.subscriptionMessage = subscriptionMessage;
    }


    public boolean isRatedByMe() {
        return ratedByMe;
    }

    public void setRatedByMe(boolean ratedByMe) {
        this.ratedByMe = ratedByMe;
    }

    public String getCategory() {
        return category;
    }

    public String getChannelNumber() {
        return "Channel " + getId();
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public boolean isSequential() {
        return isSequential;
    }

    public void setSequential(boolean sequential) {
        isSequential = sequential;
    }

    public boolean isShowTabs() {
        return showTabs;
    }

    public void setShowTabs(boolean showTabs) {
        this.showTabs = showTabs;
    }

    public boolean isAllowPreview() {
        return allowPreview;
    }

    public void setAllowPreview(boolean allowPreview) {
        this.allowPreview = allowPreview;
    }

    public ArrayList<GroupTab> getGroupTabs() {
        return groupTabs;
    }


    /**
     * clone() makes a shallow copy, so inserting Discussion at index 0 leaves the stored list
     * unchanged. The tab objects themselves are shared with the stored list.
     */
    public ArrayList<GroupTab> getGroupTabsAndDiscussion() {
        ArrayList<GroupTab> groupTabs1 = (ArrayList<GroupTab>) getGroupTabs().clone();
        groupTabs1.add(0, getDiscussionTab());
        return groupTabs1;
    }

    /**
     * Builds a new tab on every call with only its name set.
     */
    public GroupTab getDiscussionTab() {
        GroupTab groupTab = new GroupTab();
        groupTab.setName("Discussion");
        return groupTab;
    }

    public void setGroupTabs(ArrayList<GroupTab> groupTabs) {
        this.groupTabs = groupTabs;
    }

    /**
     * Same value as isChannelPublic; "public" in the JSON sets it.
     */
    public boolean isPublic() {
        return isChannelPublic;
    }

    public boolean isChannelPublic() {
        return isChannelPublic;
    }

    public void setChannelPublic(boolean channelPublic) {
        isChannelPublic = channelPublic;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public boolean onlyAdminsCanPost() {
        return onlyAdminsCanPost;
    }

    public void setOnlyAdminsCanPost(boolean onlyAdminsCanPost) {
        this.onlyAdminsCanPost = onlyAdminsCanPost;
    }

    /**
     * Paid when the effective fee parses to more than zero; isFree is its exact complement.
     */
    public boolean isPremium() {
        return Global.getIntegerValue(getSubscriptionFee()) > 0;
    }

    public boolean isUseTabInsteadOfSidebar() {
        return useTabInsteadOfSidebar;
    }

    public void setUseTabInsteadOfSidebar(boolean useTabInsteadOfSidebar) {
        this.useTabInsteadOfSidebar = useTabInsteadOfSidebar;
    }

    public boolean isSummaryView() {
        return summaryView;
    }

    public void setSummaryView(boolean summaryView) {
        this.summaryView = summaryView;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean folder) {
        isFolder = folder;
    }

    public boolean isAllowAnonymousComments() {
        return allowAnonymousComments;
    }

    public void setAllowAnonymousComments(boolean allowAnonymousComments) {
        this.allowAnonymousComments = allowAnonymousComments;
    }


    public boolean isShowContactInfo() {
        return showContactInfo;
    }

    public void setShowContactInfo(boolean showContactInfo) {
        this.showContactInfo = showContactInfo;
    }

    public String getGroupProfile() {
        return groupProfile;
    }

    public void setGroupProfile(String groupProfile) {
        this.groupProfile = groupProfile;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * When the profile is already loaded, the listener runs at once with no request. Otherwise it
     * fetches the profile, stores it and then calls the listener. The listener always gets "", so
     * callers read getGroupProfile. If the fetch returns null the user gets a toast and the
     * listener is never called.
     */
    public void getProfile(ManagedActivity activity, OnActionCompleteListener listener) {
        if (getGroupProfile() != null) {
            listener.onComplete("");
            return;
        }
        activity.getStringFromNet("functions.php?getgroupprofile=true&id=" + getId() + "&myid=" + activity.getMyAccountSingleton().getId(), false, true, "Loading channel profile", s -> {
            if (s == null) {
                activity.toast("Could not connect");
                return;
            }
            setGroupProfile((String) s);
            listener.onComplete("");
        });
    }

    public void viewSubscription(ManagedActivity activity) {

    }

    /**
     * Admins get their own message first. Otherwise each later line overrides the one before when
     * its day count matches. Example: -3 days gives "ended 3 days ago" and 1 gives "tomorrow". The
     * last line replaces all of these for channels that are not premium.
     */
    public String getSubscriptionStatusMessage(User account) {
        if (isAdmin(account.getId())) {
            return "You're an admin in this channel";
        }
        String message = "Your subscription to this channel expires in " + Post.formatText(getExpirationDays(), "day");
        message = getExpirationDays() == 1 ? "Your subscription to this channel will end tomorrow" : message;
        message = getExpirationDays() == 0 ? "Your subscription to this channel will end today" : message;
        message = getExpirationDays() == -1 ? "Your subscription to this channel ended yesterday" : message;
        message = getExpirationDays() < -1 ? "Your subscription to this channel ended " + Post.formatText(Math.abs(getExpirationDays()), "day") + " ago" : message;
        message = !isPremium() ? "Subscription to this channel is free" : message;
        return message;
    }


    boolean allowBonus = false;

    public boolean isAllowBonus() {
        return allowBonus;
    }

    public void setAllowBonus(boolean allowBonus) {
        this.allowBonus = allowBonus;
    }


    /**
     * Chain: audio permission, then choose the broadcaster class, then login or account creation,
     * then start it. A denied permission does nothing.
     */
    public void goLive(ManagedActivity activity, Post post) {
        activity.getAudioRecordingPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                current = LiveVideoBroadcasterActivity.class;
                Log.d("jjjjjjjjjjjjjjjj", "is here >>>");
                // Non-lesson builds use their own broadcaster activity when it is present
                if (!activity.isLesson()) {
                    // The override class is looked up by name; when it is absent the default
                    // broadcaster stays and the lookup error is logged.
                    try {
                        current = Class.forName("com.norvivia.easyworship.MyOnlineRadioOverride.LiveVideoBroadcastActivity");
                    } catch (ClassNotFoundException e) {
                        Log.d("jjjjjjjjjjjjjjjj", e.toString());
                    }
                }
                final ManagedActivity ownerActivity = activity;
                ownerActivity.ProcessAfterLoginOrCreateAccount(s -> {
                    // The channel JSON is sent as both "groupdata" and "data", and the post id as
                    // both "streamid" and "id", so the broadcaster can read whichever key it
                    // expects.
                    Intent intent = new Intent(ownerActivity, current);
                    intent.putExtra("streamid", post.getId());
                    intent.putExtra("group", getName());
                    intent.putExtra("groupdata", Group.this.toString(ownerActivity.getMyAccountSingleton()));
                    intent.putExtra("id", post.getId());
                    intent.putExtra("data", Group.this.toString(ownerActivity.getMyAccountSingleton()));
                    intent.putExtra("golive", true);
                    intent.putExtra("content", post.getContent());
                    intent.putExtra("type", post.getType());
                    intent.putExtra("user", post.getUser().getFullName().trim());
                    intent.putExtra("title", post.getTitle());
                    intent.putExtra("post", post.toString());
                    intent.putExtra("event", "timeline");
                    intent.putExtra("ownerid", post.getUser().getId());
                    intent.putExtra("shouldaddheader", false);
                    ownerActivity.startActivity(intent);
                });
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Like goLive, but after login the post's own subscription check must pass before the player
     * starts with only the post's JSON. A denied check does nothing.
     */
    public void listenLive(ManagedActivity activity, Post post) {
        activity.getAudioRecordingPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                player = LiveVideoPlayerActivity.class;
                // Non-lesson builds use their own player activity when it is present
                if (!activity.isLesson()) {
                    try {
                        player = Class.forName("com.norvivia.easyworship.MyOnlineRadioOverride.LiveVideoPlayerActivity");
                    } catch (ClassNotFoundException e) {
                        Log.d("jjjjjjjjjjjjjjjj", e.toString());
                    }
                }
                final ManagedActivity ownerActivity = activity;
                ownerActivity.ProcessAfterLoginOrCreateAccount(s -> {
                            post.checkSubscription(ownerActivity, new PermissionRequestListener() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(ownerActivity, player);
                                    intent.putExtra("post", post.toString());
                                    ownerActivity.startActivity(intent);
                                }

                                @Override
                                public void onDenied() {
                                }
                            }, true);
                        }
                );

            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Asks for a topic, then posts a live-flagged "Gallery" post to this channel. The returned id
     * is treated as an album id, turned into a post id, and that post is fetched and passed to
     * goLive. That makes three network steps before broadcasting starts.
     */
    public void createNewLive(final ManagedActivity activity) {
        activity.showTextProviderDialog("What's the topic of your broadcast?", "", 8192, new StringSelectionListener() {
            @Override
            public void onSelection(String s) {
                new StatusUpdater(activity, false, false, "")
                        .addParams(new SocketParamsCreator().add("live", "true").getParams())
                        .postToTimelineOrGroup("Gallery", s, "", getId(), "", "Setting up live broadcast", new OnActionCompleteListener() {
                            @Override
                            public void onComplete(Object object) {
                                String postId = (String) object;
                                new ActionUtil(activity).getPostIdByAlbumId(postId, postId1 -> {
                                    new ActionUtil(activity).fetchNotification((String) postId1, o -> {
                                        Post post = (Post) o;
                                        goLive(activity, post);
                                    }, true, "Setting up live broadcast");
                                });
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        }, "START", "Cancel");
    }

    /**
     * The post's owner broadcasts it; anyone else gets the player.
     */
    public void determineBestLiveAction(ManagedActivity activity, Post post) {
        if (post.isMine(activity)) {
            goLive(activity, post);
        } else {
            listenLive(activity, post);
        }
    }

    public void listenLive(ManagedActivity activity) {
    }

    /**
     * Formats the effective fee, so a first payment plan's amount is shown in place of lesson_fee.
     */
    public String getFormattedSubscriptionFee() {
        return Global.formatCurrency(getSubscriptionFee());
    }

    /**
     * Default used when the JSON has no "purpose" key.
     */
    private String purpose = "You will learn so much";

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * Passes false so an empty long_desc is decoded as is, without putting the default desc text
     * in its place.
     */
    public String getDecodedDescription() {
        return MyBase64.decodeToString(getLong_desc(false));
    }

    /**
     * When the description is long, it takes the first descLength characters of the stored encoded
     * text and decodes them. Otherwise it returns the full decoded description.
     */
    public String getDecodedPartialDescription() {
        return hasLongDescription() ? MyBase64.decodeToString(getLong_desc().substring(0, descLength)) : getDecodedDescription();
    }

    /**
     * Uses getLong_desc() with the default text substituted, then compares the decoded length with
     * descLength (200).
     */
    public boolean hasLongDescription() {
        return MyBase64.decodeToString(getLong_desc()).length() > descLength;
    }

    /**
     * Each ';' in purpose is replaced by a line break and a bullet, and one bullet is added in
     * front, so semicolon-separated items show as a bulleted list.
     */
    public String getFormattedPurpose() {
        return "● " + Global.replaceAll(';', "\n● ", getPurpose());
    }


    /**
     * True for any non-empty "preview" value.
     */
    public boolean hasPreview() {
        return getPreview().length() > 0;
    }

    private String preview = "";

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }


    /**
     * Asks the server for this user's certificate for the channel. A reply containing "OK" is
     * split on "|" and its second part used as the download URL; any other reply is shown as an
     * alert. The download needs file permission, and the saved file is opened once it is done.
     */
    public void getCertificate(ManagedActivity activity) {
        InternetReader internetReader = new InternetReader(activity);
        internetReader.setOnInternetCompleteListener(s -> {
            if (s.contains("OK")) {
                final String url = Global.split(s, "|")[1];
                activity.getFilePickerPermission(new PermissionRequestListener() {
                    @Override
                    public void onDenied() {
                        activity.toast("Permission denied. Could not save certificate");
                    }

                    @Override
                    public void onGranted() {
                        final ManagedActivity ownerActivity = activity;
                        // The progress dialog is shown via runOnUiThread because Android views may
                        // only be touched on the main thread, and this permission callback may not
                        // run there.
                        activity.runOnUiThread(() -> {
                            ownerActivity.pd.setMessage("Downloading certificate");
                            ownerActivity.pd.show();
                            Global.downloadImage(url, ownerActivity, s1 -> {
                                try {
                                    FileOpen.openFile(ownerActivity, new File(((String) s1)));
                                    ownerActivity.pd.dismiss();
                                    ownerActivity.toast("Certificate saved to phone");
                                } catch (Exception e) {
                                    ownerActivity.toast(e.toString());
                                }

                            });
                        });


                    }
                });
            } else {
                activity.showAlert(s);
            }
        });
        internetReader.setOnErrorListener(s -> activity.toast(s));
        Map<String, String> params = new HashMap<>();
        params.put("myid", activity.getMyAccountSingleton().getId());
        params.put("groupid", getId());
        internetReader.setParams(params);
        internetReader.setUrl("functions.php?certificate=true");
        internetReader.setProgressMessage("Generating certificate");
        internetReader.setShowProgress(true);
        internetReader.start();
    }

    /**
     * Zero, negative or unparseable-to-zero fees all count as free, which lets everyone past
     * viewGroup's membership gate.
     */
    public boolean isFree() {
        return Global.getIntegerValue(getSubscriptionFee()) <= 0;
    }

    public boolean isAdmin(ManagedActivity activity) {
        return isAdmin(activity.getMyAccountSingleton().getId());
    }

    /**
     * Identifier built from the channel id with a fixed prefix.
     */
    public String getBlogId() {
        return "my_group_" + getId();
    }

    private String objectives = "";

    public String getObjectives() {
        return objectives;
    }

    public void setObjectives(String objectives) {
        this.objectives = objectives;
    }

    /**
     * Free period text from "free_period"; defaults to "0".
     */
    private String freePeriod = "0";

    public String getFreePeriod() {
        return freePeriod;
    }

    public void setFreePeriod(String freePeriod) {
        this.freePeriod = freePeriod;
    }

    public void createEvent(ManagedActivity activity) {
        Intent intent = new Intent(activity, NewEventActivity.class);
        intent.putExtra("data", toString(activity.getMyAccountSingleton()));
        activity.startActivity(intent);
    }

    public void viewBannedUsers(ManagedActivity activity) {

    }

    public boolean isMonitorProgress() {
        return monitorProgress;
    }

    public void setMonitorProgress(boolean monitorProgress) {
        this.monitorProgress = monitorProgress;
    }

    private boolean monitorProgress;

    /**
     * Builds a new plan from this group's own data on every call.
     */
    public PaymentPlan getDefaultPlan() {
        return new PaymentPlan(this);
    }

    public void openGallery(ManagedActivity activity) {
        Intent intent = new Intent(activity, GalleryListActivity.class);
        intent.putExtra("data", toString(activity.getMyAccountSingleton()));
        activity.startActivity(intent);
    }

    public void createAlbum(ManagedActivity activity) {
        Intent intent = new Intent(activity, NewGalleryActivity.class);
        intent.putExtra("group", toString(activity.getMyAccountSingleton()));
        activity.startActivity(intent);
    }

    /**
     * Opens the church list in autosave mode; its result comes back under GPS_CODE.
     */
    public void updateGPS(ManagedActivity activity) {
        Intent intent = new Intent(activity, ChurchListActivity.class);
        intent.putExtra("autosave", true);
        activity.startActivityForResult(intent, GPS_CODE);
    }

    public boolean isNormalChannel() {
        return getType().equalsIgnoreCase(NORMAL);
    }


    public boolean isAcademic() {
        return getType().equalsIgnoreCase(ACADEMIC);
    }

    public String getCanPost() {
        return canPost;
    }

    public void setCanPost(String canPost) {
        this.canPost = canPost;
    }

    private String canPost = "";

    /**
     * Opens the messenger in group mode, with the raw channel JSON as "data".
     */
    public void startMessenger(ManagedActivity activity) {
        Intent intent = new Intent(activity, P2PMessenger.class);
        intent.putExtra("group", true);
        intent.putExtra("data", toString(activity.getMyAccountSingleton()));
        activity.startActivity(intent);
    }

    private String notification = "";

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setLiveTopic(String liveTopic) {
        this.liveTopic = liveTopic;
    }

    public String getLiveTopic() {
        return liveTopic;
    }

    private String liveTopic = "";

    /**
     * Fixed subtitle, the same text getRole returns to non-creators.
     */
    public String getSubtitle() {
        return "Tap to open";
    }


    /**
     * Shared default description returned by getLong_desc when a channel's own long description is
     * empty. It is public static and not final, so any assignment changes it for every group.
     */
    public static String desc = "Welcome to our channel. Our ultimate goal is to make this subject easy for you. We use audios you can listen to again and again and video lectures you can pause and rewind to drive the lessons.\n\nOur lessons run from 9am to 11pm daily. Everyday, a particular topic is taught after which multiple choice questions or subjective type questions are given to ascertain you are getting the point. For students who were offline during the class, you can come online and receive your lessons, take your assessment and also drop your questions.\n\nThe great thing about this channel is that you can comment after each class by posting a question or replying a question posted by other students and you can also ask the teachers personalized questions for better understanding of a particular topic.\n\nContinuous assessment tests are given to be evaluated either by me or by other students. \n\nExaminations will come at the end of the term and this is taken seriously and will be recorded.\n\nThe rules and regulations of this channel include\n1. Do not write in shorthand.\n2. The use of offensive language is not allowed.\n3. Ask important questions\n4. Do not insult anyone no matter the kind of questions asked.\n5. Be respectful to the teacher and also your fellow students\n\nWe wish you the best.\n";
}
