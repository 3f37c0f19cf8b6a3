/*
 * Base for screens with a side drawer. setupList finds the drawer views, reloads MainMenu's model
 * and binds its items to the list through an adapter that draws each item's icon and title. Row
 * clicks go to the listener the subclass supplies. The action-bar home button opens or closes the
 * drawer, but only after setupList has run, because mDrawerLayout is null until then.
 */
package com.selmeto.mobile.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeto.customeClass.MenuItems;
import com.selmeto.mobile.R;

/**
 * A screen with the side drawer (R.id.drawer_layout, list R.id.left_drawer) built from MainMenu.
 */
public abstract class NavigationDrawerBaseActivity extends BaseActivity {

    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    protected String[] mTitles;
    protected CharSequence mTitle;

    /**
     * Asked for again on every setupList call, so a subclass may hand out a fresh listener each
     * time.
     */
    protected abstract AdapterView.OnItemClickListener getDrawerItemClickListener();

    /**
     * Fills the drawer from MainMenu; called again after sign-in so "Log Out" appears.
     */
    public void setupList() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mTitles = getResources().getStringArray(R.array.activity_titles);
        // Must run before the adapter is built, because the adapter is given MainMenu.sItems as it
        // stands after this load.
        MainMenu.LoadModel(this);
        mDrawerList.setAdapter(new ArrayAdapter<MenuItems>(this, R.layout.drawer_list_item, MainMenu.sItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when the list offers one, and inflates drawer_list_item
                // only for new rows.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
                MenuItems item = getItem(position);
                ((ImageView) row.findViewById(R.id.drawer_icon)).setImageResource(item.iconId);
                ((TextView) row.findViewById(R.id.drawer_title)).setText(item.title);
                return row;
            }
        });
        mDrawerList.setOnItemClickListener(getDrawerItemClickListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
            // Home toggles the drawer: an open drawer closes and a closed one opens. Returning
            // true marks the item as handled.
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
            return true;
        }
        // Other items, and home pressed before setupList, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
