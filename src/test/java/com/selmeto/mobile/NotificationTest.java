/*
 * Tests the hub channel list, the notification dialog screen, and the receiver that turns an
 * opened notification into a started activity, all under Robolectric. Each test builds activities
 * from intents, then reads their views, the intents they start and the JSON records the StubServer
 * collected. lastMessage reads the newest of those records. receive broadcasts a notification and
 * returns the next activity the application starts. appProcess sets what the ActivityManager
 * reports as running, which steers the receiver between bringing the app forward and starting it;
 * stored preferences and Constants fields are shared state the tests set before building
 * activities.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeto.commonClass.Constants;
import com.selmeto.customeClass.PlotProjectClass;
import com.selmeto.mobile.example.MyNotificationOpenReceiver;
import com.selmeto.mobile.ui.AlertDialogActivity;
import com.selmeto.mobile.ui.SplashActivity;
import com.selmeto.mobile.ui.arViewActivity;
import com.selmeto.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends AppTest {

    /**
     * Takes the newest record by index size minus one; with an empty list that index is -1 and
     * List.get throws IndexOutOfBoundsException.
     */
    private static JSONObject lastMessage() {
        return StubServer.get().messages.get(StubServer.get().messages.size() - 1);
    }

    @Test
    public void theArScreenListsTheHubsChannels() throws Exception {
        // The hub id is static state set before setup(), which drives the activity through create,
        // start and resume.
        Constants.locationId = "1";
        arViewActivity activity = Robolectric.buildActivity(arViewActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.lstAllChanels);
        // The adapter is awaited rather than read right after setup, so the count is checked only
        // once the list has one.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second of the two rows; passing a null convertView makes the adapter
        // inflate a fresh row to read the title from.
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.txtChanelTitle);
        assertEquals("Night Life", title.getText().toString());
        // Taps row 1 with a null view and id 1; the test makes no assertion on the result beyond
        // the tap not throwing.
        list.performItemClick(null, 1, 1);

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the second AR screen built below see no connection, so it
        // shows the toast and never gets an adapter.
        shadowOf(cm).setActiveNetworkInfo(null);
        arViewActivity offline = Robolectric.buildActivity(arViewActivity.class).setup().get();
        assertEquals("You have no internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) offline.findViewById(R.id.lstAllChanels)).getAdapter());
    }

    @Test
    public void theNotificationScreenShowsItsFieldsAndPostsTheMessage() throws Exception {
        // commit() writes synchronously, so user "7" and hub "2" are stored before the activity is
        // built and later appear in the posted record.
        prefs().edit().putString("userid", "7").putString("LocationId", "2").commit();
        PlotProjectClass plot = new PlotProjectClass();
        plot.strHeader = "Happy hour downtown";
        plot.strFooter = "Click here for the menu";
        plot.strWebsite = "http://service.example/menu";
        plot.strFontColor = "#112233";
        plot.strLinkColor = "#0000FF";
        plot.strBackgroundColor = "#FFEEDD";
        plot.strImagerUrl = "http://service.example/logo.png";
        plot.message = "Happy hour at 5";
        // The notification content travels as a serializable extra under "customObject", the same
        // key the receiver test reads back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertDialogActivity.class).putExtra("customObject", plot);
        AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, intent).setup().get();

        TextView header = activity.findViewById(R.id.txtHeader);
        assertEquals("Happy hour downtown", header.getText().toString());
        // Colors are compared as parsed ints, so the header must carry exactly the font color
        // given in the object.
        assertEquals(Color.parseColor("#112233"), header.getCurrentTextColor());
        assertEquals(Color.parseColor("#FFEEDD"), ((ColorDrawable) activity.findViewById(R.id.rlBackground).getBackground()).getColor());
        // The footer text is a Spanned whose URLSpan must cover the website from offset 0.
        Spanned footer = (Spanned) ((TextView) activity.findViewById(R.id.txtBottom)).getText();
        assertEquals("Click here for the menu", footer.toString());
        URLSpan[] links = footer.getSpans(0, footer.length(), URLSpan.class);
        assertEquals("http://service.example/menu", links[0].getURL());
        assertEquals(0, footer.getSpanStart(links[0]));

        // The screen posts its message to the stub server; once the newest record carries it, its
        // user and location ids must match the stored preferences.
        waitFor(() -> "Happy hour at 5".equals(lastMessage().optString("message")));
        assertEquals("7", lastMessage().getString("user_id"));
        assertEquals("2", lastMessage().getString("location_id"));

        activity.findViewById(R.id.imgClose).performClick();
        assertTrue(activity.isFinishing());

        // a footer with no website opens nothing when tapped
        plot.strWebsite = null;
        // The changed object is put again under the same key, so the next screen is built with a
        // null website.
        intent.putExtra("customObject", plot);
        AlertDialogActivity noSite = Robolectric.buildActivity(AlertDialogActivity.class, intent).setup().get();
        noSite.findViewById(R.id.txtBottom).performClick();
        // A null result means the tap on the footer started no activity.
        assertNull(shadowOf(noSite).getNextStartedActivity());
    }

    /**
     * Sends the receiver's default action with the text as the "message" extra; the one-element
     * array lets the lambda keep the intent it took from the queue so it can be returned.
     */
    private static Intent receive(String message) throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MyNotificationOpenReceiver.DEFAULT_ACTION).putExtra("message", message));
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Replaces the process list with one entry: importance 0 is paired with another package name
     * so the app looks not running at all, and any other value names the app's own package with
     * that importance.
     */
    private static void appProcess(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = importance == 0 ? "other.app" : RuntimeEnvironment.getApplication().getPackageName();
        process.importance = importance;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void anOpenedJsonNotificationShowsTheNotificationScreen() throws Exception {
        // A JSON message is turned into a PlotProjectClass and opens the dialog screen, with the
        // header and message copied from its fields.
        Intent screen = receive(new JSONObject().put("strHeader", "Concert tonight").put("strFontColor", "#000000")
                .put("message", "Concert at 8").toString());
        assertEquals(AlertDialogActivity.class.getName(), screen.getComponent().getClassName());
        PlotProjectClass plot = (PlotProjectClass) screen.getSerializableExtra("customObject");
        assertEquals("Concert tonight", plot.strHeader);
        assertEquals("Concert at 8", plot.message);
    }

    @Test
    public void anOpenedTextNotificationIsPostedForAUserAndBringsTheAppUp() throws Exception {
        prefs().edit().putString("userid", "7").putString("LocationId", "1").commit();
        // A background process means the app is running but not in front, so the splash is brought
        // forward with REORDER_TO_FRONT.
        appProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
        Intent front = receive("Sale ends today");
        assertEquals(SplashActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        waitFor(() -> "Sale ends today".equals(lastMessage().optString("message")));
        // Text notifications are posted with message_type "Becon" for the stored user.
        assertEquals("Becon", lastMessage().getString("message_type"));

        // with no user stored nothing is posted, and an app that is not running is started
        prefs().edit().clear().commit();
        // Importance 0 makes the app look not running, so the receiver starts it with SINGLE_TOP
        // instead of reordering.
        appProcess(0);
        int before = StubServer.get().messages.size();
        Intent start = receive("Another sale");
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // With no record to wait for, a fixed 300 ms pause gives any post time to arrive before
        // the count is compared with the one taken before the broadcast.
        Thread.sleep(300);
        assertEquals(before, StubServer.get().messages.size());
    }
}
