/*
 * Holds one chat message: its text, date, sender and counterpart Users, group and attachment
 * details, and display state. The JSON constructor decodes the Base64 "message" text and sends the
 * date through setDate's formatting. It builds the sender User from the sender id, name and photo
 * keys, and a counterpart User that carries only an id. The rest is plain getters and setters,
 * plus the preview toggle, the 400-character preview and the per-message download path.
 */
package com.norvivia.app.aquamou.Timeline.Messenger;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.User;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Message
{
    /**
     * Values for type; a new Message starts as Server.
     */
    public static final int P2P = 0;
    public static final int Server = 1;
    public static final int ADD_MORE = 2;

    String message = "";
    /**
     * The id defaults to the creation time in milliseconds. The JSON constructor never sets an id,
     * so parsed messages keep that time as their id.
     */
    String id = String.valueOf(System.currentTimeMillis());
    /**
     * The default date is not passed through Global.formatDate; only dates given to setDate are.
     */
    String date = Global.getDate();
    private boolean isPosting = false;
    /**
     * isRead compares this status with "read", ignoring case, so a new message counts as unread.
     */
    private String status = "Posting...";
    private User user = new User();
    private User counterPart = new User();
    private int type = Server;

    private boolean isAccessible = true;
    String answerCount = "0";
    private String senderId = "";
    private boolean isGroup = false;
    private String groupID ="";

    private String attachmentType = "";
    private String uploadFilePath = "";
    private String uploadFileSnapshot = "";
    private String unreadCount = "";
    private String userRealID = "";

    private boolean groupLive;

    private boolean isServer;
    private boolean encoded;
    private File fileAttachment;
    private String reply="";


    public Message()
    {
        setId(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Required keys are read in order, and the first missing one stops everything after it,
     * leaving those fields at their defaults. For example, a missing "sender_id" leaves user and
     * counterPart as blank Users. The keys "reply", "isserver", "islive" and "priority" each sit
     * in their own try, so a missing one skips only itself.
     */
    public Message(JSONObject o)
    {
        try
        {
            // The stored text is the Base64-decoded form of "message".
            setMessage(MyBase64.decodeToString(o.getString("message")));
            setDate(o.getString("date"));
            setGroupID(o.getString("group_id"));
            setIsGroup(Global.toBoolean(o.getString("isgroup")));
            setDate(o.getString("date"));
            try
            {
                setReply(o.getString("reply"));
            }catch (Exception e){}
            try
            {
                setIsServer(Global.toBoolean(o.getString("isserver")));
            }catch (Exception e){}
            try
            {
                setGroupLive(Global.toBoolean(o.getString("islive")));
            }catch (Exception e){}
            try
            {
                setPriority(Global.getIntegerValue(o.getString("priority")));
            }catch (Exception e){}
            // The same "sender_id" value is kept both here and as the sender User's id.
            setSenderId(o.getString("sender_id"));
            setAttachmentType(o.getString("attachmenttype"));
            setUploadFilePath(o.getString("attachmentname"));
            User user = new User(); //set sender object
            user.setId(o.getString("sender_id"));
            user.setFirstName(o.getString("firstname"));
            user.setLastname(o.getString("lastname"));
            user.setImage(o.getString("photo"));
            setUser(user);
            User oUser = new User(); //set counterpart object
            oUser.setId(o.getString("userid"));
            setCounterPart(oUser);

        }
        catch (JSONException e)
        {
        }
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * Starts true, so getTrottledMessage returns the preview until trottledMessage is called once;
     * each call flips it.
     */
    boolean isPreview = true;

    public void trottledMessage()
    {
        isPreview = !isPreview;
    }

    public String getTrottledMessage()
    {
        return isPreview?getMessagePreview():getMessage();
    }

    public String getMessagePreview()
    {
        // Text over 400 characters is cut to its first 400 and given a continue-reading marker. A
        // 1000-character message shows 400 characters plus the marker; one of 400 or fewer is
        // returned whole.
        if(getMessage().length()>400) return getMessage().substring(0,400)+"...*[continue reading]*";
        return message;
    }
    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        // Every date set here, including those from JSON, passes through Global.formatDate before
        // it is stored.
        date = Global.formatDate(date);
        this.date = date;
    }

    public boolean isPosting()
    {
        return isPosting;
    }

    public void setIsPosting(boolean isPosting)
    {
        this.isPosting = isPosting;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isAccessible()
    {
        return isAccessible;
    }

    public void setIsAccessible(boolean isAccessible)
    {
        this.isAccessible = isAccessible;
    }

    public String getAnswerCount()
    {
        return answerCount;
    }

    public void setAnswerCount(String answerCount)
    {
        this.answerCount = answerCount;
    }

    public boolean isRead()
    {
        return getStatus().equalsIgnoreCase("read");
    }

    public boolean isMine(String currentUserID)
    {
        // Compares ids ignoring case; currentUserID must not be null.
        return currentUserID.equalsIgnoreCase(getSenderId());
    }

    public void setSenderId(String senderId)
    {
        this.senderId = senderId;
    }

    public String getSenderId()
    {
        return senderId;
    }

    public void setIsGroup(boolean isGroup)
    {
        this.isGroup = isGroup;
    }

    public boolean getIsGroup()
    {
        return isGroup;
    }

    public void setGroupID(String groupID)
    {
        this.groupID = groupID;
    }

    public String getGroupID()
    {
        return groupID;
    }

    public void setFileAttachment(File fileAttachment)
    {
        this.fileAttachment = fileAttachment;
    }

    public File getFileAttachment()
    {
        return fileAttachment;
    }

    public void setAttachmentType(String attachmentType)
    {
        this.attachmentType = attachmentType;
    }

    public String getAttachmentType()
    {
        return attachmentType;
    }

    public void setUploadFilePath(String uploadFilePath)
    {
        this.uploadFilePath = uploadFilePath;
    }

    public String getUploadFilePath()
    {
        return uploadFilePath;
    }

    public void setUploadFileSnapshot(String uploadFileSnapshot)
    {
        this.uploadFileSnapshot = uploadFileSnapshot;
    }

    public String getUploadFileSnapshot()
    {
        return uploadFileSnapshot;
    }

    public boolean isAttachmentUploaded()
    {
        // True once an upload path is set; the JSON constructor fills it from "attachmentname".
        return getUploadFilePath().length() > 0;
    }

    public void setEncoded(boolean b)
    {
        encoded = b;
    }
    public boolean getEncoded(){return encoded;}

    public void setIsServer(boolean isServer)
    {
        this.isServer = isServer;
    }


    public boolean getIsServer()
    {
        return isServer;
    }

    public File getDownloadPath()
    {
        // Builds a file named "msg_" plus the id in the AUDIO folder of the app download path. An
        // id of "42" gives AUDIO/msg_42.
        return new File(Global.getAppDownloadPath() + "/AUDIO", "msg_" + getId());
    }

    public void setUnreadCount(String unreadCount)
    {
        this.unreadCount = unreadCount;
    }

    public String getUnreadCount()
    {
        return unreadCount;
    }

    public void setUserRealID(String userRealID)
    {
        this.userRealID = userRealID;
    }

    public String getUserRealID()
    {
        return userRealID;
    }

    public void setReply(String reply)
    {
        this.reply = reply;
    }

    public String getReply()
    {
        return reply;
    }

    public User getCounterPart()
    {
        return counterPart;
    }

    public void setCounterPart(User counterPart)
    {
        this.counterPart = counterPart;
    }

    public boolean isGroupLive() {
        return groupLive;
    }

    public void setGroupLive(boolean groupLive) {
        this.groupLive = groupLive;
    }

    /**
     * Defaults to 0; the JSON constructor sets it from "priority" through Global.getIntegerValue
     * when that key can be read.
     */
    private int priority = 0;
    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }
}
