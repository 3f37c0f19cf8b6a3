/*
 * Walks the three-step sign-up flow hosted in WebActivity: the first step's field checks, the
 * second step's pickers and its values kept across Previous and Next, the registration the third
 * step sends to the stub server, and the success screen's buttons. step1 opens the login screen
 * from the drawer and taps Sign Up. The other helpers fill, click and read views on whichever
 * fragment is shown, and they idle the main looper after each click so posted transactions and
 * dialogs take effect. The web field holds the activity step1 created, so step1 must run before
 * any helper that reads it. signUp chains all three steps and sets only the notification choice.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selmeto.Fragements.ItemsFragment;
import com.selmeto.Fragements.SignUpSucessFragment;
import com.selmeto.Fragements.SignupFragment;
import com.selmeto.Fragements.SignupFragment1;
import com.selmeto.Fragements.SignupFragment2;
import com.selmeto.Fragements.WebFragment;
import com.selmeto.commonClass.Constants;
import com.selmeto.mobile.ui.WebActivity;
import com.selmeto.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SignupTest extends AppTest {

    /**
     * Set by step1; every later shownFragment(web) call reads the activity stored here.
     */
    private WebActivity web;

    /** Sign up as the login screen's Sign Up opens it. */
    private Fragment step1() {
        // Starts with user id "0" and hub "1"; drawer entry 3 is where the Sign Up link is tapped.
        web = startWeb("0", "1");
        tapDrawer(web, 3);
        web.findViewById(R.id.txt_signup).performClick();
        // Idling runs the fragment transaction the click posted, so shownFragment returns the new
        // step rather than the login screen.
        shadowOf(Looper.getMainLooper()).idle();
        return shownFragment(web);
    }

    private static void fill(Fragment step, int id, String text) {
        ((TextView) step.getView().findViewById(id)).setText(text);
    }

    /**
     * The looper is idled after each click, so an alert or step change is already in place when
     * the caller checks.
     */
    private static void click(Fragment step, int id) {
        step.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Fragment step, int id) {
        return ((TextView) step.getView().findViewById(id)).getText().toString();
    }

    /**
     * Fills all five fields with matching values that pass every check, so each case below has to
     * break only one field.
     */
    private void fillStep1(Fragment step, String email) {
        fill(step, R.id.edt_fullname, "Sam Sample");
        fill(step, R.id.edt_emaiadd, email);
        fill(step, R.id.edt_confirmemaiadd, email);
        fill(step, R.id.edt_password, "secret9");
        fill(step, R.id.edt_confirmpassword, "secret9");
    }

    /**
     * Picks a row by index in the newest alert dialog; the idle lets its handler update the step
     * before the caller reads it.
     */
    private static void chooseInAlert(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Steps 1 to 3 with the notification choice only, then Sign Up. */
    private void signUp(String email) {
        Fragment step = step1();
        fillStep1(step, email);
        click(step, R.id.txt_next);
        Fragment step2 = shownFragment(web);
        click(step2, R.id.txt_notification);
        // Item 0 of the notification choice is "Yes", which the second-step test shows sets
        // noti_id to "1".
        chooseInAlert(0);
        click(step2, R.id.txt_secondnext);
        click(shownFragment(web), R.id.txt_thirdsignup);
    }

    @Test
    public void stepOneChecksEachFieldInTurn() {
        Fragment step = step1();
        assertTrue(step instanceof SignupFragment);
        // Each row gives the field to break, the bad value and the alert text expected; they
        // follow the form from top to bottom, so every earlier field is valid when a check is
        // reached.
        Object[][] cases = {
                {R.id.edt_fullname, "", Constants.str_fullname},
                {R.id.edt_emaiadd, "", Constants.str_email},
                {R.id.edt_emaiadd, "sam@example", Constants.str_valid_email},
                {R.id.edt_confirmemaiadd, "", Constants.str_confirm_email},
                {R.id.edt_confirmemaiadd, "other@example.com", Constants.str_same_email},
                {R.id.edt_password, "", Constants.str_password},
                {R.id.edt_password, "short", Constants.str_password_length},
                {R.id.edt_confirmpassword, "", Constants.str_confirm_password},
                {R.id.edt_confirmpassword, "secret8", Constants.str_same_password}};
        for (Object[] c : cases) {
            // Refilling every field first undoes the previous case, so only the current row's
            // field is invalid when Next is tapped.
            fillStep1(step, "sam@example.com");
            fill(step, (Integer) c[0], (String) c[1]);
            click(step, R.id.txt_next);
            assertEquals(c[2], alertMessage());
            // assertSame proves a failed check keeps the same fragment instance on screen.
            assertSame(step, shownFragment(web));
        }
    }

    @Test
    public void stepTwoSetsItsFieldsAndKeepsThemAcrossPreviousAndNext() throws Exception {
        Fragment step = step1();
        fillStep1(step, "sam@example.com");
        click(step, R.id.txt_next);
        Fragment step2 = shownFragment(web);
        assertTrue(step2 instanceof SignupFragment1);
        // Reaching step two has already copied the full name from step one into web.pro_info.
        assertEquals("Sam Sample", web.pro_info.fullname);

        click(step2, R.id.txt_birtdate);
        // The date dialog's listener is taken from its shadow, so dates are set directly without
        // driving the picker widget.
        DatePickerDialog.OnDateSetListener picker = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getOnDateSetListenerCallback();
        // Month 0 is January; a birth date nine years back is refused with the birthdate alert and
        // the field stays empty.
        picker.onDateSet(null, Calendar.getInstance().get(Calendar.YEAR) - 9, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.str_valid_birthdate, alertMessage());
        assertEquals("", text(step2, R.id.txt_birtdate));
        // Month index 4 shows as 5, giving "5/3/1990 " with a trailing space; when step two is
        // shown again the field reads without that space.
        picker.onDateSet(null, 1990, 4, 3);
        assertEquals("5/3/1990 ", text(step2, R.id.txt_birtdate));

        click(step2, R.id.txt_gender);
        // Item 1 of the gender choice shows "Female" and sets gender_id to "F".
        chooseInAlert(1);
        assertEquals("Female", text(step2, R.id.txt_gender));
        assertEquals("F", Constants.gender_id);
        click(step2, R.id.txt_state);
        chooseInListDialog("Texas");
        assertEquals("Texas", text(step2, R.id.txt_state));
        fill(step2, R.id.edt_citys, "Austin");

        // Next without a notification choice shows its alert and keeps step two on screen.
        click(step2, R.id.txt_secondnext);
        assertEquals(Constants.str_notification, alertMessage());
        assertSame(step2, shownFragment(web));
        click(step2, R.id.txt_notification);
        chooseInAlert(0);
        assertEquals("Yes", text(step2, R.id.txt_notification));
        assertEquals("1", Constants.noti_id);

        // Previous returns to the very same step-one instance, and the state chosen on step two is
        // already in pro_info.
        click(step2, R.id.txt_secondprivious);
        assertSame(step, shownFragment(web));
        assertEquals("Texas", web.pro_info.state);
        click(step, R.id.txt_next);
        Fragment again = shownFragment(web);
        assertEquals("5/3/1990", text(again, R.id.txt_birtdate));
        assertEquals("Austin", text(again, R.id.edt_citys));
        assertEquals("Female", text(again, R.id.txt_gender));
        assertEquals("Yes", text(again, R.id.txt_notification));
        // After the round trip every value is kept, so Next now reaches the third step.
        click(again, R.id.txt_secondnext);
        assertTrue(shownFragment(web) instanceof SignupFragment2);
    }

    @Test
    public void stepThreeRegistersAndTheSuccessScreenNavigates() throws Exception {
        signUp("sam@example.com");
        waitFor(() -> shownFragment(web) instanceof SignUpSucessFragment);
        // The newest user the stub server registered; gender is "M" though signUp never opens the
        // gender choice.
        JSONObject user = StubServer.get().users.get(StubServer.get().users.size() - 1);
        assertEquals("sam@example.com", user.getString("email"));
        assertEquals("1", user.getString("hm_notification"));
        assertEquals("M", user.getString("gender"));
        assertEquals("1", user.getString("location_id"));
        // The id the server assigned is stored as the user id in the preferences.
        assertEquals(user.getString("id"), prefs().getString("userid", null));

        click(shownFragment(web), R.id.imgViewAccount);
        assertTrue(shownFragment(web) instanceof ItemsFragment);
        // commitNow swaps in a fresh success screen synchronously, so each button is tried from
        // the same starting screen.
        web.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SignUpSucessFragment()).commitNow();
        click(shownFragment(web), R.id.imgPurchase);
        // The cart address ends with the new user's id, while the explore address below ends with
        // hub "1".
        assertEquals("http://app-server.example//#/cart/" + user.getString("id"), ((WebFragment) shownFragment(web)).mWebUrl);
        web.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SignUpSucessFragment()).commitNow();
        click(shownFragment(web), R.id.imgExplore);
        assertEquals("http://app-server.example//#/monkey-feed/1", ((WebFragment) shownFragment(web)).mWebUrl);
    }

    @Test
    public void anAddressAlreadyRegisteredShowsTheServersMessage() throws Exception {
        // This address is one the stub server already holds, so registration is refused with the
        // server's message.
        signUp("traveler@example.com");
        waitFor(() -> "This email address is already registered.".equals(alertMessage()));
        assertTrue(shownFragment(web) instanceof SignupFragment2);
        // No user id is stored on failure, so the default "0" comes back.
        assertEquals("0", prefs().getString("userid", "0"));
    }
}
