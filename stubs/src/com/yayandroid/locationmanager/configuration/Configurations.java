// Stand-in for LocationManager 2.x's Configurations (com.yayandroid.locationmanager.configuration), which
// Maven Central does not serve (it has only 1.0.4, with another API). Only defaultConfiguration.
package com.yayandroid.locationmanager.configuration;

public final class Configurations {

    private Configurations() {}

    /**
     * A configuration that asks for location permission (showing rationalMessage after a refusal) and offers
     * to turn GPS on with gpsMessage, then gets a single fix from the GPS or network provider.
     */
    public static LocationConfiguration defaultConfiguration(String rationalMessage, String gpsMessage) {
        return new LocationConfiguration(rationalMessage, gpsMessage);
    }
}
