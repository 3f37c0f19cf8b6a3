/*
 * Base class for the Robolectric tests. It starts the server replacement once per test class.
 * Before each test it resets that server, clears the app's preferences and puts the static
 * Constants back to signed-out defaults, because statics otherwise carry over between tests in one
 * JVM. Helpers start WebActivity with a stored user and hub, tap drawer and list-dialog rows, read
 * the latest alert and collect texts from a view tree. waitFor is how every test waits for work
 * done on other threads.
 */
package com.selmeto.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selmeto.commonClass.Constants;
import com.selmeto.stubserver.StubServer;

import com.selmeto.mobile.ui.WebActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * What the app's tests share: the server replacement, a clean store and Constants, and waiting for
 * the app's background work.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per test class, before any of its tests.
        StubServer.ensureStarted();
    }

    @Before
    public void cleanState() {
        StubServer.get().reset();
        prefs().edit().clear().commit();
        // Each static is put back here: user and hub "0", no unread messages, gender "M",
        // notification "0", and empty coupon, ticket and tour lists.
        Constants.userid = "0";
        Constants.locationId = "0";
        Constants.numberOfMessages = 0;
        Constants.gender_id = "M";
        Constants.noti_id = "0";
        Constants.arrAllCoupons.clear();
        Constants.arrCouponDetail.clear();
        Constants.arrTicketsDetail.clear();
        Constants.arrToursDetail.clear();
    }

    protected static android.content.SharedPreferences prefs() {
        // The same named store the app uses. Tests write "userid" and "LocationId" into it before
        // starting screens.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A ten-second limit, checked only after each condition test, so the condition gets one
        // last look before the timeout error.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs work posted to the main thread, such as AsyncTask results, which
            // Robolectric's looper would otherwise hold back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // A short sleep gives the background threads time to progress between rounds.
            Thread.sleep(20);
        }
    }

    /** WebActivity as the app starts it, with the stored user and hub ("0" for none). */
    protected static WebActivity startWeb(String userId, String locationId) {
        return webController(userId, locationId).get();
    }

    protected static ActivityController<WebActivity> webController(String userId, String locationId) {
        // The app reads the user and hub from these keys at start, so they must be committed
        // before the activity is built.
        prefs().edit().putString("userid", userId).putString("LocationId", locationId).commit();
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        return Robolectric.buildActivity(WebActivity.class).setup();
    }

    /** Taps a drawer row as the user does. */
    protected static void tapDrawer(WebActivity activity, int position) {
        ((android.widget.ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        // Idling commits the fragment change the tap queued, so shownFragment sees the new screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.support.v4.app.Fragment shownFragment(WebActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The message of the alert dialog shown last, or null. */
    protected static String alertMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as none, so an alert that is already closed gives null.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Waits for the list dialog (dialog_location_list) to fill and taps the row with this text. */
    protected static void chooseInListDialog(String text) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final android.widget.ListView list = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_language);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh from the adapter and is not attached to a window. That is
            // why its texts are matched with hidden views included.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row, false).contains(text)) {
                // Taps the first row whose texts include the exact string. If no row matches, the
                // error below names the text.
                list.performItemClick(row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " is not listed");
    }

    /** The text of every shown TextView under the view, in order. */
    protected static ArrayList<String> shownTexts(View view) {
        return texts(view, true);
    }

    private static ArrayList<String> texts(View view, boolean shownOnly) {
        ArrayList<String> texts = new ArrayList<String>();
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (shownOnly && !view.isShown()) {
            return texts;
        }
        // Empty TextViews add nothing. Buttons and EditTexts count too, since they extend
        // TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Depth-first: a view's own text comes before its children's, and children follow in
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), shownOnly));
            }
        }
        return texts;
    }
}
