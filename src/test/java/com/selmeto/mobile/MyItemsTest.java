/*
 * Tests My Account's items for signed-in user 7: the ticket, coupon book and tour tabs, ticket and
 * coupon details with redeeming by business code, deletion, and a detail restored after the system
 * rebuilds the activity. open starts a WebActivity, waits until Constants.arrAllCoupons holds the
 * two coupons the sync loads, and opens My Account. tab clicks a tab and returns the ListView of
 * the child fragment tagged for it. Constants lists are static and shared across activities, so
 * open clears the coupon list before waiting on its size.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeto.Fragements.CouponDetailFragment;
import com.selmeto.Fragements.CouponsListFragment;
import com.selmeto.Fragements.ItemsFragment;
import com.selmeto.Fragements.OrderListFragment;
import com.selmeto.Fragements.TicketDetailFragment;
import com.selmeto.commonClass.Constants;
import com.selmeto.mobile.ui.WebActivity;
import com.selmeto.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyItemsTest extends AppTest {

    /**
     * Set by open; openDetail calls open again, which replaces it with the newest activity.
     */
    private WebActivity web;

    /** The signed-in user's items loaded as the app loads them, then the tab of My Account. */
    private ListView tab(int tabId, String tag) throws Exception {
        // Only the first tab call in a test opens an activity; later calls reuse web.
        if (web == null) {
            open();
        }
        web.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ItemsFragment items = (ItemsFragment) shownFragment(web);
        // Each tab is a child fragment of ItemsFragment, found by its tag; its list has the
        // standard android list id.
        return (ListView) items.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(android.R.id.list);
    }

    private ActivityController<WebActivity> open() throws Exception {
        // Clearing first means the size check below passes only after a sync that ran from here
        // on.
        Constants.arrAllCoupons.clear();
        ActivityController<WebActivity> controller = webController("7", "1");
        web = controller.get();
        waitFor(() -> Constants.arrAllCoupons.size() == 2);
        // Row 3 is My Account, which opens the items screen because user 7 is signed in.
        tapDrawer(web, 3);
        return controller;
    }

    private static View row(ListView list, int position) {
        // No convert view is passed, so each call builds a new row view from the adapter's data.
        return list.getAdapter().getView(position, null, list);
    }

    private static void tap(View view, int id) {
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after OK so the work the click triggers runs before the caller checks anything.
     */
    private static void okAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void redeem(Fragment detail, String code) {
        ((EditText) detail.getView().findViewById(R.id.edtRedeeem)).setText(code);
        tap(detail.getView(), R.id.btnRedeem);
    }

    @Test
    public void paidItemsAreSortedIntoTheirTabsAndExpiredRowsGreyed() throws Exception {
        // Ticket row 1 is expired, so it is disabled and gray, while row 0 stays enabled.
        ListView tickets = tab(R.id.tab_tickets, OrderListFragment.TAG_TICKET);
        assertEquals(2, tickets.getAdapter().getCount());
        View expired = row(tickets, 1);
        assertEquals("Old Festival Pass", ((TextView) expired.findViewById(R.id.txtDescription)).getText().toString());
        assertFalse(expired.isEnabled());
        assertEquals(Color.GRAY, ((ColorDrawable) expired.getBackground()).getColor());
        assertTrue(row(tickets, 0).isEnabled());
        assertEquals(1, tab(R.id.tab_coupon_books, OrderListFragment.TAG_COUPON_BOOK).getAdapter().getCount());
        // The parsed Constants lists are checked too, tying the rows to the data behind them.
        assertEquals("Historic Downtown Walk", Constants.arrToursDetail.get(0).name);
        assertEquals(1, tab(R.id.tab_tours, OrderListFragment.TAG_TOUR).getAdapter().getCount());
        assertEquals("Free Coffee", Constants.arrAllCoupons.get(0).name);
        assertEquals("501", Constants.arrAllCoupons.get(0).order_id);
    }

    /** Opens the first or second ticket, or coupon of the coupon book, in a new WebActivity. */
    private ActivityController<WebActivity> openDetail(boolean coupon, int position) throws Exception {
        ActivityController<WebActivity> controller = open();
        ListView list = tab(coupon ? R.id.tab_coupon_books : R.id.tab_tickets, coupon ? OrderListFragment.TAG_COUPON_BOOK : OrderListFragment.TAG_TICKET);
        // Coupons sit one level deeper: the book row opens a coupon list, which replaces list
        // before the position is tapped.
        if (coupon) {
            row(list, 0).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) shownFragment(web).getView().findViewById(android.R.id.list);
        }
        row(list, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void aDetailTheSystemRebuildsShowsItsOwnItemThoughAnotherWasOpenedSince() throws Exception {
        // The change is made on the stub server before open loads the items, so it shows in the
        // lists.
        StubServer.get().products.get("104").put("isExpired", "No");
        for (boolean coupon : new boolean[]{false, true}) {
            Bundle saved = new Bundle();
            // The first detail's state is saved after pause and stop, as when the system takes the
            // activity down. A second detail is then opened in another activity, so only the saved
            // Bundle leads back to the first item.
            openDetail(coupon, 0).pause().stop().saveInstanceState(saved);
            openDetail(coupon, 1);
            // Built from the Bundle, the new activity must show the first item, City Museum Pass
            // for tickets or Free Coffee for coupons, although open has run again since.
            WebActivity rebuilt = Robolectric.buildActivity(WebActivity.class).setup(saved).get();
            // WebActivity puts its feed on top when it is created; under it the detail comes back
            rebuilt.getSupportFragmentManager().popBackStackImmediate();
            assertTrue(shownTexts(shownFragment(rebuilt).getView()).contains(coupon ? "Free Coffee" : "City Museum Pass"));
        }
    }

    @Test
    public void deleteAsksFirstAndOkRemovesTheItem() throws Exception {
        final ListView tickets = tab(R.id.tab_tickets, OrderListFragment.TAG_TICKET);
        tap(row(tickets, 0), R.id.imgdelete);
        // Cancel must leave both rows in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tickets.getAdapter().getCount());

        tap(row(tickets, 0), R.id.imgdelete);
        okAlert();
        // Deletion completes after the server call, so the count is polled; the row left is the
        // expired pass.
        waitFor(() -> tickets.getAdapter().getCount() == 1);
        assertEquals("Old Festival Pass", Constants.arrTicketsDetail.get(0).name);
        assertEquals(2, StubServer.get().orders.get(0).getJSONArray("items").length());
    }

    @Test
    public void aTicketShowsItsDetailsAndRedeemsOnlyWithTheBusinessCode() throws Exception {
        // Ticket row 0 is City Museum Pass, the unexpired ticket.
        row(tab(R.id.tab_tickets, OrderListFragment.TAG_TICKET), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment detail = shownFragment(web);
        assertTrue(detail instanceof TicketDetailFragment);
        assertTrue(shownTexts(detail.getView()).containsAll(java.util.Arrays.asList("City Museum Pass", "Phone: (800) 555-0150",
                "From 2026-01-01 09:00 to 2027-12-31 18:00", "Expires: 2027-12-31 18:00")));
        View redeemView = detail.getView().findViewById(R.id.rlRedeemView);
        assertEquals(View.VISIBLE, redeemView.getVisibility());

        // An empty code is refused on the device with no set_redeemed request. The wrong code 1111
        // reaches the server and leaves the redeem panel visible. 4321 succeeds and hides the
        // panel.
        redeem(detail, "");
        assertEquals("Please enter business code for Ticket.", alertMessage());
        assertEquals(0, StubServer.get().requestsTo("set_redeemed"));
        redeem(detail, "1111");
        waitFor(() -> "The business code is not valid.".equals(alertMessage()));
        assertEquals(View.VISIBLE, redeemView.getVisibility());
        redeem(detail, "4321");
        waitFor(() -> "The ticket has been redeemed.".equals(alertMessage()));
        assertEquals(View.GONE, redeemView.getVisibility());
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.txtReedem).getVisibility());
        // The first order item is marked redeemed on the server as the string 1.
        assertEquals("1", StubServer.get().orders.get(0).getJSONArray("items").getJSONObject(0).getString("redeemed"));
        // Dismissing the success alert goes back to the items screen.
        okAlert();
        assertTrue(shownFragment(web) instanceof ItemsFragment);
    }

    @Test
    public void aCouponBookListsItsCouponsWhichRedeemWithTheBusinessCode() throws Exception {
        row(tab(R.id.tab_coupon_books, OrderListFragment.TAG_COUPON_BOOK), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment book = shownFragment(web);
        assertTrue(book instanceof CouponsListFragment);
        ListView coupons = (ListView) book.getView().findViewById(android.R.id.list);
        // The book holds two coupons; position 1 is 10% Off Dinner.
        assertEquals(2, coupons.getAdapter().getCount());

        row(coupons, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment detail = shownFragment(web);
        assertTrue(detail instanceof CouponDetailFragment);
        assertTrue(shownTexts(detail.getView()).contains("10% Off Dinner"));
        redeem(detail, "");
        assertEquals("Please enter business code for coupon.", alertMessage());
        // 4321 redeems the ticket but not this coupon, whose code is 8765.
        redeem(detail, "4321");
        waitFor(() -> "The business code is not valid.".equals(alertMessage()));
        redeem(detail, "8765");
        waitFor(() -> "The coupon has been redeemed.".equals(alertMessage()));
        assertEquals(View.GONE, detail.getView().findViewById(R.id.rlRedeemView).getVisibility());
        // The order records the redeemed coupon's id, 202, as the first entry.
        assertEquals("202", StubServer.get().orders.get(0).getJSONArray("redeemed_coupons").getString(0));
    }
}
