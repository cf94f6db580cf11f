/*
 * Binds an array of setlist maps to grid cells, each showing a cover image sized to the column
 * width plus the setlist name and track count. On first use getView inflates a cell and caches its
 * image and two text views in a ViewHolder tag. Recycled cells are rebound from the row's map.
 */
package com.fenberen.handheld.setlist;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.core.R;

import java.util.HashMap;

public class SetlistBrowseAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares one inflater and each new adapter replaces it.
     */
    private static LayoutInflater inflater = null;
    /**
     * Holds the map of the row most recently bound in getView, not of any chosen row.
     */
    public HashMap h;
    /**
     * Key into each row map for the image base URL; the constructor overwrites this default.
     */
    String aspectratio = "image3x4";
    int concert_view_id;
    int gridviewColumnWidth;
    int stub_id;
    private Activity activity;
    private Object[] data;

    public SetlistBrowseAdapter(Activity a, Object[] d, int xml_id, int stub_id, int concert_view_id, String itemAspecRatioCode, int gridViewColumnWidth) {
        this.aspectratio = itemAspecRatioCode;
        init(a, d, xml_id, stub_id, concert_view_id, gridViewColumnWidth);
    }

    // Return the height based on width to keep 3x4.
    private int get3x4HeightFromWidth(int width) {
        // Example: a 300 pixel column gives (int)(300 × 1.33) = 399 pixels of height.
        return (int) (width * 1.33f);
    }

    private void init(Activity a, Object[] d, int xmldId, int stubId, int concertViewId, int gridViewColumnWidth) {
        activity = a;
        data = d;
        stub_id = stubId;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        concert_view_id = concertViewId;
        gridviewColumnWidth = gridViewColumnWidth;
    }

    @Override
    public int getCount() {
        return (this.data == null) ? 0 : data.length;
    }

    @Override
    public Object getItem(int position) {
        return (this.data == null) ? null : data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        h = (HashMap) this.data[position];

        // Image URL sized to the column width
        String url = (String) h.get(aspectratio) + "/width/" + gridviewColumnWidth + "/quality/70/";
        SetlistBrowseAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new SetlistBrowseAdapter.ViewHolder();
            convertView = inflater.inflate(concert_view_id, parent, false);
            // The cell layout must be a RelativeLayout whose first child is the ImageView, or
            // these casts fail.
            RelativeLayout top = (RelativeLayout) convertView;
            holder.image = (ImageView) top.getChildAt(0);

            // Set the image to the appropriate height
            // Centers horizontally
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(gridviewColumnWidth, get3x4HeightFromWidth(gridviewColumnWidth));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.image.setLayoutParams(lp);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.titletext = (TextView) top.findViewById(R.id.setlistartist);
            holder.tracks = (TextView) top.findViewById(R.id.setlisttracks);

            convertView.setTag(holder);
        } else {
            holder = (SetlistBrowseAdapter.ViewHolder) convertView.getTag();
        }

        holder.titletext.setText((String) h.get("name"));
        holder.tracks.setText((h.get("tracks") + " Tracks"));
        // Tag and image source are both set on every bind, recycled cells included, so each bind
        // requests the image again.
        holder.image.setTag(url);
        holder.image.setImageURI(Uri.parse(url));

        return convertView;
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView titletext;
        public TextView tracks;
    }
}
