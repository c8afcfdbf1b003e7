/*
 * Serves as the common base screen that the app's activities extend. It sets up each screen
 * through onCreate, onResume and onPause: the user record, pickers, in-app update check, push
 * registration, event bus and socket listeners. It also offers helpers for alerts, text dialogs,
 * pickers, login, network calls through InternetReader and audio playback. Many helpers store a
 * callback in a field and then start another activity or library flow; onActivityResult matches
 * the returned request code and calls that stored callback, so only one pending request of each
 * kind is tracked at a time. Static fields hold the application object, database, logged-in user
 * and the latest created or resumed instance, and every subclass shares them. The empty hook
 * methods exist for subclasses to react to files, images, audio, video, notifications and
 * refreshes.
 */
package com.norvivia.app.aquamou;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.cocosw.bottomsheet.BottomSheet;
import com.example.jean.jcplayer.JcPlayerView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.norvivia.app.aquamou.AccountManager.LoginActivity;
import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Hymnal.Translation;
import com.norvivia.app.aquamou.Notifications.MyFirebaseMessagingService;
import com.norvivia.app.aquamou.Notifications.NotificationUtils;
import com.norvivia.app.aquamou.Objects.SocialLoaderListener;
import com.norvivia.app.aquamou.Timeline.BusinessPages.Country;
import com.norvivia.app.aquamou.Timeline.BusinessPages.UserDataDb;
import com.norvivia.app.aquamou.Timeline.DeepLinkParserActivity;
import com.norvivia.app.aquamou.Timeline.DialogImageViewer;
import com.norvivia.app.aquamou.Timeline.Messenger.Message;
import com.norvivia.app.aquamou.Timeline.Messenger.MessengerConnection;
import com.norvivia.app.aquamou.Timeline.NoteManager.SimpleNoteProviderActivity;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.DownloadTracker;
import com.norvivia.app.aquamou.Timeline.Objects.Events.LoginEventListener;
import com.norvivia.app.aquamou.Timeline.Objects.Events.TimelineRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Timeline.Objects.News;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.School;
import com.norvivia.app.aquamou.Timeline.Objects.StringSelectionAndCancelListener;
import com.norvivia.app.aquamou.Timeline.Socket.SocketConnection;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DoubleStringSelectionListener;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.ExceptionHelper;
import com.norvivia.app.aquamou.Utils.FileUtils;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.ImageLoadingUtils;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.LoginListener;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.OnErrorListener;
import com.norvivia.app.aquamou.Utils.OnImageSelectListener;
import com.norvivia.app.aquamou.Utils.OnObjectLoadedListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;
import com.norvivia.app.aquamou.Utils.OnTrippleButtonClickListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.norvivia.app.aquamou.Utils.RealPathUtils;
import com.norvivia.app.aquamou.Utils.RuntimeListener;
import com.norvivia.app.aquamou.Utils.SelectAttachmentListener;
import com.norvivia.app.aquamou.Utils.StringRequestSuccessFailListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;
import com.norvivia.app.aquamou.Utils.UpdateAdapter;
import com.norvivia.app.aquamou.Utils.User;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the date, time and image-picker callbacks so the pickers created in onCreate report
 * back to this screen, which then forwards each result to the listener stored by the call that
 * opened the picker.
 */
public class ManagedActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, Picker.PickListener {
    /**
     * Listener for the rich-text editor flow; getLargeFormattedText sets it, and the
     * GET_LARGE_STRING_CODE branch of onActivityResult calls it with the edited text or a cancel.
     */
    StringSelectionListener formattedStringSelectionListener;
    /**
     * Application object, cast in onCreate; it is static, so every screen and static caller shares
     * it, and it stays null until the first onCreate has run.
     */
    public static Global global;
    /**
     * Set by loadDatabase; getAllHymnTranslations reads it without a null check, so loadDatabase
     * must have run before the hymn list is built.
     */
    public static Database dbase;
    /**
     * Holds the last instance that ran onCreate or onResume; getInstance and several callbacks
     * below go through it rather than this, so they act on the most recently resumed screen.
     */
    static ManagedActivity managedActivity;
    private static final String SPLITBIBLE = "Split Bible";
    private static final String SPLITBIBLE2 = "Chapter-Split Bible";
    public static final String TAG = ManagedActivity.class.getSimpleName();
    /**
     * Player for streamed audio, handled by playAudio, killPlayer and updateProgress; kept apart
     * from mPlayer, which plays bundled sound resources.
     */
    public MediaPlayer mediaPlayer;
    public School myCurrentSchool = new School();

    public DatePickerDialog datePickerDialog;
    public FloatingActionButton fabControl;
    public JcPlayerView jcPlayerView;
    public ProgressDialog pd;
    public Picker.Builder pickerBuilder;
    public View viewGenerator;

    /**
     * Passed to both pickers when they are created and applied again each time a picker is shown.
     */
    boolean isVibrate=true;
    public static final int GET_LARGE_STRING_CODE = 3948;
    /**
     * Player for raw sound resources in playsound; each call replaces it, and onPause stops it.
     */
    public MediaPlayer mPlayer;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    /**
     * Keeps selectDate from stacking a second date picker; it is set when the picker opens and
     * cleared only in onDateSet.
     */
    boolean isDateOpen=false;


    public static final int FILE_PICKER_CODE=890;
    private  static final int  REQUEST_CODE_IMMEDIATE_UPDATE = 17362;

    /**
     * Created on a background thread in initialiseUpdate, so it can still be null when onResume
     * first calls resumeUpdate.
     */
    AppUpdateManager updateManager;
    public static final int NOTIFICATION_READ = 2250;


    /**
     * Puts the text on the system clipboard as plain text under a fixed label, then shows the
     * feedback string as a long toast.
     */
    public void copyToClipBoard(String laststring,String feedback){
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("FusionMobile", laststring);
        clipboardManager.setPrimaryClip(clipData);

        toast(feedback);
    }


    public void sendWhatsAppMessage(String phoneNumberWithCountryCode, String message) {
        try {
            PackageManager packageManager = managedActivity.getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);
            // The message is URL-encoded as UTF-8, but the phone number is appended as given, so
            // it goes into the query string unchanged.
            String url = "https://api.whatsapp.com/send?phone=" + phoneNumberWithCountryCode + "&text=" + URLEncoder.encode(message, "UTF-8");
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            // When no installed app handles the intent nothing happens at all; the toast appears
            // only if building or starting the intent throws.
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
            }
        }catch (Exception e){
            managedActivity.toast("WhatsApp is not Installed");
        }
    }

    /**
     * Reloads the static user from the stored "login" record only while the cached one reports not
     * logged in, so a login written to storage is picked up on the next call, while a logged-in
     * user stays cached.
     */
    public User getCurrentUser() {
        if (currentUser.isNotLoggedIn()) {
            currentUser =new User().fromString(global.readrec("login"));
        }

        return currentUser;
    }


    public DatePickerDialog.OnDateSetListener onDateSetListener;

    /**
     * Writes the static field, so the new user is seen by every screen, not only this one.
     */
    public void setCurrentUser(User currentUser) {
        ManagedActivity.currentUser = currentUser;
    }

    /**
     * Starts as an empty user; loadUserSettings in onCreate replaces it from the stored login
     * record.
     */
    private static User currentUser = new User();

    public void setActionBarTheme() {
        loadTheme();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow in the action bar acts like the back key; other items go to the
            // superclass.
            case android.R.id.home:{
                onBackPressed();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a new database helper on each call; createDataBase runs only when hasBeenSetUp
     * reports true, and an IOException from it is ignored, so dbase is set either way.
     */
    public void loadDatabase() {
        dbase = new Database(global, this);
        if (dbase.hasBeenSetUp()) {
            try {
                dbase.createDataBase();
            } catch (IOException ignored) {

            }
        }
    }
    /**
     * Returns the default display's width in pixels, using getSize on API 13 and later and the
     * deprecated getters before that.
     */
    public int getWidth() {
        Point size = new Point();
        WindowManager w = getWindowManager();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            w.getDefaultDisplay().getSize(size);
        } else {
            @SuppressWarnings("deprecation")
            Display d = w.getDefaultDisplay();
            size.x = d.getWidth();
            size.y = d.getHeight();
        }

        return size.x;
    }

    /**
     * Same display lookup as getWidth, returning the height instead.
     */
    public int getHeight() {
        Point size = new Point();
        WindowManager w = getWindowManager();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            w.getDefaultDisplay().getSize(size);
        } else {
            @SuppressWarnings("deprecation")
            Display d = w.getDefaultDisplay();
            size.x = d.getWidth();
            size.y = d.getHeight();
        }

        return size.y;
    }

    /**
     * Returns the package version code as text, read as the long form on API 28 and later; if the
     * package lookup fails, the placeholder "1.0" comes back, which is not a version code.
     */
    public String getVersionCode() {
        long v;
        String value = "1.0";
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                v = getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
            } else {
                v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            }
            value = v + "";

        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }

    /**
     * Same package lookup for the version name, with "1.0" when the package cannot be found.
     */
    public String getVersionName() {
        String value = "1.0";
        try {
            value = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }


    /**
     * Shows the update prompt only when the stored flag says an update is known and the call did
     * not come from the user; a user-started call does nothing here, while checkUpdateOld asks the
     * server instead.
     */
    public void checkUpdate(boolean fromuser) {
        if (global.isUpdateAvailable() && !fromuser) {
            showUpdateNotification();
        }
    }

    public void showUpdateNotification() {
        // The flag is set before the prompt and cleared only when the user presses Update, so
        // Cancel leaves it set and the next automatic checkUpdate shows the prompt again.
        global.registerUpdate(true);

        showAlert("A newer version of " + getString(R.string.app_name) + " is now available. Click 'Update' to get it now.", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                Intent updater = new Intent(Intent.ACTION_VIEW, Uri.parse(getUpdateURL()));
                startActivity(updater);
                global.registerUpdate(false);
            }


            @Override
            public void onCancel() {
                //remind me later
            }
        }, "Update", "Cancel");
    }


    /**
     * The update link is the same store page that shareApp sends.
     */
    public String getUpdateURL() {
        return getDownloadPath();
    }

    /**
     * Alias for the one-button alert.
     */
    public void showalert(String message) {
        showAlert(message);
    }

    /**
     * Second alias that ends in the same one-button alert.
     */
    public void sayit(String message) {
        showalert(message);
    }

    /**
     * There is no script page behind these screens: the one script sent, todoActions('REFRESH'),
     * marks the screen for a refresh.
     */
    public void executeScript(String script) {
        if (script.contains("REFRESH")) setShouldRefresh(true);
    }




    /**
     * One-button alert without a title; its OK button only closes the dialog.
     */
    public void showAlert(String message) {
        showAlert(null, message, new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
            }

            @Override
            public void onCancel() {
            }
        }, "OK");
    }

    /**
     * Two-button alert without a title; the order of the arguments differs from the other
     * overloads.
     */
    public AlertDialog.Builder showAlert(String message, String button1, String button2, OnAlertButtonClickListener onAlertButtonClickListener) {

        return showAlert(null, message, onAlertButtonClickListener, button1, button2, null);
    }

    public AlertDialog.Builder showAlert(String message, OnAlertButtonClickListener onAlertButtonClickListener, String button1) {
        return showAlert(message, onAlertButtonClickListener, button1, null);
    }

    public AlertDialog.Builder showAlert(String message, OnAlertButtonClickListener onAlertButtonClickListener, String button1, String button2) {
        return showAlert(null, message, onAlertButtonClickListener, button1, button2, null);
    }

    public void showAlert(String title, String message, OnAlertButtonClickListener onAlertButtonClickListener, String button1) {
        showAlert(title, message, onAlertButtonClickListener, button1, null, null);
    }


    /**
     * Adapts the two-method listener to the three-button form; the neutral button reports onCancel
     * too, so callers cannot tell it apart from the negative button.
     */
    public AlertDialog.Builder showAlert(String title, String message, OnAlertButtonClickListener onAlertButtonClickListener, String button1, String button2, String button3) {
        return showAlert(title, message, new OnTrippleButtonClickListener() {
            @Override
            public void onSelect() {
                onAlertButtonClickListener.onSelect();
            }

            @Override
            public void onCancel() {
                onAlertButtonClickListener.onCancel();
            }

            @Override
            public void onNeutral() {
                onAlertButtonClickListener.onCancel();
            }

        }, button1, button2, button3);
    }

    /**
     * Builds and shows the alert. It can be cancelled with back, with no callback at all, only
     * when a second button exists and neither label is "Cancel" in any case: "Yes"/"No" can be
     * cancelled, while "Update"/"Cancel" or a lone "OK" cannot. button1 must not be null because
     * it is compared first.
     */
    public AlertDialog.Builder showAlert(String title, String message, final OnTrippleButtonClickListener onAlertButtonClickListener, String button1, String button2, String button3) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(button1, (dialogInterface, i) -> {
                    // The positive button dismisses before calling back, but the negative one
                    // calls back before dismissing; this matters to listeners that open another
                    // dialog.
                    dialogInterface.dismiss();
                    onAlertButtonClickListener.onSelect();
                });

        if (!button1.equalsIgnoreCase("Cancel") && button2!=null && !button2.equalsIgnoreCase("Cancel")) {
            builder.setCancelable(true);
        }

        if (title != null) {
            builder.setTitle(title);
        }
        if (button3 != null) {
            builder.setNeutralButton(button3, (dialogInterface, i) -> {
                dialogInterface.dismiss();
                onAlertButtonClickListener.onNeutral();
            });
        }
        if (button2 != null) {
            builder.setNegativeButton(button2, (dialogInterface, i) -> {
                onAlertButtonClickListener.onCancel();
                dialogInterface.dismiss();
            });
        }
        // If showing fails, for example because the window is gone, the error is only logged and
        // the builder is still returned; calling show on it again would create a second dialog.
        try {
            builder.show();
        }catch (Exception e){
            Log.d("xxxxxxxxxx","error showing alert ooo "+e.toString());
        }

        return builder;

    }






    /**
     * Uses the stored flag first; otherwise it posts the installed version code and app name to
     * the update endpoint, and update() reads the reply. Progress and error alerts appear only
     * when the user started the check.
     */
    public void checkUpdateOld(boolean fromuser) {
        if (global.isUpdateAvailable() && !fromuser) {
            showUpdateNotification();
        } else {

            InternetReader internetReader = new InternetReader(ManagedActivity.this);
            internetReader.setOnInternetCompleteListener(response -> {
                update(response, fromuser);
            });
            internetReader.setOnErrorListener(error -> {
                if (fromuser) {
                    showalert(error);
                }
            });
            internetReader.addParams("version", String.valueOf(getVersionCode()));
            internetReader.addParams("app", global.getAppName());
            internetReader.setUrl("functions.php?update=true");

            if (fromuser) {
                internetReader.setShowProgress(true);
            } else {
                internetReader.setShowProgress(false);
            }
            internetReader.start();

        }
    }

    /**
     * A reply of "true", in any case, shows the prompt; any other reply clears the stored flag
     * and, for a user-started check, reports that the installed version is current.
     */
    public void update(String response, boolean fromuser) {
        if (response.equalsIgnoreCase("true")) {

            showUpdateNotification();

        } else {
            global.registerUpdate(false);
            if (fromuser) {
                showalert("You have the latest version");
            }
        }
    }

    /**
     * Returns null until some ManagedActivity has run onCreate.
     */
    public static ManagedActivity getInstance() {
        return managedActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. The static instance and application object are set first because
        // loadUserSettings and the pickers read them, and the image picker's theme depends on
        // whether an action bar exists before setContentView runs.
        super.onCreate(savedInstanceState);
        managedActivity = this;
        global = (Global) getApplicationContext();

        userDataDb = new UserDataDb(this);

        pickerBuilder = new Picker.Builder(this, this, getSupportActionBar()==null? R.style.MIP_theme2 : R.style.AppTheme2);


        loadUserSettings();

        pd = new ProgressDialog(this);


        setContentView(R.layout.activity_managed);


        Calendar c1=Calendar.getInstance();

        // Falls back to the first bible type when none has been chosen yet in this process.
        if (Global.currentBibleType==null){
            Global.currentBibleType = BibleType.getBibleType(0);
        }


        // The date picker opens on today's date and the time picker on the stored notification
        // hour and minute, in 24-hour mode.
        datePickerDialog= DatePickerDialog.newInstance(this, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH),c1.get(Calendar.DAY_OF_MONTH),isVibrate);
        timePickerDialog = TimePickerDialog.newInstance(this, Global.getNotificationHour(this), Global.getNotificationMinute(this), true, isVibrate);


        // initialiseDatabase is an empty hook at this level; it runs only after the pickers exist.
        initialiseDatabase();
        loadNotificationListener();


        // The update check runs off the main thread; its success listener fires later and may
        // start the immediate update flow.
        new Thread(()->{
            initialiseUpdate();
        }).start();

    }


    /**
     * Starts the full-screen immediate update flow under REQUEST_CODE_IMMEDIATE_UPDATE, which
     * onActivityResult here does not handle; a failure to send the intent is ignored.
     */
    private void requestUpdate(AppUpdateInfo info){
        try {
            updateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this, REQUEST_CODE_IMMEDIATE_UPDATE);
        } catch (IntentSender.SendIntentException e) {

        }
    }

    /**
     * Requests update info and starts the flow only when an update is available and the immediate
     * type is allowed for it.
     */
    private void initialiseUpdate(){
        updateManager = AppUpdateManagerFactory.create(this);
        updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                requestUpdate(appUpdateInfo);
            }
        });
    }
    private void resumeUpdate(){
        // the update manager is created on a background thread and may not be ready yet
        if (updateManager == null) {
            return;
        }
        updateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Restarts an immediate update that began earlier and is still running, so leaving the
            // app and coming back does not skip it.
            if (appUpdateInfo.updateAvailability()==UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){

                try {
                    updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, REQUEST_CODE_IMMEDIATE_UPDATE);
                } catch (IntentSender.SendIntentException e) {

                }
            }
        });
    }



    /**
     * Created once in onCreate and reused by every showClock call.
     */
    TimePickerDialog timePickerDialog;


    /**
     * Starts the class with no extras and no result tracking.
     */
    public void startActivity(Class<?> someClass) {
        Intent intent = new Intent(ManagedActivity.this, someClass);
        startActivity(intent);
    }

    public void startActivity(Class<?> someClass, int requestCode, OnActionCompleteListener onDynamicRequestListener1) {
        startActivity(someClass, requestCode, null, onDynamicRequestListener1);
    }

    /**
     * Only the latest request code is kept; starting a second tracked activity before the first
     * returns replaces both the code and the listener, so the first result is no longer delivered.
     */
    private int dynamicRequestCode;

    public void startActivity(Class<?> someClass, int requestCode, HashMap<String, String> data, OnActionCompleteListener onDynamicRequestListener1) {
        dynamicRequestCode = requestCode;
        onDynamicRequestListener = onDynamicRequestListener1;
        Intent intent = new Intent(ManagedActivity.this, someClass);
        // Each map entry becomes a string extra; a null map adds none. The listener is called only
        // for RESULT_OK.
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String value = entry.getValue();
                intent.putExtra(entry.getKey(), value);

            }
        }
        startActivityForResult(intent, requestCode);
    }



    /**
     * Callback for startActivity with a request code; onActivityResult invokes it with the
     * returned Intent.
     */
    OnActionCompleteListener onDynamicRequestListener;
    /**
     * Callback for openFileManager; parseUri passes it one Attachment for each returned Uri.
     */
    OnActionCompleteListener onFilePickedListener;

    /**
     * Asks for storage read, storage write and camera in one request.
     */
    public void getFilePickerPermission(PermissionRequestListener permissionRequestListener) {
        getFilePickerPermission(permissionRequestListener, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    /**
     * Wraps the permissions library's handler in the app's listener; which permissions were denied
     * is not passed on.
     */
    public void getFilePickerPermission(PermissionRequestListener permissionRequestListener, String[] permissions) {

        Permissions.check(this, permissions, null, null, new PermissionHandler() {
            @Override
            public void onGranted() {
                permissionRequestListener.onGranted();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                permissionRequestListener.onDenied();
            }
        });
    }


    MyFirebaseMessagingService firebaseMessagingService;
    /**
     * Latest dialog from showListDialog; its item and Close handlers dismiss through this field.
     */
    public AlertDialog listDialog;


    /**
     * Opens the picker with a listener that ignores the result, free aspect ratio and a
     * rectangular crop.
     */
    public void openMyCamera(boolean allowmultiple) {
        openMyCamera(allowmultiple, (file, bitmap, base64Image) -> {

        }, false, CropImageView.CropShape.RECTANGLE);
    }

    public void openMyCamera(boolean allowmultiple, OnImageSelectListener onImageTaken) {
        openMyCamera(allowmultiple, onImageTaken, false, CropImageView.CropShape.RECTANGLE);
    }

    public void openMyCamera(boolean allowmultiple, OnImageSelectListener onImageTaken, boolean isFixedAspectRatio) {
        openMyCamera(allowmultiple, onImageTaken, isFixedAspectRatio, CropImageView.CropShape.RECTANGLE);
    }

    public void openMyCamera(boolean allowmultiple, OnImageSelectListener onImageTaken, boolean isFixedAspectRatio, CropImageView.CropShape cropShape1) {
        openMyCamera(allowmultiple, onImageTaken, isFixedAspectRatio, cropShape1, false);
    }

    public void openMyCamera(boolean allowmultiple, OnImageSelectListener onImageTaken, boolean isFixedAspectRatio, CropImageView.CropShape cropShape1, boolean usecamera) {
        getFilePickerPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                // The listener, ratio and shape are stored in fields before the picker opens
                // because onPickedSuccessfully and the crop result read them later; nothing
                // happens if permission is denied.
                runOnUiThread(() -> {
                    onSingleImageSelectedListener = onImageTaken;
                    setFixedAspectRatio = isFixedAspectRatio;
                    cropShape = cropShape1;
                    if (allowmultiple) {

                        pickerBuilder.setPickMode(Picker.PickMode.MULTIPLE_IMAGES).build().startActivity();
                    } else {
                        pickerBuilder.setPickMode(Picker.PickMode.SINGLE_IMAGE).build().startActivity();

                    }
                });

            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Receives each picked or cropped image; setImage and onPickedSuccessfully call it with file,
     * bitmap and base64 text.
     */
    OnImageSelectListener onSingleImageSelectedListener;
    /**
     * Set before opening the camera when the cropped photo should only reach the camera's listener
     * and not onImageSelected (which would attach it to a comment); cleared after one photo.
     */
    public boolean callSetImageMethodOnly = false;

    /**
     * Sets the listener after show but before any tap can arrive; executePendingTransactions
     * attaches the dialog fragment right away, so getDialog is not null when the title is set.
     */
    public void showClock(TimePickerDialog.OnTimeSetListener onTimeSetListener1, String title) {
        timePickerDialog.setVibrate(isVibrate);
        timePickerDialog.setCloseOnSingleTapMinute(false);
        timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
        onTimeSetListener = onTimeSetListener1;
        getSupportFragmentManager().executePendingTransactions();
        timePickerDialog.getDialog().setTitle(title);
    }



    public void selectDate(DatePickerDialog.OnDateSetListener onDateSetListener1) {

        datePickerDialog.setVibrate(isVibrate);
        // A second call while the picker is still attached returns without replacing the listener;
        // if the picker was closed without a date, isDateOpen stays true but isAdded is false, so
        // it can still open again.
        if (isDateOpen && datePickerDialog.isAdded()){
            return;
        }
        isDateOpen=true;
        // The year list runs from 1940 through 2028, and a day tap does not close the picker.
        datePickerDialog.setYearRange(1940, 2028);
        datePickerDialog.setCloseOnSingleTapDay(false);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
        getSupportFragmentManager().executePendingTransactions();
        onDateSetListener = onDateSetListener1;
    }

    TimePickerDialog.OnTimeSetListener onTimeSetListener;

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
        // The picker's DialogFragment (androidx) clears the dialog's dismiss listener before it dismisses: hand the time on here.
            if (onTimeSetListener != null) {
                onTimeSetListener.onTimeSet(radialPickerLayout, hourOfDay, minute);
            }
    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int i, int i2, int i3) {
        // Clears the open flag first, then forwards year, month and day exactly as the picker
        // gives them.
        isDateOpen=false;
        if (onDateSetListener != null) {
            onDateSetListener.onDateSet(datePickerDialog, i, i2, i3);

        }
    }


    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> arrayList) {

        // A single picked image goes to the cropper with the settings stored by openMyCamera;
        // several images go straight to the listener, each compressed, with no crop. An image that
        // fails to load is skipped without notice.
        if (arrayList.size() == 1) {
            startCropImageActivity(Uri.fromFile(new File(arrayList.get(0).path)));
        } else {
            for (ImageEntry entry : arrayList) {
                String path = entry.path;
                try {
                    onSingleImageSelectedListener.onImageSelected(new File(path), ImageLoadingUtils.getCompressedImageBitmap(path), ImageLoadingUtils.getCompressedBase64ImageString(path));
                } catch (Exception e) {
                }
            }
        }


    }

    /**
     * Uri kept while storage read permission is requested for a chooser result, so the crop can
     * start afterwards.
     */
    public Uri mCropImageUri;

    /**
     * Static, so these crop settings are shared by every screen and reflect the most recent
     * openMyCamera call.
     */
    static boolean setFixedAspectRatio = false;
    static CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;


    /**
     * Crops with the ratio and shape stored by the last openMyCamera call.
     */
    public void startCropImageActivity(Uri imageUri) {
        startCropImageActivity(setFixedAspectRatio, imageUri, cropShape);

    }

    public void startCropImageActivity(boolean setFixedAspectRatio, Uri imageUri, CropImageView.CropShape cropShape1) {

        // Fixed mode passes the screen width as both sides of the ratio, which gives a 1:1 square
        // crop; free mode lets the user drag to any ratio. The cropper's result comes back as
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (setFixedAspectRatio) {
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setAspectRatio(getWidth(), getWidth())
                    .setFixAspectRatio(true)
                    .setCropShape(cropShape1)
                    .start(this);
        } else {
            CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setCropShape(cropShape1)
                    .start(this);
        }
        Log.d("ggggggg", setFixedAspectRatio + ">>" + cropShape1);
    }





    /**
     * Compresses the file and passes file, bitmap and base64 text to the stored listener; if no
     * listener is set or loading fails, the exception is swallowed and nothing is delivered.
     */
    public void setImage(String path) {
        try {
            onSingleImageSelectedListener.onImageSelected(new File(path), ImageLoadingUtils.getCompressedImageBitmap(path), ImageLoadingUtils.getCompressedBase64ImageString(path));
        } catch (Exception e) {
        }

    }

    /**
     * Uses the application context, so the toast can still show after this screen has closed.
     */
    public void toast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public void toastShort(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Turns a picked Uri into an Attachment: it resolves a file path, takes the file name from it,
     * guesses the type from that name and hands the result to the file-manager listener.
     */
    void parseUri(Uri uri) {
        Attachment attachment = new Attachment();
        attachment.setUri(uri);
        attachment.setFilePath(FileUtils.getPath(this, uri));
        attachment.setName(new File(attachment.getFilePath()).getName());
        attachment.guessFileTypeFromName(attachment.getName());
        onFilePickedListener.onComplete(attachment);
    }

    public static final int REGISTERCODE = 1521;
    /**
     * Request code for the file manager that openFileManager starts.
     */
    final int FILE_CODE = 2;
    /**
     * Set by selectFileFromPhone and told about each selection that does not go through the
     * cropper.
     */
    SelectAttachmentListener selectAttachmentListener;
    /**
     * Post-login action; LoginOrSignUp sets it, and either the REGISTERCODE result or the login
     * event handler runs it.
     */
    OnActionCompleteListener registrationActionListener;
    public static final int MINIMUM_VERSION = 21;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("xxxxxxxx", "returnign result " + requestCode + ">>>" + resultCode + ">>> expected -1");
        // Each block below tests its own request code rather than using else-if, so a caller's
        // dynamicRequestCode equal to one of the fixed codes would run both blocks.
        if (requestCode == dynamicRequestCode && resultCode == RESULT_OK) {
            onDynamicRequestListener.onComplete(data);
        }


        //get file from file picker
        if (requestCode == FILE_CODE && resultCode == RESULT_OK) {
            // Multiple mode is read back from the returned Intent; ClipData is used from API 16
            // on, and the library's path list before that.
            boolean isMultiple = data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            if (isMultiple) {
                if (Build.VERSION.SDK_INT >= 16) {
                    ClipData cd = data.getClipData();
                    if (cd != null) {
                        for (int i = 0; i < cd.getItemCount(); i++) {
                            parseUri(cd.getItemAt(i).getUri());
                        }
                    }
                } else {
                    ArrayList<String> paths = data.getStringArrayListExtra(FilePickerActivity.EXTRA_PATHS);
                    if (paths != null) {
                        for (String path : paths) {
                            parseUri(Uri.parse(path));
                        }
                    }
                }
            } else {
                // Single selection: the Uri comes straight from the result data.
                parseUri(data.getData());
            }

        }
        //open large string from creator
        if (requestCode == GET_LARGE_STRING_CODE && resultCode == RESULT_OK) {

            // With RESULT_OK the listener gets the editor's "data" extra; any other result cancels
            // it, provided a listener was set.
            formattedStringSelectionListener.onSelection(data.getStringExtra("data"));
        } else if (requestCode == GET_LARGE_STRING_CODE && formattedStringSelectionListener != null) {
            formattedStringSelectionListener.onCancel();
        }

        if (requestCode == ActionUtil.GET_USER_STRING_CODE && resultCode == RESULT_OK) {
            // Parses the returned users text and hands the list to the static listener held by
            // ActionUtil.
            ActionUtil.userSelectionListener.onObjectLoaded(User.parseUsers(data.getStringExtra("data"), new ArrayList<>()));
        }

        // Backing out of the login screen runs nothing. After a login the action runs on this
        // screen, which stays, so what the action opens returns its result here.
        if (requestCode == REGISTERCODE && isLoggedIn()) {
            try {
                registrationActionListener.onComplete("OK");
            } catch (Exception ignored) {
            }
        }
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            // For a chooser result, when read permission is still needed, the Uri is held in
            // mCropImageUri and the permission is requested with code 0; otherwise cropping starts
            // at once.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            } else {
                // no permissions required or already granted, can start crop image activity
                startCropImageActivity(imageUri);
            }
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // A successful crop first goes to the stored image listener; then, unless
            // callSetImageMethodOnly was set, it is also wrapped as an IMAGE attachment for the
            // onImageSelected hook. A crop the user cancels produces neither a callback nor a
            // toast.
            if (resultCode == RESULT_OK) {
                setImage(result.getUri().getPath());
                Attachment attachment = new Attachment();
                attachment.setType("IMAGE");
                attachment.setFilePath(result.getUri().getPath());
                if (callSetImageMethodOnly) callSetImageMethodOnly = false; else onImageSelected(attachment);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == FILE_PICKER_CODE && resultCode == RESULT_OK) {
            try {
                // If the name lookup fails the name stays empty, so the type guess has no
                // extension to work from.
                String name = "";
                try {
                    name = RealPathUtils.queryName(getContentResolver(), data.getData());
                } catch (Exception e) {
                }
                Attachment attachment = new Attachment();
                attachment.setName(name);
                attachment.setUri(data.getData());
                attachment.setFilePath(FileUtils.getPath(this, data.getData()));
                attachment.guessFileTypeFromName(attachment.getName());
                // With processImagesOnFileSelect on, images go to the cropper and the selection
                // listener is not called here; the cropped image arrives through the crop block
                // instead. Any failure while building the attachment is shown as a toast.
                if (attachment.isImage()) {
                    if (processImagesOnFileSelect) {
                        startCropImageActivity(data.getData());
                    } else {
                        onFileSelected(attachment);
                        if (selectAttachmentListener != null) {
                            selectAttachmentListener.onAttached(attachment);
                        }
                    }

                } else {
                    onFileSelected(attachment);

                    if (selectAttachmentListener != null) {
                        selectAttachmentListener.onAttached(attachment);
                    }
                }
            } catch (Exception e) {
                toast("Could not add attachment " + e.toString());
            }
        }
        if (requestCode == ActionUtil.REQUEST_RECORD_AUDIO && resultCode == RESULT_OK) {
            // The audio recorder returns its file path in the "result" extra.
            Attachment attachment = new Attachment();
            attachment.setType("AUDIO");
            attachment.setFilePath(data.getStringExtra("result"));
            onAudioRecorded(attachment);
        }
        if (requestCode == ActionUtil.VIDEO_RECORDING_REQUEST && resultCode == RESULT_OK) {
            Attachment attachment = new Attachment();
            attachment.setFilePath(data.getStringExtra("data"));
            attachment.setType("VIDEO");
            attachment.setType("VIDEO");
            // When a video listener is set, it gets the attachment and the method returns early,
            // which skips both the onVideoRecorded hook and the superclass call.
            if (onVideoRecordedListener != null) {
                onVideoRecordedListener.onComplete(attachment);
                return;
            }
            onVideoRecorded(attachment);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Empty hook for recorded video; runs only when no onVideoRecordedListener is set.
     */
    @Override
    public void onVideoRecorded(Attachment attachment) {

    }

    /**
     * Empty hook for files picked without cropping.
     */
    @Override
    public void onFileSelected(Attachment attachment) {

    }




    /**
     * Optional listener for video results, checked before onVideoRecorded.
     */
    public OnActionCompleteListener onVideoRecordedListener;

    @Override
    public void onAudioRecorded(Attachment attachment) {

    }

    /**
     * Empty hook for cropped images, skipped when callSetImageMethodOnly was set.
     */
    @Override
    public void onImageSelected(Attachment attachment) {

    }

    @Override
    public void onCancel() {

    }


    /**
     * Accepts any MIME type.
     */
    public void selectFileFromPhone(SelectAttachmentListener selectAttachmentListener, boolean processImagesOnFileSelect) {
        selectFileFromPhone(selectAttachmentListener, "*/*", processImagesOnFileSelect);
    }

    /**
     * True by default, so picked images are cropped before anyone is told about them.
     */
    boolean processImagesOnFileSelect = true;

    /**
     * Opens the system content picker for the given MIME type; the listener and crop flag are
     * stored for the FILE_PICKER_CODE result.
     */
    public void selectFileFromPhone(SelectAttachmentListener selectAttachmentListener1, String mimetype, boolean processImagesOnFileSelect) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimetype);
        selectAttachmentListener = selectAttachmentListener1;
        this.processImagesOnFileSelect = processImagesOnFileSelect;

        startActivityForResult(intent, FILE_PICKER_CODE);
    }


    /**
     * Time of the last back press in milliseconds; it starts at zero, so the first press always
     * shows the toast.
     */
    private long back_pressed;

    public void double_press_back() {
        double_press_back("Press back again to exit");
    }

    public void double_press_back(String message) {
        double_press_back(message, result ->{} );
    }

    public void double_press_back(String message, OnActionCompleteListener onActionCompleteListener) {
        // Finishes only when this press comes within 2000 ms of the previous one, running the
        // listener with "" first. With presses at 10 000 and 11 500 ms, the second sees 12 000 >
        // 11 500 and exits. Every press records its own time.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            onActionCompleteListener.onComplete("");
            finish();
        } else {
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
        }
        back_pressed = System.currentTimeMillis();
    }

    public void playsound(int songname) {
        playsound(songname, false);
    }

    public void playsound(int songname, boolean looping) {

        // Runs on the UI thread. The previous player is stopped and released first; on the first
        // call mPlayer is null, and the exception that causes is ignored. A failed create plays
        // nothing and reports nothing.
        runOnUiThread(() -> {
            try {
                mPlayer.stop();
                mPlayer.release();
            } catch (Exception e) {
            }
            try {

                mPlayer = MediaPlayer.create(getApplicationContext(), songname);
                mPlayer.setLooping(looping);
                mPlayer.start();
            } catch (Exception e) {
            }

        });
    }


    /**
     * Shared by the single-field and multi-field text dialogs; the button handlers dismiss
     * whichever dialog was created last.
     */
    AlertDialog textProviderDialog;

    public void showTextProviderDialog(String hint, String defaultValue, int inputtype, StringSelectionListener stringSelectionListener) {
        // Shows "OK" and "Cancel": the "Cancel" passed here becomes the negative label in the next
        // overload.
        showTextProviderDialog(hint, defaultValue, inputtype, stringSelectionListener, "Cancel");
    }

    public void showTextProviderDialog(String hint, String defaultValue, int inputtype, StringSelectionListener stringSelectionListener, String confirmbutton) {
        // The fifth argument becomes the negative button's label, and the positive button always
        // reads "OK".
        showTextProviderDialog(hint, defaultValue, inputtype, stringSelectionListener, "OK", confirmbutton);
    }

    public void showTextProviderDialog(String hint, String defaultValue, int inputtype, StringSelectionListener stringSelectionListener, String confirmbutton, String cancelbutton) {
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.reason_provider, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        TextInputLayout wrap = alertLayout.findViewById(R.id.wrap);
        EditText text2 = alertLayout.findViewById(R.id.text);
        text2.setText(defaultValue);
        text2.setSelectAllOnFocus(true);

        text2.setInputType(inputtype);
        // When the input type is exactly 128, the text is also masked with the password
        // transformation.
        if (inputtype == 128) {
            text2.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        wrap.setHint(hint);

        alert.setView(alertLayout)




                .setPositiveButton(confirmbutton, (dialog, id) -> {

                    // Empty input reopens a new dialog through the four-argument overload, so the
                    // new one has the labels "OK" and "Cancel" and the first default value; the
                    // listener is called only with non-empty text.
                    if (text2.getText().toString().length() < 1) {
                        showTextProviderDialog(hint, defaultValue, inputtype, stringSelectionListener);
                    } else {
                        closeKeyboard(alertLayout);
                        text2.clearFocus();
                        textProviderDialog.dismiss();
                        stringSelectionListener.onSelection(text2.getText().toString());
                    }


                })
                .setNegativeButton(cancelbutton, (dialog, id) -> {
                    closeKeyboard(alertLayout);
                    text2.clearFocus();
                    textProviderDialog.dismiss();
                    stringSelectionListener.onCancel();


                });

        // The dialog cannot be cancelled, so only its buttons close it; show failures are ignored,
        // but the keyboard is still requested.
        textProviderDialog = alert.create();
        try {
            textProviderDialog.show();
            textProviderDialog.setCanceledOnTouchOutside(false);
            textProviderDialog.setCancelable(false);
        } catch (Exception e) {
        }

        openKeyboard();


    }

    /**
     * Same dialog, except that the cancel callback gets the text typed so far and an empty confirm
     * reopens the dialog with the same labels.
     */
    public void showTextProviderDialog(String hint, String defaultValue, int inputtype, StringSelectionAndCancelListener stringSelectionListener, String confirmbutton, String cancelbutton) {
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.reason_provider, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        TextInputLayout wrap = alertLayout.findViewById(R.id.wrap);
        EditText text2 = alertLayout.findViewById(R.id.text);
        text2.setText(defaultValue);
        text2.setSelectAllOnFocus(true);

        text2.setInputType(inputtype);
        if (inputtype == 128) {
            text2.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        wrap.setHint(hint);

        alert.setView(alertLayout)




                .setPositiveButton(confirmbutton, (dialog, id) -> {

                    if (text2.getText().toString().length() < 1) {
                        showTextProviderDialog(hint, defaultValue, inputtype, stringSelectionListener, confirmbutton, cancelbutton);
                    } else {
                        closeKeyboard(alertLayout);
                        text2.clearFocus();
                        textProviderDialog.dismiss();
                        stringSelectionListener.onSelection(text2.getText().toString());
                    }


                })
                .setNegativeButton(cancelbutton, (dialog, id) -> {
                    closeKeyboard(alertLayout);
                    text2.clearFocus();
                    textProviderDialog.dismiss();
                    stringSelectionListener.onCancel(text2.getText().toString());


                });
        textProviderDialog = alert.create();
        try {
            textProviderDialog.show();
            textProviderDialog.setCanceledOnTouchOutside(false);
            // Outside taps never close it; back cancels it only when the cancel label is not
            // "Cancel".
            textProviderDialog.setCancelable(!cancelbutton.equalsIgnoreCase("Cancel"));
        } catch (Exception e) {
        }
        openKeyboard();



    }

    /**
     * Forces the soft keyboard open; the text dialogs call it right after showing.
     */
    public void openKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);


    }

    /**
     * Stores the session token under a fixed record key, which getOnlineSessionToken reads back.
     */
    void saveOnlineSession(String session) {
        global.saverec("onlinesss", session);
    }

    String getOnlineSessionToken() {
        return global.readrec("onlinesss");
    }

    /**
     * Clears focus and hides the keyboard for the focused view and for the given view, which may
     * be null, then toggles with HIDE_IMPLICIT_ONLY as a last attempt.
     */
    public void closeKeyboard(View view) {

        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            focusView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //hide keyboard

            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);

        }
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //hide keyboard

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void showDoubleTextProviderDialog(String hint1, String hint2, String value1, String value2, int inputtype1, int inputtype2, DoubleStringSelectionListener stringSelectionListener1) {
        // Two-field form: the third field stays hidden, with input type 0.
        showMultipleTextProviderDialog(hint1, hint2, null, value1, value2, null, inputtype1, inputtype2, 0, stringSelectionListener1);
    }

    public void showMultipleTextProviderDialog(String hint1, String hint2, String hint3, String value1, String value2, String value3, int inputtype1, int inputtype2, int inputtype3, DoubleStringSelectionListener stringSelectionListener1) {
        showMultipleTextProviderDialog(hint1, hint2, hint3, value1, value2, value3, inputtype1, inputtype2, inputtype3, null, null, stringSelectionListener1);
    }

    public void showMultipleTextProviderDialog(String hint1, String hint2, String hint3, String value1, String value2, String value3, int inputtype1, int inputtype2, int inputtype3, String firstButtonText, String secondButtonText, DoubleStringSelectionListener stringSelectionListener1) {
        showMultipleTextProviderDialog(hint1, hint2, hint3, value1, value2, value3, inputtype1, inputtype2, inputtype3, firstButtonText, secondButtonText, stringSelectionListener1, false);
    }

    public void showMultipleTextProviderDialog(String hint1, String hint2, String hint3, String value1, String value2, String value3, int inputtype1, int inputtype2, int inputtype3, String firstButtonText, String secondButtonText, DoubleStringSelectionListener stringSelectionListener1, boolean isNotCancelable) {
        showMultipleTextProviderDialog(hint1, hint2, hint3, value1, value2, value3, inputtype1, inputtype2, inputtype3, firstButtonText, secondButtonText, stringSelectionListener1, isNotCancelable, false, null);
    }

    public void showMultipleTextProviderDialog(String hint1, String hint2, String hint3, String value1, String value2, String value3, int inputtype1, int inputtype2, int inputtype3, String firstButtonText, String secondButtonText, DoubleStringSelectionListener stringSelectionListener1, boolean isNotCancelable, boolean showForgotPassword, OnActionCompleteListener forgotPasswordListener) {
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.double_text_provider, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        TextInputLayout wrap1 = alertLayout.findViewById(R.id.wrap);
        EditText text1 = alertLayout.findViewById(R.id.text);
        TextInputLayout wrap2 = alertLayout.findViewById(R.id.wrap2);
        EditText text2 = alertLayout.findViewById(R.id.text2);
        TextInputLayout wrap3 = alertLayout.findViewById(R.id.wrap3);
        EditText text3 = alertLayout.findViewById(R.id.text3);
        text1.setText(value1);
        text1.setSelectAllOnFocus(true);
        text1.setInputType(inputtype1);
        wrap1.setHint(hint1);

        text2.setText(value2);
        text2.setSelectAllOnFocus(true);
        text2.setInputType(inputtype2);
        wrap2.setHint(hint2);

        // Shows the forgot-password link; a null listener is absorbed by the catch.
        if (showForgotPassword) {
            alertLayout.findViewById(R.id.forgotpassword).setVisibility(View.VISIBLE);

            alertLayout.findViewById(R.id.forgotpassword).setOnClickListener(view -> {

                try {
                    forgotPasswordListener.onComplete(null);
                } catch (Exception ignored) {
                }
            });
        }

        // The third field becomes visible only when hint3 is non-null, but its text is read on OK
        // every time, so a hidden third field passes whatever the layout holds.
        if (hint3 != null) {
            wrap3.setVisibility(View.VISIBLE);
            text3.setText(value3);
            text3.setSelectAllOnFocus(true);
            text3.setInputType(inputtype3);
            wrap3.setHint(hint3);
        }


        if (inputtype1 == 128) {
            text1.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        if (inputtype2 == 128) {
            text2.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        if (inputtype3 == 128) {
            text3.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }

        alert.setView(alertLayout)
                .setPositiveButton(firstButtonText == null ? "OK" : firstButtonText, (dialog, id) -> {


                    textProviderDialog.dismiss();

                    stringSelectionListener1.onSelection(text1.getText().toString(), text2.getText().toString(), text3.getText().toString());


                })
                .setNegativeButton(secondButtonText == null ? "Cancel" : secondButtonText, (dialog, id) -> {
                    textProviderDialog.dismiss();
                    stringSelectionListener1.onCancel();
                });
        // When isNotCancelable is set, an extra neutral "Cancel" button is added whose handler
        // adds nothing to the dialog closing itself.
        if (isNotCancelable) {
            alert.setNeutralButton("Cancel", (dialogInterface, i) -> {

            });
        }

        // The dialog can never be cancelled, whatever isNotCancelable says; only the buttons close
        // it.
        textProviderDialog = alert.create();
        try {
            textProviderDialog.show();
            textProviderDialog.setCanceledOnTouchOutside(false);
            textProviderDialog.setCancelable(false);
        } catch (Exception ignored) {
        }


    }

    /**
     * Draws the drawable onto a bitmap at its own size, or 1×1 when it has none, crops the centred
     * square and rounds it into a circle. For 200×100 the crop starts at x = 100 − 50 = 50, is
     * 100×100, and the corner radius is 50.
     */
    private Drawable getRoundedBitmap(Drawable drawable) {
        Bitmap src = null;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            src = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            src = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(src);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);


        Bitmap cropped = null;
        if (src.getWidth() >= src.getHeight()) {

            cropped = Bitmap.createBitmap(src, src.getWidth() / 2 - src.getHeight() / 2, 0, src.getHeight(), src.getHeight());
        } else {
            cropped = Bitmap.createBitmap(src, 0, src.getHeight() / 2 - src.getWidth() / 2, src.getWidth(), src.getWidth());
        }
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), cropped);
        roundedBitmapDrawable.setCornerRadius(cropped.getWidth() / 2);
        roundedBitmapDrawable.setAntiAlias(true);
        return roundedBitmapDrawable;
    }

    public void showBottomSheet(String title, ArrayList<DynamicMenuButton> dynamicMenuButtons, int icon) {
        // Bottom sheet with a title, a resource icon and the dynamic menu.
        BottomSheet sheet = new BottomSheet.Builder(this).title(title).icon(icon).sheet(R.menu.dynamic_menu).build();
        showSheet(sheet, dynamicMenuButtons);
    }

    public void showBottomSheet(String title, ArrayList<DynamicMenuButton> dynamicMenuButtons, Drawable icon) {
        BottomSheet sheet=null;

        // Without an icon the title is left off too; with one, the icon is first cropped into a
        // circle.
        if (icon==null) {

            sheet = new BottomSheet.Builder(this).sheet(R.menu.dynamic_menu).build();
        }else{
            sheet = new BottomSheet.Builder(this).title(title).icon(getRoundedBitmap(icon)).sheet(R.menu.dynamic_menu).build();
        }
        showSheet(sheet, dynamicMenuButtons);
    }

    /**
     * Adds one menu item per button in list order, sets an icon wherever the button's image id is
     * non-zero, then binds each item's click to the button at the same index.
     */
    private void showSheet(BottomSheet sheet, final ArrayList<DynamicMenuButton> dynamicMenuButtons) {
        for (DynamicMenuButton dynamicMenuButton : dynamicMenuButtons) {
            sheet.getMenu().add(dynamicMenuButton.getTitle());
        }
        for (int i = 0; i < sheet.getMenu().size(); i++) {
            DynamicMenuButton dynamicMenuButton = dynamicMenuButtons.get(i);
            if (dynamicMenuButton.getImage() != 0) {
                sheet.getMenu().getItem(i).setIcon(dynamicMenuButton.getImage());
            }
        }

        Menu bottomSheetMenu = sheet.getMenu();
        for (int i = 0; i < dynamicMenuButtons.size(); i++) {
            final int pos = i;
            MenuItem menuItem = bottomSheetMenu.getItem(i);
            menuItem.setOnMenuItemClickListener(item -> {
                dynamicMenuButtons.get(pos).getOnClickListener().onItemClicked();
                return true;
            });
        }


        sheet.show();
    }

    // add items into spinner dynamically
    public void addItemsOnSpinner(Spinner mySpinner, String[] spinnerArray) {
        addItemsOnSpinner(mySpinner, spinnerArray, 0);
    }


    /**
     * The selection is applied only when that index exists; otherwise the spinner keeps its first
     * item. Any failure is ignored.
     */
    public void addItemsOnSpinner(Spinner mySpinner, String[] spinnerArray, int selected) {
        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this, R.layout.simple_list_item_1, android.R.id.text1, spinnerArray);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mySpinner.isEnabled();
            mySpinner.setAdapter(adapter);
            if (spinnerArray.length > selected) {
                mySpinner.setSelection(selected);
            }

        } catch (Exception e) {
        }
    }


    /**
     * Trims the value, then returns the first index whose entry equals it ignoring case or
     * contains it case-sensitively. For {"Ghana", "Kenya"}, " enya" matches index 1 and "kenya"
     * matches by equality, but "ken" matches nothing. No match also returns 0, the same as a match
     * at index 0.
     */
    public static int findInArray(String[] array, String value) {
        value = value.trim();
        for (int i = 0; i < array.length; i++) {
            if (array[i].equalsIgnoreCase(value) || array[i].contains(value)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Both school getters return a new empty School on every call, not myCurrentSchool.
     */
    public School getCurrentSchool() {
        return new School();
    }


    public School getCurrentSchoolSingleton() {
        return new School();
    }

    /**
     * Opens the channels of an empty School built by getCurrentSchoolSingleton.
     */
    public void explore() {
        getCurrentSchoolSingleton().viewChannels(this);
    }


    /**
     * Posts the identifier as both phone and email. A reply that contains "firstname" counts as
     * success: the raw reply and the credentials are stored, the static user is rebuilt from the
     * stored record, and onLoggedIn runs on the UI thread. Any other reply reaches onFail
     * unchanged, and a connection error becomes "Could not connect".
     */
    public void Login(String email, String password, LoginListener listener, boolean showProgress) {
        InternetReader internetReader = new InternetReader(ManagedActivity.this);
        internetReader.setFullUrl("https://api.example/functions/mycampus/schoolfunctions.php?login=true");
        internetReader.addParams("phone", email);
        internetReader.addParams("password", password);
        internetReader.addParams("email", email);

        internetReader.addParams("password", password);
        internetReader.addParams("version", String.valueOf(getVersionCode()));
        internetReader.addParams("loadgroups", "true");
        internetReader.addParams("small", String.valueOf(true));
        internetReader.addParams("savesession", String.valueOf(true));
        internetReader.setShowProgress(showProgress);
        internetReader.setProgressMessage("Loading account details");
        internetReader.setOnInternetCompleteListener(response -> {

            if (response.contains("firstname")) {


                new User().fromString(response);

                global.saverec("login", response);
                global.saverec("phone", email);
                global.saverec("password", password);


                setCurrentUser(currentUser = new User().fromString(global.readrec("login")));


                Log.d("xxxxxxxxxxx", "logged in ass...." + getCurrentUser().getFullName());


                setMyAccountSingleton(currentUser);
                Log.d("fgfgfgfgf","logged in seccsfully");
                runOnUiThread(() -> listener.onLoggedIn());


            } else {
                listener.onFail(response);

            }


        });

        internetReader.setOnErrorListener(error -> {
            listener.onFail("Could not connect");
        });

        internetReader.start();
    }

    public void Login(LoginListener listener) {
        Login(listener, true);
    }

    public void Login(LoginListener listener, boolean showProgress) {

        // Logs in again with the stored phone and password records.
        Login(global.readrec("phone"), global.readrec("password"), listener, showProgress);
    }

    /**
     * Resolves a colour resource id to its ARGB value for this context.
     */
    public int getRealColor(int color) {
        return ContextCompat.getColor(this, color);
    }


    public void refreshActivity() {
        // Restarts this screen with its own Intent, with no animation on either the finish or the
        // restart.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    public String getActivityName() {
        return getClass().getSimpleName();

    }

    public void saveSettings(String key, String value) {
        // Keys join the activity's simple class name, the user id and the key with underscores,
        // for example "SomeActivity_7_sort", so settings are kept per screen and per user. The
        // static user is read directly, without reloading.
        global.saverec(getActivityName() + "_" + currentUser.getId() + "_" + key, value);
    }

    public String getSettings(String key) {

        return getSettings(key, "");
    }

    /**
     * Same key scheme; the default comes back when no record exists.
     */
    public String getSettings(String key, String defaultValue) {
        return global.readrec(getActivityName() + "_" + currentUser.getId() + "_" + key, defaultValue);
    }

    public void getStringFromNet(String params1, boolean showProgress, String progressMessage, OnActionCompleteListener onActionCompleteListener) {
        // Relative-URL form of the request.
        getStringFromNet(params1, false, showProgress, progressMessage, onActionCompleteListener);
    }
    /**
     * Posts only the current user's id. On error, a visible request shows an alert and never calls
     * the listener, while a silent one calls it with null, so silent callers must handle null.
     */
    public void getStringFromNet(String url, boolean isFullUrl1, boolean showProgress, String progressMessage, OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setOnInternetCompleteListener(response -> {
            onActionCompleteListener.onComplete(response);
        });
        internetReader.setOnErrorListener(error -> {
            if (showProgress) {
                showAlert(error);
            } else {
                onActionCompleteListener.onComplete(null);
            }
        });
        Map<String, String> postData = new HashMap<>();
        postData.put("userid", getCurrentUser().getId());
        internetReader.setParams(postData);
        if (isFullUrl1) {
            internetReader.setFullUrl(url);
        } else {
            internetReader.setUrl(url);
        }
        internetReader.setProgressMessage(progressMessage);
        internetReader.setShowProgress(showProgress);
        internetReader.start();
    }

    /**
     * Reads the whole raw resource as text, decoded with the platform's default charset.
     */
    public String readFileFromRaw(int resourceId) {
        InputStream inputStream = this.getResources().openRawResource(resourceId);
        return Input2string(new InputStreamReader(inputStream));
    }

    /**
     * Reads one character at a time and closes the reader; on any error it returns text starting
     * with "error in convert" instead of throwing, so callers that parse the result see a parse
     * failure.
     */
    public static String Input2string(InputStreamReader inputStream) {
        String ret;
        try {
            int ch;
            StringBuffer sb = new StringBuffer();
            while ((ch = inputStream.read()) != -1) {
                sb.append((char) ch);
            }
            inputStream.close();
            ret = sb.toString();
        } catch (Exception e) {
            ret = "error in convert " + e.toString();
        }
        return ret;
    }
    @Override
    public void onResume() {
        // On each resume it reports any stored crash, registers the push receivers, becomes the
        // static instance, closes a leftover progress dialog, resumes an update in progress, logs
        // the start-up message, tells the runtime listener and registers with both connections for
        // UI callbacks.
        super.onResume();
        invalidateOptionsMenu();

        ExceptionHelper.checkForCrash(managedActivity);
        configureFireBase();

        managedActivity = this;
        try {
            pd.dismiss();
        } catch (Exception e) {
        }

        resumeUpdate();

        LogActivity(getStartUpMessage());
        if (runtimeListener != null) {
            runtimeListener.onResume();
        }
        SocketConnection.getInstance().registerUIListener(this);
        MessengerConnection.getInstance().registerUIListener(this);
    }

    /**
     * The receivers registered here are unregistered in onPause, so each resume and pause pair
     * keeps one registration; exceptions, such as a null receiver, are ignored.
     */
    private void configureFireBase() {
        try {
            FirebaseApp.initializeApp(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));

            subscribeToFireBaseNotifications();
        }catch (Exception ignored){}
    }

    /**
     * Subscribes to the "global" topic, then loads the user's groups and subscribes to "group_"
     * plus each group id; failures are only logged.
     */
    public void subscribeToFireBaseNotifications() {
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("global");

            //subscribe to groups
            new ActionUtil(this).loadGroups(objects -> {
                for (Group group : Group.parse(objects)) {
                    FirebaseMessaging.getInstance().subscribeToTopic("group_" + group.getId());
                    Log.d("ssssss", "sbus to group_" + group.getId());
                }
            }, false, true, false);

        }catch (Exception e){
            Log.d("ssssss","firebase errorrrr"+e.toString());
        }
    }

    public BroadcastReceiver mRegistrationBroadcastReceiver;
    public UserDataDb userDataDb;

    public void loadNotificationListener() {

        // Fetches the instance token in the background; on success it is sent to the server and
        // saved as "regId" in the "ah_firebase" preferences, and a failed fetch is ignored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult().getToken();


                global.sendRegistrationToServer(token);


                SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = pref.edit();
                editor.putString("regId", token);
                editor.commit();
            }
        });

        try {
            if (firebaseMessagingService == null) {
                firebaseMessagingService = new MyFirebaseMessagingService();
            }

            // The receiver is created once per onCreate and registered on every resume by
            // configureFireBase.
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A finished registration subscribes to the topics again and resends the saved
                    // token.
                    if (intent.getAction().equals("registrationComplete")) {

                        subscribeToFireBaseNotifications();

                        displayFirebaseRegId();

                    } else if (intent.getAction().equals("pushNotification")) {
                        // new push notification is received
                        try {
                            // The push must carry a "fulldata" JSON string with data holding
                            // title, message, image, timestamp and a payload of from, type and
                            // data; any absent field aborts without notice.
                            JSONObject jsonObject = new JSONObject(intent.getStringExtra("fulldata"));
                            JSONObject data = jsonObject.getJSONObject("data");
                            String title = data.getString("title");
                            String message = data.getString("message");
                            String image = data.getString("image");
                            String timestamp = data.getString("timestamp");
                            JSONObject payload = data.getJSONObject("payload");

                            String from = payload.getString("from");
                            String type = payload.getString("type");
                            JSONObject datamap = payload.getJSONObject("data");
                            onNotificationIntercepted(jsonObject, title, message, timestamp, image, from, type, datamap);
                        } catch (Exception e) {
                        }
                    }
                }
            };

            // Sends whatever token was saved before, which can be null until the first fetch has
            // finished.
            displayFirebaseRegId();
        } catch (Exception e) {
        }
    }

    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        global.sendRegistrationToServer(regId);

        Log.d("ssssssssssssss", "firebase<<<" + regId);
    }

    public void resetPassword(String id, OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("schoolfunctions.php?resetpassword=true");
        internetReader.addParams("id", id);
        internetReader.addParams("getmail", "true");
        internetReader.setShowProgress(true);
        internetReader.setProgressMessage("Sending password reset code to registered email address");
        internetReader.setOnInternetCompleteListener(response -> {
            // A reply containing "OK" passes element 1 of its "|" split to the listener; other
            // replies and errors are shown as alerts, and the listener is not called.
            if (response.contains("OK")) {
                onActionCompleteListener.onComplete(Global.split(response, "|")[1]);
            } else {
                showalert(response);
            }
        });

        internetReader.setOnErrorListener(error -> showalert(error));

        internetReader.start();

    }

    /**
     * Shares a fixed invitation with the app name and store link through shareEverywhere.
     */
    public void shareApp() {
        String message = "Download " + getString(R.string.app_name) + " App. I'm sure you will love it. " + getDownloadPath();
        shareEverywhere(message);
    }

    /**
     * Starts a plain-text send intent directly, without a chooser.
     */
    public void shareEverywhere(String message) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    public String getDownloadPath() {
        // Store page link built from this package name.
        return "http://play.google.com/store/apps/details?id=" + getApplication().getPackageName();
    }

    /**
     * The height is always half the screen height; the width is the screen width divided by
     * percent, so 1080 / 3 gives 360 px.
     */
    public void resizeImage(ImageView imageView, int percent) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = managedActivity.getHeight() / 2;
        layoutParams.width = managedActivity.getWidth() / percent;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Replaces the static user with one read from the stored login record; onCreate calls it.
     */
    public void loadUserSettings() {
        User user = new User().fromString(global.readrec("login"));
        setCurrentUser(user);
    }
    public void call(String phone) {
        // A blank or whitespace-only number gets a toast instead of a dialog.
        if (phone.trim().length() < 1) {
            toast("This contact has no phone number yet");
        } else {
            showAlert("Would you like to call " + phone, new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {

                    // After the user confirms, call permission is requested; it is checked again
                    // just before dialling, and without it nothing happens.
                    Permissions.check(ManagedActivity.getInstance(), Manifest.permission.CALL_PHONE, null, new PermissionHandler() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            if (ActivityCompat.checkSelfPermission(ManagedActivity.this,
                                    Manifest.permission.CALL_PHONE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            startActivity(intent);

                        }
                    });

                }

                @Override
                public void onCancel() {
                }
            }, "Call", "Cancel");
        }
    }

    public void getCustomerCareLine(String defaultNumber, OnActionCompleteListener onActionCompleteListener) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setFullUrl("https://api.example/functions/mycampus/functions.php?getcustomercareline=true");

        internetReader.setOnInternetCompleteListener(response -> {
            // An empty reply or an error gives the default number.
            onActionCompleteListener.onComplete(response.length() > 0 ? response : defaultNumber);
        });
        internetReader.setProgressMessage("Connecting to customer care line");
        internetReader.setShowProgress(true);


        internetReader.setOnErrorListener(error -> onActionCompleteListener.onComplete(defaultNumber));

        internetReader.start();
    }

    public void loadFragment(Fragment fragment, int containerId) {
        try {
            // Replaces the container's content and commits; exceptions, such as committing after
            // state has been saved, are ignored.
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks one image through the camera flow, shows it at once and uploads it. On success the
     * given user gets the server reply as its image path, the static user gets the local file
     * path, and the listener receives that local path; an upload failure is ignored.
     */
    public void updateProfilePicture(User user, ImageView target, OnActionCompleteListener onActionCompleteListener) {

        managedActivity.openMyCamera(false, (file, bitmap, base64Image) -> {
            try {
                target.setImageBitmap(bitmap);
            } catch (Exception ignored) {
            }

            try {
                uploadProfilePicture(user, file.getAbsolutePath(), new StringRequestSuccessFailListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            user.setImagePath(response);

                            try {
                                target.setImageBitmap(bitmap);
                            } catch (Exception ignored) {
                            }
                            getCurrentUser().setImagePath(file.getAbsolutePath());
                            onActionCompleteListener.onComplete(file.getAbsolutePath());
                        } catch (Exception ignored) {
                        }
                    }

                    @Override
                    public void onFail(String response) {

                    }
                });
            } catch (Exception ignored) {

            }


        });
    }

    public void uploadProfilePicture(User user, String localimagepath, StringRequestSuccessFailListener stringRequestSuccessFailListener) {

        // Compresses the image in the background, then uploads the compressed file with the user
        // id as a multipart request; if the file cannot be attached, the form fields are still
        // sent. Errors show the toast "Could not connect".
        new ImageCompressionAsyncTask() {
            @Override
            protected void onPostExecute(File result) {
                InternetReader internetReader = new InternetReader(managedActivity);
                internetReader.setFullUrl("https://api.example/functions/mycampus/functions.php?uploadprofile=true");

                Map<String, String> postData = new HashMap<>();
                postData.put("image", "im");
                postData.put("id", user.getId());
                try {

                    internetReader.addInputStreamBody(result);
                } catch (Exception e) {
                }
                internetReader.setParams(postData);
                internetReader.setOnInternetCompleteListener(response -> {


                    stringRequestSuccessFailListener.onSuccess(response);
                });

                internetReader.setShowProgress(true);

                internetReader.setOnErrorListener(error -> managedActivity.toast("Could not connect"));
                internetReader.setProgressMessage("Uploading profile picture");
                internetReader.uploadAllData();
            }
        }.execute(localimagepath);


    }




    /**
     * The reply must be a JSON array, and its first object becomes the user; silent hides both the
     * progress dialog and the errors.
     */
    public void getUser(String id, String progressMessage, OnObjectLoadedListener onObjectLoadedListener,boolean silent) {
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setFullUrl("https://api.example/functions/mycampus/schoolfunctions.php?getuser=true");
        internetReader.addParams("id", id);
        internetReader.addParams("myid", getCurrentUser().getId());
        internetReader.setShowProgress(!silent);
        internetReader.setProgressMessage(progressMessage);
        internetReader.setOnInternetCompleteListener(response -> {
            try {
                JSONArray jsonArray=new JSONArray(response);
                onObjectLoadedListener.onObjectLoaded(new User().fromJSONObject(jsonArray.getJSONObject(0).toString()));
            }catch (Exception e){
                if (!silent) {
                    managedActivity.toast("Could not load profile");
                }
            }
        });

        internetReader.setOnErrorListener(error -> {

            if (!silent) {
                managedActivity.showalert(error);
            }

        });
        internetReader.start();
    }




    /**
     * Grants at once, with no check.
     */
    public void getAdminPermission(PermissionRequestListener onPermission) {


        onPermission.onGranted();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers in onStart and unregisters in onStop; the pair must stay balanced, because
        // registering the same subscriber twice throws in EventBus.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEventListener event) {
        // Runs the pending post-login action and clears it, then removes the sticky event so that
        // screens registering later in onStart do not get it again.
        if (registrationActionListener != null) {
            registrationActionListener.onComplete("");
            registrationActionListener = null;
        }
        LoginEventListener stickyEvent = EventBus.getDefault().getStickyEvent(LoginEventListener.class);
        // Better check that an event was actually posted before
        if (stickyEvent != null) {
            // "Consume" the sticky event
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    public void startActivity(Class<?> someClass, int requestCode) {
        // Tracks the result with a listener that does nothing.
        startActivity(someClass, requestCode, result -> {});
    }

    public void setMyAccountSingleton(User user) {
        // Same effect as setCurrentUser: replaces the static user.
        currentUser = user;
    }

    public static ArrayList<User> parseUser(String json) {
        return User.parse(json);
    }

    /**
     * Pays for what (Person.GROUP: the subscription to channel id, called name) from the user's
     * coins. The server takes the fee and answers with a message, which the listener gets.
     */
    public void getCoinsPayment(String userId, OnActionCompleteListener listener, String what, String id, String name, boolean showProgress) {
        InternetReader internetReader = new InternetReader(ManagedActivity.this);
        internetReader.setUrl("schoolfunctions.php?subscribetogroup=true");
        internetReader.addParams("userid", userId);
        internetReader.addParams("groupid", id);
        internetReader.setProgressMessage("Subscribing to " + name);
        internetReader.setShowProgress(showProgress);
        // The server's reply is passed to the listener unchanged, and connection errors show as an
        // alert.
        internetReader.setOnInternetCompleteListener(listener::onComplete);
        internetReader.setOnErrorListener(this::showalert);
        internetReader.start();
    }

    /** True while the profile form is open to collect details a subscription needs. */
    public boolean getProfileDetailsForSubs = false;

    /**
     * Opens the account form so the details needed for title (e.g. "Subscription") can be
     * completed; onDone runs once the form is saved.
     */
    public void goToCensorshipPage(String title, Runnable onDone, boolean forSubscription) {
        getProfileDetailsForSubs = forSubscription;
        getMyAccountSingleton().editAccount(this, result -> onDone.run());
    }
    /**
     * Reloads from the stored login record when the static user is null or has an empty id,
     * parsing it with fromJSONObject, whereas getCurrentUser uses fromString.
     */
    public User getMyAccountSingleton() {
        if (currentUser == null || currentUser.getId().length() < 1) {
            currentUser = getMyAccount();
        }

        return currentUser;
    }

    public User getMyAccount() {


        return new User().fromJSONObject(global.readrec("login"));
    }
    public void ProcessAfterLoginOrCreateAccount(OnActionCompleteListener onActionCompleteListener) {
        ProcessAfterLoginOrCreateAccount(onActionCompleteListener, false);
    }

    public void ProcessAfterLoginOrCreateAccount(OnActionCompleteListener onActionCompleteListener, boolean allowCancel) {
        ProcessAfterLoginOrCreateAccount(onActionCompleteListener, allowCancel, true);
    }

    public void ProcessAfterLoginOrCreateAccount(OnActionCompleteListener onActionCompleteListener, boolean allowCancel, boolean showPrompt) {

        // A logged-in user gets "OK" at once. Otherwise the prompt leads to the login screen; on
        // Cancel the listener gets null only when allowCancel is true, and otherwise nothing runs.
        // With showPrompt false, the login screen opens straight away.
        if (isLoggedIn()) {
            onActionCompleteListener.onComplete("OK");
        } else {
            if (showPrompt) {
                showAlert("You need to log in or create an account to continue", "Log in/Sign up", "Cancel", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        LoginOrSignUp(onActionCompleteListener);

                    }

                    @Override
                    public void onCancel() {
                        if (allowCancel) {
                            onActionCompleteListener.onComplete(null);
                        }
                    }
                });
            } else {
                LoginOrSignUp(onActionCompleteListener);
            }
        }
    }


    private void LoginOrSignUp(OnActionCompleteListener onActionCompleteListener) {
        // Opens the login screen with "starthome" false and keeps the listener for the
        // REGISTERCODE result and the login event.
        Intent intent = new Intent(ManagedActivity.this, LoginActivity.class);
        intent.putExtra("starthome", false);
        startActivityForResult(intent, REGISTERCODE);
        this.registrationActionListener = onActionCompleteListener;
    }

    public void startPasswordReset() {

        // Yes opens PasswordReset; No opens AskPassword.
        showAlert("Do you have a password reset code already?", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                startActivity(PasswordReset.class);
            }

            @Override
            public void onCancel() {
                startActivity(AskPassword.class);
            }
        }, "Yes", "No");
    }

    public boolean isLoggedIn() {
        // Logged in means only that the user id is non-empty.
        return getMyAccountSingleton().getId().length() > 0;
    }

    public static Spanned fromHtml(String html) {
        Spanned result;
        // Uses legacy mode on API 24 and later, and the older call before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }


    public void showListDialog(ArrayList<String> strings, AdapterView.OnItemClickListener onItemClickListener, String title) {

        View alertLayout = LayoutInflater.from(this).inflate(R.layout.update_layout, null);
        TextView topic = alertLayout.findViewById(R.id.topic);
        ListView listView = alertLayout.findViewById(R.id.listView4);

        listView.setAdapter(new UpdateAdapter(strings, this));

        // Tapping an item calls the listener first and then dismisses the dialog; Close only
        // dismisses.
        listView.setOnItemClickListener((adapterView, view, i, l) -> {


            onItemClickListener.onItemClick(adapterView, view, i, l);
            listDialog.dismiss();
        });

        topic.setText(title);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setView(alertLayout)


                .setPositiveButton("Close", (dialog, id) -> {


                    listDialog.dismiss();


                });

        listDialog = alert.create();
        try {
            listDialog.show();
        } catch (Exception e) {
        }

    }

    public void getLargeFormattedText(String hint, StringSelectionListener formattedStringSelectionListener1) {
        getLargeFormattedText("", hint, formattedStringSelectionListener1);
    }

    public void getLargeFormattedText(String value, String hint, StringSelectionListener formattedStringSelectionListener1) {
        getLargeFormattedText(value, hint, formattedStringSelectionListener1, "Add Message");
    }

    public void getLargeFormattedText(String value, String hint, StringSelectionListener formattedStringSelectionListener1, String title) {
        getLargeFormattedText(value, hint, formattedStringSelectionListener1, title, true);
    }

    /**
     * Stores the listener and opens the note editor with hint, title, starting text and the editor
     * flag; the result returns under GET_LARGE_STRING_CODE.
     */
    public void getLargeFormattedText(String value, String hint, StringSelectionListener formattedStringSelectionListener1, String title, boolean allowhtml) {

        formattedStringSelectionListener = formattedStringSelectionListener1;
        Intent intent = new Intent(this, SimpleNoteProviderActivity.class);
        intent.putExtra("hint", hint);
        intent.putExtra("title", title);
        intent.putExtra("text", value);
        intent.putExtra("showeditor", allowhtml);


        startActivityForResult(intent, GET_LARGE_STRING_CODE);

    }

    /**
     * A 50 ms pulse; failures are ignored.
     */
    public void vibrate() {
        try {
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);

            v.vibrate(50);
        } catch (Exception e) {
        }
    }

    private OnActionCompleteListener onHighlightSyncReadyListener;

    /**
     * Only one highlight-sync listener is kept; setting a new one replaces the old.
     */
    public void setOnHighlightSyncReadyListener(OnActionCompleteListener onHighlightSyncReadyListener) {
        this.onHighlightSyncReadyListener = onHighlightSyncReadyListener;
    }


    private void OnHighlightSyncCompleted() {
        if (onHighlightSyncReadyListener != null) {
            onHighlightSyncReadyListener.onComplete("");
        }
    }

    private OnActionCompleteListener onCommentSyncReadyListener;

    private void OnCommentSyncCompleted() {
        if (onCommentSyncReadyListener != null) {
            onCommentSyncReadyListener.onComplete("");
        }
    }

    /**
     * Only one comment-sync listener is kept; setting a new one replaces the old.
     */
    public void setOnCommentSyncReadyListener(OnActionCompleteListener onReadyListener) {
        onCommentSyncReadyListener = onReadyListener;
    }

    public static String defautltTheme = "#0086c2";

    /**
     * Multiplies the HSV value by 0.8 and returns #RRGGBB without alpha. For "#FF0000" the value
     * drops from 1.0 to 0.8, red becomes 204, and the result is "#CC0000".
     */
    public String getDarkerTheme(String hex) {
        //darken color;
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(hex), hsv);  // convert to hsv
        hsv[2] *= 0.8f; // value component
        int color = Color.HSVToColor(hsv);
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public void loadTheme() {
        // Runs on the UI thread: it colours the action bar with defautltTheme and the status bar
        // with its darker form; together the two checks apply the status bar colour only above API
        // 21.
        runOnUiThread(() -> {
            try {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(defautltTheme)));
            } catch (Exception ignored) {
            }
            try {
                if (isHigherthanVersion4()) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        getWindow().setStatusBarColor(Color.parseColor(getDarkerTheme(defautltTheme)));
                    }
                }
            } catch (Exception ignored) {
            }
        });
    }

    public boolean isHigherthanVersion4() {
        // True only when the SDK is strictly above LOLLIPOP (API 21).
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    public void selectStorageAndOpen(boolean isFile, OnActionCompleteListener onActionCompleteListener) {
        selectStorageAndOpen(null, isFile, onActionCompleteListener);
    }

    /**
     * Builds one sheet entry per external storage directory plus "Internal Storage"; each entry
     * opens the file manager at that root.
     */
    public void selectStorageAndOpen(String[] validFiles, boolean isFile, OnActionCompleteListener onActionCompleteListener) {

        ArrayList<DynamicMenuButton>items=new ArrayList<>();

        for (String file:Global.getInstance().getExternalStorageDirectories()){
            items.add(new DynamicMenuButton(file, () -> {
                openFileManager(validFiles, isFile, onActionCompleteListener,file);
            }));
        }

        items.add(new DynamicMenuButton("Internal Storage", () -> {
            openFileManager(validFiles, isFile, onActionCompleteListener,Environment.getExternalStorageDirectory().getAbsolutePath());
        }));

        showBottomSheet("Select Directory",items,R.drawable.def_logo);
    }

    public void selectStorageAndOpen(OnActionCompleteListener onActionCompleteListener) {
        selectStorageAndOpen(true, onActionCompleteListener);
    }

    public void openFileManager(boolean isFile, OnActionCompleteListener onActionCompleteListener) {
        openFileManager(isFile, onActionCompleteListener, Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public void openFileManager(boolean isFile, OnActionCompleteListener onActionCompleteListener, String path) {
        openFileManager(null, isFile, onActionCompleteListener, path);
    }

    /**
     * Opens the library file picker for one item, with folder creation off, the given file filter
     * extra, file or directory mode and the start path; the result returns under FILE_CODE and
     * goes through parseUri.
     */
    public void openFileManager(String[] validFiles, boolean isFile, OnActionCompleteListener onActionCompleteListener, String path) {
        onFilePickedListener = onActionCompleteListener;
        Intent intent = new Intent(this, FilePickerActivity.class);

        intent.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
        intent.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
        intent.putExtra("nononsense.intent.FILE_FILTER", validFiles);
        intent.putExtra(FilePickerActivity.EXTRA_MODE, isFile ? FilePickerActivity.MODE_FILE : FilePickerActivity.MODE_DIR);
        intent.putExtra(FilePickerActivity.EXTRA_START_PATH, path);
        startActivityForResult(intent, FILE_CODE);
    }

    public DownloadTracker getDownloadTracker() {
        return DownloadTracker.getInstance(this);

    }


    @Override
    protected void onPause() {
        // Tells the runtime listener, stops the bundled sound, calls super, unregisters the push
        // receiver and drops the socket listener; the messenger listener stays registered until
        // onDestroy.
        if (runtimeListener != null) {
            runtimeListener.onPause();
        }
        try{
            mPlayer.stop();
        } catch (Exception e) {
        }
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        SocketConnection.getInstance().removeUIListener(this);

    }

    public void getAudioRecordingPermission(PermissionRequestListener permissionRequestListener) {
        // The recording permission request also covers network state, storage and camera.
        getFilePickerPermission(permissionRequestListener, new String[]{android.Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    public void showRetryExitAlert(String message, StringSelectionListener stringSelectionListener) {
        // Retry passes "OK" to onSelection; Close calls onCancel.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", (dialogInterface, i) -> stringSelectionListener.onSelection("OK"));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Close", (dialogInterface, i) -> stringSelectionListener.onCancel());
        try {
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    public void exitWithEmptyIntent() {
        // Finishes with RESULT_OK and an empty Intent.
        setResult(RESULT_OK, new Intent());
        Log.d("xxxxx", "error home upddfating exiting");
        finish();
    }

    public void viewImage(String url) {
        viewImage(url, false);
    }

    public void viewImage(String url, boolean option) {
        viewImage(url, option, 0, result -> {});
    }

    public void viewImage(String url, boolean option, int index, OnActionCompleteListener onDismissListener) {
        Log.d("aslkdjalksfja", "image url is " + url);
        // Does nothing for an empty or invalid URL; closing the viewer passes "" to the listener.
        if (url.isEmpty()) {
            return;
        }
        if (!Image.isValidUrl(url)) {
            return;
        }
        DialogImageViewer dialogImageViewer = new DialogImageViewer(this, url, option, index);
        dialogImageViewer.setOnDismissListener(dialogInterface -> onDismissListener.onComplete(""));
        dialogImageViewer.show();
    }

    public boolean canStreamSideAudio() {
        return false;
    }

    /**
     * Builds the selectable list: a "Split Bible" entry with id "-1" first, then the types from
     * BibleType.getBibleTypesToBeLoaded, then a "get more" entry with id "-2" last.
     */
    public ArrayList<BibleType> getAllBibleTypes() {
        ArrayList<BibleType> bibleTypes1 = new ArrayList<>();
        bibleTypes1.clear();
        BibleType bibleTypeSplitBible = new BibleType(SPLITBIBLE);
        bibleTypeSplitBible.setLongName(SPLITBIBLE).setId("-1");
        bibleTypes1.add(bibleTypeSplitBible);
        bibleTypes1.addAll(BibleType.getBibleTypesToBeLoaded());
        Log.d("gggggg","count "+bibleTypes1.size());


        BibleType bibleTypes1MoreVersion = new BibleType("Get More Bible Versions");
        bibleTypes1MoreVersion.setId("-2");
        bibleTypes1MoreVersion.setDescription("Tap to download more bible version");
        bibleTypes1MoreVersion.setLongName(bibleTypes1MoreVersion.getName());

        bibleTypes1.add(bibleTypes1MoreVersion);
        return bibleTypes1;


    }

    final String defaultTranslation = "SDAH (default)";

    /**
     * Puts the default hymnal with id "-1" first, then the database translations, then, when
     * asked, a "get more" entry with id "-5".
     */
    public ArrayList<Translation> getAllHymnTranslations(boolean includeGetMoreOption) {
        ArrayList<Translation> translations = new ArrayList<>();
        Translation translation3 = new Translation();
        translation3.setName(defaultTranslation);
        translation3.setDescription("SDAH in English");
        translation3.setId("-1");
        translations.add(translation3);
        translations.addAll(dbase.getAllTranslations());
        Translation getMoreSize = new Translation();
        getMoreSize.setId("-5");
        getMoreSize.setName("Get More Hymnals");
        getMoreSize.setDescription("Tap to download more hymnals");
        if (includeGetMoreOption){
            translations.add(getMoreSize);
        }
        return translations;

    }

    /**
     * Set by executeScript or setShouldRefresh and read through shouldRefresh.
     */
    boolean shouldRefresh = false;

    public boolean shouldRefresh() {
        return shouldRefresh;
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    /**
     * Returns the same value as getWidth here.
     */
    public int getAdjustedWidth() {

        return getWidth();
    }

    /**
     * The playAudioFromActivity overloads below do nothing at this level.
     */
    @Override
    public void playAudioFromActivity(Post post, String streamurl) {

    }

    @Override
    public void playAudioFromActivity(Post post, String streamurl, boolean closeAllOnclose) {

    }

    @Override
    public void playAudioFromActivity(Post post, String streamurl, SeekBar seekBar) {

    }

    @Override
    public void playAudioFromActivity(Post post, String streamurl, SeekBar seekBar, boolean closeAllOnclose) {

    }

    @Override
    public void playAudioFromActivity(Post post, String streamurl, SeekBar seekBar, boolean closeAllOnclose, boolean hideOtherAudioCards, OnActionCompleteListener onActionCompleteListener) {

    }

    /**
     * Does nothing here.
     */
    public void showSubscriptionReactivationDialog(Post post, PermissionRequestListener subscribeClickListener, boolean fromSideAudio) {

    }

    @Override
    public String getSearchQuery() {
        return "";
    }


    public void streamSideAudio(News currentSideaudio,Object object, String url, boolean showAudioControls, OnActionCompleteListener actionCompleteListener) {


    }
    public boolean streamSideVideo(String coursecode, String url) {

        return false;
    }


    @Override
    public void publishMediaProgress(int percentageCompleted) {

    }

    public void onTagClicked(AutoLinkMode autoLinkMode, String matchedText) {

    }

    @Override
    public boolean hasAudioPlayer() {
        return false;
    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void showCommentBox(String postId, News news) {

    }

    /**
     * Sticky subscriber with an empty body at this level.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TimelineRefreshEvent event) {

    }

    public boolean canPostComments() {
        return true;
    }

    public String getFixedAppName() {
        return "Example Institute";
    }

    public String getFixedId() {
        return "48";
    }

    public String getRealVersionCode() {
        return "1000";
    }

    public String getStartUpMessage() {
        return "Started activity";
    }

    public boolean isLesson() {
        return false;
    }

    public boolean isProfileView(String id) {
        return false;
    }


    public void openVoiceRecorder() {
        // Opens the audio recorder through ActionUtil.
        ActionUtil actionUtil=new ActionUtil(this);
        actionUtil.openAudioRecorder(false);
    }


    /**
     * Empty hook, called from onCreate after the pickers are built.
     */
    public void initialiseDatabase() {

    }



    public Group getCurrentGroup() {
        return new Group();
    }

    public void getObjectSocials(String postId, SocialLoaderListener socialLoaderListener){
        getObjectSocials(postId,socialLoaderListener,errorMessage -> {});

    }

    /**
     * Parses likes, comments and liked from the reply, passing the counts as ints along with
     * labels from Post.formatText; a parse failure drops the reply without calling either
     * listener.
     */
    public void getObjectSocials(String postId, SocialLoaderListener socialLoaderListener, OnErrorListener onErrorListener){
        InternetReader internetReader=new InternetReader(this);
        internetReader.setUrl("functions.php?getvideosocials=true");
        try {
            internetReader.addParams("myid", getMyAccountSingleton().getId());
        }catch ( Exception ignored){}
        internetReader.addParams("postid", postId);
        internetReader.setShowProgress(false);
        internetReader.setOnInternetCompleteListener(response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String likes = jsonObject.getString("likes"), comments = jsonObject.getString("comments"), liked = jsonObject.getString("liked");
                socialLoaderListener.onLoaded(Global.getIntegerValue(likes), Global.getIntegerValue(comments), Post.formatText(comments, "Comment"), Post.formatText(likes, "Like"), Global.toBoolean(liked));
            }catch (Exception ignored){}

        });
        internetReader.setOnErrorListener(error -> onErrorListener.onError("Could not connect"));
        internetReader.start();
    }


    /**
     * Cache of countries read from the raw resource; filled on first use.
     */
    ArrayList<Country> countryArrayList=new ArrayList<>();
    public void getCountries(OnActionCompleteListener listener){
        // A filled cache is returned at once. Otherwise the TaskLoader shows the progress dialog,
        // parses the raw JSON into the cache and returns it; a parse error leaves the list
        // partial, and an empty list is reloaded on the next call.
        if (countryArrayList.size()>0){
            listener.onComplete(countryArrayList);
        }else{
            new TaskLoader(this, new TaskLoader.OnTaskActionCompleteListener() {
                @Override
                public void onPreExecute() {
                    pd.setMessage("Loading countries");
                    pd.show();
                }

                @Override
                public Object runTask() {
                    countryArrayList.clear();
                    try {
                        String content =readFileFromRaw(R.raw.country);
                        JSONArray jsonArray=new JSONArray(content);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object=jsonArray.getJSONObject(i);
                            countryArrayList.add(new Country(object));

                        }
                    } catch (Exception e) {
                        Log.d("ddddddd",e.toString());
                    }
                    return countryArrayList;
                }

                @Override
                public void onComplete(Object response) {
                    listener.onComplete(countryArrayList);
                    pd.dismiss();
                }

                @Override
                public void onProgress(int percentageCompleted) {

                }
            }).start();

        }

    }




    public void showSettingsPopUp(View view, OnActionCompleteListener changeCountryListener){
        PopupMenu popupMenu=new PopupMenu(this,view);
        popupMenu.getMenuInflater().inflate(R.menu.ad_settings_popup_menu,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()){
                case R.id.settings:{
                    getCountries(result -> {
                        // Copies the cached list before putting "All Countries" (id "-1") at the
                        // front, so the cache itself is unchanged; choosing an entry saves its id
                        // as "defaultcountry".
                        ArrayList<Country>countries= new ArrayList<>((ArrayList<Country>) result);
                        Country allCountries=new Country();
                        allCountries.setName("All Countries");
                        allCountries.setId("-1");
                        countries.add(0,allCountries);

                        ArrayList<DynamicMenuButton>items=new ArrayList<>();
                        for (Country country: countries){
                            items.add(new DynamicMenuButton(country.getName(), () -> {
                                global.saverec("defaultcountry",country.getId());
                                toast("Default country saved");
                                changeCountryListener.onComplete("");
                            }));
                        }

                        showBottomSheet("Ads will show from selected country only",items,R.drawable.def_logo);
                    });
                    break;
                }
                default:{
                    break;
                }
            }

            return true;
        });
        popupMenu.show();
    }


    /**
     * Stops, resets, releases and clears the stream player; if any step throws, the field keeps
     * the old player.
     */
    public void killPlayer() {
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (Exception ignored) {
        }
    }
    Handler handler = new Handler();
    /**
     * prepare() is synchronous, so the calling thread waits until the stream is ready; progress
     * polling starts one second after playback begins.
     */
    public void playAudio(String streamUrl, OnStreamProgressChangedListener onStreamProgressChangedListener) {

        try {
            if (mediaPlayer != null) {
                killPlayer();
            }
        } catch (Exception ignored) {
        }
        // killPlayer() releases the player, so a fresh one is needed afterwards
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            Log.d("dfsafasgs","playing has started");
            mediaPlayer.setDataSource(streamUrl);
            mediaPlayer.prepare();
            mediaPlayer.start();

            handler.postDelayed(() -> updateProgress(onStreamProgressChangedListener), 1000);

        } catch (Exception e) {
            Log.d("dfsafasgs","playing with error "+e.toString());
        }
    }

    /**
     * Percent is position × 100 / duration in int arithmetic, so 30 000 of 120 000 ms gives 25. It
     * reposts every second while below 100 and playing, otherwise reports completion once; a zero
     * duration throws, and polling stops without completion.
     */
    private void updateProgress(OnStreamProgressChangedListener onStreamProgressChangedListener) {
        runOnUiThread(() -> {



            try {
                int totalDuration = mediaPlayer.getDuration();

                int progress = mediaPlayer.getCurrentPosition() * 100 / totalDuration;


                Log.d("hjhgjhgjhgjhg", "progress is>>>" + progress );
                onStreamProgressChangedListener.onProgressChanged( progress);

                if (progress < 100 && mediaPlayer.isPlaying()) {


                    handler.postDelayed(()->updateProgress(onStreamProgressChangedListener), 1000);

                } else {

                    onStreamProgressChangedListener.onProgressCompleted();

                }
            } catch (Exception e) {
            }
        });

    }



    public void openWebsite(String link){
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            link = "http://" + link;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(intent);
    }



    /**
     * Appends a "date : tag : ActivityName" line to the activity log.
     */
    public void LogActivity(String tag){
        String sc=Global.getDate()+" : "+tag+" : "+getActivityName()+"\n";
        global.saveActivityLog(sc);
    }

    /**
     * Optional observer told about onResume, onPause and onDestroy.
     */
    RuntimeListener runtimeListener;

    public void setRuntimeListener(RuntimeListener runtimeListener) {
        this.runtimeListener = runtimeListener;
    }

    @Override
    protected void onDestroy() {
        // Tells the listener and removes both connection listeners before super; Glide's memory
        // cache is cleared afterwards.
        if (runtimeListener!=null){
            runtimeListener.onDestroy();
        }
        SocketConnection.getInstance().removeUIListener(this);
        MessengerConnection.getInstance().removeUIListener(this);
        try {
            super.onDestroy();
        }catch (Exception ignored){}
        Glide.get(this).clearMemory();
    }


    @Override
    public void onFirebaseMessageReceived(Message message) {
        processFirebaseMessage(message);
    }

    /**
     * Shows a notification unless the current user sent the message: group messages are compared
     * by sender id, direct ones by the message user's id. Errors are ignored.
     */
    public  void processFirebaseMessage(Message message){

        try {
            if (message.getIsGroup()) {
                //show notification
                if (message.getSenderId().equalsIgnoreCase(getMyAccountSingleton().getId())) {
                    //do nothing
                } else {
                    showMessageNotification(message);
                }
            } else {

                if (message.getUser().getId().equalsIgnoreCase(getMyAccountSingleton().getId())) {
                    //do nothing
                } else {
                    showMessageNotification(message);
                }
            }
        }catch (Exception e){}
    }

    private void showMessageNotification(Message message){
        // Refreshes the counters first, then builds an Intent for the deep-link screen that
        // carries the sender, group and server flags.
        refreshNotificationCounters();
        try {

            Intent resultIntent = new Intent(this, DeepLinkParserActivity.class);
            Log.d("asdfjhaslkfsl","loading message for "+message.getSenderId());
            resultIntent.putExtra("userid", message.getSenderId());
            resultIntent.putExtra("message", true);
            resultIntent.putExtra("isgroup", message.getIsGroup());
            resultIntent.putExtra("groupid", message.getGroupID());
            resultIntent.putExtra("isserver", message.getIsServer());

            String title = message.getUser().getFullName(), summary = message.getMessage();


            // For a group message the title becomes the group's name and the summary gets the
            // sender's name in front; if the group is not among the user's groups, the sender's
            // name stays as the title.
            if (message.getIsGroup()) {
                for (Group group : getMyAccountSingleton().getGroups(this)) {
                    if (group.getId().equalsIgnoreCase(message.getGroupID())) {
                        title = group.getName();
                        summary = message.getUser().getFullName() + " - " + message.getMessage();
                        break;
                    }
                }
            }

            NotificationUtils mNotificationUtils = new NotificationUtils(getApplicationContext(), message.getPriority());
            // The current time in milliseconds is passed as the notification timestamp; errors are
            // shown as a short toast.
            mNotificationUtils.showNotificationMessage(title, summary, String.valueOf(System.currentTimeMillis()), resultIntent);
        } catch (Exception ee) {
            Toast.makeText(this, ee.toString(), Toast.LENGTH_SHORT).show();
        }

    }




    @Override
    public void onNotificationIntercepted(JSONObject fulldata, String title, String message, String timestamp, String image, String from, String type, JSONObject actualdata) {




    }

    /**
     * Empty hook; showMessageNotification calls it before each notification.
     */
    public void refreshNotificationCounters(){

    }


    /**
     * Volume as a percent of the maximum, computed in integers: 4 of 15 gives 400 / 15 = 26 and
     * shows the toast, while 5 of 15 gives 33 and shows nothing.
     */
    public void checkVolumeLevel(){
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int curVolume    = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100;
        int maxVolume    =  audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int volume = curVolume/maxVolume;

        if (volume<30){
            toast("Turn up your volume");
        }

        Log.d("xxxxxxxx","volume is "+audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+" "+audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)+" "+volume);
    }

}
