/*
 * Sits between location callbacks and a SampleView: each callback first checks the view, since
 * destroy sets it to null and later callbacks must then do nothing.
 */
package com.norvivia.app.aquamou.ChurchFinder;

import android.location.Location;

/**
 * Reports location progress, fixes and failures to its view.
 */
public class SamplePresenter {

    private SampleView sampleView;

    public SamplePresenter(SampleView view) {
        this.sampleView = view;
    }

    public void destroy() {
        sampleView = null;
    }

    public void onLocationChanged(Location location) {
        if (sampleView == null) return;
        sampleView.dismissProgress();
        // Appends rather than replaces, so each fix adds one "latitude, longitude" line under the
        // existing text.
        sampleView.setText(sampleView.getText() + "\n" + location.getLatitude() + ", " + location.getLongitude());
    }

    public void onLocationFailed(int failType) {
        if (sampleView == null) return;
        sampleView.dismissProgress();
        // A failure replaces all the text, earlier fixes included.
        sampleView.setText("Couldn't get location (fail type " + failType + ")");
    }

    public void onProcessTypeChanged(int processType) {
        if (sampleView == null) return;
        sampleView.updateProgress("Getting location (process type " + processType + ")...");
    }

    public interface SampleView {
        String getText();

        void setText(String text);

        void updateProgress(String text);

        void dismissProgress();
    }
}
