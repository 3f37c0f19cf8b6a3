package com.selmeto.Fragements;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selmeto.Interfaces.ListIntefaceClick;
import com.selmeto.adapters.TourList_Adapter;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.TourListClass;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the stops of MainActivity.myTours' route; a tap goes to the hosting activity.
 */
public class FragmentMapList extends Fragment {

    public static ArrayList<TourListClass> arrTours = new ArrayList<TourListClass>();
    public static ListIntefaceClick listIntefaceClick;
    public static LoadStops loadStopsTask;

    private ListView lstStops;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listIntefaceClick = (ListIntefaceClick) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lstStops = (ListView) inflater.inflate(R.layout.fragment_map_list, container, false);
        loadStopsTask = new LoadStops();
        loadStopsTask.execute(((MainActivity) getActivity()).myTours.route_id);
        return lstStops;
    }

    public class LoadStops extends AsyncTask<String, Void, ArrayList<TourListClass>> {

        public void cancel() {
            cancel(true);
        }

        @Override
        protected ArrayList<TourListClass> doInBackground(String... routeId) {
            ArrayList<TourListClass> stops = new ArrayList<TourListClass>();
            try {
                String response = WebServiceResponse.getResponse("http://tours.example//api/routes/" + routeId[0] + "/stops");
                JSONArray items = new JSONObject(response).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    TourListClass stop = new TourListClass();
                    stop.name = item.getString("name");
                    stop.address = item.getString("address");
                    stop.description = item.getString("description");
                    stop.directions = item.getString("directions");
                    stop.city = item.getString("city");
                    stop.lat = item.getString("lat");
                    stop.lng = item.getString("lng");
                    stop.gpsenable = item.getString("gpsenable");
                    stop.audioUrl = item.getString("audio_url");
                    stop.videoUrl = item.getString("video_url");
                    stop.videoUrlThumb = item.getString("video_thumb");
                    stop.poiListingImage = item.getString("listing_image");
                    stop.chanelId = item.getString("channel_id");
                    JSONArray images = item.getJSONArray("images");
                    for (int j = 0; j < images.length(); j++) {
                        stop.arrImages.add(images.getJSONObject(j).getString("image"));
                        stop.arrcaptions.add(images.getJSONObject(j).getString("caption"));
                    }
                    stops.add(stop);
                }
            } catch (Exception e) {
            }
            return stops;
        }

        @Override
        protected void onPostExecute(ArrayList<TourListClass> stops) {
            arrTours = stops;
            loadStopsTask = null;
            if (getActivity() != null) {
                lstStops.setAdapter(new TourList_Adapter(getActivity(), arrTours));
            }
        }
    }
}
