/*
 * Shows a dialog that fills the screen from the top and lists GPX tracks for the user to pick
 * from. The constructor takes the button whose label shows the chosen track, the list of tracks,
 * and a callback. onCreateDialog builds the list with List_ToursAdapter and passes it the button's
 * current text. Picking a row writes that track's name onto the button, closes the dialog and
 * calls the callback with "Ok". If the system recreates the fragment through the empty
 * constructor, onCreate finds no tracks and dismisses it.
 */
package com.selmeto.Fragements;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.adapters.List_ToursAdapter;
import com.selmeto.mobile.R;

import java.util.ArrayList;

import org.alternativevision.gpx.beans.Track;

@SuppressLint({ "ValidFragment", "NewApi" })
public class FragmentGPX extends DialogFragment {

	private Dialog dialog;
	ImageView img_cancel;
	private Button btnTrack;
	ListView listTracks;
	private ArrayList<Track> tracks;
	private TextView txt_any;
	DialogInterfaceClick dialogInterfaceClick;

	// These three values are kept only in fields, not in arguments, so they exist only on an
	// instance built by this constructor.
	public FragmentGPX(Button btnTrack, ArrayList<Track> tracks, DialogInterfaceClick dialogInterfaceClick) {
		this.btnTrack = btnTrack;
		this.tracks = tracks;
		this.dialogInterfaceClick = dialogInterfaceClick;
	}

	public FragmentGPX() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rebuilt by the system without the button, tracks and callback it was shown for
		if (tracks == null) {
			// Turning dialog display off before dismissing stops onCreateDialog from running while
			// the tracks and button are null.
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_location_list);
		dialog.setCancelable(true);
		// The transparent background lets the layout's own shape show; the params below make the
		// window fill the width and height and sit at the top.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Copying the current attributes first keeps the other window settings while only size and
		// gravity change.
		lp.copyFrom(dialog.getWindow().getAttributes());
		DisplayMetrics displaymetrics = new DisplayMetrics();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.TOP;

		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		dialog.getWindow().setAttributes(lp);

		listTracks = (ListView) dialog
				.findViewById(R.id.list_language);
		img_cancel = (ImageView) dialog.findViewById(R.id.img_cancel);
		img_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling closes the dialog without changing the button or calling the
				// callback.
				dialog.cancel();
			}
		});

		txt_any = (TextView) dialog.findViewById(R.id.txt_any);
		txt_any.setText("Direct Path");

		List_ToursAdapter adapter = new List_ToursAdapter(getActivity(), tracks, btnTrack.getText().toString());
		listTracks.setAdapter(adapter);
		listTracks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The label is set before the callback runs, so the callback already sees the
				// chosen name on btnTrack.
				btnTrack.setText(tracks.get(position).getName());
				dialog.cancel();
				dialogInterfaceClick.dialogClick("Ok");
			}
		});
		return dialog;

	}

}
