/*
 * Lists the coupons that belong to one purchased item and opens a coupon's detail when it is
 * tapped. newInstance stores the item in a static field. loadCoupons filters the shared
 * Constants.arrAllCoupons down to entries whose product_id and tempOrderId match that item's
 * product_id and order_id. The adapter reports taps back through couponListClick, which pushes a
 * CouponDetailFragment onto the back stack.
 */
package com.selmeto.Fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selmeto.Interfaces.fragmentCouponListInterface;
import com.selmeto.adapters.customCouponListAdapter;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.customeClass.CouponListDetail;
import com.selmeto.customeClass.myItemsDetail;
import com.selmeto.mobile.R;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class CouponsListFragment extends BaseListFragment implements fragmentCouponListInterface {
    /**
     * Passed to the adapter so that it can call couponListClick on this fragment.
     */
    private fragmentCouponListInterface  fragmentCouponList  =this;

    public static final String TAG = LogUtils.makeLogTag(CouponsListFragment.class);
    /**
     * Being static, it is shared by every instance and is also read by CouponDetailFragment for
     * its product link; each newInstance call overwrites it.
     */
    public static myItemsDetail myItemsDetail;
    public static final String COUPON_BOOK_ID = "COUPON_BOOK_ID";

    private Integer couponBookId;

    public static CouponsListFragment newInstance(myItemsDetail myItem) {
        // The item goes into the static field before the fragment exists, and nothing is put into
        // arguments.
        myItemsDetail=myItem;
        return new CouponsListFragment();
    }
    /**
     * Mandatory empty constructor
     */
    public CouponsListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null && !getArguments().isEmpty()) {
            // The id is read only when arguments are set and not empty; otherwise couponBookId
            // stays null.
            couponBookId = getArguments().getInt(COUPON_BOOK_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutOfFragment and supplies mListView,
        // which loadCoupons needs.
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        loadCoupons();
        return rootView;
    }

    public void loadCoupons(){
        ArrayList<CouponListDetail>  arrCoupons = new ArrayList<>();
        for(int i=0;i<Constants.arrAllCoupons.size();i++){
            CouponListDetail coupon =  Constants.arrAllCoupons.get(i);
            // Both ids must match. For example, a coupon with product_id "7" and tempOrderId "12"
            // is listed only when the item's product_id is "7" and its order_id is "12".
            if(coupon.product_id.equals(myItemsDetail.product_id)&&coupon.tempOrderId.equals(myItemsDetail.order_id)) {
                arrCoupons.add(coupon);
            }
        }
        // With no matches, no adapter is set, so the list keeps whatever it showed before.
        if(arrCoupons.size()>0) {
            customCouponListAdapter adapter = new customCouponListAdapter(getActivity(), arrCoupons,fragmentCouponList);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    protected int getLayoutOfFragment() {
        return R.layout.fragment_order_list;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.web_activity_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void couponListClick(CouponListDetail coupon) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment detailFrag = CouponDetailFragment.newInstance(coupon);
        Bundle bundle = new Bundle();
        // The Bundle is empty; the coupon reaches the detail fragment through newInstance instead.
        detailFrag.setArguments(bundle);
        fm.beginTransaction()
                .add(R.id.content_frame, detailFrag, CouponDetailFragment.TAG)
                .addToBackStack(CouponDetailFragment.TAG)
                .commit();
    }
}
