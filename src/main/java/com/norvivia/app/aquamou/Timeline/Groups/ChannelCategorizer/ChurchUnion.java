/*
 * Models a church union by name and id, built directly or from a server JSON object whose text is
 * kept. parse builds a list from a JSON array and can append an "Other" placeholder with id "0".
 * viewConferences opens ConferenceViewerActivity, passing this union and its division as JSON text
 * that the activity parses back into objects.
 */
package com.norvivia.app.aquamou.Timeline.Groups.ChannelCategorizer;

import android.content.Intent;

import com.norvivia.app.aquamou.ManagedActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChurchUnion {
    String name="", id="";
    private String rawData="";

    public ChurchUnion(String name, String id) {
        setId(id);
        setName(name);
    }
    /**
     * Parse failures are swallowed, leaving name and id as "" and the text stored in rawData.
     */
    public ChurchUnion(JSONObject json) {
        try {
            rawData=json.toString();
            setId(json.getString("id"));
            setName(json.getString("name"));
        } catch (Exception e) {
        }
    }


    public static ArrayList<ChurchUnion> parse(JSONArray jsonArray, boolean includeOther){
        ArrayList<ChurchUnion> result=new ArrayList<>();
        try {
            // An element that is not an object stops the loop and also skips the "Other" entry
            // below.
            for(int a=0; a<jsonArray.length(); a++){
                JSONObject json=jsonArray.getJSONObject(a);
                result.add(new ChurchUnion(json));
            }
            // Appended after the server items, so the placeholder shows last.
            if(includeOther) {
                JSONObject js = new JSONObject();
                js.put("id", "0");
                js.put("name", "Other");
                result.add(new ChurchUnion(js));
            }
        }catch (Exception e){
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // For example, new ChurchUnion("East", "3") has no rawData and serializes as
        // {"name":"East","id":"3"}.
        if(rawData.equalsIgnoreCase("")){
            try {
                JSONObject json=new JSONObject();
                json.put("name", getName());
                json.put("id", getId());
                return json.toString();
            } catch (Exception e) {
            }
        }
        return rawData;
    }

    public void viewConferences(ManagedActivity context, ChurchDivision division) {
        Intent intent=new Intent(context, ConferenceViewerActivity.class);
        // Uses toString rather than rawData, so a union built from name and id still sends a JSON
        // object that the receiving screen can parse.
        intent.putExtra("data", toString());
        intent.putExtra("division", division.toString());
        context.startActivity(intent);
    }
}
