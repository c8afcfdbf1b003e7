/*
 * Turns a colour into darker or lighter "#RRGGBB" strings by scaling the HSV value component. It
 * works on a given colour or on the theme string stored at construction. Alpha is dropped from
 * every result.
 */
package com.norvivia.app.aquamou.Utils;

import android.graphics.Color;

public class ColorUtil {

    public ColorUtil(String theme) {
       setTheme(theme);
    }

    String theme="";


    public String getDarkerTheme(){
        return getDarkerColor(getTheme()) ;
    }
    public static String getDarkerColor(String color) {

        return getDarkerColor(Color.parseColor(color)) ;
    }
    public static String getDarkerColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color,hsv);
        // A value of 1.0 becomes 0.8 and 0.5 becomes 0.4.
        hsv[2] *= 0.8f; // value component
        // Masking clears alpha so %06X prints six digits; an opaque colour is a negative int and
        // would otherwise print eight.
        color = Color.HSVToColor(hsv)& 0x00FFFFFF;
        return String.format("#%06X", color);
    }



    public static String getLighterColor(String color) {
        return getLighterColor(Color.parseColor(color)) ;
    }

    public static String getLighterColor(int color) {
        float hsv[] = new float[3];
        Color.colorToHSV(color,hsv);
        // Maps value v to 0.2 + 0.8v: 0 becomes 0.2, 0.5 becomes 0.6 and 1.0 stays 1.0.
        hsv[2] =0.2f+hsv[2]*0.8f; // value component
        color = Color.HSVToColor(hsv)& 0x00FFFFFF;
        return String.format("#%06X", color);
    }


    public String getLighterTheme() {
        float hsv[] = new float[3];
        // Color.parseColor throws IllegalArgumentException if the theme string cannot be parsed.
        Color.colorToHSV(Color.parseColor(getTheme()),hsv);
        hsv[2] =0.2f+hsv[2]*0.8f; // value component
        int color = Color.HSVToColor(hsv)& 0x00FFFFFF;
        return String.format("#%06X", color);
    }

    public String getTheme() {
        return theme;
    }

    private void setTheme(String theme) {
        this.theme = theme;
    }
}
