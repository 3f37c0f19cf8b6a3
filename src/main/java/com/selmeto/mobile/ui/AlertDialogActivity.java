/*
 * Full-screen notification card built from the PlotProjectClass passed in the "customObject"
 * extra. It fills the header, footer and logo, applies the font, link and background colors, and
 * wires the close icon and footer taps. Once the views are set up, it posts plot.message to the
 * messages endpoint in the background. The extra must be present, since every step reads plot
 * fields without checking plot itself for null.
 */
package com.selmeto.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.PlotProjectClass;
import com.selmeto.mobile.R;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

public class AlertDialogActivity extends Activity {

    ImageView imglogo, imgClose;
    TextView txtHeader, txtNotificationAppTitle, txtBottom;
    LinearLayout linearBackground;
    RelativeLayout rlBackground;
    /**
     * Replaced in onCreate by the object from the intent's extra.
     */
    PlotProjectClass plot = new PlotProjectClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_plot);
        plot = (PlotProjectClass) getIntent().getSerializableExtra("customObject");

        txtHeader = (TextView) findViewById(R.id.txtHeader);
        rlBackground = (RelativeLayout) findViewById(R.id.rlBackground);
        linearBackground = (LinearLayout) findViewById(R.id.linearBackground);
        imglogo = (ImageView) findViewById(R.id.imglogo);
        imgClose = (ImageView) findViewById(R.id.imgClose);
        txtBottom = (TextView) findViewById(R.id.txtBottom);

        if (plot.strFooter != null && !plot.strFooter.equals("")) {
            if (plot.strWebsite != null && !plot.strWebsite.equals("")) {
                String newFooterText = "";
                // Only the first "Click here" or "click here" is turned into a link to strWebsite,
                // and the capitalised form is tried first. Example: "Visit us, click here" becomes
                // "Visit us, " followed by a linked "click here".
                if (plot.strFooter.contains("Click here")) {
                    String link = "<a href=\\\"" + plot.strWebsite + "\\\">Click here</a>";
                    newFooterText = plot.strFooter.replaceFirst("Click here", link);
                } else if (plot.strFooter.contains("click here")) {
                    String link = "<a href=\\\"" + plot.strWebsite + "\\\">click here</a>";
                    newFooterText = plot.strFooter.replaceFirst("click here", link);
                } else {
                    // With neither phrase present, the footer is still parsed as HTML, so any
                    // markup already in it is rendered.
                    newFooterText = plot.strFooter;
                }
                txtBottom.setText(Html.fromHtml(newFooterText));
                // LinkMovementMethod makes the anchor itself respond to taps.
                txtBottom.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                txtBottom.setText(plot.strFooter);
            }
        } else {
            txtBottom.setText("");
        }
        // strFontColor must be a string Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB"; otherwise it throws and onCreate fails. The link color is applied only when
        // one is given.
        txtBottom.setTextColor(Color.parseColor(plot.strFontColor));
        if(plot.strLinkColor != null && !plot.strLinkColor.equals(""))
        {
            txtBottom.setLinkTextColor(Color.parseColor(plot.strLinkColor));
        }

        // Tapping anywhere on the footer opens strWebsite, if there is one, not just the link text.
        txtBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (plot.strWebsite != null && !plot.strWebsite.equals("")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(plot.strWebsite));
                    startActivity(i);
                }
            }
        });

        txtHeader.setText(plot.strHeader);
        txtHeader.setTextColor(Color.parseColor(plot.strFontColor));

        if(plot.strBackgroundColor != null && !plot.strBackgroundColor.equals(""))
        {
            // The same color goes on both the outer and inner layouts; with no color given, the
            // layouts keep their own backgrounds.
            rlBackground.setBackgroundColor(Color.parseColor(plot.strBackgroundColor));
            linearBackground.setBackgroundColor(Color.parseColor(plot.strBackgroundColor));
        }

        // Picasso loads the logo asynchronously and shows the launcher icon until the image
        // arrives.
        Picasso.with(this).load(plot.strImagerUrl).placeholder(R.drawable.ic_launcher).into(imglogo);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed, which finishes this activity the same way
                // the back key does.
                onBackPressed();
            }
        });

        // Starts only after the views are bound, and reads plot from this activity, so it takes no
        // arguments.
        new PostMessage().execute();
    }

    /**
     * Sends plot.message to the messages endpoint using the stored ids. No check is made for a user
     * id of "0".
     */
    private class PostMessage extends AsyncTask<Void, Void, Void> {
        SharedPreferences preferences;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Reads the same preference file and keys as the notification receiver, and overwrites
            // Constants with them before building the request.
            preferences = getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
            Constants.locationId = preferences.getString("LocationId", "0");
            Constants.userid = preferences.getString("userid", "0");

            try {
                String url = "http://messages.example//api/messages?location_id=" + Constants.locationId + "&title=BeaconNotification&message="
                        + URLEncoder.encode(String.valueOf(plot.message), "UTF-8") + "&user_id=" + Constants.userid + "&message_type=Becon";

                Log.e("url", "" + url);
                String strResponse = WebServiceResponse.getPost(url, null);
                Log.e("response", "" + strResponse);
            } catch (Exception ex) {
                Log.e("Exception", "" + ex.getMessage());
            }
            return null;
        }

    }
}
