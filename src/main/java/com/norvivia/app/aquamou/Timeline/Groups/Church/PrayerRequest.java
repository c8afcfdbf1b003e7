package com.norvivia.app.aquamou.Timeline.Groups.Church;

import com.norvivia.app.aquamou.Utils.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A prayer request sent to a church: the sender's account fields, the request id, date, the
 * Base64-encoded description and a status, "0" for new and "1" once attended to.
 */
public class PrayerRequest {
    private String id = "";
    private String date = "";
    private String description = "";
    private String status = "0";
    private User user = new User();

    /**
     * The sender is read from the same object; its id is under "userid", as "id" is the request's.
     */
    public PrayerRequest(JSONObject object) {
        id = object.optString("id", "");
        date = object.optString("date", "");
        description = object.optString("description", "");
        status = object.optString("status", "0");
        user = new User(object);
        user.setId(object.optString("userid", ""));
    }

    /**
     * Never returns null. Bad JSON gives the requests read before the failure.
     */
    public static ArrayList<PrayerRequest> parse(String json) {
        ArrayList<PrayerRequest> prayerRequests = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                prayerRequests.add(new PrayerRequest(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return prayerRequests;
    }

    public String getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public String getUserName() {
        return user.getFullName();
    }

    public String getUserImage() {
        return user.getImage();
    }

    public String getUserPhone() {
        return user.getPhoneNumber();
    }

    public String getDate() {
        return date;
    }

    /**
     * Base64-encoded, as sent by the server.
     */
    public String getDescription() {
        return description;
    }

    public boolean isNew() {
        return status.equals("0");
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
