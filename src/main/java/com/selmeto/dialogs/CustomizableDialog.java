/*
 * Base dialog fragment that reads a background color, text color, message and title from its
 * arguments in onCreate, then in onCreateView inflates the layout a subclass names through
 * getLayout and applies them. A missing message hides the text view, and a missing title removes
 * the dialog's title bar.
 */
package com.selmeto.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selmeto.mobile.R;

public abstract class CustomizableDialog extends DialogFragment {

	public static final String ARG_BACKGROUND_COLOR = "ARG_BACKGROUND_COLOR";
	public static final String ARG_TEXT_COLOR = "ARG_TEXT_COLOR";
	public static final String ARG_MESSAGE = "ARG_MESSAGE";
	public static final String ARG_TITLE = "ARG_TITLE";
	
	private int mBackgroundColor;
	private int mTextColor;
	private String mMessage;
	private String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments every field keeps its default: both colors stay 0 and both strings
		// stay null, so the text view is hidden and no title is shown.
		if (getArguments() != null && !getArguments().isEmpty()) {
			mBackgroundColor = getArguments().getInt(ARG_BACKGROUND_COLOR);
			mTextColor = getArguments().getInt(ARG_TEXT_COLOR);
			mMessage = getArguments().getString(ARG_MESSAGE);
			mTitle = getArguments().getString(ARG_TITLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup root = (ViewGroup) inflater.inflate(this.getLayout(), null, false);

		// The returned view is this container, not the inflated root, so subclasses must find
		// their own views inside it.
		View v = root.findViewById(R.id.dialog_container);
		v.setBackgroundColor(mBackgroundColor);

		TextView tv = (TextView) root.findViewById(R.id.dialog_textview);
		
		if (mMessage != null) {
			tv.setText(mMessage);
			tv.setTextColor(mTextColor);
		} else {
			tv.setVisibility(View.GONE);
		}
		
		if (mTitle != null) {
			getDialog().setTitle(mTitle);
		} else {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		return v;
	}
	
	protected abstract int getLayout();
}
