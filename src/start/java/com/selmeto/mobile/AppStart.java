/*
 * Drives the app as a user would, inside Robolectric. Each new screen is found through the next
 * Intent the previous activity started, then built with that Intent and printed. The sign-in path
 * relies on fixed positions (the first hub row, drawer row 3) and on view ids, so it follows the
 * current layouts and menu order. It returns quietly when no login is given or the first screen is
 * not LocationActivity.
 */
package com.selmeto.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.selmeto.mobile.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric, against the server replacement: SplashActivity and the
 * screen it opens, printing each screen and its visible text. With -Dlogin=EMAIL:PASSWORD it then
 * chooses the first hub, signs in through the drawer's My Account login screen and starts again.
 * Run it as the README says; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTest {

    /**
     * Prints the activity's class name, adds the class of the support fragment in content_frame
     * when there is one, then prints the texts of every shown TextView.
     */
    private static void print(Activity activity) {
        String fragment = "";
        if (activity instanceof FragmentActivity) {
            android.support.v4.app.Fragment shown = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
            fragment = shown == null ? "" : " showing " + shown.getClass().getSimpleName();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName() + fragment);
        System.out.println("Visible text: " + shownTexts(activity.getWindow().getDecorView()));
    }

    private static Activity follow(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        // Polls until the activity has started another one. The one-slot array lets the lambda
        // keep the Intent it found, and waitFor's time limit applies if nothing starts.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The target class is loaded by name from the Intent's component, so this works for any
        // explicit Intent. An Intent with no component would fail here.
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        // The activity is built with the very Intent that was started, so it sees the same extras
        // the app passed.
        Activity activity = Robolectric.buildActivity(type, next[0]).setup().visible().get();
        print(activity);
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String login = System.getProperty("login");
        if (login == null || !screen.getClass().getSimpleName().equals("LocationActivity")) {
            return;
        }
        screen.findViewById(R.id.txtSelectLocation).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        final ListView hubs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_language);
        waitFor(() -> hubs.getAdapter() != null && hubs.getAdapter().getCount() > 0);
        // Picks the first hub. Which hub that is depends on the order in which the server
        // replacement returns them.
        hubs.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btnGo).performClick();
        final Activity web = follow(screen);

        ((ListView) web.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
        // Drawer row 3 is expected to open the login screen while signed out. Waiting for its
        // username field confirms the fragment is in place.
        waitFor(() -> web.findViewById(R.id.edt_username) != null);
        print(web);
        ((EditText) web.findViewById(R.id.edt_username)).setText(login.substring(0, login.indexOf(':')));
        ((EditText) web.findViewById(R.id.edt_password)).setText(login.substring(login.indexOf(':') + 1));
        web.findViewById(R.id.txt_login).performClick();
        // Waiting stops when the stored user id leaves "0" (sign-in succeeded), or when a dialog
        // was shown and has since closed. && binds tighter than ||, so the two dialog checks form
        // one alternative.
        waitFor(() -> !prefs().getString("userid", "0").equals("0") || ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        System.out.println("Signed in as user " + prefs().getString("userid", "0"));
        // A fresh SplashActivity now starts with the stored user, showing where a signed-in start
        // lands.
        follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
