package com.selmeto.customeClass;

/**
 * A drawer row.
 */
public class MenuItems {
    public int Id;
    public int iconId;
    public String title;

    public MenuItems(int id, int iconId, String title) {
        this.Id = id;
        this.iconId = iconId;
        this.title = title;
    }
}
