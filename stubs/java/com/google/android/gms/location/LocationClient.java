/*
 * Stand-in for Play services' LocationClient (the old API is not served here). It hands the work
 * on to Android's LocationManager: the last known location of the enabled providers, and updates
 * delivered to a PendingIntent (extra LocationManager.KEY_LOCATION_CHANGED).
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
    private final LocationManager locationManager;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable connected = new Runnable() {
        @Override
        public void run() {
            callbacks.onConnected(null);
        }
    };

    /** Connects asynchronously, as the real client does: onConnected follows on the main thread. */
    public void connect() {
        handler.post(connected);
    }

    /** After this no onConnected follows. */
    public void disconnect() {
        handler.removeCallbacks(connected);
    }

    public void requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, request.getInterval(), 0, callbackIntent);
        }
    }

    public void removeLocationUpdates(PendingIntent callbackIntent) {
        locationManager.removeUpdates(callbackIntent);
    }

    public Location getLastLocation() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
