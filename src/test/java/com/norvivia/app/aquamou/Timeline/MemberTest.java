package com.norvivia.app.aquamou.Timeline;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norvivia.app.aquamou.AccountManager.LoginActivity;
import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.R;

import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/**
 * What the channel and messenger tests share: members signed up on the server stand-in, one of them logged in
 * through the app's login screen (which saves the login as the app keeps it), and taps on the app's dialogs.
 */
public abstract class MemberTest extends AppTest {

    /** Signs a member up on the server as the sign-up form does (schoolfunctions.php?newstudent). */
    protected void signUp(String first, String last, String email, String phone, String password) throws Exception {
        String body = "firstname=" + enc(first) + "&lastname=" + enc(last) + "&email=" + enc(email) + "&phone="
                + enc(phone) + "&password=" + enc(password) + "&role=USER";
        String reply = ask("schoolfunctions.php?newstudent=true", body);
        assertTrue(reply, reply.equals("OK"));
    }

    /** Logs in through the login screen, as a member does; the app saves the login on success. */
    protected void logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.phone)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (!login.isFinishing() && System.currentTimeMillis() < end) idle(100);
        assertTrue("login finished", login.isFinishing());
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The dialog shown last, once it shows the text. */
    protected static Dialog dialogShowing(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && shownText(d.getWindow().getDecorView()).contains(text)) return d;
            idle(100);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        throw new AssertionError("No dialog shows \"" + text + "\"; last: "
                + (d == null ? "none" : shownText(d.getWindow().getDecorView())));
    }

    /** Taps the view that shows the text (a button, or a row of a list) in the view tree. */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("Nothing shows \"" + text + "\" in:\n" + shownText(root));
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners()) break;
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle(200);
                return;
            }
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(200);
    }

    /** Scrolls the list, as a member does, until a row shows the text; says whether one did. */
    protected static boolean scrollTo(AdapterView<?> list, String text, long millis) {
        waitForText(list, text, millis);
        for (int i = 0; i < list.getCount() && !shownText(list).contains(text); i++) {
            list.setSelection(i);
            idle(100);
        }
        return shownText(list).contains(text);
    }

    /** The intent of the screen the app started last, kept to hand its result back. */
    protected Intent started;

    /** Opens the screen the app started last, as Android would, keeping its intent. */
    protected Activity openNext() throws Exception {
        started = shadowOf(global).peekNextStartedActivity();
        return openNextStarted();
    }

    /** Hands the result of a finished screen back to the screen that started it, as Android does. */
    protected static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(300);
    }

    /** The shown text view that says the text, or null. */
    protected static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
