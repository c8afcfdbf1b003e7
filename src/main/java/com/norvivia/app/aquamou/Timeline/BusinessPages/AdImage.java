package com.norvivia.app.aquamou.Timeline.BusinessPages;

import com.norvivia.app.aquamou.Timeline.Objects.Image;

import org.json.JSONObject;

/**
 * One photo of an ad, from an item of the ad's "images" array: its id (used to delete it) and the
 * stored path, which may be relative to the image folder on the server.
 */
public class AdImage {
    private String id = "";
    private String image = "";

    public AdImage(JSONObject object){
        id = object.optString("id", "");
        image = object.optString("image", object.optString("path", ""));
    }

    public String getId() {
        return id;
    }

    public String getImageURL(){
        return Image.checkHttp(image);
    }
}
