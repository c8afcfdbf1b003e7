package com.norvivia.app.aquamou.Timeline.Groups.Church;

import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Timeline.Objects.TimelineObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A church officer, one item of the "church_officers" row: id, name, phone, role and photo.
 */
public class Exco implements TimelineObject {
    String id = "", name = "", phone = "", position = "", image = "";

    public Exco(JSONObject object) {
        id = object.optString("id", "");
        name = object.optString("name", "");
        phone = object.optString("phone", "");
        position = object.optString("role", "");
        image = object.optString("image", "");
    }

    /**
     * Never returns null. Bad JSON gives the officers read before the failure.
     */
    public static ArrayList<Exco> parse(String rawData) {
        ArrayList<Exco> excos = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(rawData);
            for (int i = 0; i < jsonArray.length(); i++) {
                excos.add(new Exco(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
        }
        return excos;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The officer's role in the church, e.g. "Secretary".
     */
    public String getPosition() {
        return position;
    }

    public String getImageUrl() {
        return Image.checkHttp(image);
    }
}
