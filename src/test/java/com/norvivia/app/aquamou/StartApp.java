package com.norvivia.app.aquamou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.SetUp.SetUpActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, with Robolectric as its host: the manifest's Application and launcher activity, the first-run
 * setup tapped through as a user does, then the screen a user sees, printed and saved to target/start.png.
 * The server stand-in runs on a free loopback port and the app's host setting points at it (see AppTest).
 * Run it alone with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // Setup installs a crash handler that ends the process; the test runner's is put back after.
        Thread.UncaughtExceptionHandler runner = Thread.getDefaultUncaughtExceptionHandler();
        try {
            run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(runner);
        }
    }

    private void run() throws Exception {
        Intent launch = global.getPackageManager().getLaunchIntentForPackage(global.getPackageName());
        Activity activity = open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        long end = System.currentTimeMillis() + 180_000;
        while (System.currentTimeMillis() < end) {
            idle(300);
            if (shadowOf(global).peekNextStartedActivity() != null) {
                activity = openNextStarted();
            } else if (activity instanceof SetUpActivity) {
                // The continue button shows when the database copy reports completion; the copy is done when
                // setup records it.
                View button = activity.findViewById(R.id.button8);
                if (button.isShown() && global.readrec("isdbaseconfigged").equals("true")) button.performClick();
            } else if (!activity.isFinishing()) {
                break;
            }
        }
        idle(2000);
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        System.out.print(shownText(decor).replaceAll("(?m)^", "  "));
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        assertTrue(activity instanceof HomeActivity);
        assertTrue(activity.findViewById(R.id.nav_view).isShown());
    }
}
