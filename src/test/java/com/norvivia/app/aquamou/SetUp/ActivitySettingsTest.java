/*
 * Checks that switching off the first Bible version on the settings screen lasts: it taps that
 * row's checkbox, closes the screen, then opens a new one and reads the same row again.
 */
package com.norvivia.app.aquamou.SetUp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.R;

import org.junit.Test;

/** The Bible versions settings screen: a version switched off stays off when the screen is opened again. */
public class ActivitySettingsTest extends AppTest {

    @Test
    public void versionSwitchedOffIsKept() {
        installDatabase();
        ActivitySettings settings = open(ActivitySettings.class, new Intent());
        CheckBox load = firstRowCheckBox(settings);
        assertTrue(load.isChecked());
        load.performClick();
        assertFalse(load.isChecked());
        settings.finish();

        // A fresh activity builds its rows anew, so the unchecked box here can only come from
        // stored state.
        ActivitySettings again = open(ActivitySettings.class, new Intent());
        assertFalse(firstRowCheckBox(again).isChecked());
    }

    /**
     * getChildAt(0) returns the first row the list has laid out.
     */
    private static CheckBox firstRowCheckBox(ActivitySettings settings) {
        View row = settings.listView.getChildAt(0);
        return (CheckBox) row.findViewById(R.id.checkBox);
    }
}
