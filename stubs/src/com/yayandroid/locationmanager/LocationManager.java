// Stand-in for LocationManager 2.x's LocationManager (com.yayandroid.locationmanager), which Maven Central
// does not serve (it has only 1.0.4, with another API). Asks for location permission through the framework,
// offers the location settings when GPS is off, and gets one fix from android.location.LocationManager
// (GPS, then network), reporting to its LocationBaseActivity.
package com.yayandroid.locationmanager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yayandroid.locationmanager.base.LocationBaseActivity;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

public class LocationManager implements android.location.LocationListener {

    // The library's ProcessType and FailType values, as the activity receives them.
    public static final int PROCESS_ASKING_PERMISSIONS = 1;
    public static final int PROCESS_GETTING_LOCATION_FROM_GPS_PROVIDER = 3;
    public static final int PROCESS_GETTING_LOCATION_FROM_NETWORK_PROVIDER = 4;
    public static final int FAIL_TIMEOUT = 1;
    public static final int FAIL_PERMISSION_DENIED = 2;
    public static final int FAIL_NETWORK_NOT_AVAILABLE = 3;

    private static final int RC_PERMISSION = 23;
    private static final int RC_GPS = 24;
    private static final long WAIT_PERIOD = 20 * 1000;
    private static final long ACCEPTABLE_AGE = 5 * 60 * 1000;
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    private final LocationBaseActivity activity;
    private final LocationConfiguration configuration;
    private final android.location.LocationManager system;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimeout;
    private AlertDialog dialog;
    private String provider;
    private boolean waiting;
    private boolean askedForGps;

    public LocationManager(LocationBaseActivity activity, LocationConfiguration configuration) {
        this.activity = activity;
        this.configuration = configuration;
        this.system = (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isWaitingForLocation() {
        return waiting;
    }

    public boolean isAnyDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Starts getting a single location fix. */
    public void get() {
        waiting = true;
        if (granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            askForGpsOrFetch();
            return;
        }
        activity.onProcessTypeChanged(PROCESS_ASKING_PERMISSIONS);
        String rationale = configuration.rationalMessage();
        if (rationale != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSIONS[0])) {
            showDialog(rationale, () -> ActivityCompat.requestPermissions(activity, PERMISSIONS, RC_PERMISSION),
                    () -> fail(FAIL_PERMISSION_DENIED));
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, RC_PERMISSION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != RC_PERMISSION || !waiting) return;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                askForGpsOrFetch();
                return;
            }
        }
        fail(FAIL_PERMISSION_DENIED);
    }

    public void onActivityResult(int requestCode) {
        if (requestCode == RC_GPS && waiting) fetch();
    }

    public void onDestroy() {
        stop();
        waiting = false;
        if (isAnyDialogShowing()) dialog.dismiss();
    }

    private void askForGpsOrFetch() {
        String gpsMessage = configuration.gpsMessage();
        if (gpsMessage != null && !askedForGps && !system.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            askedForGps = true;
            showDialog(gpsMessage, () -> activity.startActivityForResult(
                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), RC_GPS), this::fetch);
        } else {
            fetch();
        }
    }

    /**
     * Only the platform GPS and network providers are used here; the library's default
     * configuration first tries Google Play Services.
     */
    private void fetch() {
        // A recent enough last known fix is used as it is.
        Location best = null;
        for (String p : new String[]{android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER}) {
            Location last = usable(p) ? system.getLastKnownLocation(p) : null;
            if (last != null && System.currentTimeMillis() - last.getTime() < ACCEPTABLE_AGE
                    && (best == null || last.getTime() > best.getTime())) best = last;
        }
        if (best != null) {
            onLocationChanged(best);
        } else if (usable(android.location.LocationManager.GPS_PROVIDER)) {
            listen(android.location.LocationManager.GPS_PROVIDER, PROCESS_GETTING_LOCATION_FROM_GPS_PROVIDER);
        } else if (usable(android.location.LocationManager.NETWORK_PROVIDER)) {
            listen(android.location.LocationManager.NETWORK_PROVIDER, PROCESS_GETTING_LOCATION_FROM_NETWORK_PROVIDER);
        } else {
            fail(FAIL_NETWORK_NOT_AVAILABLE);
        }
    }

    private void listen(String provider, int processType) {
        this.provider = provider;
        activity.onProcessTypeChanged(processType);
        system.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        handler.postDelayed(timeout, WAIT_PERIOD);
    }

    private void onTimeout() {
        boolean wasGps = android.location.LocationManager.GPS_PROVIDER.equals(provider);
        stop();
        if (wasGps && usable(android.location.LocationManager.NETWORK_PROVIDER)) {
            listen(android.location.LocationManager.NETWORK_PROVIDER, PROCESS_GETTING_LOCATION_FROM_NETWORK_PROVIDER);
        } else {
            fail(FAIL_TIMEOUT);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        stop();
        if (!waiting) return;
        waiting = false;
        activity.onLocationChanged(location);
    }

    private void fail(int failType) {
        stop();
        waiting = false;
        activity.onLocationFailed(failType);
    }

    private void stop() {
        handler.removeCallbacks(timeout);
        if (provider != null) system.removeUpdates(this);
        provider = null;
    }

    // GPS needs the fine permission; the network provider either one.
    private boolean usable(String p) {
        return system.isProviderEnabled(p) && (granted(Manifest.permission.ACCESS_FINE_LOCATION)
                || (android.location.LocationManager.NETWORK_PROVIDER.equals(p) && granted(Manifest.permission.ACCESS_COARSE_LOCATION)));
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void showDialog(String message, Runnable onYes, Runnable onNo) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> onYes.run())
                .setNegativeButton(android.R.string.cancel, (d, w) -> onNo.run())
                .show();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onProviderDisabled(String provider) {}
}
