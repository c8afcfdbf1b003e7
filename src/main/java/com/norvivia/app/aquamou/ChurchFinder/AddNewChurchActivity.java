/*
 * Lets the user register a new church at a given position or edit an existing one, then sends the
 * details to the server. onCreate reads the coordinates, and in edit mode the current name and
 * address, from the launching intent and fills the form. The save button first shows a warning,
 * and only confirming it calls addNewChurch. addNewChurch posts the form through InternetReader
 * and closes the activity once the server accepts it. isEdit, set in onCreate, chooses between the
 * add request and the edit request.
 */
package com.norvivia.app.aquamou.ChurchFinder;

import android.os.Bundle;
import android.widget.EditText;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

public class AddNewChurchActivity extends ManagedActivity   {

    /**
     * Set once in onCreate from the "edit" extra; it chooses the success message, the endpoint and
     * whether an "id" parameter is sent.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_church);
        EditText nameField = findViewById(R.id.name);
        EditText addressField = findViewById(R.id.address);
        EditText locationField = findViewById(R.id.location);
        // Shows the coordinates as "longitude : latitude", for example 3.4 and 6.5 become "3.4 :
        // 6.5"; a missing extra shows as 0.0.
        String currentLonglat = getIntent().getDoubleExtra("longitude",0)+" : "+
                getIntent().getDoubleExtra("latitude",0);
        locationField.setText(currentLonglat);
        // The assignment inside the condition stores the flag and tests it in one step, so only an
        // edit prefills name and address.
        if((isEdit = getIntent().getBooleanExtra("edit",false))){
            String name = getIntent().getStringExtra("name");
            nameField.setText(name);
            String address = getIntent().getStringExtra("address");
            addressField.setText(address);
        }

        findViewById(R.id.button3).setOnClickListener((view -> {
            showAlert("To help others locate your church, you should do this only when you are within the church environment. Else the GPS data to be saved would mislead people", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    // The fields are read when Save is pressed, not when the listener is built, so
                    // text typed after opening the dialog is used.
                    String name = nameField.getText().toString();
                    String address = addressField.getText().toString();
                    addNewChurch(name,address);
                }

                @Override
                public void onCancel() {
                    AddNewChurchActivity.this.finish();
                }
            },"Save","Cancel");
        }));
    }
    //call to create a new church
    final void addNewChurch(String name, String address){
        // Coordinates are resent from the intent extras, not parsed from the location field, so
        // editing that field does not change what is saved.
        InternetReader reader = new InternetReader(this);
        reader.setOnInternetCompleteListener((response)->{
            // Only a reply of "OK", in any letter case, counts as success and shows an alert whose
            // button closes the activity; any other reply shows nothing.
            if(response.equalsIgnoreCase("OK")){
                if(isEdit)
                    this.showAlert("Church details have been updated", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            AddNewChurchActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    },"ClOSE");
                else
                    this.showAlert("Church has been saved", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            AddNewChurchActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    },"CLOSE");
            }
        });
        reader.setOnErrorListener((message)->this.toast(message));
        reader.addParams("longitude",String.valueOf(getIntent().getDoubleExtra("longitude",0)));
        reader.addParams("latitude",String.valueOf(getIntent().getDoubleExtra("latitude",0)));
        reader.addParams("name",name);
        reader.addParams("address",address);
        if(isEdit) {
            reader.addParams("id", getIntent().getStringExtra("id"));
        }
        // The add endpoint and message are set first and then overwritten in edit mode, so an edit
        // request goes to the edit endpoint with the update message.
        reader.setUrl("functions.php?addchurch=true");
        reader.setProgressMessage("Registering new church");
        if(isEdit){
            reader.setUrl("functions.php?editchurch=true");
            reader.setProgressMessage("Updating church details");
        }
        reader.setShowProgress(true);
        reader.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
