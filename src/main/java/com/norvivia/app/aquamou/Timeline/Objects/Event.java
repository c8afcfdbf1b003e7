/*
 * Holds an event parsed from server JSON and keeps the raw JSON text, which toString returns and
 * showOptions passes to NewEventActivity for editing. showOptions opens a bottom sheet with edit
 * and delete entries. The delete entry first shows a confirmation alert whose
 * DeleteConfirmListener calls delete. delete sends the id to the server and, on completion, shows
 * an alert whose DeleteRefreshListener posts a timeline refresh. parse turns a JSONArray into a
 * list of events.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.NewEventActivity;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.InternetReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Event implements TimelineObject {
    /**
     * The empty-string defaults keep the getters non-null when keys are missing.
     */
    String title = "", id = "", description = "", date = "";
    String rawData;
    private String groupName = "";

    public Event(JSONObject data) {
        try {
            // rawData is set first, so toString returns the input even when later keys are
            // missing. After it, id, date, title and group_name are read in order, and the first
            // missing key skips the rest.
            rawData = data.toString();
            setId(data.getString("id"));
            setDate(data.getString("date"));
            setTitle(data.getString("title"));
            setGroupName(data.getString("group_name"));
        } catch (Exception e) {
        }
        try {
            // description is read on its own, so its absence does not affect the other fields.
            setDescription(data.getString("description"));
        } catch (Exception e) {
        }
    }

    public static ArrayList<Event> parse(JSONArray jsonArray) {
        ArrayList<Event> events = new ArrayList<>();
        try {
            // An element that is not a JSON object throws and ends the loop, and the events parsed
            // up to that point are returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                events.add(new Event(jsonObject));
            }
        } catch (Exception e) {
        }
        return events;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public String getFormattedDate() {
        return Global.formatDate(getDate());
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void view(ManagedActivity managedActivity) {
        managedActivity.showAlert(getDescription());
    }

    public void delete(final ManagedActivity managedActivity) {
        InternetReader ir = new InternetReader(managedActivity);
        ir.setUrl("functions.php?deleteevent=true");
        // Sends this event's id with the deleteevent flag. The success callback ignores the
        // response content and always reports the event as deleted.
        ir.addParams("id", getId());

        ir.setOnInternetCompleteListener(response -> managedActivity.showAlert(
                "Event deleted",
                new DeleteRefreshListener(this),
                "OK"
        ));

        ir.setProgressMessage("Deleting event");
        ir.setShowProgress(true);

        // A failed request only shows a toast, and no refresh is posted.
        ir.setOnErrorListener(
                response -> managedActivity.toast("Could not connect")
        );
        ir.start();
    }

    @Override
    public String toString() {
        // Returns the JSON text given to the constructor, which the edit flow passes on as the
        // "data" extra.
        return rawData;
    }

    public void showOptions(final ManagedActivity managedActivity) {
        ArrayList<DynamicMenuButton> buttons = new ArrayList<>();
        buttons.add(new DynamicMenuButton("Edit Event", () -> {
            Intent intent = new Intent(managedActivity, NewEventActivity.class);
            intent.putExtra("data", Event.this.toString());
            intent.putExtra("edit", true);
            managedActivity.startActivity(intent);
        }));

        // The confirmation listener receives this event and the activity, so delete runs with both
        // once the user confirms.
        buttons.add(new DynamicMenuButton("Delete Event", () -> managedActivity.showAlert(
                "This action cannot be undone",
                "CANCEL",
                "DELETE",
                new DeleteConfirmListener(this, managedActivity)
        )));

        managedActivity.showBottomSheet(
                "Event Options",
                buttons,
                R.drawable.def_logo
        );
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
