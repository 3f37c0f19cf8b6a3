package com.selmeto.customeClass;

/**
 * A hub (city) the user can choose.
 */
public class LocationDetail {
    public String id, name, thumbimage;
}
