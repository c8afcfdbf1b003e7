/*
 * Lists hymnal translations fetched from the server, installs a chosen one into the local
 * database, and lets the account that uploaded a translation edit or delete it. Each resume calls
 * loadTranslations, whose response goes to parseData. parseData builds a new adapter, and tapping
 * a row opens a bottom sheet of actions. Installing runs downloadFile. When it returns a path,
 * installTranslation unpacks the archive into dbase on a TaskLoader and updateInstallationCount
 * reports the install. installTask and installationError are shared between installTranslation's
 * callbacks and publishTaskProgress, so installTask must be assigned before runTask publishes any
 * progress.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.Decompress;
import com.norvivia.app.aquamou.Utils.DoubleStringSelectionListener;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.GeneralFileDownloader;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HymnTranslationActivity extends ManagedActivity {
    ListView listView;
    DynamicListAdapter listAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Reset to null when each install starts and set to the exception text if opening the archive
     * or writing the database throws; onComplete uses it to choose between the error alert and the
     * success path.
     */
    String installationError;
    /**
     * The install currently running; publishTaskProgress forwards to it, and each
     * installTranslation call replaces it.
     */
    TaskLoader installTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hymn_translation);
        loadDatabase();
        listView = findViewById(R.id.listView);
        setTitle("Install Hymnals");

        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        // Pull-to-refresh sends the same request that onResume sends.
        swipeRefreshLayout.setOnRefreshListener(this::loadTranslations);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the view's queue so the spinner and the fetch start after the current UI work.
        // This runs on every resume, including the first, so the list reloads whenever the
        // activity comes back to the foreground.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            loadTranslations();
        });
    }

    private void loadTranslations() {
        InternetReader reader = new InternetReader(this);
        // On success the list is rebuilt before the spinner is hidden; on error the spinner stops
        // and the message is toasted, leaving the previous adapter on screen.
        reader.setOnInternetCompleteListener(response -> {
            parseData(response);
            swipeRefreshLayout.setRefreshing(false);
        });
        reader.setOnErrorListener(message -> {
            swipeRefreshLayout.setRefreshing(false);
            toast(message);
        });
        reader.setUrl("functions.php?gettranslations=true");
        // The swipe spinner is the only progress shown for this request.
        reader.setShowProgress(false);
        reader.start();
    }

    /**
     * Expects a JSON array of objects that Translation's constructor accepts. Any exception ends
     * parsing silently, but translations added before it are still shown. For example, if the
     * third element throws, only the first two rows appear, and a response that is not an array
     * gives an empty list.
     */
    void parseData(String response) {
        ArrayList<Translation> translations = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++){
                JSONObject object = array.getJSONObject(i);

                Translation translation = new Translation(object);
                translations.add(translation);
            }
        }catch (Exception ignored){}
        // A new adapter replaces the old one on every load, so editHymnalProp's
        // notifyDataSetChanged acts on whichever adapter is current.
        listAdapter = new DynamicListAdapter(translations, this) {
            @Override
            public int getView(int position, Object object) {
                // The row layout's name, address and distance fields are used for the hymnal's
                // name, its description and its uploader.
                return R.layout.nearbychurchlayout;
            }

            @Override
            public boolean isFiltered(Object object, String query) {
                // Search filtering is off; every translation is always listed.
                return false;
            }

            @Override
            public View setUpView(View view, Object object, int position) {
                TextView name = view.findViewById(R.id.name);
                TextView address = view.findViewById(R.id.address);
                TextView distance = view.findViewById(R.id.distance);
                ImageView options = view.findViewById(R.id.options);
                // The options icon forwards to the row's own click listener, so both open the same
                // sheet.
                options.setOnClickListener(v -> view.performClick());
                TextView download = view.findViewById(R.id.download);
                download.setVisibility(View.VISIBLE);

                // Reads from the captured list by position, which is the same list the adapter was
                // given.
                Translation translation = translations.get(position);
                name.setText(translation.getName());
                address.setText(translation.getDescription());
                distance.setText("Uploaded by: "+ translation.getUser().getFullName());
                // The installation count is turned into an int and formatted with "download" as
                // the unit word.
                int dCount = Global.getIntegerValue(translation.getInstallationCount());
                String dt = Global.formatText(dCount, "download");
                download.setText(dt);

                view.setOnClickListener(v -> {
                    ArrayList<DynamicMenuButton> buttonList = new ArrayList<>();
                    buttonList.add(new DynamicMenuButton("Install Hymnal", ()-> downloadFile(translation)));
                    // Edit, replace-file and delete are added only when the user is logged in and
                    // the account id matches the uploader id, ignoring case; everyone else sees
                    // only Install.
                    if (isLoggedIn() && getMyAccountSingleton().getId().equalsIgnoreCase(translation.getUser().getId())){
                        buttonList.add(new DynamicMenuButton("Edit Hymnal Name and Description", ()-> editHymnalProp(translation)));
                        buttonList.add(new DynamicMenuButton("Edit Hymnal File", ()-> updateHymnalFile(translation)));
                        buttonList.add(new DynamicMenuButton("Delete Hymnal", ()-> deleteHymnal(translation)));
                    }
                    showBottomSheet(translation.getName(), buttonList, R.drawable.def_logo);
                });
                return view;
            }
        };
        listView.setAdapter(listAdapter);
    }

    /**
     * Lets the owner pick a file and uploads it as a multipart body that replaces the file of the
     * translation with this id on the server. The list is not reloaded afterwards.
     */
    private void updateHymnalFile(Translation translation) {
        selectStorageAndOpen(object->{
            File file = new File(((Attachment)object).getFilePath());
            Log.d("xxxxxx", file.getAbsolutePath());
            // A new Attachment is built from the absolute path of the picked file, with its type
            // guessed from the file name.
            Attachment attachment1 = new Attachment();
            attachment1.setName(file.getName());
            attachment1.setFilePath(file.getAbsolutePath());
            attachment1.guessFileTypeFromName(file.getName());

            InternetReader reader = new InternetReader(this);
            reader.setUrl("functions.php?edithymntranslationfile=true");
            reader.addParams("image", "im");
            reader.addParams("id", translation.getId());
            try {
                // If the file cannot be attached, the toast is shown and nothing is sent.
                reader.addInputStreamBody(new File(attachment1.getFilePath()));
            }catch (Exception e){
                toast("Could not attach the hymnal file");
                return;
            }
            reader.setOnInternetCompleteListener(response->{
                showAlert("Hymnal uploaded successfully");
            });
            reader.setShowProgress(true);
            reader.setOnErrorListener(message->{
                toast("Could not connect");
            });
            reader.setProgressMessage("Uploading hymnal");
            // uploadAllData is called here, where a file body was added, as in
            // NewTranslationActivity.submitCSV; plain requests in this class call start.
            reader.uploadAllData();
        });
    }

    private void editHymnalProp(Translation translation) {
        // Prefilled with the current name and description. Both must be non-empty after editing.
        // The local Translation changes only after the server reports success, and the adapter is
        // then refreshed so the row shows the new text without a reload.
        showDoubleTextProviderDialog("What is the name of this hymnal", "Short Description of Hymnal", translation.getName(),
                translation.getDescription(), 1, InputType.TYPE_CLASS_TEXT, new DoubleStringSelectionListener() {
                    @Override
                    public void onSelection(String name, String description, String s2) {
                        if (name.length()<1){
                            toast("Please set a name for the hymnal");
                            return;
                        }
                        if (description.length()<1){
                            toast("Please type a short description for the hymnal");
                            return;
                        }

                        InternetReader reader = new InternetReader(HymnTranslationActivity.this);
                        reader.setUrl("functions.php?edithymnal=true");
                        reader.addParams("name", name);
                        reader.addParams("desc", description);
                        reader.addParams("id", translation.getId());
                        reader.setOnInternetCompleteListener(response->{
                            translation.setName(name);
                            translation.setDescription(description);

                            showAlert("Hymnal edited successfully");
                            listAdapter.notifyDataSetChanged();
                        });
                        reader.setShowProgress(true);
                        reader.setOnErrorListener(message->{
                            toast("Could not connect");
                        });
                        reader.setProgressMessage("Editing hymnal");
                        reader.start();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Sends the delete request only when the user presses Delete in the confirmation. The row is
     * not removed locally; it drops out on the next load if the server no longer returns it.
     */
    private void deleteHymnal(Translation translation) {

        showAlert("Click 'Delete' to remove this hymnal permanently", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                InternetReader reader = new InternetReader(HymnTranslationActivity.this);
                reader.setUrl("functions.php?deletehymnal=true");
                reader.addParams("id", translation.getId());
                reader.setShowProgress(false);
                reader.setProgressMessage("Removing hymnal");
                reader.setOnInternetCompleteListener(s-> showAlert("Hymnal Removed"));
                reader.setOnErrorListener(message->toast("Could not connect"));
                reader.start();
            }

            @Override
            public void onCancel() {

            }
        }, "Delete", "Cancel");
    }

    /**
     * Creates the parent folder of the translation's download path, then downloads from
     * InternetReader.blogimagedir plus the translation's file path to that location. The progress
     * callbacks are empty, so only the completion callback acts.
     */
    private void downloadFile(Translation translation) {
        File dir = translation.getDownloadPath();
        if (!dir.getParentFile().exists())
            dir.getParentFile().mkdirs();
        GeneralFileDownloader downloader = new GeneralFileDownloader(this, InternetReader.blogimagedir+translation.getFilePath(),
                translation.getDownloadPath(), new OnStreamProgressChangedListener() {
            @Override
            public void onProgressChanged(int percentageComplete) {

            }

            @Override
            public void onProgressCompleted() {

            }
        }, path -> {
            // A null path means the download gave no file, and then nothing else happens.
            if (path != null){
                installTranslation(translation);
                // Sent right after the install task starts, without waiting for its result.
                updateInstallationCount(translation);
            }
        });
        downloader.start("Downloading hymn", true);
    }

    /**
     * Reports one more install of this translation. Both listeners are empty, so neither success
     * nor failure is shown.
     */
    private void updateInstallationCount(Translation translation) {
        InternetReader reader = new InternetReader(this);
        reader.setUrl("functions.php?updateinstallationcount=true");
        reader.addParams("id", translation.getId());
        reader.setShowProgress(false);
        reader.setProgressMessage("Updating password");
        reader.setOnInternetCompleteListener(response -> {

        });
        reader.setOnErrorListener(message ->{

        });
        reader.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_translation_activity, menu);
        return true;
    }

    /**
     * The action_settings item shows a thank-you alert whose button opens NewTranslationActivity;
     * other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            showAlert("Thank you for your interest in helping us provide translations of our hymns to other languages. " +
                    "Your effort will surely go a long way in helping to take the advent message to all the world in our generation. " +
                    "God bless you.", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    startActivity(NewTranslationActivity.class);
                }

                @Override
                public void onCancel() {

                }
            }, "God Bless You Too");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The caller always receives RESULT_OK. The new Intent replaces this activity's own intent and
     * is not returned as result data.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK);
        setIntent(intent);
        finish();
    }

    /**
     * onPreExecute sets pd to a determinate 0–100 scale labelled with the translation name.
     * runTask unpacks the downloaded archive and rewrites this translation's rows in dbase.
     * onComplete reports the result and, on success, saves the translation id as the current
     * hymnal.
     */
    void installTranslation(Translation translation){
        installationError = null;
        installTask = new TaskLoader(this, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public void onPreExecute() {
                pd.setMessage("Installing "+translation.getName());
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setIndeterminate(false);
                pd.setMax(100);
                pd.setProgress(0);
                try {
                    pd.show();
                }catch (Exception e){}
            }

            @Override
            public Object runTask() {
                try {
					Log.d("xxxxxxx", "decompressing "+translation.getDownloadPath().getAbsolutePath());
                    // The archive is opened in place, and getDataCount gives the number of hymns,
                    // which are read as "1.txt" through "N.txt".
                    Decompress d = new Decompress(translation.getDownloadPath().getAbsolutePath(), "");
                    int dataCount = d.getDataCount();
                    // Existing rows for this id are deleted before the translation is added again,
                    // so reinstalling replaces the hymns instead of duplicating them.
                    dbase.deleteTranslation(translation.getId());
                    dbase.addTranslation(translation, dataCount);
                    for (int i = 0; i < dataCount; i++) {
                        try {
                            // Each hymn gets id i+1 and an empty name. If one hymn fails, it is
                            // logged and skipped, and the install still counts as a success.
                            Hymn hymn = new Hymn();
                            hymn.setId(String.valueOf(i+1));
                            hymn.setName("");
                            hymn.setHymn(d.readFile((i+1)+".txt"));
                            dbase.saveHymnTranslation(translation, hymn);
                            // Integer percentage sent before each hymn's successor; with dataCount
                            // 4 the values are 0, 25, 50 and 75, so 100 is never published. With
                            // dataCount 0 the loop does not run, and no division happens.
                            int progress = (i * 100)/dataCount;
                            publishTaskProgress(progress);
                        } catch (Exception e) {
                            Log.d("xxxxxx", "error array "+e.toString());
                        }
                    }

                } catch (Exception e) {
                    installationError = e.toString();
                }
                return null;
            }

            @Override
            public void onComplete(Object result) {
                pd.dismiss();
                if (installationError != null){
                    showAlert(installationError);
                }else{
                    // Saves the translation id under "currenthymn" only when installationError is
                    // still null.
                    global.saverec("currenthymn", translation.getId());
                    try {
                        showAlert("Hymnal successfully installed");
                    }catch (Exception e){}
                }
            }

            @Override
            public void onProgress(int progress) {
                // Runs through runOnUiThread so the update happens on the UI thread, whichever
                // thread reports it.
                runOnUiThread(()->pd.setProgress(progress));
            }
        });
        installTask.start();
    }
    /**
     * Gives runTask a way to reach installTask's publisher; this depends on installTask having
     * been assigned before start.
     */
    private void publishTaskProgress(int progress){
        installTask.publishTaskProgress(progress);
    }
}
