package com.selmeto.customeClass;

import java.io.Serializable;

/**
 * The fields of a notification screen.
 */
public class PlotProjectClass implements Serializable {
    public String strHeader, strFooter, strWebsite, strFontColor, strLinkColor, strBackgroundColor,
            strImagerUrl, message;
}
