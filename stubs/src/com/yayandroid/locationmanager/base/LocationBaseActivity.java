// Stand-in for LocationManager 2.x's LocationBaseActivity (com.yayandroid.locationmanager.base), which
// Maven Central does not serve (it has only 1.0.4, with another API). Hands the activity's lifecycle,
// permission and settings results to its LocationManager and receives its callbacks.
package com.yayandroid.locationmanager.base;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.yayandroid.locationmanager.LocationManager;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

public abstract class LocationBaseActivity extends AppCompatActivity {

    private LocationManager locationManager;

    public abstract LocationConfiguration getLocationConfiguration();

    public abstract void onLocationChanged(Location location);

    /** failType is one of LocationManager.FAIL_* (the library's FailType values). */
    public abstract void onLocationFailed(int failType);

    /** processType is one of LocationManager.PROCESS_* (the library's ProcessType values). */
    public void onProcessTypeChanged(int processType) {
        // override if needed
    }

    protected LocationManager getLocationManager() {
        return locationManager;
    }

    protected void getLocation() {
        if (locationManager == null)
            throw new IllegalStateException("Call super.onCreate before getLocation");
        locationManager.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = new LocationManager(this, getLocationConfiguration());
    }

    @Override
    protected void onDestroy() {
        locationManager.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        locationManager.onActivityResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locationManager.onRequestPermissionsResult(requestCode, grantResults);
    }
}
