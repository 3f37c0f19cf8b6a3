/*
 * Callback carrying a string tag; customAdapter gives implementations to its dialogs and acts when
 * the tag is "OK".
 */
package com.selmeto.Interfaces;

public interface DialogInterfaceClick {
    public void dialogClick(String tag);
}
