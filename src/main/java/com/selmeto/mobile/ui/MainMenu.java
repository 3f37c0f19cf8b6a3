/*
 * Builds a static list of menu items from the activity_titles string array and looks them up by
 * id. LoadModel must run before GetbyId, which reads sItems.
 */
package com.selmeto.mobile.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.selmeto.customeClass.MenuItems;
import com.selmeto.mobile.R;

import java.util.ArrayList;

public class MainMenu {
    public static ArrayList<MenuItems> sItems;

    public static void LoadModel(Context context) {
        sItems = new ArrayList<MenuItems>();
        String[] menuTitles = context.getResources().getStringArray(R.array.activity_titles);
        int iconID;
        for (int i = 0; i < menuTitles.length; i++) {
            iconID = R.drawable.icon;
            // The first title gets the profile icon, and every other title keeps the default icon.
            switch (i) {
                case 0:
                    iconID = R.drawable.nd_profile;
                    break;
            }

            // "Log Out" is included only when a non-"0" user id is stored, but ids stay i + 1, so
            // omitting it leaves a gap. Example: titles A, Log Out, B with no user give ids 1 and
            // 3.
            if (menuTitles[i].equalsIgnoreCase("Log Out")) {
                SharedPreferences pref = context.getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
                String strUserId = pref.getString("userid", "0");

                if (!strUserId.equalsIgnoreCase("0")) {
                    sItems.add(new MenuItems(i + 1, iconID, menuTitles[i]));
                }
            } else {
                sItems.add(new MenuItems(i + 1, iconID, menuTitles[i]));
            }
        }


    }

    /**
     * Linear search that returns null when no item has the id.
     */
    public static MenuItems GetbyId(int id) {
        for(MenuItems item : sItems){
            if(item.Id == id){
                return item;
            }
        }
        return null;
    }
}
