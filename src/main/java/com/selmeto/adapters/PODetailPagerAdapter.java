/*
 * Builds one POIDetailFragment per entry in the static FragmentMapList.arrTours list, passing the
 * page index under "current_page" and using that tour's name as the page title. The pager and its
 * fragments therefore depend on the same shared static list.
 */
package com.selmeto.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selmeto.Fragements.FragmentMapList;
import com.selmeto.Fragements.POIDetailFragment;

public class PODetailPagerAdapter extends FragmentPagerAdapter {

	public PODetailPagerAdapter(FragmentManager fm) {
		super(fm);

	}

	@Override
	public Fragment getItem(int i) {

		POIDetailFragment myFragment = new POIDetailFragment();
		Bundle data = new Bundle();
		data.putInt("current_page", i);
		myFragment.setArguments(data);
		return myFragment;
	}

	@Override
	public int getCount() {

		// The size is read on every call, so an empty or shorter shared list changes the page
		// count at once.
		return FragmentMapList.arrTours.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return FragmentMapList.arrTours.get(position).name;
	}

}
