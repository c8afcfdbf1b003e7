package com.norvivia.app.aquamou.SetUp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.R;

import org.junit.Test;

/**
 * First run: setup copies the bundled database, shows its continue button, and the home screen then
 * passes its database gate instead of sending the user back to setup.
 */
public class SetUpTest extends AppTest {

    @Test
    public void homeWithoutDatabaseSendsToSetup() {
        HomeActivity home = open(HomeActivity.class, new Intent(global, HomeActivity.class));
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(global).getNextStartedActivity().getComponent().getClassName().equals(SetUpActivity.class.getName()));
    }

    @Test
    public void setupCopiesDatabaseAndOpensHome() throws Exception {
        // Setup installs a crash handler that ends the process; the test runner's is put back after.
        Thread.UncaughtExceptionHandler runner = Thread.getDefaultUncaughtExceptionHandler();
        try {
            SetUpActivity setUp = open(SetUpActivity.class, new Intent(global, SetUpActivity.class));
            View button = setUp.findViewById(R.id.button8);
            long end = System.currentTimeMillis() + 60_000;
            while (!(button.isShown() && global.readrec("isdbaseconfigged").equals("true")) && System.currentTimeMillis() < end) {
                idle(300);
            }
            assertTrue(button.isShown());
            button.performClick();
            assertTrue(setUp.isFinishing());
            Activity home = openNextStarted();
            assertTrue(home instanceof HomeActivity);
            assertFalse(home.isFinishing());
            assertTrue(home.findViewById(R.id.nav_view).isShown());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(runner);
        }
    }
}
