/*
 * Lets the user build a new album or edit an existing one, keeping local picks and server images
 * together in attachmentArrayList, which the grid adapter draws. In edit mode the album's current
 * photos are fetched and replace the list, marked as uploaded so the upload chain skips them.
 * Submitting runs a chain: uploadImages calls createSnap, then uploadImage(1) calls
 * uploadProfilePicture, whose success handler calls uploadImage(count + 1) until the index passes
 * the end of the list. Passing the end shows a success alert, posts a sticky refresh event and
 * finishes. snapId and sentAttachments persist between submits, so a repeated submit reuses the
 * created album and skips images already sent.
 */
package com.norvivia.app.aquamou.Timeline.Groups.Gallery;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Events.ChannelDeleteEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Events.ChannelRefreshEvent;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Image;
import com.norvivia.app.aquamou.Timeline.Objects.Item;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.ImageCompressionAsyncTask;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.norvivia.app.aquamou.Utils.StringRequestSuccessFailListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewGalleryActivity extends ManagedActivity {
    /**
     * Parsed from the "group" extra in onCreate and used for the admin checks and the group id
     * sent by createSnap.
     */
    Group currentGroup;
    /**
     * Backs the grid. It holds local picks (file path only, not uploaded) and server images (id,
     * path, uploaded). uploadImage indexes it 1-based.
     */
    final ArrayList<Attachment> attachmentArrayList = new ArrayList<>();
    /**
     * Attachments whose upload request completed. uploadImage skips them, so a second submit after
     * a cancelled chain sends only the rest.
     */
    private final Set<Attachment> sentAttachments = new HashSet<>();
    SwipeRefreshLayout swipeRefreshLayout;
    public EditText title;
    public boolean isEdit = false;
    public Album currentAlbum;
    /**
     * Raw response of createSnap, empty until the first submit. In create mode a non-empty value
     * skips createSnap on later submits, so no second album is created.
     */
    String snapId = "";
    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("New Album");
        setContentView(R.layout.activity_new_gallery);
        try {
            // If parsing fails the exception is ignored and currentGroup stays null.
            currentGroup = new Group(new JSONObject(getIntent().getStringExtra("group")));
        } catch (JSONException e) {

        }
        title = findViewById(R.id.title);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        // The picker reports back through a callback that notifies dynamicRecyclerAdapter, which
        // is assigned just below.
        if (getIntent().getBooleanExtra("start", false)) {
            openImageSelection();
        }
        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(this, attachmentArrayList) {
            @Override
            public void getView(final int position, Object item, View view) {
                ImageView imageView = view.findViewById(R.id.image);
                final Attachment attachment = (Attachment)item;
                Log.d("xxxxxxxxxxx", attachment.isUploaded()+">>"+attachment.getImageUrl());
                // Server images load from their URL with a placeholder. Local picks are decoded
                // from the file with no decode options, so at full size on the UI thread.
                if (attachment.isUploaded()) {
                    global.loadWebImage(imageView, Image.checkHttp(attachment.getImageUrl()), R.drawable.one_direction_blur, getInstance());
                } else {
                    imageView.setImageBitmap(BitmapFactory.decodeFile(attachment.getFilePath()));
                }
                view.setOnClickListener(v -> {
                    ArrayList<DynamicMenuButton> dynamicMenuButtonList = new ArrayList<>();
                    dynamicMenuButtonList.add(new DynamicMenuButton("View Photo", () -> {
                        Intent intent = new Intent(getInstance(),
                                                   ScrollGalleryViewer.class);
                        // The viewer gets the whole list serialized, and "position" picks its
                        // starting page.
                        intent.putExtra("data",Item.toString(toListItems(attachmentArrayList)));
                        intent.putExtra("position",position);
                        startActivity(intent);
                    }));
                    // Only admins get the delete option. Uploaded images need a server call, while
                    // local picks are just dropped from the list.
                    if (currentGroup.isAdmin(getInstance())) {
                        dynamicMenuButtonList.add(new DynamicMenuButton("Delete Image", () -> {
                            if (attachment.isUploaded()) {
                                deleteImage(attachment);
                            } else {
                                attachmentArrayList.remove(attachment);
                                notifyDataSetChanged();
                            }
                        }));
                    }
                    showBottomSheet("Image Options", dynamicMenuButtonList, R.drawable.def_logo);
                });
            }

            @Override
            public int getLayout() {
                return R.layout.image_item;
            }

            @Override
            public boolean isFiltered(Object item, String string) {
                return false;
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getDynamicGridLayoutManager(new int[]{2,2}));
        recyclerView.setAdapter(dynamicRecyclerAdapter);
        loadPage();
        // Only edit mode has an album to fetch, so otherwise the spinner is stopped at once.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (!isEdit) {
                swipeRefreshLayout.setRefreshing(false);
            } else
                loadPageData();
        });
        // Edit mode: currentAlbum comes from the "data" extra and its photos are fetched.
        // loadPageData defers the fetch through post, so currentAlbum is read after this block has
        // run.
        if (getIntent().getBooleanExtra("edit", false)) {
            try {
                currentAlbum = new Album(new JSONObject(getIntent().getStringExtra("data")));
            } catch (JSONException e) {

            }
            isEdit = true;
            loadPageData();
            title.setText(currentAlbum.getTitle());
            setTitle("Edit Album");
        }
    }

    /**
     * Builds viewer Items from attachments in list order, so positions match the grid. The path is
     * the file path passed through Image.checkHttp; for server images it equals the "path" field.
     * The third argument is true for local picks.
     */
    private List<Item> toListItems(ArrayList<Attachment> imagePaths) {
        List<Item> images = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            Attachment attachment = imagePaths.get(i);
            Item image = new Item(attachment.getName(), Image.checkHttp(attachment.getFilePath()) ,!attachment.isUploaded());
            image.setImageId(attachment.getId());
            images.add(image);
        }
        return images;
    }

    public void loadPage() {

    }

    /**
     * Runs after admin permission is granted. The attachment is removed from the list only when
     * the server call completes, and on a connection error it stays and a toast is shown.
     */
    private void deleteImage(Attachment attachment) {
        getAdminPermission(new PermissionRequestListener() {
            @Override
            public void onGranted() {
                InternetReader apiWriter = new InternetReader(ManagedActivity.getInstance());
                apiWriter.setUrl("functions.php?deletechurchimage=true");
                apiWriter.addParams("myid", getCurrentUser().getId());
                apiWriter.addParams("image", attachment.getId());
                apiWriter.setOnInternetCompleteListener(response -> {
                    attachmentArrayList.remove(attachment);
                    dynamicRecyclerAdapter.notifyDataSetChanged();
                });
                apiWriter.setProgressMessage("Deleting image");
                apiWriter.setShowProgress(true);
                apiWriter.setOnErrorListener(error -> {
                    toast("Could not connect");
                });
                apiWriter.start();
            }

            @Override
            public void onDenied() {

            }
        });

    }

    public void loadPageData() {
        // Posting to the view's queue lets setRefreshing(true) take effect after layout. It needs
        // currentAlbum to be set, which holds in edit mode only.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            getPhotosOnline(currentAlbum.getId());
        });
    }

    private void openImageSelection() {
        // Each picked image is appended as a not-uploaded attachment carrying only its absolute
        // file path.
        openMyCamera(true, (result, bitmap, filePath) -> {
            Attachment imagePath = new Attachment();
            imagePath.setFilePath(result.getAbsolutePath());
            attachmentArrayList.add(imagePath);
            dynamicRecyclerAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Checks the title and a non-empty list first. In edit mode the list may hold only uploaded
     * images; then createSnap renames the album and the chain reaches the success alert at once.
     */
    void uploadImages() {
        if (title.getText().toString().length() < 1) {
            toast("Please add a title");
            return;
        }
        if (attachmentArrayList.size() < 1) {
            toast("Please add some photos");
            return;
        }
        // In create mode, once an album exists, later submits go straight to uploading into it.
        if (!isEdit && !snapId.isEmpty()) {
            uploadImage(1);
            return;
        }
        // In both modes the raw response string is stored as snapId and used as the "snapid" of
        // every upload.
        createSnap(object -> {
            snapId = (String)object;
            if (attachmentArrayList.size() > 0)
                uploadImage(1);
        });
    }

    /**
     * i is 1-based. Example with three items, the first already uploaded: uploadImage(1) skips to
     * 2, index 1 is uploaded, its success calls uploadImage(3), then uploadImage(4) finds 3 > 3
     * false and shows the success alert.
     */
    final void uploadImage(int i) {
        if (attachmentArrayList.size() > i-1) {
            Attachment attachment = attachmentArrayList.get(i - 1);
            if (!attachment.isUploaded() && !sentAttachments.contains(attachment)) {
                // These listener callbacks are empty. The chain advances from the completion
                // handler inside uploadProfilePicture instead.
                uploadProfilePicture(snapId, i, attachment.getFilePath(), new StringRequestSuccessFailListener() {
                    @Override
                    public void onSuccess(String response) {

                    }

                    @Override
                    public void onFail(String response) {

                    }
                });
            } else {
                int nextImage = i + 1;
                Log.d("xxxxxxxxxxxx", "incrementing image "+nextImage+">>>"+attachmentArrayList.size() );
                uploadImage(nextImage);
            }
        } else {
            showAlert("Images uploaded successfully", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    // Sticky, so a subscriber that registers after this screen closes still
                    // receives it.
                    EventBus.getDefault().postSticky(new ChannelRefreshEvent());
                    finish();
                }

                @Override
                public void onCancel() {
                }
            }, "EXIT");
        }
    }

    /**
     * Compresses the file in an ImageCompressionAsyncTask, then uploads the result with the
     * snapid. On success it marks the attachment as sent and moves to count + 1. On a connection
     * error RETRY repeats the whole call for the same count, while CANCEL ends the chain and
     * leaves the rest for the next submit.
     */
    public void uploadProfilePicture(final String snapId, final int count, final String picturePath, StringRequestSuccessFailListener stringRequestSuccessFailListener) {
        new ImageCompressionAsyncTask() {
            @Override
            protected void onPostExecute(File result) {
                InternetReader apiWriter = new InternetReader(NewGalleryActivity.this);
                apiWriter.setUrl("functions.php?uploadsnap=true");
                Map<String, String> postParams = new HashMap<>();
                postParams.put("image", "im");
                postParams.put("snapid", snapId);
                try {
                    apiWriter.addInputStreamBody(result);
                } catch (Exception e) {
                }
                apiWriter.setParams(postParams);
                apiWriter.setOnInternetCompleteListener(response -> {
                    // Checks the index against the list as it is when the response arrives before
                    // marking the attachment sent.
                    if (attachmentArrayList.size() > count - 1)
                        sentAttachments.add(attachmentArrayList.get(count - 1));
                    uploadImage(count + 1);
                });
                apiWriter.setShowProgress(true);
                apiWriter.setOnErrorListener(error -> {
                    showAlert("Could not connect", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            uploadProfilePicture(snapId, count, picturePath,stringRequestSuccessFailListener);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "RETRY", "CANCEL");
                });
                // Shows the 1-based position in the list, which counts skipped images too.
                apiWriter.setProgressMessage("Uploading image "+count);
                apiWriter.uploadAllData();
            }
        }.execute(picturePath);
    }

    /**
     * The endpoint depends on isEdit, and albumid is added only when editing. On success the raw
     * response goes to the listener. On error there is only a toast, so no upload starts.
     */
    void createSnap(OnActionCompleteListener onActionCompleteListener) {//Building API call to get data
        InternetReader apiWriter = new InternetReader(this);
        apiWriter.setUrl(!isEdit ? "functions.php?createsnap=true" : "functions.php?editchurchalbum=true");
        apiWriter.addParams("myid", getCurrentUser().getId());
        apiWriter.addParams("name", title.getText().toString());
        apiWriter.addParams("groupid", currentGroup.getId());
        if (isEdit)
            apiWriter.addParams("albumid", currentAlbum.getId());
        apiWriter.setOnInternetCompleteListener(response -> {//Routine that is executed on data collection
            onActionCompleteListener.onComplete(response);
        });
        apiWriter.setProgressMessage("Setting up album");
        apiWriter.setShowProgress(true);
        apiWriter.setOnErrorListener(error -> {//Routine that is executed when there is a connection error
            toast("Could not connect");
        });
        apiWriter.start();
    }

    /**
     * loadPageData calls this with currentAlbum's id, which is sent as "albumid". Both success and
     * error stop the refresh spinner.
     */
    public void getPhotosOnline(String groupId) {//Building API call to get the album's photos
        InternetReader apiReader = new InternetReader(this);
        apiReader.setUrl("functions.php?getchurchphotos=true");
        apiReader.addParams("albumid", groupId);
        apiReader.setOnInternetCompleteListener(response -> {//Routine that is executed on data collection
            parseImages(response);
            swipeRefreshLayout.setRefreshing(false);
        });
        apiReader.setProgressMessage("Setting up album");
        apiReader.setShowProgress(false);
        apiReader.setOnErrorListener(error -> {//Routine that is executed when there is a connection error
            swipeRefreshLayout.setRefreshing(false);
            toast("Could not connect");
        });
        apiReader.start();
    }

    /**
     * Replaces the whole list with server images, so local picks not yet uploaded are dropped.
     * Each entry's "path" sets both the file path and the image URL. If the response is not a JSON
     * array, the exception comes before clear() and the list is unchanged.
     */
    private void parseImages(String album) {
        try {
            JSONArray jsonArray = new JSONArray(album);
            attachmentArrayList.clear();
            for (int d = 0; d < jsonArray.length(); d++) {
                JSONObject jsonObject = jsonArray.getJSONObject(d);
                Attachment imagePath = new Attachment();
                imagePath.setFilePath(jsonObject.getString("path"));
                imagePath.setId(jsonObject.getString("id"));
                imagePath.setImageUrl(jsonObject.getString("path"));
                imagePath.setUploaded(true);
                attachmentArrayList.add(imagePath);
            }
            dynamicRecyclerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Non-admins get no menu, so they have no add, delete or submit action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (currentGroup.isAdmin(this)) getMenuInflater().inflate(R.menu.menu_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_add) {
            openImageSelection();
        }
        // Album deletion needs admin permission and then a confirmation.
        if (id == R.id.action_delete) {
            getAdminPermission(new PermissionRequestListener() {
                @Override
                public void onGranted() {
                    deleteAlbum();
                }

                @Override
                public void onDenied() {

                }
            });
        }
        if (id == R.id.action_submit) {
            uploadImages();
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteAlbum() {
        // Deletion runs from onCancel, and onSelect does nothing.
        showAlert("This action cannot be undone", "CANCEL", "DELETE", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {

            }

            @Override
            public void onCancel() {
                // In create mode there is no server album, so the screen just closes.
                if (currentAlbum == null) {
                    finish();
                    return;
                }
                InternetReader apiWriter = new InternetReader(ManagedActivity.getInstance());
                apiWriter.setUrl("functions.php?deletechurchalbum=true");
                apiWriter.addParams("albumid", currentAlbum.getId());
                apiWriter.setOnInternetCompleteListener(response -> {
                    showAlert("Album deleted", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            // Both sticky events are posted before finishing, so screens that
                            // subscribe later still get the deletion and the refresh.
                            EventBus.getDefault().postSticky(new ChannelDeleteEvent());
                            EventBus.getDefault().postSticky(new ChannelRefreshEvent());
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "EXIT");
                });
                apiWriter.setProgressMessage("Deleting album");
                apiWriter.setShowProgress(true);
                apiWriter.setOnErrorListener(error -> {
                    swipeRefreshLayout.setRefreshing(false);
                    toast("Could not connect");
                });
                apiWriter.start();
            }
        });
    }
}
