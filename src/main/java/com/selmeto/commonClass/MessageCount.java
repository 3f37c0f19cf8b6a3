package com.selmeto.commonClass;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONObject;

/**
 * Reads the signed-in user's unread-message count into Constants.numberOfMessages, then stops.
 */
public class MessageCount extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = WebServiceResponse.getResponse("http://app-server.example//api/messages?user_id=" + Constants.userid + "&viewed=0");
                    Constants.numberOfMessages = new JSONObject(response).getJSONArray("items").length();
                } catch (Exception e) {
                    Log.e("MessageCount", "" + e.getMessage());
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
