/*
 * Callback that customAdapter calls on a row click, passing a tag and the clicked myItemsDetail.
 */
package com.selmeto.Interfaces;

import com.selmeto.customeClass.myItemsDetail;

public interface FragementConnection {
    public void interfaceclick(String tag, myItemsDetail myItem);
}
