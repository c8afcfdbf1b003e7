/*
 * Saves and reads a high-quality recording choice as a boolean in the app's default shared
 * preferences, under a single key.
 */
package com.norvivia.app.aquamou.Timeline.VoiceRecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreferences {

    private static String PREF_HIGH_QUALITY= "pref_high_quality";

    public static void setPrefHighQuality(Context mContext, boolean isHighQuality){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PREF_HIGH_QUALITY,isHighQuality);
        // apply() writes to disk in the background, while later reads already see the new value.
        editor.apply();
    }

    public static boolean getPrefHighQuality(Context mContext){
        // Returns false if the choice was never saved.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(PREF_HIGH_QUALITY,false);
    }

}
