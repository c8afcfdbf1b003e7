package com.norvivia.app.aquamou.StudyGuide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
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
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Entry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Properties;

/**
 * The study guide as a user first meets it: nothing installed, so the app offers the quarters the
 * server lists (sabbathschoolquarterly/), downloads the chosen archive, unpacks it and shows a lesson.
 * The archive is the one build/make-db.py zips from src/main/studyguide into the build directory's studyguide
 * folder (beside the assets the build hands Robolectric).
 */
public class StudyGuideTest extends AppTest {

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

    @Test
    public void quarterIsInstalledFromServerAndLessonShows() throws Exception {
        Path served = Files.createTempDirectory("served");
        Files.createDirectories(served.resolve("sabbathschoolquarterly"));
        Properties build = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            build.load(in);
        }
        Path archive = Paths.get(build.getProperty("android_merged_assets")).resolveSibling("studyguide/2024-Q1.zip");
        Files.copy(archive, served.resolve("sabbathschoolquarterly/2024-Q1.zip"));
        server.serveFolder(served);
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
        tapInDialog("2024-Q1.zip");

        WebView lesson = null;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            run(200);
            lesson = findWebView(home.findViewById(R.id.pager));
            if (lesson != null && shadowOf(lesson).getLastLoadDataWithBaseURL() != null) break;
        }
        assertTrue("no lesson shown: " + shownText(home.getWindow().getDecorView()),
                lesson != null && shadowOf(lesson).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(lesson).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Read for This Week"));
        assertTrue(home.getTitle() + "", (home.getTitle() + " " + home.getSupportActionBar().getSubtitle()).contains("In the Beginning"));
    }
}
