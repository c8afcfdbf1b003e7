package com.norvivia.app.aquamou.Utils;

import android.content.Intent;

import com.norvivia.app.aquamou.AccountManager.SignUpActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Messenger.P2PMessenger;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.AppRole;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.SingleUserProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An account: the signed-in one (the server's login reply, saved as the record "login") or any
 * other member. Read from and written to a JSON object with the keys id, firstname, lastname,
 * username, email, phone, image, country, type, role, referrer, balance, lastseen, state and
 * shopowner; toString() gives that object back, so every parse method reads what it writes.
 * A user without an id is not logged in.
 */
public class User {

    private String id = "";
    private String firstname = "";
    private String lastname = "";
    private String username = "";
    private String email = "";
    private String phone = "";
    private String image = "";
    private String country = "";
    private String type = "";
    private String referrer = "";
    private String balance = "";
    private String lastSeen = "";
    private String state = "";
    private boolean shopOwner;
    private AppRole appRole = new AppRole();
    private boolean checked;

    public User() {
    }

    public User(JSONObject object) {
        read(object);
    }

    private void read(JSONObject object) {
        id = object.optString("id", "");
        firstname = object.optString("firstname", "");
        lastname = object.optString("lastname", "");
        username = object.optString("username", "");
        email = object.optString("email", "");
        phone = object.optString("phone", "");
        image = object.optString("image", "");
        country = object.optString("country", "");
        type = object.optString("type", "");
        referrer = object.optString("referrer", "");
        balance = object.optString("balance", "");
        lastSeen = object.optString("lastseen", "");
        state = object.optString("state", "");
        shopOwner = Global.toBoolean(object.optString("shopowner", "false"));
        appRole = new AppRole(object.optString("role", AppRole.NONE));
    }

    /** Reads a user JSON object; text that is not one leaves this user as it was. */
    public User fromString(String json) {
        try {
            read(new JSONObject(json));
        } catch (Exception e) {
        }
        return this;
    }

    public User fromJSONObject(String json) {
        return fromString(json);
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("firstname", firstname);
            object.put("lastname", lastname);
            object.put("username", username);
            object.put("email", email);
            object.put("phone", phone);
            object.put("image", image);
            object.put("country", country);
            object.put("type", type);
            object.put("role", appRole.getRoleInFusionMobile());
            object.put("referrer", referrer);
            object.put("balance", balance);
            object.put("lastseen", lastSeen);
            object.put("state", state);
            object.put("shopowner", String.valueOf(shopOwner));
        } catch (Exception e) {
        }
        return object;
    }

    @Override
    public String toString() {
        return toJSONObject().toString();
    }

    public static String toString(ArrayList<User> users) {
        JSONArray array = new JSONArray();
        for (User user : users) {
            array.put(user.toJSONObject());
        }
        return array.toString();
    }

    /** Adds the users of a JSON array to list and returns it; bad data adds nothing more. */
    public static ArrayList<User> parseUsers(String json, ArrayList<User> list) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(new User(array.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return list;
    }

    public static ArrayList<User> parse(String json) {
        return parseUsers(json, new ArrayList<>());
    }

    /** "@name_12" gives "12": the digits at the end of a mention, or else the mention without "@". */
    public static String getUserIdFromString(String mention) {
        String text = mention.replace("@", "").trim();
        Matcher matcher = Pattern.compile("(\\d+)$").matcher(text);
        return matcher.find() ? matcher.group(1) : text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public boolean isNotLoggedIn() {
        return getId().length() < 1;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstName(String firstname) {
        this.firstname = firstname == null ? "" : firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname == null ? "" : lastname;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    public String getFullName() {
        String name = (firstname + " " + lastname).trim();
        return name.length() > 0 ? name : username;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhoneNumber(String phone) {
        this.phone = phone == null ? "" : phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image == null ? "" : image;
    }

    /** A web address or a local file path is used as it is; a stored name is on the server. */
    public String getImageUrl() {
        if (hasNoImage() || image.startsWith("/") || image.toLowerCase().startsWith("http")) {
            return image;
        }
        return InternetReader.defimagedir + image;
    }

    public boolean hasNoImage() {
        return image.trim().length() < 1;
    }

    /** Sets the image; for the signed-in account the saved "login" record is updated too. */
    public void setImagePath(String path) {
        setImage(path);
        Global global = Global.getInstance();
        if (global != null && id.length() > 0
                && id.equals(new User().fromString(global.readrec("login")).getId())) {
            global.saverec("login", toString());
        }
    }

    public String getCountry() {
        return country;
    }

    public String getType() {
        return type;
    }

    public String getReferrer() {
        return referrer;
    }

    public boolean hasNoReferrer() {
        return referrer.trim().length() < 1;
    }

    public String getBalance() {
        return balance;
    }

    public String getState() {
        return state;
    }

    public String getFormattedLastSeen(ManagedActivity activity) {
        return lastSeen.length() < 1 ? "" : Global.formatDateByDifference(activity, lastSeen);
    }

    /** The password saved at login; only the signed-in account has one. */
    public String getRawPassword() {
        return Global.getInstance().readrec("password");
    }

    public AppRole getAppRole() {
        return appRole;
    }

    public void setAppRole(AppRole appRole) {
        this.appRole = appRole == null ? new AppRole() : appRole;
    }

    public boolean isAppManager() {
        return "ADMIN".equalsIgnoreCase(type);
    }

    public boolean isSchoolOwner() {
        return isAppManager() || appRole.isAdmin();
    }

    public boolean isShopOwner() {
        return shopOwner;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The channels saved by the last ActionUtil.loadGroups for this user. */
    public ArrayList<Group> getGroups(ManagedActivity activity) {
        return Group.parse(ManagedActivity.global.readrec(getId() + "_groups"));
    }

    public void viewProfile(ManagedActivity activity) {
        Intent intent = new Intent(activity, SingleUserProfileActivity.class);
        intent.putExtra("data", toString());
        activity.startActivity(intent);
    }

    public void sendMessage(ManagedActivity activity) {
        sendMessage(activity, "");
    }

    public void sendMessage(ManagedActivity activity, String message) {
        sendMessage(activity, message, activity.getMyAccountSingleton());
    }

    /** Opens the chat between this user and counterPart, with message typed in. */
    public void sendMessage(ManagedActivity activity, String message, User counterPart) {
        Intent intent = new Intent(activity, P2PMessenger.class);
        intent.putExtra("userid", getId());
        intent.putExtra("sender_id", counterPart.getId());
        intent.putExtra("photo", getImage());
        intent.putExtra("username", getFullName());
        intent.putExtra("message", message);
        intent.putExtra("data", toString());
        activity.startActivity(intent);
    }

    /** Opens the sign-up form filled with this account; listener runs when it returns. */
    public void editAccount(ManagedActivity activity, OnActionCompleteListener listener) {
        HashMap<String, String> data = new HashMap<>();
        data.put("edit", "true");
        data.put("data", toString());
        activity.startActivity(SignUpActivity.class, 4545, data, listener);
    }

    /** Calls the account manager, the member who referred this account. */
    public void callAccountManager(ManagedActivity activity) {
        if (hasNoReferrer()) {
            activity.toast("No account manager has been assigned to you yet");
            return;
        }
        new ActionUtil(activity).getUser(getReferrer(), "Loading account manager",
                manager -> activity.call(((User) manager).getPhoneNumber()), false);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof User && ((User) other).getId().equals(getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
