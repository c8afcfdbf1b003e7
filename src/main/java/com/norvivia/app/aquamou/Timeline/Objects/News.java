/*
 * Models one timeline post built from a server JSON object and binds it to feed card views.
 * `parse`, `createNews` and `fromJSONObject` turn response text into instances through the JSON
 * constructor. That constructor reads each key on its own, so a missing or undecodable key leaves
 * its field at the default. `setUpView` fills a `blog_item` card and routes most taps to
 * `viewContent`, which runs `checkValidity` before opening `SimpleCommentViewActivity` with the
 * stored JSON. Reactions are held as `isLiked` plus three degree flags; `likeNotification` adjusts
 * the counts locally and posts the change through `InternetReader`.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.luseen.autolinklibrary.AutoLinkTextView;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.InputManager.NewStatusUpdateActivity;
import com.norvivia.app.aquamou.Timeline.SimpleCommentViewActivity;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String fields start as empty text and counts start at zero, so most getters give non-null values
 * when a key is absent. The exceptions are `largePreview2`, `previewLabel2`, `previewImage2`,
 * `commentUserID2`, `fileSize` and `videoLength`, which stay null until their keys are present.
 */
public class News implements TimelineObject {
    /**
     * Holds the whole source object as JSON text. It is sent as the "news" extra by `viewContent`
     * and re-parsed by `toString`. It stays null for instances made with the no-argument
     * constructor.
     */
    String data;
    String id = "";
    String title = "";
    String content = "";
    String excerpt = "";
    String date = "";
    private String image = "";
    String views = "";
    private String postTitle = "";
    private String postImage = "";
    private Boolean isGroup = false;
    private String subTitle = "";
    private int attachmentCount = 0;
    private String attachmentType = "";
    private String commentPreview = "";
    private int likeCount = 0;
    private int dislikeCount = 0;
    private int awesomeCount = 0;
    /**
     * `isLiked` records whether the user has any reaction. The three flags record which one: 0 is
     * thumbs up, 1 is thumbs down and 2 is awesome. The flag getters report a flag only while
     * `isLiked` is true.
     */
    private boolean isLiked, thumbsUp, thumbsDown, awesome;
    /**
     * When true the card shows full content with no elevation, shows the spacer and hides the
     * inline large preview. It also makes `viewContent` return at once, because the post is
     * already open.
     */
    private boolean fullView = false;
    private String groupId = "";
    private String userId = "";
    private int userProgress = 0;
    private int positionInArray;
    private boolean monitorProgress, isFromSchool;
    private boolean question,isRightAnswerSelected;
    private String reason = "";
    private String tabID = "";
    private boolean isAccessible = true;
    private int commentCount;
    private String largePreview = "";
    /**
     * These second-row preview fields default to null rather than empty, so `setUpView` checks
     * `getLargePreview2()` for null before reading its length.
     */
    private String largePreview2;
    private String previewLabel = "";
    private String previewImage = "";
    private String previewLabel2;
    private String previewImage2;
    private String shareText = "";
    private String shareCount = "0";
    private String sharerName = "";
    private String groupSharedTo = "";
    private String groupIDSharedTo = "";
    private String sharerID = "";
    private String shareCompleteText = "";
    private String commentUserID = "";
    private String commentUserID2;
    /**
     * Set to true by `setUpMCQ` whenever it applies the collapsed MCQ layout.
     */
    private boolean mcqLayoutAdded = false;
    private String votes = "";
    private String voteSelection = "";
    private int MCQCount = 0;
    private boolean isShared;
    private String playUrl = "";
    private String albumID = "";
    /**
     * Base64 text. When it is non-empty, `getContent` decodes it and uses it in place of
     * `content`.
     */
    private String rawData = "";
    private String assessmentNote = "";
    private String assessmentScore = "";
    private boolean hasAssessment;
    private String presentationText = "";
    private String manifest = "";
    private String instructions = "";
    private String fileSize;
    private String videoLength;
    /**
     * Final and rebuilt in place by `setUpAttachments`. The getter hands out this same list
     * object.
     */
    private final ArrayList<Attachment> attachmentArrayList = new ArrayList<>();

    /**
     * Each key sits in its own try, so a missing key (`getString` throws `JSONException`) or a
     * failed decode skips only that field and parsing carries on. The constructor itself never
     * throws for a bad key.
     */
    public News(JSONObject j) {
        data = j.toString();
        try {
            // `content`, `excerpt`, the assessment texts, `manifest`, previews, labels and
            // `sharetext` arrive Base64-encoded and are decoded here. Ids, counts and URLs are
            // read as plain strings.
            setContent(MyBase64.decodeToString(j.getString("content")));
        } catch (Exception ignored) {
        }

        try {
            setId(j.getString("id"));
        } catch (Exception ignored) {
        }
        try {
            setExcerpt(MyBase64.decodeToString(j.getString("excerpt")));
        } catch (Exception ignored) {
        }

        try {
            setAssessmentNote(MyBase64.decodeToString(j.getString("assessment_note")));
        } catch (Exception ignored) {
        }
        try {
            setInstructions(MyBase64.decodeToString(j.getString("instructions")));
        } catch (Exception ignored) {
        }
        try {
            setManifest(MyBase64.decodeToString(j.getString("manifest")));
        } catch (Exception ignored) {
        }
        try {
            setAssessmentScore(j.getString("assessment_score"));
        } catch (Exception ignored) {
        }
        try {
            setHasAssessment(Global.toBoolean(j.getString("has_assignment")));
        } catch (Exception ignored) {
        }

        try {
            setDate(j.getString("date"));
        } catch (Exception ignored) {
        }
        // "time" is read after "date", so when both keys exist the "time" value wins. With only
        // "date", that value stays.
        try {
            setDate(j.getString("time"));
        } catch (Exception ignored) {
        }
        try {
            setPresentationText(MyBase64.decodeToString(j.getString("presentation_text")));
        } catch (Exception ignored) {
        }
        try {
            setRawData(j.getString("rawdata"));
        } catch (Exception ignored) {
        }
        try {
            setTitle(j.getString("title"));
        } catch (Exception ignored) {
        }
        try {
            setImage(j.getString("image"));
        } catch (Exception ignored) {
        }
        try {
            setFileSize(j.getString("file_size"));
        } catch (Exception ignored) {
        }
        try {
            setVideoLength(j.getString("video_length"));
        } catch (Exception ignored) {
        }
        try {
            setViews(j.getString("views"));
        } catch (Exception ignored) {
        }
        try {
            setAlbumID(j.getString("albumid"));
        } catch (Exception ignored) {
        }
        try {
            // Numeric keys arrive as strings and are converted with `Global.getIntegerValue`
            // before being stored as ints.
            setMCQCount(Global.getIntegerValue(j.getString("mcq_count")));
        } catch (Exception ignored) {
        }
        try {
            setShareCompleteText(j.getString("completion"));
        } catch (Exception ignored) {
        }
        try {
            setPostTitle(j.getString("poster"));
        } catch (Exception ignored) {
        }
        try {
            setLargePreview(MyBase64.decodeToString(j.getString("large_preview")));
        } catch (Exception e) {
        }
        try {
            setPreviewLabel(MyBase64.decodeToString(j.getString("preview_label")));
        } catch (Exception e) {
        }
        try {
            setShareText(MyBase64.decodeToString(j.getString("sharetext")));
        } catch (Exception e) {
        }
        try {
            setPreviewImage(j.getString("preview_image"));
        } catch (Exception e) {
        }
        try {
            setSubTitle(j.getString("subtitle"));
        } catch (Exception e) {
        }
        try {
            setPostImage(j.getString("postimage"));
        } catch (Exception e) {
        }
        try {
            setShareCount(j.getString("share_count"));
        } catch (Exception e) {
        }
        try {
            setAttachmentType(j.getString("attachmentype"));
        } catch (Exception e) {
        }
        try {
            setCommentPreview(MyBase64.decodeToString(j.getString("comment_preview")));
        } catch (Exception e) {
        }
        try {
            setGroupId(j.getString("groupid"));
        } catch (Exception e) {
        }
        try {
            setUserId(j.getString("userid"));
        } catch (Exception e) {
        }

        try {
            setLikeCount(Global.getIntegerValue(j.getString("likes")));
        } catch (Exception ignored) {
        }
        try {
            setDislikeCount(Global.getIntegerValue(j.getString("dislikes")));
        } catch (Exception ignored) {
        }
        try {
            setAwesomeCount(Global.getIntegerValue(j.getString("awesomes")));
        } catch (Exception ignored) {
        }
        try {
            setUserProgress(Global.getIntegerValue(j.getString("userprogress")));
        } catch (Exception ignored) {
        }
        // "degree" picks which reaction flag is set, through `setUpReaction`. The flags only count
        // once "liked" below sets `isLiked`, because the flag getters also require it.
        try {
            setUpReaction(Global.getIntegerValue(j.getString("degree")));
        } catch (Exception ignored) {
        }
        try {
            setIsLiked(Global.toBoolean(j.getString("liked")));
        } catch (Exception ignored) {
        }
        try {
            setIsRightAnswerSelected(Global.toBoolean(j.getString("selectedanswer")));
        } catch (Exception ignored) {
        }
        try {
            setIsShared(Global.toBoolean(j.getString("isshare")));
        } catch (Exception ignored) {
        }
        try {
            setCommentCount(Global.getIntegerValue(j.getString("comments")));
        } catch (Exception ignored) {
        }
        try {
            setAttachmentCount(Global.getIntegerValue(j.getString("attachmentcount")));
        } catch (Exception ignored) {
        }
        try {
            setIsGroup(Global.toBoolean(j.getString("isgroup")));
        } catch (Exception ignored) {
        }
        try {
            setIsFromSchool(Global.toBoolean(j.getString("is_school")));
        } catch (Exception ignored) {
        }
        try {
            setAccessible(Global.toBoolean(j.getString("accessible")));
        } catch (Exception ignored) {
        }
        try {
            setMonitorProgress(Global.toBoolean(j.getString("monitor")));
        } catch (Exception ignored) {
        }
        try {
            setIsQuestion(Global.toBoolean(j.getString("isquestion")));
        } catch (Exception ignored) {
        }
        try {
            setReason(j.getString("reason"));
        } catch (Exception ignored) {
        }
        try {
            setTabID(j.getString("tab_id"));
        } catch (Exception ignored) {
        }
        try {
            setSharerName(j.getString("sharername"));
        } catch (Exception ignored) {
        }
        try {
            setGroupSharedTo(j.getString("share_dest_groupname"));
        } catch (Exception ignored) {
        }
        try {
            setGroupIDSharedTo(j.getString("share_dest_groupid"));
        } catch (Exception ignored) {
        }
        try {
            setSharerID(j.getString("sharerid"));
        } catch (Exception ignored) {
        }
        try {
            setCommentUserID(j.getString("preview_userid"));
        } catch (Exception e) {
        }
        try {
            setVotes(j.getString("votes"));
        } catch (Exception ignored) {
        }
        try {
            setVoteSelection(j.getString("voteSelection"));
        } catch (Exception ignored) {
        }
        try {
            setPlayUrl(j.getString("playurl"));
        } catch (Exception ignored) {
        }

        try {
            setCommentUserID2(j.getString("preview_userid2"));
        } catch (Exception e) {
        }
        try {
            setPreviewImage2(j.getString("preview_image2"));
        } catch (Exception e) {
        }
        try {
            setLargePreview2(MyBase64.decodeToString(j.getString("large_preview2")));
        } catch (Exception e) {
        }
        try {
            setPreviewLabel2(MyBase64.decodeToString(j.getString("preview_label2")));
        } catch (Exception e) {
        }
        // Runs last. `setUpAttachments` catches its own `JSONException`, so a bad attachment list
        // never undoes the fields set above.
        try {
            setUpAttachments(j);
        } catch (Exception ignored) {

        }
    }

    /**
     * Assigns all three flags on every call, so any earlier reaction is cleared. For example,
     * degree 1 leaves only `thumbsDown` true, and a degree outside 0–2, such as 3, leaves all
     * three false.
     */
    private void setUpReaction(int degree) {
        setThumbsUp(degree == 0);
        setThumbsDown(degree == 1);
        setAwesome(degree == 2);
    }

    public String getTabID() {
        return tabID;
    }

    public void setTabID(String tabID) {
        this.tabID = tabID;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Defaults to true, so a post without an "accessible" key passes `checkValidity`.
     */
    public boolean isAccessible() {
        return isAccessible;
    }

    public void setAccessible(boolean accessible) {
        isAccessible = accessible;
    }

    /**
     * Leaves `data` null. `viewContent` then toasts "Post not found", and `createNews` and
     * `fromJSONObject` return such an instance when parsing fails.
     */
    public News() {

    }

    /**
     * Clears the list first, so calling this again replaces the attachments instead of adding to
     * them. The keys "id", "type", "image", "snapshot", "file_size" and "video_length" are
     * required. If any is missing, the exception ends the loop, so that attachment and all later
     * ones are dropped while earlier ones stay. "rtmpurl" and "d_url" are optional.
     */
    private void setUpAttachments(JSONObject j) {
        try {
            attachmentArrayList.clear();
            JSONArray jsonArray = j.getJSONArray("attachments");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject js = jsonArray.getJSONObject(i);
                Attachment attachment = new Attachment();
                attachment.setId(js.getString("id"));
                attachment.setType(js.getString("type"));
                attachment.setImageUrl(js.getString("image"));
                // These attachments come from the server response, so they are marked uploaded.
                // The "image" value serves as image URL, URL and name alike.
                attachment.setUploaded(true);
                attachment.setUrl(js.getString("image"));
                try {
                    attachment.setRTMPUrl(js.getString("rtmpurl"));
                } catch (Exception ignored) {
                }
                try {
                    attachment.setRTMPDownloadURL(js.getString("d_url"));
                } catch (Exception ignored) {
                }
                attachment.setVideoSnapshotUrl(js.getString("snapshot"));
                attachment.setSnapShotName(js.getString("snapshot"));
                attachment.setAttachmentFileSize(js.getString("file_size"));
                attachment.setVideoLength(js.getString("video_length"));
                attachment.setName(js.getString("image"));
                attachmentArrayList.add(attachment);
            }
        } catch (JSONException ignored) {
        }
    }

    public ArrayList<Attachment> getAttachmentArrayList() {
        return attachmentArrayList;
    }

    /**
     * Expects a JSON array; any other response gives an empty list. An element that throws in the
     * constructor is skipped. A non-object element throws from `getJSONObject` outside the inner
     * try, ending the loop and returning only the posts parsed before it.
     */
    public static ArrayList<News> parse(String response) {
        ArrayList<News> newsArrayList = new ArrayList<>();
        try {
            JSONArray j = new JSONArray(response);
            for (int i = 0; i < j.length(); i++) {
                JSONObject json_data = j.getJSONObject(i);
                try {
                    News news = new News(json_data);
                    newsArrayList.add(news);
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
        return newsArrayList;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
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

    /**
     * Uses decoded `rawData` when present, else `content`, then highlights the current activity's
     * "query" extra. The query is split on spaces. Each term is quoted so regex characters match
     * literally, matched case-insensitively, and wrapped in a coloured font tag with `$0` keeping
     * its original case. For example, query "cell" turns "Cell wall" into "*[<font
     * color='#669900'>Cell</font>]* wall".
     */
    public String getContent() {
        String content = this.content;
        if (rawData.length() > 0) {
            content = MyBase64.decodeToString(getRawData());
        }
        // highlight the search terms passed to the current activity
        try {
            ManagedActivity managedActivity = ManagedActivity.getInstance();
            Intent intent = managedActivity.getIntent();
            // `getStringExtra` returns null when no query was passed. The `length()` call then
            // throws, the catch swallows it, and the content comes back unhighlighted.
            String query = intent.getStringExtra("query");
            if (query.length() > 0) {
                String[] items = {query};
                if (query.contains(" ")) {
                    items = Global.split(query, " ");
                }
                for (String v : items) {
                    content = content.replaceAll("(?i)" + Pattern.quote(v), "*[<font color='#669900'>$0</font>]*");
                    Log.d("alskjdfhlaksdfj", "replaced " + v);
                }
            }
        } catch (Exception ignored) {
        }
        Log.d("alskjdfhlaksdfj", "final replaced " + content);
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Loads the post's group through `ActionUtil` and opens it, and toasts the stored reason
     * alongside. The group opens once the fetch completes.
     */
    void showExpiration(final ManagedActivity activity) {
        new ActionUtil(activity).getGroup(getGroupId(),
                group -> ((Group) group).viewGroup(activity), false, true, true);
        activity.toast(getReason());
    }

    /**
     * Reports through the listener: true when the post is accessible, false otherwise. An
     * inaccessible post whose reason contains "expire" in any case, such as "Subscription
     * Expired", opens its group. Any other non-empty reason is shown as an alert, and an empty
     * reason fails silently. Every path calls the listener exactly once, synchronously.
     */
    void checkValidity(final ManagedActivity activity, OnActionCompleteListener onActionCompleteListener) {
        Log.d("sdfljasfdljsadlfk", "can watcy is " + isAccessible() + ">>>" + getReason());
        if (!isAccessible()) {
            if (getReason().toLowerCase().contains("expire")) {
                showExpiration(activity);
                onActionCompleteListener.onComplete(false);
                return;
            }
            if (getReason().length() > 0) {
                activity.showAlert(getReason());
            }
            onActionCompleteListener.onComplete(false);
            return;
        }

        onActionCompleteListener.onComplete(true);
    }

    /**
     * Tap handler for most parts of the card. It does nothing in draft view or when the post is
     * already shown in full, and otherwise goes through `checkValidity` first.
     */
    public void viewContent(final ManagedActivity activity) {

        if (activity.isDraftView()) {
            return;
        }
        if (isFullView()) {
            return;
        }

        checkValidity(activity, objResult -> {

            if (!(boolean) objResult) {
                return;
            }
            // Only an instance made with the no-argument constructor, or one whose fields were set
            // by hand, reaches this with null `data`.
            if (data == null) {
                activity.toast("Post not found");
                return;
            }


            // An MCQ with `mcq_count` above one returns here, while a single-question MCQ goes on
            // to open the post like any other.
            if (isMCQ() && getMCQCount() > 1) {
                return;
            }
            // Checked before the progress dialog is shown, so these types return without opening
            // it.
            if (getAttachmentType().equalsIgnoreCase("NOTEBOOK")
                    || getAttachmentType().equalsIgnoreCase("SMARTBOOK")) {
                return;
            }
            // The dialog is shown inside its own try, so a failure to show it does not stop the
            // navigation below. It is not dismissed here.
            try {
                activity.pd.setMessage("Loading post");
                activity.pd.show();
            } catch (Exception ignored) {
            }

            // `isPresentation` returns false here, so this branch is skipped and the intent below
            // is always started.
            if (isPresentation()) {
                viewPresentation(activity);
                return;
            }
            Intent in = new Intent(activity, SimpleCommentViewActivity.class);
            in.putExtra("id", getId());
            // The new screen receives the full JSON it was built from, so it does not need to
            // fetch the post again.
            in.putExtra("news", data);
            Log.d("askdfjalskdjfasd", "data sent is " + data);
            activity.startActivity(in);

        });


    }

    /**
     * Opens a post by id alone, without its JSON, passing the title and type as the "title" and
     * "subtitle" extras.
     */
    public static void view(final ManagedActivity activity, String id, String title, String type) {
        Intent in = new Intent(activity, SimpleCommentViewActivity.class);
        in.putExtra("id", id);
        in.putExtra("title", title);
        in.putExtra("subtitle", type);
        activity.startActivity(in);
    }

    /**
     * Sends the post id to the content endpoint and hands the raw response text to the listener
     * without parsing it. Connection errors are toasted, and no "myid" is sent, unlike `getNews`.
     */
    public void getFullContent(final ManagedActivity activity, final OnActionCompleteListener onActionCompleteListener) {
        InternetReader r = new InternetReader(activity);
        r.addParams("id", getId());
        r.setUrl("timelinefunction2.php?getcontent=true");
        r.setOnInternetCompleteListener(onActionCompleteListener::onComplete);
        r.setProgressMessage("Loading post...");
        r.setShowProgress(true);
        r.setOnErrorListener(response -> activity.toast("Could not connect"));
        r.start();
    }

    /**
     * Shorthand that always shows the progress dialog.
     */
    public static void getNews(String id, final ManagedActivity activity, final OnActionCompleteListener onActionCompleteListener) {
        getNews(id, activity, onActionCompleteListener, true);
    }

    /**
     * Fetches one post by id for the signed-in user and passes the first parsed `News` to the
     * listener. An empty or unparsable response makes `get(0)` throw, and that becomes the "Could
     * not load post" toast.
     */
    public static void getNews(String id, final ManagedActivity activity, final OnActionCompleteListener onActionCompleteListener, boolean showProgres) {
        InternetReader r = new InternetReader(activity);
        r.addParams("id", id);
        r.addParams("myid", activity.getMyAccount().getId());
        r.setUrl("timelinefunction2.php?getcontent=true");
        r.setOnInternetCompleteListener(response -> {
            try {
                ArrayList<News> news = News.parse(response);
                onActionCompleteListener.onComplete(news.get(0));
            } catch (Exception e) {
                activity.toast("Could not load post");
            }
        });
        r.setProgressMessage("Loading post...");
        r.setShowProgress(showProgres);
        // The connection-error toast appears only for loads that show progress, so quiet
        // background loads fail without notice.
        r.setOnErrorListener(response -> {

            if (showProgres) {
                activity.toast("Could not connect");
            }
        });
        r.start();
    }

    /**
     * Built from `getContent`, so any search highlighting is included before
     * `Global.createNewLine` runs.
     */
    public String getFormattedContent() {
        return Global.createNewLine(getContent());
    }

    /**
     * Binds every widget of a `blog_item` card. Later steps override earlier ones. The MCQ prompt
     * at the top is replaced at the end, the discussion-question block hides the body text, and
     * the final MCQ block shows it again after `setUpMCQ` has hidden it.
     */
    public void setUpView(final ManagedActivity activity, View view) {

        TextView nameStr = view.findViewById(R.id.name);
        TextView note = view.findViewById(R.id.ass_note);
        TextView fscore = view.findViewById(R.id.fscore);
        note.setText(getAssessmentNote());
        // The score is shown with "%" appended, and its row is hidden when the score text is
        // empty.
        fscore.setText(getAssessmentScore() + "%");
        CardView card = view.findViewById(R.id.card);
        card.setCardElevation(isFullView() ? 0 : 1);
        view.findViewById(R.id.spacer).setVisibility(isFullView() ? View.VISIBLE : View.GONE);
        // The assessment row appears only in full view and only when "has_assignment" was true.
        view.findViewById(R.id.ass_lay).setVisibility(isFullView() && getHasAssessment()? View.VISIBLE : View.GONE);
        view.findViewById(R.id.score_lay).setVisibility(getAssessmentScore().length()>0? View.VISIBLE : View.GONE);
        TextView emailStr = view.findViewById(R.id.email);
        // A long press on the body text vibrates and then fires the card's "more" button click, so
        // both open the same menu.
        emailStr.setOnLongClickListener(v -> {
            activity.vibrate();
            view.findViewById(R.id.more).performClick();
            return true;
        });
        // On an `AutoLinkTextView`, taps on links go to `HashTagProcessor`. A tap that hits no
        // link arrives with a null span and opens the post. A plain `TextView` opens the post on
        // any tap.
        if (emailStr instanceof AutoLinkTextView) {
            AutoLinkTextView autoLinkTextView = (AutoLinkTextView) emailStr;
            autoLinkTextView.setAutoLinkOnClickListener((autoLinkMode, matchedText) ->
                    new HashTagProcessor(activity).process(autoLinkMode, matchedText));
            autoLinkTextView.addOnTextClickListener(touchableSpan -> {
                if (touchableSpan == null) {
                    viewContent(activity);
                }
            });
        } else {
            emailStr.setOnClickListener(v -> viewContent(activity));
        }

        TextView roleStr = view.findViewById(R.id.role);
        TextView viewsStr = view.findViewById(R.id.views);
        TextView usernameStr = view.findViewById(R.id.username);
        TextView subtitleStr = view.findViewById(R.id.subtitle);
        TextView likeStr = view.findViewById(R.id.likes);
        TextView thumbsupStr = view.findViewById(R.id.thumbsup_count);
        TextView thumbsdowpStr = view.findViewById(R.id.thumbsdown_count);
        TextView awesomeStr = view.findViewById(R.id.awesome_count);
        TextView commentStr2 = view.findViewById(R.id.comment_count);
        try {
            commentStr2.setText(getCommentCount() + "");
        } catch (Exception ignored) {
        }
        TextView commentStr = view.findViewById(R.id.comments);

        TextView commentPreviewStr = view.findViewById(R.id.commentpreview);
        TextView presTextStr = view.findViewById(R.id.p_text);
        TextView sizeStr = view.findViewById(R.id.sizer);
        TextView timeStr = view.findViewById(R.id.timerx);
        View p_layout = view.findViewById(R.id.p_layout);
        // The presentation text row is hidden here for every post, before the empty-text check
        // below.
        p_layout.setVisibility(View.GONE);
        presTextStr.setText(getPresentationText());
        // Size and length arrive as strings and are turned into numbers before formatting. The
        // video length is widened to Long for `Attachment.formatTime`.
        sizeStr.setText(Global.getFileSize(Global.getIntegerValue(getFileSize())));
        timeStr.setText(Attachment.formatTime(Long.valueOf(Global.getIntegerValue(getVideoLength()))));
        if (getPresentationText().length() < 1) {
            p_layout.setVisibility(View.GONE);
        }
        // Shown only for presentations, and `isPresentation` returns false, so this row is hidden
        // for every post.
        view.findViewById(R.id.otherinfo).setVisibility(isPresentation()? View.VISIBLE : View.GONE);
        TextView countStx = view.findViewById(R.id.counter);
        ImageView previewImage = view.findViewById(R.id.preview);
        ImageView profileImage = view.findViewById(R.id.postimage);
        ImageView myProfileImage = view.findViewById(R.id.myimage);
        ImageView attachmentIcon = view.findViewById(R.id.attachment);
        // The attachment counter row is hidden when the count is below one.
        view.findViewById(R.id.countlayout).setVisibility(getAttachmentCount() < 1 ? View.GONE : View.VISIBLE);
        // The attachment icon shows for every type except IMAGE and MCQ, compared
        // case-insensitively. The chart shows only for MCQ.
        attachmentIcon.setVisibility(!(getAttachmentType().equalsIgnoreCase("IMAGE") || getAttachmentType().equalsIgnoreCase("MCQ")) ? View.VISIBLE : View.GONE);
        try {
            view.findViewById(R.id.chart).setVisibility(getAttachmentType().equalsIgnoreCase("MCQ") ? View.VISIBLE : View.GONE);
        } catch (Exception ignored) {
        }
        attachmentIcon.setImageResource(Attachment.getIcon(getAttachmentType(), true, true));
        usernameStr.setText(getPostTitle());
        // Drafts hide the comment and reaction rows, matching `viewContent` and the click
        // handlers, which do nothing in draft view.
        if (activity.isDraftView()) {
            view.findViewById(R.id.comment_lay).setVisibility(View.GONE);
            view.findViewById(R.id.reactlay).setVisibility(View.GONE);
        }
        subtitleStr.setText(getSubTitle());
        // An excerpt that is empty after HTML escaping and trimming hides the body text view.
        String cleanContent = Global.escapeHtml(getExcerpt()).trim();
        if (cleanContent.length() < 1) {
            emailStr.setVisibility(View.GONE);
        }
        // These four steps share one try, so a failure in any of them skips the ones after it in
        // this block.
        try {
            commentPreviewStr.setText(ManagedActivity.fromHtml(getCommentPreview()));
            commentPreviewStr.setVisibility(getCommentPreview().length() > 0 ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.commentbox).setOnClickListener(v -> activity.showCommentBox(getId(), News.this));
            ManagedActivity.global.loadWebImageWithPlaceholder(myProfileImage, activity.getMyAccountSingleton().getImageUrl(),
                    activity, R.drawable.user, false);
        } catch (Exception ignored) {
        }

        // Posts from the school, and draft view, ignore taps on the poster name. Group posts open
        // the group unless that group is already on screen. Other posts open the author's profile
        // unless it is already on screen.
        usernameStr.setOnClickListener(view1 -> {
            if (getIsFromSchool()) {
                return;
            }
            if (activity.isDraftView()) {
                return;
            }
            if (getIsGroup()) {
                if (activity.isGroupView(getGroupId())) {
                    return;
                }
                new ActionUtil(activity).getGroup(getGroupId(),
                        group -> ((Group) group).viewGroup(activity), false, true, true);

            } else {
                if (activity.isProfileView(getUserId())) {
                    return;
                }
                new ActionUtil(activity)
                        .getUser(getUserId(), "Loading account profile",
                                user -> ((User) user).viewProfile(activity), false);
            }
        });
        // Unlike the name tap, this does not check `isGroup`. It always opens the post's group and
        // passes the tab id.
        subtitleStr.setOnClickListener(view12 -> {
            if (getIsFromSchool()) {
                return;
            }
            if (activity.isDraftView()) {
                return;
            }
            if (activity.isGroupView(getGroupId())) {
                return;
            }
            new ActionUtil(activity).getGroup(getGroupId(), group -> ((Group) group)
                    .viewGroup(activity, false, getTabID()), false, true, true);

        });
        // For example, an attachment count of 3 shows as "+3".
        countStx.setText("+" + getAttachmentCount());


        ImageView loveStr = view.findViewById(R.id.love);
        ImageView dislikeStr = view.findViewById(R.id.dislike);
        ImageView awesomeStrImg = view.findViewById(R.id.awesome);
        try {
            likeStr.setText(Post.formatText(getLikeCount(), "like"));
            commentStr.setText(Post.formatText(getCommentCount(), "comment"));
        } catch (Exception ignored) {

        }
        try {
            thumbsupStr.setText(getLikeCount() + "");
            thumbsdowpStr.setText(getDislikeCount() + "");
            awesomeStr.setText(getAwesomeCount() + "");
            loveStr.setImageResource(isThumbsUp() ? R.drawable.thumbsup_filled : R.drawable.thumbsup);
            // `likeNotification` first updates the counts and `isLiked`. All three icons are then
            // reset to outline, and only thumbs up is refilled from `isLiked`. From no reaction, a
            // tap raises `likeCount` by one and fills the icon. A second tap, a same-degree
            // unlike, lowers it again and leaves it outlined.
            loveStr.setOnClickListener(v -> {
                likeNotification(activity, News.this);
                try {
                    likeStr.setText(Post.formatText(getLikeCount(), "like"));
                } catch (Exception ignored) {

                }
                dislikeStr.setImageResource(R.drawable.thumbsdown);
                loveStr.setImageResource(R.drawable.thumbsup);
                awesomeStrImg.setImageResource(R.drawable.awesome);
                // Uses `isLiked` as the new thumbs-up flag. After a first like or a switch to
                // degree 0 it is true, and after an unlike it is false.
                setThumbsUp(getIsLiked());
                thumbsdowpStr.setText(getDislikeCount() + "");
                thumbsupStr.setText(getLikeCount() + "");
                awesomeStr.setText(getAwesomeCount() + "");
                loveStr.setImageResource(isThumbsUp() ? R.drawable.thumbsup_filled : R.drawable.thumbsup);
            });
        } catch (Exception ignored) {
        }
        try {
            dislikeStr.setImageResource(isThumbsDown() ? R.drawable.thumbsdown_filled : R.drawable.thumbsdown);
            awesomeStrImg.setImageResource(isAwesome() ? R.drawable.awesome_filled : R.drawable.awesome);
            // Same flow as the thumbs-up handler, with degree 1. Switching from thumbs up (likes
            // 5, dislikes 2) gives likes 4 and dislikes 3. `isLiked` stays true, so the
            // thumbs-down icon fills and the others stay outlined.
            dislikeStr.setOnClickListener(view13 -> {
                likeNotification(activity, News.this, 1);
                dislikeStr.setImageResource(R.drawable.thumbsdown);
                loveStr.setImageResource(R.drawable.thumbsup);
                awesomeStrImg.setImageResource(R.drawable.awesome);
                setThumbsDown(getIsLiked());
                thumbsdowpStr.setText(getDislikeCount() + "");
                thumbsupStr.setText(getLikeCount() + "");
                awesomeStr.setText(getAwesomeCount() + "");
                dislikeStr.setImageResource(isThumbsDown() ? R.drawable.thumbsdown_filled : R.drawable.thumbsdown);
            });
            // Same flow with degree 2 for the awesome reaction.
            awesomeStrImg.setOnClickListener(view14 -> {
                likeNotification(activity, News.this, 2);
                dislikeStr.setImageResource(R.drawable.thumbsdown);
                loveStr.setImageResource(R.drawable.thumbsup);
                awesomeStrImg.setImageResource(R.drawable.awesome);
                setAwesome(getIsLiked());
                thumbsdowpStr.setText(getDislikeCount() + "");
                thumbsupStr.setText(getLikeCount() + "");
                awesomeStr.setText(getAwesomeCount() + "");
                awesomeStrImg.setImageResource(isAwesome() ? R.drawable.awesome_filled : R.drawable.awesome);
            });
        } catch (Exception ignored) {
        }

        nameStr.setText(Global.removeQuots(getTitle()));
        nameStr.setVisibility(hasTitle() ? View.VISIBLE : View.GONE);
        // Full view shows the possibly highlighted content and the card shows the excerpt. Either
        // is run through `createNewLine` and parsed as HTML, which is how the highlight font tags
        // are rendered.
        emailStr.setText(Html.fromHtml(
                Global.createNewLine(isFullView() ? getContent() : getExcerpt())));
        // With no image and an excerpt under 100 characters, the body text is enlarged to size 22.
        if (hasNoImage() && excerptIsShort()) {
            emailStr.setTextSize(22);
        }
        roleStr.setText(Global.formatDate(getDate()));
        viewsStr.setText(getViews());
        // MCQ posts get a red prompt in place of the body. The final MCQ block of this method
        // overwrites that text.
        if (isMCQ()) {
            emailStr.setText("Tap to view opinion poll");
            emailStr.setTextColor(activity.getRealColor(R.color.red));
        } else {
            emailStr.setTextColor(activity.getRealColor(R.color.black));
        }
        try {
            previewImage.setVisibility(hasNoImage() ? View.GONE : View.VISIBLE);
        } catch (Exception ignored) {
        }
        try {
            // The preview image is loaded even when it was just hidden for having no URL.
            ManagedActivity.global.loadWebImage(previewImage, getImage(), R.drawable.one_direction_blur, activity);
        } catch (Exception ignored) {
        }
        // Posts from the school show the bundled logo in place of the poster's image.
        if (getIsFromSchool()) {
            profileImage.setImageResource(R.drawable.def_logo);
        } else {
            ManagedActivity.global.loadWebImageWithPlaceholder(profileImage, getPostImage(), activity, R.drawable.one_direction_blur, false);
        }
        try {
            // Without a play URL, a tap opens the post. VIDEO first passes `checkValidity`, then
            // plays the best URL from `getBestPlayUrl`, opening the post if the side player
            // declines. AUDIO with side audio available asks `AudioAdvertProcessor` for an advert.
            // With none, it streams the post audio. With one, it plays the advert's RTMP URL first
            // and streams the post audio when that finishes.
            previewImage.setOnClickListener(view15 -> {
                if (getPlayUrl().length() < 1) {
                    viewContent(activity);
                    return;
                }
                Log.d("sdfsdfdfasf", getPlayUrl() + ">>>" + getAttachmentType());
                if (getAttachmentType().equalsIgnoreCase("VIDEO")) {
                    checkValidity(activity, result -> {
                        if ((boolean) result) {
                            getBestPlayUrl(getPlayUrl(), result1 -> {
                                String playurl = (String) result1;
                                Log.d("sdfsdfdfasf", playurl + ">>>" + getAttachmentType());
                                if (!activity.streamSideVideo(playurl, getId())) {
                                    viewContent(activity);
                                }
                            });
                        }
                    });

                } else if (getAttachmentType().equalsIgnoreCase("AUDIO")) {
                    checkValidity(activity, result -> {
                        if ((boolean) result) {
                            if (activity.canStreamSideAudio()) {
                                AudioAdvertProcessor.getInstance(activity).getAdvert(getId(), result1 -> {
                                    if (result1 == null) {
                                        activity.streamSideAudio(News.this, null, getPlayUrl(), false, result11 -> {
                                        });
                                        return;
                                    }
                                    Advert advert = (Advert) result1;
                                    activity.streamSideAudio(News.this, advert, advert.getRTMPUrl(), true, aBoolean -> activity.streamSideAudio(News.this, advert, getPlayUrl(), false, aBoolean1 -> {
                                    }));
                                });

                            } else {
                                viewContent(activity);
                            }
                        }
                    });

                } else {
                    viewContent(activity);
                }
            });

        } catch (Exception ignored) {
        }
        try {
            view.findViewById(R.id.compage).setOnClickListener(view16 -> viewContent(activity));
        } catch (Exception ignored) {
        }
        try {
            commentPreviewStr.setOnClickListener(view17 -> viewContent(activity));
        } catch (Exception ignored) {
        }
        nameStr.setOnClickListener(view18 -> viewContent(activity));
        try {
            view.findViewById(R.id.commentx).setOnClickListener(view19 -> viewContent(activity));
        } catch (Exception ignored) {
        }
        // Tapping the poster image opens that image at full size.
        View.OnClickListener onClickListener = view110 -> viewProfileImage(activity, getPostImage());
        profileImage.setOnClickListener(onClickListener);
        profileImage.setOnClickListener(onClickListener);
        try {

            // The preview rows share one try, and any exception is only logged, so the steps after
            // it in this block are skipped.
            final TextView inline = view.findViewById(R.id.inliner);
            TextView largeP = view.findViewById(R.id.largepreview);
            TextView largeL = view.findViewById(R.id.previewlabel);
            TextView largeP2 = view.findViewById(R.id.largepreview2);
            TextView largeL2 = view.findViewById(R.id.previewlabel2);
            // Each preview label opens the profile of the commenter it names, using the ids from
            // "preview_userid" and "preview_userid2".
            largeL.setOnClickListener(view111 -> new ActionUtil(activity)
                    .getUser(getCommentUserID(), "Loading profile", user -> ((User) user).viewProfile(activity),
                            false));
            largeL2.setOnClickListener(view112 -> new ActionUtil(activity).getUser(getCommentUserID2(), "Loading profile",
                    user -> ((User) user).viewProfile(activity), false));
            if (largeP instanceof AutoLinkTextView) {
                ((AutoLinkTextView) largeP)
                        .setAutoLinkOnClickListener((autoLinkMode, matchedText) ->
                                new HashTagProcessor(activity).process(autoLinkMode, matchedText));
                ((AutoLinkTextView) largeP2)
                        .setAutoLinkOnClickListener((autoLinkMode, matchedText) ->
                                new HashTagProcessor(activity).process(autoLinkMode, matchedText));
                ((AutoLinkTextView) largeP).addOnTextClickListener(touchableSpan -> {
                    Log.d("xxxxx", "called text clicke");
                    if (touchableSpan == null) {
                        viewContent(activity);
                    }
                });
                ((AutoLinkTextView) largeP2).addOnTextClickListener(touchableSpan -> {
                    Log.d("xxxxx", "called text clicke");
                    if (touchableSpan == null) {
                        viewContent(activity);
                    }
                });
            } else {
                Log.d("asdfasfaslkdfjasl", "kjjjlarge tedfdlfkjldkfj");
                largeP.setOnClickListener(view113 -> viewContent(activity));
                largeP2.setOnClickListener(view114 -> viewContent(activity));
            }
            Log.d("asdfasfaslkdfjasl", "setting large test 11to " + getLargePreview());
            largeP.setText(getLargePreview());
            largeP2.setText(getLargePreview2());


            try {
                // The answer badge shows only when there is a large preview and the right answer
                // was selected.
                if (getLargePreview().length() > 0 && getIsRightAnswerSelected()) {
                    view.findViewById(R.id.answer).setVisibility(View.VISIBLE);
                } else{
                    view.findViewById(R.id.answer).setVisibility(View.GONE);
                }
            }catch (Exception ignored){}
            largeL.setText(getPreviewLabel());
            largeL2.setText(getPreviewLabel2());
            try {
                inline.setText("Tap to answer this");
            } catch (Exception ignored) {

            }
            // The inline preview is shown only on a collapsed card that has preview text.
            view.findViewById(R.id.large_inline).setVisibility(
                    (getLargePreview().length() > 0) && !isFullView() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.large_inline).setOnClickListener(view115 -> viewContent(activity));
            try {
                // Hides the comment preview whose visibility was set earlier from its text, so
                // this block decides its final state.
                view.findViewById(R.id.commentpreview).setVisibility(View.GONE);

            } catch (Exception ignored) {
            }
            // largePreview2 is null when its key was absent, and the second row is then hidden
            // as for an empty value.
            if (getLargePreview2() == null || getLargePreview2().length() < 1) {
                view.findViewById(R.id.comment_two).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d("asdfasfaslkdfja", "error in view " + e.toString());
        }
        try {
            // A post counts as a discussion when its tab id is empty or "0". A question there
            // shows its excerpt in the title view at size 20 and hides the body text.
            if (isDiscussion()) {
                if (isQuestion()) {
                    emailStr.setVisibility(View.GONE);
                    nameStr.setText(getExcerpt());
                    nameStr.setVisibility(View.VISIBLE);
                    nameStr.setTextSize(20);
                }

            }
        } catch (Exception ignored) {
        }

        // Order matters here. `setUpMCQ` hides the body for collapsed MCQ cards, and the block
        // below shows it again with the prompt. For example, `mcq_count` 3 gives "Tap to take
        // assessment" and 1 gives "Tap to view responses".
        setUpNewSocials(activity, view);
        setUpMCQ(activity, view);

        if (isMCQ()) {
            emailStr.setVisibility(View.VISIBLE);
            emailStr.setText("Tap to view responses");
            if (getMCQCount() > 1) {
                emailStr.setText("Tap to take assessment");
            }
        }
    }

    /**
     * For post "12" and user "7" this gives "12_7_assignment".
     */
    public String getUniqueID(User user) {
        return getId() + "_" + user.getId() + "_assignment";
    }

    /**
     * Uses the last path segment of the URL as a file name under the app download path's VIDEO
     * folder. For "a/b/clip.mp4" it checks VIDEO/clip.mp4. If that file exists, `VideoDownloader`
     * decrypts it and passes its result on, which the caller casts to String. Otherwise the remote
     * URL is passed on unchanged.
     */
    private void getBestPlayUrl(String playUrl, OnActionCompleteListener onCompleteListener) {
        String[] ss = Global.split(playUrl, "/");
        File file = new File(Global.getAppDownloadPath() + "/VIDEO", ss[ss.length - 1]);
        if (file.exists()) {
            VideoDownloader.getInstance().decryptFile(file, onCompleteListener::onComplete);
        } else {
            onCompleteListener.onComplete(playUrl);
        }
    }

    /**
     * A collapsed MCQ card shows the title and hides the body text. Full view leaves both as
     * `setUpView` set them.
     */
    private void setUpMCQ(ManagedActivity activity, View view) {
        if (isMCQ() && !isFullView()) {
            mcqLayoutAdded = true;
            view.findViewById(R.id.name).setVisibility(View.VISIBLE);
            view.findViewById(R.id.email).setVisibility(View.GONE);
        }
    }

    /**
     * Binds the like, comment and share row and the two commenter avatars. The like button icon
     * reflects only `isLiked`, not which degree was chosen. The whole body shares one try, so a
     * missing view ends the binding quietly.
     */
    private void setUpNewSocials(ManagedActivity activity, View view) {
        try {
            ImageView btnlike = view.findViewById(R.id.btnlike);
            ImageView previewImage = view.findViewById(R.id.preview_image);
            ImageView previewImage2 = view.findViewById(R.id.preview_image2);
            previewImage.setOnClickListener(view1 ->
                    activity.viewImage(Image.checkHttp(getPreviewImage())));
            // The second avatar has its own try, so a failure here does not stop the like and
            // share wiring below.
            try {
                previewImage2.setOnClickListener(view1 ->
                        activity.viewImage(Image.checkHttp(getPreviewImage2())));
            } catch (Exception ignored) {
            }
            btnlike.setImageResource(getIsLiked() ? R.drawable.snowflake_like_button_active : R.drawable.snowflake_like_button);
            TextView likestr = view.findViewById(R.id.likes);
            TextView ansthis = view.findViewById(R.id.textView9);
            if (isDiscussion()) {
                ansthis.setText("Answer This");
            }
            // A tap here is a degree-0 reaction through `likeNotification`, so it shares counts
            // and flags with the thumbs-up icon on the card.
            view.findViewById(R.id.likelayout).setOnClickListener(view12 -> {
                likeNotification(activity, News.this);
                try {
                    likestr.setText(Post.formatText(getLikeCount(), "like"));
                } catch (Exception ignored) {

                }
                btnlike.setImageResource(getIsLiked() ? R.drawable.snowflake_like_button_active : R.drawable.snowflake_like_button);
            });
            view.findViewById(R.id.commentlayout).setOnClickListener(view13 -> viewContent(activity));
            view.findViewById(R.id.sharelayout).setOnClickListener(view14 -> sharePost(activity));
            ManagedActivity.global.loadWebImage(previewImage, Image.checkHttp(getPreviewImage()), activity, R.drawable.one_direction_blur, 40);
            try {
                ManagedActivity.global.loadWebImage(previewImage2, Image.checkHttp(getPreviewImage2()), activity, R.drawable.one_direction_blur, 40);

            } catch (Exception ignored) {

            }
            // The "shared by" strip is shown only when "isshare" was true.
            view.findViewById(R.id.sharetextlayout).setVisibility(getIsShared() ? View.VISIBLE : View.GONE);
            TextView sharetext = view.findViewById(R.id.sharetext);
            TextView postShareSty = view.findViewById(R.id.postsharecounter);
            TextView sharerName = view.findViewById(R.id.shareName);
            TextView sharedGroup = view.findViewById(R.id.share_group);
            TextView categoryName = view.findViewById(R.id.completion);
            categoryName.setText(getShareCompleteText());
            postShareSty.setText(getShareCount());
            sharerName.setText(getSharerName());
            sharedGroup.setText(getGroupSharedTo());
            sharetext.setText(getShareText());
            sharerName.setOnClickListener(view15 -> new ActionUtil(activity).getUser(getSharerID(), "Loading profile", user -> ((User) user).viewProfile(activity), false));
            sharedGroup.setOnClickListener(view15 -> new ActionUtil(activity).getGroup(getGroupIDSharedTo(), group -> ((Group) group).viewGroup(activity), false, true, true));
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows a two-option sheet. "Share to Channel" hands the post id to `ActionUtil.shareToGroup`.
     * Sharing outside the app sends the share URL through the system share flow and then reports
     * the share through `postShareCount`.
     */
    private void sharePost(final ManagedActivity activity) {
        ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
        menuButtons.add(new DynamicMenuButton("Share to Channel",
                () -> new ActionUtil(activity).shareToGroup(getId())));

        menuButtons.add(new DynamicMenuButton("Share outside " + activity.getString(R.string.app_name),
                () -> {
                    activity.shareEverywhere(getShareUrl());
                    new ActionUtil(activity).postShareCount(getId());
                }));
        activity.showBottomSheet("Share Post", menuButtons, R.drawable.def_logo);
    }

    /**
     * Builds a query string from post id, group id, a post flag, the current user id and the
     * school's fixed id, then Base64-encodes it onto the share path. For example, it encodes
     * "id=12&gid=4&ispost=true&myid=7&app=" followed by the school id.
     */
    private String getShareUrl() {
        return "https://share-portal.example/share/" +
                MyBase64.encode("id=" + getId() +
                        "&gid=" + getGroupId() +
                        "&ispost=true" +
                        "&myid=" + ManagedActivity.getInstance().getMyAccountSingleton().getId() +
                        "&app=" + ManagedActivity.getInstance().getCurrentSchoolSingleton().getFixedId(ManagedActivity.getInstance()));
    }

    public boolean isDiscussion() {
        return (getTabID().isEmpty()) || (getTabID().equalsIgnoreCase("0"));
    }

    /**
     * Sends the current user id and post id to the endpoint URL built by `likeNotification`.
     * School owners also send robot=true. No progress is shown and errors are ignored, so the
     * local counts are never rolled back.
     */
    public void postLike(final ManagedActivity activity, String post, News pp, boolean islike) {
        InternetReader internetReader = new InternetReader(activity);
        internetReader.setUrl(post);
        Map<String, String> map = new HashMap<>();
        map.put("myid", activity.getMyAccountSingleton().getId());
        map.put("postid", pp.getId());
        if (activity.getMyAccountSingleton().isSchoolOwner()) {
            map.put("robot", "true");
        }
        internetReader.setParams(map);
        internetReader.setShowProgress(false);
        internetReader.setOnErrorListener(response -> {

        });
        internetReader.setProgressMessage("Uploading profile picture");
        internetReader.start();
    }

    /**
     * Taps that give no degree count as thumbs up (degree 0).
     */
    private void likeNotification(final ManagedActivity activity, News pp) {
        likeNotification(activity, pp, 0);
    }

    /**
     * Handles three cases. With no reaction yet, it sends a like with the tapped degree. With a
     * different reaction already set, it sends a like with the new degree, moves one count from
     * the old reaction to the new and keeps `isLiked` true. With the same reaction tapped again,
     * it sends an unlike, lowers that count and clears `isLiked`. Callers pass this object, so
     * `pp` and `this` are the same post.
     */
    private void likeNotification(final ManagedActivity activity, News pp, int degree) {
        String url;
        if (pp.getIsLiked()) {
            // The three decrements run before `setUpReaction`, so they still see the old reaction.
            // For example, from thumbs up with likes 5 and dislikes 2, tapping degree 1 gives
            // likes 4 and dislikes 3.
            if (isSwitchingReaction(degree)) {
                url = "functions.php?like=true&degree=" + degree;
                postLike(activity, url, pp, true);
                activity.playsound(R.raw.reactions_like_up);
                if (isThumbsDown()) {
                    setDislikeCount(getDislikeCount() - 1);
                }
                if (isThumbsUp()) {
                    setLikeCount(getLikeCount() - 1);
                }
                if (isAwesome()) {
                    setAwesomeCount(getAwesomeCount() - 1);
                }
                if (degree == 0) {
                    pp.setLikeCount(pp.getLikeCount() + 1);
                }
                if (degree == 1) {
                    pp.setDislikeCount(pp.getDislikeCount() + 1);
                }
                if (degree == 2) {
                    pp.setAwesomeCount(pp.getAwesomeCount() + 1);
                }
                // Returns after its own request, so the shared `postLike` call at the end is not
                // made twice.
                setUpReaction(degree);
                return;
            }

            // Only `isLiked` is cleared on unlike. The degree flags keep their values, but their
            // getters now report false.
            url = "functions.php?unlike=true";
            if (degree == 0) {
                pp.setLikeCount(pp.getLikeCount() - 1);
            }
            if (degree == 1) {
                pp.setDislikeCount(pp.getDislikeCount() - 1);
            }
            if (degree == 2) {
                pp.setAwesomeCount(pp.getAwesomeCount() - 1);
            }
            pp.setIsLiked(false);
            activity.playsound(R.raw.reactions_like_down);
        } else {
            // First reaction: the count for the tapped degree rises by one and isLiked becomes
            // true. The degree flags move to the tapped degree, clearing any left from before.
            url = "functions.php?like=true&degree=" + degree;
            setUpReaction(degree);
            if (degree == 0) {
                pp.setLikeCount(pp.getLikeCount() + 1);
            }
            if (degree == 1) {
                pp.setDislikeCount(pp.getDislikeCount() + 1);
            }
            if (degree == 2) {
                pp.setAwesomeCount(pp.getAwesomeCount() + 1);
            }
            pp.setIsLiked(true);
            activity.playsound(R.raw.reactions_like_up);
        }
        // Sends the unlike request, or the first like, after the local counts and `isLiked` have
        // already changed.
        postLike(activity, url, pp, pp.getIsLiked());
    }

    /**
     * True only when a reaction is set and the tapped degree differs from it. With no reaction
     * every flag getter is false, so the result is false. For example, thumbs up with degree 2
     * gives true, and thumbs up with degree 0 gives false.
     */
    private boolean isSwitchingReaction(int degree) {
        return (isThumbsUp() && degree != 0) || (isThumbsDown() && degree != 1) || (isAwesome() && degree != 2);
    }


    private void viewProfileImage(ManagedActivity activity, String url) {
        activity.viewImage(url);
    }

    /**
     * Reads the field directly. An excerpt of 99 characters counts as short, and one of 100 does
     * not.
     */
    private boolean excerptIsShort() {
        return excerpt.length() < 100;
    }

    private boolean hasNoImage() {
        return getImage().length() < 1;
    }

    public boolean isMCQ() {
        return getAttachmentType().equalsIgnoreCase("MCQ");
    }

    private boolean hasTitle() {
        return getTitle().length() > 0;
    }

    /**
     * Re-serialises the stored JSON. If `data` cannot be parsed as a JSON object, the result is an
     * empty string.
     */
    @Override
    public String toString() {
        try {
            return new JSONObject(data).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Posts the id to the delete endpoint and calls the listener with "" on any response, whatever
     * it says. Errors are swallowed, so the listener is not called when the request fails.
     */
    public void delete(final ManagedActivity activity, OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(activity);
        internetReader.setUrl("functions.php?deletepost=true");
        internetReader.addParams("postid", getId());
        internetReader.setOnInternetCompleteListener(response -> onActionCompleteListener.onComplete(""));
        internetReader.setProgressMessage("Deleting post");
        internetReader.setShowProgress(true);
        internetReader.setOnErrorListener(response -> {

        });
        internetReader.start();
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    /**
     * The stored name is returned through `Global.removeQuots`, so callers never see its raw form.
     */
    public String getPostTitle() {
        return Global.removeQuots(postTitle);
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public String getPostImage() {
        return postImage;
    }

    public void setIsGroup(Boolean isGroup) {
        this.isGroup = isGroup;
    }

    public Boolean getIsGroup() {
        return isGroup;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(int attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setCommentPreview(String commentPreview) {
        this.commentPreview = commentPreview;
    }

    public String getCommentPreview() {
        return commentPreview;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setAwesomeCount(int awesomeCount) {
        this.awesomeCount = awesomeCount;
    }

    public int getAwesomeCount() {
        return awesomeCount;
    }

    public void setIsLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean getIsLiked() {
        return isLiked;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isFullView() {
        return fullView;
    }

    public void setFullView(boolean fullView) {
        this.fullView = fullView;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Fills the `blog_item_small` card with title, excerpt and image. A tap reports "" to the
     * listener and leaves navigation to the caller.
     */
    public void setUpSmallView(ManagedActivity activity, View view, OnActionCompleteListener onActionCompleteListener) {
        ImageView imageStr = view.findViewById(R.id.image);
        TextView topicStr = view.findViewById(R.id.topic);
        TextView subtopicStr = view.findViewById(R.id.subtopic);
        topicStr.setText(getTitle());
        subtopicStr.setText(getExcerpt());
        ManagedActivity.global.loadWebImage(imageStr, getImage(), R.drawable.one_direction_blur, activity);
        view.setOnClickListener(view1 -> onActionCompleteListener.onComplete(""));
    }

    public int getUserProgress() {
        return userProgress;
    }

    public void setUserProgress(int userProgress) {
        this.userProgress = userProgress;
    }


    /**
     * Copies only the id into the given `Post`.
     */
    public void createPost(Post post) {
        post.setId(getId());
    }

    public void setPositionInArray(int positionInArray) {
        this.positionInArray = positionInArray;
    }

    public int getPositionInArray() {
        return positionInArray;
    }

    /**
     * Compares the author id with the signed-in account id, ignoring case.
     */
    public boolean isMine(ManagedActivity activity) {
        return getUserId().equalsIgnoreCase(activity.getMyAccountSingleton().getId());
    }

    public void setThumbsUp(boolean thumbsUp) {
        this.thumbsUp = thumbsUp;
    }

    /**
     * Each degree getter also requires `isLiked`. For example, `thumbsUp` set with `isLiked` false
     * reports false, which is why an unlike can leave the flags untouched.
     */
    public boolean isThumbsUp() {
        return thumbsUp && getIsLiked();
    }

    public void setThumbsDown(boolean thumbsDown) {
        this.thumbsDown = thumbsDown;
    }

    public boolean isThumbsDown() {
        return thumbsDown && getIsLiked();
    }

    public void setAwesome(boolean awesome) {
        this.awesome = awesome;
    }

    public boolean isAwesome() {
        return awesome && getIsLiked();
    }

    public void setIsFromSchool(boolean IsFromSchool) {
        this.isFromSchool = IsFromSchool;
    }

    public boolean getIsFromSchool() {
        return isFromSchool;
    }

    public void setMonitorProgress(boolean monitorProgress) {
        this.monitorProgress = monitorProgress;
    }

    public boolean getMonitorProgress() {
        return monitorProgress;
    }

    /**
     * Expects a JSON array and builds the post from its first element. Any failure returns an
     * empty instance whose `data` is null.
     */
    public static News createNews(String data) {
        News news = new News();
        try {
            JSONArray data_json = new JSONArray(data);
            JSONObject jObject = data_json.getJSONObject(0);
            news = new News(jObject);
        } catch (Exception ignored) {

        }
        return news;
    }

    /**
     * Same as `createNews`, but for text holding a single JSON object.
     */
    public static News fromJSONObject(String data) {
        News news = new News();
        try {
            news = new News(new JSONObject(data));
        } catch (Exception ignored) {

        }
        return news;
    }

    public String getLargePreview() {
        return largePreview;
    }

    public void setLargePreview(String largePreview) {
        this.largePreview = largePreview;
    }

    public void setPreviewLabel(String previewLabel) {
        this.previewLabel = previewLabel;
    }

    public String getPreviewLabel() {
        return previewLabel;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setIsShared(boolean isShared) {
        this.isShared = isShared;
    }

    public boolean getIsShared() {
        return isShared;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setSharerName(String sharerName) {
        this.sharerName = sharerName;
    }

    public String getSharerName() {
        return sharerName;
    }

    public void setGroupSharedTo(String groupSharedTo) {
        this.groupSharedTo = groupSharedTo;
    }

    public String getGroupSharedTo() {
        return groupSharedTo;
    }

    public void setGroupIDSharedTo(String groupIDSharedTo) {
        this.groupIDSharedTo = groupIDSharedTo;
    }

    public String getGroupIDSharedTo() {
        return groupIDSharedTo;
    }

    public void setSharerID(String sharerID) {
        this.sharerID = sharerID;
    }

    public String getSharerID() {
        return sharerID;
    }

    public void setShareCompleteText(String shareCompleteText) {
        this.shareCompleteText = shareCompleteText;
    }

    public String getShareCompleteText() {
        return shareCompleteText;
    }

    public String getCommentUserID() {
        return commentUserID;
    }

    public void setCommentUserID(String commentUserID) {
        this.commentUserID = commentUserID;
    }

    public boolean isQuestion() {
        return question;
    }

    public void setIsQuestion(boolean question) {
        this.question = question;
    }

    /**
     * For id 12 this gives "#Post/12".
     */
    public String getLink() {
        return "#Post/" + getId();
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public String getVotes() {
        return votes;
    }

    public void setVoteSelection(String voteSelection) {
        this.voteSelection = voteSelection;
    }

    public String getVoteSelection() {
        return voteSelection;
    }

    public void setIsRightAnswerSelected(boolean rightAnswerSelected) {
        isRightAnswerSelected = rightAnswerSelected;
    }

    public boolean getIsRightAnswerSelected() {
        return isRightAnswerSelected;
    }

    public void setMCQCount(int MCQCount) {
        this.MCQCount = MCQCount;
    }

    public int getMCQCount() {
        return MCQCount;
    }

    public String getLargePreview2() {
        return largePreview2;
    }

    public void setLargePreview2(String largePreview2) {
        this.largePreview2 = largePreview2;
    }

    public String getPreviewLabel2() {
        return previewLabel2;
    }

    public void setPreviewLabel2(String previewLabel2) {
        this.previewLabel2 = previewLabel2;
    }

    public String getPreviewImage2() {
        return previewImage2;
    }

    public void setPreviewImage2(String previewImage2) {
        this.previewImage2 = previewImage2;
    }

    public String getCommentUserID2() {
        return commentUserID2;
    }

    public void setCommentUserID2(String commentUserID2) {
        this.commentUserID2 = commentUserID2;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    /**
     * Parses the text from `getContent`, so any highlighting is applied first. The result is true
     * only for a non-empty JSON array: "[]" and plain text both give false.
     */
    public boolean isMultipleQuestions() {
        try {
            JSONArray jsonArray = new JSONArray(getContent());
            return jsonArray.length() > 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getRawData() {
        return rawData;
    }

    public void editNews(ManagedActivity activity) {
        Intent i = new Intent(activity, NewStatusUpdateActivity.class);
        i.putExtra("id", getId());
        i.putExtra("edit", true);
        activity.startActivity(i);
    }

    public String getAssessmentNote() {
        return assessmentNote;
    }

    public void setAssessmentNote(String assessmentNote) {
        this.assessmentNote = assessmentNote;
    }

    public String getAssessmentScore() {
        return assessmentScore;
    }

    public void setAssessmentScore(String assessmentScore) {
        this.assessmentScore = assessmentScore;
    }

    public void setHasAssessment(boolean hasAssessment) {
        this.hasAssessment = hasAssessment;
    }

    public boolean getHasAssessment() {
        return hasAssessment;
    }

    public String getPresentationText() {
        return presentationText;
    }

    public void setPresentationText(String presentationText) {
        this.presentationText = presentationText;
    }

    public String getManifest() {
        return manifest;
    }

    public void setManifest(String manifest) {
        this.manifest = manifest;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public String getVideoLength() {
        return videoLength;
    }

    /**
     * Layout used by `setUpView`. The small variant below is the one used by `setUpSmallView`.
     */
    public static int getViewType() {
        return R.layout.blog_item;
    }

    public static int getViewTypeSmall() {
        return R.layout.blog_item_small;
    }

    private void viewPresentation(ManagedActivity activity) {
    }

    /**
     * Returns false for every post. As a result `viewContent` never takes the presentation branch
     * and the card's otherinfo row stays hidden.
     */
    public boolean isPresentation() {
        return false;
    }
}
