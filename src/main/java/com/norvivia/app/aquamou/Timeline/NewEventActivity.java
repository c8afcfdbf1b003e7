/*
 * Form for creating or editing a group event. The "data" intent extra is always parsed as a Group
 * and, when "edit" is true, also as an Event to fill the fields. A date dialog followed by a time
 * dialog builds the n_date string. The submit menu sends the form to the newevent or editevent
 * endpoint; success posts a sticky TimelineRefreshEvent and shows an alert whose button closes the
 * screen only after a create.
 */
package com.norvivia.app.aquamou.Timeline;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Event;
import com.norvivia.app.aquamou.Timeline.Objects.Events.TimelineRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEventActivity extends ManagedActivity {

    TextView date, title;

    TextView description;
    boolean isEdit = false;

    String n_date = "";

    Event currentEvent;
    Group currentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_event);
        setTitle("Add New Event");
        title = findViewById(R.id.title);
        date = findViewById(R.id.date);
        description = findViewById(R.id.description);
        try {
            // A JSON error is ignored here, leaving currentGroup null.
            currentGroup = new Group(getIntent().getStringExtra("data"));
        } catch (JSONException e) {

        }
        isEdit = getIntent().getBooleanExtra("edit", false);

        if (isEdit) {
            try {
                // Reads the same "data" extra again, this time as an Event.
                currentEvent = new Event(new JSONObject(getIntent().getStringExtra("data")));
                setTitle("Edit Event");

                // Keeps the server's date string, so saving without picking a new time sends it
                // back unchanged, while the field shows the Global.formatDate form.
                n_date  = currentEvent.getDate();
                date.setText(Global.formatDate(n_date));
                title.setText(currentEvent.getTitle());
                description.setText(currentEvent.getDescription());
            } catch (Exception e) {

            }
        }

        date.setOnClickListener(v -> {
            selectDate((datePickerDialog, year, monthOfYear, dayOfMonth) -> {
                showClock((radialPickerLayout, hour, minute) -> {
                    // monthOfYear counts from zero, hence the +1, and nothing is zero-padded: year
                    // Y, month index 2, day 5, hour 9, minute 7 gives "Y-3-5 9:7:00".
                    n_date = year+"-"+(monthOfYear+1)+"-"+dayOfMonth+" "+hour+":"+minute+":00";
                    date.setText(Global.formatDate(n_date));

                }, "Select Event Time");
            });

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_event_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_submit) {
            createEvent();
        }
        // Returns false for every item, the submit item included.
        return false;
    }

    /**
     * Fields are sent as entered, with no checks; n_date is "" if no date was ever picked.
     */
    private void createEvent() {
        InternetReader qj = new InternetReader(getInstance());
        qj.setUrl(isEdit ? "functions.php?editevent=true" : "functions.php?newevent=true");
        if (isEdit) {
            qj.addParams("id", currentEvent.getId());
        }
        qj.addParams("event", title.getText().toString());
        qj.addParams("date", n_date);
        qj.addParams("description", description.getText().toString());
        qj.addParams("groupid", currentGroup.getId());
        qj.setOnInternetCompleteListener(result -> {

                // Sticky, so a timeline that registers later still gets the refresh.
                EventBus.getDefault().postSticky(new TimelineRefreshEvent());
                showAlert(isEdit ? "Event updated" : "New event created", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        // After an edit the alert's "EXIT" button leaves the screen open.
                        if (!isEdit)
                            finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "EXIT");

        });
        qj.setProgressMessage(isEdit ? "Updating event" : "Creating new event");

        // Shows a progress dialog with the create or update message while the request runs.
        qj.setShowProgress(true);
        qj.setOnErrorListener(result -> {
            toast("Could not connect");
        });
        qj.start();
    }
}
