/*
 * Shows a single-choice Male/Female dialog with no buttons. The "M"/"F" code it receives picks the
 * checked row, and a tap reports its own code, "ml" or "fm", then closes the dialog. The incoming
 * and outgoing codes differ, so callers must map between them.
 */
package com.selmeto.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selmeto.Interfaces.DialogInterfaceClick;

/**
 * Male or Female, the current one ("M"/"F") checked; reports "ml" or "fm".
 */
@SuppressLint("ValidFragment")
public class GenderDailogFragment extends DialogFragment {
    private final DialogInterfaceClick dialogClick;
    /**
     * Only "F" checks Female. Any other value, null included, checks Male.
     */
    private final String genderId;

    public GenderDailogFragment(DialogInterfaceClick dialogClick, String genderId) {
        this.dialogClick = dialogClick;
        this.genderId = genderId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Gender")
                .setSingleChoiceItems(new String[]{"Male", "Female"}, "F".equals(genderId) ? 1 : 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Row 0 is Male, so which 0 reports "ml" and which 1 reports "fm".
                                dialogClick.dialogClick(which == 0 ? "ml" : "fm");
                                // The dialog has no buttons, so it is dismissed here, after
                                // reporting.
                                dialog.dismiss();
                            }
                        })
                .create();
    }
}
