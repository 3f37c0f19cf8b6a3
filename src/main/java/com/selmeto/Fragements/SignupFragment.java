/*
 * First sign-up step: it collects full name, email, confirmation email, password and confirmation
 * password. When Next is tapped, it checks them in a fixed order and shows one non-cancelable
 * SingleButtonAlert with a message from Constants for the first failure. When all checks pass, it
 * copies the trimmed values into the hosting WebActivity's pro_info and adds SignupFragment1 on
 * top. onCreateView calls initControls before clickEvents because the listeners use the fields
 * that initControls sets.
 */
package com.selmeto.Fragements;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.customeClass.profileinformation;
import com.selmeto.dialogs.SingleButtonAlert;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;

public class SignupFragment extends Fragment {
	
	EditText edt_emaiadd,edt_fullname,edt_confirmemaiadd,edt_password,edt_confirmpassword;
	String strFragmentTag;
	
	LinearLayout layout_signup1;
	TextView txt_next;
	profileinformation pro_info;
	 String pattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	
	public static final String TAG = LogUtils
			.makeLogTag(SignupFragment.class);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.signup1_fragment, container,
				false);
		initControls(view);
		clickEvents();
		return view;
	}
	
	private void initControls(View view) {
		
		edt_fullname=(EditText) view.findViewById(R.id.edt_fullname);
		edt_emaiadd=(EditText) view.findViewById(R.id.edt_emaiadd);
		edt_confirmemaiadd=(EditText) view.findViewById(R.id.edt_confirmemaiadd);
		edt_password=(EditText) view.findViewById(R.id.edt_password);
		edt_confirmpassword=(EditText) view.findViewById(R.id.edt_confirmpassword);
		layout_signup1=(LinearLayout) view.findViewById(R.id.layout_signup1);
		txt_next=(TextView) view.findViewById(R.id.txt_next);
		pro_info=new profileinformation();
		
		
		// Both password fields get the default typeface and are masked with
		// PasswordTransformationMethod.
		edt_password.setTypeface(Typeface.DEFAULT);
		edt_password.setTransformationMethod(new PasswordTransformationMethod());
		edt_confirmpassword.setTypeface(Typeface.DEFAULT);
		edt_confirmpassword.setTransformationMethod(new PasswordTransformationMethod());
		
	}

	private void clickEvents() {

		// Setting a listener, even an empty one, makes the layout clickable, so taps on its
		// background are consumed here.
		layout_signup1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		txt_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Only the first failed check shows an alert. Example: with an empty name and an
				// invalid email, only the name message appears.
				if(edt_fullname.getText().toString().trim().length()==0)
				{
					SingleButtonAlert sing=new SingleButtonAlert(Constants.str_fullname,new DialogInterfaceClick() {
						
						@Override
						public void dialogClick(String strText) {
							
						}
					});
					sing.setCancelable(false);
					// The alert is shown through the activity's framework FragmentManager with an
					// empty tag, and then the handler returns without going on.
					sing.show(getActivity().getFragmentManager(), "");
					return;
				}
				else if(edt_emaiadd.getText().toString().trim().length()==0){
					SingleButtonAlert sing=new SingleButtonAlert(Constants.str_email,new DialogInterfaceClick() {
						
						@Override
						public void dialogClick(String strText) {
							
						}
					});
					sing.setCancelable(false);
					sing.show(getActivity().getFragmentManager(), "");

					return;
				}else if(!edt_emaiadd.getText().toString().trim().matches(pattern)){
					SingleButtonAlert sing=new SingleButtonAlert(Constants.str_valid_email,new DialogInterfaceClick() {
						
						@Override
						public void dialogClick(String strText) {
							
						}
					});
					sing.setCancelable(false);
					sing.show(getActivity().getFragmentManager(), "");
					return;
				}else if(edt_confirmemaiadd.getText().toString().trim().length()==0){
					SingleButtonAlert sing=new SingleButtonAlert(Constants.str_confirm_email,new DialogInterfaceClick() {
						
						@Override
						public void dialogClick(String strText) {
							
						}
					});
					sing.setCancelable(false);
					sing.show(getActivity().getFragmentManager(), "");
					return;
				}else if(!edt_emaiadd.getText().toString().trim().equalsIgnoreCase(edt_confirmemaiadd.getText().toString().trim()))
				{
					SingleButtonAlert sing=new SingleButtonAlert(Constants.str_same_email,new DialogInterfaceClick() {
						
						@Override
						public void dialogClick(String strText) {
							
						}
					});
					sing.setCancelable(false);
					sing.show(getActivity().getFragmentManager(), "");
					return;
				}else if(edt_password.getText().toString().trim().length()==0){
					SingleButtonAlert sing=new SingleButtonAlert(Constants.str_password,new DialogInterfaceClick() {
						
						@Override
						public void dialogClick(String strText) {
							
						}
					});
					sing.setCancelable(false);
					sing.show(getActivity().getFragmentManager(), "");
					return;
				}else if(edt_password.getText().toString().trim().length()<=5){
					SingleButtonAlert sing=new SingleButtonAlert(Constants.str_password_length,new DialogInterfaceClick() {
						
						@Override
						public void dialogClick(String strText) {
							
						}
					});
					sing.setCancelable(false);
					sing.show(getActivity().getFragmentManager(), "");

					return;
				}else if(edt_confirmpassword.getText().toString().trim().length()==0){
					SingleButtonAlert sing=new SingleButtonAlert(Constants.str_confirm_password,new DialogInterfaceClick() {
						
						@Override
						public void dialogClick(String strText) {
							
						}
					});
					sing.setCancelable(false);
					sing.show(getActivity().getFragmentManager(), "");

					return;
				}
				else if(!edt_password.getText().toString().trim().equals(edt_confirmpassword.getText().toString().trim())){
					SingleButtonAlert sing=new SingleButtonAlert(Constants.str_same_password,new DialogInterfaceClick() {
						
						@Override
						public void dialogClick(String strText) {
							
						}
					});
					sing.setCancelable(false);
					sing.show(getActivity().getFragmentManager(), "");
					return;
					
				}
				 
				 
				// The keyboard is hidden only when some view in the activity currently has focus.
				View views =  getActivity().getCurrentFocus();
					if (views != null) {  
					InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					((WebActivity) getActivity()).pro_info.fullname=edt_fullname.getText().toString().trim();
					((WebActivity) getActivity()).pro_info.emailaddresss=edt_emaiadd.getText().toString().trim();
					((WebActivity) getActivity()).pro_info.confirmemai=edt_confirmemaiadd.getText().toString().trim();
					((WebActivity) getActivity()).pro_info.password=edt_password.getText().toString().trim();
					((WebActivity) getActivity()).pro_info.confirmpassword=edt_confirmpassword.getText().toString().trim();
					
				 
				// The values were written to the activity's pro_info, not into arguments.
				// SignupFragment1 is added over this fragment in content_frame instead of
				// replacing it, and its toString() serves as both the tag and the back stack name,
				// so Back removes it and this form appears again.
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment newFragment = new SignupFragment1();
				strFragmentTag=newFragment.toString();
				transaction.add(R.id.content_frame,newFragment,strFragmentTag);
				transaction.addToBackStack(strFragmentTag);
				transaction.commit();
				
				
				
			}
		});

		
	}
	@Override
	public void onDestroyView() {
	    super.onDestroyView();

	    // Logs birthdate from this fragment's own profileinformation, created in initControls; the
	    // Next handler fills the activity's pro_info instead.
	    Log.d("data", "onDestroyView " +pro_info.birthdate);
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
	    Log.d("data", "onResume " + pro_info.birthdate);
	}
}
