/*
 * Lists the channels of the current location and lets the user pick one. When a network connection
 * exists, the `getData` task shows a progress dialog and fetches the channel JSON for
 * `Constants.locationId` off the UI thread. It turns each item into a `TourListClass`, then binds
 * the list through `ChanelList_Adapter` back on the UI thread. Tapping a row stores that entry in
 * `tourSelected` and calls `loadarview`. With no connection, only a toast is shown and the list
 * stays empty.
 */
package com.selmeto.mobile.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.selmeto.adapters.ChanelList_Adapter;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.HelpUtils;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.TourListClass;
import com.selmeto.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class arViewActivity extends Activity {

	private ListView lstAllChanels;
	/**
	 * Null until a row is tapped; `launchLiveView` reads its `chanelId`, so it needs a selection
	 * first.
	 */
	private TourListClass tourSelected=null;
	private ImageView imgTourDetailClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ar_view);

		lstAllChanels = (ListView) findViewById(R.id.lstAllChanels);
		imgTourDetailClose = (ImageView) findViewById(R.id.imgTourDetailClose);

		imgTourDetailClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		if (HelpUtils.haveNetworkConnection(this)) {
			new getData().execute();
		} else {
			Toast.makeText(getApplicationContext(),"You have no internet connection.",Toast.LENGTH_LONG).show();
		}							
	}

	/**
	 * `onPreExecute` and `onPostExecute` run on the UI thread around `doInBackground`, so the
	 * dialog is shown before the fetch and dismissed after it.
	 */
	private class getData extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String url_response = "";
		/**
		 * Owned by this task; the adapter rows and the click handler both index this same list, so
		 * positions line up.
		 */
		ArrayList<TourListClass> arrTours = new ArrayList<TourListClass>();

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			arrTours.clear();
			pd = ProgressDialog.show(arViewActivity.this, "", "Please Wait");
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try 
			{
				// The request path is built from `Constants.locationId`, which `SplashActivity`
				// loads with a default of "0".
				url_response = WebServiceResponse.getResponse("http://tours.example//api/location/" + Constants.locationId+"/channels" );
				// Expects a top-level object with an "items" array; each element must have all
				// four keys read below, or `getString` throws, parsing stops and only the earlier
				// items are kept.
				JSONArray jsonChannels = new JSONObject(url_response).getJSONArray("items");

				for (int i = 0; i < jsonChannels.length(); i++)
				{									
				    JSONObject channelObject = jsonChannels.getJSONObject(i);
				    TourListClass tourListClass = new TourListClass();
					tourListClass.poiListingImage = channelObject.getString("banner_image");
					// The channel title is stored in the `address` field, not in a title field.
					tourListClass.address = channelObject.getString("channel_title");
					tourListClass.description = channelObject.getString("description");
					tourListClass.chanelId = channelObject.getString("channel_id");
						arrTours.add(tourListClass);
				

				}
				
			} catch (Exception  e) {
				// Failures are only logged, so the list may come out empty or partial.
				Log.e("exception", "do" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			// Errors from dismissing the dialog or setting the adapter are ignored so that the
			// click listener below is still set.
			try 
			{
				pd.dismiss();
				lstAllChanels.setAdapter(new ChanelList_Adapter(arViewActivity.this, arrTours));
			
			} catch (Exception e) {
			}

				
		
			lstAllChanels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// The position matches `arrTours`, because the adapter was built from the same
					// list.
					tourSelected  = arrTours.get(position);
					
					loadarview();
				}

		    });

			}
	}
	
	protected void loadNativeLibs() throws UnsatisfiedLinkError, RuntimeException {
				
	}
	
	private void loadarview()
	{
	
	}
	
	private void launchLiveView() {
		
		// A non-numeric channel id throws `NumberFormatException`; an id of -1 skips the call to
		// `startChannel`.
		int myChannelId = Integer.parseInt(tourSelected.chanelId);

		if (myChannelId != -1) {

			startChannel(myChannelId, true);
		}

	}

	
	public void startChannel(int id, boolean finishActivity) {
	
	}

}
