/*
 * Single-choice Yes/No dialog. Both public fields are read in onCreateDialog, so the caller must
 * assign them after construction and before the dialog is shown. A tap reports "yes" or "no" and
 * then dismisses the dialog.
 */
package com.selmeto.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selmeto.Interfaces.DialogInterfaceClick;

/**
 * Whether the user wants notifications, the current choice ("1"/"0") checked; reports "yes" or "no".
 */
public class NotificationDialogFragment extends DialogFragment {
    /**
     * Only "1" checks Yes (row 0). "0", null or any other value checks No (row 1).
     */
    public String notify_id;
    public DialogInterfaceClick dialogClick;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Notifications")
                .setSingleChoiceItems(new String[]{"Yes", "No"}, "1".equals(notify_id) ? 0 : 1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogClick.dialogClick(which == 0 ? "yes" : "no");
                                dialog.dismiss();
                            }
                        })
                .create();
    }
}
