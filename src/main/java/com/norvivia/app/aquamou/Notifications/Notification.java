package com.norvivia.app.aquamou.Notifications;

import android.content.Context;
import android.content.Intent;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.User;

import org.json.JSONObject;

/**
 * A notification of the user: what happened (message, date), who sent it and what it points to
 * (a post, a channel or the sender), and whether it has been acted upon.
 */
public class Notification {

    private String id = "";
    private String type = "";
    private String postId = "";
    private String senderId = "";
    private String groupId = "";
    private String message = "";
    private String date = "";
    private String firstname = "";
    private String lastname = "";
    private String photo = "";
    private boolean actedUpon = false;

    public Notification() {
    }

    /**
     * Reads one entry of the server's notification list.
     */
    public Notification fromString(JSONObject object) {
        id = object.optString("id");
        type = object.optString("type");
        postId = object.optString("postid");
        senderId = object.optString("senderid");
        groupId = object.optString("groupid");
        message = object.optString("message");
        date = object.optString("date");
        firstname = object.optString("firstname");
        lastname = object.optString("lastname");
        photo = object.optString("senderimage");
        // Status "1" means attended to, "0" new.
        actedUpon = object.optString("status").equals("1");
        return this;
    }

    /**
     * Builds the notification a tapped push message refers to; id is the post it is about.
     */
    public Notification fromParams(String id, String type, String senderId, String groupId) {
        this.id = id == null ? "" : id;
        this.postId = this.id;
        this.type = type == null ? "" : type;
        this.senderId = senderId == null ? "" : senderId;
        this.groupId = groupId == null ? "" : groupId;
        return this;
    }

    /**
     * Opens what the notification is about: the post, else the channel, else the sender's profile.
     */
    public void view(ManagedActivity activity) {
        ActionUtil actionUtil = new ActionUtil(activity);
        if (hasValue(postId)) {
            actionUtil.loadNotificationFromId(postId);
        } else if (isFromGroup()) {
            actionUtil.getGroup(groupId, result -> ((Group) result).viewGroup(activity));
        } else if (hasValue(senderId)) {
            actionUtil.getUser(senderId, "Loading profile", user -> ((User) user).viewProfile(activity));
        }
    }

    private static boolean hasValue(String value) {
        return value != null && value.length() > 0 && !value.equals("0") && !value.equalsIgnoreCase("null");
    }

    /**
     * Opens the notification list.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationListActivity.class);
    }

    /**
     * Opens the item a push message refers to, through the notification list.
     */
    public static Intent createIntent(Context context, String type, String postId, String senderId, String groupId) {
        Intent intent = new Intent(context, NotificationListActivity.class);
        intent.putExtra("preprocess", true);
        intent.putExtra("id", postId);
        intent.putExtra("type", type);
        intent.putExtra("sender_id", senderId);
        intent.putExtra("groupid", groupId);
        return intent;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getSenderFirstname() {
        return firstname;
    }

    public String getSenderLastname() {
        return lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getSenderPhoto() {
        return photo;
    }

    public boolean isActedUpon() {
        return actedUpon;
    }

    public void setActedUpon(boolean actedUpon) {
        this.actedUpon = actedUpon;
    }

    /**
     * Channel notifications are left out of the unread count.
     */
    public boolean isFromGroup() {
        return hasValue(groupId);
    }
}
