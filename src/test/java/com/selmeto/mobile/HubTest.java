/*
 * Covers choosing a hub, from LocationActivity at start and from the drawer inside WebActivity.
 * Choosing a hub sets Constants.locationId at once; Go then stores it under LocationId in
 * preferences and leads to the hub's feed, whose address ends in the hub id. The hub list comes
 * from the server, so tests poll with the inherited waitFor until the dialog and its rows exist.
 * loadedUrl reads the last address given to the WebFragment's web view.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeto.Fragements.LocationFragment;
import com.selmeto.Fragements.WebFragment;
import com.selmeto.commonClass.Constants;
import com.selmeto.mobile.ui.LocationActivity;
import com.selmeto.mobile.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HubTest extends AppTest {

    /**
     * The fragment is found under WebFragment.TAG in the support manager; the shadow keeps the
     * last address passed to its web view.
     */
    private static String loadedUrl(WebActivity web) {
        WebFragment fragment = (WebFragment) web.getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
        return shadowOf(fragment.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void choosingAHubAndGoOpensItsFeed() throws Exception {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TextView txtSelectLocation = activity.findViewById(R.id.txtSelectLocation);
        txtSelectLocation.performClick();
        // chooseInListDialog picks a list row by its text; Denver is hub id 2.
        chooseInListDialog("Denver");
        assertEquals("Denver", txtSelectLocation.getText().toString());
        assertEquals("2", Constants.locationId);

        // The hub reaches preferences only when Go is pressed; Go then starts WebActivity and
        // finishes this activity.
        activity.findViewById(R.id.btnGo).performClick();
        assertEquals("2", prefs().getString("LocationId", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The recorded intent builds the WebActivity, so it starts with the extras this screen
        // sent; its feed address ends in hub id 2.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals("http://app-server.example//#/monkey-feed/2", loadedUrl(web));
    }

    @Test
    public void theHubListComesFromTheServerWithTheCurrentHubHighlighted() throws Exception {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        TextView txtSelectLocation = activity.findViewById(R.id.txtSelectLocation);
        // Setting the text first makes Portland the current hub, which the list should highlight.
        txtSelectLocation.setText("Portland");
        txtSelectLocation.performClick();
        // The dialog and then its rows appear only after the server answers, hence two waits.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_language);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.txtlan)).getText().toString();
            int color = ((ColorDrawable) row.findViewById(R.id.layout_fill).getBackground()).getColor();
            // The hub name is the assertion message, so a failure names the row; only the row
            // matching the preset text gets the highlight color.
            assertEquals(name, name.equals("Portland") ? 0xFF65CEB4 : 0xFFFFFFFF, color);
        }
    }

    @Test
    public void goWithNoHubChosenShowsTheAlertAndStays() {
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // No hub has been chosen, so Go must show Constants.strSelectionLocation in an alert,
        // start nothing and keep the activity open.
        activity.findViewById(R.id.btnGo).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Constants.strSelectionLocation, alertMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changingTheHubFromTheDrawerLoadsTheNewFeed() throws Exception {
        final WebActivity web = startWeb("0", "1");
        // Position 2 opens LocationFragment inside WebActivity rather than a separate activity.
        tapDrawer(web, 2);
        assertTrue(shownFragment(web) instanceof LocationFragment);
        final TextView txtSelectLocation = (TextView) web.findViewById(R.id.txtSelectLocation);
        // The fragment shows the current hub's name once the server list arrives; hub id 1 is
        // Austin.
        waitFor(() -> txtSelectLocation.getText().toString().equals("Austin"));

        txtSelectLocation.performClick();
        chooseInListDialog("Portland");
        web.findViewById(R.id.btnGo).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Portland is hub 3, and its feed must load into the WebFragment now on screen.
        assertEquals("3", prefs().getString("LocationId", null));
        WebFragment feed = (WebFragment) shownFragment(web);
        assertEquals("http://app-server.example//#/monkey-feed/3", shadowOf(feed.getWebView()).getLastLoadedUrl());

        // Back from a page followed in the new feed returns to that feed
        android.webkit.WebViewClient client = shadowOf(feed.getWebView()).getWebViewClient();
        // The two onPageStarted calls and the loadUrl take the view from the feed to a product
        // page, as following a link would, so back has a page to return to.
        client.onPageStarted(feed.getWebView(), "http://app-server.example//#/monkey-feed/3", null);
        client.onPageStarted(feed.getWebView(), "http://app-server.example//#/products/103", null);
        feed.getWebView().loadUrl("http://app-server.example//#/products/103");
        web.onBackPressed();
        assertEquals("http://app-server.example//#/monkey-feed/3", shadowOf(feed.getWebView()).getLastLoadedUrl());
        assertFalse(web.isFinishing());

        // the drawer's rows keep loading into the new feed's web view
        tapDrawer(web, 1);
        // The categories row still uses the user id 0, while row 0 loads hub 3's feed in the same
        // fragment rather than a new one.
        assertEquals("http://app-server.example//#/businesscategories/0", shadowOf(feed.getWebView()).getLastLoadedUrl());
        tapDrawer(web, 0);
        assertEquals("http://app-server.example//#/monkey-feed/3", loadedUrl(web));
        assertTrue(shownFragment(web) == feed);
    }
}
