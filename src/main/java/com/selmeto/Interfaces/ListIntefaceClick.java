/*
 * Callback that TourList_Adapter calls on a row tap with a fragment name, the tapped tour and the
 * whole tour list.
 */
package com.selmeto.Interfaces;

import com.selmeto.customeClass.TourListClass;

import java.util.ArrayList;

public interface ListIntefaceClick {
    public void listClick(String fragment, TourListClass tour, ArrayList<TourListClass> arrTours);
}
