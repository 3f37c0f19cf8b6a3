/*
 * Shows a fixed about screen. onCreateView inflates the layout and sets the host activity's title.
 * It then calls initControls, which binds the views and fills them from the string fields, and
 * clickEvents, which attaches handlers to the three image views. Two of the text views are hidden
 * instead of filled. One image opens PrepareRequestTokenActivity with a preset message, another
 * opens FacebookActivity, and the rate image asks the system to open this app's own store listing,
 * with a toast if nothing can handle that.
 */
package com.selmeto.Fragements;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeto.commonClass.FacebookActivity;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;
import com.selmeto.twiiterSharing.PrepareRequestTokenActivity;

public class AboutFragment extends Fragment {
    public static final String TAG = LogUtils.makeLogTag(AboutFragment.class);
    /**
     * These fixed texts are copied into the matching text views in initControls, so editing them
     * here changes what the screen shows.
     */
    String title = "HUB MONKEY CITY GUIDES+";
    String desc = "Whether you're visiting a city for the first time or rediscovering your own hometown, let the monkey show you around. Hub Monkey is your own personal virtual tour guide scouting the entire city for all the info you need. Just plug into the hub to find the best places to visit, coolest local events, and up to the minute deals.";
    String advertise = "Contact Us to Add Content or Advertise:";
    String adv_site = " info@example.com";
    String mo_number = "(800) 555-0100";
    String version = "Version 3.0";
    String reserved = "Hub Monkey and the Hub Monkey logos are trademarks of Hub Monkey, Inc. All rights are reserved.";
    String copy = " Hub Monkey 2014";

    TextView txt_title, txt_desc, txt_site, txt_visit_link, txt_advertise, txt_adv_site, txt_mo_number, txt_version, txt_reserved, txt_copy;
    ImageView img_twwiter, img_facebook, img_rate;
    public AboutFragment() {
    }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
     Bundle savedInstanceState) {
     View view =
     inflater.inflate(R.layout.about_fragment, container, false);
         ((WebActivity) getActivity()).setTitlecustomUrl("About");
     // initControls must run before clickEvents, because the listeners are set on image views that
     // initControls looks up.
     initControls(view);
     clickEvents();
     return view;
     }

     private void initControls(View view) {
         txt_title = (TextView) view.findViewById(R.id.txt_title);
         txt_desc = (TextView) view.findViewById(R.id.txt_desc);
         txt_site = (TextView) view.findViewById(R.id.txt_site);
         txt_visit_link = (TextView) view.findViewById(R.id.txt_visit_link);
         txt_advertise = (TextView) view.findViewById(R.id.txt_advertise);
         txt_adv_site = (TextView) view.findViewById(R.id.txt_adv_site);
         txt_mo_number = (TextView) view.findViewById(R.id.txt_mo_number);
         txt_version = (TextView) view.findViewById(R.id.txt_version);
         txt_reserved = (TextView) view.findViewById(R.id.txt_reserved);
         txt_copy = (TextView) view.findViewById(R.id.txt_copy);

         img_twwiter = (ImageView) view.findViewById(R.id.img_twwiter);
         img_facebook = (ImageView) view.findViewById(R.id.img_facebook);
         img_rate = (ImageView) view.findViewById(R.id.img_rate);


         txt_title.setText(title);
         txt_desc.setText(desc);
         // txt_site and txt_visit_link have no text field of their own; GONE hides them and also
         // frees their space in the layout.
         txt_site.setVisibility(View.GONE);
        txt_visit_link.setVisibility(View.GONE);
        txt_advertise.setText(advertise);
        txt_adv_site.setText(adv_site);
        txt_mo_number.setText(mo_number);
        txt_version.setText(version);
        txt_reserved.setText(reserved);
        txt_copy.setText(copy);
     }

     private void clickEvents() {
         img_twwiter.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 try {
                     // The "tweet_msg" extra carries the text handed to
                     // PrepareRequestTokenActivity. Any exception while starting it is caught and
                     // ignored, so the tap then has no visible effect.
                     Intent i=new Intent(getActivity(),PrepareRequestTokenActivity.class);
                     i.putExtra("tweet_msg", "selmeto");
                     startActivity(i);
                 }
                 catch (Exception e) {}
             }
         });

         img_facebook.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent i=new Intent(getActivity(),FacebookActivity.class);
                 startActivity(i);
             }
         });
         img_rate.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                 Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                 try {
                     startActivity(myAppLinkToMarket);
                 } catch (ActivityNotFoundException e) {
                     Toast.makeText(getActivity(), " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                 }
             }
         });
     }
}
