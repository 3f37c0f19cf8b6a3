/*
 * Robolectric tests of WebActivity's account features against the server replacement. They cover
 * the unread-message count on the action bar and the MessageCount service behind it, the About
 * screen's share and rate buttons, and the profile tab's page and notification flags. They also
 * check that unread-count polling stops when the screen closes. Each test starts WebActivity
 * through AppTest with a stored user and hub. Results are awaited through waitFor, since the app's
 * server calls finish on other threads.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selmeto.Fragements.LoginFragment;
import com.selmeto.Fragements.ProfileFragmentMyItem;
import com.selmeto.Fragements.WebFragment;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.FacebookActivity;
import com.selmeto.commonClass.MessageCount;
import com.selmeto.mobile.ui.WebActivity;
import com.selmeto.stubserver.StubServer;
import com.selmeto.twiiterSharing.PrepareRequestTokenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTest {

    @Test
    public void theUnreadCountShowsOnTheActionBarAndOpensTheMessages() throws Exception {
        // User "7" and hub "1" are stored before the start, so the screen begins signed in.
        final WebActivity web = startWeb("7", "1");
        waitFor(() -> Constants.numberOfMessages == 1);
        final View count = web.findViewById(R.id.num_listings_tv);
        // The count is drawn with two leading spaces, so one unread message reads "  1".
        waitFor(() -> "  1".equals(((TextView) count).getText().toString()));
        count.performClick();
        WebFragment fragment = (WebFragment) web.getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
        // Pins the exact address the WebFragment loaded: the messages path followed by user id 7.
        assertEquals("http://app-server.example//#/messages/user/7", shadowOf(fragment.getWebView()).getLastLoadedUrl());

        // signed out while the count is still shown
        Constants.userid = "0";
        count.performClick();
        // The click only queues the fragment change. Idling the main looper commits it before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(web) instanceof LoginFragment);
    }

    @Test
    public void messageCountReadsTheUnreadCountAndStops() throws Exception {
        Constants.userid = "7";
        // With one message already unread for user 7, as the first test counts, marking one more
        // unread should make the service count two.
        StubServer.get().messages.get(1).put("viewed", "0");
        ServiceController<MessageCount> service = Robolectric.buildService(MessageCount.class).create().startCommand(0, 1);
        // The service stops itself once the count is in, so its stop is the signal that the read
        // has finished.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(2, Constants.numberOfMessages);
    }

    @Test
    public void aboutShowsItsTextsAndShares() {
        WebActivity web = startWeb("0", "1");
        // Row 6 is expected to open About, as the text check confirms.
        tapDrawer(web, 6);
        assertTrue(shownTexts(shownFragment(web).getView()).contains("HUB MONKEY CITY GUIDES+"));

        web.findViewById(R.id.img_twwiter).performClick();
        Intent tweet = shadowOf(web).getNextStartedActivity();
        // The Twitter button starts PrepareRequestTokenActivity with the share text, which here is
        // "selmeto".
        assertEquals("selmeto", tweet.getStringExtra("tweet_msg"));
        PrepareRequestTokenActivity twitter = Robolectric.buildActivity(PrepareRequestTokenActivity.class, tweet).setup().get();
        // A plain word needs no escaping, so the address is the tweet page with the text appended
        // unchanged.
        assertEquals("https://twitter.com/intent/tweet?text=selmeto", shadowOf(twitter).getNextStartedActivity().getDataString());
        assertTrue(twitter.isFinishing());

        web.findViewById(R.id.img_facebook).performClick();
        // FacebookActivity is built with the Intent the About button started, and it must in turn
        // open a share page.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        Uri share = shadowOf(facebook).getNextStartedActivity().getData();
        // Only the u parameter is checked: the store address of this app, which is what gets
        // shared.
        assertEquals("https://play.google.com/store/apps/details?id=com.selmeto.mobile", share.getQueryParameter("u"));
        assertTrue(facebook.isFinishing());
    }

    @Test
    public void rateOpensTheStorePageOrSaysItCannot() {
        WebActivity web = startWeb("0", "1");
        tapDrawer(web, 6);
        // checkActivities(true) makes startActivity fail for Intents no installed activity
        // resolves, so the first tap takes the app's error branch and shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        web.findViewById(R.id.img_rate).performClick();
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selmeto.mobile"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        // Registering a store activity for the market Intent lets the second tap start it instead.
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(store, info);
        web.findViewById(R.id.img_rate).performClick();
        assertEquals("market://details?id=com.selmeto.mobile", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void theProfileTabLoadsTheProfileAndRefreshesTheNotificationFlags() throws Exception {
        // The server says notifications are on while the stored flag says off, so a refresh shows
        // up as the stored value changing to "1".
        StubServer.get().users.get(0).put("b_notification", "1");
        prefs().edit().putString("b_notification", "0").commit();
        WebActivity web = startWeb("7", "1");
        tapDrawer(web, 3);
        web.findViewById(R.id.tab_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The profile page lives in a child fragment of the shown screen, under items_container.
        ProfileFragmentMyItem profile = (ProfileFragmentMyItem) shownFragment(web).getChildFragmentManager().findFragmentById(R.id.items_container);
        WebView view = profile.getWebView();
        assertEquals("http://app-host.example//#/profile/7", shadowOf(view).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the page finish is signalled by hand to trigger
        // the flag refresh.
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://app-host.example//#/profile/7");
        waitFor(() -> "1".equals(prefs().getString("b_notification", null)));
        // Both flags are expected from the same profile answer.
        assertEquals("1", prefs().getString("hm_notification", null));

        // links no app on the device can open are passed over
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A video page, an audio file and a video file. Each must be claimed by the client (true)
        // rather than loaded in the WebView, with no exception even though nothing can open it.
        for (String link : new String[]{"https://www.youtube.com/watch?v=abc", "http://service.example/tour.mp3", "http://service.example/tour.mp4"}) {
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        }

        // the user leaves the profile before the server answers
        synchronized (StubServer.get()) {
            // The page finish starts the profile request, and the tab switch removes the profile,
            // both inside the block. So the profile's answer is handled only after the profile has
            // gone.
            shadowOf(view).getWebViewClient().onPageFinished(view, "http://app-host.example//#/profile/7");
            web.findViewById(R.id.tab_tickets).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // a task queued behind the profile's: when its result is in, the profile's was handled
        final boolean[] after = {false};
        // onPostExecute runs on the main looper that waitFor idles. If handling the profile's late
        // result threw, the test would fail before after[0] became true.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                after[0] = true;
            }
        }.execute();
        waitFor(() -> after[0]);
    }

    @Test
    public void closingTheScreenStopsPollingTheUnreadCount() throws Exception {
        // Threads alive before the start are recorded, so the poller can be told apart from
        // threads that were already running.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<WebActivity> controller = webController("7", "1");
        Thread poller = null;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread "Timer-" followed by a number. The last new thread
            // of that kind is taken as the unread-count poller.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                poller = thread;
            }
        }
        // Taking the screen through pause, stop and destroy must cancel the timer, which ends its
        // thread.
        controller.pause().stop().destroy();
        // Waits up to five seconds for the thread to end. A run that found no new Timer thread
        // fails here with a NullPointerException.
        poller.join(5000);
        assertFalse(poller.isAlive());
    }
}
