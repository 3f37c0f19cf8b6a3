/*
 * Shows one row per LocationDetail, with the location name and a thumbnail fetched by Picasso, and
 * highlights the row whose name matches selectedLocation. Rows come from language_raw1 and are
 * reused through a ViewHolder stored as the view tag, so each bind must reset every visual
 * property. getItem and getItemId carry no data, so callers map a row to a location by its
 * position in the list passed in.
 */
package com.selmeto.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmeto.customeClass.LocationDetail;
import com.selmeto.mobile.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/*
 * class List_locationAdapter display the list of location and extend method of Base adapter 
 */
public class List_locationAdapter extends BaseAdapter {

    /**
     * selectedLocation is the name of the location to highlight and must not be null.
     */
    public List_locationAdapter(Activity activity, ArrayList<LocationDetail> arrLocation, String selectedLocation) {
        this.activity = activity;
        this.arrLocations = arrLocation;
        this.selectedLocation = selectedLocation;
        // The inflater is fetched once here and reused for every new row that getView creates.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<LocationDetail> arrLocations;
    private String selectedLocation;

    public static class ViewHolder {

        LinearLayout layout_fill;
        TextView txtlan;
        ImageView img_language;
    }

    @Override
    public int getCount() {

        return arrLocations.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LocationDetail location = arrLocations.get(position);
        // Only a row that has never been inflated pays for inflation and findViewById; recycled
        // rows reuse the stored holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.language_raw1, null);

            holder.img_language = (ImageView) convertView.findViewById(R.id.img_language);
            holder.layout_fill = (LinearLayout) convertView.findViewById(R.id.layout_fill);
            holder.txtlan = (TextView) convertView.findViewById(R.id.txtlan);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Names are compared without regard to case, and the white branch clears any highlight a
        // recycled row still has.
        if (selectedLocation.equalsIgnoreCase(location.name)) {
            holder.layout_fill.setBackgroundColor(Color.parseColor("#65ceb4"));
        } else {
            holder.layout_fill.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // set image url
        Picasso.with(activity).load(location.thumbimage).placeholder(R.drawable.ic_launcher).into(holder.img_language);
        // The launcher icon stays in the image slot until Picasso finishes loading the thumbimage
        // URL.
        holder.txtlan.setText(location.name);
        return convertView;
    }
}
