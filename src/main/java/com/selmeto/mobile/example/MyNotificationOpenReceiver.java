/*
 * Handles the notification-open broadcast in one of two ways. A message that parses as JSON is
 * copied into a PlotProjectClass and shown in AlertDialogActivity as a new task. Any other
 * message, including null, is posted to the messages endpoint in the background, and the app is
 * launched or brought forward depending on its process state: getMovementNeeded picks the action
 * and performMovement carries it out on SplashActivity. The stored location and user ids are read
 * from shared preferences and also written into Constants.
 */
package com.selmeto.mobile.example;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.PlotProjectClass;
import com.selmeto.mobile.ui.AlertDialogActivity;
import com.selmeto.mobile.ui.SplashActivity;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationOpenReceiver extends BroadcastReceiver {

    /**
     * Action string this receiver is meant for; onReceive itself does not check the intent's
     * action.
     */
    public static final String DEFAULT_ACTION = "com.selmeto.mobile.OPEN_NOTIFICATION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message != null && isJSONValid(message)) {
            // A JSON message carries the notification screen's fields, under PlotProjectClass's names.
            try {
                // A JSON array passes isJSONValid but makes this constructor throw, so it only
                // reaches the log line below and no screen is shown.
                JSONObject json = new JSONObject(message);
                PlotProjectClass plot = new PlotProjectClass();
                plot.strHeader = json.optString("strHeader");
                plot.strFooter = json.optString("strFooter");
                plot.strWebsite = json.optString("strWebsite");
                plot.strFontColor = json.optString("strFontColor");
                plot.strLinkColor = json.optString("strLinkColor");
                plot.strBackgroundColor = json.optString("strBackgroundColor");
                plot.strImagerUrl = json.optString("strImagerUrl");
                plot.message = json.optString("message");
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                context.startActivity(new Intent(context, AlertDialogActivity.class).putExtra("customObject", plot)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (JSONException e) {
                Log.e("notification", "" + e.getMessage());
            }
        } else {
            // The post runs on a background thread while the launch below proceeds at once;
            // neither waits for the other.
            new PostMessage(message, context).execute();
            performMovement(context, getMovementNeeded(context));
        }
    }

    private class PostMessage extends AsyncTask<Void, Void, Void> {
        SharedPreferences preferences;
        private String message;
        private Context context;

        private PostMessage(String message, Context context) {
            this.message = message;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            preferences = context.getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
            Constants.locationId = preferences.getString("LocationId", "0");
            Constants.userid = preferences.getString("userid", "0");

            // When no user id is stored, the default "0" applies and no request is sent.
            if (!Constants.userid.equals("0")) {
                Log.e("locationid", "" + Constants.locationId);
                Log.e("userid", "" + Constants.userid);
                try {
                    // The message is URL-encoded as UTF-8, while the ids are inserted as stored,
                    // without encoding.
                    String url = "http://messages.example//api/messages?location_id=" + Constants.locationId + "&title=BeaconNotification&message="
                            + URLEncoder.encode(String.valueOf(message), "UTF-8") + "&user_id=" + Constants.userid + "&message_type=Becon";

                    Log.e("url", "" + url);
                    String strResponse = WebServiceResponse.getPost(url, null);
                    Log.e("response", "" + strResponse);
                } catch (Exception ex) {
                    Log.e("Exception", "" + ex.getMessage());
                }
            }
            return null;
        }
    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array, trying the object
     * form first.
     */
    private boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    // Decides from the app's process state whether it must be started, brought to front or left alone.
    private String getMovementNeeded(Context context) {

        String currentPackageName = context.getPackageName();
        String movementNeeded = "";

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(currentPackageName)) {
                    // Example: if this package's process is at foreground importance the result is
                    // "none"; at any other importance it is "bringToFront".
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        movementNeeded = "none";
                    } else {
                        movementNeeded = "bringToFront";
                    }
                    break;
                }
            }
        } else {
            movementNeeded = "start";
        }

        // An empty result means the list was non-null but held no process named after the package,
        // which is treated like a null list, so the app is started.
        movementNeeded = movementNeeded.equals("") ? "start" : movementNeeded;

        return movementNeeded;

    }

    /**
     * Launches SplashActivity through the application context with NEW_TASK, adding SINGLE_TOP for
     * "start" or REORDER_TO_FRONT for "bringToFront". Returns "started", "movedToFront", or "none"
     * when nothing is launched.
     */
    private String performMovement(Context context, String movementNeeded) {
        String result = "none";
        Intent intent = new Intent("android.intent.action.main");
        intent.setComponent(new ComponentName(context.getPackageName(), SplashActivity.class.getName()));

        if (movementNeeded.equals("start")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.getApplicationContext().startActivity(intent);
            result = "started";
        } else if (movementNeeded.equals("bringToFront")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.getApplicationContext().startActivity(intent);
            result = "movedToFront";
        }
        return result;

    }


}
