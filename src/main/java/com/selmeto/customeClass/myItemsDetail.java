package com.selmeto.customeClass;

import java.io.Serializable;

/**
 * One purchased product of the signed-in user (ticket, coupon book or tour).
 */
public class myItemsDetail implements Serializable {
    public String order_id, route_id, name, description, business_id, count, category_id,
            thumb_url, product_id, phoneNumber, expiration, start_at, end_at, isExpired, strTags;
    /** "1" when redeemable; the server does not always send it. */
    public String isredeemable = "0";
    /** "0" until redeemed; the server does not always send it. */
    public String redeemed = "0";
    public int currentposition;
}
