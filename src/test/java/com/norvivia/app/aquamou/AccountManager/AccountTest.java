/*
 * Drives the sign-up and login screens under Robolectric, together with the home screen and its
 * login prompt. The tests use AppTest helpers such as open, idle, ask and global. They wait by
 * polling idle until a condition holds or a deadline passes, because results arrive through
 * dialogs, finishing activities and started intents. The checks read the saved "login" record, the
 * text that ask returns, and the names of started activities. signUp, waitForAlert and logIn are
 * public static so other tests can reuse them. started() and confirm drain the recorded activity
 * starts and dismiss dialogs between steps, so each assertion sees only what the step before it
 * caused.
 */
package com.norvivia.app.aquamou.AccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.MemberTest;
import com.norvivia.app.aquamou.Utils.Entry;
import com.norvivia.app.aquamou.Utils.User;

import org.junit.Test;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Accounts: a member signs up on the sign-up form and logs in on the login form. */
public class AccountTest extends AppTest {

    /** Fills the sign-up form and taps its button, as a new member does. */
    public static SignUpActivity signUp(String first, String last, String email, String phone, String password) {
        // Opens the form with an empty intent, as a fresh sign-up rather than an edit.
        SignUpActivity form = open(SignUpActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.firstname)).setText(first);
        ((EditText) form.findViewById(R.id.lastname)).setText(last);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.pass1)).setText(password);
        ((EditText) form.findViewById(R.id.pass2)).setText(password);
        // The outcome shows only as a dialog, so callers follow this with waitForAlert.
        form.findViewById(R.id.register).performClick();
        return form;
    }

    /** Runs the main looper until a shown dialog says the text; returns it, or fails naming the dialogs shown. */
    public static Dialog waitForAlert(String text, long millis) {
        // Polls every 100 ms until the deadline; a dialog that appears after the last pass is
        // missed.
        long end = System.currentTimeMillis() + millis;
        StringBuilder shown = new StringBuilder();
        while (System.currentTimeMillis() < end) {
            // Reset on each pass so the failure message lists only the dialogs showing at the end.
            shown.setLength(0);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Shown dialogs stay in ShadowDialog's list after they are dismissed, so closed
                // ones are skipped.
                if (!dialog.isShowing()) continue;
                String said = shownText(dialog.getWindow().getDecorView());
                if (said.contains(text)) return dialog;
                shown.append(" [").append(said.trim()).append(']');
            }
            idle(100);
        }
        // For example: No dialog saying "Password updated"; shown: [Incorrect login details].
        throw new AssertionError("No dialog saying \"" + text + "\"; shown:" + shown);
    }

    public static LoginActivity logIn(String phone, String password) {
        LoginActivity form = open(LoginActivity.class, new Intent());
        ((TextView) form.findViewById(R.id.phone)).setText(phone);
        ((TextView) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.login).performClick();
        return form;
    }

    @Test
    public void signUpStoresTheMember() throws Exception {
        signUp("Ada", "Obi", "ada@example.com", "08012345678", "secret1");
        Dialog done = waitForAlert("Registration complete", 5000);
        assertNotNull(done);
        // Looks the new member up by phone and expects their first name in the reply.
        assertTrue(ask("schoolfunctions.php?findstudent=true", "query=08012345678").contains("\"firstname\":\"Ada\""));
    }

    @Test
    public void logInStoresAndShowsTheMember() throws Exception {
        signUp("Ada", "Obi", "ada@example.com", "08012345678", "secret1");
        assertNotNull(waitForAlert("Registration complete", 5000));
        LoginActivity form = logIn("08012345678", "secret1");
        // A successful login finishes the form, so the test polls up to five seconds for that.
        long end = System.currentTimeMillis() + 5000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) idle(100);
        assertTrue(form.isFinishing());
        // The saved record is parsed back into a User; getFullName joins first and last name.
        User stored = new User().fromString(global.readrec("login"));
        assertEquals("Ada Obi", stored.getFullName());
        assertFalse(stored.getId().isEmpty());
        installDatabase();
        // Opens the activity that the finished login screen started.
        HomeActivity home = (HomeActivity) openNextStarted();
        assertEquals("Ada Obi", ((TextView) home.findViewById(R.id.side_userdetail)).getText().toString());
    }

    @Test
    public void memberMarkedShopOwnerGetsTheShopOwnersItemsAndChangesThePassword() throws Exception {
        signUp("Ada", "Obi", "ada@example.com", "08012345678", "secret1");
        assertNotNull(waitForAlert("Registration complete", 5000));
        // Pulls the first id from the lookup reply (for example [{"id":"17",...}] gives 17) and
        // marks that member as a shop owner before logging in.
        ask("functions.php?markshopowner=true", "userid=" + ask("schoolfunctions.php?findstudent=true", "query=08012345678").replaceFirst("^\\[\\{\"id\":\"([^\"]+)\".*$", "$1"));
        LoginActivity form = logIn("08012345678", "secret1");
        // Up to 50 polls of 100 ms, about five seconds.
        for (int i = 0; i < 50 && !form.isFinishing(); i++) idle(100);
        installDatabase();
        HomeActivity home = (HomeActivity) openNextStarted();
        // The broadcast item may appear only after loading, so the test polls up to about ten
        // seconds.
        for (int i = 0; i < 100 && home.toolbar.getMenu().findItem(R.id.broadcast) == null; i++) idle(100);
        assertTrue(home.toolbar.getMenu().findItem(R.id.broadcast).isVisible());

        home.setCurrentTab(2); // the profile page
        idle(1000);
        assertTrue(home.findViewById(R.id.editbiz).isShown());
        home.findViewById(R.id.edituser).performClick();
        idle(500);
        // Picks "Change Password" from the dialog that the edit button opened.
        MemberTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Change Password");
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.text)).setText("secret1");
        ((EditText) change.findViewById(R.id.text2)).setText("secret22");
        ((EditText) change.findViewById(R.id.text3)).setText("secret22");
        // Fills the old password, the new one and its repeat, then submits.
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(waitForAlert("Password updated", 5000));
        // Asks for a login with the new password, showing the change reached the server.
        assertTrue(ask("schoolfunctions.php?login=true", "phone=08012345678&password=secret22").contains("\"firstname\":\"Ada\""));
    }

    @Test
    public void signUpWithATrailingSpaceInThePasswordLogsIn() {
        // The trailing space in the password must not stop the login that follows sign-up.
        SignUpActivity form = signUp("Ada", "Obi", "ada@example.com", "08012345678", "secret1 ");
        confirm("Registration complete");
        long end = System.currentTimeMillis() + 5000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) idle(100);
        // No dialog still showing may report a refused login.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && shownText(dialog.getWindow().getDecorView()).contains("Incorrect login details"));
        }
        assertTrue(form.isFinishing());
        assertEquals("Ada Obi", new User().fromString(global.readrec("login")).getFullName());
    }

    @Test
    public void wrongPasswordIsRefused() {
        signUp("Ada", "Obi", "ada@example.com", "08012345678", "secret1");
        assertNotNull(waitForAlert("Registration complete", 5000));
        LoginActivity form = logIn("08012345678", "wrong");
        assertNotNull(waitForAlert("Incorrect login details", 5000));
        assertFalse(form.isFinishing());
        // A refused login saves no login record.
        assertEquals("", global.readrec("login"));
    }

    /** The home screen with the bundled database, once its first page (the blog) has loaded. */
    private HomeActivity openHome() {
        // Installs the database before the home screen opens, then waits for its first page.
        installDatabase();
        HomeActivity home = open(HomeActivity.class, new Intent(global, HomeActivity.class));
        idle(1500);
        return home;
    }

    /** The names of the activities started since the last call. */
    private List<String> started() {
        while (shadowOf(global).getNextStartedActivityForResult() != null) ;
        List<String> names = new ArrayList<>();
        // Short names are relative to the app package, such as
        // .Notifications.NotificationListActivity.
        for (Intent i; (i = shadowOf(global).getNextStartedActivity()) != null; ) names.add(i.getComponent().getShortClassName());
        return names;
    }

    /** Taps the positive button of the shown dialog that says the text. */
    private static void confirm(String text) {
        ((AlertDialog) waitForAlert(text, 5000)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's effects run before the caller goes on.
        idle(200);
    }

    /** Taps the drawer's Notifications entry and the prompt's "Log in/Sign up"; returns the login screen's request. */
    private ShadowActivity.IntentForResult promptedLogin(HomeActivity home) {
        ListView drawer = home.findViewById(R.id.left_drawer);
        // Clicks each drawer row whose Entry text is Notifications, which asks a logged-out user
        // to log in.
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItemAtPosition(i);
            if (item instanceof Entry && ((Entry) item).getText().equals("Notifications")) drawer.performItemClick(null, i, i);
        }
        // Accepts the prompt, which starts the login screen for a result from the home screen.
        confirm("You need to log in");
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Drains the recorded starts so the test's next started() sees only what follows.
        started();
        return login;
    }

    @Test
    public void loginPromptRunsItsActionAfterALoginOnly() throws Exception {
        signUp("Ada", "Obi", "ada@example.com", "08012345678", "secret1");
        assertNotNull(waitForAlert("Registration complete", 5000));
        HomeActivity home = openHome();

        // Backing out of the login screen.
        ShadowActivity.IntentForResult login = promptedLogin(home);
        // Delivers a cancelled result; nothing may start and the home screen must stay open.
        shadowOf(home).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle(200);
        assertEquals(List.of(), started());
        assertFalse(home.isFinishing());

        // Logging in: the notification list opens over the home screen, which stays to take what comes back.
        login = promptedLogin(home);
        // Opens the login screen from the prompt's own intent, so its result matches that request.
        LoginActivity form = open(LoginActivity.class, login.intent);
        shadowOf(form).setIsTaskRoot(false); // it opened over the home screen
        ((TextView) form.findViewById(R.id.phone)).setText("08012345678");
        ((TextView) form.findViewById(R.id.password)).setText("secret1");
        form.findViewById(R.id.login).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) idle(100);
        // Hands the login screen's result code and data to the home screen by hand.
        shadowOf(home).receiveResult(login.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle(200);
        assertEquals(List.of(".Notifications.NotificationListActivity"), started());
        assertFalse(home.isFinishing());
    }

    @Test
    public void profileTabSaysProfileAndItsLoginHintOpensLogin() {
        HomeActivity home = openHome();
        // The bottom item with id navigation_notifications is the one titled Profile.
        assertEquals("Profile", home.navView.getMenu().findItem(R.id.navigation_notifications).getTitle().toString());
        home.navView.setSelectedItemId(R.id.navigation_notifications);
        View page = home.findViewById(R.id.pager);
        // On failure, the message is the page's shown text.
        assertTrue(shownText(page), waitForText(page, "Tap to login or sign up", 5000));
        // The login hint starts the login screen for a result from the home screen.
        page.findViewById(R.id.updater).performClick();
        ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
    }

    @Test
    public void nameCompletedFromTheHomePromptIsNotAskedAgain() throws Exception {
        // A member whose last name is stored as the text "null" (as another app may leave it).
        ask("schoolfunctions.php?newstudent=true", "firstname=Ada&lastname=null&email=ada@example.com&phone=08012345678&password=secret1");
        LoginActivity form = logIn("08012345678", "secret1");
        long end = System.currentTimeMillis() + 5000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) idle(100);
        // Drops the starts made by the login screen.
        started();
        HomeActivity home = openHome();
        // Because the stored last name is "null", the home screen asks for a name.
        confirm("Please update your name");
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        SignUpActivity profile = open(SignUpActivity.class, edit.intent);
        ((EditText) profile.findViewById(R.id.lastname)).setText("Obi");
        profile.findViewById(R.id.register).performClick();
        confirm("Account update was successful");
        started();
        // Returns the edit result to the home screen, which is expected to finish and start a
        // fresh home screen.
        shadowOf(home).receiveResult(edit.intent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
        end = System.currentTimeMillis() + 5000;
        while (!home.isFinishing() && System.currentTimeMillis() < end) idle(100);
        assertTrue(home.isFinishing());

        // The new home screen must not ask again and must show the completed name.
        HomeActivity again = (HomeActivity) openNextStarted();
        idle(500);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && shownText(dialog.getWindow().getDecorView()).contains("Please update your name"));
        }
        assertEquals("Ada Obi", ((TextView) again.findViewById(R.id.side_userdetail)).getText().toString());
    }
}
