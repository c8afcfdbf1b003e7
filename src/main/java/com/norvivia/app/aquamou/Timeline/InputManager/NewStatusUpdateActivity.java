/*
 * Builds and publishes a timeline post made of a text body, an optional title and a list of
 * attachments. Publishing has two stages. createorEditGallery sends the post fields and gets back
 * an album id. uploadAttachments then sends each attachment not yet uploaded, one at a time, each
 * completion callback starting the next, and finalizeUpdate ends with an exit, a draft publish or
 * a live broadcast. onCreate configures the screen from intent extras (anonymous posting, edit
 * mode, group or school target, share intents, MCQ). The attachments list starts with a
 * placeholder entry with id "-1", feeds the horizontal recycler, and is backed up through
 * statusSaver on each change, together with the text.
 */
package com.norvivia.app.aquamou.Timeline.InputManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.LinePagerIndicatorDecoration;
import com.norvivia.app.aquamou.Timeline.NoteManager.NewNoteActivity;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Events.ChannelRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.PostRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.TimelineRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.FunctionCaller;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.GroupTab;
import com.norvivia.app.aquamou.Timeline.Objects.MentionsEffectUpdater;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.FileOpen;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.yydcdut.rxmarkdown.RxMDEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadServiceSingleBroadcastReceiver;
import net.gotev.uploadservice.UploadStatusDelegate;
import net.yazeed44.imagepicker.model.ImageEntry;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewStatusUpdateActivity extends NewNoteActivity implements UploadStatusDelegate {

    /**
     * Renders the attachments list. Its notifyDataSetChanged is called after every add or remove,
     * so onCreate must build it before any edit or share handling adds attachments.
     */
    public DynamicRecyclerAdapter attachmentAdapter;
    public RxMDEditText content;
    public TextView currentPaymentSelection;
    public TextView currentSchoolSelection;
    public TextView currentTabSelection;
    LinearLayout paymentSpinner;
    EditText postTitle;
    RecyclerView recyclerView;
    SwitchCompat switchCompat;
    LinearLayout tabsLayout;
    private UploadServiceSingleBroadcastReceiver uploadReceiver;
    /**
     * The first entry is the "-1" placeholder added in setUpRecycler; real attachments follow it.
     * The field is final, so the adapter and the upload loop always see the same list instance.
     */
    final ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Set only by setUpTab. While true, updateActivityFromAttachment accepts one real attachment
     * of expectedAttachmentType, and selectAttachment shows only the option for that type.
     */
    private boolean limitAttachmentCount = false;

    /**
     * Taken from the "type" extra on group posts and otherwise left null, which is why
     * updateActivityFromAttachment checks it for null before comparing.
     */
    private String expectedAttachmentType;

    /**
     * While isMCQ is set, createorEditGallery sends MCQData as the data field and the text body as
     * the title, replacing the normal mapping.
     */
    boolean isMCQ = false;
    String MCQData = "";

    /**
     * An empty Post for new posts; in edit mode it is replaced by the post parsed from the "post"
     * extra. Its id and group feed the edit parameters and the result returned on exit.
     */
    public Post currentNotification = new Post();

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_status_update);
        paymentSpinner = findViewById(R.id.payment);
        tabsLayout = findViewById(R.id.tabselection);
        // The receiver is created with this activity as delegate, so upload events arrive in
        // onProgress, onError and onCompleted below and are forwarded to uploadReader.
        uploadReceiver = new UploadServiceSingleBroadcastReceiver(this);

        switchCompat = findViewById(R.id.anon_switch);
        setUpActivity();

        // Passes a no-op callback. The attachment itself reaches the list through the
        // onImageSelected-style overrides at the end of the class, which call
        // updateActivityFromAttachment.
        mHorizontalEditScrollView.setOnAttachImageClickListener(() -> openMyCamera(true, (file, bitmap, s) -> {}, false));

        mHorizontalEditScrollView.setOnAttachmentClickListener(() -> new ActionUtil(NewStatusUpdateActivity.this).showAttachmentDialog(true, false));

        postTitle = findViewById(R.id.title_edit);


        // One "allow_anon" flag drives three things: it shows the anonymity switcher, presets the
        // switch to on and hides the title field. saveNote also skips its title check when the
        // flag is set.
        findViewById(R.id.switcher).setVisibility(getIntent().getBooleanExtra("allow_anon", false) ? View.VISIBLE : View.GONE);
        switchCompat.setChecked(getIntent().getBooleanExtra("allow_anon", false));
        postTitle.setVisibility(getIntent().getBooleanExtra("allow_anon", false) ? View.GONE : View.VISIBLE);
        recyclerView = findViewById(R.id.recycler);

        // The dialog cannot be cancelled by the user, because the upload chain reuses it for every
        // file and only hides it when the chain finishes or fails.
        pDialog = new ProgressDialog(this);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);

        // Must run before loadCurrentActivity and handleIntents, since both add to attachments and
        // call attachmentAdapter.notifyDataSetChanged.
        setUpRecycler();
        setTitle("New Post");

        CircleImageView profile = findViewById(R.id.imageView5);
        global.loadWebImage(profile, getMyAccountSingleton().getImageUrl(), R.drawable.user, this);

        content = findViewById(R.id.edit_md);

        // Created before any path that calls statusSaver.backUp, such as updatePostTitle during
        // edit loading and updateActivityFromAttachment during share handling.
        statusSaver = new StatusSaver(this);

        MentionsEffectUpdater.Update(this, content);

        // getStringExtra returns null when "start" is absent, so equals throws and the empty catch
        // skips the auto-open; only the exact string "true" opens a picker.
        try {
            if (getIntent().getStringExtra("start").equals("true")) {
                if (getIntent().getBooleanExtra("allfiles", false)) {
                    new ActionUtil(this).showAttachmentDialog(true, false);
                } else {
                    openMyCamera(true);
                }
            }
        } catch (Exception e) {
        }


        try {

            // The same null-extra pattern applies here: without an "edit" extra the whole edit
            // branch is skipped by the catch.
            if (getIntent().getStringExtra("edit").equalsIgnoreCase("true")) {

                isDraft = getIntent().getBooleanExtra("draft", false);
                setTitle(isDraft ? "Edit Draft" : "Edit Post");
                currentNotification = new Post(getIntent().getStringExtra("post"));

                // setUpSingleGroup must run before the label update, because it is the method that
                // assigns currentSchoolSelection.
                if (currentNotification.isFromGroup()) {
                    postGroupSelection = currentNotification.getGroup().getId();
                    postGroupType = "GROUP";
                    isGroupPost = true;
                    currentGroup = currentNotification.getGroup();
                    setUpSingleGroup();
                    currentSchoolSelection.setText(currentNotification.getGroup().getName());
                    loadTabs(currentNotification.getGroup());
                }
                // Sets isEdit to true, which suppresses the backup-restore prompt further down and
                // changes the parameters and progress text of createorEditGallery.
                loadCurrentActivity();
            }
        } catch (Exception e) {
        }

        // For a multi-image share, handleImages can start GalleryUploader and finish this activity
        // from inside this call.
        handleIntents();


        try {
            String name = getIntent().getStringExtra("group");

            if (name != null && name.length() > 0) {

                // A group target needs the "id", "type" and "groupdata" extras. If the groupdata
                // JSON fails to parse, the catch skips setUpSingleGroup, loadTabs and setType,
                // while isGroupPost and postGroupSelection are already set.
                isGroupPost = true;
                postGroupSelection = getIntent().getStringExtra("id");
                postGroupType = "GROUP";

                expectedAttachmentType = getIntent().getStringExtra("type");

                currentGroup = new Group(new JSONObject(getIntent().getStringExtra("groupdata")));
                setUpSingleGroup();
                loadTabs(currentGroup);
                setType(getIntent().getStringExtra("type"));

            } else {
                content.setHint("What's on your mind?");
            }
        } catch (Exception e) {
        }


        // postGroupSelection and postGroupType are assigned before the label update, so the school
        // target takes effect even if setting the label throws and the exception is swallowed.
        try {
            String name = getIntent().getStringExtra("school");
            if (name != null && name.length() > 0) {
                postGroupSelection = getIntent().getStringExtra("id");
                postGroupType = "SCHOOL";
                currentSchoolSelection.setText(name);
            }
        } catch (Exception e) {
        }


        // Runs after the group branch, so an MCQ share overrides any type set there with "MCQ".
        setUpMCQ();

        // Every keystroke triggers a backup, so the restore prompt below can recover text typed
        // before the screen was left.
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                statusSaver.backUp();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The prompt appears only for new posts. Restore fills the screen from the backup; Discard
        // clears it.
        if (statusSaver.hasBackUp() && !isEdit) {

            showAlert("Your previous post was backed up. Click 'Restore' to open it", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    statusSaver.restoreBackUp(NewStatusUpdateActivity.this);
                }

                @Override
                public void onCancel() {
                    statusSaver.clear();
                }
            }, "Restore", "Discard");
        }

        // shouldGoLive makes saveNote require a title, adds live=true to createorEditGallery, and
        // makes exitAfterPublish start a broadcast instead of exiting.
        shouldGoLive = getIntent().getBooleanExtra("golive", false);

        if (shouldGoLive)
            showAlert("Please set a topic, a short note and relevant images for the live broadcast", new OnAlertButtonClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onSelect() {

                }
            }, "OK");

    }

    /**
     * Applies only when the "share" extra is true and the "type" extra equals "MCQ"
     * (case-insensitive). The question text then stays in the body, the shared MCQ payload goes to
     * MCQData, and the title field is hidden.
     */
    void setUpMCQ() {

        if (getIntent().getBooleanExtra("share", false))
            if (getIntent().getStringExtra("type").equalsIgnoreCase("MCQ")) {
                isMCQ = true;
                setType("MCQ");
                MCQData = getIntent().getStringExtra("data");
                postTitle.setVisibility(View.GONE);
                setTitle("Share MCQ");
            }

    }


    public void loadTabs(Group group) {

        // A group post replaces the payment selector with the tab selector. The tab itself is only
        // taken from extras when "isnew" is set.
        paymentSpinner.setVisibility(View.GONE);
        tabsLayout.setVisibility(View.VISIBLE);

        if (getIntent().getBooleanExtra("isnew", false))
            setUpTab();

    }

    private void setUpTab() {

        // Copies "tabname" and "tabid" into the label, currentTab and the action bar subtitle;
        // currentTab's id is later sent as the tab parameter.
        currentTabSelection.setText(getIntent().getStringExtra("tabname"));
        currentTab.setName(getIntent().getStringExtra("tabname"));
        currentTab.setId(getIntent().getStringExtra("tabid"));
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("tabname"));

        // A tab whose id maps to a positive integer through Global.getIntegerValue limits the post
        // to one attachment, unless the expected type is NOTE.
        if (Global.getIntegerValue(currentTab.getId()) > 0
                && !expectedAttachmentType.equalsIgnoreCase("NOTE"))
            limitAttachmentCount = true;

    }

    void setUpRecycler() {

        // The placeholder is marked uploaded, so uploadAttachments never queues it, and its id
        // "-1" is what getView checks to draw it as the add button.
        Attachment a2 = new Attachment();
        a2.setId("-1");
        a2.setName("New Attachment");
        a2.setUploaded(true);

        attachments.add(a2);

        attachmentAdapter = new DynamicRecyclerAdapter(this, attachments) {
            @Override
            public boolean isFiltered(Object object, String query) {
                return false;
            }

            @Override
            public int getLayout() {
                return R.layout.attachment_item;
            }

            @Override
            public void getView(int position, Object object, View showData) {
                Attachment attachment1 = (Attachment) object;

                ((TextView) showData.findViewById(R.id.name)).setText(attachment1.getName());
                final ImageView imageView = showData.findViewById(R.id.imageView21);
                ImageView delete = showData.findViewById(R.id.deletebtn);

                showData.findViewById(R.id.instruct).setVisibility(View.GONE);
                ((TextView) showData.findViewById(R.id.instruct)).setText("Tap to add photos/videos");

                // The placeholder row shows the "Tap to add" hint and opens selectAttachment. It
                // returns before the delete button or the type switch is wired, so it cannot be
                // removed from the UI.
                if (attachment1.getId().equals("-1")) {
                    showData.findViewById(R.id.instruct).setVisibility(View.VISIBLE);
                    Glide.with(NewStatusUpdateActivity.this).load(R.drawable.ic_action_new_attachment_dark).into(imageView);
                    showData.setOnClickListener(v -> selectAttachment());
                    delete.setVisibility(View.GONE);
                    return;
                } else {
                    delete.setVisibility(View.VISIBLE);
                    delete.setOnClickListener(v -> deleteAttachment(attachment1));
                }

                showData.findViewById(R.id.imageView25).setVisibility(View.GONE);

                // Uploaded attachments load from their server URL. Local images load from the
                // content URI when there is no file path, and from the file otherwise; any other
                // type shows its icon.
                switch (attachment1.getType()){
                    case "IMAGE":
                        if (attachment1.isUploaded()) {
                            ManagedActivity.global.loadWebImage(imageView, attachment1.getImageUrl(), NewStatusUpdateActivity.this);
                        } else {

                            if (attachment1.getFilePath().length() < 1) {
                                imageView.setImageURI(attachment1.getUri());
                            } else {
                                Glide.with(NewStatusUpdateActivity.this).load(new File(attachment1.getFilePath())).into(imageView);
                            }
                        }
                        break;

                    case "VIDEO":

                        // Only video rows make the overlay imageView25 visible. Since the click
                        // listener at the end of the method is on that view, the view/remove sheet
                        // is reachable only from videos.
                        showData.findViewById(R.id.imageView25).setVisibility(View.VISIBLE);

                        if (attachment1.isUploaded()) {
                            ManagedActivity.global.loadWebImage(imageView, attachment1.getVideoSnapshotUrlFromName(), NewStatusUpdateActivity.this);
                        } else {
                            try {
                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                // A local video's preview is built by compressing its snapshot
                                // Bitmap to PNG bytes and handing those to Glide; any failure
                                // leaves the thumbnail empty.
                                Attachment.getSnapshot(NewStatusUpdateActivity.this, attachment1.getFilePath()).compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                Glide.with(NewStatusUpdateActivity.this).asBitmap().load(bytes.toByteArray()).into(imageView);
                            } catch (Exception exx) {
                            }
                        }

                        if (attachment1.isUploaded()) {
                            ManagedActivity.global.loadWebImage(imageView, attachment1.getImageUrl(), NewStatusUpdateActivity.this);
                        } else {

                            if (attachment1.getFilePath().length() < 1) {
                                imageView.setImageURI(attachment1.getUri());
                            } else {
                                Glide.with(NewStatusUpdateActivity.this).load(new File(attachment1.getFilePath())).into(imageView);
                            }
                        }
                        break;

                    default:
                        imageView.setImageResource(attachment1.getIcon());
                        break;
                }

                // The overlay was hidden for every type above except VIDEO, so in practice this
                // listener fires for video rows.
                showData.findViewById(R.id.imageView25).setOnClickListener(view -> viewOrRemoveAttachment(attachment1));
            }
        };

        // SnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener is
        // already set, so the listener is cleared first.
        recyclerView.setOnFlingListener(null);

        PagerSnapHelper snapHelper = new PagerSnapHelper();

        snapHelper.attachToRecyclerView(recyclerView);

        // page indicator for the attachment list
        LinePagerIndicatorDecoration pagerIndicator;
        pagerIndicator = new LinePagerIndicatorDecoration(getInstance());
        // Removes an earlier indicator decoration so repeated setup never stacks two. When none
        // exists the index lookup throws and the exception is ignored.
        try {
            recyclerView.removeItemDecorationAt(0);
        } catch (Exception ex) {
        }
        recyclerView.addItemDecoration(pagerIndicator, 0);

        recyclerView.setAdapter(attachmentAdapter);
        recyclerView.setLayoutManager(attachmentAdapter.getHorizontalLayoutManager());

    }

    private void selectAttachment() {

        // Without a limit, the general attachment dialog is shown. With a limit, only the capture
        // option for the expected type is offered: AUDIO gives the recorder, VIDEO gives video
        // recording, NOTE gives the camera; any other type shows nothing.
        if (!limitAttachmentCount)
            new ActionUtil(this).showAttachmentDialog(true, false, object -> updateActivityFromAttachment((Attachment) object));
        else {

            if (expectedAttachmentType.equalsIgnoreCase("AUDIO"))
                new ActionUtil(this).showFileSelectionOption(new DynamicMenuButton("Record Audio", () -> new ActionUtil(getInstance()).openAudioRecorder()), object -> updateActivityFromAttachment((Attachment) object));

            // The recording file is named "<current millis>_<account id>.mp4", for example
            // "1000_42.mp4" for millis 1000 and account 42.
            if (expectedAttachmentType.equalsIgnoreCase("VIDEO"))
                new ActionUtil(this).showFileSelectionOption(new DynamicMenuButton("Record Video", () -> new ActionUtil(getInstance()).startVideoRecording(System.currentTimeMillis() + "_" + getMyAccountSingleton().getId() + ".mp4", null)), object -> updateActivityFromAttachment((Attachment) object));

            if (expectedAttachmentType.equalsIgnoreCase("NOTE"))
                openMyCamera(true, (file, bitmap, s) -> {}, false);

        }

    }

    private void viewOrRemoveAttachment(Attachment file) {

        ArrayList<DynamicMenuButton> buttons = new ArrayList<>();

        // "View Attachment" is offered only for local files, because it opens the file path on the
        // device; uploaded attachments only get "Remove".
        if (!file.isUploaded())
            buttons.add(new DynamicMenuButton("View Attachment", () -> {
                try {
                    FileOpen.openFile(this, new File(file.getFilePath()));
                } catch (Exception x) {
                }
            }));

        buttons.add(new DynamicMenuButton("Remove Attachment", () -> deleteAttachment(file)));

        showBottomSheet("View or Delete", buttons, null);

    }

    private void deleteAttachment(Attachment attachment) {
        showAlert("Click 'Remove' to remove file", "Remove", "Cancel", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {

                // An uploaded attachment leaves the list only after the server confirms the
                // delete. A local one is removed at once and the backup refreshed.
                if (attachment.isUploaded()) {
                    deleteOnline(attachment, object -> {
                        attachments.remove(attachment);
                        attachmentAdapter.notifyDataSetChanged();
                    });
                } else {
                    attachments.remove(attachment);
                    attachmentAdapter.notifyDataSetChanged();
                    statusSaver.backUp();
                }

            }

            @Override
            public void onCancel() {

            }
        });
    }

    void deleteOnline(Attachment attachment, OnActionCompleteListener listener) {
        InternetReader ir = new InternetReader(this);
        // Sends the account id and the attachment id. Only a reply equal to "OK", ignoring case,
        // runs the listener; any other reply is shown as a toast.
        ir.setUrl("functions.php?delete=true");
        ir.addParams("id", getMyAccountSingleton().getId());
        ir.addParams("imageid", attachment.getId());
        ir.setProgressMessage("Deleting file. Please wait");

        ir.setOnErrorListener(o -> toast("Could not connect."));

        ir.setOnInternetCompleteListener(result -> {
            if ("OK".equalsIgnoreCase(result)) {
                toast("File deleted");
                listener.onComplete(null);
            } else {
                toast(result);
            }
        });
        ir.start();
    }

    /**
     * Starts empty and is filled by setUpTab; its id goes into the tab parameter of
     * createorEditGallery.
     */
    GroupTab currentTab = new GroupTab();
    /**
     * Sent as the paymenttype parameter. The shown values are the FREE and PAID constants below.
     */
    String paymentType = FREE;

    public static final String FREE = "Free";
    public static final String PAID = "Paid";

    public void createorEditGallery(String title, String des, OnActionCompleteListener listener) {
        InternetReader ir = new InternetReader(this);
        ir.setUrl("functions.php?gallery=true");

        // Keys are filled in order and later puts overwrite earlier ones. groupid first comes from
        // the edited post's group, then from postGroupSelection for GROUP targets; data and title
        // are replaced again for MCQ.
        Map<String, String> params = new HashMap<>();

        params.put("name", title);
        params.put("is_anon", String.valueOf(switchCompat.isChecked()));

        if (currentNotification.isFromGroup())
            params.put("groupid", currentNotification.getGroup().getId());
        else
            params.put("groupid", "");

        // In edit mode the server receives the post id twice, as "id" and "postid", plus
        // edit=true; a new post sends neither.
        if (isEdit) {
            params.put("id", currentNotification.getId());
            params.put("edit", "true");
        }

        params.put("myid", getMyAccountSingleton().getId());

        if (shouldGoLive)
            params.put("live", "true");

        params.put("data", des);
        params.put("tab", currentTab.getId());
        // draftState is set by onOptionsItemSelected before saveNote runs: "true" creates a draft,
        // "update" edits a draft, "save" publishes a draft; the initial value is "false".
        params.put("draft", draftState);
        params.put("paymenttype", paymentType);
        Log.d("fgffgfgfgfgf", draftState + ">>>" + currentNotification.getId() + ">>>>>" + isEdit);
        // For broadcast posts, both broadcast and school_id carry the current school's fixed id.
        if (getIntent().getBooleanExtra("broadcast", false)) {
            params.put("broadcast", getCurrentSchoolSingleton().getFixedId(getInstance()));
            params.put("school_id", getCurrentSchoolSingleton().getFixedId(getInstance()));
        }

        // An empty postGroupSelection sends no postgrouptype at all. A SCHOOL target sends its
        // type but keeps the groupid chosen above.
        if (postGroupSelection.length() > 0) {
            params.put("postgrouptype", postGroupType);
            if (postGroupType.equalsIgnoreCase("GROUP"))
                params.put("groupid", postGroupSelection);
        }


        params.put("title", postTitle.getText().toString());

        // For an MCQ, the body text becomes the title and MCQData becomes the data, matching how
        // loadCurrentActivity reads an MCQ back.
        if (isMCQ) {
            params.put("data", MCQData);
            params.put("title", des);
        }
        if (isEdit)
            params.put("postid", currentNotification.getId());

        params.put("type", getType());

        ir.setParams(params);
        ir.setProgressMessage("Creating new post. Please wait");

        if (isEdit) {
            ir.setProgressMessage("Updating post");
        }

        ir.setOnInternetCompleteListener(result -> {
            // A success reply carries the new album id as the second "|"-separated field, so
            // "OK|42" gives "42". Any other reply is shown to the user.
            if (result.contains("OK|")) {
                listener.onComplete(Global.split(result, "|")[1]);
            } else {
                showAlert(result);
            }
        });

        ir.start();

    }

    /**
     * uploadCounter is a position in imagesToBeUploaded, which holds indexes into attachments. For
     * example, with [placeholder, uploaded A, local B, local C] the queue is [2, 3], and a counter
     * of 1 means C is uploading.
     */
    int uploadCounter = 0;
    ArrayList<Integer> imagesToBeUploaded = new ArrayList<>();
    public String postGroupSelection = "";
    public String postGroupType = "GROUP";
    private boolean isGroupPost = false;
    public boolean isEdit = false;

    /**
     * The field is static, so its value is shared by every instance and survives after this
     * activity finishes. Each save path assigns it before calling saveNote.
     */
    static  String draftState = "false";

    public void uploadAttachments(String id) {


        try {
            uploadCounter = 0;
            imagesToBeUploaded = new ArrayList<>();
            // Only entries not marked uploaded are queued, so the placeholder and attachments
            // loaded in edit mode are skipped.
            for (int i = 0; i < attachments.size(); i++)
                if (!attachments.get(i).isUploaded())
                    imagesToBeUploaded.add(i);

            // With no new attachments the queue is empty and get(0) throws, so the catch below is
            // the normal path for a text-only post or an unchanged edit.
            uploadAttachment(imagesToBeUploaded.get(0), id);

        } catch (Exception ex) {
            pDialog.hide();
            // An edit with nothing to upload shows the success alert directly. A new post goes
            // through finalizeUpdate with "OK", as if the last upload had succeeded.
            if (isEdit) {

                new ActionUtil(this).showExitAlert("Post updated successfully", new StringSelectionListener() {
                    @Override
                    public void onSelection(String selection) {
                        EventBus.getDefault().postSticky(new TimelineRefreshEvent());
                        exitWithIntent();
                        statusSaver.clear();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                finalizeUpdate(id, "OK");
            }
        }
    }

    boolean shouldGoLive = false;
    /**
     * Defaults to "Gallery" and is sent as the type parameter; setType replaces it for group posts
     * and MCQs.
     */
    String type = "Gallery";

    @Override
    public void onResume() {
        super.onResume();
        // Registration follows the visible lifecycle: onPause unregisters the receiver, so the
        // delegate callbacks only run while the activity is in the foreground.
        uploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        uploadReceiver.unregister(this);
    }

    void uploadAttachment(final int c, String id) {
        final InternetReader ir = new InternetReader(this);

        final Attachment attachment = attachments.get(c);

        Log.d("sssssss", "uploading..." + attachment.getFilePath() + ">>>" + attachment.getUri());

        // The counter is zero-based, so the label reads for example "Uploading file 2 of 3" when
        // uploadCounter is 1 and the queue holds three indexes.
        pDialog.setMessage("Uploading file " + (uploadCounter + 1) + " of " + imagesToBeUploaded.size() + ". Please wait.");

        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.setIndeterminate(false);
        pDialog.setMax(100);
        pDialog.setProgress(0);
        pDialog.show();

        ir.setUrl("functions.php?upload=true");

        ir.addParams("id", getMyAccountSingleton().getId());
        ir.addParams("image", attachments.get(c).getName());
        ir.setShowProgress(false);

        // Non-images, and images with only a content URI, are uploaded as they are. A content URI
        // without a path is sent as a stream, because the File argument is null.
        if (!attachment.getType().equals("IMAGE") || attachment.getFilePath().length() < 1) {
            doFileUpload(ir, attachment.getFilePath().length() > 0 ? new File(attachment.getFilePath()) : null, id, c, attachment);
            return;
        }

        // An image with a file path is compressed first. The attachment's path is switched to the
        // compressed file before the upload starts.
        ImageCompressionAsyncTask imageCompressionAsyncTask = new ImageCompressionAsyncTask(attachment.getFileName()) {
            @Override
            protected void onPostExecute(File result) {
                attachment.setFilePath(result.getAbsolutePath());
                doFileUpload(ir, result, id, c, attachment);
            }
        };

        imageCompressionAsyncTask.execute(attachments.get(c).getFilePath());
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {

        // The library reports a percentage, which matches the dialog max of 100 set in
        // uploadAttachment.
        final int progressInt = uploadInfo.getProgressPercent();

        runOnUiThread(() -> pDialog.setProgress(progressInt));

    }

    @Override
    public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception exception) {
        pDialog.dismiss();
        // Errors and completions are forwarded to the listeners of uploadReader, the
        // InternetReader that doFileUpload stored for the current file, so the upload chain
        // continues from there.
        uploadReader.onErrorListener.onError("Could not upload. Please try again");

    }

    @Override
    public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
        uploadReader.onInternetCompleteListener.OnInternetComplete(serverResponse.getBodyAsString());

    }

    @Override
    public void onCancelled(Context context, UploadInfo uploadInfo) {

    }

    InternetReader uploadReader;

    void doFileUpload(final InternetReader ir, File file, final String id, final int c, final Attachment attachment) {
        try {

            // Stored before the upload starts so that onCompleted and onError, which carry no
            // reader of their own, reach this file's listeners.
            uploadReader = ir;

            // The body is the file when there is one; otherwise it is read from the attachment's
            // input stream, with the size it reports.
            if (file != null)
                ir.addInputStreamBody(file);
            else
                ir.addInputStreamBody("Image", attachment.getFileSize(this), attachment.getInputStream(this));

            ir.addAttachment(attachment);

            // albumid ties each file to the album id returned by createorEditGallery, or to the
            // existing gallery id in edit mode.
            ir.addParams("albumid", id);
            ir.addParams("type", "gallery");
            // Videos add a snapshot and a duration. Audio sends its duration under the same
            // "videotime" key.
            if (attachment.getType().equalsIgnoreCase("VIDEO")) {
                ir.addParams("snapshot", attachment.getVideoSnapShotAsString(this, true));
                ir.addParams("videotime", attachment.getVideoLengthAsString(this));
            }

            if (attachment.isAudio()) {
                ir.addParams("videotime", attachment.getAudioLengthAsString(this));
            }

            ir.setOnErrorListener(ie -> {
                pDialog.dismiss();
                showAlert(ie);
            });


            // A reply of exactly "OK" (ignoring case) marks the attachment uploaded, so a later
            // retry skips it. When it was the last queued file, the chain ends with
            // finalizeUpdate.
            ir.setOnInternetCompleteListener(result -> {
                if ("OK".equalsIgnoreCase(result)) {

                    attachments.get(c).setUploaded(true);
                    uploadCounter++;

                    if (uploadCounter < imagesToBeUploaded.size()) {
                        uploadAttachment(imagesToBeUploaded.get(uploadCounter), id);
                    } else {
                        pDialog.hide();
                        playsound(R.raw.post_main);
                        finalizeUpdate(id, result);
                    }
                } else {
                    toast(result);
                    // A rejected file still advances the counter so the remaining files are
                    // attempted. A rejected last file finalizes with the server's reply.
                    uploadCounter++;
                    if (uploadCounter < imagesToBeUploaded.size())
                        uploadAttachment(imagesToBeUploaded.get(uploadCounter), id);
                    else {
                        pDialog.hide();
                        finalizeUpdate(id, result);
                    }
                }
            });

            ir.setOnProgressChangeListener(new OnStreamProgressChangedListener() {
                @Override
                public void onProgressChanged(final int progress) {
                    runOnUiThread(() -> pDialog.setProgress(progress));
                }

                @Override
                public void onProgressCompleted() {

                }
            });

            // Each file gets a fresh upload id, and the receiver is switched to it, so events from
            // earlier uploads are not delivered for this one.
            final String uploadId = UUID.randomUUID().toString();
            uploadReceiver.setUploadID(uploadId);
            ir.uploadAllData(this, uploadId);

        } catch (Exception x) {
            // A failure while building the request stops the chain; the files after this one are
            // not attempted.
            pDialog.dismiss();
            showAlert("Could not upload. Please try again");
        }
    }

    private void updateActivityFromAttachment(Attachment attachment) {

        Log.d("ssdfgsdgsdhsd", "updagint attachment>>>" + attachment.getFilePath());

        // The placeholder always occupies one slot, so a size above 1 means a real attachment is
        // already present. For example, [placeholder] accepts an attachment while [placeholder, X]
        // rejects the next one.
        if (limitAttachmentCount && attachments.size() > 1) {
            toast("Only one file is allowed for this post");
            return;
        }

        // The type must match the expected type, ignoring case, unless the expected type is NOTE.
        // For example, an IMAGE attachment where VIDEO is expected shows "Only video attachments
        // are allowed for this post".
        if (expectedAttachmentType != null
                && limitAttachmentCount
                && !attachment.getType().equalsIgnoreCase(expectedAttachmentType)
                && !expectedAttachmentType.equalsIgnoreCase("NOTE")
        ) {
            toast("Only " + expectedAttachmentType.toLowerCase() + " attachments are allowed for this post");
            return;
        }

        attachments.add(attachment);
        attachmentAdapter.notifyDataSetChanged();
        statusSaver.backUp();
    }



    private void setUpSingleGroup() {

        // Assigns the three selection labels that other methods write to, so it must run before
        // any of them are used, and it shows the group name in the school label.
        currentSchoolSelection = findViewById(R.id.currentSchool);
        currentTabSelection = findViewById(R.id.currentTab);
        currentPaymentSelection = findViewById(R.id.paymentOptions);
        currentSchoolSelection.setText(currentGroup.getName());



    }

    ProgressDialog pDialog;




    @Override
    public Group getCurrentGroup() {

        // postGroupType only ever holds the literals "GROUP" or "SCHOOL", and it starts as
        // "GROUP". For any other target an empty Group is returned.
        if (postGroupType == "GROUP")
            return currentGroup;

        return new Group();

    }

    private Group currentGroup;

    StatusSaver statusSaver;



    @Override
    public void saveNote() {

        String des = content.getText().toString();

        // A body of zero or one character counts as empty.
        if (des.length() <= 1)
            toast("Text is empty");
        else {
            // A title is required for live broadcasts and group posts, except on screens opened
            // with allow_anon, where the title field is hidden.
            if (postTitle.getText().toString().length() < 1 && (shouldGoLive || isGroupPost) && !getIntent().getBooleanExtra("allow_anon", false)) {
                toast("Title is empty");
                return;
            } else {

                if (postGroupType == "GROUP") {
                    try {

                        // Group posts first go through the channel-picture step, which hands back
                        // the group to use, and then the user-picture step, before the post is
                        // sent.
                        new ActionUtil(NewStatusUpdateActivity.this).addChannelProfilePictureFirst(getCurrentGroup(), object1 -> {

                            currentGroup = (Group) object1;

                            new ActionUtil(NewStatusUpdateActivity.this).addUserProfilePictureFirst(object -> createorEditGallery(postTitle.getText().toString(), des, new OnActionCompleteListener() {
                                @Override
                                public void onComplete(Object object) {
                                    String id = (String) object;
                                    // In edit mode the attachments join the existing gallery id of
                                    // the post rather than the id in the server reply.
                                    uploadAttachments(isEdit ? currentNotification.getGalleryId() : id);
                                }
                            }));

                        });

                    } catch (Exception ex) {
                        // If the channel step throws synchronously, only the user-picture step
                        // runs before the post is sent.
                        new ActionUtil(NewStatusUpdateActivity.this).addUserProfilePictureFirst(object -> createorEditGallery(postTitle.getText().toString(), des, new OnActionCompleteListener() {
                            @Override
                            public void onComplete(Object object) {
                                String id = (String) object;
                                uploadAttachments(isEdit ? currentNotification.getGalleryId() : id);
                            }
                        }));

                    }
                } else
                    new ActionUtil(NewStatusUpdateActivity.this).addUserProfilePictureFirst(object -> createorEditGallery(postTitle.getText().toString(), des, new OnActionCompleteListener() {
                        @Override
                        public void onComplete(Object object) {
                            String id = (String) object;

                            uploadAttachments(isEdit ? currentNotification.getGalleryId() : id);

                        }
                    }));
            }

        }

    }


    public void loadCurrentActivity() {
        // Set before anything else so that it holds even if loading the post below throws.
        isEdit = true;
        try {

            content.setText(currentNotification.getContent());
            updatePostTitle(currentNotification.getTitle(), true);

            Log.d("ffffffff", "loading post with >>>" + currentNotification.getAttachments().size());

            // Existing attachments are marked uploaded and appended after the placeholder, so they
            // show in the list but are never re-sent.
            for (Attachment a : currentNotification.getAttachments()) {
                a.setUploaded(true);
                attachments.add(a);
            }

            attachmentAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
        }

        try {
            // An MCQ post stores its question in the title and its data in the content, so the two
            // are swapped back into the body and MCQData here.
            if (getIntent().getStringExtra("type").equalsIgnoreCase("MCQ")) {
                content.setText(currentNotification.getTitle());
                MCQData = currentNotification.getContent();
                postTitle.setVisibility(View.GONE);
                setType("MCQ");
                isMCQ = true;
            }
        } catch (Exception ex) {
        }
    }



    public void updatePostTitle(String t, boolean back) {
        postTitle.setText(t);
        // back is true when the change should also be saved to the backup.
        if (back)
            statusSaver.backUp();
        if (t.trim().length() > 0) {

        }
    }

    void handleIntents() {

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // An image share also reads EXTRA_TEXT, so a caption sent with the image goes into the
        // body. Multi-image shares only accept image types.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendText(intent);
                handleSendImage(intent); // Handle single image being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        } else {
            // In-app launches carry a "name" extra. With isImage set, "images" is a JSON array;
            // otherwise "text" becomes the body.
            try {
                if (getIntent().getStringExtra("name") != null) {

                    String text = getIntent().getStringExtra("text");
                    String imagesArray = getIntent().getStringExtra("images");

                    if (getIntent().getBooleanExtra("isImage", false)) {
                        handleImages(imagesArray);
                    } else {
                        content.setText(text);
                    }
                }
            } catch (Exception exx) {
            }
        }

    }

    private Bitmap image;

    void handleImages(String imagesString) {
        try {
            // Each element is an object whose "image" field is a URI string. An empty array throws
            // at getJSONObject(0), and the catch ignores it.
            JSONArray images = new JSONArray(imagesString);

            // More than one image is passed to GalleryUploader and this screen finishes. Each
            // content URI is first turned into a file path using the DATA column.
            if (images.length() > 1) {


                ArrayList<ImageEntry> data = new ArrayList<>();

                for (int i = 0; i < images.length(); i++) {
                    JSONObject imageopbject = images.getJSONObject(i);
                    String image = imageopbject.getString("image");
                    Uri uri = Uri.parse(image);

                    if (uri.getScheme().equals("content")) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                        image = cursor.getString(columnIndex);
                        cursor.close();


                        uri = (Uri.fromFile(new File(image)));

                    }

                    data.add(ImageEntry.from(uri));
                }


                Intent intent = new Intent(this, GalleryUploader.class);
                intent.putExtra("images", convertToJSONArray(data).toString());
                intent.putExtra("update", true);
                startActivity(intent);
                finish();

            } else {
                // A single image is decoded to a Bitmap and re-encoded as JPEG at quality 100. It
                // is stored Base64-encoded as attachment data, not as a file or URI.
                JSONObject imageobject = images.getJSONObject(0);
                String imageUri = imageobject.getString("image");

                Uri uri = Uri.parse(imageUri);

                image = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                byte[] imageInByte = baos.toByteArray();
                Attachment attachment = new Attachment();
                MyBase64 base64 = new MyBase64();
                attachment.setData(base64.encode(imageInByte));
                attachment.setType("IMAGE");
                updateActivityFromAttachment(attachment);

            }

        } catch (Exception ex) {
        }
    }

    /**
     * Keeps the order of the entries.
     */
    public JSONArray convertToJSONArray(ArrayList<ImageEntry> imageEntries) {
        JSONArray imagearrayData = new JSONArray();

        for (ImageEntry entry : imageEntries) {
            JSONObject object = entry.getAsJsonObject();
            imagearrayData.put(object);
        }
        return imagearrayData;
    }

    void handleSendText(Intent intent) {
        try {

            String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

            if (sharedText != null) {
                // The shared text replaces the whole body, not appended to it.
                content.setText(sharedText);
            }

        } catch (Exception ex) {
        }
    }

    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            try {
                String path;
                // A content URI is resolved to a file path through the DATA column. Other schemes
                // are copied to a temporary file, and the result is passed to the crop activity.
                if (imageUri.getScheme().equals("content")) {

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);

                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    path = cursor.getString(columnIndex);
                    cursor.close();

                } else
                    path = getFileFromUri().getAbsolutePath();

                File imageFile = new File(path);
                Uri uri = (Uri.fromFile(imageFile));
                startCropImageActivity(uri);

            } catch (Exception ex) {

                // Any failure above, including a null from getFileFromUri, falls back to attaching
                // the raw URI as an image; the list limits still apply.
                try {
                    Attachment attachment = new Attachment();
                    attachment.setUri(imageUri);
                    attachment.setType("IMAGE");
                    updateActivityFromAttachment(attachment);

                } catch (Exception x) {
                    toast(ex.toString());
                }

            }
        }
    }

    private File getFileFromUri() {
        try {
            // Reads the shared stream, decodes it to a Bitmap and writes it as PNG to "temp.png"
            // in the cache directory. The same name is used each time, so a later share overwrites
            // the file.
            ShareCompat.IntentReader intentReader = ShareCompat.IntentReader.from(this);
            Uri externalUri = intentReader.getStream();
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(externalUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // Store to tmp file
            File extStore = getCacheDir();
            File file = new File(extStore, "temp.png");

            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();
            }
            // setReadable(true, false) makes the file readable by all users, not only the owner.
            // Any failure returns null.
            file.setReadable(true, false);
            return file;
        } catch (Exception ignore) {
        }

        return null;
    }

    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            // Each URI goes through updateActivityFromAttachment, so with a limit set only the
            // first image is kept and the rest are rejected with a toast.
            for (Uri uri : imageUris) {
                Attachment attachment = new Attachment();
                attachment.setType("IMAGE");
                attachment.setUri(uri);
                updateActivityFromAttachment(attachment);
            }
        }
    }

    void exitAfterPublish(String albumid){

        try {

            // A live post is resolved from album id to post id and then to the full post. This
            // activity finishes before currentGroup starts the broadcast with that post.
            if (shouldGoLive) {

                new ActionUtil(NewStatusUpdateActivity.this).getPostIdByAlbumId(albumid, object -> {
                    String postId = (String) object;
                    new ActionUtil(NewStatusUpdateActivity.this).fetchNotification(postId, object1 -> {
                        finish();
                        currentGroup.goLive(NewStatusUpdateActivity.this, (Post) object1);
                    }, true, "Setting up live broadcast");
                });

            } else {
                // A normal publish clears the backup and posts sticky refresh events, so the
                // timeline and channel screens reload even if they subscribe later.
                toast("Post published successfully");
                statusSaver.clear();
                EventBus.getDefault().postSticky(new TimelineRefreshEvent());
                EventBus.getDefault().postSticky(new ChannelRefreshEvent());
                exitWithEmptyIntent();
            }

        }
        catch (Exception exxx){}

    }

    public void finalizeUpdate(String albumid, String result) {

        if (!isEdit) {

            // updateDraftAfterPost is set when Save is pressed on a non-draft: the post was
            // created as a draft, and publishDraft releases it before exiting.
            if (updateDraftAfterPost)
                new FunctionCaller(this).publishDraft(object -> exitAfterPublish(albumid), albumid, currentNotification);
            else
                exitAfterPublish(albumid);

        } else {

            // Edits look for "OK" anywhere in the result. Otherwise the server's reply is shown
            // and the screen stays open.
            if (result.contains("OK"))
                showAlert("Post Updated", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        EventBus.getDefault().postSticky(new TimelineRefreshEvent());
                        exitWithIntent();
                        statusSaver.clear();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, "OK");
            else showalert(result);
        }
    }

    private void exitWithIntent() {
        // Only a post with an id returns it as the result and posts a PostRefreshEvent for it;
        // otherwise the activity exits with no result data.
        if (currentNotification.getId().length() > 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("id", currentNotification.getId());
            EventBus.getDefault().postSticky(new PostRefreshEvent(currentNotification.getId()));
            setResult(Activity.RESULT_OK, returnIntent);
        }

        exitWithEmptyIntent();
    }

    private long back_pressed;

    @Override
    public void onBackPressed() {
        double_press_back();
    }

    @Override
    public void double_press_back() {
        {
            // A second press within 2000 ms of the last one exits. The timestamp is updated on
            // every press, so presses at 0 ms and 1500 ms exit, while 0 ms and 2500 ms only show
            // the toast twice.
            if (back_pressed + 2000 > System.currentTimeMillis())
                exitWithIntent();
            else
                Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }
    }

    private String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_note_new, menu);
        menu.findItem(R.id.edititle).setVisible(false);
        // The draft list is only offered for new posts. Save-draft is offered for new posts and
        // for edits of an existing draft.
        menu.findItem(R.id.viewdraft).setVisible(!isEdit);
        menu.findItem(R.id.savedraft).setVisible(!isEdit || (isEdit && isDraft));

        return true;
    }

    boolean isDraft = false;
    boolean updateDraftAfterPost = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Saving an existing draft updates it ("update"); otherwise this save creates a new
            // draft ("true").
            case R.id.savedraft:
                if (isDraft)
                    draftState = "update";
                else {
                    isDraft = true;
                    draftState = "true";
                }
                saveNote();
                return true;


            case R.id.save:

                // Publishing an open draft sends "save". A non-draft is first created as a draft
                // and then published by finalizeUpdate through updateDraftAfterPost.
                if (isDraft) {
                    draftState = "save";
                    isDraft = false;
                    saveNote();
                } else {
                    draftState = "true";
                    isDraft = true;
                    updateDraftAfterPost = true;
                    saveNote();
                }

                return true;

            case R.id.viewdraft:
                // Falls through to the superclass handler after opening the draft list, because
                // the case breaks instead of returning.
                startActivity(DraftViewerActivity.class);
                break;


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAudioRecorded(Attachment attachment) {
        // Every picker and recorder callback goes through updateActivityFromAttachment, so the
        // count and type limits and the backup apply to all of them.
        updateActivityFromAttachment(attachment);
    }

    @Override
    public void onImageSelected(Attachment attachment) {
        updateActivityFromAttachment(attachment);
    }

    @Override
    public void onVideoRecorded(Attachment attachment) {
        updateActivityFromAttachment(attachment);
    }

    @Override
    public void onFileSelected(Attachment attachment) {
        updateActivityFromAttachment(attachment);
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {

        // Several picked images are added directly, with the type guessed from the file name,
        // without the count and type checks of updateActivityFromAttachment. A single image is
        // sent to the crop activity instead.
        if(images.size() > 1){
            for (ImageEntry imageEntry : images){
                Attachment attachment = new Attachment();
                attachment.setName(new File(imageEntry.path).getName());
                attachment.setUri(Uri.fromFile(new File(imageEntry.path)));
                attachment.setFilePath(imageEntry.path);
                attachment.guessFileTypeFromName(attachment.getName());
                attachments.add(attachment);
            }

            attachmentAdapter.notifyDataSetChanged();
            statusSaver.backUp();

        }
        else
            startCropImageActivity(Uri.fromFile(new File(images.get(0).path)));

    }
}
