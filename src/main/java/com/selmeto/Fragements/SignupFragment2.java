package com.selmeto.Fragements;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.HelpUtils;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.profileinformation;
import com.selmeto.dialogs.SingleButtonAlert;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-up step 3: registers what the earlier steps collected, then shows SignUpSucessFragment.
 */
public class SignupFragment2 extends Fragment {
    public static final String TAG = LogUtils.makeLogTag(SignupFragment2.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signup3_fragment, container, false);
        // Consumes taps so they do not reach the steps stacked underneath.
        view.findViewById(R.id.layout_signup3).setOnClickListener(null);
        view.findViewById(R.id.txt_thirdprivious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.txt_thirdsignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HelpUtils.haveNetworkConnection(getActivity())) {
                    new register().execute();
                } else {
                    Toast.makeText(getActivity(), "You have no Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    private class register extends AsyncTask<Void, Void, Void> {
        private ProgressDialog pDialog;
        private String strCode = "", strMessage = "";

        @Override
        protected void onPreExecute() {
            pDialog = ProgressDialog.show(getActivity(), "", "Please wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            profileinformation pro_info = ((WebActivity) getActivity()).pro_info;
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair("fullname", pro_info.fullname));
            nameValuePair.add(new BasicNameValuePair("email", pro_info.emailaddresss));
            nameValuePair.add(new BasicNameValuePair("password", pro_info.password));
            nameValuePair.add(new BasicNameValuePair("birthdate", pro_info.birthdate));
            nameValuePair.add(new BasicNameValuePair("city", pro_info.city));
            nameValuePair.add(new BasicNameValuePair("state", pro_info.state));
            nameValuePair.add(new BasicNameValuePair("gender", Constants.gender_id));
            nameValuePair.add(new BasicNameValuePair("notification", Constants.noti_id));
            nameValuePair.add(new BasicNameValuePair("location_id", Constants.locationId));
            try {
                JSONObject ob = new JSONObject(WebServiceResponse.getPost("https://backend.example//api/user/register", nameValuePair));
                strCode = ob.getString("errorCode");
                strMessage = ob.optString("message");
                if (strCode.equals("0")) {
                    JSONObject user = ob.getJSONObject("data");
                    SharedPreferences.Editor edt = getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE).edit();
                    edt.putString("userid", user.getString("id"));
                    edt.putString("hm_notification", user.getString("hm_notification"));
                    edt.putString("b_notification", user.getString("b_notification"));
                    edt.putString("location_id", user.getString("location_id"));
                    edt.putString("email_address", user.getString("email"));
                    edt.commit();
                    Constants.userid = user.getString("id");
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (strCode.equals("0")) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new SignUpSucessFragment(), SignUpSucessFragment.TAG).commit();
            } else {
                new SingleButtonAlert(strMessage, new DialogInterfaceClick() {
                    @Override
                    public void dialogClick(String tag) {
                    }
                }).show(getActivity().getFragmentManager(), "");
            }
        }
    }
}
