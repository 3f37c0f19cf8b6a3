package com.selmeto.commonClass;

import com.selmeto.customeClass.CouponListDetail;
import com.selmeto.customeClass.myItemsDetail;

import java.util.ArrayList;

/**
 * State shared by the screens. "0" in locationId and userid means none is chosen or stored.
 */
public class Constants {
    public static String locationId = "0";
    public static String userid = "0";
    public static String deviceId = "";
    public static String senderid = "412378655690";
    public static double latitude;
    public static double longtitude;
    public static int numberOfMessages;

    public static ArrayList<CouponListDetail> arrAllCoupons = new ArrayList<CouponListDetail>();
    public static ArrayList<myItemsDetail> arrCouponDetail = new ArrayList<myItemsDetail>();
    public static ArrayList<myItemsDetail> arrTicketsDetail = new ArrayList<myItemsDetail>();
    public static ArrayList<myItemsDetail> arrToursDetail = new ArrayList<myItemsDetail>();

    public static String gender_id = "M";
    public static String noti_id = "0";

    public static String strSelectionLocation = "Please select a location first.";
    public static String str_fullname = "Please enter your full name.";
    public static String str_email = "Please enter your email address.";
    public static String str_valid_email = "Please enter a valid email address.";
    public static String str_confirm_email = "Please confirm your email address.";
    public static String str_same_email = "The email addresses do not match.";
    public static String str_password = "Please enter a password.";
    public static String str_password_length = "The password must be at least 6 characters long.";
    public static String str_confirm_password = "Please confirm your password.";
    public static String str_same_password = "The passwords do not match.";
    public static String str_notification = "Please choose whether you want notifications.";
    public static String str_valid_birthdate = "You must be older than nine years to sign up.";
}
