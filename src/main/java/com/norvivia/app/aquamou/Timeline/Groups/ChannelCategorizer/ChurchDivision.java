/*
 * Models a church division by name and id, built directly or from a server JSON object whose
 * original text is kept. parse builds a list from a JSON array and can put an "Others" placeholder
 * with id "0" at the front. toString returns the stored JSON or rebuilds a name/id object.
 * viewUnions either opens the union list for this division or, for the placeholder, goes straight
 * to the group viewer.
 */
package com.norvivia.app.aquamou.Timeline.Groups.ChannelCategorizer;

import android.content.Intent;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.SchoolGroupsActivityViewer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChurchDivision {
    String name="", id="";
    private String rawData="";

    public ChurchDivision(String name, String id) {
        setId(id);
        setName(name);
    }
    public ChurchDivision(JSONObject json) {
        try {
            rawData=json.toString();
            setId(json.getString("id"));
            setName(json.getString("name"));
        } catch (Exception e) {
        }
    }


    public static ArrayList<ChurchDivision> parse(JSONArray jsonArray, boolean includeOther){
        ArrayList<ChurchDivision> result=new ArrayList<>();
        try {
            // The placeholder is added before the server items, so "Others" heads the list. The
            // conference and union parsers instead append "Other" at the end.
            if(includeOther) {
                JSONObject js = new JSONObject();
                js.put("id", "0");
                js.put("name", "Others");
                result.add(new ChurchDivision(js));
            }
            // A malformed element stops the loop, but the "Others" entry added above stays in the
            // result.
            for(int a=0; a<jsonArray.length(); a++){
                JSONObject json=jsonArray.getJSONObject(a);
                result.add(new ChurchDivision(json));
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
        // Rebuilds JSON only when there was no source object, so name/id-built instances still
        // produce something parseable.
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

    public void viewUnions(ManagedActivity managedActivity) {
        // Id "0" is the placeholder created by parse. Instead of listing unions, it opens the
        // group viewer directly, with a conference, union and division that are all named "Others"
        // with id "0".
        if(getId().equalsIgnoreCase("0")){
            Intent intent=new Intent(managedActivity, SchoolGroupsActivityViewer.class);
            intent.putExtra("conference", new ChurchConference("Others", "0").toString());
            intent.putExtra("union", new ChurchUnion("Others", "0").toString());
            intent.putExtra("division", new ChurchDivision("Others", "0").toString());
            intent.putExtra("iscategory", true);
            managedActivity.startActivity(intent);
            return;
        }
        // Any other division opens UnionViewerActivity, with its source JSON under "data".
        Intent intent=new Intent(managedActivity, UnionViewerActivity.class);
        intent.putExtra("data", rawData);
        managedActivity.startActivity(intent);
    }
}
