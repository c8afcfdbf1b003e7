/*
 * Drives a church admin through creating an event and checks that it is listed. The test signs up
 * and logs in a member, then churchPage makes a channel, opens it and turns it into a church page.
 * From that page's options it creates an event, with its date and time taken through picker
 * dialogs. It then opens the same page's "View Events" list. The login has to come first, because
 * the channel is created as that member. Each step waits up to a stated time for the dialog it
 * needs.
 */
package com.norvivia.app.aquamou.Timeline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.ChannelViewerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.Church.ChurchViewerActivity;
import com.norvivia.app.aquamou.Timeline.Groups.NewChannelCreator.NewChannelCreator;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Events of a church page as its admin keeps them: created from the page's options and listed there.
 */
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class EventsTest extends MemberTest {

    @Test
    public void eventCreatedByAdminShowsInViewEvents() throws Exception {
        // The account must exist before logIn below can use the same phone and password.
        signUp("Ada", "Obi", "ada@example.org", "08030000001", "secret1");
        logIn("08030000001", "secret1");
        Activity church = churchPage("Grace Chapel");

        church.findViewById(R.id.options).performClick();
        // Each dialog is waited for by text before it is tapped. The menu is reached as options,
        // then "Manage Events", then "Create Event".
        tap(dialogShowing("Manage Events", 5_000).getWindow().getDecorView(), "Manage Events");
        tap(dialogShowing("Create Event", 5_000).getWindow().getDecorView(), "Create Event");
        Activity form = openNext();
        assertTrue(form.getClass().getName(), form instanceof NewEventActivity);
        ((TextView) form.findViewById(R.id.title)).setText("Harvest Thanksgiving");
        ((TextView) form.findViewById(R.id.description)).setText("Bring your first fruits");

        // The date, then the time, each picked in its dialog and closed with its Done button.
        TextView date = form.findViewById(R.id.date);
        // The click opens the date picker. Its Done then brings up the time picker, so the two
        // picker steps must run in this order.
        date.performClick();
        tap(picker(form, "datepicker").getWindow().getDecorView(), "Done");
        tap(picker(form, "timepicker").getWindow().getDecorView(), "Done");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Only the year is checked in the field's text. The full date and time are not checked.
        assertTrue(date.getText().toString(), date.getText().toString().contains(String.valueOf(year)));

        shadowOf(form).clickMenuItem(R.id.action_submit);
        tap(dialogShowing("New event created", 10_000).getWindow().getDecorView(), "EXIT");
        // After EXIT the form must be closing, which shows the submit went through to the
        // confirmation.
        assertTrue(form.isFinishing());

        // The same church activity is used again, so the event list below comes from the page that
        // created the event.
        church.findViewById(R.id.options).performClick();
        tap(dialogShowing("Manage Events", 5_000).getWindow().getDecorView(), "Manage Events");
        tap(dialogShowing("View Events", 5_000).getWindow().getDecorView(), "View Events");
        // Up to 10 seconds are allowed for the list dialog showing the new title. Its text must
        // also carry the event's year.
        String shown = shownText(dialogShowing("Harvest Thanksgiving", 10_000).getWindow().getDecorView());
        assertTrue(shown, shown.contains(String.valueOf(year)));
    }

    /** The picker dialog the screen shows under the tag, once it shows. */
    private static Dialog picker(Activity screen, String tag) {
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end) {
            // The screen must be a FragmentActivity, or the cast fails. The fragment is looked up
            // afresh on each pass.
            DialogFragment f = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
            // The fragment can exist before its dialog is built or shown, so all three conditions
            // are needed.
            if (f != null && f.getDialog() != null && f.getDialog().isShowing()) return f.getDialog();
            idle(100);
        }
        // If no picker shows within five seconds, the failure names the tag that never showed.
        throw new AssertionError("No " + tag + " shows");
    }

    /** A channel created through the form and turned into a church page from its "More" tab. */
    private Activity churchPage(String name) throws Exception {
        NewChannelCreator form = open(NewChannelCreator.class, new Intent());
        ((TextView) form.findViewById(R.id.name)).setText(name);
        ((TextView) form.findViewById(R.id.short_desc)).setText("Our parish");
        ((TextView) form.findViewById(R.id.long_desc)).setText("Welcome");
        ((TextView) form.findViewById(R.id.subscribe_message)).setText("Join us");
        ((TextView) form.findViewById(R.id.fee)).setText("0");
        // This is the creator's submit button. The check below waits for the "<name> was created"
        // dialog.
        form.findViewById(R.id.button2).performClick();
        tap(dialogShowing(name + " was created", 10_000).getWindow().getDecorView(), "VIEW CHANNEL");
        idle(1000);
        ChannelViewerActivity viewer = (ChannelViewerActivity) openNextStarted();
        // The last page index is the count minus one. For example, four pages select item 3, which
        // is the "More" tab.
        viewer.viewPager.setCurrentItem(viewer.viewPager.getAdapter().getCount() - 1); // the "More" tab
        idle(500);
        tap(viewer.viewPager, "Change Channel Type");
        tap(dialogShowing("Church", 5_000).getWindow().getDecorView(), "Church");
        // A one-second pause comes before the started church screen is read.
        idle(1000);
        Activity church = openNext();
        assertTrue(church.getClass().getName(), church instanceof ChurchViewerActivity);
        return church;
    }
}
