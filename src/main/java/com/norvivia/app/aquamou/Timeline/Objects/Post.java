/*
 * Holds one feed post built from a server JSON object and offers display, access and action
 * helpers for it. parseJSON reads each key in its own try block, so an absent or malformed key
 * leaves that field at its current value; processAttachments then builds the attachment list and
 * an image gallery from the album array. The raw JSON is kept in postData, and toString
 * re-serializes it, which setData and editPost depend on. Derived labels from getPostType feed
 * several type checks and the icon choice. Actions such as checkSubscription, savePost, editTitle,
 * editPost and the broadcast calls hand work to a ManagedActivity, an InternetReader or the socket
 * connection and report back through listeners.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;

import com.downloader.request.DownloadRequest;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.InputManager.NewStatusUpdateActivity;
import com.norvivia.app.aquamou.Timeline.Socket.Message;
import com.norvivia.app.aquamou.Timeline.Socket.SocketConnection;
import com.norvivia.app.aquamou.Timeline.Socket.SocketParamsCreator;
import com.norvivia.app.aquamou.Utils.Attachment;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most String fields start as "" so length checks like hasTitle or hasAdvertMsg need no null test;
 * votes and tab start as null, and the int and boolean fields take Java defaults until parseJSON
 * or a setter fills them.
 */
public class Post {

    public static final String ENCRYPTEDVIDEO = "ENCRYPTEDVIDEO";

    /**
     * Labels getPostType can produce. VIDEO and AUDIO pass through Global.toSentenceCase first,
     * while Note and GALLERY are returned as they are; callers compare them case-insensitively.
     */
    public static final String VIDEO = "Video";
    public static final String AUDIO = "Audio";
    public static final String Note = "Note";
    public static final String GALLERY = "Gallery";
    private boolean viewed;
    private String id ="";
    private String content ="";
    /**
     * With no "type" key and fewer than two attachments, this default makes getPostType return
     * Note.
     */
    private String type ="IMAGE";
    /**
     * Filled from the same "type" key as type but changed only through setRealtype, so it keeps
     * the server value if type is later changed with setType.
     */
    private String realtype ="IMAGE";
    private User user = new User();
    private String title ="";
    /**
     * Every attachment parsed for this post: the single "attachment" entry (if any) first, then
     * each album entry appended by processAttachments.
     */
    private ArrayList<Attachment> attachments =  new ArrayList<>();
    /**
     * The single attachment from the "attachment" key; the hashtag checks and hasNoAttachment read
     * this field, not the list.
     */
    Attachment attachment = new Attachment();
    private CharSequence charSequence;
    private Gallery gallery = new Gallery();
    private String image = "";
    private boolean hasAccess;
    /**
     * Replaced only when parseJSON finds all the group keys it needs, or through setGroup.
     */
    Group group = new Group();
    private boolean postAccessible = true;

    private String advertMsg = "";
    private boolean boosted = false;
    private boolean isFollowSuggestion;

    /**
     * Filled only for competition posts; may end with a sentinel Competitor whose type is "END".
     */
    ArrayList<Competitor> competitors = new ArrayList<>();

    private String advertCallToAction = "";
    private String advertAction = "";
    private String realId = "";
    private String quizType ="";
    private String quiz = "";
    private boolean liveBroadcast;
    private String assessmentStatus = "";
    private String objectiveCount = "";
    private String ownerId = "";
    private String score = "";
    /**
     * Shown until parseJSON reads a "time" key.
     */
    String Time = "Just now";
    int Likes = 0;
    int Comments = 0;
    private String shareGroupId = "";
    private String shareGroupName = "";
    private int shareCount = 0;
    private boolean shared;
    private boolean isLiked;
    private String inlineComment = "";
    private String commentPreview = "";
    private String sharer = "";
    private String sharetext = "";
    private String advertId ="";
    private boolean isReactive = true;
    private String owner = "";
    private String tab;
    private String advertCallToActionMessage = "";
    /**
     * Request code editPost passes to startActivityForResult, so the calling activity can match
     * the result.
     */
    public static final int REFRESH_INTENT_CODE = 2250;

    public static final String IMAGE = "IMAGE";
    public static final String COMPETITION = "COMPETITION";
    public static final String GROUP = "GROUP";
    public static final String SCHOOL = "SCHOOL";
    public static final String GAME = "Game";
    public static final String SUBJECTIVE = "Subjective";
    public static final String MCQ = "MCQ";
    public static final String ASSIGNMENT = "ASSIGNMENT";
    public static final String COLLECTION = "COLLECTION";
    public static final String EVENTS = "events";

    /**
     * Final so any holder of getCommentArray keeps seeing the same list; setComments(ArrayList)
     * replaces its contents in place instead of the reference.
     */
    public final ArrayList<Comment> comments = new ArrayList<>();
    private String tabName ="";
    private String views ="";
    boolean isFollowing = false;
    private String level ="";
    private String submitCount="";
    private String highestStudent ="";
    private String numberOfQuizAttempts="";
    /**
     * Static and public, so a change applies to every Post; it bounds getCommentPreviewExcerpt,
     * the "# " prefix rule in getFormattedContent and the length check in
     * getPartialContentWithoutFormatting.
     */
    public static int limit = 100;
    private String libraryVideoLength="";
    private String quiztime="";
    private String libraryVideoSize="";
    private String galleryId="";
    /**
     * The JSON text this post was parsed from; toString rebuilds output from it rather than from
     * the current fields.
     */
    private String postData = "";
    private String rtmp_url="";
    private boolean fullyLoaded = false;
    /**
     * Empty means no vote cast, which hasNotVoted relies on.
     */
    String voteSelection = "";
    /**
     * Expected to hold a JSON array of integers; getVotesArray parses it on each call.
     */
    private String votes;
    private boolean downloading;
    private String competitionString = "";
    DownloadRequest downloadRequest;
    /**
     * Set by saveDownloadId and read directly by other code, since it is public.
     */
    public int downloadId = 0;
    private int positionInArray;
    private boolean playing;
    private boolean canBePurchased;
    private boolean isLast;

    public Post(){

    }

    /**
     * Any parse failure is swallowed, leaving an all-default post whose id is "", so isEmpty then
     * returns true.
     */
    public Post(String data) {
        try {
            parseJSON(new JSONObject(data));
        }catch (Exception e){
        }
    }

    /**
     * Checks whether the scheme text appears anywhere in the string, not only at the start, so a
     * relative path containing one of these schemes mid-string also counts as full.
     */
    public static boolean isFullUrl(String url){
        if(url.contains("http://") || url.contains("https://") || url.contains("rtmp://")){
            return true;
        }
        else {
            return false;
        }
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }

    /**
     * True once rtmp_url is non-empty; with no "rtmp_url" key the "" default makes this false.
     */
    public boolean hasRTMPUrl(){
        return getRtmp_url().length() > 0;
    }

    public Post(JSONObject jsonObject) {
        parseJSON(jsonObject);
    }

    /**
     * Each key is read in its own try so one missing or badly typed value skips only that field.
     * Several keys are read twice (content, title, image, id and the whole group block); the later
     * read wins when present. The order matters: type is set before the attachment and competition
     * blocks, which read this.type.
     */
    private void parseJSON(JSONObject jsonObject) {

        try {
            // Stored first so toString and setData can reproduce the exact server JSON even if
            // later reads fail.
            postData = jsonObject.toString();
        }catch (Exception e){

        }

        try {
            setId(jsonObject.getString("id"));
        }catch (Exception e){
        }

        try {
            // Base64-decoded post text; a "content" key read further down overwrites it when
            // present, so "post" only supplies content when "content" is missing or fails to
            // decode.
            String content = MyBase64.decodeToString(jsonObject.getString("post"));
            setContent(content);
        }catch (Exception e){
        }

        try {
            String title = MyBase64.decodeToString(jsonObject.getString("title"));
            setTitle(title);
        }catch (Exception e){}

        try {
            setImage(jsonObject.getString("image"));
        }catch (Exception e){
        }

        try {
            setFullyLoaded(jsonObject.getBoolean("fullyloaded"));
        }catch (Exception e){
        }

        try {
            setRtmp_url(jsonObject.getString("rtmp_url"));
        }catch (Exception e){
        }

        try {
            // Sets both type and realtype from one value; the competition block below depends on
            // this having run.
            String t = jsonObject.getString("type");
            setType(t);
            setRealtype(t);
        }catch (Exception e){
        }

        try {
            // All four keys ("attachment", "attachmentpath", "type", "image") must exist or the
            // whole block is skipped; a blank id also adds nothing. When it succeeds the same
            // Attachment becomes the single attachment field and the first entry of the list.
            String id = jsonObject.getString("attachment");
            String url = jsonObject.getString("attachmentpath");
            String type = jsonObject.getString("type");
            if(id.trim().length() > 0){
                Attachment att = new Attachment();
                att.setId(id);
                att.setName(id);
                att.setUrl(url);
                att.setVideoSnapshotUrl(jsonObject.getString("image"));
                if(this.type.length() > 1){

                    if (this.type.equalsIgnoreCase("NORMAL")) {
                    }
                }
                att.setType(type);
                setAttachment(att);
                attachments.add(att);
            }
        }catch (Exception e){
        }

        try {
            setHasAccess(Global.toBoolean(jsonObject.getString("article_access")));
        }catch (Exception e){}

        try {
            setVoteSelection(jsonObject.getString("voteSelection"));
        }catch (Exception e){}

        try {
            // A fresh Group is built and only assigned at the end, so if any of groupname,
            // groupimage, groupadmin, groupid or the admins array is missing, the post keeps its
            // previous group; the optional keys inside have their own try blocks.
            Group group = new Group();
            group.setName(jsonObject.getString("groupname"));
            group.setImage(jsonObject.getString("groupimage"));

            group.setAdminId(jsonObject.getString("groupadmin"));
            group.setId(jsonObject.getString("groupid"));
            // The admins array is stored as its JSON text.
            group.setAdmins(jsonObject.getJSONArray("admins").toString());
            try {
                group.setExpiration(jsonObject.getString("expiration"));
            }catch (Exception e){}
            try {
                group.setAllowPreview(Global.toBoolean(jsonObject.getString("allow_preview")));
            }catch (Exception e){}
            try {
                group.setAllowAnonymousComments(Global.toBoolean(jsonObject.getString("allow_anon")));
            }catch (Exception e){}
            try {
                group.setSummaryView(Global.toBoolean(jsonObject.getString("summaryview")));
            }catch (Exception e){}
            try {
                group.setSequential(Global.toBoolean(jsonObject.getString("is_sequential")));
            }catch (Exception e){}

            try {
                group.setArticleFee(jsonObject.getString("article_fee"));
            }catch (Exception e){}

            try {
                group.setSubscriptionFee(jsonObject.getString("lesson_fee"));
            }catch (Exception e){}
            try {
                setHasAccess(Global.toBoolean(jsonObject.getString("article_access")));
            }catch (Exception e){}

            // check if post is accessible
            try {
                boolean isPostAccessible = Global.toBoolean(jsonObject.getString("isPostAccessible"));
                setPostAccessible(isPostAccessible);
            }catch (Exception e){}


            // Reached only when all required group keys were read.
            setGroup(group);
        }catch (Exception e){
        }

        try {
            // Relies on type already parsed; for other types the competition array is ignored and
            // competitors stays as it was.
            if(type.equalsIgnoreCase(COMPETITION)) {
                String competition = jsonObject.getJSONArray("competition").toString();
                competitionString = competition;
                JSONArray compt = jsonObject.getJSONArray("competition");
                for (int a = 0; a < compt.length(); a++) {
                    JSONObject competitor = compt.getJSONObject(a);
                    competitors.add(new Competitor(competitor));
                }
                try {
                    boolean show = Global.toBoolean(jsonObject.getString("showmore"));
                    if (show) {
                        // When "showmore" is true, a marker Competitor of type "END" is appended
                        // after the real entries, so the list holds one more item than the server
                        // array.
                        competitors.add(new Competitor().setType("END"));
                    }
                }catch (Exception e){

                }
            }

        } catch (Exception e) {

        }
        try {
            // sendername and senderimage are required; username, role and senderid are optional,
            // and the user is replaced only if the required two are present.
            User user = new User();
            user.setFirstName(jsonObject.getString("sendername"));
            user.setImage(jsonObject.getString("senderimage"));
            try {
                user.setUsername(jsonObject.getString("username"));
            }catch (Exception e){}

            try {
                user.setAppRole(new AppRole(jsonObject.getString("role")));
            }catch (Exception e){}

            try {
                user.setId(jsonObject.getString("senderid"));
            }catch (Exception e) {
            }
            setUser(user);
        }catch (Exception e){}



        try {
            // Converted with Global.getIntegerValue, so the server may send the count as a string.
            setShareCount(Global.getIntegerValue(jsonObject.getString("sharecount")));
        }catch (Exception e){
        }

        try {
            setCommentPreview(MyBase64.decodeToString(jsonObject.getString("commentpreview")));
        }catch (Exception e){
        }

        try {
            setAdvertId(jsonObject.getString("advertid"));
        }catch (Exception e){
        }

        // real id
        try {
            setRealId(jsonObject.getString("realid"));
        }catch (Exception e){
        }

        // shared
        try {
            setShared(Global.toBoolean(jsonObject.getString("shared")));
        }catch (Exception e){
        }

        // viewed
        try {
            boolean isviewed = Global.toBoolean(jsonObject.getString("isviewed"));
            setViewed(isviewed);
        }catch (Exception e){
        }

        // livebroadcast
        try {
            boolean isl = Global.toBoolean(jsonObject.getString("live"));
            setLiveBroadcast(isl);
        }catch (Exception e){
        }

        // sharer

        try {
            setSharer(jsonObject.getString("sharer"));
        }catch (Exception e){}

        try {
            setSharetext(MyBase64.decodeToString(jsonObject.getString("sharetext")));
        }catch (Exception e){}

        try {
            // Only the string "0" disables reactions; any other value turns them on.
            setReactive(jsonObject.getString("reactive").equalsIgnoreCase("0") ? false : true);
        }catch (Exception e){
            // A missing "reactive" key is treated as reactive, so this default is reapplied on
            // every parse.
            setReactive(true);
        }

        try {
            setHighestStudent(jsonObject.getString("highest"));
        }catch (Exception e){}

        try {
            setQuiz(jsonObject.getString("quiz"));
        }catch (Exception e){}

        try {
            setQuizType(jsonObject.getString("quiztype"));
        }catch (Exception e){}

        try {
            setOwner(jsonObject.getString("owner"));
        }catch (Exception e){}

        try {
            setLevel(jsonObject.getString("level"));
        }catch (Exception e){}

        try {
            setAdvertMsg(jsonObject.getString("advertmsg"));
        }catch (Exception e){}

        try {
            setTabName(jsonObject.getString("grouptab"));
        }catch (Exception e){}

        try {
            setSubmitCount(jsonObject.getString("submitcount"));
        }catch (Exception e){}

        try {
            setObjectiveCount(jsonObject.getString("objcount"));
        }catch (Exception e){}

        try {
            setOwnerId(jsonObject.getString("ownerid"));
        }catch (Exception e){}

        try {
            setAdvertCallToAction(jsonObject.getString("calltoaction"));
        }catch (Exception e){}

        try {
            setAdvertCallToActionMessage(jsonObject.getString("calltoactiontext"));
        }catch (Exception e){}

        try {
            setAdvertAction(jsonObject.getString("action"));
        }catch (Exception e){}

        try {
            setBoosted(Global.toBoolean(jsonObject.getString("boosted")));
        }catch (Exception e){}


        try {
            setAssessmentStatus(jsonObject.getString("assessment_status"));
        }catch (Exception e){}

        try {
            setLibraryVideoLength(jsonObject.getString("videolength"));
        }catch (Exception e){}

        try {
            setLibraryVideoSize(jsonObject.getString("videosize"));
        }catch (Exception e){}

        try {
            setViews(jsonObject.getString("views"));
        }catch (Exception e){}

        try {
            setScore(jsonObject.getString("score"));
        }catch (Exception e){}

        try {
            setNumberOfQuizAttempts(jsonObject.getString("attempts"));
        }catch (Exception e){}
        try {
            setShareGroupId(jsonObject.getString("sharegroupid"));
        }catch (Exception e){}



        try {
            setShareGroupName(jsonObject.getString("sharegroupname"));
        }catch (Exception e){}

        try {
            setVotes(jsonObject.getString("votes"));
        }catch (Exception e){}

        try {
            jsonObject.getString("editor");
        }catch (Exception e){}

        try {
            setQuiztime(jsonObject.getString("access"));
        }catch (Exception e){}

        try {
            // Overrides the content taken from "post" when this key exists and decodes.
            setContent(MyBase64.decodeToString(jsonObject.getString("content")));
        }catch (Exception e){
        }

        try {
            setTitle(MyBase64.decodeToString(jsonObject.getString("title")));
        }catch (Exception e){}

        try {
            setTime(jsonObject.getString("time"));
        }catch (Exception e){}

        // Repeats the group block above and additionally reads "people" into the follow-suggestion
        // flag. Both blocks need the same required keys, so they succeed or fail together and this
        // later Group replaces the earlier one.
        try {
            Group group = new Group();
            group.setName(jsonObject.getString("groupname"));
            group.setImage(jsonObject.getString("groupimage"));

            group.setAdminId(jsonObject.getString("groupadmin"));
            group.setId(jsonObject.getString("groupid"));
            group.setAdmins(jsonObject.getJSONArray("admins").toString());
            try {
                group.setExpiration(jsonObject.getString("expiration"));
            }catch (Exception e){}
            try {
                group.setAllowPreview(Global.toBoolean(jsonObject.getString("allow_preview")));
            }catch (Exception e){}
            try {
                group.setAllowAnonymousComments(Global.toBoolean(jsonObject.getString("allow_anon")));
            }catch (Exception e){}
            try {
                group.setSummaryView(Global.toBoolean(jsonObject.getString("summaryview")));
            }catch (Exception e){}
            try {
                group.setSequential(Global.toBoolean(jsonObject.getString("is_sequential")));
            }catch (Exception e){}

            try {
                group.setArticleFee(jsonObject.getString("article_fee"));
            }catch (Exception e){}

            try {
                group.setSubscriptionFee(jsonObject.getString("lesson_fee"));
            }catch (Exception e){}
            try {
                setHasAccess(Global.toBoolean(jsonObject.getString("article_access")));
            }catch (Exception e){}

            try {
                setIsFollowSuggestion(Global.toBoolean(jsonObject.getString("people")));
            }catch (Exception e){}

            // check if post is accessible
            try {
                boolean isPostAccessible = Global.toBoolean(jsonObject.getString("isPostAccessible"));
                setPostAccessible(isPostAccessible);
            }catch (Exception e){}


            setGroup(group);
        }catch (Exception e){
        }



        try {
            setGalleryId(jsonObject.getString("albumid"));
        }catch (Exception e){}

        try {
            // Likes and isLiked share one try: if "likes" is missing or not an integer string,
            // Integer.parseInt throws and isLiked is left unchanged. isLiked is true only for the
            // exact string "1".
            setLikes(Integer.parseInt(jsonObject.getString("likes")));
            if(jsonObject.getString("isLiked").equalsIgnoreCase("1")){
                setIsLiked(true);
            }
            else {
                setIsLiked(false);
            }

        }catch (Exception e){}

        try {
            // Stores the server's comment count, which getCommentCount uses when no comment
            // objects are loaded.
            setComments(Global.getIntegerValue(jsonObject.getString("comments")));
        }catch (Exception e){}

        try {
            setImage(jsonObject.getString("image"));
        }catch (Exception e){}


        try {
            setId(jsonObject.getString("id"));
        }catch (Exception e){}

        // arrange attachments and assign
        processAttachments(jsonObject);

    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setHasAccess(boolean access){
        hasAccess = access;
    }

    public boolean isHasAccess(){
        return hasAccess;
    }

    /**
     * Builds the gallery from the "album" array. Without that key nothing changes; if any entry
     * lacks "id" or "image", the loop stops there and setGallery is skipped, though the
     * attachments added before that stay in the list.
     */
    private void processAttachments(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("album");
            Attachment att;
            Gallery gallery = new Gallery();
            // The album id and name are read before the loop because the loop reassigns jsonObject
            // to each album entry.
            try {
                gallery.setId(jsonObject.getString("albumid"));
            }catch (Exception e){}
            try {
                gallery.setName(jsonObject.getString("albumname"));
            }catch (Exception e){}
            for(int a=0;a<jsonArray.length();a++){
                // From here jsonObject refers to the current album entry, not the post.
                jsonObject = jsonArray.getJSONObject(a);
                att = new Attachment();
                att.setId(jsonObject.getString("id"));
                att.setName(jsonObject.getString("image"));
                att.setUrl(jsonObject.getString("image"));
                try {
                    att.setAttachmentFileSize(jsonObject.getString("file_size"));
                }catch (Exception e){}
                try {
                    att.setFileName(jsonObject.getString("file_name"));
                }catch (Exception e){}

                // for vids
                try {
                    att.setSnapShotName(jsonObject.getString("snapshot"));
                }catch (Exception e){}

                try {
                    att.setVideoLength(jsonObject.getString("video_length"));
                }catch (Exception e){}


                // Album entries are already on the server, so they are marked uploaded; the type
                // is then inferred from the image file name.
                att.setUploaded(true);
                att.guessFileTypeFromName(jsonObject.getString("image"));
                attachments.add(att);
                // Only image-type entries go into the gallery, so gallery indexes can differ from
                // attachment-list positions; findPositionInGallery maps between them by id.
                if (att.getType().equals("IMAGE")) {
                    gallery.addImage(new Image(jsonObject));
                }
            }

            // A new Gallery replaces the old one on each successful parse instead of growing it.
            setGallery(gallery);

        }catch (Exception e){

        }
    }


    /**
     * Content longer than 200 characters is cut to its first 200 and followed by a markdown-style
     * continue-reading marker; shorter content is returned whole.
     */
    public String getPartialContent(){
        if(getContent().length() > 200){
            return getContent().substring(0,200) + "... ***[Continue reading](http://ContinueReading)***";
        }
        return content;
    }



    /**
     * Strings containing a dot go to the double overload, others to the int overload, for example
     * "2.5" with "hour" gives "2.5 hours" and "1" gives "1 hour".
     */
    public static String formatText(String val,String word){
        if(val.contains(".")){
            return formatText(Global.getDouble(val),word);
        }
        else
            return formatText(Global.getIntegerValue(val),word);
    }

    /**
     * Adds an "s" for every count except 1, so 0 gives "0 likes", 1 gives "1 like" and 3 gives "3
     * likes".
     */
    public static String formatText(int i,String word){
        String text = word;
        if(i != 1){
            text = text+"s";
        }
        return i+" "+text;
    }

    public Attachment getAttachment(){
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    /**
     * Same plural rule as formatText but returns only the word, so "1" gives "like" and "4" gives
     * "likes".
     */
    public static String formatReturnText(String val,String word){
        return formatReturnText(Global.getIntegerValue(val),word);
    }

    public static String formatReturnText(int i,String word){
        String text = word;
        if(i != 1){
            text = text+"s";
        }
        return text;
    }

    /**
     * Only exactly 1.0 stays singular, and the double's own text form is used, so 1.0 gives "1.0
     * like" and 1.5 gives "1.5 likes".
     */
    public static String formatText(double i,String word){
        String text = word;
        if(i != 1){
            text = text+"s";
        }
        return i+" "+text;
    }

    /**
     * Same result as formatReturnText(int, String), without parsing a string.
     */
    public static String formatWordOnly(int i,String word){
        String text = word;
        if(i != 1){
            text = text+"s";
        }
        return text;
    }

    // convert serialized array to array object
    public static ArrayList<Post> parse(String serializedJSONArray) {
        // If the text is not a JSON array the list is empty; if a later element fails, the posts
        // parsed before it are still returned, for example a bad third element leaves the first
        // two.
        ArrayList<Post> ar = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(serializedJSONArray);
            JSONObject jsonObject;
            for (int a = 0; a < jsonArray.length(); a++) {
                jsonObject = jsonArray.getJSONObject(a);
                ar.add(new Post(jsonObject));
            }
        } catch (Exception e) {
            Log.d("xxxxxxxxxxxxxxxx", e.toString());
        }
        return ar;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Checks in this order: posts outside a group, groups whose expiration is still in the future,
     * and posts that cannot be purchased are all granted at once. Only an expired, purchasable
     * group post reaches the reactivation dialog.
     */
    public void checkSubscription(ManagedActivity activity, PermissionRequestListener permissionRequestListener, boolean directCall){
        if(!isFromGroup()){
            permissionRequestListener.onGranted();
            return;
        }
        // getExpirationDays returns 0 for today, for an unparsable date or for less than a full
        // day left, so each of these counts as expired here.
        if(getExpirationDays(getGroup().getExpiration()) > 0){
            permissionRequestListener.onGranted();
            return;
        }

        // subscription is due so just request permission if you can
        if(!isCanBePurchased()){
            // parseJSON never sets canBePurchased, so unless a caller sets it, an expired group
            // post is still granted at this point.
            permissionRequestListener.onGranted();
            return;
        }

        // The dialog receives the listener; when directCall is false, onDenied is also called
        // straight away, so the caller is denied at once whatever the dialog later does.
        activity.showSubscriptionReactivationDialog(this,permissionRequestListener, directCall);
        if(!directCall){
            permissionRequestListener.onDenied();
        }
    }

    /**
     * Parses a yyyy-MM-dd date as local midnight and returns whole days from now until then,
     * truncated toward zero. An expiry 36 hours away gives 1, one 12 hours away gives 0, a past
     * date gives a negative number, and a bad or null date gives 0.
     */
    public long getExpirationDays(String date){
        try {
            java.util.Date timestamp = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(timestamp);
            long expiryDate = cal.getTimeInMillis();
            Calendar today = Calendar.getInstance();
            long todayDate = today.getTimeInMillis();
            // The divisor is the number of milliseconds in a day, 86,400,000.
            return (expiryDate - todayDate) / (1000 * 60 * 60 * 24);
        }catch (Exception e){

        }

        return 0;
    }




    /**
     * Compares the sender id case-insensitively with the signed-in account id; wasPostedByMe
     * instead compares ownerId exactly.
     */
    public boolean isMine(ManagedActivity activity) {
        if(getUser().getId().equalsIgnoreCase(activity.getMyAccountSingleton().getId())){
            return true;
        }
        return false;
    }

    /**
     * Picks the first image attachment's URL; if none, the first video's snapshot; otherwise the
     * sender's image, which both the audio branch and the final fallback return.
     */
    public String getBestImageUrl(){
        for(Attachment attachment : getAttachments()){
            if(attachment.isImage()){
                return attachment.getImageUrl();
            }
        }

        if(hasVideo()){
            return attachments.get(getFirstVideoPosition()).getVideoSnapshotUrlFromName();
        }
        else if (hasAudio()){
            return getUser().getImageUrl();
        }
        return getUser().getImageUrl();
    }

    /**
     * Returns the list index of the first video attachment, or 0 when there is none;
     * getBestImageUrl only calls it after hasVideo returned true.
     */
    public int getFirstVideoPosition(){
        int count = 0;
        for(Attachment attachment : getAttachments()){
            if(attachment.isVideo()){
                return count;
            }
            count++;
        }
        return 0;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public boolean hasAudio() {
        for(Attachment attachment : getAttachments()){
            if(attachment.isAudio()){
                return true;
            }
        }
        return false;
    }


    public boolean hasVideo() {
        for(Attachment attachment : getAttachments()){
            if(attachment.isVideo()){
                return true;
            }
        }
        return false;
    }

    /**
     * A hashtag single attachment is labelled as video first. Exactly one video or audio
     * attachment gives Video or Audio; two or more attachments give Gallery whatever their types;
     * otherwise type IMAGE gives Note and any other type is sentence-cased. For example a post
     * with two video attachments is a Gallery, not a Video.
     */
    public String getPostType() {
        if(attachment.isHashTag()){
            return Global.toSentenceCase(VIDEO);
        }
        // A single attachment that is neither video nor audio falls through to the type-based
        // checks below.
        if(getAttachments().size() == 1) {
            if (hasVideo()) {
                return Global.toSentenceCase(VIDEO);
            }
            else if (hasAudio()) {
                return Global.toSentenceCase(AUDIO);
            }
        }
        if(getAttachments().size() > 1){
               return GALLERY;
        }
        else if(getType().equals(Post.IMAGE)){
               return Note;
        }
        return Global.toSentenceCase(getType());

    }

    public void setGallery(Gallery gallery){
        this.gallery = gallery;
    }

    public Gallery getGallery(){
        return gallery;
    }

    public void setImage(String image) {
        this.image =image;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns "" when there are no attachments, since get(0) on an empty list throws and is
     * caught.
     */
    public String getFirstAttachmentURL(){
        try {
            return attachments.get(0).getImageUrl();

        }catch (Exception e){
            return "";
        }
    }

    /**
     * A hashtag attachment takes its length from the library video length; otherwise the first
     * list attachment's video length, or "" when the list is empty.
     */
    public String getFirstAttachmentLength(){
        try {
            if(attachment.isHashTag()){
                return getLibraryVideoLength();

            }
            return attachments.get(0).getVideoLength();

        }catch (Exception e){
            return "";
        }
    }

    /**
     * Falls back to a File with an empty path when there is no attachment, so callers receive a
     * File object instead of an exception.
     */
    public File getFirstAttachmentFile(){
        try {
            return attachments.get(0).getDownloadPath();

        }catch (Exception e){
            return new File("");
        }
    }

    /**
     * Reports "VIDEO" for a hashtag attachment and also when the list is empty; otherwise the
     * first attachment's type.
     */
    public String getFirstAttachmentType(){
        try {
            if(attachment.isHashTag()){
                return "VIDEO";

            }
            return attachments.get(0).getType();
        }catch (Exception e){
            return "VIDEO";
        }
    }

    public void setPostAccessible(boolean accessible){
        this.postAccessible = accessible;
    }

    public boolean getPostAccessible(){
        return postAccessible;
    }

    public void setPositionInArray(int pos){
        this.positionInArray = pos;

    }

    public int getPositionInArray(){
        return positionInArray;
    }

    public void setIsLast(boolean isLast){
        this.isLast = isLast;
    }

    public boolean getIsLast(){
        return isLast;
    }

    public String getAdvertMsg() {
        return advertMsg;
    }

    public void setAdvertMsg(String advertMsg) {
        this.advertMsg = advertMsg;
    }

    public boolean hasAdvertMsg(){
        return getAdvertMsg().length() > 0;
    }

    public boolean isMCQ(){
        if(getType().equalsIgnoreCase(MCQ)){
            return true;
        }
        return false;
    }

    public boolean isCompetition(){
        if(getType().equalsIgnoreCase(COMPETITION)){
            return true;
        }
        return false;
    }

    public boolean isBoosted() {
        return boosted;
    }

    public void setBoosted(boolean boosted) {
        this.boosted = boosted;
    }

    public void setIsFollowSuggestion(boolean isFollowSuggestion){
        this.isFollowSuggestion = isFollowSuggestion;
    }

    public boolean isFollowSuggestion(){
        return  isFollowSuggestion;
    }

    public ArrayList<Competitor> getCompetitors() {
        return competitors;
    }

    public boolean hasTitle(){
        return getTitle().length() > 0;
    }

    public boolean hasVeryLongTitle(){
        return getTitle().length() > 60;
    }

    public String getAdvertCallToAction() {
        return advertCallToAction;
    }

    public void setAdvertCallToAction(String advertCallToAction) {
        this.advertCallToAction = advertCallToAction;
    }

    public void setAdvertAction(String advertAction) {
        this.advertAction = advertAction;
    }

    public String getAdvertAction() {
        return advertAction;
    }

    public boolean isPostAccessible() {
        return postAccessible;
    }

    public boolean hasNoImage() {
        return getImage().trim().length() < 1;
    }

    public boolean hasNoAttachment() {
        // Reads only the single attachment field, not the attachment list.
        return !getAttachment().isNotEmpty();
    }

    /**
     * A post counts as belonging to a group when its group has a non-empty name.
     */
    public boolean isFromGroup() {
        return group != null && group.getName().length() >= 1;
    }

    public boolean isFromGroupAndIsAdmin() {
        Log.d("progressimage ",getTitle()+">>>"+group.isAdmin(getUser().getId()));

        // Requires a named group and that the post's sender is one of the group's admins.
        return group != null && group.getName().length() > 0 && group.isAdmin(getUser().getId());
    }

    public String getRealId() {
        return realId;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }

    public String getFormattedPartialContent() {
        return getFormattedContent(getPartialContent());
    }

    /**
     * When the content is longer than limit, it returns the first 100 characters plus "...", for
     * example 150 characters become 100 plus "..."; shorter content is returned unchanged.
     */
    public String getPartialContentWithoutFormatting() {
        if(getContent().length() > limit){
            return getContent().substring(0,100) + "...";
        }
        return content;
    }

    /**
     * Prefixes "# " only when the post has no attachments and the text is shorter than limit, for
     * example a 40-character note with no files becomes "# " plus the text. Text returned from
     * getPartialContent with its marker is at least 200 characters long, so it gets no prefix.
     */
    private String getFormattedContent(String partialContent) {
        String content = partialContent;
        if(getAttachments().size() < 1){
            if(partialContent.length() < limit) {
                content = "# " + content;
            }
        }
        return content;
    }


    public boolean isAttachmentDownloaded(){
        // The file name is the post id followed by the attachment name, for example id "12" and
        // name "a.mp4" give "12a.mp4"; getAttachmentOfflineFile builds the same path, so both must
        // change together.
        File myFile = new File(Environment.getExternalStoragePublicDirectory("E-LEARNING.NG"), getId() + getAttachment().getName());
        return myFile.exists();
    }

    public String getAttachmentOfflineFile(){
        File myFile = new File(Environment.getExternalStoragePublicDirectory("E-LEARNING.NG"), getId() + getAttachment().getName());
        return myFile.getAbsolutePath();
    }

    public boolean hasAssessment() {
        // True when quiz holds anything other than "" or "0", or the objective count parses to
        // more than zero, for example quiz "0" with objcount "3" is true.
        return (getQuiz().length() > 0 && !getQuiz().equals("0")) || Global.getIntegerValue(getObjectiveCount()) > 0;
    }
    public void setQuizType(String quizType){
        this.quizType = quizType;
    }

    public String getQuiz() {
        return quiz;
    }

    public void setQuiz(String quiz) {
        this.quiz = quiz;
    }

    public boolean isLiveBroadcast() {
        return liveBroadcast;
    }

    public void setLiveBroadcast(boolean liveBroadcast) {
        this.liveBroadcast = liveBroadcast;
    }

    public void editQuiz(ManagedActivity activity, boolean directCall) {
        activity.editQuiz(this,directCall);
    }

    public int getQuizCount() {
        // Converts the quiz string with Global.getIntegerValue, so the quiz field is treated as a
        // count.
        return Global.getIntegerValue(getQuiz());
    }

    public boolean hasQuiz() {
        return (getQuiz().length() > 0 && !getQuiz().equals("0")) || Global.getIntegerValue(getObjectiveCount()) > 0;
    }

    public String getBlogId() {
        return "fusionpost_"+getId();
    }

    public void setAssessmentStatus(String assessmentStatus){
        this.assessmentStatus = assessmentStatus;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public void setObjectiveCount(String objectiveCount) {
        this.objectiveCount = objectiveCount;
    }

    public String getObjectiveCount() {
        return objectiveCount;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean wasPostedByMe(ManagedActivity activity) {
        // Compares the account id with ownerId from the "ownerid" key, which can differ from the
        // sender id used by isMine.
        return activity.getMyAccountSingleton().getId().equals(getOwnerId());
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getLikes() {
        return Likes;
    }

    public void setLikes(int likes) {
        Likes = likes;
    }

    public int getComments() {
        return Comments;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isLiked() {
        return isLiked;
    }


    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public void setInlineComment(String comment) {
        inlineComment = comment;
    }

    public String getInlineComment() {
        return inlineComment;
    }

    public String getCommentPreviewExcerpt() {
        // Previews longer than limit are cut to limit characters plus "...", so with limit 100 a
        // 150-character preview becomes 100 characters plus "...".
        String d = getCommentPreview();
        if(d.length() > limit){
            return d.substring(0,limit) + "...";
        }
        return getCommentPreview();
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getFormattedShareCount() {
        // Counts below 10 are padded with a space on each side, so 7 gives " 7 " and 12 gives
        // "12"; negative counts are padded too.
        return shareCount < 10 ?  " "+getShareCount()+" " : getShareCount()+"";
    }

    public String getShareGroupId() {
        return shareGroupId;
    }

    public void setShareGroupId(String gp) {
        this.shareGroupId = gp;
    }

    public String getShareGroupName() {
        return shareGroupName;
    }

    public void setShareGroupName(String name) {
        this.shareGroupName = name;
    }

    public boolean isSharedToGroup() {
        return getShareGroupId().length() > 0;
    }

    public String getCommentPreview() {
        return commentPreview;
    }

    public void setCommentPreview(String previewComment) {
        this.commentPreview = previewComment;
    }

    public String getSharer() {
        return sharer;
    }

    public void setSharer(String sharer) {
        this.sharer = sharer;
    }

    public boolean hasShareText() {
        return getSharetext().length() > 0;
    }

    public String getSharetext() {
        return sharetext;
    }

    public void setSharetext(String sharetext) {
        this.sharetext = sharetext;
    }

    public int getLikeImage() {
        // Picks the active or inactive like button drawable from the local liked flag.
        return isLiked() ? R.drawable.snowflake_like_button_active : R.drawable.snowflake_like_button;
    }

    public String getAdvertId() {
        return advertId;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public boolean hasCommentPreview() {
        return getCommentPreview().length() > 0;
    }

    public boolean isReactive() {
        return isReactive;
    }

    public void setReactive(boolean reactive) {
        isReactive = reactive;
    }

    public boolean isAssessmentDone() {
        return getScore().length() > 0;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isEmpty() {
        // A post is empty when its id is null or "", which is the state after a failed constructor
        // parse.
        return TextUtils.isEmpty(getId());
    }

    public boolean isBusinessAdvert() {
        // Fixed realId markers distinguish these post kinds; any other realId matches neither.
        return getRealId().equalsIgnoreCase("-5");
    }

    public boolean isDirectPost() {
        return getRealId().equalsIgnoreCase("-15");
    }

    public void setAdvertCallToActionMessage(String advertCallToActionMessage) {
        this.advertCallToActionMessage = advertCallToActionMessage;
    }

    public String getAdvertCallToActionMessage(){
        return advertCallToActionMessage;
    }

    /**
     * True exactly when the content text parses as a JSON object; plain text or a JSON array gives
     * false.
     */
    public boolean isSingleMCQ() {
        boolean isJSON = true;
        try {
            new JSONObject(getContent());
        } catch (Exception e) {
            isJSON = false;
        }

        if(isJSON){
           return isJSON;
        }
        else {
            return false;
        }
    }

    public ArrayList<Comment> getCommentArray() {
        return comments;
    }

    public int getCommentCount() {
        // Loaded comment objects take priority; the server-supplied count is used only while the
        // list is empty.
        if(getCommentArray().size() > 0){
            return getCommentArray().size();
        }
        return getComments();
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setisFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public void savePost(ManagedActivity activity, boolean showFeedback) {
        // Fetches the full post through ActionUtil and, in the callback, stores its string form in
        // the local database under this post's id; the toast appears only if showFeedback is set
        // and the fetch delivers a result.
        ActionUtil actionUtil = new ActionUtil(activity);
        actionUtil.fetchNews(getId(), object -> {
            News news = (News) object;
            DatabaseHelper databaseHelper = new DatabaseHelper(activity);
            databaseHelper.insertNote(getId(),news.toString());
            if(showFeedback) {
                activity.toast("Post saved for later");
            }
        },false,"");
    }

    public String getLink() {
        return "#Post/"+getId();
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSubmitCount() {
        return submitCount;
    }

    public void setSubmitCount(String submitCount) {
        this.submitCount = submitCount;
    }

    public String getHighestStudent() {
        return highestStudent;
    }

    public void setHighestStudent(String highest) {
        this.highestStudent = highest;
    }

    public String getNumberOfQuizAttempts() {
        return numberOfQuizAttempts;
    }

    public void setNumberOfQuizAttempts(String attempts) {
        numberOfQuizAttempts = attempts;
    }

    public void setComments(ArrayList<Comment> comments){
        // Copies into the existing final list instead of replacing it, so views holding
        // getCommentArray see the new comments.
        this.comments.clear();
        this.comments.addAll(comments);
    }


    public void setComments(int count){
        Comments = count;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    public boolean getViewed(){
        return viewed;
    }

    public void setLibraryVideoLength(String len) {
        libraryVideoLength = len;
    }

    public String getLibraryVideoLength(){
        return libraryVideoLength;
    }

    public void setQuiztime(String quiztime) {
        this.quiztime = quiztime;
    }

    public String getQuiztime() {
        return quiztime;
    }

    public void setLibraryVideoSize(String libraryVideoSize) {
        this.libraryVideoSize = libraryVideoSize;
    }

    public String getLibraryVideoSize(){
        return libraryVideoSize;
    }

    public void setRealtype(String rt) {
        realtype = rt;
    }

    public String getRealtype() {
        return realtype;
    }

    public void setGalleryId(String galleryId) {
        this.galleryId = galleryId;
    }

    public String getGalleryId() {
        return galleryId;
    }

    public void saveDownloadRequest(DownloadRequest downloadRequest){
        this.downloadRequest = downloadRequest;
    }

    public DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }

    public void saveDownloadId(int id) {
        Log.d("dddddd","download id = "+id);
        downloadId = id;
    }

    public CharSequence getCharSequence() {
        return charSequence;
    }

    public void setCharSequence(CharSequence charSequence) {
        this.charSequence = charSequence;
    }


    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean getPlaying(){
        return playing;
    }



    public boolean hasADownloadingFile() {
        boolean hasDownloading = false;
        for(Attachment attachment : getAttachments()){
            if(attachment.isDownloading()){
                hasDownloading = true;
                break;
            }
        }

        return hasDownloading;
    }


    public static String RemoveInvalidFireBaseChars(String string) {
        // Maps each "=" to ".", "+" to "-" and "/" to "_", for example "a+b/c=" becomes "a-b_c.".
        return string.replace("=", ".").replace("+","-").replace("/","_");
    }

    public void replaceLastComment(Comment sc) {
        // Needs at least one comment: on an empty list the index is -1 and ArrayList.set throws.
        getCommentArray().set(getCommentArray().size() - 1, sc);
    }

    public boolean isCanBePurchased() {
        return canBePurchased;
    }

    public void setCanBePurchased(boolean canPurchase){
        this.canBePurchased = canPurchase;
    }

    @Override
    public String toString(){
        // Returns the stored server JSON with "fullyloaded" set to the current flag, so other
        // changes made through setters are not included. If postData is not valid JSON (for
        // example "" on a post never parsed) the raw postData is returned unchanged.
        JSONObject object = null;
        try {
            object = new JSONObject(postData);
            object.put("fullyloaded",isFullyLoaded());
        } catch (JSONException e) {
            return postData;
        }
        return object.toString();
    }

    /**
     * Attachments and competitors are cleared first because parsing appends to them. Other fields
     * change only where the new JSON has a key, and comments are not cleared.
     */
    public void setData(Post data) {
        // The other post is copied through its toString output, so only its stored server JSON and
        // fully-loaded flag carry over, not changes made to its fields through setters.
        try {
            attachments.clear();
            competitors.clear();
            parseJSON(new JSONObject(data.toString()));
        } catch (JSONException e) {


        }
    }

    public void setTab(String tab) {
        this.tab = tab;
    }


    public String getTab() {
        return tab;
    }

    public void shareNotification(ManagedActivity activity){

    }

    public boolean isSingleVideo() {
        // Matches only when getPostType returns the single-video label.
        return getPostType().equalsIgnoreCase(Post.VIDEO);
    }

    public boolean isAssigment(){
        // Compares getPostType's output with the MCQ, ASSIGNMENT and SUBJECTIVE constants without
        // regard to case.
        if(getPostType().equalsIgnoreCase(Post.MCQ) || getPostType().equalsIgnoreCase(Post.ASSIGNMENT) || getPostType().equalsIgnoreCase(Post.SUBJECTIVE)){
            return true;
        }
        return false;
    }

    public int getBestIcon(){
        // Audio posts and notes get their own icons; every other post type, including Video and
        // Gallery, gets the gallery icon.
        if(getPostType().equalsIgnoreCase(Post.AUDIO)) {
            return R.drawable.voice_note;
        }
        else if(getPostType().equalsIgnoreCase(Post.Note)) {
            return R.drawable.lesson_note;
        }
        return R.drawable.gallery;
    }

    public boolean isRevision() {
        return getPostType().equalsIgnoreCase(Post.MCQ) || getPostType().equalsIgnoreCase(Post.SUBJECTIVE);
    }

    public int findPositionInGallery(Attachment attachment) {
        // Matches attachment and gallery image ids case-insensitively; when nothing matches it
        // returns 0, the same as a match on the first image.
        int position = 0;
        for(int a =0; a < getGallery().getCount();a++){
            if(attachment.getId().equalsIgnoreCase(getGallery().getImage(a).getId())){
                return a;
            }
        }
        return position;
    }

    public void subscribeToBroadcast(User user) {
        addOrRemoveFromBroadcast(user,true);
    }

    public void unSubscribeFromBroadcast(User user){
        addOrRemoveFromBroadcast(user,false);
    }

    private void addOrRemoveFromBroadcast(User user, boolean subscribe) {
        // Sends one socket message carrying the subscribe or unsubscribe type, this post's id, the
        // given user's id and the post's group id.
        SocketParamsCreator socketParamsCreator = new SocketParamsCreator();
        socketParamsCreator.add("type",subscribe? Message.SUBSCRIBE : Message.UNSUBSCRIBE);
        socketParamsCreator.add("postid",getId());
        socketParamsCreator.add("myid",user.getId());
        socketParamsCreator.add("groupid",getGroup().getId());
        // The server response is received but not acted on.
        SocketConnection.getInstance().sendMessage(socketParamsCreator.getParams(), response -> {

        });
    }

    public void clearSelection() {
        for(Attachment attachment : getAttachments()){
            attachment.setIsSelected(false);
        }
    }

    public void editPost(ManagedActivity activity) {
        editPost(activity,null,null);
    }

    public void editPost(ManagedActivity activity, Group g, GroupTab groupTab) {
        // Opens the post editor. When a group is given, this post's group is replaced first and
        // the group, tab and first attachment type go into the intent; groupTab must then be
        // non-null because its name and id are read.
        Intent intent = new Intent(activity, NewStatusUpdateActivity.class);

        if(g != null) {
            setGroup(g);
            intent.putExtra("group", g.getName());
            intent.putExtra("id", g.getId());
            intent.putExtra("groupdata", g.toString(activity.getMyAccountSingleton()));
            intent.putExtra("data", g.toString(activity.getMyAccountSingleton()));
            intent.putExtra("tabname",groupTab.getName());
            intent.putExtra("tabid",groupTab.getId());
            intent.putExtra("isnew",true);
            intent.putExtra("type", getFirstAttachmentType());
        }

        // Always marks the editor as editing and passes the post as the JSON from toString, so the
        // editor receives the stored server data.
        intent.putExtra("edit","true");
        intent.putExtra("post",toString());
        activity.startActivityForResult(intent,REFRESH_INTENT_CODE);
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    public void setFullyLoaded(boolean fullyLoaded) {
        this.fullyLoaded = fullyLoaded;
    }

    public boolean hasNotVoted() {
        return getVoteSelection().length() < 1;
    }

    public String getVoteSelection() {
        return voteSelection;
    }

    public void setVoteSelection(String voteSelection) {
        this.voteSelection = voteSelection;
    }

    public String getVotes() {
        return votes;
    }

    public ArrayList<Integer> getVotesArray() {
        // An unset votes value, a value that is not a JSON array, or any entry that is not an
        // integer all give an empty list rather than a partial one.
        try {
            JSONArray jsonArray = new JSONArray(getVotes());
            ArrayList<Integer> votes = new ArrayList<>();
            for(int a=0;a<jsonArray.length();a++){
                votes.add(jsonArray.getInt(a));
            }
            return votes;
        }catch (Exception e){
            return new ArrayList<>();
        }
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public void editTitle(ManagedActivity managedActivity, Group currentGroup, GroupTab currentTab, OnActionCompleteListener onActionCompleteListener) {
        // Opens a text dialog pre-filled with the current title. The new title is sent to the
        // server, and the listener receives it only after the request succeeds; this post's own
        // title field is not changed here.
        managedActivity.showTextProviderDialog("Enter title", getTitle(), InputType.TYPE_TEXT_FLAG_CAP_WORDS, new StringSelectionListener() {
            @Override
            public void onSelection(String title) {
                // so now we should update the title
                if(title.length() < 1){
                    // An empty entry shows a toast and reopens the same dialog through recursion,
                    // passing the group, tab and listener on unchanged.
                    managedActivity.toast("Enter a valid title");
                    editTitle(managedActivity,currentGroup,currentTab,onActionCompleteListener);
                    return;
                }
                else {
                    InternetReader internetReader = new InternetReader(managedActivity);
                    internetReader.setUrl("functions.php?edittopic=true");
                    internetReader.addParams("id", getId());
                    internetReader.addParams("title", title);
                    internetReader.setShowProgress(true);
                    internetReader.setProgressMessage("Updating title");
                    internetReader.setOnInternetCompleteListener(message -> {
                        // The server's reply text is shown as an alert before the listener gets
                        // the new title.
                        managedActivity.showAlert(message);
                        onActionCompleteListener.onComplete(title);
                    });

                    internetReader.setOnErrorListener(errorMessage -> managedActivity.toast(errorMessage));
                    internetReader.start();
                }
            }

            @Override
            public void onCancel() {

            }
        },"SUBMIT","CANCEL");
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getShareUrl(String groupId,String Query) {
        // Builds the share link from a Base64-encoded query of post id, group id, a post flag, the
        // signed-in user id and the current school's fixed id, all read from the ManagedActivity
        // singleton.
        return "https://share.example/share/"+ MyBase64.encode("id="+getId()+"&gid="+groupId+"&ispost=true&myid="+ManagedActivity.getInstance().getMyAccountSingleton().getId()+"&app="+ ManagedActivity.getInstance().getCurrentSchoolSingleton().getFixedId(ManagedActivity.getInstance()));
    }



    public static void viewContent(ManagedActivity managedActivity, String postId) {
        // Fetches the post by id, opens its content, and only then records a view for that id
        // through a second ActionUtil.
        ActionUtil actionUtil = new ActionUtil(managedActivity);
        actionUtil.fetchNews(postId, o -> {
            News news = (News) o;
            news.viewContent(managedActivity);
            new ActionUtil(managedActivity).updatePostView(postId);
        },true,"Loading content");
    }

    public boolean getFirstAttachmentIsDownloadable() {
      // Compares getPostType's output case-insensitively with Video, Audio or "PDF".
      return getPostType().equalsIgnoreCase(Post.VIDEO) || getPostType().equalsIgnoreCase(Post.AUDIO) || getPostType().equalsIgnoreCase("PDF");
    }
}
