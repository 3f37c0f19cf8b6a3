/*
 * Asks a question with OK and Cancel buttons. Both buttons share one listener, which turns the
 * pressed button into "OK" or "Cancel" for the callback.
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
 * A question with OK and Cancel, which report "OK" and "Cancel".
 */
@SuppressLint("ValidFragment")
public class TwoButtonDialog extends DialogFragment {
    private final DialogInterfaceClick dialogClick;
    private final String message;

    public TwoButtonDialog(DialogInterfaceClick dialogClick, String message) {
        this.dialogClick = dialogClick;
        this.message = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // One listener serves both buttons. The button identifier passed as which tells them
        // apart.
        DialogInterface.OnClickListener report = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // BUTTON_POSITIVE becomes "OK". Every other identifier, which here can only be
                // Cancel's BUTTON_NEGATIVE, becomes "Cancel". Closing with back calls neither.
                dialogClick.dialogClick(which == DialogInterface.BUTTON_POSITIVE ? "OK" : "Cancel");
            }
        };
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", report)
                .setNegativeButton("Cancel", report)
                .create();
    }
}
