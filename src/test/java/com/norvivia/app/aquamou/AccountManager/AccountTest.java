package com.norvivia.app.aquamou.AccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.MemberTest;
import com.norvivia.app.aquamou.Utils.User;

import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;

/** Accounts: a member signs up on the sign-up form and logs in on the login form. */
public class AccountTest extends AppTest {

    /** Fills the sign-up form and taps its button, as a new member does. */
    public static SignUpActivity signUp(String first, String last, String email, String phone, String password) {
        SignUpActivity form = open(SignUpActivity.class, new Intent());
        ((EditText) form.findViewById(R.id.firstname)).setText(first);
        ((EditText) form.findViewById(R.id.lastname)).setText(last);
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.phone)).setText(phone);
        ((EditText) form.findViewById(R.id.pass1)).setText(password);
        ((EditText) form.findViewById(R.id.pass2)).setText(password);
        form.findViewById(R.id.register).performClick();
        return form;
    }

    /** Runs the main looper until a shown dialog says the text; returns it, or fails naming the dialogs shown. */
    public static Dialog waitForAlert(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        StringBuilder shown = new StringBuilder();
        while (System.currentTimeMillis() < end) {
            shown.setLength(0);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (!dialog.isShowing()) continue;
                String said = shownText(dialog.getWindow().getDecorView());
                if (said.contains(text)) return dialog;
                shown.append(" [").append(said.trim()).append(']');
            }
            idle(100);
        }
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
        assertTrue(ask("schoolfunctions.php?findstudent=true", "query=08012345678").contains("\"firstname\":\"Ada\""));
    }

    @Test
    public void logInStoresAndShowsTheMember() throws Exception {
        signUp("Ada", "Obi", "ada@example.com", "08012345678", "secret1");
        assertNotNull(waitForAlert("Registration complete", 5000));
        LoginActivity form = logIn("08012345678", "secret1");
        long end = System.currentTimeMillis() + 5000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) idle(100);
        assertTrue(form.isFinishing());
        User stored = new User().fromString(global.readrec("login"));
        assertEquals("Ada Obi", stored.getFullName());
        assertFalse(stored.getId().isEmpty());
        installDatabase();
        HomeActivity home = (HomeActivity) openNextStarted();
        assertEquals("Ada Obi", ((TextView) home.findViewById(R.id.side_userdetail)).getText().toString());
    }

    @Test
    public void memberMarkedShopOwnerGetsTheShopOwnersItemsAndChangesThePassword() throws Exception {
        signUp("Ada", "Obi", "ada@example.com", "08012345678", "secret1");
        assertNotNull(waitForAlert("Registration complete", 5000));
        server.markShopOwner(ask("schoolfunctions.php?findstudent=true", "query=08012345678").replaceFirst("^\\[\\{\"id\":\"([^\"]+)\".*$", "$1"));
        LoginActivity form = logIn("08012345678", "secret1");
        for (int i = 0; i < 50 && !form.isFinishing(); i++) idle(100);
        installDatabase();
        HomeActivity home = (HomeActivity) openNextStarted();
        for (int i = 0; i < 100 && home.toolbar.getMenu().findItem(R.id.broadcast) == null; i++) idle(100);
        assertTrue(home.toolbar.getMenu().findItem(R.id.broadcast).isVisible());

        home.setCurrentTab(2); // the profile page
        idle(1000);
        assertTrue(home.findViewById(R.id.editbiz).isShown());
        home.findViewById(R.id.edituser).performClick();
        idle(500);
        MemberTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Change Password");
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.text)).setText("secret1");
        ((EditText) change.findViewById(R.id.text2)).setText("secret22");
        ((EditText) change.findViewById(R.id.text3)).setText("secret22");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(waitForAlert("Password updated", 5000));
        assertTrue(ask("schoolfunctions.php?login=true", "phone=08012345678&password=secret22").contains("\"firstname\":\"Ada\""));
    }

    @Test
    public void wrongPasswordIsRefused() {
        signUp("Ada", "Obi", "ada@example.com", "08012345678", "secret1");
        assertNotNull(waitForAlert("Registration complete", 5000));
        LoginActivity form = logIn("08012345678", "wrong");
        assertNotNull(waitForAlert("Incorrect login details", 5000));
        assertFalse(form.isFinishing());
        assertEquals("", global.readrec("login"));
    }
}
