package com.norvivia.app.aquamou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivia.app.aquamou.server.AppServer;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the server stand-in on a free loopback port with the app's host setting pointed at it,
 * the manifest's content providers installed as Android does at process start, and helpers that open
 * activities the way Android does and let the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppServer server;
    protected Global global;

    @Before
    public void startApp() throws Exception {
        // -Dapp.host=http://127.0.0.1:8080 points the app at a server started by hand instead.
        String host = System.getProperty("app.host");
        if (host == null) server = AppServer.start(0);
        global = (Global) RuntimeEnvironment.getApplication();
        global.updateConnectionIPAddress(host != null ? host : "http://127.0.0.1:" + server.port());
        if (host != null) operate("POST", "reset", new byte[0]); // each test starts on a server that knows no one
        PackageInfo info = global.getPackageManager().getPackageInfo(global.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** The activities that open() opened; the test's end closes them, so none answers a later test's events. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void stopServer() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).close();
        opened.clear();
        if (server != null) server.stop();
    }

    /** The bundled database copied in place by the app's own setup code, as SetUpActivity does. */
    protected void installDatabase() {
        new Database(global, Robolectric.buildActivity(AppCompatActivity.class).get()).setupDatabase();
    }

    /** Opens an activity as Android does: one that finishes in onCreate is not started or resumed. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        opened.add(controller);
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        idle(200);
        return controller.get();
    }

    /** Opens the activity that the app started last, as Android would. */
    protected Activity openNextStarted() throws Exception {
        Intent next = shadowOf(global).getNextStartedActivity();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** What the server answers to a request with a form body, asked directly, as another member's app would. */
    protected String ask(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(global.getConnectionIPAddress() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Answers the photo picker that the activity opened with one picture, as the picker reports it, and the
     * crop screen that the app then opens with that picture, as the crop screen answers.
     */
    protected void pickPhoto(Activity activity) throws Exception {
        File photo = new File(global.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Picker.takeListener().onPickedSuccessfully(new ArrayList<>(List.of(new ImageEntry(photo.getPath()))));
        idle(500);
        shadowOf(activity).receiveResult(shadowOf(global).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT_URI", Uri.fromFile(photo)));
    }

    /** Puts the files of a folder on the server under their paths in it, as the server's operator does. */
    protected void serveFolder(Path dir) throws Exception {
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                operate("PUT", dir.relativize(f).toString().replace('\\', '/'), Files.readAllBytes(f));
            }
        }
    }

    private void operate(String method, String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(global.getConnectionIPAddress() + "/operator/" + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        c.getResponseCode();
    }

    /** Runs the main looper for the given time, so that replies of the server and posted work arrive. */
    protected static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // The looper's clock moves on too, ahead of the time waited, so delayed work comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the view shows the text, or the time runs out; says whether it did. */
    protected static boolean waitForText(View view, String text, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (shownText(view).contains(text)) return true;
            idle(100);
        }
        return false;
    }

    /** The texts of the shown views, one a line. */
    protected static String shownText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }
}
