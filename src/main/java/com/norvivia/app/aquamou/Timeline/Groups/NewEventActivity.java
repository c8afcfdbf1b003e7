/*
 * Form screen for creating or editing an event in a group. onCreate builds the group from the
 * "data" extra and, when the "edit" flag is set, also parses that same extra as an Event to
 * prefill the title and date. Tapping the date field opens a date picker, then a time picker, and
 * stores the result in n_date. The submit menu item sends the title, date and group id, plus the
 * event id when editing, through InternetReader.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Event;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEventActivity extends ManagedActivity {
    boolean isEdit = false;
    TextView title,date;
    Group currentGroup;
    /**
     * Raw date-time text sent to the server, not the formatted text shown on screen; it stays
     * empty until a date is picked or loaded from an edited event.
     */
    String n_date = "";
    Event currentEvent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event);
        setTitle("Add New Event");
        title = findViewById(R.id.title);
        date = findViewById(R.id.date);
        try {
            currentGroup = new Group(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
        }

        isEdit = getIntent().getBooleanExtra("edit",false);
        // The title switches to "Edit Event" and the fields are filled only if the Event parses;
        // on any exception the fields stay blank.
        if (isEdit){
            try {
                currentEvent = new Event(new JSONObject(getIntent().getStringExtra("data")));
                setTitle("Edit Event");
                n_date = currentEvent.getDate();
                date.setText(Global.formatDate(n_date));
                title.setText(currentEvent.getTitle());
            }catch (Exception e){}
        }

        date.setOnClickListener(v -> selectDate((dialog, year, monthOfYear, dayOfMonth) -> showClock((view, hourOfDay, minute) -> {
            // The month is increased by one because the picker counts months from zero, and no
            // field is zero-padded: month index 2, day 7, 9:05 give "<year>-3-7 9:5:00".
            n_date = year + "-"+(monthOfYear + 1) + "-" + dayOfMonth + " " + hourOfDay + ":" + minute + ":00";
            date.setText(Global.formatDate(n_date));
        },"Select Event Time")));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_submit){
            createEvent();
        }
        // Returns false even after the submit item is handled.
        return false;
    }

    private void createEvent(){
        InternetReader reader = new InternetReader(getInstance());
        reader.setUrl(isEdit ? "functions.php?editevent=true" : "functions.php?newevent=true");
        if (isEdit){
            // The event id is sent only when editing, so the edit endpoint knows which event to
            // update.
            reader.addParams("id",currentEvent.getId());
        }
        reader.addParams("event",title.getText().toString());
        reader.addParams("date",n_date);
        reader.addParams("groupid",currentGroup.getId());

        reader.setOnInternetCompleteListener(s -> showAlert(isEdit ? "Event updated" : "New event created", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                // After a new event is created, tapping EXIT closes the screen; after an edit, the
                // screen stays open.
                if (!isEdit) {
                    finish();
                }
            }

            @Override
            public void onCancel() {

            }
        },"EXIT"));
        reader.setProgressMessage(isEdit ? "Updating event" : "Creating new event");
        reader.setShowProgress(true);
        // Every connection error shows the same fixed toast, so the error text itself is not
        // shown.
        reader.setOnErrorListener(s -> toast("Could not connect"));
        reader.start();
    }
}
