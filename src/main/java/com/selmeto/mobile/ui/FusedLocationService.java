/*
 * Receives each location update as a started command, copies its latitude and longitude into the
 * static Constants fields, and stops itself. onBind returns null, so the service cannot be bound.
 */
package com.selmeto.mobile.ui;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.selmeto.commonClass.Constants;

/**
 * Started through WebActivity's PendingIntent with each location update; keeps the delivered
 * location in Constants.
 */
public class FusedLocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the KEY_LOCATION_CHANGED extra, gives a null location, and
        // Constants stay unchanged.
        Location location = intent == null ? null
                : intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        if (location != null) {
            Constants.latitude = location.getLatitude();
            Constants.longtitude = location.getLongitude();
        }
        // stopSelf(startId) stops the service only if no later command has arrived, so a newer
        // update is not cut off. START_NOT_STICKY keeps the system from restarting the service
        // with no intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
