/*
 * Runs the login screen, with three routes: email and password, Facebook, and forgot password.
 * Email login checks the fields, then posts them in a background task, saves the returned user
 * fields to shared preferences and to Constants, and asks the host WebActivity to navigate.
 * Facebook login closes any active session, opens a new one with read permissions, loads the
 * user's profile and posts it to the backend when Constants.userid is "0". Forgot password posts
 * the email typed in a dialog. The host activity must implement ConnectionInterface and be a
 * WebActivity, and it must create this fragment with a navigation argument.
 */
package com.selmeto.Fragements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.selmeto.Interfaces.ConnectionInterface;
import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.HelpUtils;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.Facebook_data;
import com.selmeto.dialogs.ForgotPasswordFragment;
import com.selmeto.dialogs.SingleButtonAlert;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ValidFragment" })
public class LoginFragment extends Fragment {
	public static final String TAG =LogUtils.makeLogTag(LoginFragment.class);
	EditText edt_username,edt_password;
	TextView txt_login,txt_signup,txtForgotPassword,txt_loginfacebook;
	ProgressDialog pDialog;
	// Fragment-wide fields. The Facebook profile callback fills name, lname, email, bdate, gender,
	// fname and fbid, and getfacebookdata reads them on its background thread. Both network tasks
	// write jsonStr.
	String jsonStr,name,lname,email,bdate="1/1/1990",gender,fname,fbid;
	Facebook_data fb_data;
	private ConnectionInterface connectionInterface;
	// Read from the arguments bundle in onAttach and passed to WebActivity.doNavigation after
	// either login succeeds.
	private String navigation;
	// The read permissions asked for when the Facebook session opens. sessionHasNecessaryPerms and
	// getMissingPermissions also treat them as the required set.
	private static final List<String> PERMISSIONS = new ArrayList<String>()
	{
		{
			add("user_friends");
			add("public_profile");
			add("email");
		}
	};
	private CheckBox chk_click;

	// The framework needs a public no-argument constructor to re-create the fragment.
	public LoginFragment() {
	}

	// Keeps navigation in the arguments bundle rather than a field, because the framework restores
	// arguments when it re-creates the fragment.
	public LoginFragment(String navigation) {
		Bundle args = new Bundle();
		args.putString("navigation", navigation);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException at attach time if the host activity does not implement
		// ConnectionInterface.
		connectionInterface=(ConnectionInterface)activity;
		navigation = getArguments().getString("navigation");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.signup_fragment, container, false);
		initControls(view);
		clickEvents();
		((WebActivity)getActivity()).setTitlecustomUrl(getResources().getString(R.string.app_name));
		return view;
	}
	private void initControls(View view){
		chk_click=(CheckBox)view.findViewById(R.id.chk_click);
		edt_username=(EditText)view.findViewById(R.id.edt_username);
		edt_password=(EditText)view.findViewById(R.id.edt_password);
		txt_login=(TextView)view.findViewById(R.id.txt_login);
		txt_loginfacebook=(TextView)view.findViewById(R.id.txt_loginfacebook);
		txt_signup=(TextView)view.findViewById(R.id.txt_signup);
		txtForgotPassword=(TextView)view.findViewById(R.id.txtForgotPassword);

		// The same preference file holds all login state in this class: remember-me, stored
		// credentials, user id, notification flags, location and email.
		SharedPreferences pref=getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);

		// The login task writes Rememberme as the string "true" or "false". The "false" defaults
		// for username and password are only read when Rememberme is already "true".
		if(pref.getString("Rememberme","false").equalsIgnoreCase("true")) {
			edt_username.setText(pref.getString("username","false"));
			edt_password.setText(pref.getString("password","false"));
			chk_click.setChecked(true);

		}

	}
	private void clickEvents(){
		txt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, and only the first failing one shows a toast. All field
				// values are trimmed, so input of only spaces counts as empty. A network request
				// starts only when every check passes and a connection exists.
				if(edt_username.getText().toString().trim().equalsIgnoreCase("")){
					Toast.makeText(getActivity(), "Please enter Email Address.", Toast.LENGTH_LONG).show();
				}
				else if(!Patterns.EMAIL_ADDRESS.matcher(edt_username.getText().toString().trim()).matches()){
					Toast.makeText(getActivity(), "Please enter valid Email Address", Toast.LENGTH_LONG).show();
				}
				else if(edt_password.getText().toString().trim().equalsIgnoreCase("")){
					Toast.makeText(getActivity(), "Please enter Password.", Toast.LENGTH_LONG).show();
				}else if(HelpUtils.haveNetworkConnection(getActivity())){
					new login().execute();
				}else{
					Toast.makeText(getActivity(), "You have no Internet Connection", Toast.LENGTH_LONG).show();
				}
			}
		});
		txt_loginfacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ensureOpenSession();
			}
		});
		txt_signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before the host swaps in the signup screen, so the
				// keyboard does not stay over the new view.
				View view=getActivity().getCurrentFocus();
				if(view!=null){
					InputMethodManager inputManager =(InputMethodManager)getActivity(). 
							getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(
							view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				connectionInterface.connectionClick("signup");
			}
		});

		txtForgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ForgotPasswordFragment reports back through dialogClick. The tag it passes is
				// used as the email address for the forgotpassword request.
				DialogFragment ds=new ForgotPasswordFragment(new DialogInterfaceClick() {
					@Override
					public void dialogClick(String tag) {
						if(HelpUtils.haveNetworkConnection(getActivity())) {

							View view = getActivity().getCurrentFocus();
							if (view != null) {
								InputMethodManager inputManager = (InputMethodManager) getActivity().
										getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.hideSoftInputFromWindow(
										view.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
							}
							new forgotpassword(tag).execute();
						}else{
							Toast.makeText(getActivity(), "You have no Internet Connection",Toast.LENGTH_LONG).show();
						}
					}
				});
				// Uses the platform fragment manager, not the support one, because
				// ForgotPasswordFragment is an android.app.DialogFragment.
				ds.show(getActivity().getFragmentManager(),"");
			}
		});
	}
	
	// Logs out of Facebook first. Once the active session is closed, isOpened() is false, so a new
	// session is normally opened and the method returns false. It returns true only when an open
	// active session remains after the logout call.
	private boolean ensureOpenSession() {
		appInstalledOrNot("com.facebook.katana");
		callFacebookLogout(getActivity());
		if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) 
		{
			// allowLoginUI is true, so the Facebook login screen may open. Each state change of
			// the new session goes to onSessionStateChanged.
			Session.openActiveSession(getActivity(), this, true, PERMISSIONS,
					new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state,
						Exception exception) 
				{
					onSessionStateChanged(session, state, exception);
				}
			});
			return false;
		}
		return true;
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) 
	{
		// Passes the result of the Facebook login activity to the active session. Without this,
		// the session never finishes opening and the status callback does not fire after the login
		// screen closes.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode,resultCode, data);
	}
	// Returns true when the package manager knows the package. NameNotFoundException maps to
	// false.
	private boolean appInstalledOrNot(String packageName) 
	{
		PackageManager pm = getActivity().getPackageManager();
		boolean app_installed = false;
		try{
			pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed ;
	}
	//summary method to check session has necessary permissions 
	private boolean sessionHasNecessaryPerms(Session session)
	{
		// True only if every entry in PERMISSIONS was granted. A null session or a null permission
		// list gives false. Example: granted [public_profile, email] returns false, because
		// user_friends is missing.
		if(session != null && session.getPermissions() != null)
		{
			for(String requestedPerm : PERMISSIONS) 
			{
				if(!session.getPermissions().contains(requestedPerm)) 
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}
	// summary: method to get list of missing permission of session
	private List<String> getMissingPermissions(Session session) 
	{
		// Starts from a copy of all required permissions and removes each granted one. A null
		// session or null permissions returns all three. Example: granted [email] returns
		// [user_friends, public_profile].
		List<String> missingPerms = new ArrayList<String>(PERMISSIONS);
		if(session != null && session.getPermissions() != null) 
		{
			for(String requestedPerm : PERMISSIONS) 
			{
				if(session.getPermissions().contains(requestedPerm)) 
				{
					missingPerms.remove(requestedPerm);
				}
			}
		}
		return missingPerms;
	}

	// Handles two things separately. If the session is open but permissions are missing, it shows
	// a dialog: OK asks for the missing read permissions again, and Quit finishes the host
	// activity. Whenever the active session is open, it requests the user's profile.
	private void onSessionStateChanged(final Session session, SessionState
			state, Exception exception)
	{
		// Reads the static active session rather than the session parameter. The permission check
		// uses the parameter and the profile request uses this one.
		Session sessions = Session.getActiveSession();
		if(state.isOpened()) 
		{
			if (!sessionHasNecessaryPerms(session)) 
			{
				// if someone denied the permissions request, gracefully
				// degrade
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage( R.string.need_perms_alert_text);
				builder.setPositiveButton(R.string.need_perms_alert_button_ok,new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						session.requestNewReadPermissions(new Session.NewPermissionsRequest(getActivity(),
								getMissingPermissions(session)));
					}
				});
				builder.setNegativeButton(R.string.need_perms_alert_button_quit,new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						getActivity().finish();
					}
				});
				builder.show();
			}
		}

		// Runs even while the permissions dialog is showing, so the profile request can go out
		// with only some permissions granted.
		if (sessions != null && sessions.isOpened())
		{
			Request.executeMeRequestAsync(sessions, new Request.GraphUserCallback() 
			{
				@Override
				public void onCompleted(GraphUser user, Response response)
				{
					Log.e("data", "user first" + user);
					// A null user means the profile request returned no user, so nothing is stored
					// or posted.
					if(user != null)
					{
						try
						{
							// Any field that is absent makes this block throw; for example,
							// without the email permission, getProperty("email") gives null and
							// toString fails. The catch below then logs it, and no backend request
							// starts.
							bdate	 	=	user.getBirthday();
							email		=	user.getProperty("email").toString();
							fbid		=	response.getGraphObject().getInnerJSONObject().getString("id");
							fname		=	response.getGraphObject().getInnerJSONObject().getString("first_name");
							lname		=	response.getGraphObject().getInnerJSONObject().getString("last_name");
							name		=	response.getGraphObject().getInnerJSONObject().getString("name");
							gender		=	response.getGraphObject().getInnerJSONObject().getString("gender");
							// Attach the id of the user to my Web Server
							if(Constants.userid.equalsIgnoreCase("0")){
								new getfacebookdata().execute();
							}
						}
						catch(Exception e)
						{
							Log.d("data", "exception "+e.getMessage());
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	// Posts the Facebook profile to the backend's Facebook login endpoint behind a non-cancelable
	// progress dialog. On a success code it saves the returned user to preferences and Constants;
	// otherwise it shows the server message.
	private class getfacebookdata extends  AsyncTask<Void,Void,Void>{
		/**
		 * Starts as "". If the request or parsing throws, onPostExecute takes the failure branch,
		 * with an empty message if the message was never read.
		 */
		private String strSucessCode="";
		private String strFacebookMessage="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog=new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("facebook_id",fbid));
				nameValuePair.add(new BasicNameValuePair("first_name",fname));
				nameValuePair.add(new BasicNameValuePair("email",email));
				nameValuePair.add(new BasicNameValuePair("gender",gender));
				nameValuePair.add(new BasicNameValuePair("last_name",lname));
				jsonStr= WebServiceResponse.getPost("https://backend.example//api/user/fblogin", nameValuePair);
				JSONObject j_obj=new JSONObject(jsonStr);
				strSucessCode=j_obj.getString("errorCode");
				strFacebookMessage=j_obj.getString("message");
				// Both 106 and 107 count as success here, unlike email login, which uses "0".
				if(strSucessCode.equalsIgnoreCase("106") || strSucessCode.equalsIgnoreCase("107")){
					JSONObject jsn_data=j_obj.getJSONObject("data");
					fb_data=new Facebook_data();
					fb_data.id=jsn_data.getString("id");
					fb_data.first_name=jsn_data.getString("first_name");
					fb_data.email=jsn_data.getString("email");
					fb_data.last_name=jsn_data.getString("last_name");
					fb_data.location_id=jsn_data.getString("location_id");
					SharedPreferences pref=getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
					SharedPreferences.Editor edt=pref.edit();
					edt.putString("userid", fb_data.id);
					// Both notification flags are set to "1", and location_id comes from
					// Constants.locationId instead of the response. Email login stores the
					// server's values for these.
					edt.putString("hm_notification","1");
					edt.putString("b_notification", "1");
					edt.putString("location_id", Constants.locationId);
					edt.putString("email_address", fb_data.email);
					edt.commit();
					// Set last, after the commit, so other code only sees the new user id once the
					// preferences are written.
					Constants.userid=fb_data.id;
				}
			}catch(Exception e){

			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			if(strSucessCode.equalsIgnoreCase("106") || strSucessCode.equalsIgnoreCase("107")){

				SharedPreferences pref=getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
				// After a successful commit above, b_notification is "1", so this path normally
				// calls oninitPlot.
				String val = pref.getString("b_notification", "0");
				if(val.equals("1")){
					((WebActivity)getActivity()).oninitPlot();
				}else{
					((WebActivity)getActivity()).onDisablePlot();
				}
				View view=getActivity().getCurrentFocus();
				if(view!=null){
					InputMethodManager inputManager =(InputMethodManager)getActivity(). getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(
							view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				((WebActivity)getActivity()).doNavigation(navigation);
				((WebActivity)getActivity()).syncMyItems();
			}else{
				// The failure dialog shows the server's message. Its callback does nothing, so the
				// dialog only dismisses.
				SingleButtonAlert sn=new SingleButtonAlert(strFacebookMessage, new DialogInterfaceClick() {
					@Override
					public void dialogClick(String tag) {

					}
				});
				sn.show(getActivity().getFragmentManager(), "");
			}
		}

	}

	// Email and password login. It reads the trimmed fields, posts them with Constants.locationId,
	// and on errorCode "0" saves the user data and remember-me state.
	private class login extends AsyncTask<Void,Void,Void>{
		/**
		 * Both start as "". If parsing throws, strCode stays "" and onPostExecute shows an error
		 * dialog with an empty message.
		 */
		private String strMessage="",strCode="";
		private String id;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog=new ProgressDialog(getActivity());
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("email",edt_username.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("password",edt_password.getText().toString().trim()));
			nameValuePair.add(new BasicNameValuePair("location_id",Constants.locationId));
			jsonStr=WebServiceResponse.getPost("https://backend.example//api/user/login", nameValuePair);
			try{
				JSONObject ob=new JSONObject(jsonStr);
				strCode=ob.getString("errorCode");
				// "0" is the only success code for this endpoint. Any other code sends the
				// server's message to the failure dialog.
				if(strCode.equalsIgnoreCase("0")){
					JSONObject jsonUserObject=ob.getJSONObject("data");
					id=jsonUserObject.getString("id");
					String hm_notification=jsonUserObject.getString("hm_notification");
					String b_notification=jsonUserObject.getString("b_notification");
					String locationId=jsonUserObject.getString("location_id");
					String email=jsonUserObject.getString("email");
					SharedPreferences pref=getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
					SharedPreferences.Editor edt=pref.edit();
					edt.putString("userid", id);
					edt.putString("hm_notification",hm_notification);
					edt.putString("b_notification", b_notification);
					edt.putString("location_id", locationId);
					edt.putString("email_address", email);
					// Concatenating a boolean with "" gives "true" or "false", which initControls
					// reads on the next visit.
					edt.putString("Rememberme",chk_click.isChecked()+"");
					if (chk_click.isChecked()) {
						edt.putString("username", edt_username.getText().toString().trim());
						edt.putString("password",edt_password.getText().toString().trim());
					} else {
						// When the box is unchecked, any saved credentials are removed, so the
						// next visit starts with empty fields.
						edt.remove("username").remove("password");
					}
					edt.commit();
					// Updated after the commit, so the rest of the app sees the new location and
					// user together with the stored preferences.
					Constants.locationId=locationId;
					Constants.userid=id;
				}else{
					strMessage=ob.getString("message");
				}
			}catch(Exception e){
				Log.e("exception", "exception"+e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(pDialog.isShowing()){
				pDialog.dismiss();
			}
			if(strCode.equalsIgnoreCase("0")){
				SharedPreferences pref=getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
				// Chooses oninitPlot or onDisablePlot from the b_notification value the server
				// returned. A missing value defaults to "0", which disables.
				String val = pref.getString("b_notification","0");
				if(val.equals("1")){
					((WebActivity)getActivity()).oninitPlot();
				}else{
					((WebActivity)getActivity()).onDisablePlot();
				}
				// Hides the keyboard before navigating away, the same as the signup handler.
				View view=getActivity().getCurrentFocus();
				if(view!=null){
					InputMethodManager inputManager =(InputMethodManager)getActivity(). getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputManager.hideSoftInputFromWindow(
							view.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				((WebActivity)getActivity()).doNavigation(navigation);
				((WebActivity)getActivity()).syncMyItems();
			}else{
				SingleButtonAlert sn=new SingleButtonAlert(strMessage, new DialogInterfaceClick() {
					@Override
					public void dialogClick(String tag) {

					}
				});
				sn.show(getActivity().getFragmentManager(), "");
			}
		}

	}

	// Leaves a closed active session in every case. An existing session that is not closed is
	// closed and its token cleared. With no active session, a new one is built for the context,
	// made active and then closed.
	public static void callFacebookLogout(Context context)
	{    	
		Session session = Session.getActiveSession();
		if (session != null) 
		{
			if (!session.isClosed()) 
			{
				session.closeAndClearTokenInformation();
			}
		} else 
		{
			session = new Session(context);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}
	}
	// Sends a password-reset request for the given email and shows the server's message as a
	// toast. It uses the host's progress dialog instead of pDialog.
	private class forgotpassword extends AsyncTask<Void,Void,Void>{
		private String email;
		private String strResponse="";
		private String strCode;
		private String strMessage;

		public forgotpassword(String email)
		{
		      this.email = email;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			((WebActivity)getActivity()).showProgressDialog("Please Wait...");

		}

		@Override
		protected Void doInBackground(Void... params) {

			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email",email));
			String url="https://backend.example/api/user/app_forgot_password";
			strResponse=WebServiceResponse.getPost(url, nameValuePairs);
			Log.e("forgot password", strResponse);
			try {
				JSONObject jsonObject=new JSONObject(strResponse);
				strCode=jsonObject.getString("errorCode");
				strMessage=jsonObject.getString("message");
				
			} catch (Exception e) {
				Log.e("forgotpassword", ""+e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			((WebActivity)getActivity()).hideProgressDialog();
			Toast.makeText(getActivity(), ""+strMessage, Toast.LENGTH_LONG).show();
		}

	}
}
