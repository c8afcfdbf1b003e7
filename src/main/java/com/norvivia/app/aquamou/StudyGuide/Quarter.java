/*
 * Tracks the start name of the current study quarter and the LessonParams saved by position. Both
 * the constructor and each getStart call take the file name of the first guide from
 * Global.getAvailableStudyGuides. If that lookup throws, the earlier value stays, so the field
 * default survives only when no lookup has ever succeeded.
 */
package com.norvivia.app.aquamou.StudyGuide;

import android.content.Context;

import com.norvivia.app.aquamou.Global;

import java.util.HashMap;

public class Quarter {
    Context context;
    public Quarter(Context context) {
        this.context = context;
        try {
            start = Global.getAvailableStudyGuides(context).get(0).getFileName();

        } catch (Exception e) {

        }
    }

    private String start = "2016-06-25";

    public String getStart() {
        try {
            start = Global.getAvailableStudyGuides(context).get(0).getFileName();

        } catch (Exception e) {

        }

        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }


    /**
     * Saving under an existing position replaces its params, and getLessonParams gives null for a
     * position that was never saved.
     */
    HashMap<Integer, LessonParams> hashMap = new HashMap<>();

    public void saveParams(int definePosition, LessonParams lessonParams) {
        hashMap.put(definePosition, lessonParams);
    }

    public LessonParams getLessonParams(int definePosition) {
        return hashMap.get(definePosition);
    }
}
