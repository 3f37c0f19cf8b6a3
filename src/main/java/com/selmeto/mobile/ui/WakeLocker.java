/*
 * Holds one static wake lock that turns the screen on and keeps it on until released. acquire
 * replaces any lock this class still holds. release drops the lock and clears the field, so a
 * later release does nothing.
 */
package com.selmeto.mobile.ui;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the device while a push message is handled.
 */
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire(Context context) {
        // An earlier lock is released first, so at most one lock is held through this class.
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "selmeto:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
