/*
 * Runs the first-use screen. It shows four onboarding slides that advance on their own while the
 * app database is built in the background, and reveals the continue controls once the database is
 * ready. In onCreate, the crash handler is installed before copier starts; copier's background
 * work calls loadDatabase, which runs Database.setupDatabase on its own thread and reports
 * progress into the status text. onResume reveals the controls at once if the database is already
 * set up, and offers to send any stored crash report through WhatsApp. The static format and
 * undoFormat helpers escape and unescape XML-special characters in text.
 */
package com.norvivia.app.aquamou.SetUp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.clans.fab.FloatingActionButton;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Database;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.ExceptionHandler;
import com.norvivia.app.aquamou.Utils.ExceptionHelper;
import com.norvivia.app.aquamou.Utils.JazzyViewPager;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.ProgressChangeListener;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.net.URLEncoder;

public class SetUpActivity extends AppCompatActivity {
    SmoothProgressBar mProgressBar;
    FloatingActionButton fab;
    Global global;
    View bottom_btn;
    Button button;
    Database dbase;
    TextView status;
    PageIndicator mIndicator;
    private JazzyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        global = (Global) getApplicationContext();
        // This first Database has no progress listener and serves onResume's hasBeenSetUp check;
        // loadDatabase later replaces it.
        dbase = new Database(global, this);
        mProgressBar = findViewById(R.id.progress);

        button = findViewById(R.id.button8);
        findViewById(R.id.textView36).setOnClickListener(view -> {
            openWebsite("https://app-policy.example/policy/index.php?data=" + getString(R.string.app_name));
        });
        bottom_btn = findViewById(R.id.bottom_btn);


        button.setOnClickListener(v -> {
            // Starts the home screen and finishes this one, so Back does not return to setup.
            startActivity(new Intent(SetUpActivity.this, HomeActivity.class));
            finish();
        });

        status = findViewById(R.id.status);
        viewPager = findViewById(R.id.pager);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        SetUpTabAdapter mAdapter = new SetUpTabAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(mAdapter);

        CirclePageIndicator mIndicator = findViewById(R.id.indicator);
        fab = findViewById(R.id.accept);
        fab.hide(true);
        fab.setOnClickListener(v -> {
            finish();
            startActivity(new Intent(SetUpActivity.this, HomeActivity.class));
        });

        this.mIndicator = mIndicator;
        mIndicator.setViewPager(viewPager);

        // Indicator dots get a 5dp radius in pixels; at a density of 3.0 that is 15px.
        final float density = getResources().getDisplayMetrics().density;
        mIndicator.setStrokeColor(getResources().getColor(R.color.colorPrimary));
        mIndicator.setFillColor(getResources().getColor(R.color.colorPrimary));
        mIndicator.setRadius(5 * density);
        // Installed before copier starts, so errors rethrown on the setup thread reach this
        // handler and can be reported in onResume.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        ExceptionHelper.init(getApplicationContext());
        new copier().execute();
        // Called once directly on the UI thread; after that, screenSwipe reschedules itself every
        // 3000 ms for as long as the handler runs.
        new screenSwipe().run();
    }


    public void openWebsite(String address) {
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "http://" + address;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        startActivity(intent);
    }

    private void toast(final String msg) {
        // Posts the toast to the UI thread, so this can be called from any thread.
        runOnUiThread(() -> {
            Toast toast = Toast.makeText(SetUpActivity.this, msg, Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    /**
     * Cycles the onboarding pager through pages 0 to 3, the four pages of SetUpTabAdapter. Each
     * run shows position and then increments it, so once page 3 is shown position becomes 4 and
     * the next run resets it to 0. The Handler is bound to the thread that creates it, the UI
     * thread in onCreate.
     */
    class screenSwipe implements Runnable {
        Handler handler = new Handler();
        int position = 0;

        @Override
        public void run() {
            // Reschedules before doing the work, so the cycle keeps going even if the page change
            // fails.
            handler.postDelayed(this, 3000);
            if (position > 3) {
                position = 0;
            }
            runOnUiThread(() -> {
                viewPager.setCurrentItem(position);
            });

            position++;
        }
    }

    @Override
    public void onResume() {
        // If setup finished in an earlier session, the continue controls appear immediately
        // without waiting for the load thread.
        if (dbase.hasBeenSetUp()) {
            button.setVisibility(View.VISIBLE);
            bottom_btn.setVisibility(View.VISIBLE);
            status.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        // A non-empty stored crash report prompts the user to send it to Global.customerCareLine.
        String report = ExceptionHelper.getCrashReport(this);
        if (!TextUtils.isEmpty(report)) {
            showAlert(getString(R.string.app_name) + " malfunctioned. Would you like to send a report to the team?", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    sendWhatsAppMessage(Global.customerCareLine, report);
                }

                @Override
                public void onCancel() {

                }
            }, "Send Report", "Cancel");
        }
        super.onResume();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it, so only the two buttons close it; any
     * failure while building or showing it is ignored.
     */
    public void showAlert(String message, OnAlertButtonClickListener alertButtonClickListener
            , String positiveBtnText, String negativeBtnText) {
        try {
            AlertDialog ad = new AlertDialog.Builder(this).create();
            ad.setMessage(message);
            ad.setCanceledOnTouchOutside(false);
            ad.setButton(AlertDialog.BUTTON_POSITIVE, positiveBtnText,
                    (dialog, which) -> alertButtonClickListener.onSelect());
            ad.setButton(AlertDialog.BUTTON_NEGATIVE, negativeBtnText,
                    (dialog, which) -> alertButtonClickListener.onCancel());
            ad.show();
        } catch (Exception ignored) {
        }
    }

    public void sendWhatsAppMessage(String number, String msg) {
        try {
            PackageManager packageManager = getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The message is URL-encoded as UTF-8, and the intent is limited to the WhatsApp
            // package. If no activity resolves, nothing happens; the toast appears only when an
            // exception is thrown.
            String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(msg, "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        } catch (Exception e) {
            toast("WhatsApp is not Installed");
        }
    }

    /**
     * Starts a new thread that rebuilds dbase with a progress listener and runs the setup. It
     * returns at once without waiting for the setup to finish.
     */
    public void loadDatabase() {
        class startEvent implements Runnable {
            @Override
            public void run() {
                dbase = new Database(global, SetUpActivity.this, new ProgressChangeListener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        // Listener callbacks are posted to the UI thread, since views may only be
                        // touched there.
                        runOnUiThread(() -> {
                            status.setText("Loading database..." + progress + "%");
                        });

                    }

                    @Override
                    public void onComplete() {
                        // Shows the same controls as onResume's already-set-up path once loading
                        // finishes.
                        runOnUiThread(() -> {
                            button.setVisibility(View.VISIBLE);
                            bottom_btn.setVisibility(View.VISIBLE);
                            status.setVisibility(View.INVISIBLE);
                            mProgressBar.setVisibility(View.INVISIBLE);
                        });
                    }
                });
                // Setup errors go on to the crash handler that onCreate installed.
                try {
                    dbase.setupDatabase();
                } catch (Exception e) {
                    throw e;
                }
            }
        }
        Thread thread = new Thread(new startEvent());
        thread.start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Escapes the five XML-special characters, with & first so the entities added later are not
     * escaped again. Line breaks become spaces, braces become brackets, and runs of spaces
     * collapse; e.g. "a<b\n{c}" becomes "a&lt;b [c]".
     */
    public static String format(String doc) {
        doc = doc.replaceAll("&", "&amp;");
        doc = doc.replaceAll("'", "&apos;");
        doc = doc.replaceAll("\"", "&quot;");
        doc = doc.replaceAll(">", "&gt;");
        doc = doc.replaceAll("<", "&lt;");
        doc = doc.replaceAll("\n", " ");
        doc = doc.replaceAll("\r", " ");
        try {
            doc = doc.replace('{', '[');
        } catch (Exception e) {
        }
        doc = doc.replace("}", "]");

        doc = removeMultipleSpaces(doc);
        doc = doc.trim();
        return doc;
    }

    /**
     * Reverses only the five entity replacements of format; line breaks, braces and collapsed
     * spaces are not restored, so format then undoFormat turns "{a}" into "[a]".
     */
    public static String undoFormat(String doc) {
        try {
            doc = doc.replaceAll("&amp;", "&");
        } catch (Exception e) {
        }
        try {
            doc = doc.replaceAll("&apos;", "'");
        } catch (Exception e) {
        }
        try {
            doc = doc.replaceAll("&quot;", "\"");
        } catch (Exception e) {
        }
        try {
            doc = doc.replaceAll("&gt;", ">");
        } catch (Exception e) {
        }
        try {
            doc = doc.replaceAll("&lt;", "<");
        } catch (Exception e) {
        }
        try {
            doc = doc.trim();
        } catch (Exception e) {
        }
        return doc;
    }

    /**
     * Each pass halves runs of spaces and recurses while any double space remains; for example,
     * four spaces become two and then one.
     */
    static String removeMultipleSpaces(String doc) {
        doc = doc.replaceAll("  ", " ");
        if (doc.contains("  ")) {
            return removeMultipleSpaces(doc);
        } else {
            return doc;
        }

    }

    /**
     * Does all its work in doInBackground, which calls loadDatabase; because that spawns its own
     * thread, the task finishes almost at once.
     */
    private class copier extends AsyncTask<Void, Void, Boolean> {
        protected void onPreExecute() {
        }

        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        protected Boolean doInBackground(Void... sUrl) {
            loadDatabase();
            return true;

        }

        protected void onPostExecute(Boolean result) {

        }

    }

}
