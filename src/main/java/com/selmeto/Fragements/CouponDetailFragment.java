/*
 * Shows one coupon and lets the user redeem it with a business code. newInstance keeps the
 * CouponListDetail in a field, and onSaveInstanceState and onCreate pass it through a Bundle so
 * the view can be rebuilt after the fragment is recreated. onCreateView fills the banner, title,
 * HTML description and date range. It shows either the redeem form or the redeemed label,
 * depending on the coupon's isredeemable and redeemed flags. The redeem button runs insertReedem,
 * which checks the input and the network before AddReddemData calls the set_redeemed service off
 * the main thread; on errorCode "0" it swaps the form for the label and asks WebActivity to reload
 * the coupon list.
 */
package com.selmeto.Fragements;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.commonClass.HelpUtils;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.CouponListDetail;
import com.selmeto.dialogs.SingleButtonAlert;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class CouponDetailFragment extends BaseDetailFragment {
    public static final String TAG = LogUtils.makeLogTag(CouponDetailFragment.class);
    /**
     * Set by newInstance or restored from saved state; onCreateView reads its fields directly, so
     * one of those two must have supplied it.
     */
    private CouponListDetail couponListDetail;
    public EditText edtRedeeem;
    public Button btnRedeem;
    public TextView txtReedem;
    public LinearLayout rlRedeemView;

    /**
     * The coupon goes into a field, not into arguments, so onSaveInstanceState is what keeps it
     * across recreation.
     */
    public static CouponDetailFragment newInstance(CouponListDetail couponDetail) {
        CouponDetailFragment fragment = new CouponDetailFragment();
        fragment.couponListDetail=couponDetail;
        return fragment;
    }
    public CouponDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            // Restoring here is needed because a fragment recreated through the empty constructor
            // no longer has the field that newInstance set.
            couponListDetail = (CouponListDetail) savedInstanceState.getSerializable("couponListDetail");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This needs CouponListDetail to be Serializable, and the key must match the one read in
        // onCreate.
        outState.putSerializable("couponListDetail", couponListDetail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_coupon_detail, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
        edtRedeeem=(EditText)rootView.findViewById(R.id.edtRedeeem);
        btnRedeem=(Button)rootView.findViewById(R.id.btnRedeem);
        rlRedeemView=(LinearLayout)rootView.findViewById(R.id.rlRedeemView);
        txtReedem=(TextView)rootView.findViewById(R.id.txtReedem);

        // Picasso loads the banner asynchronously and shows the launcher icon until it arrives.
        // Any exception while starting the load is ignored, so the rest of the screen still
        // builds.
        if (imageView != null) {
            try {
                Picasso.with(getActivity()).load(couponListDetail.banner)
                        .placeholder(R.drawable.ic_launcher).into(imageView);
            }
            catch (Exception e){}
        }

        // There are three cases. Redeemable and not redeemed ("1" and "0") shows the form.
        // Redeemable with any other redeemed value shows the redeemed label. Not redeemable hides
        // both. The checks compare exact strings, so a value like "true" counts as not redeemable.
        if(couponListDetail.isredeemable.equals("1"))
        {
            if(couponListDetail.redeemed.equals("0"))
            {
                rlRedeemView.setVisibility(View.VISIBLE);
                txtReedem.setVisibility(View.GONE);
            }
            else
            {
                rlRedeemView.setVisibility(View.GONE);
                txtReedem.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            txtReedem.setVisibility(View.GONE);
            rlRedeemView.setVisibility(View.GONE);
        }

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText(couponListDetail.name);
        btnRedeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertReedem();
            }
        });
        WebView tvDescription = (WebView) rootView.findViewById(R.id.tv_description);
        // The description is rendered as HTML markup with UTF-8 encoding, not as plain text; the
        // scrollbars are turned off below.
        tvDescription.loadDataWithBaseURL(null, couponListDetail.description, "text/html", "utf-8", null);
        tvDescription.setVerticalScrollBarEnabled(false);
        tvDescription.setHorizontalScrollBarEnabled(false);



        TextView tvStartEndDates = (TextView) rootView.findViewById(R.id.tv_startEndDates);

        // Both dates are parsed with TicketDetailFragment's converter and reformatted without
        // seconds. A null result shows as the not_available string inside the
        // product_start_end_date template.
        String startAtDateString = HelpUtils.formatDateWithoutSeconds(TicketDetailFragment.convertStringtoDate(couponListDetail.start_at));
        String endAtDateString = HelpUtils.formatDateWithoutSeconds(TicketDetailFragment.convertStringtoDate(couponListDetail.end_at));
        tvStartEndDates.setText(getString(R.string.product_start_end_date,
                startAtDateString == null ? getString(R.string.not_available) : startAtDateString,
                endAtDateString == null ? getString(R.string.not_available) : endAtDateString));
        // mBRateProduct is an inherited field. The button is hidden here, so its listener only
        // runs if other code makes it visible.
        mBRateProduct = (Button) rootView.findViewById(R.id.b_rateproduct_coupon);
        mBRateProduct.setVisibility(View.GONE);
        mBRateProduct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The product link uses the product id of the item held statically by
                // CouponsListFragment, not this coupon's own product id. The web fragment is added
                // on top and put on the back stack, so Back returns here.
                Fragment fragment = WebFragment.newInstance("http://app.example//#/products/" + CouponsListFragment.myItemsDetail.product_id);
                final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.content_frame, fragment);
                transaction.addToBackStack(fragment.getTag());
                transaction.commit();
            }
        });
        return rootView;
    }

    /**
     * Empty or whitespace-only input shows an alert and stops. With input, the request starts only
     * when HelpUtils reports a network connection; otherwise a connection alert is shown.
     */
    public void insertReedem(){
        if(edtRedeeem.getText().toString().trim().equals(""))
        {
            final SingleButtonAlert sn = new SingleButtonAlert("Please enter business code for coupon.",
                    new DialogInterfaceClick() {
                        public void dialogClick(String message) {
                        }
                    });
            sn.show(getActivity().getFragmentManager(), "");
        }
        else {
            if (HelpUtils.haveNetworkConnection(getActivity())) {
                new AddReddemData().execute();
            } else {
                final SingleButtonAlert sn = new SingleButtonAlert("Please check your internet connection.",
                        new DialogInterfaceClick() {
                            public void dialogClick(String message) {
                            }
                        });
                sn.show(getActivity().getFragmentManager(), "");
            }
        }
    }


    /**
     * Runs one redeem request. onPreExecute shows a progress dialog and reads the code on the main
     * thread, doInBackground calls the service, and onPostExecute parses the JSON reply and shows
     * its message.
     */
    private class AddReddemData extends AsyncTask<Void , Void, Void> {
        private String url_response="";
        private String businessCode;
        private ProgressDialog pd;

        public AddReddemData() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.app_name), "Please wait");
            // The code is read here on the main thread, because doInBackground must not touch the
            // EditText.
            businessCode= edtRedeeem.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The user id comes from the app's private preferences file, with "0" as the
                // fallback when none is stored.
                SharedPreferences prefs = getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
                String userid =prefs.getString("userid", "0");
                // The typed business code is a path segment, so it is encoded
                url_response = WebServiceResponse.getResponse("http://app.example//api/orders/set_redeemed/"+couponListDetail.business_id
                                +"/"+Uri.encode(businessCode)+"/"+couponListDetail.order_id+"/"+couponListDetail.id+"/"+"Coupon/"+userid+"/"+couponListDetail.couponListId);
            }
            catch (Exception e){}
            // If the call fails, url_response stays the empty string; parsing it in onPostExecute
            // then throws, is caught, and no alert appears.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so it closes whatever the response holds.
            if (pd.isShowing())
                pd.dismiss();
            try {
                final JSONObject jsonMain = new JSONObject(url_response);
                final String    message=jsonMain.getString("message");
                final String    errorCode=jsonMain.getString("errorCode");

                // errorCode "0" means success, and the form is swapped for the redeemed label at
                // once. Any other code leaves the form in place so the user can try again. The
                // server's message is shown in both cases.
                if(errorCode.equals("0"))
                {
                    rlRedeemView.setVisibility(View.GONE);
                    txtReedem.setVisibility(View.VISIBLE);
                }

                final SingleButtonAlert sn = new SingleButtonAlert(message,
                        new DialogInterfaceClick() {
                            public void dialogClick(String message) {
                                // Only after a success, and only once the user closes the alert,
                                // is the keyboard hidden and the host told to reload the coupons.
                                if(errorCode.equals("0"))
                                {
                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(edtRedeeem.getWindowToken(), 0);
                                    ((WebActivity) getActivity()).reloadCouponList();
                                }
                            }
                        });
                sn.show(getActivity().getFragmentManager(), "");
            }
            catch (Exception e){}
        }
    }
}
