/*
 * Fetches the list of study-guide archives the server offers, downloads the one the user picks
 * into the app root folder, and unpacks it into the study-guide database and an images folder.
 * updateSSG sends the app version code, parseUpdate shows the returned names in a list dialog, and
 * a pick goes to install, which starts the download task only after file permission is granted.
 * The download task streams the archive to updateFile and, on success, hands it to saveToDatabase,
 * whose TaskLoader stores top-level .json entries as pages and writes top-level .jpg entries to
 * images. selectedUpdate, updateFile and pDialog are shared by these steps, so install sets them
 * before the task reads them, and a second install begun before the first ends would replace them.
 */
package com.norvivia.app.aquamou.StudyGuide;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Utils.Decompress;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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

public class StudyGuideInstaller
{
    /**
     * Supplies the permission request, list dialog, alerts and root folder used throughout.
     */
    ManagedActivity managedActivity;
    /**
     * Called with an empty string once an archive has been downloaded and written to the database;
     * the failed-download path does not call it.
     */
    OnActionCompleteListener onActionCompleteListener;

    public StudyGuideInstaller(ManagedActivity managedActivity, OnActionCompleteListener onActionCompleteListener)
    {
        this.managedActivity = managedActivity;
        this.onActionCompleteListener = onActionCompleteListener;
        // onPreExecute builds a new dialog for each download and stores it here, replacing this
        // one.
        pDialog = new ProgressDialog(managedActivity);
    }

    /**
     * select is the archive name on the server and also its local file name: for "q1.zip" the URL
     * is InternetReader.webhost + "sabbathschoolquarterly/q1.zip" and the file is root +
     * "/q1.zip".
     */
    public void install(final String select)
    {
        managedActivity.getFilePickerPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                // Both fields must be set before execute, since doInBackground, onPostExecute and
                // saveToDatabase read them.
                selectedUpdate = select;
                updateFile = Global.getRoot(managedActivity) + "/" + selectedUpdate;
                new DownloadUpdateFileFromURL().execute(InternetReader.webhost + "sabbathschoolquarterly/" + select);

            }

            // Denial ends the install without any message.
            @Override
            public void onDenied() {

            }
        });
    }

    ProgressDialog pDialog;
    /**
     * Set by install and read by the download task and saveToDatabase; selectedUpdate is also the
     * quarter name given to the database.
     */
    String selectedUpdate, updateFile;

    /**
     * Downloads one URL to updateFile while reporting percent progress to pDialog; doInBackground
     * returns "OK" when the whole stream was copied and null on any exception, and onPostExecute
     * branches on that.
     */
    class DownloadUpdateFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(managedActivity);
            pDialog.setMessage("Downloading update. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(connection.getInputStream(),
                        8192);

                // Output stream
                output = new FileOutputStream(

                        updateFile);

                // Copies in 1024-byte chunks; the input side buffers 8192 bytes from the
                // connection.
                byte data[] = new byte[1024];

                // total is a long so total * 100 does not overflow for large files.
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    // the length is unknown (-1) or zero when the server does not send it
                    if (lenghtOfFile > 0) {
                        // Example: 512000 of 1024000 bytes gives (512000 * 100) / 1024000 = 50,
                        // sent as the string "50".
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // onPostExecute checks only for non-null; the text itself is not read.
                return "OK";

            } catch (Exception e) {
              // Streams are closed on failure, leaving a partial file that onPostExecute deletes.
              try { if (output != null) output.close(); } catch (IOException ignored) {}
              try { if (input != null) input.close(); } catch (IOException ignored) {}
              return null;
            }

        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Install the update or dismiss the progress dialog
         ***/
        @Override
        protected void onPostExecute(String  s) {

            // Non-null means the full archive is on disk at updateFile.
            if(s!=null) {


                // Before installing, the selection is passed to saverec under "currentstudy",
                // newAvailableStudyGuides is cleared and an empty last study position is saved.
                Global.getInstance().saverec("currentstudy", selectedUpdate);
                Log.d("xxxxxx", "loading " + selectedUpdate);
                Global.newAvailableStudyGuides = null;
                Global.getInstance().saveLastStudyPosition("");
                // pDialog stays open through the install phase; it is dismissed only after the
                // caller's listener has run.
                saveToDatabase(new File(updateFile) ,new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object data) {
                        onActionCompleteListener.onComplete("");
                        try
                        {
                            // Wrapped so an exception from dismiss, such as when the activity's
                            // window is already gone, does not escape the callback.
                            pDialog.dismiss();

                        }catch (Exception e){}
                    }
                });
            }
            else
            {
                //download failed
                // delete the zip file
                new File(updateFile).delete();
                try
                {
                    pDialog.dismiss();

                }catch (Exception e){}

                // This path does not call onActionCompleteListener.
                managedActivity.showAlert("Could not update. Try again.");
            }

        }
    }


/**
 * Called on the UI thread from onPostExecute; it relabels the same dialog and hands the unpacking
 * to a TaskLoader, whose completion calls the passed listener, which hides the field of the same
 * name.
 */
void saveToDatabase(File zipFile, OnActionCompleteListener onActionCompleteListener)
{
    try {


        // Resets the bar left at the download's last percentage.
        pDialog.setProgress(0);
        pDialog.setMessage("Installing update");
        final StudyGuideDbHelper studyGuideDbHelper = new StudyGuideDbHelper(managedActivity);
        Log.d("xxxxxxx", "decompressing " + zipFile.getAbsolutePath());
        new TaskLoader(managedActivity, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public void onPreExecute()
            {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public Object runTask() {
                //show progress of installation..
                studyGuideDbHelper.createQuarter(selectedUpdate);
                // The quarter is created before any page is inserted; the archive is then read
                // from its saved path.
                Decompress decompress = new Decompress(zipFile.getAbsolutePath(), "");

                // The images folder must exist before image entries are written; mkdir just
                // returns false if it already does.
                new File(Global.getRoot(managedActivity) + "/images").mkdir();

                decompress.iterate((name, data, progress) ->
                {
                    // Progress goes through runOnUiThread because Android views may only be
                    // changed on the UI thread.
                    managedActivity.runOnUiThread(() -> {
                      pDialog.setProgress(progress);
                    });

                    // Only entries at the archive's top level (no "/") are stored; the page name
                    // drops ".json", so "lesson3.json" becomes page "lesson3".
                    if (name.contains(".json") && !name.contains("/")) {
                        String page = name.replace(".json", "");
                        studyGuideDbHelper.insertData(selectedUpdate, page, data);
                    }

                    if(name.contains(".jpg") && !name.contains("/")) //save image to the images folder
                    {
                        try
                        {
                            // Image bytes are read again by entry name and written to
                            // images/<name>, the path StudyPage.getImageFile builds from a file
                            // name plus ".jpg".
                            byte[] imgData = decompress.readFileAsByteArray(name);
                            File destination = new File(Global.getRoot(managedActivity) +"/images/"+ name);
                            // The parent is the images folder; mkdirs covers the case where the
                            // earlier mkdir did not create it.
                            if (!destination.getParentFile().exists()) {
                                destination.getParentFile().mkdirs();
                            }
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destination));
                            try {
                                bos.write(imgData);
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                        }
                        catch (Exception e)
                        {
                            // A failed image is logged and skipped; the remaining entries are
                            // still processed.
                            Log.d("tttttttt", "error image is " + e.toString());
                        }
                    }
                });
                try {
                    // Creates an empty marker file named .NOMEDIA in images; an IOException here
                    // is ignored.
                    new File(Global.getRoot(managedActivity) + "/images/"+".NOMEDIA").createNewFile();
                } catch (IOException e) {

                }
                // The result is not used by onComplete.
                return null;
            }

            @Override
            public void onComplete(Object data) {

                onActionCompleteListener.onComplete("");

            }
        }).start();
    } catch (Exception e) {
        // Errors from setting up the dialog, helper or TaskLoader are logged here; this catch does
        // not call the listener.
        Log.d("ttttttttttttt", "error>>>>>" + e.toString());
    }
}


/**
 * Asks the server for available archives; a success goes to parseUpdate, and an error offers
 * Retry, which runs updateSSG again with a new reader.
 */
public void updateSSG()
{
    InternetReader internetReader = new InternetReader(managedActivity);
    internetReader.setOnInternetCompleteListener(response -> {
     parseUpdate(response);
    });

    internetReader.setOnErrorListener(statusCode -> {
        managedActivity.showAlert("Could not connect", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
             updateSSG();
            }

            @Override
            public void onCancel() {

            }
        }, "Retry", "Cancel");
    });

        internetReader.addParams("version", String.valueOf(managedActivity.getVersionCode()));
        // The same path that install appends the chosen archive name to.
        internetReader.setUrl("sabbathschoolquarterly/");
        internetReader.setShowProgress(true);
        internetReader.start();
}



/**
 * response must be a JSON array of strings, such as ["a.zip","b.zip"], which shows two rows;
 * tapping row i installs updates.get(i). Malformed JSON shows the exception text as a toast.
 */
void parseUpdate(String response)
{
    try {
        JSONArray jsonArray = new JSONArray(response);
        ArrayList<String> updates = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            updates.add(jsonArray.getString(i));
        }


        managedActivity.showListDialog(updates, (adapterView, view, i, l) ->
        {
            install(updates.get(i));

        }, "Available Updates");
    } catch (JSONException e) {
        managedActivity.toast(e.toString());
    }

}

}
