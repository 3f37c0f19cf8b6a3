package com.selmeto.customeClass;

import java.io.Serializable;

/**
 * One coupon of a purchased coupon book.
 */
public class CouponListDetail implements Serializable {
    public String id, product_id, name, description, couponListId, business_id, banner, thumb,
            start_at, end_at, order_id, tempOrderId;
    /** "1" when redeemable; the server does not always send it. */
    public String isredeemable = "0";
    /** "0" until redeemed; the server does not always send it. */
    public String redeemed = "0";
}
