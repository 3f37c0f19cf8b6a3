/*
 * Shows one of three item lists (tickets, coupon books or tours), chosen by the fragment's tag,
 * from the static lists in Constants. The fragment passes itself to customAdapter as the
 * FragementConnection, so taps on a row come back to interfaceclick with the category tag and the
 * item. Ticket and coupon taps add a detail fragment to the back stack. Tour taps, and any
 * unmatched tag, start MainActivity with the item.
 */
package com.selmeto.Fragements;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmeto.Interfaces.FragementConnection;
import com.selmeto.adapters.customAdapter;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.customeClass.myItemsDetail;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.MainActivity;

public class OrderListFragment extends BaseListFragment implements FragementConnection {

	public static final String TAG = LogUtils.makeLogTag(OrderListFragment.class);

	/**
	 * These tag values do two jobs: the tag the fragment is added under selects its list in
	 * setAdapter, and the same value goes to the adapter, which returns it in interfaceclick.
	 */
	public static final String TAG_TICKET = "TAG_TICKET";
	public static final String TAG_COUPON_BOOK = "TAG_COUPON_BOOK";
	public static final String ABOUT_PAGE_URL = "file:///android_asset/about/about.htm";
	public static final String TAG_TOUR = "TAG_TOUR";
	public static final String TAG_PROFILE = "TAG_PROFILE";
	/**
	 * Passing this field to every adapter routes row taps back to interfaceclick on this fragment.
	 */
	private FragementConnection fragmentConnection = this;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

		// Runs after the base class has built the view, because setAdapter uses the list view.
		setAdapter();

		return rootView;
	}

	@Override
	protected int getLayoutOfFragment() {
		return R.layout.fragment_order_list;
	}

	public void setAdapter() {

		// The fragment must be added under one of the three tags; any other tag leaves the list
		// without an adapter. An empty source list also leaves it without one.
		if (getTag().equals(TAG_TICKET)) {

			if (Constants.arrTicketsDetail.size() > 0) {
				customAdapter adapter = new customAdapter(getActivity(), Constants.arrTicketsDetail, TAG_TICKET, fragmentConnection);
				mListView.setAdapter(adapter);
			}
		} else if (getTag().equals(TAG_COUPON_BOOK)) {
			if (Constants.arrCouponDetail.size() > 0) {
				customAdapter adapter = new customAdapter(getActivity(), Constants.arrCouponDetail, TAG_COUPON_BOOK, fragmentConnection);
				mListView.setAdapter(adapter);
			}
		} else if (getTag().equals(TAG_TOUR)) {
			if (Constants.arrToursDetail.size() > 0) {
				customAdapter adapter = new customAdapter(getActivity(), Constants.arrToursDetail, TAG_TOUR, fragmentConnection);
				mListView.setAdapter(adapter);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public void interfaceclick(String tag, myItemsDetail myItem) {

		// Stays null for TAG_TOUR and for any unmatched tag, which sends control to the
		// MainActivity branch below.
		Fragment fragment = null;
		FragmentManager fm = getActivity().getSupportFragmentManager();
		if (tag.equals(TAG_TOUR)) {

			// tours have no fragment; they open MainActivity below

		} else if (tag.equals(TAG_TICKET)) {

			fragment = TicketDetailFragment.newInstance(myItem);
			fragment.setArguments(new Bundle());
			// The tag is replaced with the detail fragment's own TAG, so the transaction and the
			// back stack entry are named after the detail screen.
			tag = TicketDetailFragment.TAG;
		} else if (tag.equals(TAG_COUPON_BOOK)) {
			tag = CouponsListFragment.TAG;
			fragment = CouponsListFragment.newInstance(myItem);
			fragment.setArguments(new Bundle());
		}

		if (fragment != null) {
			// Uses add rather than replace and puts the entry on the back stack, so Back removes
			// the detail and shows this list again.
			fm.beginTransaction().add(R.id.content_frame, fragment, tag).addToBackStack(tag).commit();

		} else {
			Intent intent = new Intent(getActivity(), MainActivity.class);
			// This putExtra compiles only if myItemsDetail is Serializable or Parcelable.
			// MainActivity receives the item under the key "TourList".
			intent.putExtra("TourList", myItem);
			startActivity(intent);
		}

	}

}
