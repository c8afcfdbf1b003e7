/*
 * Holds one comment's data for display: encoded text, sender, likes, attachment, group flags and
 * advert fields. The JSON constructor reads optional keys in their own try blocks, so a missing
 * one keeps the field default. Required keys share one block, where the first missing key stops
 * every later assignment. Text set through setRawComment is encoded with MyBase64 and read back
 * through getBase64DecodedComment. replace copies another instance's display fields into this one,
 * and isMine and viewProfile pair the sender User with a ManagedActivity.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.SingleUserProfileActivity;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.User;

import org.json.JSONObject;

public class Comment {
    String id = "0";
    boolean isLiked = false;
    String Content = "";
    String Time = "Just now";
    int Likes = 0;
    /**
     * A no-op default, so getOnActionCompleteListener returns something callable until a caller
     * sets its own listener.
     */
    OnActionCompleteListener onActionCompleteListener = result -> {
    };
    User user = new User() {
    };
    String image = "";
    Attachment attachment = new Attachment();
    String comment = "";/*Base64 Encoded*/
    boolean posting = false;
    boolean hasFailed = false;
    private int subCommentCount = 0;
    private boolean isFollowing = true;
    private String tags = "";
    private boolean isAnonymous;
    private boolean postInGroupName = false;
    String groupName = "";
    private boolean advert;
    private String advertCallToAction = "";
    private String postId = "";
    private String advertAction = "";

    public Comment() {
    }

    public Comment(JSONObject JSONData) {
        try {
            // The server's "content" key goes into the encoded comment field, not Content, so read
            // it back with getBase64DecodedComment.
            this.setComment(JSONData.getString("content"));
            // "content" and "time" are required: if either is missing, the outer catch skips
            // everything after it and the object keeps its defaults.
            this.setTime(JSONData.getString("time"));
            try {
                // "ingroupname" is read twice: here it is turned into a flag through
                // Global.toBoolean, and below its raw text becomes the group name.
                this.setPostInGroupName(Global.toBoolean(JSONData.getString("ingroupname")));
            } catch (Exception e) {
                //not important
            }

            try {
                this.setIsAnonymous(Global.toBoolean(JSONData.getString("is_anon")));
            } catch (Exception e) {
                //not important
            }

            try {
                // The advert flag can be set here and can also be forced true by the advert block
                // below, whatever this key says.
                this.setIsAdvert(Global.toBoolean(JSONData.getString("advert")));
            } catch (Exception e) {
                //not important
            }

            try {
                this.setGroupName(JSONData.getString("ingroupname"));
            } catch (Exception e) {
                //not important
            }

            try{
                this.setIsLiked(Global.toBoolean(JSONData.getString("subcommentliked")));
            }catch (Exception e){
                //not important
            }

            try{
                this.setLikes(Integer.parseInt(JSONData.getString("subcommentlikes")));
            }catch (Exception e){
                //not important
            }

            try {
                this.setSubCommentCount(Integer.parseInt(JSONData.getString("subcommentcount")));
            } catch (Exception e) {
                //not important
            }

            // All three advert keys must be present for the flag to be forced true. A value read
            // before a later key fails is still kept.
            try {
                this.setAdvertCallToAction(JSONData.getString("calltoaction"));
                this.setAdvertAction(JSONData.getString("action"));
                this.setPostId(JSONData.getString("postid"));

                setIsAdvert(true);
            } catch (Exception e) {
                //not important
            }

            // Any missing sender key jumps to the outer catch, so the User, id, image, following
            // flag and attachment may each be left at their defaults.
            User curruser = new User();
            curruser.setFirstName(JSONData.getString("sendername"));
            curruser.setId(JSONData.getString("senderid"));
            curruser.setUsername(JSONData.getString("username"));
            curruser.setImage(JSONData.getString("senderimage"));
            this.setUser(curruser);
            this.setId(JSONData.getString("id"));
            // The sender image is stored on the comment as well, and getImageUrl and hasNoImage
            // read it from there.
            this.setImage(JSONData.getString("senderimage"));
            this.setIsFollowing(Global.toBoolean(JSONData.getString("following")));
            {
                // This local shadows the field. Its id reuses the comment id set just above, so
                // setId must run before this block.
                Attachment attachment = new Attachment();
                attachment.setId(getId());
                attachment.setType(JSONData.getString("type"));
                attachment.setVideoSnapshotUrl(JSONData.getString("snapshot"));
                // The same "path" value serves as both the URL and the name.
                attachment.setUrl(JSONData.getString("path"));
                attachment.setName(JSONData.getString("path"));
                this.setAttachment(attachment);
            }
        } catch (Exception e) {
            //failed to set
        }
    }

    /**
     * Only decodes &quot; and &apos;. Unlike getContent(), it leaves &amp; as it is.
     */
    public static String unFormat(String s) {
        return s.replace("&quot;", "\"").replace("&apos;", "'");
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setIsLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * The decoded text is stored back into Content, so replace() and later reads see the decoded
     * form. Because &amp; is decoded first, "&amp;quot;" becomes a double quote in one call.
     */
    public String getContent() {
        return Content = Content
                .replace("&amp;", "&")
                .replace("&quot;", "\"")
                .replace("&apos;", "'");
    }

    public void setContent(String content) {
        Content = content;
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

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        if (image.toLowerCase().contains("facebook") ||
                image.toLowerCase().contains("http://") ||
                image.toLowerCase().contains("https://")
                ) {
            return image;
        }
        return InternetReader.defimagedir + image;
    }

    public boolean hasNoImage() {
        // A whitespace-only image counts as no image.
        return getImage().trim().length() < 1;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public String getComment() {
        return comment;
    }

    public String getBase64DecodedComment() {
        // Decodes to bytes and builds the String with the platform default charset, the same
        // charset setRawComment's getBytes uses.
        return new String(MyBase64.decode(comment));
    }

    public void setRawComment(String comment) {
        // Takes plain text and encodes it, while setComment stores a value as given.
        this.comment = MyBase64.encode(comment.getBytes());
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isPosting() {
        return posting;
    }

    public void setPosting(boolean posting) {
        this.posting = posting;
    }

    public boolean isHasFailed() {
        return hasFailed;
    }

    public void setHasFailed(boolean hasFailed) {
        this.hasFailed = hasFailed;
    }

    public OnActionCompleteListener getOnActionCompleteListener() {
        return onActionCompleteListener;
    }

    public void setOnActionCompleteListener(OnActionCompleteListener onActionCompleteListener) {
        this.onActionCompleteListener = onActionCompleteListener;
    }

    public boolean isMine(ManagedActivity activity) {
        // Compares the sender id, ignoring case, with the id of the account singleton held by the
        // activity.
        return this.getUser().getId().equalsIgnoreCase(
                activity.getMyAccountSingleton().getId()
        );
    }

    public String getBlogId() {
        // For example, id "42" gives "blog_comment_42".
        return "blog_comment_" + getId();
    }

    public void setSubCommentCount(int subCommentCount) {
        this.subCommentCount = subCommentCount;
    }

    public int getSubCommentCount() {
        return subCommentCount;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    /**
     * Writes the same field as setIsFollowing.
     */
    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    /**
     * Copies display fields but not the encoded comment text, group name, tags or advert fields.
     * The User and Attachment references are shared, not copied. Calling getContent on the source
     * decodes its entities and writes the result back into the source, so the source changes too.
     */
    public void replace(Comment comment) {
        this.setId(comment.getId());
        this.setContent(comment.getContent());
        this.setUser(comment.getUser());
        this.setSubCommentCount(comment.getSubCommentCount());
        this.setLikes(comment.getLikes());
        this.setIsLiked(comment.isLiked());
        this.setAttachment(comment.getAttachment());
        this.setFollowing(comment.isFollowing());
        this.setImage(comment.getImage());
        this.setTime(comment.getTime());
        this.setPostInGroupName(comment.isPostInGroupName());
        this.setIsAnonymous(comment.isAnonymous());
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTags() {
        return tags;
    }

    public void setPostInGroupName(boolean postInGroupName) {
        this.postInGroupName = postInGroupName;
    }

    public boolean isPostInGroupName() {
        return postInGroupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIsAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public boolean isAdvert() {
        return advert;
    }

    /**
     * Writes the same field as setIsAnonymous.
     */
    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
    }

    public void setIsAdvert(boolean advert) {
        this.advert = advert;
    }

    public String getAdvertCallToAction() {
        return advertCallToAction;
    }

    public void setAdvertCallToAction(String advertCallToAction) {
        this.advertCallToAction = advertCallToAction;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getAdvertAction() {
        return advertAction;
    }

    public void setAdvertAction(String advertAction) {
        this.advertAction = advertAction;
    }

    public void viewProfile(ManagedActivity activity) {
        Intent intent = new Intent(activity, SingleUserProfileActivity.class);
        // The sender is passed as its toString form under the "data" extra.
        intent.putExtra("data", getUser().toString());
        activity.startActivity(intent);
    }
}
