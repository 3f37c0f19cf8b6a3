/*
 * Lists the strings of R.array.tour_options as single choices with one row preselected. A tap
 * closes the dialog and passes the tapped row's text, not its index, to the callback.
 */
package com.selmeto.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.mobile.R;

/**
 * A single choice from R.array.tour_options; the chosen item's text is reported as its tag.
 */
@SuppressLint("ValidFragment")
public class RadioButtonDialogFragment extends DialogFragment {
    private final DialogInterfaceClick dialogClick;
    /**
     * A decimal index held as a string and parsed when the dialog is built. A null or non-numeric
     * value makes Integer.parseInt throw NumberFormatException there, and "-1" leaves no row
     * checked.
     */
    private final String checkedIndex;

    public RadioButtonDialogFragment(DialogInterfaceClick dialogClick, String checkedIndex) {
        this.dialogClick = dialogClick;
        this.checkedIndex = checkedIndex;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so that the listener reports from the same array that was shown.
        final String[] options = getResources().getStringArray(R.array.tour_options);
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(options, Integer.parseInt(checkedIndex), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before reporting, so the callback runs while it
                        // is already closing.
                        dialog.dismiss();
                        dialogClick.dialogClick(options[which]);
                    }
                })
                .create();
    }
}
