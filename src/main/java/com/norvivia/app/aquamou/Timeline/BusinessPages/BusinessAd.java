/*
 * Holds one classified ad built from a server JSON object, and keeps that object's raw text so
 * other screens can be opened with it as their "data" extra. fromJSON fills the fields, the
 * poster's User and the AdImage list. parseAds turns a JSON array into ads, and loadFromNet
 * fetches one ad by id into this instance before showing it. isMine decides whether the viewer
 * gets the edit and boost menu or the favourite toggle.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.content.Intent;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.AdSetUpActivity;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessAd {
    private User user = new User();
    private String id = "";
    private String title = "";
    private String description = "";
    private String date = "";
    /**
     * Kept as received from the server; getPrice decodes it through MyBase64 on every read, so
     * setPrice expects the encoded form.
     */
    private String price = "";
    private String groupid = "";
    String region = "";
    String country = "";
    String contact = "";
    String categoryId = "";
    String countryId = "";
    String subcategoryName = "";
    /**
     * Set only when the "boosted" key is present and converts through Global.toBoolean; otherwise
     * it keeps false or an earlier value.
     */
    boolean isBoosted = false;
    String views = "0";

    /**
     * Final and mutated in place, so a caller holding the list from getImages sees the new
     * contents after fromJSON refills it.
     */
    final ArrayList<AdImage> images = new ArrayList<>();
    /**
     * Exact JSON text of the last object given to fromJSON; null until then. viewAd, edit and
     * boostAd forward it, and toString returns it.
     */
    String rawData;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Decodes the stored price on each call; the decoded value is not cached.
     */
    public String getPrice() {
        return MyBase64.decodeToString(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public ArrayList<AdImage> getImages() {
        return images;
    }

    /**
     * Keys are read in a fixed order and the first missing or mistyped one throws into the outer
     * catch. From that point on, fields keep their earlier values, yet the method still returns
     * this.
     */
    public BusinessAd fromJSON(ManagedActivity context, JSONObject object){
        // Stored before any parsing, so the forwarded JSON is the full object even when a later
        // key is missing.
        rawData = object.toString();
        try {
            setDate(object.getString("date"));
            setDescription(object.getString("desc"));
            setTitle(object.getString("title"));
            setId(object.getString("id"));
            setPrice(object.getString("price"));
            setContact(object.getString("contact"));
            setCountry(object.getString("country"));
            setCategoryId(object.getString("subcat_id"));
            setRegion(object.getString("region"));
            // "groupid" has its own try block, so an ad without it still parses the rest.
            try{
                setGroupid(object.getString("groupid"));
            }catch (Exception e){

            }
            setCountryId(object.getString("countryid"));
            setSubcategoryName(object.getString("subcat_name"));
            // Favourite state comes from the local database, not the JSON, and needs
            // context.userDataDb to be ready.
            setFavorited(context.userDataDb.isFavorite(getId()));
            setViews(object.getString("views"));
            try{
                setBoosted(Global.toBoolean(object.getString("boosted")));
            }catch (Exception e){

            }
            // If "images" is missing, parsing stops here, so the user and the image list keep
            // their previous contents.
            JSONArray imagesA = object.getJSONArray("images");
            User user = new User();
            user.setFirstName(object.getString("name"));
            user.setUsername(object.getString("username"));
            user.setId(object.getString("userid"));
            user.setPhoneNumber(object.getString("phone"));
            setUser(user);
            // Cleared before refilling, so a repeated call, as in loadFromNet, replaces the images
            // rather than appending to them.
            images.clear();
            for(int i = 0; i < imagesA.length(); i++){
                JSONObject image = imagesA.getJSONObject(i);
                images.add(new AdImage(image));
            }

        } catch (Exception e){

        }
        return this;
    }

    public boolean isBoosted() {
        return isBoosted;
    }

    public void setBoosted(boolean boosted) {
        isBoosted = boosted;
    }

    /**
     * Returns an empty string when the ad has no images.
     */
    public String getFirstImageUrl(){
        if (getImages().size() > 0){
            return getImages().get(0).getImageURL();
        }else{
            return "";
        }

    }

    @Override
    public String toString() {
        return rawData;
    }

    public void viewAd(ManagedActivity context){
        Intent intent = new Intent(context, ShowFullAdActivity.class);
        intent.putExtra("data", rawData);
        context.startActivity(intent);
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    private boolean favorited = false;


    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    /**
     * For country "X" and region "Y" this gives "X (Y)".
     */
    public String getLocation(){
        return getCountry() + " (" + getRegion() + ")";
    }

    /**
     * Compares the poster id from "userid" with the signed-in account's id.
     */
    public boolean isMine(ManagedActivity context){
        return getUser().getId().equals(context.getMyAccountSingleton().getId());
    }

    public void edit(ManagedActivity context){
        Intent intent = new Intent(context, NewAdActivity.class);
        intent.putExtra("data", toString());
        context.startActivity(intent);
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public void setSubcategoryName(String subcategoryName) {
        this.subcategoryName = subcategoryName;
    }

    /**
     * A 300-character description becomes its first 210 characters plus "...continue reading". One
     * of exactly 210 characters is returned unchanged.
     */
    public String getFormattedDescription(){
        if (getDescription().length()>210){
            return getDescription().substring(0, 210) +"...continue reading";
        }
        return getDescription();
    }

    /**
     * Each array element becomes a fresh ad. An unparsable string, or an element that is not an
     * object, ends the loop and returns the ads built so far, possibly none. fromJSON itself
     * catches its own errors.
     */
    public static ArrayList<BusinessAd> parseAds(String JSONString, ManagedActivity context){
        ArrayList<BusinessAd> ads = new ArrayList<>();
        try{
            JSONArray jArray = new JSONArray(JSONString);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                BusinessAd ad = new BusinessAd();
                ads.add(ad.fromJSON(context, jObj));
            }
        }catch (Exception e){

        }

        return ads;
    }

    /**
     * Edit is always offered; Boost is offered only while the ad is not yet boosted.
     */
    public void showEditOptions(ManagedActivity context){
        ArrayList<DynamicMenuButton> arrayList = new ArrayList<DynamicMenuButton>();
        arrayList.add(new DynamicMenuButton("Edit Ad", () -> {
            edit(context);
        }));

        if (!isBoosted()){
            arrayList.add(new DynamicMenuButton("Boost Ad", () -> {
                boostAd(context);
            }));
        }

        context.showBottomSheet(getTitle(), arrayList, R.drawable.def_logo);
    }

    public void boostAd(ManagedActivity context){
        Intent intent = new Intent(context, AdSetUpActivity.class);
        intent.putExtra("data", toString());
        // Extra flag telling AdSetUpActivity that the payload is an ad.
        intent.putExtra("isad", true);
        context.startActivity(intent);
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    /**
     * The response must be a JSON array whose first element is the ad. This instance is filled and
     * then shown, and if the response cannot be parsed, no screen opens.
     */
    public void loadFromNet(ManagedActivity context, String adId){
        // adId is appended to the query string as given.
        context.getStringFromNet("functions.php?getad=true&id=" + adId, true, "Loading full post", new OnActionCompleteListener() {
            @Override
            public void onComplete(Object outPut) {
                try{
                    JSONArray jsonArray = new JSONArray((String) outPut);
                    fromJSON(context, jsonArray.getJSONObject(0));
                    viewAd(context);
                }catch (Exception e){

                }
            }
        });
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
