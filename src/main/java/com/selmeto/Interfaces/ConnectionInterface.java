/*
 * Contract with one method that hands an implementer a string tag when a click is reported.
 */
package com.selmeto.Interfaces;

public interface ConnectionInterface {
    public void connectionClick(String tag);
}
