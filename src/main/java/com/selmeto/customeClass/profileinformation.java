package com.selmeto.customeClass;

/**
 * What the sign-up steps have collected so far.
 */
public class profileinformation {
    public String fullname = "", emailaddresss = "", confirmemai = "", password = "",
            confirmpassword = "", birthdate = "", city = "", gender = "", state = "", notification = "";
    public int mYears, mMonths, mDays;
}
