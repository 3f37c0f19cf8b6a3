package com.selmeto.Fragements;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeto.mobile.R;

/**
 * Lists the states; a tap sets the given TextView's text.
 */
@SuppressLint("ValidFragment")
public class StateListFragment extends DialogFragment {

    private final TextView txtState;

    public StateListFragment(TextView txtState) {
        this.txtState = txtState;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = LocationListFragment.listDialog(getActivity(), "Select State");
        final String[] states = getResources().getStringArray(R.array.states);
        ListView list = (ListView) dialog.findViewById(R.id.list_language);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, states));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txtState.setText(states[position]);
                dialog.cancel();
            }
        });
        return dialog;
    }
}
