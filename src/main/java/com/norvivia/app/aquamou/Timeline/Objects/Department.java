package com.norvivia.app.aquamou.Timeline.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A department shown in a timeline row. toString gives back the JSON it was built from, which
 * DepartmentViewActivity parses again from its "data" extra.
 */
public class Department implements TimelineObject {
    private final JSONObject json;
    private String id = "";
    private String name = "";

    public Department(JSONObject object) {
        json = object;
        id = object.optString("id", "");
        name = object.optString("name", "");
    }

    /**
     * Entries that are not objects are skipped.
     */
    public static ArrayList<Department> parse(JSONArray array) {
        ArrayList<Department> departments = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null)
                departments.add(new Department(object));
        }
        return departments;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
