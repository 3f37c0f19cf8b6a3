package com.selmeto.Fragements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeto.adapters.List_locationAdapter;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.LocationDetail;
import com.selmeto.mobile.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the hubs; a tap chooses one into Constants.locationId and the given TextView.
 */
@SuppressLint("ValidFragment")
public class LocationListFragment extends DialogFragment {

    private final TextView txtLocation;
    private Dialog dialog;
    private ListView listLocations;

    public LocationListFragment(TextView txtLocation) {
        this.txtLocation = txtLocation;
    }

    /**
     * The full-screen list dialog (dialog_location_list) with its title and cancel image.
     */
    static Dialog listDialog(Activity activity, String title) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_location_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ((TextView) dialog.findViewById(R.id.txt_any)).setText(title);
        dialog.findViewById(R.id.img_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = listDialog(getActivity(), "Select Location");
        listLocations = (ListView) dialog.findViewById(R.id.list_language);
        new getLocations().execute();
        return dialog;
    }

    private class getLocations extends AsyncTask<Void, Void, ArrayList<LocationDetail>> {

        @Override
        protected ArrayList<LocationDetail> doInBackground(Void... params) {
            ArrayList<LocationDetail> locations = new ArrayList<LocationDetail>();
            try {
                JSONArray items = new JSONObject(WebServiceResponse.getResponse("http://app.example//api/locations")).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    LocationDetail location = new LocationDetail();
                    location.id = item.getString("id");
                    location.name = item.getString("name");
                    location.thumbimage = item.optString("thumb");
                    locations.add(location);
                }
            } catch (Exception e) {
            }
            return locations;
        }

        @Override
        protected void onPostExecute(final ArrayList<LocationDetail> locations) {
            if (getActivity() == null) {
                return;
            }
            listLocations.setAdapter(new List_locationAdapter(getActivity(), locations, txtLocation.getText().toString()));
            listLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Constants.locationId = locations.get(position).id;
                    txtLocation.setText(locations.get(position).name);
                    dialog.cancel();
                }
            });
        }
    }
}
