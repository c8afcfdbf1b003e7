/*
 * A church record whose coordinates arrive as strings and are parsed when set; getDistance
 * measures from a given Location to those coordinates.
 */
package com.norvivia.app.aquamou.ChurchFinder;

import android.location.Location;

public class Church {
    private String id;
    private String name;
    private String address;
    private double latitude;
    private double longitude;

    public Church() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        // Double.parseDouble throws NumberFormatException for text that is not a number and
        // NullPointerException for null; until set, the value is 0.0.
        this.latitude = Double.parseDouble(latitude);
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = Double.parseDouble(longitude);
    }

    /**
     * Distance in km from the given location.
     */
    public double getDistance(Location location) {
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
        // distanceBetween writes metres into results[0], so 2500 m becomes 2.5 km.
        return results[0] / 1000.0;
    }
}
