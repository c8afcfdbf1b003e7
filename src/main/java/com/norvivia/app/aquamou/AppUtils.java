/*
 * Groups dialog, network and download helpers that all act through one ManagedActivity. Hymn edits
 * are fetched from and published to the server with InternetReader. Verse highlights and comments
 * are synced the same way, and Bible database files are downloaded by an AsyncTask. Other files go
 * through the system DownloadManager, with broadcast receivers that report completion. A numeric
 * keypad, a font-size dialog and a study-guide week navigator drive the HomeActivity pager.
 * Several fields carry state between calls: the keypad's display view, the shared Bible progress
 * dialog, the navigator dialog and the latest download receivers.
 */
package com.norvivia.app.aquamou;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.norvivia.app.aquamou.Bible.BibleDialog.FragmentDialog;
import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Bible.ExternalBibleDatabase;
import com.norvivia.app.aquamou.Bible.Verse;
import com.norvivia.app.aquamou.Dashboard.FontChangeListener;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Hymnal.Hymn;
import com.norvivia.app.aquamou.Hymnal.Translation;
import com.norvivia.app.aquamou.Search.SearchActivity;
import com.norvivia.app.aquamou.StudyGuide.NavigatorAdapter;
import com.norvivia.app.aquamou.StudyGuide.NavigatorOptions;
import com.norvivia.app.aquamou.StudyGuide.StudyGuideDbHelper;
import com.norvivia.app.aquamou.StudyGuide.StudyGuideInstaller;
import com.norvivia.app.aquamou.Utils.FileOpen;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every dialog, toast, InternetReader, system service lookup and broadcast registration below is
 * made against the single ManagedActivity given to the constructor.
 */
public class AppUtils {
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    ManagedActivity managedActivity;
    boolean isFontDialogShowing = false;
    android.app.AlertDialog keypadDialog;
    /**
     * The keypad's text view, assigned in setUpKeyPad; showNumber, the backspace handler and the
     * OPEN button all read it, so they can run only after setUpKeyPad has filled it.
     */
    TextView display;
    /**
     * Both receiver fields hold the pair registered by the latest startFileDownload call; an older
     * pair stays reachable only through the references its own callbacks captured.
     */
    private BroadcastReceiver receiverNotificationClicked;
    private BroadcastReceiver receiverDownloadComplete;
    private Long myDownloadReference;
    DownloadManager downloadManager;
    AlertDialog fontDialog, navigatorDialog;
    /**
     * Shared by all callbacks of DownloadBibleFileFromURL; a second download started while one
     * runs replaces it.
     */
    private ProgressDialog pDialog;
    public AppUtils(ManagedActivity activity){
        this.managedActivity =activity;
    }

    /**
     * Wraps the public overload with the progress bar shown and hands the listener a String rather
     * than a Hymn: the server text is used only if it is longer than 5 characters, so an empty or
     * 3-character reply like "abc" falls back to originalHymn.
     */
    private void getLatestHymnEdit(final String originalHymn, final String hymnNumber, final String type, final OnActionCompleteListener listener){
        getLatestHymnEdit(hymnNumber, false, type, response -> {
            Hymn fetchedHymn = (Hymn)response;
            if(fetchedHymn.getHymn().length()>5)
                listener.onComplete(fetchedHymn.getHymn());
            else listener.onComplete(originalHymn);
        });
    }
    /**
     * Posts hymntype and hymnnumber, parses the reply with Hymn.fromJSON and passes the Hymn
     * object to the listener; on a connection error the listener is not called, and the "Could not
     * connect" toast appears only when the progress bar was shown.
     */
    public void getLatestHymnEdit(final String hymnNumber, boolean suppressProgressBar, final String type, final OnActionCompleteListener listener) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("functions.php?gethymnupdate=true");
        reader.addParams("hymntype", type);
        reader.addParams("hymnnumber", hymnNumber);
        reader.setShowProgress(!suppressProgressBar);
        reader.setProgressMessage("Loading last hymn update...");
        reader.setOnInternetCompleteListener(response -> {
            listener.onComplete(new Hymn().fromJSON(response));
        });

        reader.setOnErrorListener(code -> {if(!suppressProgressBar )managedActivity.toast("Could not connect"); });
        reader.start();
    }


    /**
     * Maps font sizes 10 to 40 onto a 0 to 100 seek bar with integer division: size 25 gives
     * progress (15*100)/30 = 50, and progress 50 maps back to 50*30/100+10 = 25, while progress 33
     * gives 990/100+10 = 19.
     */
    public void showFontManager(FontChangeListener fontChangeListener, int currentSize) {
        View popupLayout = LayoutInflater.from(managedActivity).inflate(R.layout.font_manager, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(managedActivity);
        dialogBuilder.setView(popupLayout);
        dialogBuilder.setTitle("Change Font Size");
        SeekBar seek = popupLayout.findViewById(R.id.seekBar);
        final TextView size = popupLayout.findViewById(R.id.size);
        size.setText(currentSize + "");

        seek.setMax(100);
        seek.setProgress(((currentSize - 10) * 100) / 30);
        // A one-element array lets the seek bar, OK and dismiss lambdas share and update the
        // chosen size, since a captured local must be effectively final.
        int[] selectedFontSize = {currentSize};
        // The dismiss listener also reports the size, so the caller receives the last chosen value
        // however the dialog is closed.
        dialogBuilder.setOnDismissListener(dialog -> fontChangeListener.onFontChanged(selectedFontSize[0]));
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectedFontSize[0] = (progress * 30) / 100 + 10;
                size.setText(selectedFontSize[0] + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // With cancel disabled, Back and outside taps do not close the dialog, leaving OK as the
        // way out.
        dialogBuilder.setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
            fontChangeListener.onFontChanged(selectedFontSize[0]);
        });
        fontDialog = dialogBuilder.create();
        isFontDialogShowing = true;

        // Any exception from show is swallowed, so the dialog is simply not displayed in that
        // case.
        try {
            fontDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * The hymnal type comes from the stored "currenthymn" value (default "-1"), and the hymn
     * number is the pager page plus one, so page 0 is hymn "1". The chain runs in order: login or
     * account creation, then the latest server edit (falling back to the local text), then the
     * large text editor titled with type and number. On acceptance the text is saved locally, tab
     * 2 is reloaded and the text is published. Cancelling the editor does nothing.
     */
    public void editAndUpdateHymn(HomeActivity homeActivity) {
        final HomeActivity activity =homeActivity;
        final String type = ManagedActivity.global.readrec("currenthymn", "-1");
        final String hymnNumber = String.valueOf(homeActivity.viewPager.getCurrentItem() + 1);
        final Hymn hymn = ManagedActivity.dbase.getHymn(hymnNumber, type);
        String typeAndHymnNumber = ManagedActivity.dbase.getHymnType(type) + " " + hymnNumber;
        managedActivity.ProcessAfterLoginOrCreateAccount(response-> getLatestHymnEdit(hymn.getHymn(), hymnNumber, type, result->
                managedActivity.getLargeFormattedText((String)result, "Type Hymn", new StringSelectionListener() {
                    @Override
                    public void onSelection(String selectedText) {
                        // The local database is updated before publishing, so the edited text
                        // shows even if the upload later fails.
                        ManagedActivity.dbase.editHymn(hymnNumber,type,selectedText);
                        activity.loadTabPager(2);
                        saveHymnUpdate(hymnNumber, type, selectedText, result -> {
                            managedActivity.showAlert("Thank you for helping us edit this hymn. The changes will be published for everyone to update");
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                }, typeAndHymnNumber, false)));
    }

    /**
     * Sends the edit together with the signed-in account id; the listener gets the raw server
     * reply, and an error only produces a toast.
     */
    void saveHymnUpdate(String hymnNumber, String type, String selectedText, OnActionCompleteListener listener) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("functions.php?savehymnupdate=true");
        reader.addParams("hymntype", type);
        reader.addParams("hymnnumber", hymnNumber);
        reader.addParams("hymntext", selectedText);
        reader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        reader.setShowProgress(true);
        reader.setProgressMessage("Publishing hymn");
        reader.setOnInternetCompleteListener(result-> listener.onComplete(result));

        reader.setOnErrorListener(code -> managedActivity.toast("Could not connect"));
        reader.start();
    }

    /**
     * Builds the hymn keypad dialog. OPEN checks that the typed number exists in the current
     * hymnal; if it does, tab 2 is loaded and the pager is moved, and if not, the display is
     * cleared and a toast is shown.
     */
    public void showKeyPad(HomeActivity home) {
        LayoutInflater layoutInflater = LayoutInflater.from(managedActivity);
        View promptView = layoutInflater.inflate(R.layout.keypad, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(managedActivity);

        builder.setView(promptView);
        final  HomeActivity activity = home;
        // Must run before the dialog can be used, because it assigns the display field that the
        // OPEN handler reads.
        setUpKeyPad(promptView);

        builder.setCancelable(false)
                .setPositiveButton("OPEN", (dialog, id) -> {
                    if (ManagedActivity.dbase.hasHymn(display.getText().toString(), ManagedActivity.global.readrec("currenthymn", "-1"))) {
                        activity.loadTabPager(2);
                        try {
                            // Pager pages are zero-based while hymn numbers start at 1, so typing
                            // "12" selects page 11; a parse failure is ignored and the pager stays
                            // where it was.
                            activity.viewPager.setCurrentItem(Integer.parseInt(display.getText().toString()) - 1);
                        } catch (Exception e) {
                        }
                    } else {
                        display.setText("");
                        managedActivity.toast("Could not find hymn");
                    }
                })
                .setNegativeButton("Cancel",
                        (dialog, id) -> dialog.cancel()
                );
        keypadDialog = builder.create();

        try {
            keypadDialog.show();
        } catch (Exception e) { }
    }

    /**
     * Wires the ten digit buttons to showNumber and the backspace image to drop the last
     * character.
     */
    void setUpKeyPad(View promptView) {
        Button digit1 = promptView.findViewById(R.id.digit1);
        Button digit2 = promptView.findViewById(R.id.digit2);
        Button digit3 = promptView.findViewById(R.id.digit3);
        Button digit4 = promptView.findViewById(R.id.digit4);
        Button digit5 = promptView.findViewById(R.id.digit5);
        Button digit6 = promptView.findViewById(R.id.digit6);
        Button digit7 = promptView.findViewById(R.id.digit7);
        Button digit8 = promptView.findViewById(R.id.digit8);
        Button digit9 = promptView.findViewById(R.id.digit9);
        Button digit0 = promptView.findViewById(R.id.digit0);
        display = promptView.findViewById(R.id.display);
        ImageView backspace = promptView.findViewById(R.id.backspace);
        backspace.setOnClickListener(v -> {
            try {
                String currentText = display.getText().toString();
                // On empty text, substring(0, -1) throws, and the catch resets the display to an
                // empty string.
                String shortenText = currentText.substring(0, currentText.length() - 1);
                display.setText(shortenText);
            } catch (Exception e) {
                display.setText("");
            }
        });
        digit1.setOnClickListener(v -> showNumber("1"));
        digit2.setOnClickListener(v -> showNumber("2"));
        digit3.setOnClickListener(v -> showNumber("3"));
        digit4.setOnClickListener(v -> showNumber("4"));
        digit5.setOnClickListener(v -> showNumber("5"));
        digit6.setOnClickListener(v -> showNumber("6"));
        digit7.setOnClickListener(v -> showNumber("7"));
        digit8.setOnClickListener(v -> showNumber("8"));
        digit9.setOnClickListener(v -> showNumber("9"));
        digit0.setOnClickListener(v -> showNumber("0"));
    }

    /**
     * Caps input at three digits: "12" plus "3" becomes "123", and any further press is ignored,
     * so hymn numbers up to 999 can be typed.
     */
    void showNumber(String number) {
        if (display.getText().toString().length() < 3)
            display.setText(display.getText().toString() + number);
    }

    /**
     * When the user is not logged in, it offers sign-up or login and returns. Accepting registers
     * a listener that calls this method again once sync is ready, and only then starts the login
     * flow. When logged in, it sends every highlighted verse as a JSON object of book, chapter and
     * raw verse id, with the account id.
     */
    public void syncHighLightsToCloud() {
        Log.d("xxxxxxxxxx", "savig to cloud");
        if (!managedActivity.isLoggedIn()) {
            Log.d("xxxxxxxxxx", "savig to cloud now");
            managedActivity.showAlert("Sign up/login to save highlighted verses in the cloud?", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    managedActivity.setOnHighlightSyncReadyListener(result -> syncHighLightsToCloud());
                    managedActivity.ProcessAfterLoginOrCreateAccount(response -> { }, false, false);
                }

                @Override
                public void onCancel() {

                }
            }, "Sign Up/Login", "Ignore");
            return;
        }
        ArrayList<Verse> highLightedVerses = ManagedActivity.dbase.getHighlightedVerses();
        JSONArray dataPoints = new JSONArray();
        // A JSONException ends the loop early; the array is still sent, holding only the entries
        // built before the failure.
        try {
            for (int x = 0; x < highLightedVerses.size(); x++) {
                JSONObject object = new JSONObject();
                Verse verse = highLightedVerses.get(x);
                object.put("book", verse.getBookId());
                object.put("chapter", verse.getChapterId());
                object.put("verse", verse.getRawId());
                dataPoints.put(object);
            }
        } catch (Exception e) {
        }
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("functions.php?sync_highlights=true");
        reader.addParams("data", dataPoints.toString());
        reader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        reader.setShowProgress(false);
        reader.setProgressMessage("Loading last hymn update...");
        reader.setOnInternetCompleteListener(response -> {
            // Highlights are marked as uploaded only on success; the error listener does nothing,
            // so a failed sync produces no message.
            ManagedActivity.dbase.markHighlightsAsUploaded();
        });

        reader.setOnErrorListener(code -> {

        });
        reader.start();
    }
    /**
     * Follows the same login prompt, retry listener and upload steps as syncHighLightsToCloud, but
     * sends each commented verse with its comment text and marks comments uploaded on success.
     */
    public void syncCommentsToCloud() {
        if (!managedActivity.isLoggedIn()) {
            managedActivity.showAlert("Sign up/login to save comments in the cloud?", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    managedActivity.setOnCommentSyncReadyListener(result -> syncCommentsToCloud());
                    managedActivity.ProcessAfterLoginOrCreateAccount(response -> {
                    }, false, false);
                }

                @Override
                public void onCancel() {

                }
            }, "Sign Up/Login", "Ignore");
            return;
        }
        ArrayList<Verse> commentedVerses = ManagedActivity.dbase.getBibleComments();
        JSONArray dataPoints = new JSONArray();
        try {
            for (int x = 0; x < commentedVerses.size(); x++) {
                JSONObject object = new JSONObject();
                Verse verse = commentedVerses.get(x);
                object.put("book", verse.getBookId());
                object.put("chapter", verse.getChapterId());
                object.put("verse", verse.getRawId());
                object.put("comment", verse.getComment());
                dataPoints.put(object);
            }
        } catch (Exception e) {
        }

        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("functions.php?sync_comments=true");
        reader.addParams("data", dataPoints.toString());
        reader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        reader.setShowProgress(false);
        reader.setProgressMessage("Loading last hymn update...");
        reader.setOnInternetCompleteListener(response -> {
            ManagedActivity.dbase.markCommentsAsUploaded();
        });

        reader.setOnErrorListener(code -> {

        });
        reader.start();
    }
    /**
     * Opens SearchActivity with the query; its result returns to managedActivity's activity-result
     * callback under request code 13.
     */
    public void search(String query) {
        Intent searchIntent = new Intent(managedActivity, SearchActivity.class);
        searchIntent.putExtra("query",query);
        managedActivity.startActivityForResult(searchIntent, 13);
    }

    /**
     * Once the installer reports completion, the empty-state layout is hidden and tab 3 is loaded.
     */
    public void updateSSG(HomeActivity homeActivity) {
        final HomeActivity activity = homeActivity;
        StudyGuideInstaller installer = new StudyGuideInstaller(managedActivity, response -> {
            activity.hideEmptyLayout();
            activity.loadTabPager(3);
        });
        installer.updateSSG();
    }

    /**
     * Sends the app's version code to the Bible listing endpoint and passes the reply to
     * parseAddBibleUpdate; no error listener is set here.
     */
    public void addMoreBibles(HomeActivity homeActivity) {
        final HomeActivity activity = homeActivity;
        InternetReader reader = new InternetReader(managedActivity);
        reader.setOnInternetCompleteListener(response -> parseAddBibleUpdate(activity, response));
        reader.addParams("version", String.valueOf(managedActivity.getVersionCode()));
        reader.setUrl("sabbathschoolquarterly/bibles/");
        reader.setShowProgress(true);
        reader.start();
    }

    /**
     * Expects a JSON array of file names. The list label is the second underscore-separated part
     * with "@" turned into spaces, so "AA_Some@Name_1" is shown as "Some Name". The two lists stay
     * parallel, so the tapped position picks the matching file name.
     */
    void parseAddBibleUpdate(HomeActivity homeActivity, String response) {
        try {

            JSONArray array = new JSONArray(response);
            ArrayList<String> versions = new ArrayList<>();
            final ArrayList<String> downloadFileNames = new ArrayList<>();
            for (int x = 0; x < array.length(); x++) {
                String fileName = array.getString(x);
                String[] p = Global.split(fileName, "_");
                versions.add(p[1].replace("@", " "));
                downloadFileNames.add(array.getString(x));
            }
            final HomeActivity activity = homeActivity;
            managedActivity.showListDialog(versions, (arg0, arg1, position, id) -> {
                String fileName = downloadFileNames.get(position);
                // The file name is both appended to the download URL and passed as the second
                // argument, where it becomes the local file name and supplies the database name
                // prefix.
                new DownloadBibleFileFromURL(activity).execute(InternetReader.webhost + "sabbathschoolquarterly/bibles/" + fileName, fileName);
            }, "Add More Bible Versions");
        } catch (JSONException e) {
            managedActivity.toast(e.toString());
        }

    }


    /**
     * Takes two parameters: the URL and the file name. It downloads into the app root folder while
     * updating a 0 to 100 progress dialog, then copies the file into an ExternalBibleDatabase. The
     * result is "OK" on success and null on any failure, and onPostExecute uses it to choose
     * between refreshing the Bible views and showing an alert.
     */
    class DownloadBibleFileFromURL extends AsyncTask<String, String, String> {
        HomeActivity homeActivity;
        public DownloadBibleFileFromURL(HomeActivity activity){
            this.homeActivity=activity;
        }
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(managedActivity);
            pDialog.setMessage("Downloading Bible. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            String filePath = Global.getRoot(managedActivity) + "/" + f_url[1];
            InputStream input2 = null;
            OutputStream output = null;
            try {
                // Rejects a name that resolves outside the root folder: "../x" canonicalizes to
                // the parent directory, so the task returns null and the user sees the retry
                // alert.
                if (!isInsideFolder(new File(String.valueOf(Global.getRoot(managedActivity))), new File(filePath)))
                    return null;
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // The content length reported by the server is the denominator of the percentage
                // published below.
                int lenghtOfFile = conection.getContentLength();
                InputStream input = conection.getInputStream();
                input2 = new BufferedInputStream(input, 8192);
                File file = new File(filePath);
                if (!file.exists())
                    file.createNewFile();

                output = new FileOutputStream(filePath);
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input2.read(data)) != -1) {
                    total += count;
                    // The total is a long, so total*100 is computed without int overflow before
                    // the cast: 512000 bytes of 1024000 gives 50.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                // Streams are closed before the copy so the whole file is on disk; the finally
                // block closes them again, and closing a closed file stream has no effect.
                output.flush();
                output.close();
                input2.close();

                // The database name is the part of the file name before the first underscore, so
                // "AA_Some@Name_1" gives "AA".
                ExternalBibleDatabase externalDb = new ExternalBibleDatabase(ManagedActivity.global, managedActivity, Global.split(f_url[1], "_")[0]);
                externalDb.copyDataBase(new File(filePath));
                return "OK";

            } catch (Exception e) {
                // Any exception, including one from the database copy, is printed and leads to the
                // null result below.
                System.out.println("Errorxx: " + e.toString() + " " + filePath);

            } finally {
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                }
                try {
                    if (input2 != null) input2.close();
                } catch (IOException e) {
                }
            }

            return null;
        }

        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread; the percentage published as a string is parsed back to an int
            // for the dialog.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();
            // Only the "OK" return is non-null, so any download or copy failure reaches the alert
            // branch.
            if (result != null) {
                showBibleVersions(homeActivity, -1);

                try {
                    homeActivity.mDrawerLayout.openDrawer(Gravity.LEFT);
                } catch (Exception e) {
                }
            } else managedActivity.showAlert("Could not download bible. Try again.");
            pDialog.dismiss();
        }
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before comparing. The
     * trailing separator stops a sibling folder from matching: base "/data/app" becomes
     * "/data/app/", so "/data/app2/x" is rejected.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * With no stored "lastreadbible" (value "-1"), KJV is chosen and tab 4 is loaded; otherwise
     * the Bible type is looked up from the stored name and tab 1 is loaded. The sidebar is
     * refreshed either way.
     */
    public void showBibleVersions(HomeActivity homeActivity, int selectedPosition) {
        String lastBible = ManagedActivity.global.readrec("lastreadbible", "-1");
        if (lastBible.equals("-1")) {
            Global.currentBibleType = BibleType.KJV;
            homeActivity.loadTabPager(4);
        }
        else{
            Global.currentBibleType = BibleType.getBibleTypeFromName(lastBible);
            homeActivity.loadTabPager(1);
        }
        homeActivity.sideBarConfig.refreshAdapter();
    }
    /**
     * Uses a fixed default destination folder and opens the file automatically after download.
     */
    public void downloadFile(final String url, final String title, final String description, String fileName, final OnActionCompleteListener listener) {
        downloadFile(url, title, description, "E-LEARNING.NG", fileName, listener, true);
    }
    /**
     * Keeps an existing file instead of replacing it, because leadToDestination is false.
     */
    public void downloadFile(final String url, final String title, final String description, String destinationFolder, String fileName, final OnActionCompleteListener listener, boolean autoOpen) {
        downloadFile(url, title, description, destinationFolder, fileName, listener, autoOpen, false);
    }

    /**
     * Asks for file access first; the download starts only from onGranted, a denial shows an
     * alert, and an exception while requesting is toasted.
     */
    public void downloadFile(final String url, final String title, final String description, String destinationFolder, String fileName, final OnActionCompleteListener onActionCompleteListener, boolean autoOpen, final boolean leadToDestination) {
        try {
            final String destinationFileName = fileName;
            final String downloadFolder = destinationFolder;
            final boolean openAfterDownload = autoOpen;
            managedActivity.getFilePickerPermission(new PermissionRequestListener() {
                @Override
                public void onDenied() {
                    managedActivity.showalert("We could not get permission to access your file. Please try again");
                }

                @Override
                public void onGranted() {
                    startFileDownload(url, title, description, downloadFolder, destinationFileName, onActionCompleteListener, openAfterDownload, leadToDestination);
                }
            });
        } catch (Exception e) {
            managedActivity.toast(e.toString());
        }
    }

    /**
     * Builds a DownloadManager request whose target is the named folder under public external
     * storage. An existing target is either reused, reported as null and optionally opened, or
     * deleted and downloaded again when leadToDestination is true. It then enqueues the request
     * and registers receivers that report completion.
     */
    private void startFileDownload(String url, String title, String description, String destinationFolder, String destinationFileName,
                                   OnActionCompleteListener onActionCompleteListener, final boolean openAfterDownload, boolean leadToDestination) {
        downloadManager = (DownloadManager) managedActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setTitle(title);
        request.setDescription(description);

        File f = new File(destinationFolder);
        if (!f.exists() || f.exists() && !f.isDirectory())
            new File(destinationFolder).mkdirs();
        final File destinationFilePath = new File(Environment.getExternalStoragePublicDirectory(destinationFolder), destinationFileName);
        // Creates the parent folders of the real target path so DownloadManager has a folder to
        // write into.
        destinationFilePath.getParentFile().mkdirs();
        request.setDestinationUri(Uri.fromFile(destinationFilePath));
        if (destinationFilePath.exists()) {
            if (!leadToDestination) {
                // A null result tells the caller the file was already present, as opposed to the
                // "OK" sent after a fresh download.
                onActionCompleteListener.onComplete(null);

                if (openAfterDownload) try {
                    FileOpen.openFile(managedActivity, destinationFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else destinationFilePath.delete();
        }
        managedActivity.toast("Downloading File");
        request.setVisibleInDownloadsUi(true);
        // Both Wi-Fi and mobile data are allowed for this download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);


        // The field keeps the id from the latest enqueue. Each receiver registered here compares
        // against the id of its own download.
        final long downloadReference = downloadManager.enqueue(request);
        myDownloadReference = downloadReference;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        receiverNotificationClicked = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                long[] reference = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                for (long ref : reference) {
                    if (ref == downloadReference) {
                    }
                }
            }
        };
        managedActivity.registerReceiver(receiverNotificationClicked, filter);
        // Captured here so the completion receiver unregisters this exact instance even after a
        // later download has replaced the field.
        final BroadcastReceiver clickedReceiver = receiverNotificationClicked;

        // report the result and open the file when the download completes
        IntentFilter filter2 = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // After matching its own id, the receiver unregisters both receivers and reads the
        // download's status. Success toasts, reports "OK" and opens the file if requested. Failure
        // only toasts, so the listener is not called. Paused, pending and running states are left
        // alone.
        receiverDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // This ignores completion broadcasts for other downloads.
                if (downloadId != downloadReference) return;
                try {
                    managedActivity.unregisterReceiver(this);
                    managedActivity.unregisterReceiver(clickedReceiver);
                } catch (Exception e) {
                }
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                // If the query returns no row, nothing is reported, but the cursor is still closed
                // below.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            managedActivity.toast("Download Complete");
                            onActionCompleteListener.onComplete("OK");
                            try {
                                if(openAfterDownload)
                                FileOpen.openFile(managedActivity, destinationFilePath);
                            } catch (Exception e) {
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            managedActivity.toast("Download failed.");
                            break;
                    }
                }
                c.close();

            }
        };
        // An exception while registering is swallowed, and completion will then not be reported.
        try {
            managedActivity.registerReceiver(receiverDownloadComplete, filter2);
        } catch (Exception e) {
        }
    }

    public void navigateLesson(HomeActivity homeActivity) {
        showNavigationDialog(homeActivity);
    }


    /**
     * Reads the study guide's pages-per-week count through a fresh StudyGuideDbHelper on every
     * call.
     */
    public static int getWeekCounter(ManagedActivity activity) {
        StudyGuideDbHelper dbhelper = new StudyGuideDbHelper(activity);
        return dbhelper.getWeekCounter();

    }

    /**
     * Adds one page only when the week counter is exactly 9; any other count adds nothing.
     */
    public static int getWeekCounterAdjustment(ManagedActivity activity) {
        int weekCounter = getWeekCounter(activity);
        if (weekCounter == 9)
            return 1;
        return 0;
    }

    /**
     * Offers four actions in a fixed order: Previous Week, Next Week, Jump to Date and Today. The
     * click handler relies on that order through positions 0 to 3. The handler dismisses
     * navigatorDialog, which is assigned later in this method but before the dialog is shown and
     * can be clicked.
     */
    public void showNavigationDialog(HomeActivity homeActivity) {

        int weekCounter = getWeekCounter(homeActivity);

        LayoutInflater layoutInflater = LayoutInflater.from(managedActivity);
        View promptView = layoutInflater.inflate(R.layout.navigate_parent, null);

        final ArrayList<NavigatorOptions> navigatorOptions = new ArrayList<>();
        navigatorOptions.add(new NavigatorOptions("Previous Week", R.drawable.ic_action_rewind));
        navigatorOptions.add(new NavigatorOptions("Next Week", R.drawable.ic_action_fast_forward));
        navigatorOptions.add(new NavigatorOptions("Jump to Date", R.drawable.ic_action_go_to_today));
        navigatorOptions.add(new NavigatorOptions("Today", R.drawable.ic_action_location_found));
        ListView navigatorListView = promptView.findViewById(R.id.listView4);
        navigatorListView.setAdapter(new NavigatorAdapter(navigatorOptions, managedActivity));
        final HomeActivity activity = homeActivity;
        navigatorListView.setOnItemClickListener((parent, view, position, id) -> {
            String currentDate = Global.getDate();
            int lastPosition = 0;
            try {
                // If the stored position cannot be parsed, navigation works from page 0.
                lastPosition = Integer.parseInt(ManagedActivity.global.getLastStudyPosition());
            } catch (Exception e) {
            }

            if (position == 0) {
                // Rounds down to the start of the current week, then steps back one week. With 8
                // pages per week, position 19 gives 16-8 = 8, and position 5 gives -8, which is
                // clamped to 0. With 9 pages per week, position 20 gives 18-9 = 9, plus the
                // adjustment of 1, which is 10.
                int pageNumber = ((lastPosition / weekCounter) * weekCounter) - weekCounter;
                if (pageNumber < 0) pageNumber = 0;
                pageNumber+=getWeekCounterAdjustment(managedActivity);
                activity.viewPager.setCurrentItem(pageNumber);
                ManagedActivity.global.saveLastStudyPosition(String.valueOf(pageNumber));
                navigatorDialog.dismiss();
            } else if (position == 1) {
                // Rounds down to the week start and moves forward one week: with 8 pages per week,
                // position 19 gives 16+8 = 24, before any adjustment.
                int pageNumber = ((lastPosition / weekCounter) * weekCounter) + weekCounter;
                pageNumber+=getWeekCounterAdjustment(managedActivity);
                activity.viewPager.setCurrentItem(pageNumber);
                ManagedActivity.global.saveLastStudyPosition(String.valueOf(pageNumber));
                navigatorDialog.dismiss();
            } else if (position == 2) {
                activity.datePickerDialog.setVibrate(activity.isVibrate);
                // The date picker offers years 1985 through 2028 and is shown through the support
                // fragment manager under DATEPICKER_TAG.
                activity.datePickerDialog.setYearRange(1985, 2028);
                activity.datePickerDialog.setCloseOnSingleTapDay(activity.isCloseOnSingleTapDay);
                activity.datePickerDialog.show(managedActivity.getSupportFragmentManager(), DATEPICKER_TAG);
                navigatorDialog.dismiss();
            } else if (position == 3) {
                // The date is the one read from Global.getDate when the item was clicked.
                navigateToDate(activity,currentDate);
                navigatorDialog.dismiss();

            }


        });

        AlertDialog.Builder alertNavigateDialogBuilder = new AlertDialog.Builder(managedActivity);
        alertNavigateDialogBuilder.setView(promptView);

        navigatorDialog = alertNavigateDialogBuilder.create();

        try {
            navigatorDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * A position of -1 from findDatePosition means the date has no lesson, which leads to the
     * update prompt instead of a page change.
     */
    public void navigateToDate(HomeActivity activity, String date) {
        int p = ManagedActivity.global.findDatePosition(date);
        if (p != -1) {
            activity.viewPager.setCurrentItem(p);
            ManagedActivity.global.saveLastStudyPosition(String.valueOf(p));
        }

        else showUpdateAlert(activity);
    }

    /**
     * Switches to the empty-state layout, where a tap starts updateSSG, and asks whether to
     * update. Choosing CANCEL keeps the empty layout only when the pager has no child views and
     * otherwise hides it again.
     */
    public void showUpdateAlert(HomeActivity activity) {
        activity.showEmptyLayout();
        ((TextView) activity.findViewById(R.id.empty_top)).setText("Study Guide Not Installed");
        ((TextView) activity.findViewById(R.id.empty_bottom)).setText("Tap to download update");
        activity.findViewById(R.id.empty_Layout).setOnClickListener(v-> updateSSG(activity));
        activity.showAlert("The selected lesson was not found. Would you like to check for updates to the Study Guide?", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                updateSSG(activity);
            }

            @Override
            public void onCancel() {
                if (activity.viewPager.getChildCount() == 0)
                    activity.showEmptyLayout();
                else activity.hideEmptyLayout();
            }
        }, "UPDATE", "CANCEL");
    }

    /**
     * Scans all stored translations in a linear pass. When there is no match it returns a new
     * blank Translation rather than null.
     */
    public Translation findTranslationById(String translationId) {
        ArrayList<Translation> availableTranslations = ManagedActivity.dbase.getAllTranslations();
        for (Translation translation : availableTranslations) {
            if (translation.getId().equals(translationId))
                return translation;
        }
        return new Translation();
    }

    /**
     * Turns a link like "#SSG/x/y" into the date argument "x-y" and shows the dialog; the new
     * dialog is stored on the HomeActivity field, replacing any earlier one.
     */
    public void processStudyGuideHashTag(HomeActivity homeActivity, String link) {
        FragmentManager fm = managedActivity.getSupportFragmentManager();
        homeActivity.dialogHosterActivity = new DialogHosterActivity();
        Bundle args = new Bundle();
        args.putString("date", link.replace("#SSG/", "").replace("/", "-"));
        homeActivity.dialogHosterActivity.setArguments(args);
        homeActivity.dialogHosterActivity.show(fm, "fm");
    }

    /**
     * The verse reference is passed unchanged as the "quotation" argument of the Bible fragment
     * dialog.
     */
    public void showBibleDialog(String verse) {
        FragmentManager fm = managedActivity.getSupportFragmentManager();
        FragmentDialog fragmentDialog = new FragmentDialog();
        Bundle args = new Bundle();
        args.putString("quotation", verse);
        fragmentDialog.setArguments(args);
        fragmentDialog.show(fm, "fm");
    }
}
