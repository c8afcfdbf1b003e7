package com.norvivia.app.aquamou.Timeline.Objects;

import org.json.JSONObject;

/**
 * One entry of a competition post's "competition" array. An entry of type "END" marks that the
 * server has more entries.
 */
public class Competitor {
    private JSONObject data = new JSONObject();
    private String type = "";

    public Competitor() {
    }

    public Competitor(JSONObject object) {
        data = object;
        type = object.optString("type", "");
    }

    public Competitor setType(String type) {
        this.type = type;
        return this;
    }
}
