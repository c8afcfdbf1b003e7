/*
 * Holds one timeline section: a type string, a title and its items kept as raw JSON text, plus
 * optional subtitle, image, id and a stored position. It is built from a News item, a bare type or
 * a JSON object, and getDataArray later parses the raw text into typed items, choosing the parser
 * by type and caching the result in dataArray. resetData replaces that cache with a single News
 * item.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Timeline.Groups.Church.Exco;
import com.norvivia.app.aquamou.Timeline.Groups.Gallery.Album;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timeline {
    private String type = "";
    private String title = "";
    private String data = "";
    private final ArrayList<TimelineObject> dataArray = new ArrayList<>();
    private int position = 0;
    private String subtitle = "";
    private String image = "";
    private String id = "";

    public Timeline (News news) {
        this.setType("news");
        this.setTitle(news.getTitle());
        // Brackets around the item give the data the array form the parsers read, the same form
        // the JSON constructor stores.
        this.setData("[" + news.toString() + "]");
    }

    public Timeline (String type) {
        this.setType(type);
    }

    /**
     * Fields are read in order inside one try, so a failure stops the rest: without type, data and
     * id stay empty and getDataArray returns an empty list. A missing subtitle also skips image,
     * but id is still read.
     */
    public Timeline (JSONObject object) {
        try {
            this.setTitle(object.getString("title"));
            this.setType(object.getString("type"));
            this.setData(object.getJSONArray("data").toString());
            try {
                this.setSubtitle(object.getString("subtitle"));
                this.setImage(object.getString("image"));
            } catch (Exception ignored) {
            }
            this.setId(object.getString("id"));
        } catch (Exception ignored) {
        }

    }

    public String getId () {
        return id;
    }

    public void setId (String id) {
        this.id = id;
    }

    public String getSubtitle () {
        return subtitle;
    }

    public void setSubtitle (String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage () {
        return image;
    }

    public void setImage (String image) {
        this.image = image;
    }

    public String getType () {
        return type;
    }

    public void setType (String type) {
        this.type = type;

    }

    public String getTitle () {
        return title;
    }

    public void setTitle (String title) {
        this.title = title;
    }

    public String getData () {
        return data;
    }

    public void setData (String data) {
        this.data = data;
    }

    public final ArrayList<?> getDataArray () {
        // The cache test is on size, so a type whose parse yields nothing is parsed again on each
        // call; the list itself is returned, so callers' edits change the cache.
        if (dataArray.size() > 0) return dataArray; // Prevent duplicates
        // type must not be null, as a switch on a null String throws NullPointerException; unknown
        // types leave the list empty.
        switch (getType()) {
            case "news":
                dataArray.addAll(News.parse(getData()));
                break;
            case "h_post":
                dataArray.addAll(News.parse(getData()));
                break;
            case "church_info":
                dataArray.addAll(News.parse(getData()));
                break;
            case "church_gallery":
                try {
                    dataArray.addAll(Image.parse(new JSONArray(getData())));
                } catch (JSONException ignored) {
                }
                break;
            case "church_album":
                try {
                    // The data is parsed and reserialised, so malformed JSON is caught here and
                    // the list stays empty.
                    dataArray.addAll(Album.parse(new JSONArray(getData()).toString()));
                } catch (JSONException ignored) {
                }
                break;
            case "church_officers":
                try {
                    dataArray.addAll(Exco.parse(new JSONArray(getData()).toString()));
                } catch (JSONException ignored) {
                }
                break;
            case "church_slider":
                try {
                    dataArray.addAll(Image.parse(new JSONArray(getData())));
                } catch (JSONException ignored) {
                }
                break;
            case "advert":
                dataArray.addAll(Advert.parse(getData()));
                break;
            case "advert_full":
                dataArray.addAll(Advert.parse(getData()));
                break;
            case "course":
                dataArray.addAll(Group.parse(getData()));
                // Two placeholder groups with ids -1 and -2 follow the parsed ones, so the list
                // ends with them.
                Group group = new Group();
                group.setName("View All Channels");
                group.setId("-1");
                dataArray.add(group);

                Group group2 = new Group();
                group2.setName("New Channel");
                group2.setId("-2");
                dataArray.add(group2);
                break;
            case "large_course":
                dataArray.addAll(Group.parse(getData()));
                // Only one placeholder, with id -1 and no name, is appended.
                dataArray.add(new Group().setId("-1"));
                break;
            case "departments":
                try {
                    dataArray.addAll(Department.parse(new JSONArray(getData())));
                } catch (JSONException ignored) {
                }
                break;
            case "events":
                try {
                    dataArray.addAll(Event.parse(new JSONArray(getData())));
                } catch (JSONException ignored) {
                }
        }
        return dataArray;
    }

    public void setPositionInArray (int pos) {
        position = pos;
    }

    public int getPositionInArray () {
        return position;
    }

    /**
     * Because the list is then non-empty, later getDataArray calls return this single item without
     * reparsing, while type and data stay unchanged.
     */
    public void resetData (News news) {
        dataArray.clear();
        dataArray.add(news);
    }
}
