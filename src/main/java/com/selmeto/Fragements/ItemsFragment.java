package com.selmeto.Fragements;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmeto.commonClass.LogUtils;
import com.selmeto.mobile.R;

/**
 * My items: tickets, coupon books, tours and the profile, one tab at a time.
 */
public class ItemsFragment extends Fragment {
    public static final String TAG = LogUtils.makeLogTag(ItemsFragment.class);

    private static final int[] TAB_IDS = {R.id.tab_tickets, R.id.tab_coupon_books, R.id.tab_tours, R.id.tab_profile};
    private static final String[] TAB_TAGS = {OrderListFragment.TAG_TICKET, OrderListFragment.TAG_COUPON_BOOK,
            OrderListFragment.TAG_TOUR, OrderListFragment.TAG_PROFILE};

    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_items, container, false);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            root.findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
        }
        showTab(0);
        return root;
    }

    private void showTab(int tab) {
        String tag = TAB_TAGS[tab];
        Fragment fragment = tag.equals(OrderListFragment.TAG_PROFILE) ? new ProfileFragmentMyItem() : new OrderListFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.items_container, fragment, tag).commit();
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) root.findViewById(TAB_IDS[i])).setBackgroundColor(i == tab ? getResources().getColor(R.color.tab_selected) : Color.WHITE);
        }
    }
}
