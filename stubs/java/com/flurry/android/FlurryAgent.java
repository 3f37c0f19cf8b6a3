/*
 * Stand-in for the Flurry analytics agent (not served here): sessions are only logged.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
        Log.d("FlurryAgent", "session started for " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.d("FlurryAgent", "session ended");
    }
}
