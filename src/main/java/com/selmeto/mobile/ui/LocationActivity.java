/*
 * Hosts LocationFragment in content_frame and, acting as its ConnectionInterface, moves on to
 * WebActivity when it receives the location-select tag.
 */
package com.selmeto.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selmeto.Fragements.LocationFragment;
import com.selmeto.Interfaces.ConnectionInterface;
import com.selmeto.mobile.R;

public class LocationActivity extends FragmentActivity implements ConnectionInterface {
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        LocationFragment fragment = LocationFragment.newInstance();
        // Using replace keeps a single fragment in the frame; the fragment's toString serves as
        // its tag.
        ft.replace(R.id.content_frame, fragment, fragment.toString());
        ft.commit();
    }

    @Override
    public void connectionClick(String tag) {
        // Only the "locationselect" tag acts, matched ignoring case. finish removes this screen,
        // so pressing back in WebActivity does not return here.
        if (tag.equalsIgnoreCase("locationselect")) {
            Intent i = new Intent(getApplicationContext(), WebActivity.class);
            startActivity(i);
            finish();
        }
    }

}
