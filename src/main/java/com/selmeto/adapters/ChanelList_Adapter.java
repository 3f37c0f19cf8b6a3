package com.selmeto.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmeto.customeClass.TourListClass;
import com.selmeto.mobile.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * AR channel rows: banner (poiListingImage), title (address) and description.
 */
public class ChanelList_Adapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<TourListClass> arrChanels;

    public ChanelList_Adapter(Activity activity, ArrayList<TourListClass> arrChanels) {
        this.activity = activity;
        this.arrChanels = arrChanels;
    }

    @Override
    public int getCount() {
        return arrChanels.size();
    }

    @Override
    public Object getItem(int position) {
        return arrChanels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.chanel_list_item, parent, false);
        TourListClass chanel = arrChanels.get(position);
        if (!chanel.poiListingImage.equals("")) {
            Picasso.with(activity).load(chanel.poiListingImage).placeholder(R.drawable.ic_launcher)
                    .into((ImageView) row.findViewById(R.id.imgBanner));
        }
        ((TextView) row.findViewById(R.id.txtChanelTitle)).setText(chanel.address);
        ((TextView) row.findViewById(R.id.txtChanelDescription)).setText(chanel.description);
        return row;
    }
}
