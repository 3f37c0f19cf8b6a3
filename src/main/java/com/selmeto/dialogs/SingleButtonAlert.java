/*
 * Shows a message with one OK button. Pressing it passes the literal "Ok" to the callback, and the
 * dialog closes as positive buttons do. Closing the dialog with back or an outside tap does not
 * reach the callback, since no cancel listener is set.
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
 * A message with one OK button, which reports "Ok".
 */
@SuppressLint("ValidFragment")
public class SingleButtonAlert extends DialogFragment {
    private final String message;
    private final DialogInterfaceClick dialogClick;

    public SingleButtonAlert(String message, DialogInterfaceClick dialogClick) {
        this.message = message;
        this.dialogClick = dialogClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reported text is "Ok", while TwoButtonDialog reports "OK". A caller
                        // comparing strings must match the exact case.
                        dialogClick.dialogClick("Ok");
                    }
                })
                .create();
    }
}
