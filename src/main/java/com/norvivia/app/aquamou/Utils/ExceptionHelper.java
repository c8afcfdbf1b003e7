/*
 * Stores crash reports written by the uncaught handler and shows them later. init installs
 * ExceptionHandler as the default handler; on a crash writeToStacktraceFile saves the report to
 * the app's private stacktrace.txt and to error.txt in a public external folder. When
 * checkForCrash is called, it uses getCrashReport, which puts version, update date and device
 * details before the saved text and deletes the file. If anything came back, checkForCrash shows a
 * dialog offering to send the report.
 */
package com.norvivia.app.aquamou.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionHelper {
    /**
     * Formats the last update time as year-month-day.
     */
    private static SimpleDateFormat DATE_FORMATs = new SimpleDateFormat("yyyy-MM-dd");

    public static void init(Context context) {
        // The instanceof test keeps repeated calls from replacing a handler of this type that is
        // already installed.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(context));
        }
    }

    /**
     * Returns an empty string when stacktrace.txt cannot be opened, since the exception skips the
     * body, and also when package info cannot be read.
     */
    public static String getCrashReport(AppCompatActivity activity) {
        StringBuilder builder = new StringBuilder();
        try {
            // Opening first means a missing file throws before any header text is added.
            FileInputStream rawIs = activity.openFileInput("stacktrace.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(rawIs);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;

            PackageManager pm = activity.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
                builder.append("Version: " + packageInfo.versionName + "\n");
                builder.append("Last Update: " + DATE_FORMATs.format(new Date(packageInfo.lastUpdateTime)) + "\n");
                builder.append("Phone Info: " + getAppStatus(activity) + "\n");
                builder.append('\n');
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            rawIs.close();
            // The file is deleted only after a full read, so a report is shown once.
            activity.deleteFile("stacktrace.txt");
        } catch (Exception e) {

        }
        return builder.toString();
    }

    public static boolean checkForCrash(final ManagedActivity activity) {
        try {
            final String report = getCrashReport(activity);
            // An empty report means no crash was saved, so no dialog is shown.
            if (TextUtils.isEmpty(report))
                return false;
            activity.deleteFile("stacktrace.txt");
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setTitle(activity.getString(R.string.app_name)+" Crashed");
            dialog.setMessage(activity.getText(R.string.crash_report_message) + " " + activity.getString(R.string.app_name));
            // The dialog has no negative button and cannot be dismissed by touching outside it.
            dialog.setCanceledOnTouchOutside(false);
            // Send Now copies the report to the clipboard, shows a hint, then passes the report to
            // sendWhatsAppMessage with the number in ManagedActivity.global.techCareLine.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Send Now", (dialogInterface, which) -> {
                activity.copyToClipBoard(report,"Crash log copied to clipboard");
                activity.toast("Paste on WhatsApp Chat");
                activity.sendWhatsAppMessage(ManagedActivity.global.techCareLine, report);
            });
            try {
                dialog.show();
            } catch (Exception e) {

            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns two lines: the Android release, then the manufacturer, model and product.
     */
    static String getAppStatus(Activity activity){
        StringBuilder appPermissons = new StringBuilder();
        appPermissons.append("Android version is "+android.os.Build.VERSION.RELEASE+"\n");
        appPermissons.append("Manufacturer details: "+android.os.Build.MANUFACTURER+" - "+android.os.Build.MODEL+ " - "+android.os.Build.PRODUCT+"\n");
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (packageInfo != null) {
            String[] permissions = packageInfo.requestedPermissions;
        }
        return appPermissons.toString();
    }

    /**
     * Writes the same bytes twice: first to the private file read back by getCrashReport,
     * replacing any earlier report, then to error.txt in a folder under public external storage.
     */
    public static void writeToStacktraceFile(Context context,String data) {
        try {
            String FILENAME = "stacktrace.txt";
            FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            fos.write(data.getBytes());
            fos.flush();
            fos.close();

            // An IOException from here on ends the method silently; the private file has already
            // been written.
            File rootFolder = Environment.getExternalStoragePublicDirectory("E-LEARNING.NG");
            File errorFile = new File(rootFolder,"error.txt");
            InputStream in = new ByteArrayInputStream(data.getBytes());
            OutputStream out = new FileOutputStream(errorFile);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1.
            while((len=in.read(buf))!=-1){
                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();
        }catch (IOException e){

        }
    }
}
