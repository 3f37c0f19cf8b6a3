/*
 * Lists tours as rows with a numbered badge, the first tour image, the name and an HTML-formatted
 * address. A tap on a row sends the tour and the full list to the static callback
 * FragmentMapList.listIntefaceClick with the fragment name "MapList". Rows are reused through a
 * ViewHolder stored as the view tag. Because each bind attaches a new click listener, a recycled
 * row always reports its current position.
 */
package com.selmeto.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeto.Fragements.FragmentMapList;
import com.selmeto.customeClass.TourListClass;
import com.selmeto.mobile.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TourList_Adapter extends BaseAdapter
{
	/**
	 * The inflater is static, so every constructor call replaces the one that all instances share.
	 */
	private static LayoutInflater inflater = null;
	private Activity activity;

	public TourList_Adapter(Activity activity, ArrayList<TourListClass> arrTours)
	{
		this.activity = activity;
		this.arrTours = arrTours;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	/**
	 * The empty list set here is always replaced by the constructor argument.
	 */
	ArrayList<TourListClass> arrTours = new ArrayList<>();

	public static class ViewHolder
	{
		ImageView imganotationsize;
		TextView txtAddress, txtname;
		Button btnText;
	}

	@Override
	public int getCount()
	{
		return arrTours.size();
	}

	@Override
	public Object getItem(int position)
	{
		return arrTours.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder holder;
		final TourListClass tourlist = arrTours.get(position);
		if (convertView == null)
		{
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.anotion_list, null);
			holder.imganotationsize = (ImageView) vi.findViewById(R.id.imganotationsize);
			holder.txtAddress = (TextView) vi.findViewById(R.id.txtAddress);
			holder.txtname = (TextView) vi.findViewById(R.id.txtname);
			holder.btnText = (Button) vi.findViewById(R.id.btnText);
			holder.btnText.setTextColor(Color.WHITE);
			vi.setTag(holder);

		}
		else
		{
			holder = (ViewHolder) vi.getTag();
		}

		try
		{

			// get(0) throws when arrImages is empty, and the catch then shows the launcher icon
			// instead; skipMemoryCache makes Picasso fetch again instead of using its memory
			// cache.
			Picasso.with(activity).load(tourlist.arrImages.get(0)).placeholder(R.drawable.ic_launcher).skipMemoryCache().into(holder.imganotationsize);

		}
		catch (Exception e)
		{
			Picasso.with(activity).load(R.drawable.ic_launcher).into(holder.imganotationsize);
		}
		// The badge is 1-based, so position 0 shows "1".
		holder.btnText.setText(String.valueOf(position + 1));

		// The address is parsed as HTML, so markup in the data is rendered rather than shown as
		// text.
		holder.txtAddress.setText(Html.fromHtml(tourlist.address));
		holder.txtname.setText(tourlist.name);

		vi.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			    TourListClass tourList = arrTours.get(position);
			    // FragmentMapList.listIntefaceClick must be assigned before any row is tapped, or
			    // this call throws a NullPointerException.
			    FragmentMapList.listIntefaceClick.listClick("MapList", tourList, arrTours);
			}
		});
		
		return vi;
	}

}
