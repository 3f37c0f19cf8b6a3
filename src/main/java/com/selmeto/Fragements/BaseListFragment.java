package com.selmeto.Fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A fragment showing one list (android.R.id.list) in the layout its subclass names.
 */
public abstract class BaseListFragment extends Fragment {
    protected ListView mListView;

    protected abstract int getLayoutOfFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutOfFragment(), container, false);
        mListView = (ListView) view.findViewById(android.R.id.list);
        return view;
    }
}
