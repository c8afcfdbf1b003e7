/*
 * Downloads a URL into a file on disk while showing a horizontal progress dialog, and records each
 * download's state in the activity's download tracker. Callers get an instance from getInstance
 * and then call start. start asks for file permission and prepares the target file. Unless the
 * tracker already reports the URL as complete or in progress, it then runs a
 * DownloadUpdateFileFromURL task. That task streams the bytes on a background thread, publishes
 * percentages to the dialog, the progress listener and the tracker, and reports the outcome to the
 * completion listener. cancelDownload clears a flag that the running loop checks between reads.
 */
package com.norvivia.app.aquamou.Utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.norvivia.app.aquamou.ManagedActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL to a local file and reports progress. getInstance hands out one shared
 * instance, so its fields always hold the most recent request; a running download keeps its own.
 */
public class GeneralFileDownloader {

    /**
     * The shared instance returned by getInstance; it is created on the first call and is not
     * reset anywhere here.
     */
    static GeneralFileDownloader generalFileDownloader;
    ProgressDialog pDialog;
    /**
     * Absolute path of outputFile; the download task writes to this path.
     */
    String updateFile;
    boolean overWrite;
    OnStreamProgressChangedListener onStreamProgressChangedListener;
    ManagedActivity managedActivity;
    String url, message;
    File outputFile;
    OnActionCompleteListener onActionCompleteListener;
    /**
     * start sets this to true and cancelDownload clears it; the running task reads this outer
     * field, not a copy, around each read.
     */
    private boolean shouldDownload = true;

    /**
     * Returns the existing instance unchanged when one exists; the activity is used only if this
     * call creates the instance, and then with no URL or output file.
     */
    public static GeneralFileDownloader getInstance(ManagedActivity managedActivity) {
        if (generalFileDownloader == null) {
            generalFileDownloader = new GeneralFileDownloader(managedActivity, null, null, null, null);
        }
        return generalFileDownloader;
    }

    /**
     * As with the one-argument form, url takes effect only when this call creates the instance.
     */
    public static GeneralFileDownloader getInstance(ManagedActivity managedActivity, String url) {
        if (generalFileDownloader == null) {
            generalFileDownloader = new GeneralFileDownloader(managedActivity, url, null, null, null);
        }
        return generalFileDownloader;
    }

    /**
     * Creates the instance if needed and then always overwrites its request through setParams, so
     * this overload is the one that points the shared instance at a new download.
     */
    public static GeneralFileDownloader getInstance(ManagedActivity managedActivity, String url, File outputFile, OnStreamProgressChangedListener onStreamProgressChangedListener, OnActionCompleteListener onActionCompleteListener) {
        if (generalFileDownloader == null) {
            generalFileDownloader = new GeneralFileDownloader(managedActivity, url, outputFile, onStreamProgressChangedListener, onActionCompleteListener);
        }
        generalFileDownloader.setParams(managedActivity, url, outputFile, onStreamProgressChangedListener, onActionCompleteListener);
        return generalFileDownloader;
    }

    public GeneralFileDownloader(ManagedActivity managedActivity, String url, File outputFile, OnStreamProgressChangedListener onStreamProgressChangedListener, OnActionCompleteListener onActionCompleteListener) {
        this.setParams(managedActivity, url, outputFile, onStreamProgressChangedListener, onActionCompleteListener);
        Log.d("xxxxxxxxxxxxxx", "downloading from>>>>>>" + url);
    }


    /**
     * Activity and url are always replaced, but the file, listeners and dialog change only when
     * outputFile is non-null, so a null outputFile keeps the previous request's values.
     */
    private void setParams(ManagedActivity managedActivity, String url, File outputFile, OnStreamProgressChangedListener onStreamProgressChangedListener, OnActionCompleteListener onActionCompleteListener) {
        this.managedActivity = managedActivity;
        this.url = url;

        if (outputFile != null) {
            this.updateFile = outputFile.getAbsolutePath();

            this.onActionCompleteListener = onActionCompleteListener;

            this.pDialog = new ProgressDialog(managedActivity);
            this.onStreamProgressChangedListener = onStreamProgressChangedListener;
            this.outputFile = outputFile;
            this.onActionCompleteListener = onActionCompleteListener;
        }
    }

    /**
     * Records the URL in the tracker. After permission is granted, it prepares the output file and
     * launches a download unless the tracker reports the URL as complete or running; overWrite
     * decides whether an existing file is reused or replaced.
     */
    public void start(String message, boolean overWrite) {
        this.message = message;
        this.overWrite = overWrite;
        shouldDownload = true;
        Log.d("yyyyyyyy>>>", this.managedActivity.getMyAccountSingleton().getId());
        managedActivity.getDownloadTracker().saveDownload(url, "");

        managedActivity.getFilePickerPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                managedActivity.runOnUiThread(() -> {
                    File folder = outputFile.getParentFile();
                    if (!folder.exists() || (folder.exists() && !folder.isDirectory()))
                        folder.mkdirs();

                    // An existing file with overWrite false counts as done: the listener receives
                    // the File itself and no download runs.
                    if (outputFile.exists()) {
                        if (!overWrite) {
                            onActionCompleteListener.onComplete(outputFile);
                            return;
                        }
                        outputFile.delete();
                    }


                    // A URL the tracker reports as complete or in progress is only logged, so no
                    // second task starts for it.
                    if (managedActivity.getDownloadTracker().isDownloadComplete(url) || managedActivity.getDownloadTracker().isDownloading(url)) {
                        Log.d("xxxxxxxxxxxx", "current download status is>>>" + managedActivity.getDownloadTracker().getStatus(url));
                    } else {
                        // run() calls the lambda on this UI thread, so execute is invoked from the
                        // main thread while the bytes still move on AsyncTask's background thread.
                        Thread thread = new Thread(() -> new DownloadUpdateFileFromURL().execute(url));
                        thread.run();
                    }
                });
            }

            @Override
            public void onDenied() {

            }
        });

    }


    /**
     * Marks the given URL as failed in the tracker in every case, but stops the loop only when the
     * URL matches the current request's URL, ignoring case.
     */
    public void cancelDownload(String url) {
        managedActivity.getDownloadTracker().setFailed(url);
        if (this.url.equalsIgnoreCase(url)) shouldDownload = false;

    }

    /**
     * Compares against the shared instance's current url and creates the instance if there is
     * none; a null url never matches.
     */
    public static boolean isDownloadingThisUrl(ManagedActivity managedActivity, String url) {
        return url != null && url.equals(getInstance(managedActivity).url);
    }

    class DownloadUpdateFileFromURL extends AsyncTask<String, String, String> {
        // This download's own request, kept from when it started, so a later request to the shared
        // instance doesn't take over its progress, result or dialog.
        final ManagedActivity managedActivity = GeneralFileDownloader.this.managedActivity;
        final String url = GeneralFileDownloader.this.url, updateFile = GeneralFileDownloader.this.updateFile;
        final OnStreamProgressChangedListener onStreamProgressChangedListener = GeneralFileDownloader.this.onStreamProgressChangedListener;
        final OnActionCompleteListener onActionCompleteListener = GeneralFileDownloader.this.onActionCompleteListener;
        ProgressDialog pDialog;

        /**
         * Before starting background thread
         * prepare the progress bar dialog
         */
        @Override
        protected void onPreExecute() {
            // This download's own dialog. Progress is shown on a 0 to 100 scale.
            pDialog = new ProgressDialog(managedActivity);
            pDialog.setMessage(message);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back can dismiss the dialog, but no cancel listener is set, so the download keeps
            // running.
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                Log.d("xxxxxxxxxxxx", "initiating download form " + f_url[0] + " to >>" + updateFile);

                int count;
                // f_url[0] is the url that start passed to execute.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                // The content length and the bytes both come from this connection.
                int lenghtOfFile = conection.getContentLength();
                // lenghtOfFile is -1 when the length is unknown or exceeds the int range. The
                // 32768-byte buffer sets the read size, and both streams close when this block
                // exits, including on an exception.
                try (InputStream input = new BufferedInputStream(conection.getInputStream(), 8192 * 4);
                     OutputStream output = new FileOutputStream(updateFile)) {

                    byte[] data = new byte[8192 * 4];
                    long total = 0;

                    // After cancelDownload the loop stops and the download is reported as failed.
                    while (shouldDownload && (count = input.read(data)) != -1) {
                        // Checked again so that bytes read just as a cancel arrives are not
                        // written.
                        if (shouldDownload) {
                            total += count;
                            // total is a long, so total * 100 cannot overflow an int. For example,
                            // 16384 of 65536 bytes gives 25. Progress is published only when the
                            // content length is known.
                            if (lenghtOfFile > 0)
                                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            output.write(data, 0, count);
                        }
                    }
                    // A cancelled download returns null, which onPostExecute handles like a
                    // failure: the partial file is deleted and the alert is shown.
                    if (!shouldDownload) return null;

                    output.flush();
                    output.close();
                    input.close();
                    return "OK";
                }

            } catch (Exception e) {
                // Any failure while connecting, reading or writing lands here and falls through to
                // the null result.
                Log.d("gggggggggggggg", "error in generatl file download " + e.toString());
            }

            return null;
        }


        /**
         * Runs on the UI thread; the percent arrives as a string and is parsed back to an int for
         * the dialog and the listener.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            pDialog.setProgress(Integer.parseInt(progress[0]));
            onStreamProgressChangedListener.onProgressChanged(Integer.parseInt(progress[0]));
            // The tracker receives the percent as the original string.
            managedActivity.getDownloadTracker().setProgress(url, progress[0]);
        }

        @Override
        protected void onPostExecute(String status) {
            if (status != null) {
                // The listener gets the string "OK" here, whereas the early exit in start passes
                // the File.
                onActionCompleteListener.onComplete(status);
                managedActivity.getDownloadTracker().setCompleted(url);
            } else {
                // Removes any partial file so that a later start with overWrite false does not
                // find it and treat it as complete.
                new File(updateFile).delete();
                onActionCompleteListener.onComplete(null);
                managedActivity.showAlert("Could not download file. Try again.");
                managedActivity.getDownloadTracker().setFailed(url);
            }
            // The dialog is dismissed in both branches, after the listener and tracker calls.
            pDialog.dismiss();
        }
    }
}
