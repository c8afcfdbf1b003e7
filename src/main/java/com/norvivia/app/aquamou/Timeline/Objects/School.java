/*
 * Holds a school's id and derives theme colours from ManagedActivity.defautltTheme, while most
 * getters return fixed values. viewChannels starts SchoolGroupsActivityViewer with this object's
 * toString as the "data" extra. The darker and lighter themes convert the colour to HSV, change
 * only the value component, and format the result as "#RRGGBB" without alpha.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.SchoolGroupsActivityViewer;

import org.json.JSONObject;

public class School{


    public School(){

    }

    public void viewChannels(ManagedActivity managedActivity){
        Intent intent = new Intent(managedActivity, SchoolGroupsActivityViewer.class);
        intent.putExtra("data", this.toString());
        managedActivity.startActivity(intent);
    }
    /**
     * Defaults to "1". Neither the JSONObject nor the String constructor changes it.
     */
    private String id = "1";

    public School(JSONObject obj){


    }

    public School(String id){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTheme(){
        return ManagedActivity.defautltTheme ;
    }

    public String getDarkerTheme(){
        return getDarkerColor(getTheme());
    }

    public static String getDarkerColor(String color){
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        return getDarkerColor(Color.parseColor(color));
    }

    public static String getDarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv); // convert to hsv
        // Pure red #FF0000 has value 1.0, which becomes 0.8 and gives #CC0000.
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);
        // The mask drops the alpha byte, so only six hex digits are printed.
        return String.format("#%06X", 0xFFFFFF & color);
    }
    public String getLighterTheme(){
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(getTheme()), hsv); // convert to hsv
        // Maps value into 0.2 to 1.0, so black becomes #333333 and white stays white.
        hsv[2] = 0.2f + hsv[2] * 0.8f; // value component
        int color = Color.HSVToColor(hsv);
        return String.format("#%06X", 0xFFFFFF & color);
    }


    public static String getFixedId(Context context) {
        return "1";
    }
    public String getFixedId(ManagedActivity context) {
        return "1";
    }
    public String getName(){
        return "YouWorship";
    }

    public boolean isAggregator(ManagedActivity mainActivity){
        return false;
    }

    public boolean showChannelNumbers(ManagedActivity mainActivity){
        return false;
    }

}
