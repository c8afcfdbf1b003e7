package com.norvivia.app.aquamou.ChurchFinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.MemberTest;

import org.junit.Before;
import org.junit.Test;

/**
 * The church finder: churches registered where they stand, then listed nearest first, with their
 * distance in km, for a member elsewhere. (Nothing in the built app opens the finder's list: its one caller,
 * a church page's "Add Location", opens it to hand one fix back; so the test opens it as a launcher would.)
 */
public class ChurchFinderTest extends MemberTest {

    @Before
    public void locationAllowed() {
        shadowOf(global).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void churchesAddedOnSiteAreListedNearestFirstWithDistance() throws Exception {
        addChurchAt(6.5244, 3.3792, "Yaba Central Church", "12 Herbert Macaulay Way");
        addChurchAt(6.4600, 3.3900, "Marina Church", "3 Broad Street");

        standAt(6.4550, 3.3841);
        ChurchListActivity finder = open(ChurchListActivity.class, new Intent());
        tap(dialogShowing("Are you in church at the moment?", 10_000).getWindow().getDecorView(), "OK");
        ListView list = finder.findViewById(R.id.listView);
        assertEquals(shownText(list), 2, list.getChildCount());
        assertEquals("Marina Church", name(list, 0));
        assertEquals("0.86km", distance(list, 0));
        assertEquals("Yaba Central Church", name(list, 1));
        assertEquals("7.69km", distance(list, 1));
    }

    /** A member standing at the church registers it from the finder's "+", the form taking the fix. */
    private void addChurchAt(double latitude, double longitude, String name, String address) throws Exception {
        standAt(latitude, longitude);
        ChurchListActivity finder = open(ChurchListActivity.class, new Intent());
        tap(dialogShowing("Are you in church at the moment?", 10_000).getWindow().getDecorView(), "OK");
        tap(finder.getWindow().getDecorView(), "+");
        Activity form = openNext();
        assertTrue(form.getClass().getName(), form instanceof AddNewChurchActivity);
        assertEquals(longitude + " : " + latitude, ((TextView) form.findViewById(R.id.location)).getText().toString());
        ((TextView) form.findViewById(R.id.name)).setText(name);
        ((TextView) form.findViewById(R.id.address)).setText(address);
        form.findViewById(R.id.button3).performClick();
        tap(dialogShowing("within the church environment", 5_000).getWindow().getDecorView(), "Save");
        tap(dialogShowing("Church has been saved", 10_000).getWindow().getDecorView(), "CLOSE");
        assertTrue(form.isFinishing());
        finder.finish();
    }

    /** The device's GPS fix, just taken. */
    private void standAt(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private LocationManager locations() {
        return (LocationManager) global.getSystemService(Context.LOCATION_SERVICE);
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    private static String distance(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.distance)).getText().toString();
    }
}
