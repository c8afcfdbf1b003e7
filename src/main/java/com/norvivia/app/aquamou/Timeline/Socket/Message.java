/*
 * Models one socket payload in both directions. The params constructor builds outgoing JSON with a
 * millisecond-timestamp uid, while parseMessage fills the fields from an incoming JSON string and,
 * for comment-type messages, also builds a Comment. toString returns the JSON text held in data,
 * which is what gets sent or what was received. Type checks compare the parsed type against the
 * constant strings.
 */
package com.norvivia.app.aquamou.Timeline.Socket;

import android.util.Log;

import com.norvivia.app.aquamou.Timeline.Objects.Comment;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message {
    /**
     * The is… predicates compare getType() against these strings.
     */
    public static String COMMENT = "comment";
    public static String ATTENDANCE = "attendance";
    public static String COUNT = "count";
    public static String NEW_LIVE = "newlive";
    public static String LIVE_ENDED = "live_ended";
    public static String IS_LIVE = "islive";
    public static final String REFRESH_SLIDE = "refreshslide";
    public static String MOVESLIDE = "moveslide";
    public static String REGISTER = "register";
    public static String UNSUBSCRIBE = "unsubscribe";
    public static final String UNREGISTER = "unregister";
    public static String ALL_LIVE = "all_live";
    public static String SUBSCRIBE = "subscribe";
    public static String UPDATE = "update";
    /**
     * Fields start non-null, so the predicates and getters still work on a message whose JSON
     * lacked a key.
     */
    String message = "";
    String sender = "";
    String type = "";
    String color = "";
    /**
     * Holds the full JSON text; stays "{}" if the params constructor fails before its last step.
     */
    String data = "{}";
    String uid = "";
    String postid="";
    String groupid="";
    String extraData="";
    private String image="";
    private Comment comment;



    public Message() {
        super();
    }

    /**
     * Each param becomes a key, and a repeated key keeps the later value. Example: params
     * type=register and myid=5 at millisecond time 12345 give a JSON object with type, myid and
     * uid "12345"; since uid is put last, a param named uid is overwritten.
     */
    public Message(ArrayList<SocketParams> params) {
        super();
        try {
            JSONObject jsonObject = new JSONObject();
            for (SocketParams p : params) {
                jsonObject.put(p.getKey(), p.getValue());
            }
            // The uid is the key SocketConnection uses to route a reply back to the listener
            // stored for this message.
            setUID(String.valueOf(System.currentTimeMillis()));
            jsonObject.put("uid", getUID());
            data = jsonObject.toString();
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

    public Message parseMessage(String msg) {
        Log.d("ggggggggg<<>>", "receivec>>>" + msg);
        // data takes the raw text first, so even non-JSON input is kept and returned by toString.
        data = msg;
        try {
            // Each key is read in its own try, so a missing or mistyped key only leaves that field
            // at its previous value.
            JSONObject jsonObject = new JSONObject(msg);
            try {
                setColor(jsonObject.getString("color"));
            }catch (Exception e){}
            try {
                setMessage(jsonObject.getString("status"));
            }catch (Exception e){}

            try {
                // Read after status, so when both keys are present message wins.
                setMessage(jsonObject.getString("message"));
            }catch (Exception e){}
            try {
                setType(jsonObject.getString("type"));
            }catch (Exception e){}


            try {
                setSender(jsonObject.getString("username"));
            }catch (Exception e){}
            try {
                setImage(jsonObject.getString("image"));
            }catch (Exception e){}
            try {
                setPostid(jsonObject.getString("postid"));
            }catch (Exception e){}
            try {
                setGroupid(jsonObject.getString("groupid"));
            }catch (Exception e){}
            try {
                setUID(jsonObject.getString("uid"));
            }catch (Exception e){}
            try {
                // Only a JSON array under data is kept, as its text; any other value leaves
                // extraData unchanged.
                setExtraData(jsonObject.getJSONArray("data").toString());
            }catch (Exception e){}
            // A comment message first tries to decode its text with Comment.unFormat as a JSON
            // array and take element 0; any failure, including an empty array, falls back to a
            // Comment built from the flat fields.
            if(isComment()){
                try{
                    String str=Comment.unFormat(getMessage());
                    JSONArray jsonArray=new JSONArray(str);
                    setComment(new Comment(jsonArray.getJSONObject(0)));
                    Log.d("ggggggggg<<>>", "parsed comment successfully"+getType()+" "+isComment());
                }catch (Exception e){
                    Comment comment=new Comment();
                    comment.setComment(getMessage());
                    comment.setImage(getImage());
                    comment.getUser().setFirstName(getSender());
                    comment.getUser().setImage(getImage());
                    try {
                        // senderid is optional; without it the user id stays as the new Comment
                        // set it.
                        comment.getUser().setId(jsonObject.getString("senderid"));
                    }catch (Exception ignored){}
                    setComment(comment);
                    Log.d("ggggggggg<<>>", e.toString());
                }

            }
        } catch (JSONException e) {
          }
        // Returns itself so callers can chain new X().parseMessage(text); text that is not a JSON
        // object leaves every field but data untouched.
        return this;
    }

    public boolean isComment() {
        // Case-insensitive, unlike the other predicates, which need an exact match.
        return getType().equalsIgnoreCase(COMMENT);
    }

    public boolean isAttendance() {
        return getType().equals(ATTENDANCE);
    }
    public boolean isNewLive(){return getType().equals(NEW_LIVE);}
    public boolean isLiveEnded(){return getType().equals(LIVE_ENDED);}
    public boolean isMoveSlide(){return getType().equals(MOVESLIDE);}
    public boolean isUpdate(){return getType().equals(UPDATE);}
    public boolean isLiveCheck(){return getType().equals(IS_LIVE);}
    public boolean isPostRefresh(){return getType().equals(REFRESH_SLIDE);}
    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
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

    public void setImage(String image){
        this.image=image;
    }

    public String getImage(){
        return image;
    }

    /**
     * Prefixes the image name with InternetReader.blogimagedir; with no image it yields the
     * directory alone.
     */
    public String getImageUrl() {
        return InternetReader.blogimagedir+getImage();
    }

    public void setComment(Comment comment) {
        this.comment=comment;
    }

    public Comment getComment() {
        return comment;
    }
}
