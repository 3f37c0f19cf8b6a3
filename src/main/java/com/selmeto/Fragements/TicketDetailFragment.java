/*
 * Shows one purchased ticket's details and lets the user redeem it with a business code.
 * newInstance hands over the item, which onSaveInstanceState and onCreate carry across recreation.
 * onCreateView fills the image, title, HTML description, phone and dates, and uses the item's
 * redeemable and redeemed flags to choose between the code entry row and the redeemed label. The
 * button leads to insertReedem, which checks the input and connectivity before starting
 * AddReddemData. That task reads the code on the UI thread and calls the web service in the
 * background; on success it hides the entry row and, once the alert is acknowledged, hides the
 * keyboard and asks WebActivity to reload items.
 */
package com.selmeto.Fragements;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.selmeto.customeClass.myItemsDetail;
import com.selmeto.dialogs.SingleButtonAlert;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TicketDetailFragment extends BaseDetailFragment {

  public static final String TAG = LogUtils.makeLogTag(TicketDetailFragment.class);
  private myItemsDetail myItemDetail;
  public Button btnRedeem;
  public EditText edtRedeeem;
  public LinearLayout rlRedeemView;
  public TextView txtReedem;

  /**
   * The item is set straight on the field rather than through arguments, so it survives recreation
   * only through the bundle written in onSaveInstanceState.
   */
  public static TicketDetailFragment newInstance(myItemsDetail myItem) {
    TicketDetailFragment fragment = new TicketDetailFragment();
    fragment.myItemDetail = myItem;
    return fragment;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    if (savedInstanceState != null) {
      // Restores the item saved by the previous instance under the same key; on a first creation
      // the item set by newInstance is kept.
      myItemDetail = (myItemsDetail) savedInstanceState.getSerializable("myItemDetail");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("myItemDetail", myItemDetail);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup rootView =
        (ViewGroup) inflater.inflate(R.layout.fragment_ticket_detail, container, false);
    ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);

    edtRedeeem = (EditText) rootView.findViewById(R.id.edtRedeeem);
    btnRedeem = (Button) rootView.findViewById(R.id.btnRedeem);
    rlRedeemView = (LinearLayout) rootView.findViewById(R.id.rlRedeemView);
    txtReedem = (TextView) rootView.findViewById(R.id.txtReedem);
    // Three states: redeemable "1" with redeemed "0" shows the code entry row; redeemable "1" with
    // any other redeemed value shows only the redeemed label; any other redeemable value hides
    // both. These are exact string comparisons, so "1 " falls into the hidden case.
    if (myItemDetail.isredeemable.equals("1")) {
      if (myItemDetail.redeemed.equals("0")) {
        rlRedeemView.setVisibility(View.VISIBLE);
        txtReedem.setVisibility(View.GONE);
      } else {
        rlRedeemView.setVisibility(View.GONE);
        txtReedem.setVisibility(View.VISIBLE);
      }
    } else {
      txtReedem.setVisibility(View.GONE);
      rlRedeemView.setVisibility(View.GONE);
    }
    btnRedeem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        insertReedem();
      }
    });


    if (myItemDetail != null) {
      if (imageView != null) {
        try {
          // Picasso loads the thumbnail asynchronously, showing the placeholder until it arrives;
          // any exception is swallowed so the rest of the layout still fills.
          Picasso.with(getActivity()).load(myItemDetail.thumb_url)
              .placeholder(R.drawable.abc_ic_clear_normal).into(imageView);
        } catch (Exception e) {
        }
      }
      TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
      tvTitle.setText(myItemDetail.name);

      WebView tvDescription = (WebView) rootView.findViewById(R.id.tv_description);

      // The description is HTML, so it is rendered by a WebView rather than set as plain text.
      tvDescription.loadDataWithBaseURL(null, myItemDetail.description, "text/html", "utf-8", null);
      tvDescription.setVerticalScrollBarEnabled(false);
      tvDescription.setHorizontalScrollBarEnabled(false);

      TextView tvPhonenumber = (TextView) rootView.findViewById(R.id.tv_phonenumber);
      tvPhonenumber.setText(getString(R.string.phone_number, myItemDetail.phoneNumber));

      TextView tvStartEndDates = (TextView) rootView.findViewById(R.id.tv_startEndDates);
      // convertStringtoDate yields null when a timestamp does not parse; the ternaries below show
      // the not-available string whenever a formatted result is null.
      String startAtDateString =
          HelpUtils.formatDateWithoutSeconds(convertStringtoDate(myItemDetail.start_at));
      String endAtDateString =
          HelpUtils.formatDateWithoutSeconds(convertStringtoDate(myItemDetail.end_at));
      String expirationDateString =
          HelpUtils.formatDateWithoutSeconds(convertStringtoDate(myItemDetail.expiration));
      tvStartEndDates.setText(getString(R.string.product_start_end_date,
          startAtDateString == null ? getString(R.string.not_available) : startAtDateString,
          endAtDateString == null ? getString(R.string.not_available) : endAtDateString));

      TextView tvExpirationDate = (TextView) rootView.findViewById(R.id.tv_expirationDate);
      tvExpirationDate.setText(getString(R.string.product_expires,
          expirationDateString == null ? getString(R.string.not_available) : expirationDateString));

      mBRateProduct = (Button) rootView.findViewById(R.id.b_rateproduct_ticket);
      // The rate button is hidden, yet it still gets a handler that opens the product page in a
      // WebFragment added over the content frame with a back-stack entry, so Back returns to this
      // detail.
      mBRateProduct.setVisibility(View.GONE);
      mBRateProduct.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          Fragment fragment =
              WebFragment.newInstance("http://service.example//#/products/" + myItemDetail.product_id);

          FragmentTransaction transaction =
              getActivity().getSupportFragmentManager().beginTransaction();
          transaction.add(R.id.content_frame, fragment);
          transaction.addToBackStack(fragment.getTag());
          transaction.commit();

        }
      });
    }
    return rootView;
  }

  public void insertReedem() {
    // Only an exactly empty string is rejected; whitespace-only codes pass through to the request.
    if (edtRedeeem.getText().toString().equals("")) {
      SingleButtonAlert sn =
          new SingleButtonAlert("Please enter business code for Ticket.", new DialogInterfaceClick() {
            @Override
            public void dialogClick(String string) {
            }
          });
      sn.show(getActivity().getFragmentManager(), "");
    } else if (HelpUtils.haveNetworkConnection(getActivity())) {
      new AddReddemData().execute();
    } else {
      SingleButtonAlert sn =
          new SingleButtonAlert("Please check your internet connection.", new DialogInterfaceClick() {
            @Override
            public void dialogClick(String string) {
            }
          });
      sn.show(getActivity().getFragmentManager(), "");
    }
  }

  /**
   * Expects the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone; text that does not
   * match prints a stack trace and returns null.
   */
  public static Date convertStringtoDate(String date) {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date convertedDate = null;
    try {
      convertedDate = dateFormat.parse(date);

    } catch (ParseException e) {
      e.printStackTrace();
    }
    return convertedDate;
  }

  /**
   * onPreExecute runs on the UI thread, so it shows the progress dialog and captures the typed
   * code there. doInBackground only fills url_response. onPostExecute parses the response back on
   * the UI thread.
   */
  private class AddReddemData extends AsyncTask<Void, Void, Void> {
    /**
     * url_response starts empty, so a failed request leaves text that JSONObject rejects;
     * onPostExecute then falls into its catch and shows no alert.
     */
    private String businessCode, url_response = "";
    private ProgressDialog pd;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      pd = ProgressDialog.show(getActivity(), getActivity().getResources().getString(R.string.app_name),
          "Please wait");
      businessCode = edtRedeeem.getText().toString();

    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        // Uses the stored user id, or "0" when none is saved.
        String userid =
            getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE).getString(
                "userid", "0");
        // Path segments in order: business id, encoded code, order id, product id, the literal
        // Ticket, user id, then product id again. Only the typed code is encoded, so a slash in it
        // stays inside one segment.
        url_response =
            WebServiceResponse.getResponse("http://service.example//api/orders/set_redeemed/"
                + myItemDetail.business_id + "/" + Uri.encode(businessCode) + "/" + myItemDetail.order_id + "/"
                + myItemDetail.product_id + "/Ticket/" + userid + "/" + myItemDetail.product_id);
      } catch (Exception e) {

      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
      // The progress dialog is dismissed before parsing, so it closes even when the response is
      // unusable.
      if (pd.isShowing()) {
        pd.dismiss();
      }
      try {
        JSONObject jsonMain = new JSONObject(url_response);
        final String message = jsonMain.getString("message");
        final String errorCode = jsonMain.getString("errorCode");
        // errorCode "0" means success: the entry row is swapped for the redeemed label at once,
        // matching how already-redeemed items are shown. The server message is shown whatever the
        // code.
        if (errorCode.equals("0")) {
          rlRedeemView.setVisibility(View.GONE);
          txtReedem.setVisibility(View.VISIBLE);
        }
        SingleButtonAlert sn = new SingleButtonAlert(message, new DialogInterfaceClick() {
          @Override
          public void dialogClick(String string) {
            // Only after a success alert is dismissed does it hide the keyboard and call
            // reloadMyItem; the cast requires the host activity to be a WebActivity.
            if (errorCode.equals("0")) {

              // hide keyboard.
              InputMethodManager imm =
                  (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
              imm.hideSoftInputFromWindow(edtRedeeem.getWindowToken(), 0);
              ((WebActivity) getActivity()).reloadMyItem();
            }
          }
        });
        sn.show(getActivity().getFragmentManager(), "");
      } catch (Exception e) {

      }
    }

  }


}
