/*
 * Ties the app's server calls, file pickers, media playback and dialogs to one ManagedActivity, so
 * a screen can fetch or change posts, channels, users, schools and payments with a single method
 * call. Most network methods follow one pattern: build an InternetReader on the activity, add
 * parameters and an endpoint, attach success and error callbacks, then call start(),
 * uploadAllData() or a cache-loading variant, and pass the raw or parsed reply to the caller's
 * listener. Long overload chains fill in defaults and end in one fullest version that does the
 * work. Static fields hold the state shared across instances (channel categories, state names, the
 * user-picker listener), while each instance keeps its own dialog and download-receiver
 * references. Several flows chain steps in a fixed order: a permission request before pickers or
 * downloads, login before membership or payment, and a fresh fetch of a channel after it is
 * edited.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jean.jcplayer.JcAudio;
import com.example.jean.jcplayer.JcPlayerView;
import com.example.jean.jcplayer.JcStatus;
import com.norvivia.app.aquamou.Dashboard.FontChangeListener;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Payment.SubscriptionPaymentActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Camera.CameraCaptureActivity;
import com.norvivia.app.aquamou.Timeline.CommentActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Events.MyCourseUpdateEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.TimelineRefreshEvent;
import com.norvivia.app.aquamou.Timeline.OfflinePostDB;
import com.norvivia.app.aquamou.Timeline.UserSelectionActivity;
import com.norvivia.app.aquamou.Timeline.VideoPlayers.VideoStreamingActivity;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DoubleStringSelectionListener;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.FileOpen;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.OnErrorListener;
import com.norvivia.app.aquamou.Utils.OnInternetCompleteListener;
import com.norvivia.app.aquamou.Utils.OnObjectLoadedListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.norvivia.app.aquamou.Utils.StringRequestSuccessFailListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;
import com.norvivia.app.aquamou.Utils.User;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several methods create a fresh ActionUtil on the same activity to open a nested dialog or start
 * a fetch. Each instance has its own dialog fields, so a dialog can only be dismissed through the
 * instance that opened it.
 */
public class ActionUtil {
    /**
     * Static list shared by every instance. parseChannelCategoryData clears and refills it, and
     * loadCategories passes this same list object to its listener, so a later load also changes
     * the contents that earlier callers are holding.
     */
    public static final ArrayList<ChannelCategory> channelCategories = new ArrayList<>();
    /**
     * Filled only by getStates(false). getStates returns this cached array without reading the raw
     * file only when it holds more than one entry.
     */
    public static String[] states = new String[]{};
    /**
     * Request code passed with the UserSelectionActivity launch in showUserFinder, so the
     * activity's result handling can tell that result apart from other results.
     */
    public static final int GET_USER_STRING_CODE = 3950;
    public static final int CAMERA_RQ = 6969;
    public static final int REQUEST_RECORD_AUDIO = 123;
    /**
     * Request code passed to startActivity when startVideoRecording opens CameraCaptureActivity.
     */
    public static final int VIDEO_RECORDING_REQUEST = 3254;
    /**
     * Static, so the most recent showUserFinder call on any instance replaces the listener that
     * will receive the picked users.
     */
    public static OnObjectLoadedListener userSelectionListener;
    /**
     * Computed once when the class loads, from the external storage root as it is at that moment,
     * and not recomputed later.
     */
    public static String AUDIO_FILE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav";
    /**
     * Request code for the reply screen opened by viewReplies, so the activity can recognise that
     * result.
     */
    public static int REPLY_TAG = 6501;
    /**
     * Shared by the grid dialog and the list dialog. Item clicks and the Close button dismiss
     * whatever dialog this field refers to when they run, which is the last list dialog this
     * instance created.
     */
    public AlertDialog objectDialog;
    /**
     * Set by showDialogVoiceRecorder. Kept as a field so other code holding this instance can
     * reach the open recorder dialog.
     */
    public AlertDialog recordAlertDialog;
    /**
     * Holds the dialog from showObjectCheckerDialog. Its item-click and button handlers dismiss
     * through this field.
     */
    AlertDialog checkerDialog;
    /**
     * Assigned on every startFileDownload call. The completion receiver queries the download
     * status through this field.
     */
    DownloadManager downloadManager;
    /**
     * Holds the font-size dialog created by showFontManager.
     */
    AlertDialog fontSizeDialog;
    /**
     * Host activity for every call. It supplies the Context for readers and dialogs, the signed-in
     * account, alerts, toasts, permission requests and activity launches.
     */
    ManagedActivity managedActivity;
    /**
     * Replaced on each download. The receiver object also keeps its own copy of its download id,
     * so replacing this field does not change which download it answers to.
     */
    private BroadcastReceiver receiverDownloadComplete;
    private BroadcastReceiver receiverNotificationClicked;
    /**
     * Id of the latest download enqueued by this instance. It is overwritten when another download
     * starts.
     */
    private Long myDownloadReference;

    public ActionUtil(ManagedActivity managedActivity) {
        this.managedActivity = managedActivity;
    }

    /**
     * Reads the user id from getCurrentUser(), not from getMyAccountSingleton() as most other
     * calls do. The server reply is shown as an alert, and the listener receives it only when the
     * user taps OK. A connection error shows a toast and never reaches the listener.
     */
    public void reportPost(String postId, OnActionCompleteListener listener) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.addParams("myid", managedActivity.getCurrentUser().getId());
        recorder.addParams("postid", postId);
        recorder.setUrl("functions.php?reportpost=true");
        recorder.setOnInternetCompleteListener(response -> {
            // The server's text goes into the alert as it is, so whatever wording the server
            // returns is what the user sees.
            managedActivity.showAlert(response, new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    listener.onComplete(response);
                }

                @Override
                public void onCancel() {

                }
            }, "OK");
        });
        recorder.setProgressMessage("Reporting post");
        recorder.setShowProgress(true);
        recorder.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });
        recorder.start();
    }

    /**
     * Passes the server's raw reply, the post id, to the listener without parsing it. The progress
     * text refers to live broadcasts because this lookup runs before a broadcast is set up.
     */
    public void getPostIdByAlbumId(String albumId, OnActionCompleteListener listener) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setShowProgress(true);
        reader.setProgressMessage("Setting up live broadcast");
        reader.addParams("albumid", albumId);
        reader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        reader.setUrl("functions.php?getpostidfromalbumid=true");
        reader.setOnInternetCompleteListener(response -> {
            listener.onComplete(response);
        });
        reader.setOnErrorListener(error -> {
            // On a connection error, Retry calls this method again with the same arguments. That
            // builds a new reader, so the user can retry any number of times.
            managedActivity.showAlert("Could not connect", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    getPostIdByAlbumId(albumId, listener);
                }

                @Override
                public void onCancel() {

                }
            }, "Retry", null);
        });
        reader.start();
    }

    /**
     * Sends the channel image as a multipart upload through uploadAllData. If the file cannot be
     * attached, the exception is swallowed and the request is still sent with only the parameters.
     * On success the listener receives null, not the server reply.
     */
    public void updateGroupImage(Group group, File f, OnActionCompleteListener listener) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setShowProgress(true);
        recorder.setProgressMessage("Uploading Channel Image");
        recorder.setUrl("functions.php?editgroupimage=true");
        try {
            recorder.addInputStreamBody(f);
        } catch (Exception ignored) {
        }
        recorder.setOnInternetCompleteListener(response -> {
            listener.onComplete(null);
        });
        recorder.setOnErrorListener(error -> {
            managedActivity.showalert("Could not connect.");
        });
        Map<String, String> params = new HashMap<>();
        params.put("groupid", group.getId());
        // Sends a fixed marker value under the image key together with the file body.
        params.put("image", "im");
        recorder.setParams(params);
        recorder.uploadAllData();
    }

    /**
     * Gate for channel actions. Only an admin of a channel that has no image is stopped. Every
     * other caller goes straight through, and the listener receives the same group object it
     * passed in.
     */
    public void addChannelProfilePictureFirst(Group group, OnActionCompleteListener onActionCompleteListener) {
        if (group.isAdmin(managedActivity.getMyAccountSingleton().getId()) &&
                group.hasNoImage()) {
            // Tapping OK starts the camera, upload and re-fetch sequence. Cancel does nothing, so
            // the listener is not called on that path.
            managedActivity.showAlert("You should add a profile picture for this channel before you continue", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    // Set before openMyCamera is called, so the flag is already in place when the
                    // camera result comes back to the activity.
                    managedActivity.callSetImageMethodOnly = true;
                    managedActivity.openMyCamera(false, (originalFile, compressedBitmap, modelUrl) ->
                            updateGroupImage(group, originalFile, new OnActionCompleteListener() {
                                @Override
                                public void onComplete(Object result) {
                                    // The channel is fetched again after the upload, so the
                                    // listener receives a Group that includes the new image, not
                                    // the stale object passed in.
                                    getGroup(group.getId(), new OnActionCompleteListener() {
                                        @Override
                                        public void onComplete(Object result) {
                                            managedActivity.toast("Channel photo updated");
                                            onActionCompleteListener.onComplete(result);
                                        }

                                    }, false);
                                }
                            }));
                }

                @Override
                public void onCancel() {

                }
            }, "OK");
        } else {
            onActionCompleteListener.onComplete(group);
        }
    }

    /**
     * Fetches the post without a progress dialog, using the default message.
     */
    public void fetchNotification(String notificationId, OnActionCompleteListener listener) {
        fetchNotification(notificationId, listener, false);
    }

    /**
     * Fills in the default progress message "Loading post".
     */
    public void fetchNotification(String notificationId,
                                  OnActionCompleteListener listener, boolean showProgress) {
        fetchNotification(notificationId, listener, showProgress, "Loading post");
    }

    /**
     * Loads one post by id from the getpost endpoint. The reply is a JSON array, and only its
     * first element becomes the Post. Errors show a toast only, so the listener is not called.
     */
    public void fetchNotification(String notificationId, OnActionCompleteListener listener,
                                  boolean showProgress, String progress) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setOnInternetCompleteListener(response -> {
            // Starts with an empty Post so the listener still gets an object when the reply is not
            // a valid array or is empty. Callers can check isFullyLoaded to tell the two cases
            // apart.
            Post post = new Post();
            try {
                post = new Post(new JSONArray(response).getJSONObject(0).toString());
                // Marked fully loaded only when parsing succeeded, which separates a real post
                // from the empty placeholder.
                post.setFullyLoaded(true);
            } catch (Exception ignored) {

            }
            listener.onComplete(post);
        });
        reader.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });

        Map<String, String> map = new HashMap<>();
        map.put("id", notificationId);
        map.put("myid", managedActivity.getMyAccountSingleton().getId());
        // In draft view the server is asked for the draft version of the post.
        if (managedActivity.isDraftView()) {
            map.put("draft", "true");
        }
        reader.setParams(map);
        reader.setUrl("functions.php?getpost=true");
        reader.setShowProgress(showProgress);
        reader.setProgressMessage(progress);
        reader.start();
    }

    /**
     * Same as the next overload, with an error listener that does nothing.
     */
    public void fetchNews(String postId, OnActionCompleteListener listener,
                          boolean showProgress, String progress) {
        fetchNews(postId, listener, showProgress, progress, error -> {

        });
    }

    /**
     * Passes override=true, so a cached copy is handed to the listener at once when one exists.
     */
    public void fetchNews(String postId, OnActionCompleteListener listener,
                          boolean showProgress, String progress, OnErrorListener onErrorListener) {
        fetchNews(postId, listener, showProgress, progress, onErrorListener, true);
    }

    /**
     * Cache-then-network loader. A bookmarked copy (DatabaseHelper) wins over an offline copy
     * (OfflinePostDB). With override=true a cached copy goes to the listener at once. The network
     * reply is then saved, and it reaches the listener only if there was no offline copy. Example:
     * bookmarked but not offline gives two callbacks, the cached one and then the network one;
     * offline only gives one callback, the cached one; neither gives one callback from the
     * network. With override=false the listener gets only the network result.
     */
    public void fetchNews(String postId, OnActionCompleteListener listener,
                          boolean showProgress, String progress, OnErrorListener onErrorListener,
                          boolean override) {
        InternetReader reader = new InternetReader(managedActivity);
        DatabaseHelper databaseHelper = new DatabaseHelper(managedActivity);
        // Both lookups are made before the request is sent and are captured by the callbacks, so
        // the later branches work from these values and not from what the save thread writes.
        boolean hasNote = databaseHelper.bookmarkExists(postId);
        boolean hasFeedback = OfflinePostDB.getInstance().newsExists(postId);
        Log.d("asdfasldkjaldsk", "loading post id >>" + postId + ">>>" + managedActivity.getMyAccountSingleton().getId());
        Log.d("asdfasldkjaldsk", "loading post>>" + hasFeedback + ">>>" + hasNote);
        try {
            Log.d("asdfasldkjaldsk", "loading post>>" + databaseHelper.getNote(postId));

        } catch (Exception ignored) {
        }
        // Serve the bookmarked or offline copy first when available
        if (hasNote) {
            if (override) {
                listener.onComplete(News.fromJSONObject(databaseHelper
                        .getNote(postId)));
            }
        } else if (hasFeedback) {
            if (override) {
                listener.onComplete(News
                        .createNews(OfflinePostDB.getInstance().getNewsData(postId))
                );
            }
        }

        reader.setOnInternetCompleteListener(response -> {
            // Persists the reply on a separate thread. For bookmarked posts the stored bookmark is
            // rebuilt from the fresh reply. This thread runs alongside processNews, so the save
            // and the listener callback can finish in either order.
            new Thread(() -> {
                OfflinePostDB.getInstance().saveNews(postId, response);
                if (hasNote) {
                    databaseHelper.insertNote(postId, News.createNews(response).toString());
                }
            }).start();
            // No offline copy means nothing was shown from the cache path, so the network result
            // must reach the listener.
            if (!hasFeedback) {
                Log.d("asdkfjasldkfjlsd", "calling not exisits>>>");

                processNews(response, listener);
            } else {
                // With an offline copy and override=false, nothing was shown yet, so the network
                // result is delivered. With override=true, the cached copy was already delivered
                // and this reply only refreshes storage.
                if (!override) {
                    Log.d("asdkfjasldkfjlsd", "calling not from cache>>>");

                    processNews(response, listener);
                }
            }
        });

        reader.setOnErrorListener(error -> {
            // The connection toast is skipped when an offline copy exists, because that copy may
            // already be on screen. The caller's error listener is called in every case.
            if (!hasFeedback) {
                managedActivity.toast("Could not connect");
            }
            onErrorListener.onError(error);
        });

        Map<String, String> map = new HashMap<>();
        map.put("id", postId);
        map.put("myid", managedActivity.getMyAccountSingleton().getId());
        reader.setParams(map);
        reader.setUrl("timelinefunction2.php?getcontent=true");
        reader.setShowProgress(showProgress);
        reader.setProgressMessage(progress);
        reader.start();
    }

    /**
     * Hands News.createNews to TaskLoader's runTask and passes its return value to the listener in
     * onComplete. The listener receives whatever createNews returns for this response.
     */
    private void processNews(String response, OnActionCompleteListener listener) {
        new TaskLoader(managedActivity, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public Object runTask() {
                return News.createNews(response);
            }

            @Override
            public void onComplete(Object object) {
                listener.onComplete(object);
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgress(int progress) {

            }

        }).start();
    }

    /**
     * Uses the same endpoint as fetchNews but skips both caches and parses only the first array
     * element. A parse failure gives the listener an empty News, and a connection error shows a
     * toast only.
     */
    public void fetchNewsOld(String postId, OnActionCompleteListener listener, boolean showProgress, String progress) {
        InternetReader reader = new InternetReader(managedActivity);

        reader.setOnInternetCompleteListener(response -> {
            News post = new News();
            try {
                post = new News(new JSONArray(response).getJSONObject(0));
            } catch (Exception e) {

            }
            listener.onComplete(post);
        });
        reader.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });

        Map<String, String> map = new HashMap<>();
        map.put("id", postId);
        map.put("myid", managedActivity.getMyAccountSingleton().getId());
        reader.setParams(map);
        reader.setUrl("timelinefunction2.php?getcontent=true");
        reader.setShowProgress(showProgress);
        reader.setProgressMessage(progress);
        reader.start();
    }

    /**
     * Shortest form. Following the chain, the request shows progress, skips base64, starts at
     * once, asks for the mini form and leaves out hidden tabs.
     */
    public void getGroup(String groupId, OnActionCompleteListener listener) {
        getGroup(groupId, listener, false);
    }

    /**
     * Keeps base64 off for the request.
     */
    public void getGroup(String groupId, OnActionCompleteListener listener, boolean hideProgress) {
        getGroup(groupId, listener, hideProgress, false);
    }

    /**
     * Continues the overload chain with the request started at once.
     */
    public InternetReader getGroup(String groupId, OnActionCompleteListener listener, boolean hideProgress,
                                   boolean base64) {
        return getGroup(groupId, listener, hideProgress, base64, true);
    }

    public InternetReader getGroup(String groupId, OnActionCompleteListener listener, boolean hideProgress,
                                   boolean base64, boolean b) {
        return getGroup(groupId, listener, hideProgress, base64, true, true);
    }

    /**
     * Leaves hidden tabs off.
     */
    public InternetReader getGroup(String groupId, OnActionCompleteListener listener, boolean hideProgress,
                                   boolean base64, boolean start, boolean mini) {
        return getGroup(groupId, listener, hideProgress, base64, start, mini, false);
    }

    /**
     * Fetches one channel by id. The reader is returned so that a caller passing start=false can
     * change it or start it later. Each optional flag adds a "true" parameter only when it is set;
     * a flag that is off is left out entirely.
     */
    public InternetReader getGroup(String groupId, OnActionCompleteListener listener, boolean hideProgress,
                                   boolean base64, boolean start, boolean mini, boolean hiddenTab) {
        InternetReader recorder = new InternetReader(managedActivity);

        recorder.setUrl("functions.php?getgroup=true");
        recorder.setProgressMessage("Loading Channel");
        Map<String, String> params = new HashMap<>();
        params.put("id", groupId);
        if (base64) {
            params.put("base64", "true");
        }
        if (hiddenTab) {
            params.put("hiddentabs", "true");
        }
        if (mini) {
            params.put("mini", "true");
        }
        params.put("myid", managedActivity.getMyAccountSingleton().getId());

        recorder.setParams(params);
        recorder.setOnInternetCompleteListener(response -> {

            // The reply goes through the same parser as channel search, and only the first group
            // is passed on.
            parseGroupSearch(response, result -> {

                ArrayList<Group> groups = (ArrayList<Group>) result;
                // An empty result makes groups.get(0) throw, which is turned into the "Could not
                // find channel" toast. An exception thrown inside the listener itself is also
                // caught here and shows the same toast.
                try {
                    listener.onComplete(groups.get(0));
                } catch (Exception e) {
                    managedActivity.toast("Could not find channel");
                }
            });
        });
        // The flag is negated: hideProgress=false means the dialog is shown.
        recorder.setShowProgress(!hideProgress);
        recorder.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });
        if (start) {
            recorder.start();
        }

        return recorder;
    }

    /**
     * The title argument is null, so the alert shows only the message. The listener receives the
     * literal "OK" when the button is tapped; cancelling sends nothing.
     */
    public void showExitAlert(String msg, StringSelectionListener onClickListener) {
        managedActivity.showAlert(null, msg, new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                onClickListener.onSelection("OK");
            }

            @Override
            public void onCancel() {

            }
        }, "OK");
    }

    /**
     * Turns a JSON array into a list of Group, one per element in order. An empty array gives the
     * listener an empty list. Any parse error, even after some entries succeed, shows a toast, and
     * the listener is not called.
     */
    public void parseGroupSearch(String resp, OnActionCompleteListener listener) {
        try {
            JSONArray array = new JSONArray(resp);
            ArrayList<Group> users = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Group user = new Group(object);
                users.add(user);

            }
            listener.onComplete(users);
        } catch (Exception e) {
            managedActivity.toast("Could not find channel");
        }
    }

    /**
     * Shortest form. Following the chain gives a live request (not silent) with a no-op error
     * listener, roaming on, and quiet, minimal and excludePlaylist all off.
     */
    public void loadGroups(OnInternetCompleteListener listener, boolean progress) {
        loadGroups(listener, progress, false);
    }


    /**
     * Supplies an error listener that does nothing.
     */
    public void loadGroups(OnInternetCompleteListener listener, boolean progress,
                           boolean sillent) {
        loadGroups(listener, error -> {

        }, progress, sillent);
    }

    /**
     * Like the previous overload, but the caller sets roaming.
     */
    public void loadGroups(OnInternetCompleteListener listener, boolean progress,
                           boolean sillent, boolean roaming) {
        loadGroups(listener, error -> {

        }, progress, sillent, roaming);
    }

    /**
     * Fixes roaming to true for the cache-path variant.
     */
    public void loadGroups(OnInternetCompleteListener listener, OnErrorListener onErrorListener, boolean progress,
                           boolean sillent) {
        loadGroups(listener, onErrorListener, progress, sillent, true);
    }

    public void loadGroups(OnInternetCompleteListener listener, OnErrorListener onErrorListener, boolean progress,
                           boolean sillent, boolean roaming) {
        loadGroups(listener, onErrorListener, progress, sillent, roaming, false);
    }

    /**
     * Turns off minimal and excludePlaylist.
     */
    public void loadGroups(OnInternetCompleteListener listener, OnErrorListener onErrorListener, boolean progress,
                           boolean sillent, boolean roaming, boolean quiet) {
        loadGroups(listener, onErrorListener, progress, sillent, roaming, quiet, false, false);
    }

    /**
     * Loads the signed-in user's channels for the current school. On success the raw reply is
     * saved under the key "<userId>_groups" before the listener runs, so code reading that record
     * afterwards sees the new list. The reply is passed on unparsed.
     */
    public void loadGroups(OnInternetCompleteListener listener, OnErrorListener onErrorListener, boolean progress,
                           boolean sillent, boolean roaming, boolean quiet, boolean minimal,
                           boolean excludePlaylist) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        // The school id comes from getFixedId on the current school, not from the raw school
        // object.
        recorder.addParams("school_id",  managedActivity.getCurrentSchool().getFixedId(managedActivity));
        if (minimal) {
            recorder.addParams("minimal", "true");
        }
        if (excludePlaylist) {
            recorder.addParams("exclude", "true");
        }
        // Quiet mode sends the user's own id again under the key "all".
        if (quiet) {
            recorder.addParams("all", managedActivity.getMyAccountSingleton().getId());
        }
        recorder.setUrl("functions.php?mygroups=true");
        recorder.setOnInternetCompleteListener(response -> {

            Log.d("skdjlaskjdflaskdf", "loaded>>>" + response);

            ManagedActivity.global.saverec(managedActivity.getMyAccountSingleton()
                    .getId() + "_groups", response);
            listener.OnInternetComplete(response);
        });
        recorder.setProgressMessage("Loading Channels");
        recorder.setShowProgress(progress);
        recorder.setOnErrorListener(error -> {
            // The toast appears only for visible loads. Background loads fail silently apart from
            // the caller's error listener, which is called either way.
            if (progress) {
                managedActivity.toast("Could not connect");
            }
            onErrorListener.onError(error);
        });
        // Silent loads call loadFromCache with the roaming flag instead of a plain start, so the
        // reader decides how cached data is used.
        if (sillent) {
            recorder.loadFromCache(roaming);
        } else {
            recorder.start();
        }

    }

    /**
     * Defaults to a visible load: progress dialog shown and errors reported.
     */
    public void getUser(String userId, String message, OnObjectLoadedListener userLoadedListener) {
        getUser(userId, message, userLoadedListener, false);
    }

    /**
     * The progress flag means "quiet" here. True hides the progress dialog and also suppresses the
     * failure toast and alert; false shows all of them.
     */
    public void getUser(String userId, String message, OnObjectLoadedListener userLoadedListener, boolean progress) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setUrl("schoolfunctions.php?getuser=true");
        recorder.addParams("id", userId);
        recorder.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        recorder.setShowProgress(!progress);
        recorder.setProgressMessage(message);
        recorder.setOnInternetCompleteListener(response -> {
            try {
                JSONArray array = new JSONArray(response);
                // Only the first user in the reply array is built and passed on. An empty or
                // malformed reply goes to the catch block.
                userLoadedListener.onObjectLoaded(new User(array.getJSONObject(0)));
            } catch (Exception e) {
                if (!progress) {
                    managedActivity.toast("Could not load profile");
                }
            }
        });
        recorder.setOnErrorListener(error -> {
            if (!progress) {
                managedActivity.showalert(error);
            }
        });
        recorder.start();
    }

    /**
     * Shortcut for user lists, using the fixed getter names for full name, state and image.
     */
    public void showObjectListDialog(ArrayList<User> users, String topic,
                                     OnActionCompleteListener listener, boolean showImage) {
        showObjectListDialog(users, topic, listener, "getFullName", "getState", "getImage",
                showImage);
    }

    /**
     * Same user shortcut without the showImage flag.
     */
    public void showObjectListDialog(ArrayList<User> users, String topic,
                                     OnActionCompleteListener listener) {
        showObjectListDialog(users, topic, listener, "getFullName", "getState", "getImage");
    }


    /**
     * Dismisses the grid dialog after a selection.
     */
    public void showObjectRecyclerDialog(ArrayList<?> futureArray, String topic,
                                         OnActionCompleteListener listener, String methodTitle, String methodSubtitle,
                                         String methodImage) {
        showObjectRecyclerDialog(futureArray, topic, listener, methodTitle, methodSubtitle, methodImage,
                true);
    }

    /**
     * Adds the default empty-state text and an empty-state tap that does nothing.
     */
    public void showObjectRecyclerDialog(ArrayList<?> futureArray, String topic,
                                         OnActionCompleteListener listener, String methodTitle, String methodSubtitle,
                                         String methodImage, boolean selectAndDismiss) {
        showObjectRecyclerDialog(futureArray, topic, listener, methodTitle, methodSubtitle, methodImage, selectAndDismiss,
                "No items found", "", result -> {

                });
    }

    /**
     * Shows a searchable grid dialog of arbitrary objects. The dialog is stored in objectDialog, so
     * opening another list dialog replaces the reference used to dismiss this one.
     */
    public void showObjectRecyclerDialog(ArrayList<?> futureArray, String topic,
                                         OnActionCompleteListener listener, String methodTitle, String methodSubtitle, String methodImage, boolean selectAndDismiss, String emptTitle, String emptySub,
                                         OnActionCompleteListener onActionCompleteListener) {
        Log.d("xxxxxx", "called object recycler");
        // Reuses the same list_dialog_layout as the list dialog. The ListView is hidden because
        // this version draws items in a RecyclerView grid.
        View view = LayoutInflater.from(managedActivity).inflate(R.layout.list_dialog_layout, null, false);
        TextView topicView = view.findViewById(R.id.topic);
        TextView empty_title = view.findViewById(R.id.empty_title);
        TextView empty_subtitle = view.findViewById(R.id.empty_subtitle);


        empty_title.setText(emptTitle);
        empty_subtitle.setText(emptySub);

        ListView listView = view.findViewById(R.id.listView4);
        listView.setVisibility(View.GONE);
        // The empty placeholder depends on the array size at creation time. Filtering the list
        // down to nothing later does not bring it back.
        view.findViewById(R.id.empty).
                setVisibility(futureArray.size() > 0 ? View.GONE : View.VISIBLE);
        // Tapping the empty placeholder calls the empty-state listener with an empty string.
        // Callers use it to offer an action such as exploring channels.
        view.findViewById(R.id.empty).
                setOnClickListener(clicked -> {

                    onActionCompleteListener.onComplete("");
                });


        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setVisibility(View.VISIBLE);
        EditText editText = view.findViewById(R.id.editText);

        // Each cell is bound by reflection. The three method names are looked up as public
        // no-argument getters on each item's runtime class, so any object type works as long as it
        // has those getters.
        DynamicRecyclerAdapter dynamicRecyclerAdapter = new DynamicRecyclerAdapter(managedActivity,
                futureArray) {
            @Override
            public int getLayout() {
                return R.layout.dynamic_recycler_item;
            }

            @Override
            public void getView(int position, Object object, View view) {
                TextView name = view.findViewById(R.id.name);
                ImageView imageView = view.findViewById(R.id.imageView21);
                TextView subtitle = view.findViewById(R.id.subtitle);
                RelativeLayout relativeLayout = view.findViewById(R.id.relative);
                ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
                // Each cell is one sixth of the activity height, as reported by getHeight(). For
                // example, a height of 1800 gives cells 300 pixels tall.
                layoutParams.height = managedActivity.getHeight() / 6;
                relativeLayout.setLayoutParams(layoutParams);
                String title = "";
                try {
                    // A missing getter, a non-String result or a failed invocation leaves the
                    // title empty instead of failing the whole dialog.
                    Method method = object.getClass().getMethod(methodTitle, null);
                    title = (String) method.invoke(object);
                } catch (Exception e) {
                }
                name.setText(title);

                // A missing subtitle getter, a null state or a failed e-mail lookup all end in the
                // catch block, which hides the subtitle view for that cell.
                try {
                    Method method = object.getClass().getMethod(methodSubtitle, null);
                    String state = (String) method.invoke(object);
                    // Users without a state show their e-mail instead
                    if (methodSubtitle.equals("getState") && state.length() < 1) {
                        try {
                            Method method2 = object.getClass().getMethod("getEmail", null);
                            state = (String) method2.invoke(object);
                        } catch (Exception e) {
                        }
                    }
                    subtitle.setText(state);
                } catch (Exception e) {
                    subtitle.setVisibility(View.GONE);
                }

                // The image URL falls back to an empty string. It still goes through
                // Image.checkHttp, and the title is passed along so loadWebImage has text for the
                // cell.
                String url = "";
                try {
                    Method method = object.getClass().getMethod(methodImage, null);
                    url = (String) method.invoke(object);
                } catch (Exception e) {
                }
                ManagedActivity.global.loadWebImage(imageView, Image.checkHttp(url),
                        managedActivity, title);

                // The item is read from the adapter's getArrayList() at the bound position, not
                // from futureArray, so the picked item comes from the adapter's own list.
                view.setOnClickListener(view1 -> {
                    listener.onComplete(getArrayList().get(position));
                    // With selectAndDismiss false the grid stays open, so the caller can act on
                    // several items one after another.
                    if (selectAndDismiss) {
                        objectDialog.dismiss();
                    }
                });
            }

            @Override
            public boolean isFiltered(Object o, String searchText) {
                String original = "";
                try {
                    Method method = o.getClass().getMethod(methodTitle, null);
                    original = (String) method.invoke(o);
                } catch (Exception e) {
                }
                if (original.toLowerCase().contains(searchText.toLowerCase())) {
                    return true;
                }
                return false;
            }
        };

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs again on every keystroke, using the full text typed so far.
                dynamicRecyclerAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView.setAdapter(dynamicRecyclerAdapter);
        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getDynamicGridLayoutManager(new int[]{4, 3}));


        topicView.setText(topic);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(managedActivity);
        // The Close handler reads objectDialog when it is clicked. The field is assigned just
        // below, before the dialog can be shown, so the handler dismisses this dialog.
        builder.setView(view).setPositiveButton(
                "Close", (dialog, id) ->
                        objectDialog.dismiss());
        objectDialog = builder.create();

        try {
            // Showing fails if the activity can no longer host a dialog. That failure is only
            // logged, and the dialog flags below are skipped.
            objectDialog.show();
            objectDialog.setCanceledOnTouchOutside(false);
            // Back presses and outside taps cannot close the dialog, so only Close or a selection
            // with selectAndDismiss dismisses it.
            objectDialog.setCancelable(false);
            Log.d("xxxxxx", "called object recycler to end");

        } catch (Exception e) {
            Log.d("xxxxxx", "called object recycler with error " + e.toString());

        }
    }

    /**
     * Turns off image loading for the list.
     */
    public void showObjectListDialog(ArrayList<?> futureArray, String topic,
                                     OnActionCompleteListener listener, String methodTitle, String methodSubtitle, String methodImage) {
        showObjectListDialog(futureArray, topic, listener, methodTitle, methodSubtitle, methodImage, false);
    }

    /**
     * Dismisses the list after a selection.
     */
    public void showObjectListDialog(ArrayList<?> futureArray, String topic,
                                     OnActionCompleteListener listener, String methodTitle, String methodSubtitle,
                                     String methodImage, boolean showImage) {
        showObjectListDialog(futureArray, topic, listener, methodTitle, methodSubtitle, methodImage,
                showImage, true);
    }

    /**
     * Fills in the default empty-state text and an empty-state tap that does nothing.
     */
    public void showObjectListDialog(ArrayList<?> futureArray, String topic,
                                     OnActionCompleteListener listener, String methodTitle, String methodSubtitle,
                                     String methodImage, boolean showImage, boolean selectAndDismiss) {
        showObjectListDialog(futureArray, topic, listener, methodTitle, methodSubtitle, methodImage,
                showImage, true, "No items found", "", result -> {

                });
    }

    /**
     * Leaves optionalPicture off when creating the adapter.
     */
    public void showObjectListDialog(ArrayList<?> futureArray, String topic,
                                     OnActionCompleteListener listener, String methodTitle, String methodSubtitle, String methodImage, boolean showImage, boolean selectAndDismiss, String emptTitle, String emptySub,
                                     OnActionCompleteListener onActionCompleteListener) {
        showObjectListDialog(futureArray, topic, listener, methodTitle, methodSubtitle,
                methodImage, showImage, selectAndDismiss, emptTitle, emptySub,
                onActionCompleteListener, false);
    }

    /**
     * Shows a searchable list dialog of arbitrary objects, using the same getter-by-name scheme as
     * the grid version. The dialog shares the objectDialog field with the grid dialog.
     */
    public void showObjectListDialog(ArrayList<?> futureArray, String topic,
                                     OnActionCompleteListener listener, String methodTitle, String methodSubtitle, String methodImage, boolean showImage, boolean selectAndDismiss, String emptTitle, String emptySub,
                                     OnActionCompleteListener onActionCompleteListener,
                                     boolean optionalPicture) {
        View view = LayoutInflater.from(managedActivity).inflate(R.layout.list_dialog_layout, null, false);
        TextView topicView = view.findViewById(R.id.topic);
        ListView listView = view.findViewById(R.id.listView4);
        EditText editText = view.findViewById(R.id.editText);

        // As in the grid version, the empty placeholder reflects only the size of the array at
        // creation time.
        view.findViewById(R.id.empty).setVisibility(futureArray.size() > 0 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.empty).setOnClickListener(clicked -> {

            onActionCompleteListener.onComplete("");
        });

        TextView empty_title = view.findViewById(R.id.empty_title);
        TextView empty_subtitle = view.findViewById(R.id.empty_subtitle);
        empty_title.setText(emptTitle);
        empty_subtitle.setText(emptySub);
        // ObjectListAdapter receives the getter names and reads each row by reflection, in the
        // same way the grid cells are bound.
        ObjectListAdapter arrayAdapter = new ObjectListAdapter(futureArray, managedActivity,
                methodTitle, methodSubtitle, methodImage, showImage);

        // optionalPicture is passed to the adapter's web-image setting. It is separate from
        // showImage, which is passed in the constructor.
        arrayAdapter.setLoadWebImage(optionalPicture);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (arrayAdapter != null) {
                    arrayAdapter.getFilter().filter(s);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setAdapter(arrayAdapter);
        // The clicked row is taken from the adapter's getArray() at that position, so the item
        // that is picked comes from the adapter and not from futureArray.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            listener.onComplete(arrayAdapter.getArray().get(position));
            if (selectAndDismiss) {
                objectDialog.dismiss();
            }
        });

        topicView.setText(topic);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(managedActivity);
        builder.setView(view).setPositiveButton(
                "Close", (dialog, id) ->
                        objectDialog.dismiss());
        objectDialog = builder.create();

        try {
            objectDialog.show();
            objectDialog.setCanceledOnTouchOutside(false);
            objectDialog.setCancelable(false);
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows a toast on connection failure before the caller's onFail runs.
     */
    public void getExamsOnline(String quizType, String subjectID,
                               String year, StringRequestSuccessFailListener stringRequestSuccessFailListener) {
        getExamsOnline(quizType, subjectID, year, stringRequestSuccessFailListener, true);
    }

    /**
     * Asks for file-access permission first. Once it is granted, a bottom sheet offers the
     * caller's own option first, then "Select From Files", and the picked file reaches the
     * listener. If permission is denied nothing happens.
     */
    public void showFileSelectionOption(DynamicMenuButton option,
                                        OnActionCompleteListener onActionCompleteListener) {
        managedActivity.getFilePickerPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                ArrayList<DynamicMenuButton> menus = new ArrayList<>();
                menus.add(option);
                menus.add(new DynamicMenuButton("Select From Files", () -> {
                    managedActivity.selectStorageAndOpen(true, result -> {
                        onActionCompleteListener.onComplete(result);
                    });
                }));
                managedActivity.showBottomSheet("Options", menus, R.drawable.def_logo);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Unlike the other overload, this one asks for no permission first, and the file picker is
     * limited to the given types, such as the audio or video filters from Attachment.
     */
    public void showFileSelectionOption(String[] fileTypes, DynamicMenuButton option,
                                        OnActionCompleteListener onActionCompleteListener) {
        ArrayList<DynamicMenuButton> menus = new ArrayList<>();
        menus.add(option);
        menus.add(new DynamicMenuButton("Select From Files", () -> {
            managedActivity.selectStorageAndOpen(fileTypes, true, result -> onActionCompleteListener.onComplete(result));
        }));
        managedActivity.showBottomSheet("Options", menus, R.drawable.def_logo);
    }

    /**
     * subjectID is sent under both subjectid and id, and examCode travels as categoryid. The raw
     * reply goes to onSuccess, and onFail receives every connection error whether or not the toast
     * is shown.
     */
    public void getExamsOnline(String examCode, String subjectID, String year,
                               StringRequestSuccessFailListener stringRequestSuccessFailListener, boolean p) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("functions.php?getquiz=true");
        reader.addParams("subjectid", subjectID);
        reader.addParams("categoryid", examCode);
        reader.addParams("id", subjectID);
        reader.addParams("year", year);

        reader.setShowProgress(true);
        reader.setProgressMessage("Loading quiz");
        reader.setOnInternetCompleteListener(response -> {
            stringRequestSuccessFailListener.onSuccess(response);
        });
        reader.setOnErrorListener(error -> {
            if (p) {
                managedActivity.toast("Could not connect");
            }
            stringRequestSuccessFailListener.onFail(error);
        });
        reader.start();
    }

    /**
     * Fills in a fixed destination folder, opens the file after it finishes, and does not
     * overwrite an existing file.
     */
    public void downloadFile(
            String DownloadUrl, String DownloadTitle, String DownloadDescription,
            String destinationFilename, OnActionCompleteListener onActionCompleteListener) {
        downloadFile(DownloadUrl, DownloadTitle, DownloadDescription,
                "E-LEARNING.NG", destinationFilename,
                onActionCompleteListener, true);
    }

    /**
     * Keeps any existing file instead of downloading again.
     */
    public void downloadFile(
            String DownloadUrl, String DownloadTitle, String DownloadDescription,
            String DestinationFolder, String destinationFilename,
            OnActionCompleteListener onActionCompleteListener,
            boolean showOnCompletion) {
        downloadFile(DownloadUrl, DownloadTitle, DownloadDescription, DestinationFolder,
                destinationFilename, onActionCompleteListener, showOnCompletion, false);
    }

    /**
     * Asks for storage permission first, then starts the download on the UI thread, because
     * startFileDownload creates receivers and toasts. A denial shows an alert, and the listener is
     * not called.
     */
    public void downloadFile(
            String DownloadUrl, String DownloadTitle, String DownloadDescription,
            String DestinationFolder, String destinationFilename,
            OnActionCompleteListener onActionCompleteListener, boolean showOnCompletion, boolean overwrite) {
        try {
            managedActivity.getFilePickerPermission(new PermissionRequestListener() {
                @Override
                public void onDenied() {
                    managedActivity.showalert("We could not get permission to access your file. Please try again");
                }

                @Override
                public void onGranted() {
                    managedActivity.runOnUiThread(() ->
                            startFileDownload(DownloadUrl, DownloadTitle,
                                    DownloadDescription, DestinationFolder, destinationFilename,
                                    onActionCompleteListener,
                                    showOnCompletion, overwrite));
                }
            });
        } catch (Exception e) {
            // Any exception from the permission request itself is shown to the user as a raw
            // toast.
            managedActivity.toast(e.toString());
        }
    }

    /**
     * Queues a download with the system DownloadManager into a public external folder. Two
     * broadcast receivers are registered, and they stay registered until this download's
     * completion broadcast arrives.
     */
    private void startFileDownload(
            String DownloadUrl, String DownloadTitle, String DownloadDescription,
            String DestinationFolder, String destinationFilename,
            OnActionCompleteListener onActionCompleteListener,
            boolean showOnCompletion, boolean overwrite) {
        // The service is looked up again on each call and stored on the instance, so the
        // completion receiver queries through the manager of the latest download.
        downloadManager = (DownloadManager) managedActivity.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(DownloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(DownloadTitle);

        //Setting an explanation for the file to be downloaded
        request.setDescription(DownloadDescription);

        // Creates the folder at the path exactly as given if it is missing or is a plain file.
        File f = new File(DestinationFolder);
        if (!f.exists() || (f.exists() && !f.isDirectory())) {
            new File(DestinationFolder).mkdirs();
        }
        // The real target is DestinationFolder resolved under the public external storage
        // directory. Its parent folders are created so the download manager has somewhere to
        // write.
        File file = new File(Environment.getExternalStoragePublicDirectory(DestinationFolder), destinationFilename);
        file.getParentFile().mkdirs();
        request.setDestinationUri(Uri.fromFile(file));

        // An existing copy is reused unless overwriting was requested
        if (file.exists()) {
            if (!overwrite) {
                // An existing file with overwrite=false counts as done without a download. The
                // listener receives null here, while a finished fresh download gives "OK", so
                // callers can tell the two apart.
                onActionCompleteListener.onComplete(null);
                if (showOnCompletion) {
                    try {
                        FileOpen.openFile(managedActivity.getApplicationContext(), file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            } else {
                // The old copy is deleted before a new one is queued to the same URI.
                file.delete();//delete the file first
            }

        }

        managedActivity.toast("Downloading File");

        //Show the file in the "Downloads" UI for the device
        request.setVisibleInDownloadsUi(true);
        //Enable the download through either a mobile device or over Wi-Fi.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                DownloadManager.Request.NETWORK_WIFI);
        // The download id is also kept locally so this download's receivers can tell it apart
        // from any other one the system reports.
        final long downloadReference = downloadManager.enqueue(request);
        myDownloadReference = downloadReference;


        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Listens for taps on download notifications and checks each tapped id against this
        // download. It is registered here so it can be unregistered together with the completion
        // receiver.
        receiverNotificationClicked = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                long[] referenceId = intent
                        .getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
                for (long reference : referenceId)
                    if (reference == downloadReference) {

                    }
            }
        };
        managedActivity.registerReceiver(receiverNotificationClicked, filter);
        // Captured in a local variable so that the completion receiver unregisters this download's
        // click receiver, even if a later download replaces the field.
        final BroadcastReceiver clickedReceiver = receiverNotificationClicked;

        IntentFilter complFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiverDownloadComplete = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                //check if the broadcast message is for our Enqueued download
                long referenceId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // ACTION_DOWNLOAD_COMPLETE fires for every finished download on the device, so
                // only the id of this download is handled.
                if (referenceId == downloadReference) {

                    // Looks up this download's status by id. The cursor is expected to have one
                    // row, which moveToFirst selects before the status column is read.
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(referenceId);
                    Cursor c = downloadManager.query(query);
                    c.moveToFirst();
                    int columnIndex = c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);
                    c.close();

                    // Success shows a toast, sends "OK" to the listener and opens the file if
                    // requested. Failure only shows a toast, so the listener is not called. Any
                    // other status does nothing in the switch.
                    switch (status) {
                        case DownloadManager.STATUS_SUCCESSFUL:
                            managedActivity.toast("Download Complete");
                            onActionCompleteListener.onComplete("OK");
                            try {
                                if (showOnCompletion) {
                                    FileOpen.openFile(managedActivity.getApplicationContext(), file);
                                }
                            } catch (Exception e) {

                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            managedActivity.toast("Download failed.");
                            break;
                    }
                    // Both receivers are removed once this download's broadcast has been handled,
                    // whatever the status. Errors such as an already removed receiver are ignored.
                    try {
                        managedActivity.unregisterReceiver(clickedReceiver);
                        managedActivity.unregisterReceiver(this);
                    } catch (Exception ignored) {
                    }

                }
            }
        };
        // If registration fails, the download still runs but its completion is never reported to
        // the listener.
        try {
            managedActivity.registerReceiver(receiverDownloadComplete, complFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a seek bar for choosing a font size and reports the chosen size through the listener.
     * The size label starts at the current value.
     */
    public void showFontManager(FontChangeListener listener, int current) {
        View dialogView = LayoutInflater.from(managedActivity).inflate(R.layout.font_manager, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(managedActivity);
        builder.setView(dialogView);
        builder.setTitle("Change Font Size");
        SeekBar seekBar = dialogView.findViewById(R.id.seekBar);
        TextView size = dialogView.findViewById(R.id.size);
        size.setText(current + "");
        seekBar.setMax(100);
        // The seek bar maps font sizes 10..40 onto 0..100
        seekBar.setProgress((((current - 10) * 100)) / 30);
        // A one-element array so that the seek bar listener and the dismiss handlers can change
        // and read the same value.
        int[] newSize = new int[]{current};
        // The size is reported when the dialog is dismissed, so any way of closing it delivers the
        // last chosen size.
        builder.setOnDismissListener(dialogInterface -> listener.onFontChanged(newSize[0]));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Reverse mapping with integer division. Progress 80 gives 10 + 2400/100 = 34, and
                // progress 1 gives 10 + 30/100 = 10, so several positions give the same size.
                newSize[0] = 10 + ((i * 30) / 100);
                size.setText(newSize[0] + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Tapping OK reports the size and then dismisses the dialog, which triggers the dismiss
        // listener above with the same value.
        builder.setCancelable(false).setPositiveButton(
                "OK", (dialog, id) -> listener.onFontChanged(newSize[0]));
        fontSizeDialog = builder.create();

        try {
            fontSizeDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Opens the recorder with no folders, normal mode and an empty subject name.
     */
    public void openAudioRecorder() {
        openAudioRecorder(false);
    }

    public void openAudioRecorder(boolean folders) {
        openAudioRecorder(folders, false, "");
    }

    /**
     * Opens the voice recorder only after file permission is granted. A denial does nothing, so no
     * message is shown.
     */
    public void openAudioRecorder(boolean folders, boolean permissionOnly,
                                  String subjectName) {
        managedActivity.getFilePickerPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                VoiceRecorderUpdate.start(managedActivity, folders,
                        permissionOnly, subjectName);
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Send reports an empty string and Cancel reports null, so the listener tells the two apart by
     * checking for null.
     */
    public void showDialogVoiceRecorder(OnActionCompleteListener responseListener) {
        View view = LayoutInflater.from(managedActivity)
                .inflate(R.layout.voice_recorder_dialog, null, false);


        AlertDialog.Builder builder =
                new AlertDialog.Builder(managedActivity);
        builder.setView(view).setPositiveButton(
                        "Send", (dialog, id) -> {


                            responseListener.onComplete("");
                        })
                .setNegativeButton(
                        "Cancel", (dialog, id) -> {


                            responseListener.onComplete(null);
                        });
        recordAlertDialog = builder.create();

        try {
            recordAlertDialog.show();
            recordAlertDialog.setCanceledOnTouchOutside(false);
            // Not cancelable, so the only ways out are Send and Cancel, and each of them calls the
            // listener.
            recordAlertDialog.setCancelable(false);
        } catch (Exception e) {

        }
    }

    /**
     * Plays a remote URL.
     */
    public void playAudio(String url, String title, JcPlayerView playerView) {
        playAudio(url, title, playerView, false);
    }

    /**
     * Uses the default status listener.
     */
    public void playAudio(String url, String title, JcPlayerView playerView, boolean
            local) {
        playAudio(url, title, playerView, local, null);

    }

    /**
     * Plays one track in the given JcPlayerView, replacing whatever was playing. An empty URL
     * shows a toast and returns before touching the player.
     */
    public void playAudio(String url, String title, JcPlayerView playerView, boolean local,
                          JcPlayerView.JcPlayerViewStatusListener progressListener) {
        Log.d("xxxxxxxxxxxxxxx", "about to play-->" + url + ">>>>" + local);
        if (url.length() < 1) {
            managedActivity.toast("Something went wrong");
            return;
        }
        ArrayList<JcAudio> jcAudios = new ArrayList<>();
        try {
            // Stops the current playback first. A player that is not playing may throw here, which
            // is ignored.
            playerView.stopPlayBack();
        } catch (Exception e) {

        }
        // local=true treats url as a file path on the device; otherwise it is loaded as a network
        // URL.
        if (local) {
            jcAudios.add(JcAudio.createFromFilePath(title, url));
        } else {
            jcAudios.add(JcAudio.createFromURL(title, url));
        }

        // The playlist always holds exactly this one track, which is why index 0 is played below.
        playerView.initPlaylist(jcAudios);

        if (progressListener == null) {
            // The default listener only stops playback when the track finishes, so the player does
            // not go on to anything else.
            progressListener = new JcPlayerView.JcPlayerViewStatusListener() {
                @Override
                public void onPreparedAudioStatus(JcStatus status) {

                }

                @Override
                public void onCompletedAudioStatus(JcStatus status) {
                    playerView.stopPlayBack();
                }

                @Override
                public void onContinueAudioStatus(JcStatus status) {

                }

                @Override
                public void onPlayingStatus(JcStatus status) {

                }

                @Override
                public void onPausedStatus(JcStatus status) {

                }

                @Override
                public void onTimeChangedStatus(JcStatus status) {

                }
            };

        }
        if (progressListener != null) {
            playerView.registerStatusListener(progressListener);
        }
        // Creates the player notification with the app's notify icon before playback starts.
        playerView.createNotification(R.drawable.notify);
        playerView.playAudio(playerView.getMyPlaylist().get(0));
    }

    /**
     * Forwards with a fixed amount string.
     */
    public void subscribeToGroup(Group group, OnActionCompleteListener responseListener) {
        subscribeToGroup(group, "31", responseListener);
    }

    /**
     * Refreshes the user's profile, then opens the coin payment for this channel. On the denied
     * path, the user is sent to complete their profile; after that, the channels are reloaded, the
     * account is replaced with the first user parsed from that reply, and the subscription is
     * tried again from the start.
     */
    public void subscribeToGroup(Group group, String amount, OnActionCompleteListener responseListener) {
        checkIfChannelSubscriptionIsPossible(group, new PermissionRequestListener() {
            @Override
            public void onGranted() {
                managedActivity.getCoinsPayment(managedActivity.getMyAccountSingleton().getId(), responseListener, Person.GROUP, group.getId(), group.getName(), false);
            }

            @Override
            public void onDenied() {
                managedActivity.showalert("You need the complete profile to subscribe");
                managedActivity.goToCensorshipPage("Subscription", () -> {

                    // The flag is cleared before reloading so that the retried flow runs normally.
                    managedActivity.getProfileDetailsForSubs = false;
                    loadGroups(response -> {

                        managedActivity.setMyAccountSingleton(ManagedActivity.parseUser(response)
                                .get(0));
                        subscribeToGroup(group, amount, responseListener);
                    }, true);
                }, true);
            }
        });
    }

    /**
     * Fetches the signed-in user's profile from the server with a progress dialog and stores it as
     * the account. Once the profile loads, onGranted runs; a failed load shows a toast or alert,
     * and the listener is not called.
     */
    private void checkIfChannelSubscriptionIsPossible(Group group, PermissionRequestListener listener) {
        getUser(managedActivity.getMyAccountSingleton().getId(),
                "Loading account profile",
                result -> {
                    User user = ((User) result);
                    managedActivity.setMyAccountSingleton(user);


                    listener.onGranted();
                }, false);

    }

    /**
     * Sends the signed-in user's own id as myid.
     */
    public void getSchool(String id, OnActionCompleteListener listener,
                          boolean progress) {
        getSchool(managedActivity.getMyAccountSingleton().getId(), id, listener, progress);
    }

    public void getSchool(String schoolId, String school_id, OnActionCompleteListener listener,
                          boolean progress) {
        getSchool(schoolId, school_id, listener, progress, false);
    }

    /**
     * A null schoolId leaves out the myid parameter, and tiny asks for the base64 form. Only the
     * first school in the reply is used. A parse failure is ignored, and the listener is not
     * called.
     */
    public void getSchool(String schoolId, String school_id, OnActionCompleteListener listener,
                          boolean progress, boolean tiny) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("schoolfunctions.php?getschool=true");
        if (schoolId != null) {
            reader.addParams("myid", schoolId);
        }
        if (tiny) {
            reader.addParams("base64", "true");
        }
        reader.addParams("schoolid", school_id);
        reader.setShowProgress(progress);
        reader.setProgressMessage("Loading School Account");

        reader.setOnInternetCompleteListener(response -> {
            Log.d("xxxxxxxxxxxxx", "searching for " + response);
            try {
                School school = new School(new JSONArray(response).getJSONObject(0).toString());
                listener.onComplete(school);

            } catch (Exception ignored) {
            }
        });

        // The error toast follows the progress flag, so background loads fail silently.
        reader.setOnErrorListener(onErrorListener -> {
            if (progress) {
                managedActivity.toast("Could not connect");
            }
        });
        reader.start();
    }

    /**
     * Fetches the post behind a notification with a progress dialog, then opens it as a full post.
     */
    public void loadNotificationFromId(String id) {

        fetchNotification(id, result -> {

            showFullPost((Post) result, false);
        }, true);
    }

    /**
     * Runs three checks in order before opening a post: sequential access, a file still
     * downloading, then the subscription check. A failed access or download check shows a toast
     * and returns; a denied subscription does nothing here.
     */
    public void showFullPost(Post post, boolean editMode) {

        if (!post.isPostAccessible()) {
            managedActivity.toast("The topics in this channel are to be followed sequentially. Please complete" +
                    " the preceding topics");
            return;
        }
        if (post.hasADownloadingFile()) {
            managedActivity.toast("Please wait till download completes");
            return;
        }
        post.checkSubscription(managedActivity, new PermissionRequestListener() {
            @Override
            public void onGranted() {
                post.setViewed(true);
                // The activity's shared progress dialog is shown just before CommentActivity
                // starts.
                managedActivity.pd.setMessage("Loading post");
                managedActivity.pd.show();
                Intent intent = new Intent(managedActivity, CommentActivity.class);
                intent.putExtra("id", post.getId());
                intent.putExtra("content", post.getContent());
                intent.putExtra("type", post.getType());
                intent.putExtra("user", post.getUser().getFullName().trim());
                intent.putExtra("title", post.getTitle());
                // The whole post is also sent as its string form under "post", next to the
                // separate fields.
                intent.putExtra("post", post.toString());
                intent.putExtra("event", "timeline");

                intent.putExtra("ownerid", post.getUser().getId());
                // Opened for a result, so the calling activity receives a result when the comment
                // screen closes.
                managedActivity.startActivityForResult(intent, 2250);
            }

            @Override
            public void onDenied() {

            }
        }, true);

    }

    /**
     * Calls the listener after the success alert.
     */
    public void addMemberToGroup(User user, String eventGroup,
                                 OnActionCompleteListener listener) {
        addMemberToGroup(user, eventGroup, listener, true);
    }

    /**
     * Runs only after login or account creation. On success, both update events are posted as
     * sticky events, so subscribers that register later still receive them. Adding yourself shows
     * an alert, and the listener runs after OK only if showSucces is set. Adding someone else
     * shows a plain alert, and the listener is not called.
     */
    public void addMemberToGroup(User user, String eventGroup,
                                 OnActionCompleteListener listener, boolean showSucces) {
        managedActivity.ProcessAfterLoginOrCreateAccount(loggedIn -> {

            InternetReader reader = new InternetReader(managedActivity);
            reader.setOnInternetCompleteListener(response -> {
                EventBus.getDefault().postSticky(new MyCourseUpdateEvent());
                EventBus.getDefault().postSticky(new TimelineRefreshEvent());
                // Uses User.equals to decide whether the added user is the signed-in account. That
                // choice controls both the progress text and the success message.
                if (user.equals(managedActivity.getMyAccountSingleton())) {
                    managedActivity.showAlert("You have been added to channel", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            if (showSucces) {
                                listener.onComplete("");
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "OK");
                } else {
                    managedActivity.showalert(user.getFullName() + " has been added to channel");
                }
            });
            reader.setOnErrorListener(error -> {
                managedActivity.toast(error);
            });

            Map<String, String> map = new HashMap<>();

            map.put("groupid", eventGroup);
            map.put("userid", user.getId());

            reader.setParams(map);
            reader.setUrl("functions.php?addmember=true");

            reader.setProgressMessage("Adding " + user.getFullName() + " to channel");

            if (user.equals(managedActivity.getMyAccountSingleton())) {
                reader.setProgressMessage("Adding you to channel");
            }
            reader.setShowProgress(true);
            reader.start();
        });
    }

    /**
     * Opens the post in view mode.
     */
    public void showFullPost(Post post) {
        showFullPost(post, false);
    }

    /**
     * Sends the like without updating a view, starting from a count of 0.
     */
    public void postLike(String like, boolean setLike) {
        postLike(like, setLike, null, 0);
    }

    /**
     * Optimistic like toggle. The sound, count and button colour change before the request is
     * sent, and the reply is never checked. Example: likes 4 and like=true show a count of 5. A
     * connection error only shows a toast, and the view is not reverted.
     */
    public void postLike(String postId, boolean like, View view, int likes) {
        String url = "functions.php?likeobject=true";
        managedActivity.playsound(like ? R.raw.reactions_like_up : R.raw.reactions_like_down);

        if (like) {
            likes++;
        } else {
            likes--;
            // Unliking switches to a different endpoint; the parameters stay the same.
            url = "functions.php?unlikeobject=true";
        }
        if (view != null) {
            TextView likesView = view.findViewById(R.id.likes);
            TextView likeBut = view.findViewById(R.id.textView8);
            likesView.setText(Post.formatText(likes, "Like") + "  ");
            int liking = like ? R.color.blue : R.color.grey_600;
            likeBut.setTextColor(ContextCompat.getColor(managedActivity, liking));
        }

        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setUrl(url);

        Map<String, String> params = new HashMap<>();
        params.put("myid", managedActivity.getMyAccountSingleton().getId());
        params.put("objectid", postId);
        recorder.setParams(params);
        recorder.setShowProgress(false);
        recorder.setProgressMessage("Uploading profile picture");
        recorder.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });
        recorder.start();

    }

    /**
     * Opens comments with a fixed event label and no owner.
     */
    public void viewComments(String postId, String title) {
        viewComments(postId, null, "Revision Question", title);
    }

    /**
     * Treats the post as a plain post, not an object.
     */
    public void viewComments(String postId, String ownerid,
                             String event, String postTitle) {
        viewComments(postId, ownerid, event, postTitle, false);
    }

    /**
     * No placeholder and no large text box.
     */
    public void viewComments(String postId, String ownerid,
                             String event, String postTitle, boolean isObject) {
        viewComments(postId, ownerid, event, postTitle, isObject, null, false);
    }

    /**
     * Marks the screen as not opened from the timeline, with no base post details.
     */
    public void viewComments(String postId, String ownerid,
                             String event, String postTitle, boolean isObject,
                             String placeholder, boolean focus) {
        viewComments(postId, ownerid, event, postTitle, isObject, placeholder, focus, false, "", "");
    }

    /**
     * Fills in the base post type.
     */
    public void viewComments(String postId, String ownerid,
                             String event, String postTitle, boolean isObject,
                             String placeholder, boolean focus, boolean fromTimeline,
                             String basePostTitle, String basePostContent) {
        viewComments(postId, ownerid, event, postTitle, isObject, placeholder, focus, fromTimeline, basePostTitle, basePostContent, "Gallery");
    }

    /**
     * Opens CommentActivity. ownerid and event are added only when they are non-null, while
     * placeholder is always added even if it is null. The activity is started without waiting for
     * a result.
     */
    public void viewComments(String postId, String ownerid,
                             String event, String postTitle, boolean isObject,
                             String placeholder, boolean focus, boolean fromTimeline,
                             String basePostTitle, String basePostContent, String basePostType) {
        Intent intent = new Intent(managedActivity, CommentActivity.class);
        intent.putExtra("id", postId);
        intent.putExtra("isObject", isObject);
        intent.putExtra("title", postTitle);
        intent.putExtra("placeholder", placeholder);
        intent.putExtra("uselargetext", focus);
        intent.putExtra("timeline", fromTimeline);
        intent.putExtra("posttitle", basePostTitle);
        intent.putExtra("postcontent", basePostContent);
        intent.putExtra("posttype", basePostType);
        if (ownerid != null) {
            intent.putExtra("ownerid", ownerid);
        }
        if (event != null) {
            intent.putExtra("event", event);
        }

        managedActivity.startActivity(intent);
    }

    /**
     * Opens replies for a comment. The comment's author becomes the owner and title, the comment
     * id is sent as oid, the minimum id is empty and nesting is on.
     */
    public void viewReplies(Comment comment, String parentCommentId, boolean isReply,
                            String eventGroup, String lastgroupId) {
        viewReplies(parentCommentId, comment.getUser().getId(), comment.getUser().getFullName(), isReply,
                eventGroup, comment.getId(), "", true, lastgroupId);
    }

    /**
     * Opens the reply thread with REPLY_TAG so the calling activity can react when it closes. The
     * same id is sent as both id and commentid.
     */
    public void viewReplies(String parentCommentId, String commentOwnerId,
                            String commentOwnerName, boolean isReply,
                            String eventGroup, String mainActivityId,
                            String minimumId, boolean nested, String lastgroupId) {
        Intent intent = new Intent(managedActivity, CommentActivity.class);
        Log.d("ssssss", "current reply to be loaded is " + parentCommentId + ">" + lastgroupId + ">" + commentOwnerName);
        intent.putExtra("id", parentCommentId);
        intent.putExtra("isObject", true);
        intent.putExtra("title", commentOwnerName);
        intent.putExtra("commentid", parentCommentId);
        intent.putExtra("ownerid", commentOwnerId);
        intent.putExtra("event", eventGroup);
        intent.putExtra("isComment", true);
        intent.putExtra("oid", mainActivityId);
        intent.putExtra("minimumid", minimumId);
        intent.putExtra("nested", nested);
        intent.putExtra("lastgroupid", lastgroupId);
        managedActivity.startActivityForResult(intent, REPLY_TAG);
    }

    /**
     * Starts at position 0.
     */
    public void streamVideo(String url) {
        streamVideo(url, 0);
    }

    /**
     * Streams as type "VIDEO" with the signed-in account as the user and empty metadata, from a
     * network URL.
     */
    public void streamVideo(String url, int position) {
        streamVideo(url, "VIDEO", managedActivity.getMyAccountSingleton(),
                "", "", "",
                "", false, position);
    }

    /**
     * Uses no post or channel id and starts at position 0.
     */
    public void streamVideo(String url, String type, User user,
                            String name, String image, boolean local) {
        streamVideo(url, type, user, name, image, "", "", local);
    }

    /**
     * Uses type "VIDEO" and the signed-in account.
     */
    public void streamVideo(String url, String name, String image, boolean local) {
        streamVideo(url, "VIDEO", managedActivity.getMyAccountSingleton(), name, image,
                "", "", local);
    }

    /**
     * Starts playback at position 0.
     */
    public void streamVideo(String url, String type, User user, String name,
                            String image, String postId, String groupId, boolean local) {
        streamVideo(url, type, user, name, image, postId, groupId, local, 0);
    }

    /**
     * Passes everything to VideoStreamingActivity as extras. The user is sent as its string form,
     * so user must not be null.
     */
    public void streamVideo(String url, String type, User user, String name,
                            String image, String postId, String groupId, boolean local,
                            int position) {
        Intent intent = new Intent(managedActivity, VideoStreamingActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("data", user.toString());
        intent.putExtra("name", name);
        intent.putExtra("image", image);
        intent.putExtra("id", postId);
        intent.putExtra("position", position);
        intent.putExtra("blogid", groupId);
        intent.putExtra("offline", local);
        managedActivity.startActivity(intent);
    }

    /**
     * Switches between two endpoints to turn admin-only posting on or off. Success gives the
     * listener an empty string and a connection error gives null, so the listener can tell the
     * outcome from the value.
     */
    public void updateAdminPosting(Group group, boolean adminOnly,
                                   OnActionCompleteListener listener) {
        InternetReader reader = new InternetReader(managedActivity);

        reader.setOnInternetCompleteListener(response -> listener.onComplete(""));
        reader.addParams("groupid", group.getId());
        reader.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        reader.setUrl("functions.php?" + (adminOnly ? "setonlyadmincanpost=true" :
                "unsetonlyadmincanpost=true"));
        reader.setShowProgress(true);
        reader.setProgressMessage("Updating channel settings");
        Log.d("ssssss", "current url is " + reader.getUrl());
        reader.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
            listener.onComplete(null);
        });
        reader.start();
    }

    /**
     * Loads channels through the silent path, with progress, roaming off and minimal on. It then
     * lists the groups stored on the account, not the raw reply, in a dialog that closes on
     * selection. Tapping the empty state opens the school's channel list.
     */
    public void selectGroup(OnActionCompleteListener listener) {
        loadGroups(onInternetCompleteListener -> {

            // A fresh ActionUtil owns this dialog, so its objectDialog field is separate from this
            // instance's field.
            new ActionUtil(managedActivity).showObjectListDialog(
                    managedActivity.getMyAccountSingleton().getGroups(managedActivity),
                    "Select Channel",
                    result -> {
                        listener.onComplete((Group) result);
                    }, "getName", "getChannelNumber", "getImage", false, true, "You haven't added any channel yet",
                    "Tap to explore channels", onActionCompleteListener -> {

                        managedActivity.getCurrentSchoolSingleton().viewChannels(managedActivity);
                    }, true);
        }, error -> {

        }, true, true, false, false, true, false);
    }

    /**
     * Offers every attachment type.
     */
    public void showAttachmentDialog() {
        showAttachmentDialog(false);
    }

    /**
     * Uses a listener that does nothing.
     */
    public void showAttachmentDialog(boolean onlyImage) {
        showAttachmentDialog(onlyImage, false, result -> {

        });
    }

    /**
     * Uses a listener that does nothing, with the profile flag passed through.
     */
    public void showAttachmentDialog(boolean onlyImage, boolean profile) {

        showAttachmentDialog(onlyImage, profile, result -> {

        });
    }

    /**
     * Keeps recording options in the sheet.
     */
    public void showAttachmentDialog(boolean onlyImage, boolean profile, OnActionCompleteListener onActionCompleteListener) {
        showAttachmentDialog(onlyImage, profile, onActionCompleteListener, false);
    }

    /**
     * After file permission is granted, builds an attachment bottom sheet on the UI thread. The
     * photo entry is always present, and noRecording removes the audio, document and video
     * entries. Audio and video picks go to the listener, while camera and document results are
     * handled by the activity.
     */
    public void showAttachmentDialog(boolean onlyImage, boolean profile,
                                     OnActionCompleteListener onActionCompleteListener, boolean noRecording) {
        managedActivity.getFilePickerPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                managedActivity.runOnUiThread(() -> {
                    ArrayList<DynamicMenuButton> menus = new ArrayList<>();
                    String question = "Photo";
                    if (onlyImage) {
                        question = "Photo Album";
                    }
                    // The camera callback is empty, so photo results are handled inside the
                    // activity and are not passed to the listener.
                    menus.add(new DynamicMenuButton("New " + question, R.mipmap.gallery,
                            () -> managedActivity.openMyCamera(onlyImage,
                                    (originalFile, compressedBitmap, modelUrl) -> {
                                    }, profile)));
                    if (!noRecording) {
                        menus.add(new DynamicMenuButton("Attach Audio", R.mipmap.audio,
                                () -> {

                                    showFileSelectionOption(Attachment.AUDIO_FILTER,
                                            new DynamicMenuButton("Record Audio", () -> {
                                                openAudioRecorder();

                                            }), onActionCompleteListener);
                                }));
                        menus.add(new DynamicMenuButton("New Document", R.mipmap.file, () -> {
                            // Generic document picker for any MIME type. Its result comes back to
                            // the activity under FILE_PICKER_CODE and not to the listener.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("*/*");
                            managedActivity.startActivityForResult(intent, ManagedActivity.FILE_PICKER_CODE);
                        }));

                        menus.add(new DynamicMenuButton("Attach Video", R.mipmap.playbtn, () -> {


                            // The recording entry starts a fresh ActionUtil's video recording with
                            // a timestamped file name and a null listener.
                            showFileSelectionOption(Attachment.VIDEO_FILTER,
                                    new DynamicMenuButton("Record Video", () -> {new ActionUtil(managedActivity).startVideoRecording(
                                            System.currentTimeMillis() + "_" +
                                                    managedActivity.getMyAccountSingleton().getId() + ".mp4",
                                            null
                                    );
                                    }),
                                    onActionCompleteListener);
                        }));
                    }

                    managedActivity.showBottomSheet("Select Attachment Type",
                            menus, R.drawable.ic_action_new_attachment_dark);
                });
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * Asks for storage, camera and microphone permissions, then launches the capture activity. The
     * listener is stored on the activity first so it is in place when the recording comes back.
     */
    public void startVideoRecording(String filename, OnActionCompleteListener listener) {
        getVideoRecordingPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {

                managedActivity.onVideoRecordedListener = listener;
                managedActivity.startActivity(CameraCaptureActivity.class, VIDEO_RECORDING_REQUEST);
            }

            @Override
            public void onDenied() {
                managedActivity.toast("Could not get permission to read files");
            }
        });
    }

    /**
     * Requests all four permissions through the activity's file-permission helper, which reports
     * one combined grant or denial.
     */
    public void getVideoRecordingPermission(PermissionRequestListener requestListener) {

        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO};

        managedActivity.getFilePickerPermission(requestListener, perms);
    }

    /**
     * If the account has no image, the user is asked to add one first, and the listener then
     * receives the uploaded File. Otherwise it receives an empty string straight away. Cancelling
     * the prompt does nothing.
     */
    public void addUserProfilePictureFirst(OnActionCompleteListener onActionCompleteListener) {
        if (managedActivity.getMyAccountSingleton().hasNoImage()) {
            managedActivity.showAlert("You should add a profile picture before you continue", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    updateProfilePicture(null, onActionCompleteListener);
                }

                @Override
                public void onCancel() {

                }
            }, "OK");
        } else {
            onActionCompleteListener.onComplete("");
        }
    }

    /**
     * Uses a listener that does nothing.
     */
    public void updateProfilePicture(ImageView profilePicImageView) {
        updateProfilePicture(profilePicImageView, result -> {

        });
    }

    /**
     * Captures a photo, shows the compressed preview, uploads it as the account's profile picture,
     * and on success sets the preview again and passes the original file to the listener. A null
     * image view is allowed, because the try blocks absorb the resulting errors;
     * addUserProfilePictureFirst relies on this.
     */
    public void updateProfilePicture(ImageView profilePicImageView, OnActionCompleteListener listener) {
        managedActivity.callSetImageMethodOnly = true;
        managedActivity.openMyCamera(false, (originalFile, compressedBitmap, modelUrl) -> {
            try {
                profilePicImageView.setImageBitmap(compressedBitmap);
            } catch (Exception ignored) {
            }
            try {
                uploadProfilePicture(managedActivity.getMyAccountSingleton(),
                        originalFile.getAbsolutePath(), new StringRequestSuccessFailListener() {
                            @Override
                            public void onFail(String error) {

                            }

                            @Override
                            public void onSuccess(String response) {

                                try {
                                    profilePicImageView.setImageBitmap(compressedBitmap);
                                } catch (Exception ignored) {
                                }
                                listener.onComplete(originalFile);
                            }
                        });
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Shows a progress dialog during the upload.
     */
    public void uploadProfilePicture(User user, String filePath, StringRequestSuccessFailListener listener) {
        uploadProfilePicture(user, filePath, listener, true);
    }


    /**
     * Compresses the image in ImageCompressionAsyncTask, then uploads the compressed file from
     * onPostExecute. The file attach error is swallowed, so the parameters are still sent. The
     * error toast follows the progress flag.
     */
    public void uploadProfilePicture(User user, String filePath, StringRequestSuccessFailListener listener, boolean progress) {
        new ImageCompressionAsyncTask() {
            @Override
            protected void onPostExecute(File result) {
                InternetReader recorder = new InternetReader(managedActivity);
                recorder.setUrl("functions.php?uploadprofile=true");
                Map<String, String> params = new HashMap<>();
                params.put("image", "im");
                params.put("id", user.getId());
                try {
                    recorder.addInputStreamBody(result);
                } catch (Exception e) {
                }
                recorder.setParams(params);

                recorder.setOnInternetCompleteListener(response -> listener.onSuccess(response));
                recorder.setShowProgress(progress);
                recorder.setOnErrorListener(error -> {
                    if (progress) {
                        managedActivity.toast("Could not connect");
                    }
                });
                recorder.setProgressMessage("Uploading profile picture");
                recorder.uploadAllData();
            }
        }.execute(filePath);
    }

    /**
     * Creates or edits an account at one of two endpoints chosen by newAccount. A reply that
     * contains "OK" anywhere counts as success. A new account sends "OK" to the listener. An edit
     * shows an alert and closes the activity on Close, without calling the listener. Any other
     * reply is shown as an alert.
     */
    public void registerNewAccount(User user, String firstName, String lastName, String email, String phoneNumber,

                                   String password, boolean newAccount, OnActionCompleteListener listener, boolean isFacebook) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.addParams("myid", user.getId());
        recorder.addParams("firstname", firstName);
        recorder.addParams("lastname", lastName);
        // Only the e-mail is trimmed; the other fields are sent exactly as entered.
        recorder.addParams("email", email.trim());
        recorder.addParams("phone", phoneNumber);
        recorder.addParams("class", "");
        if (isFacebook) {
            recorder.addParams("facebook", "true");
        }
        try {
            recorder.addParams("subclass", "");
        } catch (Exception e) {
        }


        recorder.addParams("password", password);
        // The current session token from the global object is sent with the form.
        recorder.addParams("token", ManagedActivity.global.getSessionToken());
        if (!newAccount) {

            // Edits name the account by id in addition to myid.
            recorder.addParams("id", user.getId());
        }
        recorder.setUrl(getServerUrl(newAccount));
        recorder.setOnInternetCompleteListener(response -> {
            if (response.contains("OK")) {
                if (newAccount) {
                    listener.onComplete("OK");
                } else {
                    String notification = "Account update was successful";

                    managedActivity.showAlert(notification, new OnAlertButtonClickListener() {
                                                  @Override
                                                  public void onSelect() {
                                                      managedActivity.finish();
                                                  }

                                                  @Override
                                                  public void onCancel() {

                                                  }
                                              },
                            "Close");

                }

            } else {
                managedActivity.showalert(response);
            }
        });
        recorder.setProgressMessage(getProgressMessage(newAccount));
        recorder.setShowProgress(true);
        recorder.setOnErrorListener(error -> {
            managedActivity.showalert("Could not connect.");
        });
        recorder.start();
    }

    /**
     * Progress text, chosen by the same flag that selects the endpoint.
     */
    public String getProgressMessage(boolean newAccount) {
        return (newAccount) ? "Please wait while we create your account" :
                "Please wait while we update your accounts";
    }

    /**
     * Endpoint for creating or updating a student account.
     */
    public String getServerUrl(boolean newAccount) {
        return newAccount ? "schoolfunctions.php?newstudent=true" :
                "schoolfunctions.php?editstudent=true";
    }

    /**
     * Allows a single selection.
     */
    public void showUserFinder(OnObjectLoadedListener OnObjectLoadedListener) {
        showUserFinder(OnObjectLoadedListener, false);
    }

    /**
     * No channel context.
     */
    public void showUserFinder(OnObjectLoadedListener OnObjectLoadedListener,
                               boolean selectMultiple) {
        showUserFinder(OnObjectLoadedListener, selectMultiple, null);
    }

    /**
     * The listener is stored statically before the picker opens, because the result arrives
     * through the activity under GET_USER_STRING_CODE. A channel, if given, is sent serialized
     * from the signed-in user's point of view.
     */
    public void showUserFinder(OnObjectLoadedListener OnObjectLoadedListener,
                               boolean selectMultiple, Group entity) {
        userSelectionListener = OnObjectLoadedListener;
        Intent intent = new Intent(managedActivity, UserSelectionActivity.class);
        intent.putExtra("multimode", selectMultiple);
        if (entity != null) {
            intent.putExtra("data", entity.toString(managedActivity.
                    getMyAccountSingleton()));
        }
        managedActivity.startActivityForResult(intent, GET_USER_STRING_CODE);
    }

    /**
     * Records a post view in the background with no progress, ignoring both the reply and any
     * error.
     */
    public void updatePostView(String postId) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setUrl("functions.php?updatepostview=true");
        recorder.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        recorder.addParams("postid", postId);
        Log.d("ddddddd", "getting usage for " + managedActivity.getMyAccountSingleton().getId());
        recorder.setOnInternetCompleteListener(response -> {
        });
        recorder.setShowProgress(false);
        recorder.setOnErrorListener(error -> {
        });
        recorder.setProgressMessage("");
        recorder.start();
    }

    /**
     * Confirms, then removes the user from the channel. The wording changes to "Leave" when the
     * user is the signed-in account. An "OK" reply, checked without case, posts a sticky
     * course-update event, refreshes the page if this channel is the current one, and goes back.
     * Any other reply is spoken with sayit.
     */
    public void removeMember(Group group, User user, StringSelectionListener listener,
                             OnActionCompleteListener onActionCompleteListener) {
        String note = "Click remove to remove " + user.getFullName() + " from this channel";

        if (user.getId().equalsIgnoreCase(managedActivity.getMyAccountSingleton().getId())) {
            note = "Do you want to leave this channel?";
        }
        String title = "Remove";
        if (managedActivity.getMyAccountSingleton().getId().equalsIgnoreCase(user.getId())) {
            title = "Leave";
        }
        managedActivity.showAlert(note,

                new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {

                        InternetReader recorder = new InternetReader(managedActivity);
                        recorder.addParams("userid", user.getId());
                        recorder.addParams("groupid", group.getId());
                        recorder.addParams("myid", managedActivity.getMyAccountSingleton().getId());
                        recorder.setUrl("functions.php?removemember=true");
                        recorder.setOnInternetCompleteListener(response -> {
                            if (response.equalsIgnoreCase("OK")) {
                                EventBus.getDefault().postSticky(new MyCourseUpdateEvent());

                                if (group.getId().equalsIgnoreCase(managedActivity.getCurrentGroup()
                                        .getId())) {
                                    managedActivity.playsound(R.raw.post_comment);
                                    managedActivity.executeScript("todoActions('REFRESH')");
                                }
                                managedActivity.onBackPressed();
                            } else {
                                managedActivity.sayit(response);
                            }
                        });
                        recorder.setProgressMessage("Removing member");
                        recorder.setShowProgress(true);
                        recorder.setOnErrorListener(error -> {
                            managedActivity.sayit(error);
                        });
                        recorder.start();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, title, "Cancel");
    }


    /**
     * Redeems a PIN for the signed-in user and shows the server's message. The listener receives
     * the reply only when OK is tapped, and a connection error shows a plain alert.
     */
    public void subcribeViaPin(String pin, OnActionCompleteListener listener) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setUrl("schoolfunctions.php?subscribeviapin=true");
        recorder.addParams("code", pin);

        recorder.addParams("userid", managedActivity.getMyAccountSingleton().getId());
        recorder.addParams("phone", managedActivity.getMyAccountSingleton().getPhoneNumber());
        recorder.setOnInternetCompleteListener(response -> {
            managedActivity.showAlert(response, new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    listener.onComplete(response);
                }

                @Override
                public void onCancel() {

                }
            }, "OK");
        });
        recorder.setProgressMessage("Recharging wallet");
        recorder.setShowProgress(true);
        recorder.setOnErrorListener(error -> {
            managedActivity.showAlert("Could not connect");
        });
        recorder.start();
    }

    /**
     * Shares without a channel, so the post is sent to the school.
     */
    public void sharePost(Post post) {
        sharePost(post, "");
    }

    /**
     * Shares by the post's id only.
     */
    public void sharePost(Post post, String groupId) {
        sharePost(post.getId(), groupId);
    }

    /**
     * Asks for a comment, then sends a SHARE post that points to the original post, with the
     * comment as share text. An empty groupId reaches postUpdateFinally with an empty school id.
     * Once the share succeeds, the share count is updated and a toast is shown.
     */
    public void sharePost(String postId, String groupId) {

        managedActivity.getLargeFormattedText("",
                "Say something about this post",
                new StringSelectionListener() {
                    @Override
                    public void onSelection(String selection) {

                        postUpdateFinally(postId, groupId,
                                "", "", "",
                                "SHARE", "Sharing post",

                                onActionCompleteListener -> {
                                    postShareCount(postId);
                                    managedActivity.toast("Post shared");
                                }, true, true, selection);
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "Share Post", false);
    }

    /**
     * Increments the share count in the background. Errors are ignored and the reply is not read.
     */
    public void postShareCount(String postId) {

        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setUrl("functions.php?updatesharecount=true");
        Map<String, String> params = new HashMap<>();
        params.put("myid", managedActivity.getMyAccountSingleton().getId());
        params.put("postid", postId);

        recorder.setParams(params);
        recorder.setShowProgress(false);
        recorder.setProgressMessage("Uploading profile picture");
        recorder.setOnErrorListener(error -> {
        });
        recorder.start();
    }

    /**
     * Sends no share text.
     */
    public void postUpdateFinally(String object, String blogid, String school_id,
                                  String attachmentPath, String attachmentType, String postType,
                                  String progressMessage, OnActionCompleteListener onActionCompleteListener,
                                  boolean isShare, boolean propagate) {
        postUpdateFinally(object, blogid, school_id, attachmentPath, attachmentType, postType, progressMessage,
                onActionCompleteListener, isShare, propagate, "");
    }

    /**
     * Creates a post. A non-empty blogid targets a channel; otherwise school_id is sent, so for
     * example blogid "" and school_id "12" post to that school. The attachment type is sent under
     * "title". isShare forces type SHARE, and propagate turns on both the progress dialog and the
     * success sound.
     */
    public void postUpdateFinally(String object, String blogid, String school_id,
                                  String attachmentPath, String attachmentType, String postType,
                                  String progressMessage, OnActionCompleteListener onActionCompleteListener,
                                  boolean isShare, boolean propagate, String shareImageMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("content", object);
        params.put("attachment", attachmentPath);
        params.put("sharetext", shareImageMessage);
        params.put("myid", managedActivity.getMyAccountSingleton().getId());

        if (blogid.length() > 0) {
            params.put("groupid", blogid);
        } else {
            params.put("school_id", school_id);
        }
        params.put("title", attachmentType);
        if (isShare) {
            params.put("type", "SHARE");
        } else {
            params.put("type", postType);

        }
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setUrl("functions.php?post=true");
        recorder.setParams(params);
        recorder.setOnInternetCompleteListener(response -> {
            if (propagate) {
                managedActivity.playsound(R.raw.post_comment);
            }
            onActionCompleteListener.onComplete(response);
        });
        recorder.setShowProgress(propagate);
        recorder.setProgressMessage(progressMessage);
        recorder.start();
    }

    /**
     * Shows a progress dialog.
     */
    public void loadCategories(boolean addAll, OnActionCompleteListener listener) {
        loadCategories(addAll, listener, true);
    }

    /**
     * Loads channel categories through the cache key "channelcats". A successful reply is saved
     * under that key, parsed into the static list, and the shared list is passed to the listener.
     */
    public void loadCategories(boolean addAll, OnActionCompleteListener listener, boolean showProgress) {
        InternetReader recorder = new InternetReader(managedActivity);
        String url = "functions.php?getchannelcategories=true" +
                "";

        recorder.setUrl(url);
        recorder.addParams("myid", managedActivity.getMyAccountSingleton().getId());
        recorder.addParams("loadall", String.valueOf(addAll));
        recorder.setShowProgress(showProgress);
        recorder.setProgressMessage("Loading channel categories");

        recorder.setOnInternetCompleteListener(response -> {
            ManagedActivity.global.saverec("channelcats", response);
            parseChannelCategoryData(response);
            listener.onComplete(channelCategories);

        });
        // On error the listener first receives null. A retry prompt appears only when nothing has
        // been saved under the key yet; the retry uses the two-argument overload, so it shows a
        // progress dialog. Exceptions here are swallowed.
        recorder.setOnErrorListener(error -> {
            try {
                listener.onComplete(null);
                if (ManagedActivity.global.readrec("channelcats").length() < 1) {
                    managedActivity.showAlert("We couldn't connect to the internet. Would you like to try again?", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            loadCategories(addAll, listener);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "Try Again", "Cancel");
                }
            } catch (Exception e) {
            }
        });
        recorder.loadFromCache("channelcats");
    }

    /**
     * The list is cleared before parsing, so it only ever holds entries from this response. A
     * reply that is not valid JSON leaves the list empty, and a bad element midway keeps only the
     * entries before it. For example, three items where the second lacks "image" leave one
     * category.
     */
    void parseChannelCategoryData(String response) {
        try {
            channelCategories.clear();

            JSONArray array = new JSONArray(response);
            for (int q = 0; q < array.length(); q++) {
                ChannelCategory category = new ChannelCategory();
                JSONObject object = array.getJSONObject(q);
                category.setId(object.getString("id"));
                category.setName(object.getString("name"));
                category.setImage(object.getString("image"));
                channelCategories.add(category);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns the payment account details as the raw server string.
     */
    public void getAccountNumbers(OnActionCompleteListener listener) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setUrl("functions.php?getaccountnumbers=true");
        recorder.setShowProgress(true);
        recorder.setProgressMessage("Loading payment details");
        recorder.setOnInternetCompleteListener(response -> {
            listener.onComplete(response);
        });
        recorder.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });
        recorder.start();
    }

    /**
     * Same as getAccountNumbers, but for one channel's accounts.
     */
    public void getChurchAccountNumbers(Group ch, OnActionCompleteListener listener) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setUrl("functions.php?getchurchaccountnumbers=true");
        recorder.setShowProgress(true);
        recorder.addParams("groupid", ch.getId());
        recorder.setProgressMessage("Loading payment details");
        recorder.setOnInternetCompleteListener(response -> {
            listener.onComplete(response);
        });
        recorder.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });
        recorder.start();
    }

    /**
     * After login, fetches the payment accounts and opens the payment screen in recharge mode. The
     * raw accounts string is passed as an extra, and a connection error stops the flow after a
     * toast.
     */
    public void rechargeWallet(String amount, String description,
                               boolean showDuration, boolean showWalletOption) {
        managedActivity.ProcessAfterLoginOrCreateAccount(loggedIn -> {

            getAccountNumbers(accounts -> {

                Intent recharge = new Intent(managedActivity, SubscriptionPaymentActivity.class);
                recharge.putExtra("total", amount);
                recharge.putExtra("account", (String) accounts);
                recharge.putExtra("showduration", showDuration);
                recharge.putExtra("showwallet", showWalletOption);
                recharge.putExtra("recharge", true);
                recharge.putExtra("description", description);
                managedActivity.startActivityForResult(recharge, 2349);
            });
        });
    }

    /**
     * Shares the bitmap under a fixed file name, so each share overwrites the previous image in
     * the cache folder.
     */
    public void shareEverywhere(Bitmap image) {
        shareBitmap(image, "fusionbmap");
    }

    private void shareBitmap(Bitmap bitmap, String fileNameToSave) {
        try {
            File file = new File(managedActivity.getCacheDir(), fileNameToSave + ".png");

            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
            out.flush();
            out.close();
            file.setReadable(true, false);

            Intent intent = ShareCompat.IntentBuilder.from(managedActivity)
                    .setType("image/png")
                    .setStream(Uri.fromFile(file))
                    .setChooserTitle("Choose Image Client")
                    .getIntent();
            // Shares only when some app can handle the intent. In that case the process-wide VM
            // policy is replaced with an empty one before the activity starts, and the replacement
            // stays in effect afterwards.
            if (intent.resolveActivity(managedActivity.getPackageManager()) != null) {
                // The file:// stream is forbidden by the default VM policy, as in FileOpenUtil.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                managedActivity.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the state names read from the raw comma-separated file. select=true returns a new
     * array with "Select State" added at index 0 and does not fill the cache. For example, [A, B]
     * becomes [Select State, A, B]. select=false stores the plain list as the cache.
     */
    public String[] getStates(Boolean select) {
        if (states.length > 1) {
            return states;
        } else {
            String xx[] = Global.split(managedActivity.readFileFromRaw(R.raw.states_simple), ",");
            if (select) {
                String[] newStates = new String[xx.length + 1];
                newStates[0] = "Select State";
                for (int l = 1; l < newStates.length; l++) {
                    newStates[l] = xx[l - 1];
                }
                return newStates;
            } else {
                states = xx;
                return xx;
            }
        }
    }

    /**
     * Sends a push message to one user. mySchoolId travels as myid, and the server's reply is
     * shown as an alert.
     */
    public void sendCustomNotification(String title, String notification, String mySchoolId, String userId) {
        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setUrl("functions.php?notifyuser=true");
        recorder.addParams("userid", userId);
        recorder.addParams("myid", mySchoolId);
        recorder.addParams("title", title);
        recorder.addParams("message", notification);
        recorder.setShowProgress(true);
        recorder.setProgressMessage("Sending notification");

        recorder.setOnInternetCompleteListener(response -> {
            managedActivity.showAlert(response);
        });
        recorder.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });
        recorder.start();
    }

    /**
     * Uses a button listener that does nothing.
     */
    public void showObjectCheckerDialog(
            ArrayList<?> futureArray, String title, OnObjectCheckedListener callback,
            String methodTitle, String methodSubtitle

    ) {
        showObjectCheckerDialog(futureArray, title, callback, methodTitle, methodSubtitle, result -> {

        });
    }

    /**
     * Labels the button "Close".
     */
    public void showObjectCheckerDialog(
            ArrayList<?> futureArray, String title, OnObjectCheckedListener callback, String methodTitle, String methodSubtitle, OnActionCompleteListener listener
    ) {
        showObjectCheckerDialog(futureArray, title, callback, methodTitle, methodSubtitle, listener, "Close");
    }

    /**
     * Shows a searchable list with check items through ObjectCheckerAdapter, which reports check
     * changes to callback. Tapping a row dismisses the dialog; the button dismisses it and passes
     * null to the listener.
     */
    public void showObjectCheckerDialog(
            ArrayList<?> futureArray, String title, OnObjectCheckedListener callback,
            String methodTitle, String methodSubtitle,
            OnActionCompleteListener listener,
            String buttonText

    ) {
        View view = LayoutInflater.from(managedActivity).inflate(R.layout.list_dialog_layout, null,
                false);
        TextView topicView = view.findViewById(R.id.topic);
        ListView listView = view.findViewById(R.id.listView4);
        EditText editText = view.findViewById(R.id.editText);

        ObjectCheckerAdapter arrayAdapter =
                new ObjectCheckerAdapter(
                        managedActivity, futureArray, methodTitle, methodSubtitle,
                        callback
                );
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (arrayAdapter != null) {
                    arrayAdapter.getFilter().filter(s);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            checkerDialog.dismiss();
        });

        topicView.setText(title);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(managedActivity);
        builder.setView(view).setPositiveButton(
                buttonText, (dialog, id) -> {
                    checkerDialog.dismiss();
                    listener.onComplete(null);

                });
        checkerDialog = builder.create();

        try {
            checkerDialog.show();
            checkerDialog.setCanceledOnTouchOutside(false);
            checkerDialog.setCancelable(false);

        } catch (Exception ignored) {

        }
    }

    /**
     * Takes only the first picked user, asks for an amount (prefilled with 100, numbers only), and
     * then transfers coins.
     */
    public void transferFromWallet(OnActionCompleteListener listener) {
        showUserFinder(selected -> {
            User user = ((ArrayList<User>) selected).get(0);
            managedActivity.showTextProviderDialog("How much do you want to transfer to " +
                    user.getFullName() + "?", "100", InputType.TYPE_CLASS_NUMBER,
                    new StringSelectionListener() {
                        @Override
                        public void onSelection(String selection) {
                            transferCoins(user, selection, listener);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });
    }

    /**
     * The amount is sent exactly as typed, and the raw reply goes to the listener. A connection
     * error only shows a toast.
     */
    void transferCoins(User user, String amount, OnActionCompleteListener listener) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("schoolfunctions.php?transfercoins=true");
        reader.addParams("userid", managedActivity.getMyAccountSingleton().getId());
        reader.addParams("amount", amount);
        reader.addParams("beneficiary", user.getId());
        reader.setShowProgress(true);
        reader.setProgressMessage("Transferring " + Post.formatText(amount, "coin") + " to " +
                user.getFullName());
        reader.setOnInternetCompleteListener(response -> {
            listener.onComplete(response);
        });
        reader.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });
        reader.start();

    }

    /**
     * Offers recording or picking a file for the channel preview. Either result is treated as an
     * Attachment and goes to uploadChannelPreview.
     */
    public void updateChannelPreview(Group ch) {

        ArrayList<DynamicMenuButton> menus = new ArrayList<>();
        menus.add(new DynamicMenuButton("Record Video", () -> {
            startVideoRecording(System.currentTimeMillis() + "_" +
                    managedActivity.getMyAccountSingleton().getId() + ".mp4",
                    result -> {
                        uploadChannelPreview(ch, (Attachment) result);
                    });
        }));


        menus.add(new DynamicMenuButton("Select From Files", () -> {
            managedActivity.selectStorageAndOpen(true, onActionCompleteListener -> {
                uploadChannelPreview(ch, ((Attachment) onActionCompleteListener));
            });
        }));
        managedActivity.showBottomSheet("Options", menus, R.drawable.def_logo);

    }

    /**
     * Uploads the file only if the attachment is a video; anything else gets a toast. The upload
     * uses the same multipart form as the channel image, with a swallowed attach error.
     */
    private void uploadChannelPreview(Group group, Attachment attachment) {
        if (attachment.isVideo()) {
            InternetReader reader = new InternetReader(managedActivity);
            reader.setShowProgress(true);
            reader.setProgressMessage("Uploading Channel Preview");
            reader.setUrl("functions.php?uploadpreview=true");
            try {
                reader.addInputStreamBody(new File(attachment.getFilePath()));
            } catch (Exception ignored) {
            }
            reader.setOnInternetCompleteListener(response -> {
                managedActivity.showAlert("Preview uploaded", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, "OK");
            });
            reader.setOnErrorListener(error -> {
                managedActivity.showalert("Could not connect.");
            });
            Map<String, String> params = new HashMap<>();
            params.put("groupid", group.getId());
            params.put("image", "im");
            reader.setParams(params);
            reader.uploadAllData();
        } else {

            managedActivity.toast("Please select a video");
        }
    }

    /**
     * Adds or removes an admin, with the endpoint and progress text chosen by assign. On an OK
     * reply, checked without case, a success alert is shown and the listener is called with null.
     * Any other reply is shown, and the listener is not called. The reply is checked only after
     * the channel has been fetched again.
     */
    public void makeChannelAdmin(Group ch, User user, boolean assign,
                                 OnActionCompleteListener listener) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setUrl("functions.php?addadmin=true");
        reader.setProgressMessage("Adding " + user.getFullName() + " as admin");
        if (!assign) {
            reader.setUrl("functions.php?removeadmin=true");
            reader.setProgressMessage("Removing " + user.getFullName() + " as admin");
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", user.getId());
        params.put("groupid", ch.getId());
        reader.setParams(params);
        reader.setShowProgress(true);
        reader.setOnInternetCompleteListener(response -> {
            new ActionUtil(managedActivity).getGroup(ch.getId(), group -> {

                if (!response.equalsIgnoreCase("OK")) {
                    managedActivity.showAlert(response);
                } else {
                    String result;
                    if (assign) {
                        result = user.getFullName() + " has been made an admin";
                    } else {
                        result = user.getFullName() + " has been removed as an admin";
                    }
                    managedActivity.showAlert(result);
                    listener.onComplete(null);
                }
            });

        });
        reader.setOnErrorListener(error -> {
            managedActivity.showAlert(error);
        });
        reader.start();
    }

    /**
     * Uses a completion listener that does nothing.
     */
    public void removeMember(Group group, User user, StringSelectionListener
            listener) {
        removeMember(group, user, listener, result -> {

        });
    }

    /**
     * Loads every member of the channel and shows them with parseMembers.
     */
    public void loadGroupMembers(Group group) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setOnInternetCompleteListener(response -> {
            parseMembers(group, response, "All Channel Members");
        });
        reader.setOnErrorListener(error -> {
            managedActivity.toast(error);
        });

        Map<String, String> map = new HashMap<>();
        map.put("id", group.getId());

        reader.setParams(map);

        reader.setUrl("functions.php?groupmembers=true");
        reader.setProgressMessage("Loading all members");
        reader.setShowProgress(true);
        reader.start();
    }

    /**
     * Shows users in a grid that stays open after each tap. The channel owner gets admin and
     * removal options for the tapped user, and everyone gets View Profile. Parse or dialog errors
     * are swallowed, so nothing appears.
     */
    void parseMembers(Group group, String response, String title) {
        try {
            // Holds the latest group so admin changes are seen by later menu actions
            final Group[] pass = {group};
            Log.d("asfasdfasdasf", "parsing>>>" + response);

            new ActionUtil(managedActivity).showObjectRecyclerDialog(
                    User.parseUsers(response,
                            new ArrayList<>()),
                    title,
                    selected -> {
                        User user = ((User) selected);
                        ArrayList<DynamicMenuButton> menus = new ArrayList<>();
                        if (pass[0].isOwner(managedActivity.getMyAccountSingleton().getId())) {
                            if (!pass[0].isAdmin(user.getId())) {
                                menus.add(new DynamicMenuButton("Make Admin", () -> {

                                    makeChannelAdmin(pass[0], user, true,
                                            updated -> {

                                                pass[0] = ((Group) updated);
                                            });
                                }));
                            } else {
                                menus.add(new DynamicMenuButton("Remove as Admin", () -> {
                                    makeChannelAdmin(pass[0], user, false,
                                            updated -> {

                                                pass[0] = ((Group) updated);
                                            });
                                }));
                            }
                            menus.add(new DynamicMenuButton("Remove from channel",
                                    () -> {
                                        removeMember(pass[0], user, new StringSelectionListener() {
                                            @Override
                                            public void onSelection(String selection) {

                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }
                            ));
                        }
                        menus.add(new DynamicMenuButton("View Profile",
                                () -> {
                                    user.viewProfile(managedActivity);
                                }
                        ));
                        managedActivity.showBottomSheet(user.getFullName(), menus,
                                R.drawable.def_logo);

                    }, "getFullName", "getState", "getImageUrl", false);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same member grid, filled with the channel's admins.
     */
    public void loadGroupAdmins(Group group) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setOnInternetCompleteListener(response -> {
            Log.d("asfasdfasdasf", "res is " + response);
            parseMembers(group, response, "Channel Admins");
        });
        reader.setOnErrorListener(error -> {
            managedActivity.toast(error);
        });

        Map<String, String> map = new HashMap<>();
        map.put("id", group.getId());

        reader.setParams(map);

        reader.setUrl("functions.php?groupadmins=true");

        Log.d("asfasdfasdasf", "request is " + group.getId());
        reader.setProgressMessage("Loading all admins");
        reader.setShowProgress(true);
        reader.start();
    }

    /**
     * Lists the channel's events by title and date. The list stays open after a selection, and
     * tapping the empty state creates an event. An invalid reply is ignored, so no dialog appears.
     */
    public void showAllEvents(Group group) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setOnInternetCompleteListener(response -> {
            ArrayList<Event> events = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(response);
                for (int l = 0; l < array.length(); l++) {
                    events.add(new Event(array.getJSONObject(l)));
                }
                new ActionUtil(managedActivity).showObjectListDialog(
                        events,
                        "All Events",
                        selected -> {

                            Event event = ((Event) selected);
                            event.showOptions(managedActivity);
                        }, "getTitle", "getFormattedDate", "",
                        false, false, "No Events Found",
                        "Tap to create event", onActionCompleteListener -> {

                            group.createEvent(managedActivity);
                        }
                );
            } catch (JSONException e) {
            }
        });
        reader.setOnErrorListener(error -> {
            managedActivity.toast(error);
        });
        Map<String, String> params = new HashMap<>();
        params.put("groupid", group.getId());
        params.put("myid", managedActivity.getMyAccountSingleton().getId());
        reader.setParams(params);
        reader.setUrl("functions.php?viewevents=true");
        reader.setProgressMessage("Loading all events");
        reader.setShowProgress(true);
        reader.start();
    }

    /**
     * After login, loads channels the same way selectGroup does and lists the account's groups. A
     * selected channel is fetched again in full (base64 and mini, progress shown) and then opened.
     * Tapping the empty state opens explore.
     */
    public void showMyChannels(String title) {
        managedActivity.ProcessAfterLoginOrCreateAccount(loggedIn -> {

            loadGroups(onInternetCompleteListener -> {

                showObjectListDialog(
                        managedActivity.getMyAccountSingleton().getGroups(managedActivity),
                        title,
                        selected -> {

                            Group group = ((Group) selected);
                            getGroup(group.getId(), onActionCompleteListener -> {
                                Group newGroup = ((Group) onActionCompleteListener);
                                newGroup.viewGroup(managedActivity);

                            }, false, true, true, true);

                        }, "getName",
                        "getChannelNumber", "getImage",
                        false, true, "No channels found",
                        "Tap to join channels", onActionCompleteListener -> {
                            managedActivity.explore();
                        }
                        ,
                        true
                );
            }, error -> {

            }, true, true, false, false, true, false);
        });
    }

    /**
     * Offers three channel types. Each one updates the type of the channel that was passed in.
     */
    public void selectChanneltype(ManagedActivity managedActivity, Group group) {
        ArrayList<DynamicMenuButton> menus = new ArrayList<>();
        menus.add(new DynamicMenuButton("Church",
                () -> updpateChannelType(managedActivity, group, "CHURCH")));
        menus.add(new DynamicMenuButton("Academic",
                () -> updpateChannelType(managedActivity, group, "ACADEMIC")));

        menus.add(new DynamicMenuButton("Normal",
                () -> updpateChannelType(managedActivity, group, "NORMAL")));

        managedActivity.showBottomSheet("Channel Types", menus,
                R.drawable.def_logo);
    }

    /**
     * Changes the channel type, then fetches the channel again, opens it, and finishes the
     * activity passed in. The request itself runs on this instance's activity.
     */
    private void updpateChannelType(ManagedActivity activity, Group group, String type) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setOnInternetCompleteListener(response -> {
            new ActionUtil(managedActivity)
                    .getGroup(group.getId(), onActionCompleteListener -> {
                        ((Group) onActionCompleteListener).viewGroup(managedActivity);
                        activity.finish();
                    }, false,
                            true, true

                    );
        });
        reader.setOnErrorListener(error -> {
            managedActivity.toast(error);
        });
        Map<String, String> params = new HashMap<>();
        params.put("groupid", group.getId());
        params.put("myid", managedActivity.getMyAccountSingleton().getId());
        params.put("type", type);
        reader.setParams(params);
        reader.setUrl("functions.php?updatechanneltype=true");
        reader.setProgressMessage("Updating channel type");
        reader.setShowProgress(true);
        reader.start();
    }

    /**
     * Uploads the channel image together with its name, descriptions, fees and about text. The
     * reply goes to the listener after a confirmation alert.
     */
    public void uploadThisImage(Group group, File f, OnActionCompleteListener listener) {

        InternetReader recorder = new InternetReader(managedActivity);
        recorder.setShowProgress(true);
        recorder.setProgressMessage("Uploading Channel Image");
        recorder.setUrl("functions.php?editgroup=true");
        try {
            recorder.addInputStreamBody(f);
        } catch (Exception ignored) {
        }
        recorder.setOnInternetCompleteListener(response -> {
            managedActivity.showalert("Channel photo updated");
            listener.onComplete(response);
        });
        recorder.setOnErrorListener(error -> {
            managedActivity.showalert("Could not connect.");
        });

        Map<String, String> params = new HashMap<>();
        params.put("groupid", group.getId());
        params.put("name", group.getName());
        params.put("image", "im");
        recorder.addParams("long_desc", group.getLong_desc());
        recorder.addParams("short_desc", group.getShort_desc());
        recorder.addParams("articlefee", group.getArticleFee());
        recorder.addParams("lessonfee", group.getSubscriptionFee());
        recorder.addParams("aboutadmin", group.getAbout());
        recorder.setParams(params);
        recorder.uploadAllData();
    }

    /**
     * The flag is set before the camera opens so the activity treats the capture as an image-only
     * pick. The picked file is compressed before uploading, and the listener gets the channel
     * fetched again after the upload.
     */
    public void uploadChannelPhoto(Group ch, OnActionCompleteListener listener) {
        managedActivity.callSetImageMethodOnly = true;
        managedActivity.openMyCamera(false, (originalFile, compressedBitmap, modelUrl) ->
                new GroupImageUploadTask(this, ch, listener).execute(originalFile.getAbsolutePath()));
    }

    /**
     * Loads channels like selectGroup, but lists the parsed reply instead of the account's groups.
     * The picked channel is reported as its id, the type "GROUP" and its name.
     */
    public void selectGroupOrSchool(DoubleStringSelectionListener listener) {
        loadGroups(onInternetCompleteListener -> {
            showObjectListDialog(Group.parse(onInternetCompleteListener), "Select Channel",
                    selected -> {

                        Group ch = ((Group) selected);
                        listener.onSelection(ch.getId(), "GROUP",
                                ch.getName());

                    }, "getName", "getChannelNumber", "getImage",
                    false, true, "No channels found", "Tap to join channels",
                    onActionCompleteListener -> {
                        managedActivity.explore();
                    }, true
            );
        }, error -> {

        }, true, true, false, false, true, false);
    }

    /**
     * Shares only when a non-empty id of type GROUP comes back from the picker.
     */
    public void shareToGroup(String postId) {
        selectGroupOrSchool(new DoubleStringSelectionListener() {
            @Override
            public void onSelection(String item, String subitem, String userFullName) {

                if (item.length() > 0 && subitem.equalsIgnoreCase("GROUP")) {
                    sharePost(postId, item);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reads the unread count for getCurrentUser() without a progress dialog and passes the raw
     * reply to the listener.
     */
    public void getUnreadMessageCount(OnActionCompleteListener listener) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.addParams("myid", managedActivity.getCurrentUser().getId());
        reader.setUrl("schoolfunctions.php?unreadmsgcount=true");
        reader.setOnInternetCompleteListener(response -> {
            listener.onComplete(response);
        });
        reader.setProgressMessage("Reporting post");
        reader.setShowProgress(false);
        reader.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect");
        });
        reader.start();
    }

    /**
     * Sets whether the channel is live. The state is sent as "true" or "false". The listener
     * receives an empty string on success and null on a connection error.
     */
    public void putChannelLive(Group group, boolean live, OnActionCompleteListener listener) {
        InternetReader reader = new InternetReader(managedActivity);
        reader.setShowProgress(true);
        reader.setProgressMessage(live ? "Putting channel live" : "Putting channel offline");
        reader.setUrl("functions.php?putchannellive=true");
        reader.setOnInternetCompleteListener(response -> {
            listener.onComplete("");
        });
        reader.setOnErrorListener(error -> {
            managedActivity.toast("Could not connect.");
            listener.onComplete(null);
        });
        Map<String, String> map = new HashMap<>();
        map.put("groupid", group.getId());
        map.put("state", String.valueOf(live));
        reader.setParams(map);
        reader.start();
    }

    public void createShareableUrl(String path , OnActionCompleteListener listener ){
    }


}
