/*
 * Shows FragmentMapList and, as its ListIntefaceClick, opens ViewPagerActivity for a tapped tour.
 * The tour list arrives in the "TourList" extra and is kept in the public myTours field. Back
 * first cancels FragmentMapList's static stop-loading task, then either pops the fragment back
 * stack or finishes.
 */
package com.selmeto.mobile.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selmeto.Fragements.FragmentMapList;
import com.selmeto.Interfaces.ListIntefaceClick;
import com.selmeto.customeClass.TourListClass;
import com.selmeto.customeClass.myItemsDetail;
import com.selmeto.mobile.R;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements ListIntefaceClick {
    private String strFromTag = "";
    public myItemsDetail myTours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mains);
        myTours = (myItemsDetail) getIntent().getSerializableExtra("TourList");
        // Uses the platform fragment manager, not the support one, so the back-stack handling
        // below also goes through getFragmentManager.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment newFragment = new FragmentMapList();
        strFromTag = newFragment.getTag();
        transaction.replace(R.id.rlBackground, newFragment, strFromTag);
        transaction.commit();
    }

    @Override
    public void listClick(String tag, TourListClass tour, ArrayList<TourListClass> arrTours) {
        // Only the "MapList" tag opens the pager, and it passes just the tapped tour; arrTours is
        // not forwarded.
        if (tag.equalsIgnoreCase("MapList")) {
            Intent pagerActivity = new Intent(MainActivity.this, ViewPagerActivity.class);
            pagerActivity.putExtra("TourListClass", tour);
            startActivity(pagerActivity);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (FragmentMapList.loadStopsTask != null)
                FragmentMapList.loadStopsTask.cancel();

            // With one or more entries on the back stack, back pops the top one; only an empty
            // stack falls through to the default, which finishes the activity.
            if (getFragmentManager().getBackStackEntryCount() >= 1) {
                getFragmentManager().popBackStackImmediate();
            } else {
                super.onBackPressed();
            }
        } catch (Exception ex) {

        }
    }
}
