/*
 * Tests WebActivity's WebFragment: the action bar title for each page started, the back path
 * through visited pages, the bundled about page shown offline, and how the WebViewClient routes
 * each link scheme. The tests call the client's onPageStarted and shouldOverrideUrlLoading
 * themselves, as a page load would, then read the shadow web view and the intents the activity
 * starts. setOnline swaps the active network on and off, and webView finds the fragment by its
 * tag.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmeto.Fragements.ItemsFragment;
import com.selmeto.Fragements.LoginFragment;
import com.selmeto.Fragements.WebFragment;
import com.selmeto.mobile.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends AppTest {

    /**
     * The fragment is found by WebFragment.TAG, so it must already be attached when this is
     * called.
     */
    private static WebView webView(WebActivity web) {
        return ((WebFragment) web.getSupportFragmentManager().findFragmentByTag(WebFragment.TAG)).getWebView();
    }

    /**
     * Captured on the first setOnline call, so going back online restores the network info the
     * connectivity manager started with.
     */
    private static android.net.NetworkInfo network;

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void theTitleFollowsThePageTheWebViewStarts() {
        WebActivity web = startWeb("7", "1");
        WebView view = webView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Each row pairs a page address with the action bar title it must produce; the
        // user-specific pages use user "7", the feed uses hub "1".
        String[][] pages = {{"http://app-server.example//#/messages/user/7", "Messages"},
                {"http://app-server.example//#/cart/7", "My Cart"}, {"http://app-server.example//#/my-items", "My Account"},
                {"http://app-server.example//#/businesscategories/7", "Business Categories"},
                {"http://app-server.example//#/monkey-feed/1", "Explore"}};
        for (String[] page : pages) {
            client.onPageStarted(view, page[0], null);
            assertEquals(page[1], web.getSupportActionBar().getTitle());
        }
    }

    @Test
    public void backGoesThroughTheVisitedPagesToTheFeedThenClosesSignedInOrOut() {
        // The same back path is run for a signed-in user "7" and for "0", and both end by closing.
        for (String user : new String[]{"7", "0"}) {
            WebActivity web = startWeb(user, "1");
            WebView view = webView(web);
            WebViewClient client = shadowOf(view).getWebViewClient();
            // the web view reports each page it starts: the feed, the categories, a product page
            client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
            // Drawer entry 1 loads the business categories page.
            tapDrawer(web, 1);
            client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
            client.onPageStarted(view, "http://app-server.example//#/products/101", null);
            // loadUrl makes the product page the last loaded address, so the first back must load
            // something else.
            view.loadUrl("http://app-server.example//#/products/101");
            web.onBackPressed();
            // First back reloads the categories page for the current user; the second returns to
            // the feed and keeps the activity open; the third finishes it.
            assertEquals("http://app-server.example//#/businesscategories/" + user, shadowOf(view).getLastLoadedUrl());
            web.onBackPressed();
            assertEquals("http://app-server.example//#/monkey-feed/1", shadowOf(view).getLastLoadedUrl());
            assertFalse(web.isFinishing());
            web.onBackPressed();
            assertTrue(web.isFinishing());
        }
    }

    @Test
    public void offlineTheBundledAboutPageShowsTheVersionAndBackReturnsToIt() {
        // Going offline before the start makes the fragment load the bundled about page through
        // loadDataWithBaseURL, with its version placeholder filled in.
        setOnline(false);
        WebActivity web = startWeb("0", "1");
        WebView view = webView(web);
        String page = shadowOf(view).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Version 3.0"));
        assertFalse(page.contains("##version##"));

        // About is opened again while offline; back online, categories loads, and back returns to
        // ABOUT_PAGE_URL instead of the feed.
        tapDrawer(web, 0);
        setOnline(true);
        tapDrawer(web, 1);
        assertEquals("http://app-server.example//#/businesscategories/0", shadowOf(view).getLastLoadedUrl());
        web.onBackPressed();
        assertEquals(WebFragment.ABOUT_PAGE_URL, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void linksAreHandledByTheirKind() {
        WebActivity web = startWeb("0", "1");
        WebView view = webView(web);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Each row is the link, the action expected and the data expected; mailto has null data
        // and is checked through EXTRA_EMAIL instead, and the YouTube watch link becomes
        // vnd.youtube with its v value.
        String[][] external = {{"mailto:info@example.com?subject=Hi", Intent.ACTION_SEND, null},
                {"tel:8005550100", Intent.ACTION_VIEW, "tel:8005550100"},
                {"geo:30.2,-97.7?q=Main", Intent.ACTION_VIEW, "geo:30.2,-97.7?q=Main"},
                {"http://maps.google.com/maps?q=Austin", Intent.ACTION_VIEW, "http://maps.google.com/maps?q=Austin"},
                {"http://tours.example//audio/a.mp3", Intent.ACTION_VIEW, "http://tours.example//audio/a.mp3"},
                {"http://tours.example//video/a.mp4", Intent.ACTION_VIEW, "http://tours.example//video/a.mp4"},
                {"https://www.youtube.com/watch?v=abc123", Intent.ACTION_VIEW, "vnd.youtube://abc123"}};
        for (String[] link : external) {
            // true means the web view does not load the link itself and an activity is started
            // instead.
            assertTrue(client.shouldOverrideUrlLoading(view, link[0]));
            Intent started = shadowOf(web).getNextStartedActivity();
            assertEquals(link[0], link[1], started.getAction());
            if (link[2] != null) {
                assertEquals(link[2], started.getDataString());
            } else {
                assertEquals("info@example.com", started.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            }
        }
        assertEquals("audio/*", typeOf(client, view, web, "http://tours.example//audio/b.mp3"));
        assertEquals("video/*", typeOf(client, view, web, "http://tours.example//video/b.3gp"));

        // Any other http link is loaded in the web view and starts no activity.
        client.shouldOverrideUrlLoading(view, "http://elsewhere.example/page");
        assertEquals("http://elsewhere.example/page", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(web).getNextStartedActivity());

        client.shouldOverrideUrlLoading(view, "cstm://myItems");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(web) instanceof ItemsFragment);

        client.shouldOverrideUrlLoading(view, "cstm://myCart");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("You must be logged in to your account before purchasing.", alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownFragment(web) instanceof LoginFragment);
    }

    /**
     * Follows the link and returns the MIME type of the intent the activity started.
     */
    private static String typeOf(WebViewClient client, WebView view, WebActivity web, String url) {
        client.shouldOverrideUrlLoading(view, url);
        return shadowOf(web).getNextStartedActivity().getType();
    }
}
