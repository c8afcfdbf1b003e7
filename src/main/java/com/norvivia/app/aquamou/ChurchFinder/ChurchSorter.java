/*
 * Orders churches nearest first by distance from a fixed location; equal distances compare as 0,
 * so 2.1 against 0.8 returns 1.
 */
package com.norvivia.app.aquamou.ChurchFinder;

import android.location.Location;

import java.util.Comparator;

class ChurchSorter implements Comparator<Church> {
    Location currentLocation;

    public ChurchSorter(Location location){
        currentLocation = location;
    }

    @Override
    public int compare(Church church, Church t1) {
        if(church.getDistance(currentLocation) > t1.getDistance(currentLocation))
            return 1;
        else if(church.getDistance(currentLocation) < t1.getDistance(currentLocation))
            return -1;
        else
            return 0;
    }
}
