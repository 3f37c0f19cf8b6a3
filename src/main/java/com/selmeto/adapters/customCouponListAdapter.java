/*
 * Shows coupons as rows with a name, an HTML-formatted description and a Picasso thumbnail, and
 * sends the tapped row's CouponListDetail to the callback given to the constructor. Each bind
 * looks up the row's views again and stores them twice: under resource-id keys and as the view's
 * default tag. Only the default tag is read back when a row is recycled. The click listener is
 * replaced on every bind, so it always captures the coupon at the row's current position.
 */
package com.selmeto.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeto.Interfaces.fragmentCouponListInterface;
import com.selmeto.customeClass.CouponListDetail;
import com.selmeto.mobile.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class customCouponListAdapter extends BaseAdapter {
	LayoutInflater inflater;
	private String tag;
	ArrayList<CouponListDetail> arrCoupons;
	private Activity context;
	private fragmentCouponListInterface fragmentCouponList;	

	public customCouponListAdapter(Activity context, ArrayList<CouponListDetail> arrCoupons,fragmentCouponListInterface fragmentCouponList) {
		super();

		this.arrCoupons = arrCoupons;
		this.context = context;
		this.fragmentCouponList=fragmentCouponList;
	}

	@Override
	public int getCount() {
		return arrCoupons.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the coupon's string form, not the CouponListDetail itself.
		return arrCoupons.get(position).toString();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public class ViewHolder {
		public ImageView imageView;
		public TextView textView;
		public TextView txtDescription;

	}
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 final CouponListDetail myItem = arrCoupons.get(position);
		 ViewHolder holder;
		 if (convertView == null) {
	            holder = new ViewHolder();
	            // The inflater is fetched from the parent's context the first time a row needs
	            // inflating.
	            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.coupon_list_item, null);
	        } else {
	            holder = (ViewHolder)convertView.getTag();
	        }
		 	// The lookups run on every bind, so the holder read from the tag is refreshed each
		 	// time.
		 	holder.imageView=(ImageView) convertView.findViewById(R.id.imageView);
		 	holder.textView=(TextView) convertView.findViewById(R.id.textView);
		 	holder.txtDescription=(TextView) convertView.findViewById(R.id.textViewDescription);
	        // Keyed tags sit beside the default tag; the ids come from R.id, as keyed tags
	        // require.
	        convertView.setTag(R.id.imageView, holder.imageView);
	        convertView.setTag(R.id.textView, holder.textView);
	        convertView.setTag(R.id.txtDescription, holder.txtDescription);
	        holder.textView.setText(myItem.name);
	        // The description is parsed as HTML, so its markup is rendered.
	        holder.txtDescription.setText(Html.fromHtml(myItem.description));
	        // If Picasso rejects the thumb value, such as an empty one, the row shows the placeholder
	        // instead of the image a recycled row last showed.
	        try{
	        	Picasso.with(context).load(myItem.thumb).placeholder(R.drawable.abc_ic_clear_normal).into(holder.imageView);
	        }catch(Exception ex){
	        	// Cancelling stops an earlier pending load for this recycled ImageView from later
	        	// replacing the placeholder.
	        	Picasso.with(context).cancelRequest(holder.imageView);
	        	holder.imageView.setImageResource(R.drawable.abc_ic_clear_normal);
	        }
	        convertView.setTag(holder);
	        convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The captured coupon is the one bound in this call, so a recycled row reports its
				// current item.
				fragmentCouponList.couponListClick(myItem);	
			}
	    });
		
	    return convertView;
	}

}
