// Stand-in for LocationManager 2.x's LocationConfiguration (com.yayandroid.locationmanager.configuration), which
// Maven Central does not serve (it has only 1.0.4, with another API). Carries the two messages the app passes.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {

    final String rationalMessage;
    final String gpsMessage;

    LocationConfiguration(String rationalMessage, String gpsMessage) {
        this.rationalMessage = rationalMessage;
        this.gpsMessage = gpsMessage;
    }

    /** Shown before asking again for a location permission the user has declined. */
    public String rationalMessage() {
        return rationalMessage;
    }

    /** Shown to offer the location settings when GPS is off. */
    public String gpsMessage() {
        return gpsMessage;
    }
}
