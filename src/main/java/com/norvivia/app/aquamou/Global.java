/*
 * Application subclass that starts the Paystack SDK and multidex, then serves as a process-wide
 * helper. Small settings live in encrypted private files written by saverec and read by readrec; a
 * missing or unreadable record comes back as a default, usually empty, so the get/save pairs test
 * its length or fall back. Static fields hold reader and playback state, plus a cached study-guide
 * list that getAvailableStudyGuides builds lazily and findDatePosition may switch to another
 * quarter. Image helpers wrap Glide requests and report through listeners, alongside string, date
 * and size formatters, storage-path probing and alarm scheduling. Static helpers that call
 * getInstance need the application to have been constructed first.
 */
package com.norvivia.app.aquamou;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.EnvironmentCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import co.paystack.android.PaystackSdk;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Bible.Book;
import com.norvivia.app.aquamou.Bible.Chapter;
import com.norvivia.app.aquamou.Hymnal.ProgressHelper;
import com.norvivia.app.aquamou.Notifications.MyAlarmService;
import com.norvivia.app.aquamou.Notifications.NotificationService;
import com.norvivia.app.aquamou.StudyGuide.StudyGuideDbHelper;
import com.norvivia.app.aquamou.StudyGuide.StudyPage;
import com.norvivia.app.aquamou.Timeline.Objects.School;
import com.norvivia.app.aquamou.Timeline.Objects.StorageUtil;
import com.norvivia.app.aquamou.Utils.GlideApp;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MCrypt;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnFusionFolderSelectListener;
import com.norvivia.app.aquamou.Utils.OnObjectLoadedListener;
import com.norvivia.app.aquamou.Utils.User;
import com.squareup.picasso.Callback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Global extends MultiDexApplication {
    /**
     * Used by setFusionPath: a chosen folder path must contain this text before its contents are
     * checked at all.
     */
    public static String appName = "Fusion";
    String currentIpAddress;
    /**
     * Created in the constructor without a Looper argument, so it posts to the thread that
     * constructs the application, which on Android is the main thread; runOnUiThread and
     * runOnUiThreadDelay depend on this.
     */
    private final Handler handler;
    public static ProgressHelper progressHelper;
    /**
     * Cached, sorted list of study pages for the current quarter; null until
     * getAvailableStudyGuides first runs, after which that method returns this same object and
     * searchInStudyGuideArchive may replace its contents.
     */
    public static ArrayList<StudyPage> newAvailableStudyGuides;
    /**
     * Set in the constructor; getInstance throws while it is still null, and the static settings
     * helpers such as saveFontSize and getFontSize go through it.
     */
    private static Global instance;

    public static final String naira = "\u20a6";

    public static boolean autoPlayMedia = false;
    public static String businessLine = "2345550000000";
    public static String customerCareLine = "08000000000";
    public String techCareLine = "2345550000000";
    /**
     * Reader and playback state from here on is static, so every caller in the process reads and
     * writes the same values.
     */
    public static BibleType currentBibleType;

    public static Book currentBook = new Book("Gen", "10");
    public static Book tempCurrentBook = new Book("Gen", "10");
    public static Chapter currentChapter = new Chapter();
    public static Chapter currentChapterSelected = new Chapter();
    public static Chapter tempCurrentChapter = new Chapter();
    /**
     * A single player created when the class loads and shared by all callers through this field.
     */
    public static MediaPlayer mediaPlayer = new MediaPlayer();
    public static int CurrentVerse = 0;
    public static int CurrentPlayingHymn = 0;
    public static boolean isMiniBible = false;
    public static boolean isLiveBroadcastActive = true;
    public static String textToBeCopied = "clipboard";
    public static boolean isBibleChooserDismissed = false;
    public static boolean startStreamingOnResume = false;
    public static final Long MIN_SPACE_SIZE = 100L;
    /**
     * Lazily created by the study-guide methods and reused afterwards, so in those paths the
     * database helper is built once per process.
     */
    private static StudyGuideDbHelper studyGuideDbHelper;
    public boolean justParsedDeepLink = false;

    /**
     * Turns the entity forms back into characters in left-to-right order, so "&amp;quot;" first
     * loses nothing to the &quot; step, then becomes "&quot;" at the &amp; step and stays an
     * entity rather than a quote mark.
     */
    public static String removeQuots(String s) {
        return s.replaceAll("&quot;", "\"").replaceAll("&amp;", "&").replaceAll("&apos;", "'").replaceAll("&apos;", "’");//(unicode)
    }

    /**
     * Returns free space on the data partition in whole megabytes, or -1 if the query throws; e.g.
     * 5,000 free blocks of 4,096 bytes give 20,480,000 bytes, which integer division by 1,048,576
     * turns into 19.
     */
    public static long getInternalAvailableSpace() {
        long availableSpace = -1L;
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            stat.restat(Environment.getDataDirectory().getPath());
            availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            availableSpace = availableSpace / (1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("spasdjfasa", ("space left>> " + availableSpace));
        return availableSpace;
    }


    public static final int TOTALHYMNCOUNT = 830;

    /**
     * Runs before attachBaseContext and onCreate, so instance and handler exist as soon as the
     * framework creates the application object.
     */
    public Global() {
        instance = this;
        handler = new Handler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the SDK is ready with the
        // application context by the time screens use it.
        PaystackSdk.initialize(getApplicationContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files right after the base context is attached, before
        // onCreate and later class loading need them.
        MultiDex.install(this);
    }

    public static Global getInstance() {
        if (instance == null) {
            throw new IllegalStateException();
        }
        return instance;
    }

    /**
     * Current local time in 24-hour form; this is the same pattern that formatDate and getDate try
     * first when parsing.
     */
    public static String getDateTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Today's date only; isAlreadyNotified and setNotified build their record from it.
     */
    public static String getDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Always posts to the main-thread handler, so even a call made on the main thread runs the
     * runnable later rather than inline.
     */
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void runOnUiThreadDelay(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    /**
     * Stored encrypted like every other record; getSessionToken reads the same record name back.
     */
    public void saveSessionToken(String token) {
        saverec("sdasflkj", token);
    }

    /**
     * Creates a token on first use: when the record is missing or unreadable readrec yields an
     * empty string, so 16 fresh random bytes are Base64-encoded, saved and returned, and later
     * calls return that stored value.
     */
    public String getSessionToken() {
        String token = readrec("sdasflkj");
        if (token.length() < 1) {
            byte[] tokenBytes = new byte[16];
            new SecureRandom().nextBytes(tokenBytes);

            token = MyBase64.encode(tokenBytes);
            saveSessionToken(token);
        }
        return token;
    }


    /**
     * Strings of length one or less always go through capitalize; longer ones are returned
     * untouched only when the flag is set and the first character changes under lowercasing, e.g.
     * "Bible study" with the flag stays as it is.
     */
    public static String toSentenceCase(String str, boolean skipIfInitialIsCapitalised) {
        if (str.length() > 1) {
            String initial = str.substring(0, 1);
            if (!initial.toLowerCase().equals(initial)) {
                if (skipIfInitialIsCapitalised)
                    return str;
            }
        }

        return toSentenceCase(str);
    }

    public static String toSentenceCase(String str) {
        return capitalize(str);
    }

    /**
     * Each run of ASCII letters is rewritten with its first letter upper case and the rest lower
     * case, so "hELLO wORLD" becomes "Hello World"; digits, punctuation and non-ASCII letters pass
     * through and split runs, so "o'neil" becomes "O'Neil".
     */
    private static String capitalize(String s) {
        StringBuffer sb = new StringBuffer();
        Matcher m = Pattern.compile("([a-z])([a-z]*)", Pattern.CASE_INSENSITIVE).matcher(s);
        while (m.find()) {
            // appendReplacement treats $ and backslash in the replacement specially, but only
            // letters are matched here, so the replacement never holds either.
            m.appendReplacement(sb,
                    m.group(1).toUpperCase()
                            + m.group(2).toLowerCase());
        }
        return m.appendTail(sb).toString();
    }

    /**
     * Falls back to getDouble and truncates toward zero, so "12" gives 12, "3.9" gives 3, "-3.9"
     * gives -3, and unparsable or null text gives 0.
     */
    public static int getIntegerValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            //try as double
            Log.d("xxxxx", "error parsing " + value + " trying double");
            return (int) getDouble(value);
        }
    }

    /**
     * Any parse failure, including null input, yields 0, so callers cannot tell a real zero from
     * bad input.
     */
    public static double getDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            Log.d("xxxxx", "erro rparsing double " + value);
            return 0;
        }
    }


    /**
     * Reads the reader to its end one char at a time and closes it; on an exception the result is
     * an error message built from the exception, not the partial text, and is returned as an
     * ordinary string.
     */
    public String Input2string(InputStreamReader pis) {
        String result = "";
        try {
            StringBuffer sBuf = new StringBuffer();
            int cc;
            while ((cc = pis.read()) != -1)
                sBuf.append((char) cc);
            pis.close();
            result = sBuf.toString();
        } catch (Exception e) {
            result = "error in convert " + e.toString();
        }
        return result;
    }

    /**
     * Only "true" in any case and "1" count as true; null raises inside the try and becomes false.
     */
    public static boolean toBoolean(String value) {
        try {
            return (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1"));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Splits on a literal separator, not a regex, and keeps empty pieces: "a-b-c" gives
     * {"a","b","c"}, "a--b" gives {"a","","b"}, "a-" gives {"a",""}; input without the separator
     * comes back as a one-element array holding itself.
     */
    public static String[] split(String in, String seperator) {
        String[] _single = {in};
        if (in.indexOf(seperator) == -1) {
            return _single;
        }
        Vector v = new Vector();
        int i = 0;
        try {
            // Each pass records the text before the next separator and drops it together with the
            // separator; when none is left, the remainder is added and i is -1, which ends the
            // loop.
            while (i != -1) {
                i = in.indexOf(seperator);
                if (i != -1) {
                    v.addElement(in.substring(0, i));
                    in = in.substring((i + seperator.length()), in.length());
                } else {
                    v.addElement(in.substring(0, in.length()));
                }
            }
            String[] toReturn = new String[v.size()];
            for (i = 0; i < toReturn.length; i++) {
                toReturn[i] = (String) v.elementAt(i);
            }

            return toReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _single;
    }

    /**
     * Overwrites the private file named fileName with the MCrypt-encrypted line; if encryption
     * throws, the file is still opened and closed, so it is left empty.
     */
    public void saverec(String fileName, String line) {
        try {
            FileOutputStream fOut = openFileOutput(fileName, MODE_PRIVATE);

            try {
                MCrypt mcrypt = new MCrypt();
                byte[] encrypted = mcrypt.encrypt(line);

                fOut.write(encrypted);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }
            }
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static form for callers without the application instance; a missing file reads as an empty
     * string.
     */
    public static String readrec(String file, Context context) {
        return readrec(file, "", context);
    }

    /**
     * Joins all lines of the private file with their line breaks dropped, then decrypts and
     * Base64-decodes the result; any failure, from a missing file to a failed decrypt, returns
     * defaultVal instead of throwing.
     */
    public static String readrec(String file, String defaultVal, Context context) {
        String stringBuffer = "";
        String inputLine = "";
        String msgToBeReturned = "";
        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream fis = context.openFileInput(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader inputReader = new BufferedReader(isr);
            try {
                // A read error part way through is swallowed, so the lines read so far are still
                // handed to decryption below.
                while ((inputLine = inputReader.readLine()) != null) {
                    sb.append(inputLine);
                }
            } catch (IOException e1) {
            } finally {
                inputReader.close();
            }
            stringBuffer = new String(sb);

            MCrypt mcrypt = new MCrypt();
            msgToBeReturned = mcrypt.decryptToStringAndBase64Decode(stringBuffer);
            return msgToBeReturned;
        } catch (Exception e) {
            msgToBeReturned = defaultVal;
        }

        return msgToBeReturned;
    }


    public String readrec(String file) {
        return readrec(file, "");
    }

    /**
     * Instance shortcut using the application context, so it works for any caller holding this
     * object.
     */
    public String readrec(String file, String defaultVal) {
        return readrec(file, defaultVal, getApplicationContext());
    }

    public void updateConnectionIPAddress(String ip) {
        saverec("ipaddress_", ip);
    }

    /**
     * An empty value means never saved or unreadable, in which case InternetReader's default host
     * is used.
     */
    public String getConnectionIPAddress() {
        String value = readrec("ipaddress_");
        return (value.length() < 1) ? InternetReader.defaultHost : value;
    }

    public void registerUpdate(boolean isAvailable) {
        saverec("newupdate", String.valueOf(isAvailable));
    }

    /**
     * Only a stored "true" in any case counts; a missing record reads as empty and gives false.
     */
    public boolean isUpdateAvailable() {
        String available = readrec("newupdate");
        if (available.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    /**
     * Strips grouping commas and the naira sign, reads the rest as a whole number and regroups it
     * for the default locale: "1,250.75" becomes 1250.75, is truncated to 1250 and prints as the
     * naira sign plus "1,250" in a comma-grouping locale; unparsable text prints as zero.
     */
    public static String formatCurrency(String value) {
        value = value.replace(",", "").replace(naira, "");
        return naira + NumberFormat.getInstance().format(getIntegerValue(value));
    }

    /**
     * Tries a date-time pattern, then a date-only one, and returns the input unchanged if neither
     * parses; e.g. a value at 14:05 comes out as 2:05 with the afternoon marker.
     */
    public static String formatDate(String dateStr) {
        String formattedDateDue = "";
        try {
            SimpleDateFormat inputForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formattedDateDue = new SimpleDateFormat("dd-MMM-yyyy h:mm a").format(inputForm.parse(dateStr));
        } catch (Exception ae) {
            try {
                SimpleDateFormat inputForm = new SimpleDateFormat("yyyy-MM-dd");
                formattedDateDue = new SimpleDateFormat("dd-MMM-yyyy").format(inputForm.parse(dateStr));
            } catch (Exception qf) {
                formattedDateDue = dateStr;
            }
        }
        return formattedDateDue;
    }

    /**
     * The local part allows letters, digits, dot, underscore and hyphen, while the domain labels
     * must be lowercase letters joined by one or more dots, so an upper-case domain is rejected;
     * null input throws.
     */
    public static boolean isValidEmailAddress(String emailStr) {
        return ((emailStr.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+") || emailStr.matches("[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+.+[a-z]+")) && (emailStr.length() > 0));
    }

    /**
     * Text counts go through getIntegerValue, so "2.0" is treated as 2 and bad text as 0, which
     * takes the plural.
     */
    public static String formatReturnText(String count, String singular) {
        return formatReturnText(getIntegerValue(count), singular);
    }

    /**
     * The plural is formed by appending "s", and only exactly 1 is singular, so 0 and -1 also take
     * the plural.
     */
    public static String formatReturnText(int count, String singular) {
        return count == 1 ? singular : singular + "s";
    }

    public static String formatText(int count, String singular) {
        return count + " " + (count == 1 ? singular : singular + "s");
    }

    /**
     * Kept in the same encrypted record format as the other settings; getLoginPassword reads it
     * back.
     */
    public void savePassword(String password) {
        saverec("password", password);
    }

    public String getLoginPassword() {
        return readrec("password");
    }

    /**
     * Both listener methods return false so Glide still shows the loaded image or falls back to
     * the placeholder; the callback only hears success or failure, and an exception while building
     * the request is swallowed with no callback.
     */
    public void loadWebImage(ImageView imgNetwork, String url, Context context, Callback callback, int placeholder) {
        try {
            GlideApp.with(context).load(url).placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .dontAnimate()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            callback.onError();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            callback.onSuccess();
                            return false;
                        }
                    })
                    .into(imgNetwork);
        } catch (Exception e) {

        }
    }

    /**
     * Loads through the application instance rather than the passed context, so the request
     * follows the application's lifetime, not an activity's; the bitmap goes to the listener and
     * nothing is reported on failure.
     */
    public void loadWebImage(String url, Context context, OnObjectLoadedListener onObjectLoadedListener) {
        try {
            GlideApp.with(this).asBitmap().load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            onObjectLoadedListener.onObjectLoaded(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * The view's current drawable doubles as the error image; onLoadFailed returns true, telling
     * Glide the failure is handled, and re-sets that same drawable so the old picture stays
     * visible.
     */
    public void loadWebImage(ImageView imgNetwork, String url, Context context) {
        try {
            GlideApp.with(context).load(url)
                    .error(imgNetwork.getDrawable())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imgNetwork.setImageDrawable(imgNetwork.getDrawable());
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imgNetwork);
        } catch (Exception e) {

        }
    }

    /**
     * Shows placeHolderID while loading and, because onLoadFailed sets it itself and returns true,
     * also after a failure.
     */
    public void loadWebImage(ImageView imgNetwork, String url, int placeHolderID, Context context) {
        Log.d("xxxxxxxxx", "loading image " + url);
        try {
            GlideApp.with(context).load(url)
                    .error(imgNetwork.getDrawable())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imgNetwork.setImageResource(placeHolderID);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).placeholder(placeHolderID).into(imgNetwork);
        } catch (Exception e) {

        }
    }

    /**
     * applyDefaultRequestOptions changes the defaults of the request manager for this context, so
     * later requests through it also get this error image, not only the one started here.
     */
    public void loadWebImageWithPlaceholder(ImageView imgNetwork, String url, Context context, int placeholder) {
        try {
            GlideApp.with(context).applyDefaultRequestOptions(RequestOptions.errorOf(placeholder))
                    .load(url).placeholder(placeholder).into(imgNetwork);
        } catch (Exception e) {
            GlideApp.with(context).applyDefaultRequestOptions(RequestOptions.errorOf(placeholder))
                    .load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imgNetwork.setImageDrawable(resource);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).placeholder(placeholder);
        }
    }

    /**
     * A size below 1 delegates to the tag-based loader, which ignores placeholder and uses its own
     * error image; otherwise the image is decoded as a bitmap and set by hand, with any failure to
     * set it swallowed.
     */
    public void loadWebImage(ImageView imgNetwork, String url, Context context, int placeholder, int size) {
        if (size < 1) {
            loadWebImage(imgNetwork, url, context, "");
        } else {
            try {
                GlideApp.with(context).asBitmap().load(url)
                        .placeholder(placeholder)
                        .error(placeholder)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    imgNetwork.setImageBitmap(resource);
                                } catch (Exception ueco) {
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            } catch (Exception e) {

            }
        }
    }

    /**
     * The listener receives the GlideException on failure and a Bitmap on success, so it must
     * check the type; returning false lets Glide finish updating img either way.
     */
    public void loadWebImage(ImageView img, String url, Context context, OnActionCompleteListener onActionCompleteListener) {
        GlideApp.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        onActionCompleteListener.onComplete(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        onActionCompleteListener.onComplete(drawableToBitmap(resource));
                        return false;
                    }
                }).into(img);

    }

    /**
     * A BitmapDrawable hands back its own bitmap directly; any other drawable, such as the
     * TextDrawable avatars below, is drawn to fill a new bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rendered onto a fixed 100x100 bitmap
        final int width = 100;
        final int height = 100;

        final Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * Builds one request with placeholder, error image and logging listener; the listener returns
     * false so Glide still applies the error image after logging the root causes.
     */
    public void loadWebImageWithPlaceholder(ImageView img, String URL, Context context, int placeholder, boolean animate) {
        try {
            Log.d("sdsdsdsds", "loading iamge>>>" + URL);
            RequestBuilder r = GlideApp.with(context).load(URL).error(placeholder).placeholder(placeholder).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.d("sdsdsdsds", "loading iamge failed >>>" + URL + ">>>>" + e.toString());
                    e.logRootCauses("rootcause");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d("sdsdsdsds", "loading iamge succeed >>>" + URL);
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // RequestBuilder options change the builder in place, so dropping the return value
            // still switches transitions off before loading starts.
            if (!animate) {
                r.dontAnimate();
            }
            r.into(img);
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the four-argument listener variant, failure reports null rather than the exception,
     * and success reports the shown drawable converted by drawableToBitmap.
     */
    public void loadWebImageWithPlaceholder(ImageView img, String url, Context context, int placeholder, OnActionCompleteListener onActionCompleteListener) {
        GlideApp.with(context).load(url).placeholder(placeholder).error(placeholder).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                onActionCompleteListener.onComplete(null);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                onActionCompleteListener.onComplete(Global.drawableToBitmap(resource));
                return false;
            }
        }).into(img);
    }

    /**
     * Each carriage return and each line feed becomes its own "<p>", so a "\r\n" line ending
     * yields two of them.
     */
    public static String createNewLine(String str) {
        return replaceAll('\n', replaceAll('\r', str));
    }

    /**
     * This form always inserts "<p>"; the three-argument overload below takes the replacement text
     * as a parameter.
     */
    public static String replaceAll(char oldChar, String str) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
            if (str.charAt(i) == oldChar)
                buff.append("<p>");
            else
                buff.append(str.charAt(i));
        return buff.toString();
    }

    public static String replaceAll(char oldChar, String newString, String str) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
            if (str.charAt(i) == oldChar)
                buff.append(newString);
            else
                buff.append(str.charAt(i));
        return buff.toString();
    }

    /**
     * Parses time with getDate, takes whole seconds elapsed since then and reuses lastseen's
     * offline wording with the literal "last seen" cut out; unparsable input falls back to now and
     * so reads as the just-now string.
     */
    public static String formatDateByDifference(ManagedActivity context, String time) {
        Log.d("gfgfgfgfgfg", "getting last seen for " + time);
        String lastSEen = "";
        Calendar then = Calendar.getInstance();
        Date now = getDate(time);
        then.setTime(now);

        long nowTime = System.currentTimeMillis();
        long diff = nowTime - then.getTimeInMillis();
        diff /= 1000;

        lastSEen = lastseen(context, false, diff);
        lastSEen = lastSEen.replace("last seen", "").trim();
        return lastSEen;
    }

    /**
     * Removes the paragraph and break tags, including the "<p>" that createNewLine inserts; every
     * other tag is left in place.
     */
    public static String escapeHtml(String original) {
        Log.d("escaper", ">>>" + original + "<<<");
        String escaped = original.replace("<p>", "").replace("</p>", "").replace("<br>", "");
        Log.d("escaped", ">>>" + escaped + "kk<<<");
        return escaped;
    }

    /**
     * Never returns null: it tries the date-time pattern, then the date-only one, and finally
     * falls back to the current moment.
     */
    public static Date getDate(String dateStr) {
        Date date = null;
        try {
            SimpleDateFormat original = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy h:mm a");

            date = original.parse(dateStr);
        } catch (Exception e) {
            try {
                SimpleDateFormat original = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy");

                date = original.parse(dateStr);

                sdf2.format(date);
            } catch (Exception ee) {
                date = Calendar.getInstance().getTime();
            }
        }
        return date;
    }

    /**
     * diff is in seconds: under 60 is now, under 120 one minute, under 3,600 rounded minutes,
     * under 7,200 one hour, under 86,400 rounded hours, under 172,800 one day, then rounded days;
     * e.g. 150 seconds is 2.5 minutes, which Math.round makes 3. A negative diff from a future
     * time lands in the first band.
     */
    public static String lastseen(Context context, boolean online, long diff) {
        Log.d("xxxxx", "time long is " + diff);
        Log.d("xxxxx", "diff is " + diff);
        String last = "";
        if (online) {
            last = context.getString(R.string.online_right_now);
        } else {
            int timeInSecs = 60;
            int timeInMins = 60;
            int timeInHours = 24;
            if (diff < timeInSecs) {
                last = context.getString(R.string.last_seen_now);
            } else if (diff < timeInSecs * 2) {
                last = context.getString(R.string.last_seen_min);
            } else if (diff < (timeInSecs * timeInMins)) {
                last = context.getString(R.string.last_seen_mins, Math.round(diff / 60.0));
            } else if (diff < (timeInSecs * timeInMins * 2)) {
                last = context.getString(R.string.last_seen_hour);
            } else if (diff < (timeInSecs * timeInMins * timeInHours)) {
                last = context.getString(R.string.last_seen_hours, Math.round(diff / 3600.0));
            } else if (diff < (timeInSecs * timeInMins * timeInHours * 2)) {
                last = context.getString(R.string.last_seen_day);
            } else {
                last = context.getString(R.string.last_seen_days, Math.round(diff / 86400.0));
            }
        }
        return last;
    }

    public void saveTab(int tabPos) {
        saverec("tabposition", String.valueOf(tabPos));
    }

    /**
     * A missing record defaults to "0", the first tab.
     */
    public int getTabPosition() {
        return getIntegerValue(readrec("tabposition", "0"));
    }


    public void saveListBarSelection(int selectedPos) {
        saverec("selection", String.valueOf(selectedPos));
    }

    public void saveLastChapter(String chapter) {
        saverec("chapter", chapter);
    }

    public String getLastChapter() {
        return readrec("chapter");
    }

    /**
     * Writes two separate records; getLastBook needs both non-empty, otherwise it returns the
     * shared currentBook.
     */
    public void saveLastBook(Book bk) {
        saverec("bookid", bk.getId());
        saverec("bookname", bk.getName());
    }

    public Book getLastBook() {
        String bookName = readrec("bookname");
        String bookID = readrec("bookid");
        if (bookName.length() < 1 || bookID.length() < 1) {
            return currentBook;
        }
        return new Book(bookName, bookID);
    }

    /**
     * An empty record means never saved and gives 0; any other value is parsed directly with
     * Integer.parseInt.
     */
    public int getLastDialogBible() {
        String val = readrec("dialogbible");
        if (val.length() < 1) {
            return 0;
        } else {
            return Integer.parseInt(val);
        }
    }


    public void saveLastDialogBible(int position) {
        saverec("dialogbible", String.valueOf(position));
    }

    public int getLastTopical() {
        String val = readrec("topical");
        if (val.length() < 1) {
            return 0;
        } else {
            return Integer.parseInt(val);
        }
    }


    public void saveLastTopical(int position) {
        saverec("topical", String.valueOf(position));
    }

    public int getLastSearchView() {
        String val = readrec("search");
        if (val.length() < 1) {
            return 0;
        } else {
            return Integer.parseInt(val);
        }
    }


    public void saveLastSearchView(int position) {
        saverec("search", String.valueOf(position));
    }


    public void saveLastHymn(int position) {
        saverec("hymn", String.valueOf(position));
    }

    /**
     * Returned as stored text, empty when never saved, so callers parse it themselves.
     */
    public String getLastHymn() {
        return readrec("hymn");
    }


    public void saveLastStudyPosition(String position) {
        saverec("lastdate", position);
    }

    public String getLastStudyPosition() {
        String pos = readrec("lastdate");
        if (pos.length() < 1) {
            return "";
        }
        return pos;
    }


    /**
     * Within this class only saveCopied writes the "jsoned" record, and always as "true".
     */
    public boolean isJsonCopied() {
        String isCopied = readrec("jsoned");
        if (isCopied.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }

    public static void saveFontSize(String size, String tab) {
        getInstance().saverec("font_" + tab, size);
    }

    /**
     * A saved size wins; otherwise the study tab defaults to 15 and every other tab to 19. The
     * record name is "font_" plus the tab, so each tab keeps its own size.
     */
    public static int getFontSize(String tab) {
        String size = getInstance().readrec("font_" + tab);

        if (size.length() > 0) {
            return Integer.parseInt(size);
        }
        switch (tab) {
            case "study":
                return 15;
            default:
                return 19;
        }
    }

    public void saveCopied() {
        saverec("jsoned", "true");
    }

    public void saveSplitBible1(int index) {
        saverec("bible1", String.valueOf(index));
    }

    public void saveSplitBible2(int index) {
        saverec("bible2", String.valueOf(index));
    }

    /**
     * Defaults to index 0 and falls back to it when the saved index is not below the size of
     * BibleType.getBibleTypesToBeLoaded, e.g. a saved 5 with only 3 types loaded gives 0.
     */
    public int getSplitBible1() {
        String s = readrec("bible1");
        if (s.length() < 1) {
            return 0;
        } else {
            int index = Integer.parseInt(s);
            if (index >= BibleType.getBibleTypesToBeLoaded().size()) {
                return 0;
            }
            return index;
        }
    }

    /**
     * Same rule as getSplitBible1, but with 1 as both default and fallback, so the two defaults
     * differ.
     */
    public int getSplitBible2() {
        String s = readrec("bible2");
        if (s.length() < 1) {
            return 1;
        } else {
            int index = Integer.parseInt(s);
            if (index >= BibleType.getBibleTypesToBeLoaded().size()) {
                return 1;
            }
            return index;
        }
    }

    /**
     * Builds a fresh database helper on each call instead of reusing the cached one.
     */
    public static ArrayList<String> getUpdateFiles(Context context) {
        StudyGuideDbHelper studyGuideDbHelper = new StudyGuideDbHelper(
                context);
        return studyGuideDbHelper.getAvailableQuarters();
    }

    /**
     * fileName is parsed as JSON text with weeks and start fields, and one page per day is
     * appended to the cached list, e.g. 13 weeks give 91 pages dated start plus 0 to 90 days.
     * Errors are swallowed, so pages added before a failure remain, and the list must already
     * exist.
     */
    private static void addToAvailableStudyGuides(String fileName, String quarter) {
        try {
            JSONObject json = new JSONObject(fileName);
            int weeks = json.getInt("weeks");
            String baseDate = json.getString("start");

            int days = weeks * 7;
            for (int i = 0; i < days; i++) {
                String currentDate = Global.addDays(baseDate, i);
                Log.d("xxxxxx", "addding new study " + currentDate);
                StudyPage studyPage = new StudyPage(currentDate, quarter);
                newAvailableStudyGuides.add(studyPage);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Adds calendar days in yyyy-MM-dd form, with Calendar carrying across month and year ends; a
     * date that fails to parse leaves the calendar at the current time, so the result counts from
     * today.
     */
    public static String addDays(String date, int days) {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        try {
            c.setTime(myFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DAY_OF_YEAR, days);

        return myFormat.format(new Date(c.getTimeInMillis()));
    }

    /**
     * Built once: on the first call the saved current-study record picks which pages load, sorted
     * case-insensitively by file name; later calls return the same list object, even when it
     * stayed empty because loading failed.
     */
    public static ArrayList<StudyPage> getAvailableStudyGuides(Context context) {
        if (studyGuideDbHelper == null)
            studyGuideDbHelper = new StudyGuideDbHelper(context);

        try {
            if (newAvailableStudyGuides == null) {
                newAvailableStudyGuides = new ArrayList<>();
                try {
                    String currentStudy = readrec("currentstudy", "", context);

                    newAvailableStudyGuides.addAll(studyGuideDbHelper.getStudyPages(currentStudy));

                    Collections.sort(newAvailableStudyGuides, (p1, p2) -> p1.getFileName().compareToIgnoreCase(p2.getFileName()));
                } catch (Exception e) {
                }
            }

            return newAvailableStudyGuides;
        } catch (java.lang.Exception ex) {
            return new ArrayList<>();
        }

    }

    /**
     * Normalises a dash-separated year-month-day to two-digit month and day, e.g. month "3" and
     * day "7" become "03" and "07", then returns the index of the first current page whose file
     * name contains it, else searches the other quarters. Fewer than three parts throws.
     */
    public int findDatePosition(String date) {
        String[] parts = split(date, "-");
        String year = parts[0];
        String month = parts[1];
        String day = parts[2];
        if (month.length() < 2) {
            month = "0" + month;
        }
        if (day.length() < 2) {
            day = "0" + day;
        }
        date = year + "-" + month + "-" + day;
        int index = 0;

        for (StudyPage sg
                : getAvailableStudyGuides(getApplicationContext())) {
            if (sg.getFileName().indexOf(date) > -1) {
                return index;
            }
            index++;
        }

        return searchInStudyGuideArchive(date);
    }

    /**
     * Scans each available quarter in turn; on a hit it saves that quarter as the current study
     * and refills the cached list with its sorted pages, so the returned index points into what
     * getAvailableStudyGuides now returns. Gives -1 when no quarter has the date; the cache must
     * exist, which findDatePosition ensures by reading it first.
     */
    private int searchInStudyGuideArchive(String date) {
        if (studyGuideDbHelper == null)
            studyGuideDbHelper = new StudyGuideDbHelper(getApplicationContext());
        ArrayList<String> gs = studyGuideDbHelper.getAvailableQuarters();

        for (String sg : gs) {
            int index = 0;
            for (StudyPage osg : getStudyGuides(sg)) {
                if (osg.getFileName().indexOf(date) > -1) {
                    //we found it, reset available slides
                    saverec("currentstudy", sg);
                    newAvailableStudyGuides.clear();
                    newAvailableStudyGuides.addAll(getStudyGuides(sg));
                    return index;

                }
                index++;
            }
        }

        return -1;
    }

    /**
     * Builds a new sorted list for any quarter without touching the cache; a load error leaves it
     * empty or partial.
     */
    private ArrayList<StudyPage> getStudyGuides(String currentStudy) {
        if (studyGuideDbHelper == null)
            studyGuideDbHelper = new StudyGuideDbHelper(getApplicationContext());
        ArrayList<StudyPage> newAvailableStudyGuides;
        try {
            newAvailableStudyGuides = new ArrayList<>();
        } catch (java.lang.Exception e) {
            return new ArrayList<>();

        }


        try {
            newAvailableStudyGuides.addAll(studyGuideDbHelper.getStudyPages(currentStudy));

            Collections.sort(newAvailableStudyGuides, (p1, p2) -> p1.getFileName().compareToIgnoreCase(p2.getFileName()));
        } catch (Exception e) {
        }

        return newAvailableStudyGuides;
    }

    /**
     * Mounted storage always counts for reading, and for writing it also needs checkFsWritable to
     * succeed; read-only media count only when write access is not required, and every other state
     * gives false.
     */
    public static boolean hasStorage(boolean requireWriteAccess) {
        boolean rv = false;
        String state = Environment.getExternalStorageState();

        Log.v(InternetReader.TAG, "storage state is " + state);

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (requireWriteAccess) {
                boolean writable = checkFsWritable();
                Log.v(InternetReader.TAG, "storage writable is " + writable);
                rv = writable;
            } else {
                rv = true;
            }
        } else if (!requireWriteAccess
                && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            rv = true;
        }

        return rv;
    }

    private static boolean checkFsWritable() {
        // Checks that the DCIM folder exists (or can be created) and is writable.
        String directoryName = Environment.getExternalStorageDirectory()
                .toString() + "/DCIM";
        File directory = new File(directoryName);

        if (!directory.isDirectory()) {
            if (!directory.mkdirs()) {
                return false;
            }
        }

        return directory.canWrite();
    }

    /**
     * Uses a fixed subfolder on external storage when it is writable, otherwise the same name
     * under the app's private files directory; mkdir creates only the last level.
     */
    public static String getRoot(Context c) {
        String root = "";
        if (hasStorage(true)) {
            root = Environment.getExternalStorageDirectory() + "/EasyWorship";
        } else {
            root = c.getFilesDir() + "/EasyWorship";
        }

        if (!new File(root).exists()) {
            new File(root).mkdir();
        }
        return root;
    }


    /**
     * Adds one to the zero-based number and searches the book/count list; if nothing matches or an
     * exception is thrown, the first book in the list is returned. The chapter is set on the list
     * element itself before it is returned.
     */
    public Book getBookFromNumber(int number) {
        ArrayList<Book> bks = ManagedActivity.dbase.getBook_CountMap();
        number = number + 1;
        try {

            //0 -> 1, genesis 1
            for (int i = 0; i < bks.size(); i++) {

                if (number < bks.get(i).getChapterCount()) {
                    i = i - 1;
                    int indexOfChapters = number - bks.get(i).getChapterCount() + 1;
                    bks.get(i).setChapter(indexOfChapters);
                    Book book = bks.get(i);
                    return book;
                } else {
                    if (number >= 1168) {

                        //revelation
                        Book book = bks.get(bks.size() - 1);
                        int indexOfChapters = number - book.getChapterCount() + 1;
                        book.setChapter(indexOfChapters);
                        return book;
                    }
                }
            }

        } catch (Exception e) {

        }
        return bks.get(0);
    }

    /**
     * Books match case-insensitively; chapter "0" gives 0 plus the book's count minus 1, any other
     * chapter subtracts one more, e.g. chapter "3" with a count of 10 gives 3 - 1 + 10 - 1 = 11.
     * An unknown book gives 0 and non-numeric chapter text throws.
     */
    public int getChapterNumberFromChapterDetails(String book, String chapter) {
        ArrayList<Book> bks = ManagedActivity.dbase.getBook_CountMap();
        for (int i = 0; i < bks.size(); i++) {
            if (book.equalsIgnoreCase(bks.get(i).getName())) {
                if (chapter.equalsIgnoreCase("0")) {
                    return Integer.parseInt(chapter) + bks.get(i).getChapterCount() - 1;
                } else {
                    return Integer.parseInt(chapter) - 1 + bks.get(i).getChapterCount() - 1;
                }
            }
        }
        return 0;
    }

    public void saveExternalBibleData(String data) {
        saverec("externals", data);
    }

    public String getExternalBibleData() {
        return readrec("externals");
    }

    /**
     * Same work as the three-argument replaceAll, with the parameters in a different order.
     */
    public static String replaceAllChars(String str, char oldChar, String newChar) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
            if (str.charAt(i) == oldChar)
                buff.append(newChar);
            else
                buff.append(str.charAt(i));

        return buff.toString();
    }

    /**
     * True unless the record holds "false", so a setting that was never saved counts as enabled.
     */
    public boolean isPiano() {
        return !readrec("ispiano").equalsIgnoreCase("false");
    }

    public void setAllToPiano(boolean enabled) {
        saverec("ispiano", String.valueOf(enabled));
    }

    public void saveLastScreen(int index) {
        saverec("lastscreen", String.valueOf(index));
    }

    public void saveLastStudyTool(int index) {
        saverec("laststudytool", String.valueOf(index));
    }

    public int getLastScreen() {
        return getIntegerValue(readrec("lastscreen", "0"));
    }

    public int getLastStudyTool() {
        return getIntegerValue(readrec("laststudytool", "0"));
    }

    /**
     * Gathers removable storage roots, first from the app's external file directories, cut at
     * "/Android" so ".../ABCD-1234/Android/data/..." becomes ".../ABCD-1234" and kept if removable
     * or mounted by API level; if none, from the mount table. An exception keeps what was found so
     * far.
     */
    public String[] getExternalStorageDirectories() {

        List<String> results = new ArrayList<String>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                File[] externalDirs = getExternalFilesDirs(null);
                for (File file : externalDirs) {
                    String path = file.getPath().split("/Android")[0];

                    boolean addPath = false;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        addPath = Environment.isExternalStorageRemovable(file);
                    else
                        addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));

                    if (addPath) {
                        results.add(path);
                    }
                }
            }

            if (results.isEmpty()) {
                // Fall back to the mount table
                String output = "";
                try {
                    // The shell runs mount filtered by grep; its output is read after waitFor, and
                    // each line's third space-separated field is taken as the mount path.
                    final Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                            .redirectErrorStream(true).start();
                    process.waitFor();
                    final InputStream is = process.getInputStream();
                    final byte[] buffer = new byte[1024];
                    while (is.read(buffer) != -1) {
                        output = output + new String(buffer);
                    }
                    is.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                if (!output.trim().isEmpty()) {
                    String devicePoints[] = output.split("\n");
                    for (String voldPoint : devicePoints) {
                        results.add(voldPoint.split(" ")[2]);
                    }
                }
            }

            //Below few lines is to remove paths which may not be external memory card, like OTG
            if (Build.VERSION.SDK_INT >= 23) {
                // On API 23 and above only paths ending in four hex digits, a hyphen and four more
                // survive, e.g. "/storage/abcd-1234"; remove(i--) keeps the index on the element
                // that slid into the freed slot.
                for (int i = 0; i < results.size(); i++) {
                    if (!results.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                        Log.d(InternetReader.TAG, results.get(i) + " might not be extSDcard");
                        results.remove(i--);
                    }
                }
            } else {
                // Older APIs keep only paths containing "ext" or "sdcard" in any case.
                for (int i = 0; i < results.size(); i++) {
                    if (!results.get(i).toLowerCase().contains("ext") && !results.get(i).toLowerCase().contains("sdcard")) {
                        Log.d(InternetReader.TAG, results.get(i) + " might not be extSDcard");
                        results.remove(i--);
                    }
                }
            }


        } catch (Exception x) {

        }

        String storageDirectories[] = new String[results.size()];
        for (int i = 0; i < results.size(); ++i)
            storageDirectories[i] = results.get(i);

        return storageDirectories;
    }


    /**
     * The path must contain appName and pass confirmFolder; on success the location of subject.xml
     * inside it is saved through setRoot, and the listener gets a message with a success flag on
     * every branch.
     */
    public void setFusionPath(String path, OnFusionFolderSelectListener onFusionFolderSelectListener) {
        if (path.contains(appName)) {
            File file = new File(path);
            if (confirmFolder(file)) {
                setRoot(new File(path).getAbsolutePath() + "/subject.xml");
                onFusionFolderSelectListener.onSelect("Folder location saved.", true);
            } else {
                onFusionFolderSelectListener.onSelect("Fusion Mobile folder was not found in selected folder", false);
            }
        } else {
            onFusionFolderSelectListener.onSelect("Fusion Mobile folder was not found in selected folder", false);
        }
    }


    public void setRoot(String root) {
        saverec("xmlfileloc", root);
    }

    /**
     * A file argument is replaced by its parent directory; the folder must then list entries
     * matching "videos" and "subject.xml" in the sense isInArray uses.
     */
    boolean confirmFolder(final File folder) {
        File parent;
        if (folder.isFile())
            parent = getParentDirPath(folder);
        else
            parent = folder;

        File[] files = parent.listFiles();

        return isInArray(files, "Videos".toLowerCase()) && isInArray(files, "subject.xml".toLowerCase());
    }

    /**
     * A case-insensitive substring test on the whole absolute path, not only the file name, with
     * name expected in lower case; a null array, as listFiles gives for a non-directory, throws
     * inside the try and yields false.
     */
    public static boolean isInArray(File[] files, String name) {
        try {
            for (int i = 0; i < files.length; i++) {
                final String fileName = files[i].getAbsolutePath();
                if (fileName.toLowerCase().indexOf(name) != -1) {
                    return true;
                }
            }
        } catch (Exception ee) {

        }

        return false;
    }

    /**
     * Cuts the absolute path at its last separator, e.g. "/a/b/c.txt" gives "/a/b"; on any
     * exception the file itself is returned.
     */
    public static File getParentDirPath(File file) {
        File parentDir;
        try {
            String currentPath = file.getAbsolutePath();
            boolean endsWithSlash = currentPath.endsWith(File.separator);
            parentDir = new File(currentPath.substring(0, currentPath.lastIndexOf(File.separatorChar, endsWithSlash ? currentPath.length() - 2
                    : currentPath.length() - 1)));
        } catch (Exception e) {
            parentDir = file;
        }
        return parentDir;
    }

    /**
     * Uses the application context, so this load is not tied to any activity's lifetime.
     */
    public void loadFileImage(ImageView imgNetwork, File file) {
        try {
            Glide.with(getApplicationContext())
                    .load(file)
                    .into(imgNetwork);
        } catch (Exception e) {

        }
    }


    /**
     * The record holds today's date followed by the unpadded hour and minute, e.g. the default
     * 6:00 gives the date plus "6:0"; a new day or a changed time makes this false again until
     * setNotified runs.
     */
    public boolean isAlreadyNotified(Context context) {
        String hour = getNotificationHour(context) + ":" + getNotificationMinute(context);

        if (readrec("notified").equalsIgnoreCase(getDate() + hour)) {
            return true;
        }
        return false;
    }

    public void setNotified(Context context) {
        String hour = getNotificationHour(context) + ":" + getNotificationMinute(context);
        saverec("notified", getDate() + hour);
    }

    /**
     * Defaults to 6 when unset; a stored value is parsed directly.
     */
    public static int getNotificationHour(Context context) {
        String hour = readrec("time_", context);
        if (hour.length() > 0) {
            return Integer.parseInt(hour);
        }
        return 6;
    }

    public void setNotificationHour(int hour) {
        saverec("time_", String.valueOf(hour));
    }

    public static int getNotificationMinute(Context context) {
        String hour = readrec("min_", context);
        if (hour.length() > 0) {
            return Integer.parseInt(hour);
        }
        return 0;
    }

    public void setNotificationMinute(int minute) {
        saverec("min_", String.valueOf(minute));
    }

    /**
     * The two alarms use request codes 0 and 20, so their PendingIntents stay distinct and neither
     * replaces the other; the daily one is set up last through startDailyAlarm.
     */
    public static void startNotificationService(Context context) {
        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(context, NotificationService.class);
        PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Start now and repeat every ten minutes
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                10 * 60 * 1000L, pintent);

        startDailyAlarm(context);
    }

    /**
     * Sets today's alarm from the saved hour and minute (default 6:00) with seconds zeroed and the
     * AM half; if that moment has passed it moves to tomorrow, e.g. calling at 9:00 with the
     * default gives 6:00 the next day.
     */
    public static void startDailyAlarm(Context context) {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.SECOND, 0);


        cal.set(Calendar.MINUTE, getNotificationMinute(context));
        cal.set(Calendar.HOUR, getNotificationHour(context));
        cal.set(Calendar.AM_PM, Calendar.AM);

        if (Calendar.getInstance().after(cal)) {
            cal.add(Calendar.DATE, 1);
        }

        Intent myIntent = new Intent(context,
                MyAlarmService.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 20, myIntent, 0);
        // Canceling the matching PendingIntent first makes each call start from a clean schedule
        // instead of stacking repeats.
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    public void setSilentMode(boolean state) {
        saverec("silentmode", String.valueOf(state));
    }

    /**
     * A missing record reads as "false", so silent mode is off until it is set.
     */
    public boolean isSilentMode() {
        return toBoolean(readrec("silentmode", "false"));
    }

    /**
     * positionText is a decimal index into the cached study list, and the page's file name up to
     * its first "." is returned, so "name.json" gives "name"; bad text or an out-of-range index
     * throws.
     */
    public static String getDateFromPosition(Context context, String positionText) {
        int position;
        position = Integer.parseInt(positionText);

        String fileName = getAvailableStudyGuides(context).get(position).getFileName();

        return split(fileName, ".")[0];
    }

    public static String formatWhatsApp(String text) {
        return text;
    }

    public void saveDefaultBible(String bible) {
        saverec("def_bible", bible);
    }

    /**
     * A missing record falls back to the KJV name, which is turned back into a BibleType.
     */
    public BibleType getDefaultBible() {
        return BibleType.getBibleTypeFromName(readrec("def_bible", BibleType.KJV.getName()));
    }


    public static Bitmap getFirstTextDrawable(String text) {
        return getFirstTextDrawable(text, true);
    }

    /**
     * Uses the first letter of the trimmed text, or "A" when it is empty; the colour is random per
     * call, so the same text can get different colours. TextDrawable is not a BitmapDrawable, so
     * drawableToBitmap renders it at 100x100.
     */
    public static Bitmap getFirstTextDrawable(String text, boolean isRound) {
        text = text.trim();
        String firstChar = "A";
        try {
            firstChar = text.substring(0, 1).toUpperCase();
        } catch (Exception e) {

        }

        TextDrawable drawable;
        ColorGenerator colorGenerator = ColorGenerator.MATERIAL; // or use DEFAULT
        if (isRound) {

            drawable = TextDrawable.builder()
                    .buildRound(firstChar, colorGenerator.getRandomColor());
        } else {
            drawable = TextDrawable.builder()
                    .buildRect(firstChar, colorGenerator.getRandomColor());
        }

        return drawableToBitmap(drawable);
    }

    /**
     * Takes two letters, so text shorter than two characters after trimming falls back to "A"; the
     * shape is always round.
     */
    public static Bitmap getDoubleTextDrawable(String text) {
        text = text.trim();
        String firstChar = "A";
        try {
            firstChar = text.substring(0, 2).toUpperCase();
        } catch (Exception e) {

        }

        TextDrawable drawable;
        ColorGenerator colorGenerator = ColorGenerator.MATERIAL; // or use DEFAULT


        drawable = TextDrawable.builder()
                .buildRound(firstChar, colorGenerator.getRandomColor());

        return drawableToBitmap(drawable);
    }

    public User getMyAccount() {
        return new User().fromString(readrec("login"));

    }

    /**
     * Ampersands are escaped first so the entities added next are not escaped again; straight and
     * curly apostrophes both become &apos;, which removeQuots restores as a straight one.
     */
    public static String formatHtml(String original) {
        String escaped = original.replaceAll("&", "&amp;").replaceAll("'", "&apos;").replaceAll("’", "&apos;").replaceAll("\"", "&quot;");
        return escaped;
    }

    /**
     * A failure shows the user drawable resource; no placeholder is shown while loading.
     */
    public void loadWebImage(ImageView img, String URL, Context context, String tag) {
        try {
            Log.d("asdfagshafh", "loading image " + URL);
            RequestBuilder r = Glide.with(context).load(URL).error(R.drawable.user);

            r.into(img);
        } catch (Exception e) {

        }
    }

    /**
     * Derives the folder from the saved subject.xml path: the last segment is cut off and a
     * trailing slash ensured, e.g. "/x/Fusion/subject.xml" becomes "/x/Fusion/". A saved value
     * without a dot, including an empty one, or any error leads to getPossibleRoots.
     */
    public String getroot() {
        try {
            String path = readrec("xmlfileloc");
            if (path.indexOf(".") != -1) {

                String parts[] = split(path, "/");
                String fileName = parts[parts.length - 1];

                int index = path.indexOf(fileName);
                path = path.substring(0, index);
                char last = path.charAt(path.length() - 1);
                if (last != '/') {
                    path += "/";
                }
                return path;
            }
            return getPossibleRoots();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPossibleRoots();
    }

    /**
     * Returns the first storage root holding Fusion/subject.xml, with a trailing slash; if none
     * has it, the Fusion folder under primary external storage is returned even if it does not
     * exist.
     */
    String getPossibleRoots() {
        String[] storages = StorageUtil.getStorageDirectories(getApplicationContext());

        for (String storage : storages) {
            File toCheck = new File(storage + "Fusion/subject.xml");
            if (toCheck.exists()) {
                File root = new File(storage, "Fusion");
                return root.getAbsolutePath() + "/";
            }
        }

        return new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/Fusion/")
                .toString();
    }

    /**
     * Relies on getroot ending in a slash, which both of its paths produce.
     */
    public String getVideoPath() {
        return getroot() + "Videos";
    }

    public String getVideoPath(String fileName) {
        return getroot() + "Videos/" + fileName;
    }

    /**
     * The address is read once per process, under the record of a freshly built School, and cached
     * in currentIpAddress; later calls reuse it even if the saved address changes.
     */
    public String getVideoHost(String fileName) {

        if (currentIpAddress == null) {
            currentIpAddress = getConnectionIPAddress(new School());
        }
        return currentIpAddress + "/watch/Videos/" + fileName;
    }

    /**
     * The record name is "ipaddress_" plus the school id; an empty value falls back to
     * InternetReader's default host.
     */
    public String getConnectionIPAddress(School school) {
        String value = readrec("ipaddress_" + school.getId());
        return (value.length() < 1) ? InternetReader.defaultHost : value;
    }


    /**
     * Same fallbacks as formatDate, with the abbreviated weekday added in front.
     */
    public static String formatDateWithDay(String dateStr) {
        String formattedDateDue = "";
        try {
            SimpleDateFormat inputForm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formattedDateDue = new SimpleDateFormat("E, dd-MMM-yyyy h:mm a").format(inputForm.parse(dateStr));
        } catch (Exception ae) {
            try {
                SimpleDateFormat inputForm = new SimpleDateFormat("yyyy-MM-dd");
                formattedDateDue = new SimpleDateFormat("E, dd-MMM-yyyy").format(inputForm.parse(dateStr));
            } catch (Exception qf) {
                formattedDateDue = dateStr;
            }
        }
        return formattedDateDue;
    }

    public boolean isRadioIntroduced() {
        return toBoolean(readrec("radiointro", "false"));
    }

    public void saveRadioIntro() {
        saverec("radiointro", "true");
    }

    /**
     * Picks the unit from log base 1024 of the size: 1,536 bytes gives group 1 and prints "1.5
     * KB", 999 gives group 0 and "999 B"; zero or negative sizes print "0KB" without a space.
     */
    public static String getFileSize(long size) {
        if (size <= 0) return "0KB";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * Appends the data plus a ";" separator to a file in the download folder; the folder is not
     * created here, so the write fails with a logged IOException until something such as
     * saveActivityLog makes it.
     */
    public static void save2card(String fileName, String dataToSave) {
        try {

            File file = new File(getAppDownloadPath(), fileName);


            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(file.getAbsolutePath(), true));

            try {

                buf.write(dataToSave + ";");
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }
            }
            buf.close();
            System.out.println("saved successfully");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void downloadImage(String imageURL, ManagedActivity managedActivity, OnActionCompleteListener onActionCompleteListener) {
        downloadImage(imageURL, managedActivity, onActionCompleteListener, true);
    }

    /**
     * With save set, the bitmap is written by saveBitmap and the listener gets the file path or
     * null; without it the listener gets the Bitmap itself. Nothing is reported if the load fails.
     */
    public static void downloadImage(String imageURL, ManagedActivity managedActivity, OnActionCompleteListener onActionCompleteListener, boolean save) {
        GlideApp.with(managedActivity)
                .asBitmap()
                .load(imageURL)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (save) {
                            saveBitmap(managedActivity, resource, onActionCompleteListener);
                        } else {
                            onActionCompleteListener.onComplete(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Saves under a folder named after the app on primary external storage; the file name joins a
     * random number below 10,000 with the current milliseconds to make clashes unlikely.
     */
    public static void saveBitmap(ManagedActivity managedActivity, Bitmap image, OnActionCompleteListener onActionCompleteListener) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + managedActivity.getString(R.string.app_name));
        myDir.mkdirs();
        String fname = "Image-" + new Random().nextInt(10000) + System.currentTimeMillis() + ".jpg";

        saveBitmap(managedActivity, image, onActionCompleteListener, new File(myDir, fname));
    }

    /**
     * Writes a JPEG at quality 100; the listener gets the absolute path on success or null on any
     * exception.
     */
    public static void saveBitmap(ManagedActivity managedActivity, Bitmap image, OnActionCompleteListener onActionCompleteListener, File file) {
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            onActionCompleteListener.onComplete(file.getAbsolutePath());
        } catch (Exception e) {
            Log.d("xxxxxx", "could not save picture " + e.toString());
            onActionCompleteListener.onComplete(null);
        }
    }


    /**
     * A missing record means false, so setup counts as not done until setDbaseConfigged runs.
     */
    public boolean isDatabaseSetUp() {
        return toBoolean(readrec("isdbaseconfigged", "false"));
    }

    public void setDbaseConfigged() {
        saverec("isdbaseconfigged", "true");
    }

    public void savePhoneLogin(String phone) {
        saverec("phonelogin", phone);
    }

    public String getLoginPhone() {
        return readrec("phonelogin");
    }

    public static File getAppDownloadPath() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/YouWorship/");
    }

    /**
     * Skips null and the literal text "null"; otherwise sends the account id and the given value
     * in the background without a progress display, and ignores both the response and any error.
     */
    public void sendRegistrationToServer(String JID) {
        if (JID == null || JID.equalsIgnoreCase("null")) {
            return;
        }

        InternetReader online = new InternetReader(getApplicationContext());
        online.setUrl("schoolfunctions.php?updatejid=true");
        online.addParams("id", getMyAccount().getId());
        online.addParams("jid", JID);
        online.setShowProgress(false);
        online.setProgressMessage("Updating password");

        online.setOnInternetCompleteListener(response -> {
        });
        online.setOnErrorListener(error -> {
        });
        online.start();
    }


    /**
     * Writes the text twice: the private activity_log file is overwritten with it, while the copy
     * in the download folder is appended to.
     */
    public void saveActivityLog(String logContent) {

        FileOutputStream fos = null;
        try {
            fos = openFileOutput("activity_log", Context.MODE_PRIVATE);
            fos.write(logContent.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // The download folder is created with mkdir if missing, which also lets save2card write
        // there afterwards.
        File file = getAppDownloadPath();
        if (!file.exists()) {
            file.mkdir();
        }

        file = new File(file, "activity_log.txt");
        // true to append to the file
        try {
            FileOutputStream fOut = new FileOutputStream(file, true);
            fOut.write(logContent.getBytes());
            fOut.close();
            Log.d("jjhgfjhgfjhgfjhgj", "saved file to >>>" + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("jjhgfjhgfjhgfjhgj", "error saving firle" + e.toString());
        }

    }
}
