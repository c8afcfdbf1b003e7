package com.norvivia.app.aquamou.StudyGuide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivia.app.aquamou.AppTest;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Notifications.MyAlarmService;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Entry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The study guide as a user first meets it: nothing installed, so the app offers the quarters the
 * server lists (sabbathschoolquarterly/), downloads the chosen archive, unpacks it and shows a lesson.
 * The archive is the one build/make-db.py zips from src/main/studyguide into the build directory's studyguide
 * folder (beside the assets the build hands Robolectric).
 */
public class StudyGuideTest extends AppTest {

    /**
     * The installed study guide's pages and the database they come from are kept in static fields, which start
     * empty in a new process; each test has its own database.
     */
    @Before
    public void newProcess() throws Exception {
        Global.newAvailableStudyGuides = null;
        Field helper = Global.class.getDeclaredField("studyGuideDbHelper");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    private static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Taps the row or button showing the text in the dialog on screen. */
    private static void tapInDialog(String text) {
        long end = System.currentTimeMillis() + 5000;
        View view = null;
        while (view == null && System.currentTimeMillis() < end) {
            run(100);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) view = find(dialog.getWindow().getDecorView(), text);
        }
        assertTrue(text + " not shown", view != null);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView && view.isShown()) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The archive that the build zips from src/main/studyguide/2024-Q1 (the week from 2024-01-06, seven lessons). */
    private static Path builtQuarter() throws Exception {
        Properties build = new Properties();
        try (InputStream in = StudyGuideTest.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            build.load(in);
        }
        return Paths.get(build.getProperty("android_merged_assets")).resolveSibling("studyguide/2024-Q1.zip");
    }

    /** A quarter of one lesson, dated today, with the picture of its week's Saturday, as the server offers it. */
    private static byte[] todaysQuarter(String title) throws Exception {
        String lesson = new String(Files.readAllBytes(Paths.get("src/main/studyguide/2024-Q1/2024-01-06.json")), StandardCharsets.UTF_8)
                .replace("In the Beginning", title);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        LocalDate today = LocalDate.now();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(today + ".json"));
            out.write(lesson.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY)) + ".jpg"));
            out.write(picture.toByteArray());
        }
        return zip.toByteArray();
    }

    /**
     * Serves the quarters under sabbathschoolquarterly/, opens the home screen and installs the first one from the
     * drawer's Study Guide entry (UPDATE, then the quarter); returns the home screen once a lesson shows.
     */
    private HomeActivity installFromDrawer(Path served, String quarter) throws Exception {
        serveFolder(served);
        installDatabase();
        // The user allows storage access when the app asks.
        shadowOf(global).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        HomeActivity home = open(HomeActivity.class, new Intent(global, HomeActivity.class));
        run(1500);
        ListView drawer = home.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            Object item = drawer.getItemAtPosition(i);
            if (item instanceof Entry && ((Entry) item).getText().equals("Study Guide")) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
                break;
            }
        }
        tapInDialog("UPDATE");
        tapInDialog(quarter);
        assertTrue("no lesson shown: " + shownText(home.getWindow().getDecorView()), lessonShown(home) != null);
        return home;
    }

    /** The lesson's web view once it has loaded its page, or null after 15 s. */
    private static WebView lessonShown(HomeActivity home) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            run(200);
            WebView lesson = findWebView(home.findViewById(R.id.pager));
            if (lesson != null && shadowOf(lesson).getLastLoadDataWithBaseURL() != null) return lesson;
        }
        return null;
    }

    private static Path servedFolder() throws Exception {
        Path served = Files.createTempDirectory("served");
        Files.createDirectories(served.resolve("sabbathschoolquarterly"));
        return served;
    }

    @Test
    public void quarterIsInstalledFromServerAndLessonShows() throws Exception {
        Path served = servedFolder();
        Files.copy(builtQuarter(), served.resolve("sabbathschoolquarterly/2024-Q1.zip"));
        HomeActivity home = installFromDrawer(served, "2024-Q1.zip");
        String html = shadowOf(lessonShown(home)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Read for This Week"));
        assertTrue(home.getTitle() + "", (home.getTitle() + " " + home.getSupportActionBar().getSubtitle()).contains("In the Beginning"));
    }

    @Test
    public void dailyReminderShowsTodaysLesson() throws Exception {
        Path served = servedFolder();
        Files.write(served.resolve("sabbathschoolquarterly/Today.zip"), todaysQuarter("Walking With God"));
        installFromDrawer(served, "Today.zip");

        // The daily alarm starts the reminder service, which stops again once it has run.
        ServiceController<MyAlarmService> alarm = Robolectric.buildService(MyAlarmService.class).create();
        List<Notification> shown = shadowOf((NotificationManager) global.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Walking With God", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HomeActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        alarm.destroy();
    }

    @Test
    public void switchingToAShorterQuarterShowsItsPages() throws Exception {
        Path served = servedFolder();
        Files.write(served.resolve("sabbathschoolquarterly/Today.zip"), todaysQuarter("Walking With God"));
        Files.copy(builtQuarter(), served.resolve("sabbathschoolquarterly/2024-Q1.zip"));
        HomeActivity home = installFromDrawer(served, "Today.zip");
        home.toolbar.getMenu().performIdentifierAction(R.id.action_goto_update, 0);
        tapInDialog("2024-Q1.zip");
        assertTrue(titled(home, "In the Beginning"));
        assertEquals(7, home.viewPager.getAdapter().getCount());

        home.toolbar.getMenu().performIdentifierAction(R.id.changestudy, 0);
        tapInDialog("Today.zip");
        assertTrue(titled(home, "Walking With God"));
        assertEquals(1, home.viewPager.getAdapter().getCount());
    }

    /** The lesson's page declares its style block, so the web view applies the lesson's fonts and bold lead words. */
    @Test
    public void lessonPageKeepsItsFontStyles() throws Exception {
        Path served = servedFolder();
        Files.copy(builtQuarter(), served.resolve("sabbathschoolquarterly/2024-Q1.zip"));
        HomeActivity home = installFromDrawer(served, "2024-Q1.zip");
        String html = shadowOf(lessonShown(home)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<style type=\"text/css\">@font-face {font-family: MyFont;"));
    }

    /** A comment written on two lines in a lesson's comment box shows on two lines when the user comes back to the lesson. */
    @Test
    public void commentOnTwoLinesShowsAsTwoLinesWhenTheLessonIsShownAgain() throws Exception {
        Path served = servedFolder();
        Files.copy(builtQuarter(), served.resolve("sabbathschoolquarterly/2024-Q1.zip"));
        HomeActivity home = installFromDrawer(served, "2024-Q1.zip");
        WebView lesson = lessonShown(home);
        Matcher box = Pattern.compile("<textarea type='text' id='([^']+)'").matcher(shadowOf(lesson).getLastLoadDataWithBaseURL().data);
        assertTrue(box.find());
        // The page's script saves the box's text when it changes.
        ((JSInterface) shadowOf(lesson).getJavascriptInterface("interface")).saveText(box.group(1), "Read Genesis 1\nthen pray", "50");

        // The user pages two lessons on and back again, so the lesson's page is built anew.
        int page = home.viewPager.getCurrentItem();
        home.viewPager.setCurrentItem(page < 2 ? page + 2 : page - 2, false);
        run(1000);
        home.viewPager.setCurrentItem(page, false);
        String html = null;
        for (long end = System.currentTimeMillis() + 15000; html == null && System.currentTimeMillis() < end; run(200)) {
            WebView shown = home.getCurrentStudyGuideFragment().getView().findViewById(R.id.webView);
            if (shown != lesson && shadowOf(shown).getLastLoadDataWithBaseURL() != null) html = shadowOf(shown).getLastLoadDataWithBaseURL().data;
        }
        assertTrue(html, html.contains("Read Genesis 1&#13;&#10 then pray</textarea>"));
        assertTrue(html, !html.contains("&amp;#13"));
    }

    /** "Jump to Date" finds the day in a quarter installed before the current one and opens that day's lesson. */
    @Test
    public void jumpToDateInAnEarlierQuarterOpensThatDaysLesson() throws Exception {
        Path served = servedFolder();
        // The archive lists its days newest first; the later quarter is the same week's lessons dated in April.
        Files.write(served.resolve("sabbathschoolquarterly/2024-Q1.zip"), quarter("2024-01-", 12, 11, 10, 9, 8, 7, 6));
        Files.write(served.resolve("sabbathschoolquarterly/2024-Q2.zip"), quarter("2024-04-", 6, 7, 8, 9, 10, 11, 12));
        HomeActivity home = installFromDrawer(served, "2024-Q1.zip");
        home.toolbar.getMenu().performIdentifierAction(R.id.action_goto_update, 0);
        tapInDialog("2024-Q2.zip");
        assertTrue(titled(home, "In the Beginning"));

        home.toolbar.getMenu().performIdentifierAction(R.id.action_goto_lesson, 0);
        tapInDialog("Jump to Date");
        // The date picker reports the day the user chose: Wednesday, 10 January 2024.
        home.onDateSet(home.datePickerDialog, 2024, 0, 10);
        assertTrue(home.getTitle() + " " + home.getSupportActionBar().getSubtitle(), titled(home, "The Breath of Life"));
    }

    /** The week of 2024-Q1's lessons in the order given, each saved under its day of the month given. */
    private static byte[] quarter(String month, int... days) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (int day : days) {
                out.putNextEntry(new ZipEntry(month + String.format("%02d", day) + ".json"));
                out.write(Files.readAllBytes(Paths.get(String.format("src/main/studyguide/2024-Q1/2024-01-%02d.json", day))));
            }
        }
        return zip.toByteArray();
    }

    /** Runs the main looper until the home screen's title or subtitle says the text, for up to 15 s. */
    private static boolean titled(HomeActivity home, String text) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            run(200);
            if ((home.getTitle() + " " + home.getSupportActionBar().getSubtitle()).contains(text)) return true;
        }
        return false;
    }
}
