/*
 * Callback that customCouponListAdapter calls with the CouponListDetail of the row the user
 * tapped.
 */
package com.selmeto.Interfaces;

import com.selmeto.customeClass.CouponListDetail;

public interface fragmentCouponListInterface {
    public void couponListClick (CouponListDetail coupon);
}
