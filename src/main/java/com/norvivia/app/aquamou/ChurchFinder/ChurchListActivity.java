/*
 * Gets the device position, asks the server for churches near it or matching a typed search, and
 * lists them sorted by distance. The base location activity delivers fixes to onLocationChanged,
 * which stores the fix and calls getNearbyChurches; the server reply goes to updateView, which
 * fills the list. In autosave mode, set by the "autosave" extra, the first fix is returned to the
 * caller as a result and the activity finishes without loading churches. The menu's add item
 * either opens AddNewChurchActivity at the current position or waits for a fix. The showAlert
 * overloads all end in one builder method that maps labels onto positive, negative and neutral
 * buttons.
 */
package com.norvivia.app.aquamou.ChurchFinder;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.OnTrippleButtonClickListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.yayandroid.locationmanager.base.LocationBaseActivity;
import com.yayandroid.locationmanager.configuration.Configurations;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChurchListActivity extends LocationBaseActivity implements SamplePresenter.SampleView {

    private SamplePresenter samplePresenter;
    private ProgressDialog progressDialog;
    /**
     * Latest fix from onLocationChanged; saveLocation needs it non-null, and it is the reference
     * point for sorting and distances.
     */
    private Location location;
    Location mLastLocation;
    ListView listView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the "autosave" extra in onCreate; when true, a fix is returned to the caller
     * instead of listing churches.
     */
    boolean isAutoSaveAndExit = false;
    boolean requestedForAccess=false;
    boolean hasRequestedPosition = false;
    boolean saveOnline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_church_list);
        listView = findViewById(R.id.listView);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        // Keeping the screen on stops the display sleeping while the activity waits for a location
        // fix.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        swipeRefreshLayout.setOnRefreshListener(()->this.getCurrentLocation());
        isAutoSaveAndExit = getIntent().getBooleanExtra("autosave",false);
        samplePresenter = new SamplePresenter(this);
        // Starts the base class's location request; its result arrives in onLocationChanged or
        // onLocationFailed.
        getLocation();
    }

    /**
     * Checks both location permissions through the permissions library and forwards only the
     * granted outcome to the listener; a denial calls nothing.
     */
    void getLocationPermission(PermissionRequestListener permissionRequestListener){
        String[] permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"};
        Permissions.check(ManagedActivity.getInstance(), permissions, null, null,
                new PermissionHandler(){
                    @Override
                    public void onGranted(){permissionRequestListener.onGranted();}
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_topical_index, menu);
        SearchView searchView = (SearchView)MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView to do its default submit handling after
                // the server search starts.
                findLocation(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

        });
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, ChurchListActivity.class)));
        searchView.setIconifiedByDefault(false);
        return true;
    }
    private void findLocation(String query) {
        // Posting the call queues the spinner change on the view's message queue instead of
        // applying it immediately.
        swipeRefreshLayout.post(()->swipeRefreshLayout.setRefreshing(true));
        InternetReader reader = new InternetReader(this);
        reader.setOnInternetCompleteListener((response)->{
                    updateView(response);
                    swipeRefreshLayout.setRefreshing(false);
                }
        );
        reader.setOnErrorListener((message)->{
            swipeRefreshLayout.setRefreshing(false);
            this.toast(message);
        });
        reader.addParams("query",query);
        reader.setUrl("functions.php?findchurch=true");
        // The swipe spinner is the only busy sign here, because the reader's own progress dialog
        // is turned off.
        reader.setShowProgress(false);
        reader.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The item with this id starts the add-church flow rather than opening settings.
            getOrSaveLocation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * With a known fix the position is used at once; otherwise saveOnline is set and a location
     * refresh is requested.
     */
    private void getOrSaveLocation(){
        if(location!=null)
            saveLocation();
        else{
            saveOnline = true;
            getCurrentLocation();
        }
    }
    private void saveLocation(){
        // The caller receives the coordinates as strings under "long" and "lat", and this activity
        // closes.
        if(isAutoSaveAndExit) {
            Intent newIntent = new Intent();
            newIntent.putExtra("long",""+location.getLongitude());
            newIntent.putExtra("lat",""+location.getLatitude());
            this.setResult(RESULT_OK,newIntent);
            finish();
        }else{
            Intent intent = new Intent(this,AddNewChurchActivity.class);
            // Sent as doubles under the keys AddNewChurchActivity reads with getDoubleExtra.
            intent.putExtra("longitude",location.getLongitude());
            intent.putExtra("latitude",location.getLatitude());
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // While the location manager is still waiting and shows none of its own dialogs, the
        // activity shows its own progress dialog on return.
        if (getLocationManager().isWaitingForLocation() && !getLocationManager().isAnyDialogShowing()) {
            displayProgress();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    //find all the churches that are within a range of this point
    private void getNearbyChurches(Location location){
        // In autosave mode the first fix is handed back at once, so no church search is made.
        if(isAutoSaveAndExit) {
            saveLocation();
            return;
        }
        Log.d("sfsdfsdfdfsdfsdfs","finding location "+location.getLatitude()+">>>"+location.getLongitude());
        InternetReader reader = new InternetReader(this);
        reader.setOnInternetCompleteListener((response)->{
            updateView(response);
            swipeRefreshLayout.setRefreshing(false);
        }
                );
        reader.setOnErrorListener((message)->{
            swipeRefreshLayout.setRefreshing(false);
            this.toast(message);
        });
        reader.addParams("longitude",String.valueOf(location.getLongitude()));
        reader.addParams("latitude",String.valueOf(location.getLatitude()));
        reader.setUrl("functions.php?findchurch=true");
        reader.setShowProgress(false);
        reader.start();
    }
    public void toast(String message){
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
    }
    //update the listview values based on the response JSON
    private void updateView(String response){
        // Expects a JSON array of objects with string fields id, address, name, latitude and
        // longitude; any parse error is logged and leaves the current list as it was.
        try {
            Log.d("xxxxxx",response);
            JSONArray json = new JSONArray(response);
            ArrayList<Church> churches = new ArrayList<>();
            for(int i=0;i<json.length();i++){
                JSONObject object = json.getJSONObject(i);
                Church church = new Church();
                church.setId(object.getString("id"));
                church.setAddress(object.getString("address"));
                church.setName(object.getString("name"));
                church.setLatitude(object.getString("latitude"));
                church.setLongitude(object.getString("longitude"));
                churches.add(church);
            }
            // Sorts the parsed churches nearest first, measured from the stored fix.
            Collections.sort(churches, new ChurchSorter(this.location));
            NearbyChurchesAdapter adapter = new NearbyChurchesAdapter(churches,this,location);
            listView.setAdapter(adapter);
            // In autosave mode the list shows briefly before the fix is returned; otherwise the
            // user is prompted to register an unlisted church.
            if(this.isAutoSaveAndExit)
                getOrSaveLocation();
            else
                showAlert("Are you in church at the moment? If your church is not listed here, help others locate your church by clicking on the '+' button above to register it");
        }catch(Exception ex){
            Log.d("xxxxxxx","error in location "+ex.toString());
        }
    }

    @Override
    public LocationConfiguration getLocationConfiguration(){return Configurations.defaultConfiguration("Gimme the permission!", "Would you mind to turn GPS on?");}

    void getCurrentLocation(){}
    /**
     * Creates the dialog only once and reuses it; show is skipped while it is already visible.
     */
    private void displayProgress() {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            progressDialog.setMessage("Getting location...");
        }

        if(!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed after the activity's own teardown.
        samplePresenter.destroy();
    }
    @Override
    public void updateProgress(String text) {
        // Does nothing if the dialog was never created or is hidden.
        if(progressDialog!=null && progressDialog.isShowing()){progressDialog.setMessage(text);}

    }
    @Override
    public void dismissProgress() {
        if(progressDialog!=null && progressDialog.isShowing()){progressDialog.dismiss();}

    }
    @Override
    public String getText(){return"my location text";}
    @Override
    public void setText(String text){}

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix goes to the presenter and is stored, then starts a new nearby search, so
        // every location update reloads the list.
        samplePresenter.onLocationChanged(location);
        mLastLocation = location;
        this.location = location;
        Log.d("sfsdfsdfdfsdfsdfs",mLastLocation.getLatitude()+" changed >>>"+mLastLocation.getLongitude());
        getNearbyChurches(location);
    }

    @Override
    public void onLocationFailed(int failType) {
        samplePresenter.onLocationFailed(failType);
    }

    @Override
    public void onProcessTypeChanged(int processType) {
        samplePresenter.onProcessTypeChanged(processType);
    }

    /**
     * Shows an alert with up to three buttons.
     *
     * @param resolve receives the button clicks
     * @return the builder of the shown alert
     */
    public AlertDialog.Builder showAlert(String title, String msg,
                                         final OnTrippleButtonClickListener resolve,
                                         final String positiveButton,
                                         final String negativeButton,
                                         final String negativeButton2){
        // Built non-cancelable; the positive click dismisses the dialog before calling onSelect.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positiveButton,(dialog,id)->{
                    dialog.dismiss();
                    resolve.onSelect();
                });
        // Becomes cancelable only when neither label is "Cancel" in any letter case and a negative
        // label exists: "Yes"/"No" can be dismissed, "Save"/"Cancel" or "OK" alone cannot.
        // positiveButton must be non-null here.
        if(!positiveButton.equalsIgnoreCase("Cancel") && negativeButton!=null && !negativeButton.equalsIgnoreCase("Cancel"))
            builder.setCancelable(true);

        if(title!=null)
            builder.setTitle(title);

        if(negativeButton2!=null)
            builder.setNeutralButton(negativeButton2, (dialog, which) -> {
                dialog.dismiss();
                resolve.onNeutral();
            });
        if(negativeButton !=null)
            builder.setNegativeButton(negativeButton, (dialog, which) -> {
                resolve.onCancel();
                dialog.dismiss();
            });
        // A failure to show is logged, and the builder is still returned.
        try{
            builder.show();
        }catch(Exception ex){
            Log.d("xxxxxxxxxx","error showing alert ooo "+ex.toString());
        }
        return builder;
    }

    public AlertDialog.Builder showAlert(String msg, String negativeButton, String negativeButton2,
                                         final OnAlertButtonClickListener resolve) {
        // The first label becomes the positive button and the second the negative; no neutral
        // button is added.
        return showAlert(null,msg,resolve,negativeButton,negativeButton2,null);
    }
    public AlertDialog.Builder showAlert(String msg, OnAlertButtonClickListener resolve, String negativeButton){
        return showAlert(msg,resolve,negativeButton,null);
    }
    public AlertDialog.Builder showAlert(String msg, OnAlertButtonClickListener resolve, String negativeButton,String negativeButton2){
        return showAlert(null, msg,resolve,negativeButton,negativeButton2,null);
    }
    public void showAlert(String title, String msg, OnAlertButtonClickListener resolve,String negativeButton){
        showAlert(title, msg, resolve,negativeButton,null,null);

    }
    /**
     * Adapts a two-callback listener to the three-button form, so a neutral click also calls
     * onCancel. Labels map in order to the positive, negative and neutral buttons.
     */
    public AlertDialog.Builder showAlert(String title, String msg,
                                         final OnAlertButtonClickListener resolve,
                                         final String negativeButton,
                                         final String negativeButton2,
                                         final String negativeButton3){
        return showAlert(title, msg, new OnTrippleButtonClickListener() {
            @Override
            public void onSelect() {
                resolve.onSelect();
            }

            @Override
            public void onCancel() {
                resolve.onCancel();
            }

            @Override
            public void onNeutral() {resolve.onCancel();}
        }, negativeButton, negativeButton2, negativeButton3);
    }

    /**
     * A single OK button and no negative label mean the dialog cannot be cancelled and closes only
     * through OK.
     */
    public void showAlert(String message) {
        showAlert(null,message, new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {}

            @Override
            public void onCancel() {}
        },"OK");
    }

}
