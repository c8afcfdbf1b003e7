/*
 * Catches uncaught exceptions, saves a text report of the stack trace plus device and build
 * details through ExceptionHelper.writeToStacktraceFile, tries to show a toast and then ends the
 * process. prepareLogs builds the report and is static, so it can be called without an installed
 * handler. ExceptionHelper.init installs this class as the default handler.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * The context is kept for writing the file and showing the toast.
     */
    public ExceptionHandler(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        exception.printStackTrace(printWriter);
        printWriter.close();

        // The report is written before the process is killed, so getCrashReport can read it back
        // later.
        ExceptionHelper.writeToStacktraceFile(context, prepareLogs(exception));

        try {
            Toast.makeText(context,"Could not start App", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException ignored) {
            // This thread has no Looper; the process is still ended below.
        }

        // Ending the process here stops the crashed app right after the report is saved.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    /**
     * Builds the report in a fixed order: stack trace, timestamp, device fields, then build
     * fields, with each labelled value on its own line.
     */
    public static String prepareLogs(Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));

        final String errorReport = stackTrace.toString();

        StringBuilder report = new StringBuilder();

        report.append("************ CAUSE OF ERROR FOR YouWorship ************" + LINE_SEPARATOR);
        report.append(errorReport);
        report.append("************ Timestamp ************");
        // Seconds since the epoch, so 1500 ms gives 1; it follows the header with no separator
        // between them.
        report.append(Long.valueOf(System.currentTimeMillis() / 1000).toString());

        report.append(LINE_SEPARATOR + "************ DEVICE INFORMATION ***********" + LINE_SEPARATOR);
        report.append("Brand: ");
        report.append(Build.BRAND);
        report.append(LINE_SEPARATOR);
        report.append("Device: ");
        report.append(Build.DEVICE);
        report.append(LINE_SEPARATOR);
        report.append("Model: ");
        report.append(Build.MODEL);
        report.append(LINE_SEPARATOR);
        report.append("Id: ");
        report.append(Build.ID);
        report.append(LINE_SEPARATOR);
        report.append("Product: ");
        report.append(Build.PRODUCT);
        report.append(LINE_SEPARATOR);

        report.append(LINE_SEPARATOR + "************ BUILD INFO ************" + LINE_SEPARATOR);
        report.append("SDK: ");
        // Build.VERSION.SDK is the string form of the API level.
        report.append(Build.VERSION.SDK);
        report.append(LINE_SEPARATOR);
        report.append("Release: ");
        report.append(Build.VERSION.RELEASE);
        report.append(LINE_SEPARATOR);
        report.append("Incremental: ");
        report.append(Build.VERSION.INCREMENTAL);
        report.append(LINE_SEPARATOR);

        return report.toString();
    }

}
