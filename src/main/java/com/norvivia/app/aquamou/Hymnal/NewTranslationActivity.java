/*
 * Guides a user through contributing a new hymnal: download a template archive, pick a filled-in
 * file to preview, then submit it with a name and description. Picking a file stores it in
 * attachment and opens TranslationPreviewActivity with its path and name. submitCSV later uploads
 * whatever attachment holds, so a file must be picked earlier in this activity's lifetime.
 * Submitting requires a logged-in account or a newly created one.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.norvivia.app.aquamou.AppUtils;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.DoubleStringSelectionListener;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import java.io.File;

public class NewTranslationActivity extends ManagedActivity {
    /**
     * Null until a file is picked; set by loadTabPager and read by submitCSV.
     */
    Attachment attachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("New Hymnal");
        setContentView(R.layout.activity_new_translation);

        TextView download = findViewById(R.id.textView48);
        download.setOnClickListener(v->downloadCSV());

        TextView upload = findViewById(R.id.textView483);
        upload.setOnClickListener(v->uploadCSV());

        Button submit = findViewById(R.id.textView59);
        submit.setOnClickListener(v->submitCSV());
    }

    void downloadCSV(){
        // The full address is passed through InternetReader so that getUrl returns it, then handed
        // to AppUtils.downloadFile with a display title, a target folder and a file name. An alert
        // tells the user where the file was saved when the download completes.
        AppUtils appUtils = new AppUtils(getInstance());
        // The template's path on the host that the app's host setting names, as InternetReader's full URLs.
        InternetReader template = new InternetReader(this);
        template.setFullUrl("http://downloads.example/newaccount/SDAHHymnTemplate.zip");
        appUtils.downloadFile(template.getUrl(), "SDAHHymnTemplate.zip", "SDAH Hymn Translation Template", "EasyWorship/Translations", "SDAHHymnTranslationTemplate.zip", o -> {
            showAlert("File was downloaded to EasyWorship Folder in your phone memory");
        }, false);
    }

    /**
     * Copies the picked file's name and absolute path into a new Attachment, with its type guessed
     * from the name, and opens the preview.
     */
    void uploadCSV() {
        selectStorageAndOpen(object->{
            File file = new File(((Attachment)object).getFilePath());
            Log.d("xxxxxx", file.getAbsolutePath());
            Attachment attachment1 = new Attachment();
            attachment1.setName(file.getName());
            attachment1.setFilePath(file.getAbsolutePath());
            attachment1.guessFileTypeFromName(file.getName());

            loadTabPager(attachment1);
        });
    }

    void loadTabPager(Attachment attachment){
        // Stored before the preview starts, so that submitCSV can use the file after the user
        // returns from the preview.
        this.attachment = attachment;
        Intent intent = new Intent(this, TranslationPreviewActivity.class);
        Log.d("xxxxxx", attachment.getFilePath());
        Log.d("xxxxxx", "test xip xosots "+new File(attachment.getFilePath()).exists());
        intent.putExtra("path", attachment.getFilePath());
        intent.putExtra("name", attachment.getName());
        startActivity(intent);
    }


    void submitCSV(){
        // Runs once the user has logged in or created an account; a null user means the flow was
        // not completed and nothing happens.
        ProcessAfterLoginOrCreateAccount(user->{
            if (user != null){
                showDoubleTextProviderDialog("What is the name of this hymnal", "Short Description of Hymnal", "", "",
                        1, InputType.TYPE_CLASS_TEXT, new DoubleStringSelectionListener() {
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

                                InternetReader reader = new InternetReader(NewTranslationActivity.this);
                                reader.setUrl("functions.php?uploadhymntranslation=true");
                                reader.addParams("image", "im");
                                reader.addParams("name", name);
                                reader.addParams("desc", description);
                                // Here the id is the current account's id as the uploader, whereas
                                // the edit requests in HymnTranslationActivity send the
                                // translation's id.
                                reader.addParams("id", getMyAccountSingleton().getId());
                                try {
                                    // When no file was picked, attachment is null and this call
                                    // throws; the catch turns that into the prompt to pick a file
                                    // first and returns before anything is sent.
                                    reader.addInputStreamBody(new File(attachment.getFilePath()));
                                }catch (Exception e){
                                    toast("Please upload the hymnal file first");
                                    return;
                                }
                                reader.setOnInternetCompleteListener(response->{
                                    // After a successful upload, the EXIT button sends an approval
                                    // request message to Global.businessLine and closes this
                                    // activity.
                                    showAlert("Hymnal uploaded successfully", new OnAlertButtonClickListener() {
                                        @Override
                                        public void onSelect() {
                                            sendWhatsAppMessage(Global.businessLine, "I just uploaded a new hymn translation. Kindly approve it");
                                            finish();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }, "EXIT");
                                });
                                reader.setShowProgress(true);
                                reader.setOnErrorListener(message->{
                                    toast("Could not connect");
                                });
                                reader.setProgressMessage("Uploading hymnal");
                                reader.uploadAllData();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

}
