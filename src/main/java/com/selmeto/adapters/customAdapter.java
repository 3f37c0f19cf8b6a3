/*
 * Shows the user's items as rows with a count, a name and a thumbnail, and greys out and disables
 * items marked as expired. The delete icon opens a confirmation dialog; on "OK" with a network
 * connection, the item's order and product ids and its row position go into adapter fields, and
 * DeleteData reads them to call the remove-product service. When that service replies with
 * errorCode "0", the item leaves the list and the view refreshes. A row tap either forwards the
 * adapter's tag at once or, for "TAG_TOUR", first asks for an option in a radio-button dialog and
 * forwards that choice instead.
 */
package com.selmeto.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.Interfaces.FragementConnection;
import com.selmeto.commonClass.HelpUtils;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.myItemsDetail;
import com.selmeto.dialogs.RadioButtonDialogFragment;
import com.selmeto.dialogs.TwoButtonDialog;
import com.selmeto.mobile.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class customAdapter extends BaseAdapter {
	/**
	 * Assigned in getView from the parent's context when the first row is inflated, not in the
	 * constructor.
	 */
	LayoutInflater inflater;
	private int lastPosition = -1;
	
	 ArrayList<myItemsDetail> arrMyItems;
	private Activity context;
	/**
	 * Chooses what a row tap does: "TAG_TOUR" opens a radio-button dialog, and any other value
	 * goes straight to the callback.
	 */
	private String tag;
	private FragementConnection  fragmentConnection;

	public customAdapter(Activity context, ArrayList<myItemsDetail> arrMyItems,String tag,FragementConnection fragmentConnection) {
		super();
 
		this.arrMyItems = arrMyItems;
		this.context = context;
		this.tag = tag;
		this.fragmentConnection=fragmentConnection;
	}

	@Override
	public int getItemViewType(int position) {

		// Every row shares one layout, so a single view type is reported.
		return 0;
	}

	@Override
	public int getCount() {
		Log.e("count", "" + arrMyItems.size());
		return arrMyItems.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the item's string form, not the myItemsDetail object.
		return arrMyItems.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public class ViewHolder {
		public ImageView imgTourImage,imgDelete;
		public TextView txtCount;
		public TextView txtDescription;

	}
	/**
	 * These are shared between the delete handler and DeleteData and must be set before the task
	 * runs.
	 */
	String orderid,productid;
	int deletePosition;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final myItemsDetail myItem = arrMyItems.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(R.layout.product_list_item, null);
		} else {
			// vi is the same view as convertView here, so this reads the holder stored by an
			// earlier bind.
			holder = (ViewHolder) vi.getTag();
		}
		// The lookups repeat on every bind, so the holder fields are always fresh even when a
		// recycled row is reused.
		holder.imgTourImage = (ImageView) convertView.findViewById(R.id.imgTourImage);
		holder.txtCount = (TextView) convertView.findViewById(R.id.txtCount);
		holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
		holder.imgDelete = (ImageView) convertView.findViewById(R.id.imgdelete);
		convertView.setTag(holder);
		holder.txtCount.setText(myItem.count);

		
	 
		holder.txtDescription.setText(myItem.name);

		// An empty thumb_url shows the static drawable; thumb_url must not be null, or equals is
		// called on null.
		if (!myItem.thumb_url.equals("")) {
			Picasso.with(context).load(myItem.thumb_url).placeholder(R.drawable.abc_ic_clear_normal).into(holder.imgTourImage);
		} else {
			Picasso.with(context).load(R.drawable.abc_ic_clear_normal).into(holder.imgTourImage);
		}
		
		// Case is ignored, so "yes" also marks an item as expired; a disabled row does not fire
		// its own click listener on touch, while the delete icon keeps working.
		if (myItem.isExpired.equalsIgnoreCase("Yes")) {
			convertView.setEnabled(false);
			convertView.setBackgroundColor(Color.GRAY);
		} else {
			convertView.setEnabled(true);
			convertView.setBackgroundColor(Color.WHITE);
		}
		
		
		holder.imgDelete.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				
				TwoButtonDialog sn = new TwoButtonDialog(new DialogInterfaceClick() {

					@Override
					public void dialogClick(String tag) {
						// Any tag other than "OK" closes the dialog and does nothing else.
						if (tag.equalsIgnoreCase("OK")) {
							// ---------Internet connection Check-------------
							if (HelpUtils.haveNetworkConnection(context)) {
								
								// The fields are filled before execute, because DeleteData reads
								// them later on its background thread.
								orderid=myItem.order_id;
								productid=myItem.product_id;
								deletePosition=position;
								new DeleteData().execute();
								
							} else {
								Toast.makeText(context, "You have no Internet Connection", Toast.LENGTH_LONG).show();
							}
						} 
					}
				}, "Are you sure want to delete this Coupon??");
				sn.show(context.getFragmentManager(), "");
			}
		});

		
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Compared without regard to case, so "tag_tour" also opens the option dialog.
				if(tag.equalsIgnoreCase("TAG_TOUR"))
				{
					DialogFragment ds = new RadioButtonDialogFragment(new DialogInterfaceClick() {

						@Override
						public void dialogClick(String tag)
						{
							// Here tag is the dialog's parameter, which hides the adapter field,
							// so the chosen option is stored and forwarded.
							myItem.currentposition = position;
							myItem.strTags=tag;
							fragmentConnection.interfaceclick(tag, myItem);
						}
					},"0");
					ds.show(context.getFragmentManager(), "");
				}
				else
				{
					// The position is stored on the item so that the receiver can find the row
					// again.
					myItem.currentposition = position;
					fragmentConnection.interfaceclick(tag, myItem);
				}
				
			}
		});

		return convertView;
	}

	/**
	 * Opens a blocking HTTP connection on the calling thread and decodes the stream; a malformed
	 * URL or any other IOException gives null.
	 */
	public Bitmap getBitmapFromURL(String src) {
		try {
			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			return BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Runs the delete request off the UI thread while a non-cancelable progress dialog blocks the
	 * screen.
	 */
	private class DeleteData extends AsyncTask<Void, Void, Void> {

		private ProgressDialog pd;
		String errorcode;
		private String url_response="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(context, "", "Please Wait");
			pd.setCancelable(false);

		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// The URL is built from the orderid and productid values that were set just before
				// execute.
				url_response = WebServiceResponse.getDelete("http://app.example//api/myitem/remove-product?order_id="
						+ orderid + "&product_id=" + productid);	
						// If the request or JSON parsing fails, errorcode stays null and the item
						// is left in the list.
						errorcode = new JSONObject(url_response).getString("errorCode");
			} catch (Exception e) {
				Log.e("exception", "do" + e.getMessage());

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes whether or not
			// the delete succeeded.
			pd.dismiss();
			try {
				// Whitespace is trimmed, so " 0 " also counts as success; a null errorcode throws
				// here and the empty catch ignores it.
				if (errorcode.trim().equalsIgnoreCase("0")){
					// Removal is by object equality, taking the first element equal to the one at
					// deletePosition.
					arrMyItems.remove(arrMyItems.get(deletePosition));
					notifyDataSetChanged();
				}
			} catch (Exception e) {
			}

		}
	}

}
