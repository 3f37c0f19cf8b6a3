/*
 * Checks WebActivity's navigation drawer: its rows, what each tapped row shows or loads, the home
 * button and log-out. Activities come from the inherited startWeb, called with a user id and a hub
 * id; a user id of 0 is signed out, the value log-out restores. tapDrawer taps a row by position
 * and shownFragment returns the fragment on screen. The row helper joins a row's title and an icon
 * mark into one string, so each row is checked with a single assertion.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeto.Fragements.AboutFragment;
import com.selmeto.Fragements.ItemsFragment;
import com.selmeto.Fragements.LoginFragment;
import com.selmeto.Fragements.WebFragment;
import com.selmeto.commonClass.Constants;
import com.selmeto.mobile.ui.LocationActivity;
import com.selmeto.mobile.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTest {

    /**
     * Builds the row view from the adapter, then asks Robolectric which drawable resource the icon
     * bitmap came from. The suffix is +profile for the profile icon, empty for the default icon
     * and ? for any other icon, so a wrong icon fails the comparison. For example, the title
     * Explore with the profile icon gives Explore+profile.
     */
    private static String row(WebActivity web, int position) {
        ListView list = (ListView) web.findViewById(R.id.left_drawer);
        View row = list.getAdapter().getView(position, null, list);
        int icon = shadowOf(((BitmapDrawable) ((ImageView) row.findViewById(R.id.drawer_icon)).getDrawable()).getBitmap()).getCreatedFromResId();
        return ((TextView) row.findViewById(R.id.drawer_title)).getText() + (icon == R.drawable.nd_profile ? "+profile" : icon == R.drawable.icon ? "" : "?");
    }

    @Test
    public void theDrawerListsTheTitlesAndLogOutOnlyWhenSignedIn() {
        // Signed out, the list has seven rows; with user id 7 it has eight, the last being Log
        // Out.
        WebActivity signedOut = startWeb("0", "1");
        ListAdapter rows = ((ListView) signedOut.findViewById(R.id.left_drawer)).getAdapter();
        assertEquals(7, rows.getCount());
        assertEquals("Explore+profile", row(signedOut, 0));
        assertEquals("About", row(signedOut, 6));

        WebActivity signedIn = startWeb("7", "1");
        String[] expected = signedIn.getResources().getStringArray(R.array.activity_titles);
        assertEquals(8, ((ListView) signedIn.findViewById(R.id.left_drawer)).getAdapter().getCount());
        // Row 0 is left out; in the signed-out list it reads with a +profile suffix that the bare
        // array title lacks.
        for (int i = 1; i < expected.length; i++) {
            assertEquals(expected[i], row(signedIn, i));
        }
        assertEquals("Log Out", expected[7]);
    }

    @Test
    public void pageRowsLoadTheirPagesInTheWebView() {
        WebActivity web = startWeb("7", "1");
        WebFragment fragment = (WebFragment) web.getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
        // Indexed by drawer position; null marks rows 2 and 3, which open fragments instead of
        // loading a page. The user id 7 ends the category, message and cart addresses, and the hub
        // id 1 ends the feed address.
        String[] urls = {"http://app-server.example//#/monkey-feed/1", "http://app-server.example//#/businesscategories/7",
                null, null, "http://app-server.example//#/messages/user/7", "http://app-server.example//#/cart/7"};
        for (int position = 0; position < urls.length; position++) {
            if (urls[position] != null) {
                tapDrawer(web, position);
                // The fragment is looked up once before the loop, so every page row must load into
                // that same web view.
                assertEquals(urls[position], shadowOf(fragment.getWebView()).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void myAccountAndMessagesAskToLogInWhenSignedOut() {
        WebActivity web = startWeb("0", "1");
        // Positions 3 and 4, My Account and Messages, both need a user and fall back to the login
        // screen.
        for (int position : new int[]{3, 4}) {
            tapDrawer(web, position);
            assertTrue(shownFragment(web) instanceof LoginFragment);
            // The login screen is recognised by its Log In and Sign Up texts.
            assertTrue(shownTexts(shownFragment(web).getView()).containsAll(Arrays.asList("Log In", "Sign Up")));
        }
    }

    @Test
    public void myAccountShowsMyItemsAndAboutShowsAbout() {
        WebActivity web = startWeb("7", "1");
        tapDrawer(web, 3);
        assertTrue(shownFragment(web) instanceof ItemsFragment);
        // Position 6 is About, the same row the signed-out listing ends with.
        tapDrawer(web, 6);
        assertTrue(shownFragment(web) instanceof AboutFragment);
    }

    /** Clicks the action bar's home item and lets the drawer's slide finish (as drawing would). */
    private static void clickHome(WebActivity web, DrawerLayout drawer) {
        assertTrue(shadowOf(web).clickMenuItem(android.R.id.home));
        // Moving the looper clock a second runs out the posted steps of the drawer's slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Calling computeScroll after the clock moves lets the drawer reach its end position
        // before its state is read.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeButtonOpensAndClosesTheDrawer() {
        WebActivity web = startWeb("7", "1");
        DrawerLayout drawer = (DrawerLayout) web.findViewById(R.id.drawer_layout);
        // The first click opens the drawer from closed and the second closes it from open.
        clickHome(web, drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        clickHome(web, drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void logOutClearsTheUserAndHubAndReturnsToHubSelection() throws Exception {
        WebActivity web = startWeb("7", "1");
        NotificationManager notifications = (NotificationManager) web.getSystemService(Context.NOTIFICATION_SERVICE);
        // the "sync finished" notification of the user's items
        waitFor(() -> shadowOf(notifications).size() == 1);
        // Position 7 is Log Out, present only because the user id is 7.
        tapDrawer(web, 7);
        // The stored user and hub and the static Constants.userid all return to 0.
        assertEquals("0", prefs().getString("userid", null));
        assertEquals("0", prefs().getString("LocationId", null));
        assertEquals("0", Constants.userid);
        // Log-out also clears the sync notification waited for above.
        assertEquals(0, shadowOf(notifications).size());
        // Control returns to hub selection: LocationActivity is started and this activity
        // finishes.
        assertEquals(LocationActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }
}
