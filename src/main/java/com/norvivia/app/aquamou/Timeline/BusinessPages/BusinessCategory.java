/*
 * Holds one ad category parsed from JSON, keeping its "subcategory" array as raw JSON text.
 * viewSubcategory passes that text to BusinessCategoryViewActivity, and getSubCategories parses it
 * into BusinessSubCategory objects on request.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.content.Intent;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Image;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessCategory {
    String id = "";
    String name = "";
    String image = "";
    /**
     * Raw JSON text of the "subcategory" array; while it is still empty, getSubCategories returns
     * an empty list.
     */
    String subCategories = "";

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageURL(){
        return Image.checkHttp(getImage());
    }


    /**
     * A missing key stops parsing there, leaving that field and later ones at their previous
     * values.
     */
    public BusinessCategory fromJSON(JSONObject object){
        try{
            setId(object.getString("id"));
            setName(object.getString("name"));
            setImage(object.getString("image"));
            subCategories = object.getJSONArray("subcategory").toString();
        }catch (Exception e){

        }
        return this;
    }

    /**
     * Sends the name, id and raw subcategory JSON, plus the current group id and that group
     * serialized for the signed-in account.
     */
    public void viewSubcategory(ManagedActivity context){
        Intent intent = new Intent(context, BusinessCategoryViewActivity.class);
        intent.putExtra("title", getName());
        intent.putExtra("catid", getId());
        intent.putExtra("data", subCategories);
        intent.putExtra("groupid", context.getGroupId());
        intent.putExtra("group", context.getCurrentGroup().toString(context.getMyAccountSingleton()));
        context.startActivity(intent);
    }

    /**
     * Builds new objects on each call; an element that fails to parse ends the loop and returns
     * those built so far.
     */
    public ArrayList<BusinessSubCategory> getSubCategories(){
        ArrayList<BusinessSubCategory> businessSubCategories = new ArrayList<>();
        try{
            JSONArray jsonArray = new JSONArray(subCategories);
            businessSubCategories.clear();
            for(int i = 0; i < jsonArray.length(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                businessSubCategories.add(new BusinessSubCategory().fromJSON(object));
            }
        }catch (Exception e){

        }
        return businessSubCategories;
    }
}
