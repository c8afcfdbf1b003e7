/*
 * Stores a named entry with an optional path, drawable id and upload state, and turns lists of
 * entries into a JSON array string and back. toString writes each entry through toJSONObject, and
 * toArray rebuilds each one with the JSONObject constructor. Only "name" and "path" make the trip,
 * so drawableId, offline, isNew, base64Image, imageId and uploading come back as their defaults.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Item
{
    public int drawableId = 0;
    public String name;
    boolean offline = false;
    String path = null;
    boolean isNew = false;
    String base64Image = "", imageId = "";
    boolean uploading = false;

    /**
     * Creates an entry backed by a drawable resource and marks it offline, with no path.
     */
    Item(String name, int drawableId){
        this.name=name;
        this.offline=true;
        this.drawableId=drawableId;
    }
    public Item(String name, String path, boolean offline){
        this.name=name;
        this.path=path;
        this.offline=offline;
    }

    /**
     * If "path" is missing, getString throws before "name" is read, so both fields stay null. If
     * only "name" is missing, path is kept and name stays null.
     */
    public Item(JSONObject obj) {

        try {
            this.path = obj.getString("path");
            this.name = obj.getString("name");
        }
        catch (Exception e){

        }
    }

    public String getName() {
        return name;
    }
    public int getId() {
        return drawableId;
    }
    public boolean isOffline() {
        return offline;
    }
    public String getPath(){
        return path;
    }
    public String getPathUrl(){
        return getPath();
    }
    public void setPath(String path) {
        this.path = path;
    }
    public boolean isNew() {
        return isNew;
    }
    public void setIsNew(boolean val) {
        this.isNew = val;
    }
    public String getBase64Image() {
        return base64Image;
    }
    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public boolean isUploading() {
        return uploading;
    }
    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public String getImageId() {
        return imageId;
    }
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }




    /**
     * Putting a null value removes the key in org.json, so an entry with a null path gives
     * {"name":…} only. Reading that back through the JSON constructor then leaves both name and
     * path null.
     */
    private JSONObject toJSONObject(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", getName());
            obj.put("path", getPath());
        }catch (Exception e){

        }
        return obj;
    }

    /**
     * A null list throws inside the try and gives "[]". An exception partway through keeps the
     * entries already added.
     */
    public static String toString(List<Item> list){
        JSONArray array = new JSONArray();
        try {
            for (Item item : list) {
                array.put(item.toJSONObject());
            }
        }catch (Exception e) {

        }
        return array.toString();
    }

    /**
     * A string that does not parse gives an empty list. An element that is not an object stops the
     * loop but keeps the items read before it.
     */
    public static List<Item> toArray(String string){
        List<Item> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(string);
            for (int i = 0; i < array.length(); i++) {
                list.add(new Item(array.getJSONObject(i)));
            }
        }catch (Exception e){

        }
        return list;
    }
}
