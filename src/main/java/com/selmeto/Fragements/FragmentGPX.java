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

	private Dialog CameraDialog;
	ImageView img_cancel;
	private Button txt_language;
	ListView list_language;
	private ArrayList<Track> list;
	private TextView txt_any;
	DialogInterfaceClick dialogInterfaceClick;

	public FragmentGPX(Button txt_language, ArrayList<Track> list, DialogInterfaceClick dialogInterfaceClick) {
		this.txt_language = txt_language;
		this.list = list;
		this.dialogInterfaceClick = dialogInterfaceClick;
	}

	public FragmentGPX() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rebuilt by the system without the button, tracks and callback it was shown for
		if (list == null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CameraDialog = new Dialog(getActivity());
		CameraDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		CameraDialog.setContentView(R.layout.dialog_location_list);
		CameraDialog.setCancelable(true);
		CameraDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(CameraDialog.getWindow().getAttributes());
		DisplayMetrics displaymetrics = new DisplayMetrics();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.TOP;

		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		CameraDialog.getWindow().setAttributes(lp);

		list_language = (ListView) CameraDialog
				.findViewById(R.id.list_language);
		img_cancel = (ImageView) CameraDialog.findViewById(R.id.img_cancel);
		img_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CameraDialog.cancel();
			}
		});

		txt_any = (TextView) CameraDialog.findViewById(R.id.txt_any);
		txt_any.setText("Direct Path");

		List_ToursAdapter adapter = new List_ToursAdapter(getActivity(), list, txt_language.getText().toString());
		list_language.setAdapter(adapter);
		list_language.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				txt_language.setText(list.get(arg2).getName());
				CameraDialog.cancel();
				dialogInterfaceClick.dialogClick("Ok");
			}
		});
		return CameraDialog;

	}

}
