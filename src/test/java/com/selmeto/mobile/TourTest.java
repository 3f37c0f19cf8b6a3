/*
 * Covers a tour from the My Account tour list through its stop list to the paged stop details,
 * including the map and link intents and each stop's audio player. takeTour opens the tour and
 * returns the intent for MainActivity. courthousePage builds on it by registering the first stop's
 * audio with ShadowMediaPlayer, sixty seconds long or failing, before opening that stop's page.
 * Pages are read through the static ViewPagerActivity.pager and FragmentMapList.arrTours, and the
 * main looper is idled before a fragment is read so pending page setup has run.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selmeto.Fragements.FragmentMapList;
import com.selmeto.Fragements.OrderListFragment;
import com.selmeto.Fragements.POIDetailFragment;
import com.selmeto.commonClass.Constants;
import com.selmeto.customeClass.TourListClass;
import com.selmeto.mobile.ui.MainActivity;
import com.selmeto.mobile.ui.ViewPagerActivity;
import com.selmeto.mobile.ui.WebActivity;
import com.selmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TourTest extends AppTest {

    /** The tour row of My Account, taken as the user takes it: Take Tour in the choice dialog. */
    private Intent takeTour() throws Exception {
        // Waits until the one tour is in Constants.arrToursDetail, so the tour list has a row to
        // tap.
        WebActivity web = startWeb("7", "1");
        waitFor(() -> Constants.arrToursDetail.size() == 1);
        tapDrawer(web, 3);
        web.findViewById(R.id.tab_tours).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tour list sits in a child fragment found by OrderListFragment.TAG_TOUR;
        // android.R.id.list is its list view.
        ListView tours = (ListView) shownFragment(web).getChildFragmentManager().findFragmentByTag(OrderListFragment.TAG_TOUR)
                .getView().findViewById(android.R.id.list);
        tours.getAdapter().getView(0, null, tours).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent tour = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tour.getComponent().getClassName());
        return tour;
    }

    /**
     * Idles first so the pager has created the fragment at that position, then fetches it by
     * position.
     */
    private static POIDetailFragment page(ViewPagerActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (POIDetailFragment) activity.getActiveFragment(ViewPagerActivity.pager, position);
    }

    /**
     * Returns the drawable resource a bitmap was created from, as recorded by its shadow, so
     * images are compared with R.drawable ids; an image that is not a BitmapDrawable makes the
     * cast throw.
     */
    private static int imageOf(View view, int id) {
        return shadowOf(((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void aTourListsItsStopsAndEachStopShowsItsDetails() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, takeTour()).setup().get();
        final ListView stops = (ListView) main.findViewById(R.id.lstStops);
        waitFor(() -> stops.getAdapter() != null && stops.getAdapter().getCount() == 2);
        stops.getAdapter().getView(1, null, stops).performClick();
        Intent stop = shadowOf(main).getNextStartedActivity();
        // Row 1 is the second stop, passed to the pager screen as the serializable "TourListClass"
        // extra.
        assertEquals("River Bridge", ((TourListClass) stop.getSerializableExtra("TourListClass")).name);

        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, stop).setup().visible().get();
        // The pager opens on the tapped stop's position, 1.
        assertEquals(1, ViewPagerActivity.pager.getCurrentItem());
        View bridge = page(pager, 1).getView();
        TextView address = (TextView) bridge.findViewById(R.id.txtTourDescription);
        assertEquals("200 River Rd", address.getText().toString());
        // River Bridge shows the place marker and hides both the slider and the audio player.
        assertEquals(R.drawable.place_marker, imageOf(bridge, R.id.imgPlace));
        assertEquals(View.GONE, bridge.findViewById(R.id.slider).getVisibility());
        assertEquals(View.GONE, bridge.findViewById(R.id.lnAudioPlayer).getVisibility());
        address.performClick();
        Intent map = shadowOf(pager).getNextStartedActivity();
        // Tapping the address opens the Maps package with a geo URI whose q parameter has the
        // address with %20 for spaces, then "+" and the city.
        assertEquals("geo:30.2672,-97.7431?q=200%20River%20Rd+Austin", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());

        ViewPagerActivity.pager.setCurrentItem(0);
        View courthouse = page(pager, 0).getView();
        assertEquals("Old Courthouse", ((TextView) courthouse.findViewById(R.id.txtTourTitle)).getText().toString());
        assertEquals("Walk north two blocks.", ((TextView) courthouse.findViewById(R.id.txtTourDescription)).getText().toString());
        // The first stop shows the walking icon and a visible slider.
        assertEquals(R.drawable.walking, imageOf(courthouse, R.id.imgPlace));
        assertEquals(View.VISIBLE, courthouse.findViewById(R.id.slider).getVisibility());
        TextView detail = (TextView) courthouse.findViewById(R.id.txtTourDetailDescription);
        Spanned description = (Spanned) detail.getText();
        ClickableSpan[] links = description.getSpans(0, description.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // the link is reached and pressed as the movement method lets a user do (Robolectric lays
        // text out without glyph widths, so a touch cannot be placed on it)
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER}) {
            // DPAD_DOWN moves focus onto the one link and DPAD_CENTER activates it, which starts
            // an ACTION_VIEW for its URL.
            detail.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        Intent link = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://tours.example//courthouse", link.getDataString());
    }

    /** The first stop's page, its audio a minute long, or failing to load with the given exception. */
    private View courthousePage(IOException failure) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, takeTour()).setup().get();
        final ListView stops = (ListView) main.findViewById(R.id.lstStops);
        waitFor(() -> stops.getAdapter() != null && stops.getAdapter().getCount() == 2);
        // The DataSource is made from the same URL the stop holds, so the shadow player matches
        // it; MediaInfo(60000, 0) gives a 60 000 ms track with no preparation delay.
        DataSource audio = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(FragmentMapList.arrTours.get(0).audioUrl));
        ShadowMediaPlayer.addMediaInfo(audio, new ShadowMediaPlayer.MediaInfo(60000, 0));
        if (failure != null) {
            // Loading this source now throws the given IOException instead of preparing.
            ShadowMediaPlayer.addException(audio, failure);
        }
        // Row 0 opens the first stop, Old Courthouse, at pager position 0.
        stops.getAdapter().getView(0, null, stops).performClick();
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        return page(pager, 0).getView();
    }

    @Test
    public void aStopsAudioPlaysPausesAndPausesWhenPagedAway() throws Exception {
        View page = courthousePage(null);
        final TourListClass courthouse = FragmentMapList.arrTours.get(0);

        page.findViewById(R.id.imgPlay).performClick();
        // The player is created on the first tap, so the wait also covers mp still being null.
        waitFor(() -> courthouse.mp != null && courthouse.mp.isPlaying());
        // The seek bar's maximum is the track length, 60 000 ms.
        assertEquals(60000, ((SeekBar) page.findViewById(R.id.seekbarAudio)).getMax());
        assertEquals(R.drawable.ic_media_pause, imageOf(page, R.id.imgPlay));
        page.findViewById(R.id.imgPlay).performClick();
        assertFalse(courthouse.mp.isPlaying());
        // isPlay is true while paused, as it is after a load failure.
        assertTrue(courthouse.isPlay);

        page.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> courthouse.mp.isPlaying());
        ViewPager viewPager = ViewPagerActivity.pager;
        // A fake drag of -40 pixels pages away, and the player must pause just as the pause button
        // does.
        assertTrue(viewPager.beginFakeDrag());
        viewPager.fakeDragBy(-40);
        viewPager.endFakeDrag();
        assertFalse(courthouse.mp.isPlaying());
        assertTrue(courthouse.isPlay);
    }

    @Test
    public void pauseTappedWhileTheAudioLoadsHoldsAndAReplayReleasesThePlayerBefore() throws Exception {
        final View page = courthousePage(null);
        final TourListClass courthouse = FragmentMapList.arrTours.get(0);
        page.findViewById(R.id.imgPlay).performClick();
        // The second tap lands while the audio is still loading; the track finishes loading, so
        // the seek bar gets 60 000, but stays paused with the play icon.
        page.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> ((SeekBar) page.findViewById(R.id.seekbarAudio)).getMax() == 60000);
        assertFalse(courthouse.mp.isPlaying());
        assertTrue(courthouse.isPlay);
        assertEquals(android.R.drawable.ic_media_play, imageOf(page, R.id.imgPlay));

        page.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> courthouse.mp.isPlaying());
        // Advancing the looper 61 seconds runs past the 60-second track so it completes, leaving
        // isPlay true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(courthouse.isPlay);
        final MediaPlayer played = courthouse.mp;
        page.findViewById(R.id.imgPlay).performClick();
        // A replay creates a new player; the old one must have been released, which leaves its
        // shadow in the END state.
        waitFor(() -> courthouse.mp != played && courthouse.mp.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
    }

    @Test
    public void audioThatCannotBeLoadedGoesBackToStopped() throws Exception {
        final View page = courthousePage(new IOException("unreachable"));
        page.findViewById(R.id.imgPlay).performClick();
        // A load failure returns the page to isPlay true and the play icon.
        waitFor(() -> FragmentMapList.arrTours.get(0).isPlay);
        assertEquals(android.R.drawable.ic_media_play, imageOf(page, R.id.imgPlay));
    }

    @Test
    public void backFromTheTourCancelsTheLoadingOfItsStops() throws Exception {
        Intent tour = takeTour();
        // The build and back press run while this thread holds the StubServer instance's monitor,
        // so any code synchronized on that instance waits until the checks are done.
        synchronized (StubServer.get()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, tour).setup().get();
            // The static loadStopsTask holds the task that loads the tour's stops.
            FragmentMapList.LoadStops task = FragmentMapList.loadStopsTask;
            assertNotNull(task);
            main.onBackPressed();
            // Back must both cancel that task and finish the activity.
            assertTrue(task.isCancelled());
            assertTrue(main.isFinishing());
        }
    }
}
