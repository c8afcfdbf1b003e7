/*
 * Drives the marketplace screens end to end under Robolectric: each test signs a member in, builds
 * a business channel and its category on the server through ask, opens the channel the way the app
 * does, then posts, searches or favourites through real view clicks. The helpers share the
 * app-wide global context, whose started-activity queue links each click to the screen it opens.
 * For that reason signIn and openChannel clear the queue before they return, and postAd runs the
 * category picker, the country dialog and the photo picker in that order. View lookups walk the
 * decor tree and count only shown views, and every wait polls with idle until a timeout.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norvivia.app.aquamou.AccountManager.LoginActivity;
import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Group;

import net.yazeed44.imagepicker.ui.PickerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The marketplace of a business channel, driven through its own screens against the server stand-in: the
 * business home, posting an ad (category, country, photos) and finding it in "My Ads", the search and its full
 * view, and favouriting another member's ad.
 */
public class BusinessPagesTest extends AppTest {

    @Test
    public void postedAdShowsInMyAdsSearchAndFullView() throws Exception {
        // Sign-in returns the seller's id, which becomes the channel's owner, and the channel must
        // exist on the server before openChannel can fetch it.
        String channel = adasMarket(signIn(global, "Ada", "Obi", "ada@example.com", "08011111111"));
        BusinessHomeActivity home = openChannel(channel);
        postAd(home, "Samsung Galaxy S10 for sale", "25000");
        // Posting completes asynchronously, and the confirmation dialog is the only sign that the
        // ad was accepted, so it is polled for up to 10 seconds.
        assertTrue(waitForDialogText("New Ad posted successfully", 10000));

        // My Ads
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // fragment idles 300 ms before searching, so the navigation switch has time to attach the
        // profile fragment.
        UserProfileFragment mine = fragment(home, UserProfileFragment.class);
        // Passing the shown text as the message puts the whole screen into a failure report, and
        // "1 ads found" proves that exactly one ad belongs to this member.
        assertTrue(shownText(mine.root), waitForText(mine.root, "1 ads found", 5000));
        assertTrue(shownText(mine.root), shownText(mine.root).contains("Samsung Galaxy S10 for sale"));

        // The search from the home page's finder
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        // The finder lives on the dashboard fragment, which is why the navigation is switched back
        // first.
        View finder = fragment(home, BusinessHomeFragment.class).root.findViewById(R.id.finder);
        // Checked first, so a missing listener fails here and not as a click that silently does
        // nothing.
        assertTrue(finder.hasOnClickListeners());
        finder.performClick();
        // The click only queues an intent, and the search screen is taken from that queue.
        Activity search = openNextStarted();
        ((EditText) find(search.getWindow().getDecorView(), EditText.class)).setText("Galaxy");
        // The query "Galaxy" must match part of the title, and the results load asynchronously, so
        // they are waited for.
        assertTrue(shownText(search.getWindow().getDecorView()),
                waitForText(search.getWindow().getDecorView(), "Samsung Galaxy S10 for sale", 5000));

        // Its full view
        tap(search.getWindow().getDecorView(), "Samsung Galaxy S10 for sale");
        Activity full = openNextStarted();
        assertTrue(full instanceof ShowFullAdActivity);
        View fullView = full.getWindow().getDecorView();
        assertTrue(shownText(fullView), shownText(fullView).contains("Samsung Galaxy S10 for sale"));
        // The price was typed as 25000 and the full view shows it grouped as "25,000", so this
        // checks both the stored value and its formatting.
        assertTrue(shownText(fullView), shownText(fullView).contains("25,000"));
    }

    @Test
    public void anotherMembersAdCanBeFavourited() throws Exception {
        String channel = adasMarket(signIn(global, "Ada", "Obi", "ada@example.com", "08011111111"));
        BusinessHomeActivity sellerHome = openChannel(channel);
        postAd(sellerHome, "Samsung Galaxy S10 for sale", "25000");
        assertTrue(waitForDialogText("New Ad posted successfully", 10000));

        // Signing in a second member switches the current account, so the ad now belongs to
        // someone else and its favourite button applies.
        signIn(global, "Bola", "Ade", "bola@example.com", "08022222222");
        BusinessHomeActivity home = openChannel(channel);
        BusinessHomeFragment page = fragment(home, BusinessHomeFragment.class);
        assertTrue(waitForText(page.root, "Samsung Galaxy S10 for sale", 5000));
        // rowOf climbs from the title to its list row, so the favourite button found next belongs
        // to this ad and not to another row.
        View row = rowOf(page.root, "Samsung Galaxy S10 for sale");
        row.findViewById(R.id.favorite).performClick();

        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.favorites);
        FavoriteFragment favourites = fragment(home, FavoriteFragment.class);
        // loadAds is called directly, as a pull-to-refresh would, so the list reflects the
        // favourite just saved and not what was loaded when the fragment attached.
        favourites.loadAds();
        assertTrue(shownText(favourites.root), waitForText(favourites.root, "1 ads found", 5000));
        assertTrue(shownText(favourites.root), shownText(favourites.root).contains("Samsung Galaxy S10 for sale"));
    }

    @Test
    public void favouritesShowTheSavedAdWhenOffline() throws Exception {
        String channel = adasMarket(signIn(global, "Ada", "Obi", "ada@example.com", "08011111111"));
        postAd(openChannel(channel), "Samsung Galaxy S10 for sale", "25000");
        assertTrue(waitForDialogText("New Ad posted successfully", 10000));

        signIn(global, "Bola", "Ade", "bola@example.com", "08022222222");
        BusinessHomeActivity home = openChannel(channel);
        BusinessHomeFragment page = fragment(home, BusinessHomeFragment.class);
        assertTrue(waitForText(page.root, "Samsung Galaxy S10 for sale", 5000));
        rowOf(page.root, "Samsung Galaxy S10 for sale").findViewById(R.id.favorite).performClick();

        // Port 9 on the loopback address has no listener, so every later request fails and the ad
        // can only be shown from data kept since it was favourited.
        global.updateConnectionIPAddress("http://127.0.0.1:9"); // the connection is lost: nothing answers
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.favorites);
        FavoriteFragment favourites = fragment(home, FavoriteFragment.class);
        favourites.loadAds(); // pulled to refresh
        // There is no text to wait for while offline, so a fixed 2 seconds lets the failed request
        // and anything that follows it finish before the check.
        idle(2000);
        assertTrue(shownText(favourites.root), shownText(favourites.root).contains("Samsung Galaxy S10 for sale"));
    }

    @Test
    public void priceTypedBeforeChoosingTheCountryIsKept() throws Exception {
        BusinessHomeActivity home = openChannel(adasMarket(signIn(global, "Ada", "Obi", "ada@example.com", "08011111111")));
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.newproduct);
        View page = fragment(home, NewProductFragment.class).root;
        ((TextView) page.findViewById(R.id.price)).setText("25000");
        // The country is chosen after the price on purpose, and afterwards the price field must
        // still hold the exact string "25000".
        page.findViewById(R.id.country_selection).performClick();
        assertTrue(waitForDialogText("Nigeria", 5000));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Nigeria");
        assertEquals("25000", ((TextView) page.findViewById(R.id.price)).getText().toString());
    }

    // ---- what a user does on the way ----

    /** Fills the "new ad" page: category, country, title, description, price, region, two photos; then posts. */
    private void postAd(BusinessHomeActivity home, String title, String price) throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.newproduct);
        // Lets the new-product fragment attach after the navigation change.
        idle(300);
        NewProductFragment form = fragment(home, NewProductFragment.class);
        View page = form.root;

        page.findViewById(R.id.category_selection).performClick();
        // The category intent is kept before openNextStarted consumes it, because receiveResult
        // needs the exact intent the form started for its result.
        Intent pick = shadowOf(global).peekNextStartedActivity();
        Activity categories = openNextStarted();
        assertTrue(shownText(categories.getWindow().getDecorView()), waitForText(categories.getWindow().getDecorView(), "Phones", 5000));
        tap(categories.getWindow().getDecorView(), "Phones");
        // Tapping a category finishes the picker with a result, but Robolectric does not deliver
        // it, so the next line hands it back to the home activity.
        assertTrue(categories.isFinishing());
        shadowOf(home).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        idle(200);
        // The tapped category is "Phones", yet the form shows its subcategory "Smartphones", the
        // one adasMarket created under it.
        assertEquals("Smartphones", ((TextView) page.findViewById(R.id.currentSchool)).getText().toString());

        page.findViewById(R.id.country_selection).performClick();
        // The country list arrives in a dialog, so the latest dialog is polled until "Nigeria"
        // appears.
        assertTrue(shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()), waitForDialogText("Nigeria", 5000));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Nigeria");
        idle(200);

        ((TextView) page.findViewById(R.id.title)).setText(title);
        ((TextView) page.findViewById(R.id.description)).setText("Barely used, 128GB, comes with its charger and a case. Pick up in town.");
        ((TextView) page.findViewById(R.id.price)).setText(price);
        ((TextView) page.findViewById(R.id.region)).setText("Lagos");

        // "Add photos": the picker asks the system for pictures; two are chosen.
        shadowOf(global).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The permissions granted just above let the photo picker open directly, with no
        // permission prompt.
        tap(page.findViewById(R.id.recycler), "Add photos");
        idle(200);
        Activity picker = openNextStarted();
        assertTrue(picker instanceof PickerActivity);
        // The picker itself asks the system for images, and its pending request is answered below
        // with two PNG files wrapped in ClipData, the multi-select form of a result.
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        ClipData chosen = ClipData.newRawUri("photos", Uri.fromFile(photo("one.png")));
        chosen.addItem(new ClipData.Item(Uri.fromFile(photo("two.png"))));
        Intent result = new Intent();
        result.setClipData(chosen);
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, result);
        idle(300);
        // The picker's intents are dropped, so later openNextStarted calls see only screens opened
        // after the post.
        shadowOf(global).clearNextStartedActivities();
        // Two photos were chosen but 3 entries are expected, so the list holds one entry besides
        // the photos.
        assertEquals(3, form.attachments.size());

        // The post is not awaited here, and every caller waits for the success dialog itself.
        page.findViewById(R.id.post).performClick();
    }

    /**
     * Writes an 8x8 ARGB bitmap as a PNG into the cache dir so the picker gets a real, decodable
     * file, and a repeated name overwrites the earlier file.
     */
    private File photo(String name) throws Exception {
        File file = new File(global.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Opens the channel as a channel card does: the app fetches it and views it, here a business home. */
    private BusinessHomeActivity openChannel(String id) throws Exception {
        // The login screen serves only as a host activity for ActionUtil, and the intents it
        // starts are cleared so the next started activity is the channel.
        ManagedActivity host = open(LoginActivity.class, new Intent());
        shadowOf(global).clearNextStartedActivities();
        // getGroup fetches the channel, then the callback calls viewGroup, which starts the screen
        // for the channel's type, here the business home.
        new ActionUtil(host).getGroup(id, group -> ((Group) group).viewGroup(host), true);
        // Polls up to 50 times at 100 ms, about 5 seconds, for the start, and the cast below fails
        // if a different screen was started.
        for (int i = 0; i < 50 && shadowOf(global).peekNextStartedActivity() == null; i++) idle(100);
        return (BusinessHomeActivity) openNextStarted();
    }

    /**
     * Signs a member up and logs in as the app does (ActionUtil.registerNewAccount, then the login screen's
     * button, which saves the account through ManagedActivity.Login); returns the member's id.
     */
    public static String signIn(com.norvivia.app.aquamou.Global global, String first, String last, String email, String phone) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // A one-element array lets the lambda set the flag, because locals captured by a lambda
        // must be effectively final.
        boolean[] registered = {false};
        new ActionUtil(login).registerNewAccount(login.getCurrentUser(), first, last, email, phone, "secret1", true,
                o -> registered[0] = true, false);
        // Waits up to 5 seconds for the registration callback before going on to log in.
        for (int i = 0; i < 50 && !registered[0]; i++) idle(100);
        assertTrue("registered", registered[0]);
        ((TextView) login.findViewById(R.id.phone)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText("secret1");
        // The field with id phone takes the email, and the login screen finishing is the sign that
        // the account was accepted.
        login.findViewById(R.id.login).performClick();
        for (int i = 0; i < 50 && !login.isFinishing(); i++) idle(100);
        assertTrue("logged in", login.isFinishing());
        // The intent of the screen opened after login is discarded so it does not get in the way
        // of later openNextStarted calls.
        shadowOf(global).clearNextStartedActivities();
        return login.getMyAccountSingleton().getId();
    }

    /**
     * The member's channel "Ada's Market", made and set to the business type on the server, and the server
     * operator's category "Phones" with its subcategory "Smartphones"; returns the channel's id.
     */
    private String adasMarket(String owner) throws Exception {
        // The newgroup reply carries the id after the first '|', and with no '|' indexOf gives -1,
        // so the whole reply is taken.
        String created = ask("functions.php?newgroup=true", "myid=" + owner + "&name=Ada%27s+Market");
        String channel = created.substring(created.indexOf('|') + 1);
        // The business type is what makes viewGroup open a business home, which openChannel casts
        // to.
        ask("functions.php?updatechanneltype=true", "groupid=" + channel + "&myid=" + owner + "&type=business");
        // The reply is used as the category id, so the subcategory made next belongs to Phones.
        String phones = ask("functions.php?newbusinesscategories=true", "name=Phones&image=");
        ask("functions.php?newbusinesssubcategories=true", "name=Smartphones&catid=" + phones);
        return channel;
    }

    // ---- reading and tapping views ----

    static <T extends Fragment> T fragment(BusinessHomeActivity home, Class<T> type) {
        idle(300);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Classes are compared exactly, so a subclass of the requested fragment does not
            // match, and the first match wins.
            if (f.getClass() == type) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static boolean waitForDialogText(String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Only the most recent dialog is checked, so an older dialog still open is ignored,
            // and matching text may be part of a longer line.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && shownText(dialog.getWindow().getDecorView()).contains(text)) return true;
            idle(100);
        }
        return false;
    }

    /** Lets the looper's clock run on as well, so that delayed work (the app's TaskLoader) comes due. */
    static View find(View view, Class<?> type) {
        // Searches depth-first and returns the first matching view that is shown, and since
        // isShown also requires every ancestor to be visible, views inside hidden parents are
        // skipped.
        if (type.isInstance(view) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View findText(View view, String text) {
        // Stops at a hidden view so nothing beneath it is searched, and a match must equal the
        // whole text, not just contain it.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (or clickable item) that shows the text. */
    static View rowOf(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text + " not shown in:\n" + shownText(root), view);
        // Climbs until the parent is a list and returns that direct child, which is the row, and
        // with no list above it returns the topmost view.
        while (view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView || parent instanceof androidx.recyclerview.widget.RecyclerView) return view;
            view = parent;
        }
        return view;
    }

    /** Taps the shown text as a finger would: its list row, or the nearest view that takes clicks. */
    static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text + " not shown in:\n" + shownText(root), view);
        // Walks up from the text, clicking the first view that has a click listener, or performing
        // the list's item click when a view is a direct child of an AdapterView, as tapping a row
        // would.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                idle(200);
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                // The position and item id come from the list, so the item click reaches the
                // adapter's listener with the right row.
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle(200);
                return;
            }
        }
        // Reached when neither a clickable view nor a list row lies above the text.
        throw new AssertionError("nothing to tap at " + text);
    }
}
