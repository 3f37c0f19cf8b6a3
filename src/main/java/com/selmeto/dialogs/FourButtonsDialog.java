/*
 * Four-button dialog built on CustomizableDialog. onCreate reads an optional label for each button
 * from the arguments. onCreateView wires each of the four buttons so that a tap runs the listener
 * given through the matching setter, if one is set, and then dismisses the dialog. A null label
 * leaves the text set in the dialog_four_buttons layout.
 */
package com.selmeto.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.selmeto.mobile.R;

public class FourButtonsDialog extends CustomizableDialog {

	public static final String ARG_BUTTON_1_TEXT = "ARG_BUTTON_1_TEXT";
	public static final String ARG_BUTTON_2_TEXT = "ARG_BUTTON_2_TEXT";
	public static final String ARG_BUTTON_3_TEXT = "ARG_BUTTON_3_TEXT";
	public static final String ARG_BUTTON_4_TEXT = "ARG_BUTTON_4_TEXT";
	
	protected String button1Text;
	protected String button2Text;
	protected String button3Text;
	protected String button4Text;

	private OnClickListener button1Listener;
	private OnClickListener button2Listener;
	private OnClickListener button3Listener;
	private OnClickListener button4Listener;

	/**
	 * Returns an instance with no arguments, so callers must call setArguments before the dialog
	 * is created, because onCreate reads them without a null check.
	 */
	public static FourButtonsDialog newInstance() {
		return new FourButtonsDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		button1Text = getArguments().getString(ARG_BUTTON_1_TEXT);
		button2Text = getArguments().getString(ARG_BUTTON_2_TEXT);
		button3Text = getArguments().getString(ARG_BUTTON_3_TEXT);
		button4Text = getArguments().getString(ARG_BUTTON_4_TEXT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The superclass inflates getLayout and returns its dialog_container view, so the four
		// buttons must lie inside that container.
		View root = super.onCreateView(inflater, container, savedInstanceState);

		Button mButton1 = (Button) root.findViewById(R.id.dialog_button_1);
		mButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss; with no listener set, the tap just closes the
				// dialog.
				if (button1Listener != null)
					FourButtonsDialog.this.button1Listener.onClick(v);
				dismiss();
			}
		});
		if (button1Text != null)
			mButton1.setText(button1Text);

		Button mButton2 = (Button) root.findViewById(R.id.dialog_button_2);
		mButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (button2Listener != null)
					FourButtonsDialog.this.button2Listener.onClick(v);
				dismiss();
			}
		});
		if (button2Text != null)
			mButton2.setText(button2Text);

		Button mButton3 = (Button) root.findViewById(R.id.dialog_button_3);
		mButton3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (button3Listener != null)
					FourButtonsDialog.this.button3Listener.onClick(v);
				dismiss();

			}
		});
		if (button3Text != null)
			mButton3.setText(button3Text);

		Button mButton4 = (Button) root.findViewById(R.id.dialog_button_4);
		mButton4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (button4Listener != null)
					FourButtonsDialog.this.button4Listener.onClick(v);
				dismiss();
			}
		});
		if (button4Text != null)
			mButton4.setText(button4Text);

		return root;
	}

	@Override
	protected int getLayout() {
		return R.layout.dialog_four_buttons;
	}

	/**
	 * The setters only store listeners in fields. A listener set after the view is built still
	 * applies, because each click reads the field when the tap happens.
	 */
	public void setButton1Listener(OnClickListener button1Listener) {
		this.button1Listener = button1Listener;
	}

	public void setButton2Listener(OnClickListener button2Listener) {
		this.button2Listener = button2Listener;
	}

	public void setButton3Listener(OnClickListener button3Listener) {
		this.button3Listener = button3Listener;
	}

	public void setButton4Listener(OnClickListener button4Listener) {
		this.button4Listener = button4Listener;
	}
}
