/*
 * String constants for two permission names used by the app.
 */
package com.selmeto.mobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.selmeto.mobile.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.android.ployline.permission.MAPS_RECEIVE";
    }
}
