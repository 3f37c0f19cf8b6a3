/*
 * Shows the screen that follows a successful sign-up and connects its three images to doNavigation
 * on the hosting WebActivity with the keys "Explore", "My Account" and "myCart". Each time the
 * view is created, it also calls syncMyItems on that activity.
 */
package com.selmeto.Fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selmeto.commonClass.LogUtils;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;

public class SignUpSucessFragment extends Fragment {

	private ImageView imgExplore,imgPurchase,imgViewAccount;

	public static final String TAG = LogUtils.makeLogTag(SignUpSucessFragment.class);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	View view=inflater.inflate(R.layout.fragment_sign_up_sucess, container, false);
	imgExplore=(ImageView)view.findViewById(R.id.imgExplore);
	imgPurchase=(ImageView)view.findViewById(R.id.imgPurchase);
	((WebActivity) getActivity()).syncMyItems();
	imgViewAccount=(ImageView)view.findViewById(R.id.imgViewAccount);
	// The listeners call getActivity() when clicked, so they act on whichever activity hosts the
	// fragment at that moment; the casts require it to be a WebActivity.
	imgExplore.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			((WebActivity) getActivity()).doNavigation("Explore");
		}
	});
	
	
	imgViewAccount.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			
			((WebActivity) getActivity()).doNavigation("My Account");
		}
	});
	
	imgPurchase.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			((WebActivity) getActivity()).doNavigation("myCart");
		
		}
	});

	return view;
	}	
}
