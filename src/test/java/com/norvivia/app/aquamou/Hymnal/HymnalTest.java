package com.norvivia.app.aquamou.Hymnal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.norvivia.app.aquamou.AccountManager.AccountTest;
import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Hymnal.midisheetmusic.SheetMusicActivity;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Entry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The hymnal as a user reaches it: the home screen's drawer entry "Hymnal" opens the hymn pages; the
 * hymn page's menu leads to search, the keypad, favourites, the topical index and the sheet music;
 * shared translations are listed from the server and installed.
 */
public class HymnalTest extends AppTest {


    /** The home screen with the bundled database, its first page loaded, then the drawer entry tapped. */
    static HomeActivity openFromDrawer(AppTest test, String entry) {
        HomeActivity home = open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The home screen loads its first page (the blog) a second after it opens.
        waitForText(home.findViewById(R.id.pager), "\u0000", 1500);
        ListView drawer = home.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItemAtPosition(i);
            if (item instanceof Entry && ((Entry) item).getText().equals(entry)) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                break;
            }
        }
        return home;
    }

    private HomeActivity openHymnal() {
        installDatabase();
        HomeActivity home = openFromDrawer(this, "Hymnal");
        assertTrue(waitForText(home.findViewById(R.id.pager), "Early in the morning our song shall rise to Thee", 8000));
        return home;
    }

    /** The hymn page on screen. */
    private static View currentPage(HomeActivity home) {
        ViewGroup pager = home.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0) return child;
        }
        return pager;
    }

    /** Whether the hymn pages (the one on screen and the pager's neighbours of it) come to show the text. */
    private static boolean pageShows(HomeActivity home, String text) {
        return waitForText(home.findViewById(R.id.pager), text, 8000);
    }

    private static void menu(HomeActivity home, int itemId) {
        home.toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle(200);
    }

    /** Taps the row or button of the dialog on screen that shows the text. */
    private static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the view showing the text as a finger would: the nearest clickable view or list row holding it. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue(text + " not in " + shownText(root), view != null);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        idle(200);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void hymnShowsItsText() {
        HomeActivity home = openHymnal();
        assertTrue(shownText(currentPage(home)).contains("Holy, Holy, Holy"));
        assertEquals("Hymn 1", home.getTitle().toString());
    }

    @Test
    public void searchFindsHymnByItsWords() {
        HomeActivity home = openHymnal();
        home.toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) home.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("sorrows like sea billows", false);
        idle(200);
        // The suggestion row as the list shows it.
        View row = search.getSuggestionsAdapter().getView(0, null, (ViewGroup) home.findViewById(R.id.pager));
        assertTrue(shownText(row), ((TextView) row.findViewById(R.id.tv_deal)).getText().toString().contains("It Is Well"));
        AutoCompleteTextView field = search.findViewById(androidx.appcompat.R.id.search_src_text);
        field.getOnItemClickListener().onItemClick(null, row, 0, 0);
        assertTrue(pageShows(home, "When peace, like a river"));
    }

    @Test
    public void keypadOpensHymnByNumber() {
        HomeActivity home = openHymnal();
        menu(home, R.id.action_keypad);
        android.app.AlertDialog keypad = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        keypad.findViewById(R.id.digit7).performClick();
        keypad.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(pageShows(home, "A mighty fortress is our God"));
    }

    @Test
    public void favouriteHymnIsListed() throws Exception {
        HomeActivity home = openHymnal();
        currentPage(home).findViewById(R.id.heart).performClick();
        menu(home, R.id.action_view_favorite);
        Activity favourites = openNextStarted();
        assertTrue(shownText(favourites.getWindow().getDecorView()),
                waitForText(favourites.findViewById(R.id.listView3), "Holy, Holy, Holy", 5000));
        assertTrue(!shownText(favourites.getWindow().getDecorView()).contains("Amazing Grace"));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi") // a phone's screen: the topic's list shows all its eight hymns
    public void topicalIndexListsHymnsAndOpensOne() throws Exception {
        HomeActivity home = openHymnal();
        menu(home, R.id.action_topical_index);
        Intent started = shadowOf(home).peekNextStartedActivity();
        Activity index = openNextStarted();
        View decor = index.getWindow().getDecorView();
        assertTrue(shownText(decor), waitForText(decor, "8 - Silent Night", 5000));
        assertTrue(shownText(decor).contains("2 - Amazing Grace"));
        tap(decor, "8 - Silent Night");
        assertTrue(index.isFinishing());
        shadowOf(home).receiveResult(started, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        assertTrue(pageShows(home, "Silent night, holy night,"));
    }

    @Test
    public void sheetMusicOpensWithTheHymnsMidi() throws Exception {
        HomeActivity home = openHymnal();
        menu(home, R.id.action_sheet);
        Intent started = shadowOf(home).peekNextStartedActivity();
        assertEquals(SheetMusicActivity.class.getName(), started.getComponent().getClassName());
        byte[] midi = readAsset("midi/1.mid");
        assertArrayEquals(midi, started.getByteArrayExtra("MidiDataID"));
        assertEquals("midi/1.mid", started.getStringExtra("MidiTitleID"));
        assertEquals("1 - Holy, Holy, Holy", started.getStringExtra("hymntitle"));
    }

    @Test
    public void sharedTranslationIsInstalledAndShown() throws Exception {
        installDatabase();
        upload("Kiswahili", "Nyimbo za Kristo", zip("1.txt", "Mtakatifu, mtakatifu, mtakatifu\nBwana Mungu Mwenyezi", "2.txt", "Neema ya ajabu"));
        Activity list = open(HymnTranslationActivity.class, new Intent(global, HymnTranslationActivity.class));
        View decor = list.getWindow().getDecorView();
        assertTrue(shownText(decor), waitForText(decor, "Kiswahili", 5000));
        assertTrue(shownText(decor).contains("Nyimbo za Kristo"));
        // The user allows storage access when the download asks for it.
        shadowOf(global).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(decor, "Kiswahili");
        tapInDialog("Install Hymnal");
        waitForText(decor, "\u0000", 3000);
        assertTrue(!global.readrec("currenthymn", "-1").equals("-1"));
        HomeActivity home = openFromDrawer(this, "Hymnal");
        assertTrue(shownText(currentPage(home)), pageShows(home, "Bwana Mungu Mwenyezi"));
    }

    @Test
    public void translationFileIsPreviewedBeforeSharing() throws Exception {
        installDatabase();
        java.io.File file = new java.io.File(global.getCacheDir(), "hymnal.zip");
        java.nio.file.Files.write(file.toPath(), zip("1.txt", "Mtakatifu, mtakatifu, mtakatifu", "2.txt", "Neema ya ajabu"));
        Intent intent = new Intent(global, TranslationPreviewActivity.class)
                .putExtra("path", file.getAbsolutePath()).putExtra("name", file.getName());
        Activity preview = open(TranslationPreviewActivity.class, intent);
        View decor = preview.getWindow().getDecorView();
        assertTrue(shownText(decor), waitForText(decor, "Mtakatifu, mtakatifu, mtakatifu", 5000));
        assertTrue(shownText(decor), shownText(decor).toUpperCase().contains("HYMN NO 2"));
    }

    @Test
    public void translatedFavouriteIsRemoved() throws Exception {
        // The shared translation installed after the bundled one, so its hymn 1 is not row 1.
        sharedTranslationIsInstalledAndShown();
        HomeActivity home = openFromDrawer(this, "Hymnal");
        assertTrue(pageShows(home, "Bwana Mungu Mwenyezi"));
        currentPage(home).findViewById(R.id.heart).performClick();
        shadowOf(global).clearNextStartedActivities();
        menu(home, R.id.action_view_favorite);
        View list = openNextStarted().findViewById(R.id.listView3);
        assertTrue(shownText(list), waitForText(list, "Mtakatifu, mtakatifu, mtakatif", 5000));
        tap(list, "Mtakatifu, mtakatifu, mtakatif");
        tapInDialog("Remove");
        tapInDialog("Remove");
        assertTrue(!shownText(list).contains("Mtakatifu"));
        menu(home, R.id.action_view_favorite);
        View again = openNextStarted().findViewById(R.id.listView3);
        waitForText(again, "\u0000", 1000);
        assertTrue(shownText(again), !shownText(again).contains("Mtakatifu"));
    }

    /** The correction is saved in the hymnal on the phone whole, as the hymn page reads it when offline. */
    @Test
    public void proposedCorrectionKeepsItsFirstWords() throws Exception {
        ask("schoolfunctions.php?newstudent=true", "firstname=Ada&lastname=Obi&email=ada@example.com&phone=08011111111&password=secret1");
        Activity login = AccountTest.logIn("08011111111", "secret1");
        long end = System.currentTimeMillis() + 5000;
        while (!login.isFinishing() && System.currentTimeMillis() < end) idle(100);
        HomeActivity home = openHymnal();
        shadowOf(global).clearNextStartedActivities();
        menu(home, R.id.updatehymn);
        // The editor opens once the server has said whether someone corrected the hymn before.
        idle(1000);
        Intent started = shadowOf(home).peekNextStartedActivity();
        Activity editor = openNextStarted();
        ((TextView) editor.findViewById(R.id.edit_md)).setText("1\nHoly, holy, holy! Lord God Almighty!\nAt break of day our song shall rise to Thee;");
        shadowOf(editor).clickMenuItem(R.id.save);
        shadowOf(home).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        idle(500);
        String saved = ManagedActivity.dbase.getHymn("1", "-1").getHymn();
        assertTrue(saved, saved.contains("Holy, holy, holy! Lord God Almighty!") && saved.contains("At break of day"));
    }

    @Test
    public void hymnTemplateIsDownloadedAndPreviewed() throws Exception {
        installDatabase();
        shadowOf(global).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity page = open(NewTranslationActivity.class, new Intent(global, NewTranslationActivity.class));
        tap(page.getWindow().getDecorView(), "1. Download the hymn template");
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
        // The phone's download manager fetches what the app asked for (its ids count from 0).
        ShadowDownloadManager downloads = shadowOf((DownloadManager) global.getSystemService(Context.DOWNLOAD_SERVICE));
        String url = shadowOf(downloads.getRequest(downloads.getRequestCount() - 1)).getUri().toString();
        File file = new File(global.getCacheDir(), "SDAHHymnTranslationTemplate.zip");
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath());
        }
        Activity preview = open(TranslationPreviewActivity.class, new Intent(global, TranslationPreviewActivity.class)
                .putExtra("path", file.getAbsolutePath()).putExtra("name", file.getName()));
        View decor = preview.getWindow().getDecorView();
        assertTrue(shownText(decor), waitForText(decor, "Early in the morning our song shall rise to Thee", 5000));
        assertTrue(shownText(decor), shownText(decor).toUpperCase().contains("HYMN NO 8"));
    }

    /** A correction published for one translation's hymn 1 leaves hymn 1 of another installed translation as it was. */
    @Test
    public void correctionOfOneTranslationLeavesTheOtherAsItWas() throws Exception {
        installDatabase();
        upload("Kiswahili", "Nyimbo za Kristo", zip("1.txt", "Mtakatifu, mtakatifu, mtakatifu\nBwana Mungu Mwenyezi"));
        upload("Yoruba", "Orin Kristi", zip("1.txt", "Mimo, mimo, mimo\nOluwa Olorun Olodumare"));
        shadowOf(global).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        View list = open(HymnTranslationActivity.class, new Intent(global, HymnTranslationActivity.class)).getWindow().getDecorView();
        assertTrue(shownText(list), waitForText(list, "Yoruba", 5000));
        tap(list, "Kiswahili");
        tapInDialog("Install Hymnal");
        waitForText(list, "\u0000", 3000);
        // The Kiswahili hymn 1 is kept as a favourite, to come back to it later.
        HomeActivity home = openFromDrawer(this, "Hymnal");
        assertTrue(pageShows(home, "Bwana Mungu Mwenyezi"));
        currentPage(home).findViewById(R.id.heart).performClick();
        tap(list, "Yoruba");
        tapInDialog("Install Hymnal");
        waitForText(list, "\u0000", 3000);
        // Another member has corrected the Yoruba hymn 1; the hymn page shows the correction and keeps it.
        ask("functions.php?savehymnupdate=true", "hymntype=" + global.readrec("currenthymn", "-1")
                + "&hymnnumber=1&hymntext=Mimo, mimo, mimo%0AOluwa Olorun Alagbara&myid=7");
        assertTrue(pageShows(openFromDrawer(this, "Hymnal"), "Oluwa Olorun Alagbara"));

        shadowOf(global).clearNextStartedActivities();
        menu(home, R.id.action_view_favorite);
        View favourites = openNextStarted().findViewById(R.id.listView3);
        assertTrue(shownText(favourites), waitForText(favourites, "Mtakatifu, mtakatifu, mtakatif", 5000));
        tap(favourites, "Mtakatifu, mtakatifu, mtakatif");
        tapInDialog("View Hymn");
        HomeActivity again = openFromDrawer(this, "Hymnal");
        assertTrue(shownText(currentPage(again)), pageShows(again, "Bwana Mungu Mwenyezi"));
    }

    private byte[] readAsset(String path) throws Exception {
        try (java.io.InputStream in = global.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    private static byte[] zip(String... namesAndTexts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Another member shares a hymnal as the app's upload does: a multipart post to the server. */
    private void upload(String name, String description, byte[] file) throws Exception {
        String boundary = "----hymnal";
        HttpURLConnection c = (HttpURLConnection) new URL(global.getConnectionIPAddress()
                + "/functions/mycampus/functions.php?uploadhymntranslation=true").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        StringBuilder head = new StringBuilder();
        for (String[] field : new String[][]{{"name", name}, {"desc", description}, {"id", "7"}}) {
            head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field[0])
                    .append("\"\r\n\r\n").append(field[1]).append("\r\n");
        }
        head.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"hymnal.zip\"\r\n")
                .append("Content-Type: application/zip\r\n\r\n");
        try (OutputStream out = c.getOutputStream()) {
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(file);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("OK", new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
