package com.selmeto.commonClass;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.selmeto.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HelpUtils {

    private static final int SYNC_NOTIFICATION_ID = 1;

    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideAllFragmentsAndShow(FragmentManager fm, Fragment fragment) {
        hideAllFragmentsAndShow(fm, fragment, false);
    }

    /**
     * Hides every other added fragment and shows this one; allowStateLoss is for calls that may
     * come after the activity saved its state.
     */
    public static void hideAllFragmentsAndShow(FragmentManager fm, Fragment fragment, boolean allowStateLoss) {
        FragmentTransaction transaction = fm.beginTransaction();
        if (fm.getFragments() != null) {
            for (Fragment other : fm.getFragments()) {
                if (other != null && other != fragment && other.isAdded()) {
                    transaction.hide(other);
                }
            }
        }
        transaction.show(fragment);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public static void setSystemUiVisibility(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void buildNotification(String text, PendingIntent contentIntent, Context context) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(SYNC_NOTIFICATION_ID, builder.build());
    }

    public static Intent newEmailIntent(Context context, String to, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_CC, cc);
        intent.setType("message/rfc822");
        return intent;
    }

    public static void show(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Formats as "yyyy-MM-dd HH:mm"; null when there is no date.
     */
    public static String formatDateWithoutSeconds(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
    }
}
