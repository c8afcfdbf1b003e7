/*
 * A photo album parsed from JSON with id, title and preview image. It keeps the raw JSON string so
 * other screens can rebuild it. parse turns a JSON array into a list of albums. view and edit
 * start ImageViewerActivity or NewGalleryActivity, passing that raw JSON as "data" and the group
 * serialized for the current account. setUpView binds the title and preview to an album_item row.
 */
package com.norvivia.app.aquamou.Timeline.Groups.Gallery;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Timeline.Objects.TimelineObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Album implements TimelineObject {

    /**
     * Empty-string defaults, so getters return "" for any key the JSON lacks.
     */
    String id = "", title = "";
    private String preview = "";
    private String rawData = "";

    /**
     * rawData is saved first and the fields are set in order. The first missing key throws and
     * skips the rest: with no "title", both title and preview stay "".
     */
    public Album(JSONObject jsonObject){
       try{
           rawData = jsonObject.toString();
           setId(jsonObject.getString("id"));
           setTitle(jsonObject.getString("title"));
           setPreview(jsonObject.getString("preview"));
       }catch (Exception e){

       }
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

    /**
     * Input that is not a JSON array yields an empty list. A bad element ends the loop, so
     * "[{...}, 5]" returns only the first album.
     */
    public static ArrayList<Album> parse(String rawData){
        ArrayList<Album> albums = new ArrayList<>();
        try{
            JSONArray jsonArray = new JSONArray(rawData);
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject currentJsonObject = jsonArray.getJSONObject(i);
                Album album = new Album(currentJsonObject);
                albums.add(album);
            }
        }catch (Exception e){}
        return albums;
    }

    public void setUpView(ManagedActivity activity, View view) {
        TextView textView = view.findViewById(R.id.title);
        textView.setText(getTitle());
        ImageView imageView = view.findViewById(R.id.imageView21);
        // Loads the preview URL. getPreviewUrl passes the raw preview value through Image.checkHttp
        // first.
        ManagedActivity.global.loadWebImage(imageView, getPreviewUrl(), R.drawable.one_direction_blur, activity);
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPreview() {
        return preview;
    }

    /**
     * Image.checkHttp is applied on each call; the stored preview keeps the raw value.
     */
    public String getPreviewUrl(){
        return Image.checkHttp(preview);
    }

    /**
     * "data" carries the JSON as first received, so changes made through the setters are not
     * passed on.
     */
    public void view(ManagedActivity activity, Group group){
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("data",rawData);
        intent.putExtra("group",group.toString(activity.getMyAccountSingleton()));
        activity.startActivity(intent);
    }

    /**
     * Same extras as view, plus edit=true so NewGalleryActivity opens this album for editing.
     */
    public void edit(ManagedActivity activity, Group group){
        Intent intent = new Intent(activity, NewGalleryActivity.class);
        intent.putExtra("data",rawData);
        intent.putExtra("edit",true);
        intent.putExtra("group",group.toString(activity.getMyAccountSingleton()));
        activity.startActivity(intent);
    }

    /**
     * The layout id doubles as the view type.
     */
    public static int getViewType(){
        return R.layout.album_item;
    }
}
