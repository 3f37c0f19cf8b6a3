/*
 * Checks that WebActivity puts the device location into Constants at start, and that a later
 * update reaches Constants through FusedLocationService. Robolectric's LocationManager shadow
 * supplies the last-known fixes and the simulated update. The service is run by hand with the
 * Intent that the app's PendingIntent fired.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.selmeto.commonClass.Constants;
import com.selmeto.mobile.ui.FusedLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceLocationTest extends AppTest {

    /**
     * Builds a GPS-provider fix with the given coordinates and a time in milliseconds.
     */
    private static Location at(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        return location;
    }

    @Test
    public void theLastKnownLocationAndLaterUpdatesReachConstants() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The network fix (time 1000) is older than the GPS fix (time 2000), and the test expects
        // the GPS coordinates, so the newer fix must win at start.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(30.0, -97.0, 1000));
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(30.2672, -97.7431, 2000));
        startWeb("0", "1");
        // Exact equality holds because the value is copied unchanged from the Location.
        waitFor(() -> Constants.latitude == 30.2672);
        assertEquals(-97.7431, Constants.longtitude, 0);

        // an update goes through WebActivity's PendingIntent to FusedLocationService
        shadowOf(manager).simulateLocation(at(45.52, -122.68, 3000));
        // Robolectric records the started service instead of running it, so the test runs it below
        // with that Intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FusedLocationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(FusedLocationService.class, started).create().startCommand(0, 1);
        // The update's coordinates must replace the ones set at start.
        assertEquals(45.52, Constants.latitude, 0);
        assertEquals(-122.68, Constants.longtitude, 0);
    }
}
