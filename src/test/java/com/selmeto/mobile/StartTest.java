/*
 * Checks where the splash screen goes depending on stored preferences: with no user it opens hub
 * selection, with one it opens the web screen and copies the stored ids into Constants.
 * startFromSplash builds the splash, waits for the activity it starts and checks that the splash
 * finishes itself.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selmeto.Fragements.LocationFragment;
import com.selmeto.mobile.ui.LocationActivity;
import com.selmeto.mobile.ui.SplashActivity;
import com.selmeto.mobile.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * getNextStartedActivity removes the intent from the queue, so the lambda saves the first
     * non-null result in the one-element array for the return.
     */
    private Intent startFromSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void withNoUserStoredTheSplashOpensHubSelection() throws Exception {
        Intent next = startFromSplash();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        // registered with the push stand-in for the app's sender id
        assertEquals(com.selmeto.commonClass.Constants.senderid, RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.gcm", 0).getString("senderIds", null));

        // The hub selection screen is built from the intent the splash started, so it sees the
        // same extras.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, next).setup().get();
        assertTrue(location.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof LocationFragment);
        List<String> texts = shownTexts(location.findViewById(R.id.content_frame));
        assertTrue(texts.toString(), texts.contains("Go"));
        // "Select Location" is the hint, not the text, so no hub is chosen yet.
        assertEquals("Select Location", location.<android.widget.TextView>findViewById(R.id.txtSelectLocation).getHint().toString());
    }

    @Test
    public void withAUserStoredTheSplashOpensTheWebScreen() throws Exception {
        // Stored before the splash is built, so it finds a user and copies both ids into
        // Constants.
        prefs().edit().putString("userid", "7").putString("LocationId", "1").commit();
        Intent next = startFromSplash();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", com.selmeto.commonClass.Constants.userid);
        assertEquals("1", com.selmeto.commonClass.Constants.locationId);
    }
}
