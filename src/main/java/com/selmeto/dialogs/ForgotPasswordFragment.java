/*
 * Builds an alert dialog with one e-mail field and a Send button. Pressing Send trims the typed
 * text and passes it to the DialogInterfaceClick given at construction. Nothing checks the text
 * here, so an empty or malformed address reaches the callback as typed.
 */
package com.selmeto.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.selmeto.Interfaces.DialogInterfaceClick;

/**
 * Asks for the e-mail address to send a new password to; Send reports the typed address.
 */
@SuppressLint("ValidFragment")
public class ForgotPasswordFragment extends DialogFragment {
    private final DialogInterfaceClick dialogClick;

    public ForgotPasswordFragment(DialogInterfaceClick dialogClick) {
        this.dialogClick = dialogClick;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is built in code rather than inflated. It is final so that the anonymous Send
        // listener can read it when the button is pressed.
        final EditText edtEmail = new EditText(getActivity());
        edtEmail.setHint("Email Address");
        edtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Forgot Password")
                .setView(edtEmail)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogClick.dialogClick(edtEmail.getText().toString().trim());
                    }
                })
                .create();
    }
}
