/*
 * Models a church conference by name and id, built directly or from a server JSON object whose
 * original text is kept for passing between screens. parse turns a JSON array into a list and can
 * append a placeholder entry whose id is "0". toString returns the stored JSON, or rebuilds a
 * name/id object when there is none. viewChurches opens the group viewer with this conference, its
 * union and its division, each passed as JSON text.
 */
package com.norvivia.app.aquamou.Timeline.Groups.ChannelCategorizer;

import android.content.Intent;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.SchoolGroupsActivityViewer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChurchConference {
    String name="", id="";
    /**
     * Stays empty for objects made with the name/id constructor, and toString checks for that to
     * decide whether to rebuild JSON.
     */
    private String rawData="";

    public ChurchConference(String name, String id) {
        setId(id);
        setName(name);
    }
    public ChurchConference(JSONObject json) {
        try {
            // The text is stored before the fields are read. A JSON object missing "id" still
            // keeps its text, but both fields then keep their "" defaults, because the exception
            // skips the later setName.
            rawData=json.toString();
            setId(json.getString("id"));
            setName(json.getString("name"));
        } catch (Exception e) {
        }
    }


    public static ArrayList<ChurchConference> parse(JSONArray jsonArray, boolean includeOther){
        ArrayList<ChurchConference> result=new ArrayList<>();
        try {
            // An element that is not an object throws and ends the loop. The list then holds only
            // the items parsed so far, and the "Other" entry is skipped as well.
            for(int a=0; a<jsonArray.length(); a++){
                JSONObject json=jsonArray.getJSONObject(a);
                result.add(new ChurchConference(json));
            }
            // The placeholder is appended after the server items, so it shows last.
            if(includeOther) {
                JSONObject js = new JSONObject();
                js.put("id", "0");
                js.put("name", "Other");
                result.add(new ChurchConference(js));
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
        // For example, new ChurchConference("Central", "5").toString() yields
        // {"name":"Central","id":"5"}.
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

    public void viewChurches(ManagedActivity context, ChurchDivision division, ChurchUnion union) {
        Intent intent=new Intent(context, SchoolGroupsActivityViewer.class);
        // This conference goes in as rawData, while union and division go through toString, so
        // those two still serialize when they were built from a name and id.
        intent.putExtra("conference", rawData);
        intent.putExtra("union", union.toString());
        intent.putExtra("division", division.toString());
        intent.putExtra("iscategory", true);
        context.startActivity(intent);
    }
}
