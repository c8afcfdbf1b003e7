package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.content.Intent;

import com.norvivia.app.aquamou.ManagedActivity;

import org.json.JSONObject;

/**
 * A sub-category inside a business category: one item of the category's "subcategory" array.
 * toString gives back the JSON that fromJSON reads, so it can travel as a string extra.
 */
public class BusinessSubCategory {
    String id = "";
    String name = "";

    public BusinessSubCategory() {
    }

    /**
     * A missing key stops parsing; fields not yet read keep "".
     */
    public BusinessSubCategory fromJSON(JSONObject object){
        try{
            setId(object.getString("id"));
            setName(object.getString("name"));
        }catch (Exception e){

        }
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Lists the ads of this sub-category in the given group. BusinessAdListActivity reads the group
     * under the key "groupidid".
     */
    public void viewAds(ManagedActivity context, String groupId){
        Intent intent = new Intent(context, BusinessAdListActivity.class);
        intent.putExtra("id", getId());
        intent.putExtra("name", getName());
        intent.putExtra("groupidid", groupId);
        context.startActivity(intent);
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try{
            object.put("id", getId());
            object.put("name", getName());
        }catch (Exception e){

        }
        return object.toString();
    }
}
