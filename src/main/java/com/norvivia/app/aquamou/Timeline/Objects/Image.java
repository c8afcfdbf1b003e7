/*
 * Models one timeline image built from a server JSON object: its path, text, like and comment
 * counts, and whether the user liked it. It also keeps a list of Comment objects locally. The JSON
 * constructor fills the fields one by one and leaves defaults for any it cannot read, and parse
 * builds a list of images from an array. Several helpers turn the stored path into a full URL,
 * choosing between two InternetReader base directories.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Image implements TimelineObject {


    String path = "";
    String name = "";
    int likes = 0;
    String id = "";
    boolean isLiked = false;
    int comments = 0;
    int positionInArray = 0;

    private String text = "";
    private ArrayList<Comment> commentArrayList = new ArrayList<>();

    public Image() {


    }

    /**
     * id is read first; if it is missing, the outer catch leaves every field at its default. Both
     * image and photo set the path, so when both keys exist, photo wins. isLiked is true only for
     * the string 1. A missing isLiked key leaves it false, with the earlier fields already set.
     */
    public Image(JSONObject jsn) {

        try {
            Image image = this;
            image.setId(jsn.getString("id"));
            try {
                image.setPath(jsn.getString("image"));
            } catch (Exception e) {
            }

            try {
                image.setPath(jsn.getString("photo"));
            } catch (Exception e) {
            }

            try {
                image.setText(jsn.getString("text"));
            } catch (Exception e) {
            }

            // A missing or non-numeric value leaves the count at 0.
            try {
                image.setLikes(Integer.parseInt(jsn.getString("likes")));
            } catch (Exception e) {
            }
            try {
                image.setComments(Integer.parseInt(jsn.getString("comments")));
            } catch (Exception e) {

            }
            if (jsn.getString("isLiked").equalsIgnoreCase("1")) {
                image.setIsLiked(true);
            } else {
                image.setIsLiked(false);
            }
        } catch (Exception e) {
        }

    }


    /**
     * A non-object entry makes getJSONObject throw, which ends the loop; the images parsed before
     * it are still returned. Entries with bad fields still become Image objects with defaults.
     */
    public static ArrayList<Image> parse(JSONArray jsonArray) {
        ArrayList<Image> images = new ArrayList<>();
        try {
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsn = jsonArray.getJSONObject(index);
                images.add(new Image(jsn));
            }
        } catch (Exception error) {
        }

        return images;
    }


    @Override
    public String getPath() {
        return path;
    }

    /**
     * Always prefixes blogimagedir, even when path is already a full URL, unlike getImageURL and
     * getFullPathUrl.
     */
    public String getUrl() {
        return InternetReader.blogimagedir + path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public Comment getComment(int position) {
        return commentArrayList.get(position);
    }

    /**
     * Counts the comments held in the list, which can differ from the comments number read from
     * JSON. getCount returns the same value.
     */
    public int getCommentCount() {
        return commentArrayList.size();
    }


    public void addComment(Comment serializable) {
        commentArrayList.add(serializable);
    }

    public void deleteComment(int position) {
        commentArrayList.remove(position);
    }

    public int getCount() {
        return commentArrayList.size();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getBlogId() {
        // Prefixes the id with image_, so id 42 gives image_42.
        return "image_" + id;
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

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public ArrayList<Comment> getCommentArrayList() {
        return commentArrayList;
    }

    public void setCommentArrayList(ArrayList<Comment> commentArrayList) {
        this.commentArrayList = commentArrayList;
    }

    public int getPositionInArray() {
        return positionInArray;
    }

    public void setPositionInArray(int position) {
        positionInArray = position;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * A path containing http (case-sensitive) is used as is; otherwise defimagedir is prefixed.
     */
    public String getImageURL() {

        if (getPath().contains("http")) {
            return getPath();
        } else {
            return InternetReader.defimagedir + getPath();
        }
    }

    public String getFullPathUrl() {
        return checkHttp(getPath());
    }

    public static String checkHttp(String path) {
        if (path.toLowerCase().contains("facebook") || path.toLowerCase().contains("http://") || path.toLowerCase().contains("https://")) {
            return path;
        } else {
            return InternetReader.defimagedir + path;
        }
    }

    /**
     * Checks only the file extension, ignoring case. photo.JPG passes, while photo.gif fails, as
     * does a URL with a query after .png.
     */
    public static boolean isValidUrl(String url) {

        if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".png")) {
            return true;
        } else {
            return false;
        }

    }


}
