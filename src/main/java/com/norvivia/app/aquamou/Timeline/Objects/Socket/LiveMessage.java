/*
 * Models one message on the live socket channel, going either way. The list constructor builds
 * outgoing JSON from key/value params and stamps it with a time-based uid. parseMessage fills the
 * fields from incoming JSON text and, for comment messages, also builds a Comment. In both cases
 * toString returns the JSON text, and the is... predicates compare the parsed type with the tag
 * constants. The String fields default to empty strings, so their getters return null only if a
 * setter was given null.
 */
package com.norvivia.app.aquamou.Timeline.Objects.Socket;

import android.util.Log;

import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Timeline.Socket.SocketParams;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMessage {
    /**
     * Values of the "type" field; each is... method below compares getType() against one of these.
     */
    public static final String REFRESH_SLIDE = "refreshslide";
    public static final String SYNC = "sync";
    public static String UPDATE = "update";
    public static String NEW_LIVE = "newlive";
    public static String LIVE_ENDED = "live_ended";
    public static String MOVESLIDE = "moveslide";
    public static String COUNT = "count";
    public static String ALL_LIVE = "all_live";
    public static String IS_LIVE = "islive";
    public static String SUBSCRIBE = "subscribe";
    public static String UNSUBSCRIBE = "unsubscribe";
    public static String REGISTER = "register";
    public static String COMMENT = "comment";
    public static String ATTENDANCE = "attendance";
    public static final String UNREGISTER = "unregister";
    public static String SETTINGS_UPDATE = "settings";
    /**
     * Set by parseMessage only when the type is a comment; otherwise null unless setComment is
     * called.
     */
    private Comment comment;

    String message = "";
    String sender = "";
    String type = "";
    String color = "";
/**
 * JSON text returned by toString; an empty object until the list constructor or parseMessage
 * replaces it.
 */
String data="{}";
    String uid = "";

    String postid = "";
    String groupid = "";
    /**
     * The incoming "data" array re-serialised as text; left unchanged when "data" is absent or is
     * not an array.
     */
    String extraData = "";
    private String image = "";

    public LiveMessage() {
    }

    /**
     * Later params replace earlier ones with the same key, and a param keyed "uid" is always
     * overwritten by the timestamp; two messages built in the same millisecond share a uid.
     * Example: params type=count and postid=7 give data holding type, postid and uid set to the
     * current millis. If a put throws, the exception is swallowed and data keeps "{}".
     */
    public LiveMessage(ArrayList<SocketParams> params) {
        try {
            JSONObject object = new JSONObject();
            for (SocketParams s : params) {
                object.put(s.getKey(), s.getValue());
            }
            setUID(String.valueOf(System.currentTimeMillis()));
            object.put("uid", getUID());
            data = object.toString();
        } catch (Exception e) {

        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public LiveMessage parseMessage(String msg) {
        Log.d("ggggggggg<<>>", "receivec>>>" + msg);
        // Stored before parsing, so toString echoes the raw text even when it is not valid JSON
        // and every field stays untouched. Each key below is read in its own try, so a missing key
        // leaves that field at its previous value without stopping the rest. "message" is read
        // after "status", so it wins when both exist. Returning this lets a call chain straight
        // off new LiveMessage().
        data=msg;
        try {
            JSONObject object = new JSONObject(msg);
            try {
                setColor(object.getString("color"));
            } catch (Exception e) {

            }
            try {
                setMessage(object.getString("status"));
            } catch (Exception e) {

            }
            try {
                setMessage(object.getString("message"));
            } catch (Exception e) {

            }
            try {
                setType(object.getString("type"));
            } catch (Exception e) {

            }
            try {
                setSender(object.getString("username"));
            } catch (Exception e) {
            }

            try {
                setImage(object.getString("image"));
            } catch (Exception e) {
            }
            try {
                setPostid(object.getString("postid"));
            } catch (Exception e) {
            }
            try {
                setGroupid(object.getString("groupid"));
            } catch (Exception e) {
            }
            try {
                setUID(object.getString("uid"));
            } catch (Exception e) {
            }
            try {
                setExtraData(object.getJSONArray("data").toString());
            } catch (Exception e) {
            }


            // For comment types, the message text is unformatted and parsed as a JSON array whose
            // first object becomes the Comment.
            if (isComment()) {
                try {
                    String str = Comment.unFormat(getMessage());
                    JSONArray jsonArray=new JSONArray(str);
                    setComment(new Comment(jsonArray.getJSONObject(0)));
                    Log.d("ggggggggg<<>>", "parsed comment successfully" + getType() + " " + isComment());
                } catch (Exception e) {
                    // Fallback when the message is not a formatted comment array: builds a Comment
                    // from the flat fields. A missing "senderid" leaves the user id unset.
                    Comment comment=new Comment();
                    comment.setComment(getMessage());
                   comment.setImage(getImage());
                    comment.getUser().setFirstName(getSender());
                    comment.getUser().setImage(getImage());
                    try {
                        comment.getUser().setId(object.getString("senderid"));
                    }catch (Exception ignored){}
                    setComment(comment);
                    Log.d("ggggggggg<<>>",e.toString());
                }
            }

        } catch (JSONException e) {

        }
        return this;
    }


    /**
     * Unlike the other type checks, this one ignores case, so "Comment" also counts.
     */
    public boolean isComment() {

        return getType().equalsIgnoreCase(COMMENT);
    }

    public boolean isAttendance() {
        return getType().equals(ATTENDANCE);
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String str) {
        uid = str;
    }

    @Override
    public String toString() {
        return data;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public boolean isNewLive() {
        return getType().equals(NEW_LIVE);
    }

    public boolean isLiveEnded() {
        return getType().equals(LIVE_ENDED);
    }

    public boolean isMoveSlide() {

        return getType().equals(MOVESLIDE);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    /**
     * Prepends InternetReader.blogimagedir to the stored image name; with no image this is just
     * the directory.
     */
    public String getImageUrl() {
        return InternetReader.blogimagedir + getImage();
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public Comment getComment() {
        return comment;
    }

    public boolean isUpdate() {
        return getType().equals(UPDATE);
    }

    /**
     * Matches REFRESH_SLIDE, the type BaseActivity.addNewSlide sends after an upload.
     */
    public boolean isPostRefresh() {
        return getType().equals(REFRESH_SLIDE);
    }

    public boolean isLiveCheck() {
        return getType().equals(IS_LIVE);
    }

    /**
     * Matches the SETTINGS_UPDATE tag ("settings"), not SYNC.
     */
    public boolean isScreenSync() {
        return getType().equals(SETTINGS_UPDATE);
    }
}
