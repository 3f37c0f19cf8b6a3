/*
 * Tests two dialog kinds shown over a LocationActivity under Robolectric: the four-button
 * customizable dialog and the GPX track picker. The show helper gives each of the four buttons a
 * listener that appends that button's digit to the shared clicked buffer. It then shows the dialog
 * and drains the main looper so the dialog's view exists before any lookup. The GPX tests pass a
 * callback that appends its tag to the same buffer, so the buffer records which callbacks ran and
 * in what order.
 */
package com.selmeto.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeto.Fragements.FragmentGPX;
import com.selmeto.dialogs.CustomizableDialog;
import com.selmeto.dialogs.FourButtonsDialog;
import com.selmeto.mobile.ui.LocationActivity;

import org.alternativevision.gpx.beans.Track;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends AppTest {

    /**
     * JUnit makes a new test instance for every test method, so each test gets its own set-up host
     * activity and an empty clicked buffer.
     */
    private final LocationActivity host = Robolectric.buildActivity(LocationActivity.class).setup().get();
    private final StringBuilder clicked = new StringBuilder();

    /**
     * Returns the dialog after its view is created; the first test passes the same Bundle on every
     * call and expects each dialog to show it unchanged.
     */
    private FourButtonsDialog show(Bundle args) {
        FourButtonsDialog dialog = FourButtonsDialog.newInstance();
        dialog.setArguments(args);
        dialog.setButton1Listener(v -> clicked.append("1"));
        dialog.setButton2Listener(v -> clicked.append("2"));
        dialog.setButton3Listener(v -> clicked.append("3"));
        dialog.setButton4Listener(v -> clicked.append("4"));
        dialog.show(host.getSupportFragmentManager(), "four");
        // show only commits a fragment transaction, which runs later; idling the main looper runs
        // it so getView is non-null on return.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void fourButtonsShowTheirArgumentsAndEachRunsItsListenerAndCloses() {
        Bundle args = new Bundle();
        args.putString(CustomizableDialog.ARG_MESSAGE, "Where next?");
        args.putString(CustomizableDialog.ARG_TITLE, "Plan");
        args.putInt(CustomizableDialog.ARG_TEXT_COLOR, Color.BLUE);
        args.putInt(CustomizableDialog.ARG_BACKGROUND_COLOR, Color.YELLOW);
        args.putString(FourButtonsDialog.ARG_BUTTON_1_TEXT, "Eat");
        args.putString(FourButtonsDialog.ARG_BUTTON_2_TEXT, "Shop");
        args.putString(FourButtonsDialog.ARG_BUTTON_3_TEXT, "Walk");
        // Button 4 gets no text argument, so the expected label at index 3 is the dialog's default
        // text, Button 4.
        int[] buttons = {R.id.dialog_button_1, R.id.dialog_button_2, R.id.dialog_button_3, R.id.dialog_button_4};
        // Each pass shows a new dialog and clicks one button, so the buffer ends as 1234 only if
        // each button ran its own listener once and closed its dialog.
        for (int i = 0; i < buttons.length; i++) {
            FourButtonsDialog dialog = show(args);
            View root = dialog.getView();
            TextView message = root.findViewById(R.id.dialog_textview);
            assertEquals("Where next?", message.getText().toString());
            assertEquals(Color.BLUE, message.getCurrentTextColor());
            // The background color is read from the container view inside the layout, not from the
            // dialog window.
            assertEquals(Color.YELLOW, ((ColorDrawable) root.findViewById(R.id.dialog_container).getBackground()).getColor());
            assertEquals(new String[]{"Eat", "Shop", "Walk", "Button 4"}[i], ((Button) root.findViewById(buttons[i])).getText().toString());
            root.findViewById(buttons[i]).performClick();
            // The dismissal is also a pending transaction, so the looper must run before isAdded
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isAdded());
        }
        assertEquals("1234", clicked.toString());
    }

    @Test
    public void withNoMessageTheTextIsHidden() {
        // An empty Bundle carries no message, so the text view must be GONE rather than visible
        // with empty text.
        FourButtonsDialog dialog = show(new Bundle());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.dialog_textview).getVisibility());
    }

    @Test
    public void theGpxListHighlightsTheCurrentTrackAndATapChoosesIt() {
        ArrayList<Track> tracks = new ArrayList<Track>();
        for (String name : new String[]{"Riverside", "Old Town"}) {
            Track track = new Track();
            track.setName(name);
            tracks.add(track);
        }
        // The button's text names the current track, here the second one, so row 1 should have the
        // highlight color and row 0 white.
        Button button = new Button(host);
        button.setText("Old Town");
        // FragmentGPX is shown through the framework FragmentManager, not the support one that the
        // four-button dialog uses.
        new FragmentGPX(button, tracks, tag -> clicked.append(tag)).show(host.getFragmentManager(), "gpx");
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is fetched from Robolectric's record of the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_language);
        assertEquals("Direct Path", ((TextView) dialog.findViewById(R.id.txt_any)).getText().toString());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) list.getAdapter().getView(0, null, list).findViewById(R.id.layout_fill).getBackground()).getColor());
        assertEquals(0xFF65CEB4, ((ColorDrawable) list.getAdapter().getView(1, null, list).findViewById(R.id.layout_fill).getBackground()).getColor());
        // A tap on row 0 must copy that track's name into the button, close the dialog and call
        // the callback once with the tag Ok.
        list.performItemClick(null, 0, 0);
        assertEquals("Riverside", button.getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals("Ok", clicked.toString());

        // A second picker closed with its cancel image must not call the callback, so the buffer
        // still reads Ok.
        new FragmentGPX(button, tracks, tag -> clicked.append(tag)).show(host.getFragmentManager(), "gpx2");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.img_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals("Ok", clicked.toString());
    }

    @Test
    public void theGpxListShownWhenTheSystemRebuildsItsScreenCloses() {
        // A separate controller is built because recreate is called on the controller, which the
        // host field does not keep.
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).setup();
        new FragmentGPX(new Button(controller.get()), new ArrayList<Track>(), tag -> clicked.append(tag))
                .show(controller.get().getFragmentManager(), "gpx");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds a new one from its saved state; the picker
        // must not come back in the new activity's manager.
        LocationActivity rebuilt = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(rebuilt.getFragmentManager().findFragmentByTag("gpx"));
    }
}
