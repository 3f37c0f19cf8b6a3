/*
 * Feeds a list view with one row per GPX Track, showing the track name and highlighting the row
 * whose name matches the selected track. Each row is inflated from language_raw1 once and then
 * reused through a ViewHolder kept as the view's tag. Every bind sets the background and the icon
 * visibility again, so a recycled row never keeps the look of the position it showed before.
 * getItem and getItemId carry no data, so callers identify a track by its position in the list
 * they passed in.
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

import com.selmeto.mobile.R;

import java.util.ArrayList;

import org.alternativevision.gpx.beans.Track;

/*
 * class List_ToursAdapter display the list of GPX tracks and extend method of Base adapter 
 */
public class List_ToursAdapter extends BaseAdapter {

    /**
     * selectedTrack names the track to highlight and must not be null, because getView calls
     * equalsIgnoreCase on it.
     */
    public List_ToursAdapter(Activity activity, ArrayList<Track> arrTracks, String selectedTrack) {
        this.activity = activity;
        // The caller's list is kept by reference, not copied, so changes to it appear after
        // notifyDataSetChanged.
        this.arrTracks = arrTracks;
        this.selectedTrack = selectedTrack;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private LayoutInflater inflater;
    private Activity activity;
    private ArrayList<Track> arrTracks;
    private String selectedTrack;

    public static class ViewHolder {

        LinearLayout layout_fill;
        TextView txtlan;
        ImageView img_language;
    }

    @Override
    public int getCount() {

        return arrTracks.size();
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

        // Inflation and view lookups run only for a fresh row; a recycled row brings its holder
        // back through getTag.
        ViewHolder holder;
        Track track = arrTracks.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.language_raw1, null);

            holder.img_language = (ImageView) convertView.findViewById(R.id.img_language);
            holder.layout_fill = (LinearLayout) convertView.findViewById(R.id.layout_fill);
            holder.txtlan = (TextView) convertView.findViewById(R.id.txtlan);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Matching ignores case, so a track named "park" is highlighted when selectedTrack is
        // "Park".
        if (selectedTrack.equalsIgnoreCase(track.getName())) {
            holder.layout_fill.setBackgroundColor(Color.parseColor("#65ceb4"));
        } else {
            // Both branches set a colour, because a recycled row may still carry the highlight
            // from its previous position.
            holder.layout_fill.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        // The icon slot from the shared row layout is hidden, since tracks have no image.
        holder.img_language.setVisibility(View.INVISIBLE);
        holder.txtlan.setText(track.getName());
        return convertView;
    }
}
