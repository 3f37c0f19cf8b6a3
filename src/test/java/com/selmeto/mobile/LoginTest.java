/*
 * Tests signing in on the login screen that My Account opens for a signed-out user, by email and
 * password or through the Facebook library's session, plus the forgot-password dialog. logIn fills
 * the form and clicks the login text. The result arrives later, so tests poll with waitFor for the
 * items screen, an alert or a toast. Success stores the user in preferences and Constants.userid
 * and starts the MessageCount service. Remember me decides whether the email and password stay
 * stored for the next visit.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.selmeto.Fragements.ItemsFragment;
import com.selmeto.Fragements.WebFragment;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.MessageCount;
import com.selmeto.mobile.ui.WebActivity;
import com.selmeto.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    /** The login screen as the drawer's My Account opens it for a signed-out user in Denver. */
    private static WebActivity loginScreen() {
        // User id 0 is signed out and hub id 2 is Denver; with no user, drawer row 3 opens the
        // login screen.
        WebActivity web = startWeb("0", "2");
        tapDrawer(web, 3);
        return web;
    }

    private static void logIn(WebActivity web, String email, String password, boolean remember) {
        ((EditText) web.findViewById(R.id.edt_username)).setText(email);
        ((EditText) web.findViewById(R.id.edt_password)).setText(password);
        ((CheckBox) web.findViewById(R.id.chk_click)).setChecked(remember);
        // Validation and any login request both start from this click.
        web.findViewById(R.id.txt_login).performClick();
    }

    @Test
    public void goodCredentialsSignInAndOpenMyItems() throws Exception {
        WebActivity web = loginScreen();
        // Remember me is on, so the later loginScreen must find both fields filled.
        logIn(web, "traveler@example.com", "secret1", true);
        waitFor(() -> shownFragment(web) instanceof ItemsFragment);
        assertEquals("7", prefs().getString("userid", null));
        assertEquals("1", prefs().getString("hm_notification", null));
        assertEquals("0", prefs().getString("b_notification", null));
        // the hub chosen before logging in stays, though the user signed up elsewhere
        assertEquals("2", prefs().getString("location_id", null));
        assertEquals("traveler@example.com", prefs().getString("email_address", null));
        assertEquals("7", Constants.userid);
        // Sign-in must start MessageCount, read back from the application's record of started
        // services.
        assertEquals(MessageCount.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The stub server's device entry for user 7 shows that sign-in registered the device.
        waitFor(() -> StubServer.get().devices.containsKey("7"));
        // syncMyItems() loads the user's items
        waitFor(() -> Constants.arrTicketsDetail.size() == 2);
        // The drawer now has eight rows, Log Out added, because a user is signed in.
        assertEquals(8, ((android.widget.ListView) web.findViewById(R.id.left_drawer)).getAdapter().getCount());
        tapDrawer(web, 0);
        WebFragment feed = (WebFragment) shownFragment(web);
        // Row 0 still loads hub 2's feed, the hub chosen before sign-in.
        assertEquals("http://app-server.example//#/monkey-feed/2", shadowOf(feed.getWebView()).getLastLoadedUrl());

        // Remember me fills the fields next time
        WebActivity again = loginScreen();
        assertEquals("traveler@example.com", ((EditText) again.findViewById(R.id.edt_username)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.edt_password)).getText().toString());
    }

    @Test
    public void withoutRememberMeNoPasswordIsKept() throws Exception {
        // Credentials stored earlier; signing in without Remember me must remove both keys.
        prefs().edit().putString("username", "traveler@example.com").putString("password", "secret1").commit();
        WebActivity web = loginScreen();
        logIn(web, "traveler@example.com", "secret1", false);
        waitFor(() -> shownFragment(web) instanceof ItemsFragment);
        // The flag is stored as the string false.
        assertEquals("false", prefs().getString("Rememberme", null));
        assertFalse(prefs().contains("password"));
        assertFalse(prefs().contains("username"));
    }

    @Test
    public void theLoginScreenRebuiltByTheSystemStillOpensMyAccount() throws Exception {
        ActivityController<WebActivity> controller = webController("0", "2");
        tapDrawer(controller.get(), 3);
        // recreate rebuilds the activity from saved state; signing in on the restored login screen
        // must still reach My Account.
        WebActivity rebuilt = controller.recreate().get();
        // WebActivity puts its feed on top when it is created; under it the login screen comes back
        rebuilt.getSupportFragmentManager().popBackStackImmediate();
        logIn(rebuilt, "traveler@example.com", "secret1", false);
        waitFor(() -> shownFragment(rebuilt) instanceof ItemsFragment);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        WebActivity web = loginScreen();
        logIn(web, "traveler@example.com", "wrong", false);
        waitFor(() -> "The password is incorrect.".equals(alertMessage()));
        // The defaults make these pass both when the keys were never written and when they hold
        // the signed-out values.
        assertEquals("0", prefs().getString("userid", "0"));
        assertEquals("false", prefs().getString("Rememberme", "false"));
    }

    @Test
    public void incompleteFormsShowTheirToastAndSendNothing() {
        WebActivity web = loginScreen();
        // Each case is an email, a password and the expected toast; a password of one space counts
        // as empty, and an address without @ is refused.
        String[][] cases = {{"", "secret1", "Please enter Email Address."},
                {"traveler.example.com", "secret1", "Please enter valid Email Address"},
                {"traveler@example.com", " ", "Please enter Password."}};
        for (String[] c : cases) {
            logIn(web, c[0], c[1], false);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the cases may reach the login endpoint; the stub server counts requests by path.
        assertEquals(0, StubServer.get().requestsTo("/api/user/login"));
    }

    @Test
    public void forgotPasswordSendsTheTypedAddressAndToastsTheAnswer() throws Exception {
        WebActivity web = loginScreen();
        web.findViewById(R.id.txtForgotPassword).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("traveler@example.com");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "A new password has been sent to traveler@example.com.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void facebookSignsInTheUserTheSignInServiceGives() throws Exception {
        WebActivity web = loginScreen();
        // signInNextAs sets the user that the next Facebook sign-in returns.
        Session.signInNextAs(new GraphUser(new JSONObject().put("id", "fb-55").put("first_name", "Robin").put("last_name", "Reed")
                .put("name", "Robin Reed").put("gender", "female").put("email", "robin@example.com")));
        web.findViewById(R.id.txt_loginfacebook).performClick();
        waitFor(() -> shownFragment(web) instanceof ItemsFragment);
        // The newest stub user is the one made from the Facebook profile, and its id becomes both
        // the stored and the static user id.
        JSONObject created = StubServer.get().users.get(StubServer.get().users.size() - 1);
        assertEquals("robin@example.com", created.getString("email"));
        assertEquals("fb-55", created.getString("facebook_id"));
        assertEquals(created.getString("id"), prefs().getString("userid", null));
        assertEquals(created.getString("id"), Constants.userid);
    }

    @Test
    public void facebookWithNoUserGivenSignsInNobody() throws Exception {
        WebActivity web = loginScreen();
        // No user was set, so the tap must send nothing to the Facebook login path, leave the user
        // at 0 and not open My Account.
        web.findViewById(R.id.txt_loginfacebook).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("0", prefs().getString("userid", "0"));
        assertEquals(0, StubServer.get().requestsTo("/api/user/fblogin"));
        assertFalse(shownFragment(web) instanceof ItemsFragment);
    }
}
