/*
 * Lets the user choose a hub location and confirm it. Constants.locationId holds the current
 * choice, with "0" meaning none. When the view is created, a non-zero id starts getLocation, which
 * asks the locations service for that id and writes the returned name into the select field.
 * Tapping the field opens LocationListFragment. Tapping Go either warns that no location is
 * chosen, or saves the id to preferences under "LocationId" and notifies the host through
 * ConnectionInterface, which onAttach must have set.
 */
package com.selmeto.Fragements;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selmeto.Interfaces.ConnectionInterface;
import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.HelpUtils;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.dialogs.SingleButtonAlert;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationFragment extends Fragment {
    public static final String TAG = LogUtils.makeLogTag(LocationFragment.class);

    private Button btnGo;
    private TextView txtSelectLocation;
    private ConnectionInterface connectionInterface;

    /**
     * The Bundle is empty; it only gives the fragment a non-null arguments object.
     */
    public static LocationFragment newInstance() {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LocationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        this.initControls(view);
        // Setting the title is optional: if the host is not a WebActivity, the cast fails, the
        // exception is ignored and the title stays as it was.
        try {
            ((WebActivity) getActivity()).setTitlecustomUrl("Change Hub");
        } catch (Exception e) {
        }
        // The lookup is skipped when no location is chosen or when there is no network; the field
        // then keeps its text from the layout.
        if(!Constants.locationId.equalsIgnoreCase("0"))
        {
            if (HelpUtils.haveNetworkConnection(getActivity())) {
                new getLocation().execute();
            }
        }
        return view;
    }

    private void initControls(View view) {
        this.txtSelectLocation = (TextView) view.findViewById(R.id.txtSelectLocation);
        this.btnGo = (Button) view.findViewById(R.id.btnGo);

        this.btnGo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "0" means no location has been chosen yet, so the user is told to pick one
                // instead of saving.
                if (Constants.locationId.equalsIgnoreCase("0")) {
                    final SingleButtonAlert sn = new SingleButtonAlert(Constants.strSelectionLocation,
                            new DialogInterfaceClick() {
                                public void dialogClick(String message) {
                                }
                            });
                    sn.show(getActivity().getFragmentManager(), "");
                } else {
                    SharedPreferences prefs = getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("LocationId",  Constants.locationId);
                    // commit writes synchronously, so the id is already in preferences when the
                    // host is notified.
                    editor.commit();
                    // The "locationselect" string tells the host which action happened.
                    connectionInterface.connectionClick("locationselect");

                }
            }
        });

        this.txtSelectLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is given the text view itself rather than a callback.
                LocationListFragment sn = new LocationListFragment(txtSelectLocation);
                sn.show(getActivity().getFragmentManager(), "");
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This throws ClassCastException if the host activity does not implement
        // ConnectionInterface; the Go handler depends on this field.
        this.connectionInterface = (ConnectionInterface) activity;
    }
    private class getLocation extends AsyncTask<Void, Void, Void> {

        private String response = "", strLocationname = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The current id is sent as the id query parameter.
            String url = "http://app.example//api/locations?id=" + Constants.locationId;
            response = WebServiceResponse.getResponse(url);

            try {
                final JSONObject jsonMain = new JSONObject(response);
                final JSONArray jsonItemsArray = jsonMain.getJSONArray("items");
                // When several items come back, each name overwrites the one before, so the last
                // item's name is kept. An empty array or any parse failure leaves strLocationname
                // empty.
                for (int i = 0; i < jsonItemsArray.length(); i++) {
                    JSONObject jsonLocation = jsonItemsArray.getJSONObject(i);
                    strLocationname = jsonLocation.getString("name");
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // This runs on the main thread, so the text view can be updated here; an empty name
            // clears the field.
            txtSelectLocation.setText(strLocationname);
        }
    }
}
