/*
 * Adapter that fills a list with shared "watched" posts, where each element of data must be a map
 * holding a "data" map with a nested "video" map (read for "title") and a "publish_time" string.
 * getView inflates or reuses a row, caches its two text views in a ViewHolder, and sets the title
 * and a "watched on" line built by formatWatchedOnDate. remove changes the backing list directly,
 * so the caller must refresh the list view.
 */
package com.fenberen.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenberen.handheld.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class FacebookSharedActivityAdapter extends BaseAdapter {
    private Activity activity;
	private ArrayList<Object> data;
	/**
	 * Shared by every formatWatchedOnDate call; each call overwrites its time, so no value carries
	 * over between rows.
	 */
	private Calendar c = Calendar.getInstance();

	/**
	 * Constructor
	 * @param activity Activity object expecting the caller to be the activity
	 * @param data ArrayList object containing the data to be displayed
	 */
	public FacebookSharedActivityAdapter(Activity activity, ArrayList<Object> data) {
		init(activity, data);
	}
	
	private void init(Activity activity, ArrayList<Object> data){
		this.activity = activity;
        this.data = data;
	}

	@Override
	public int getCount() {
        // A null list shows as empty instead of throwing.
        return data == null ? 0 : data.size();
	}

	@Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after remove.
        return (long)position;
    }

	public void remove(int position) { 
		data.remove(position); 
	} 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        HashMap<String, Object> post = (HashMap<String, Object>) data.get(position);
        
        // The holder is kept in the row's tag, so findViewById runs only when a row is first
        // inflated.
        if (convertView==null) {
        	holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.fb_shared_listview_item, null);
            
            holder.fbConcertTitle = (TextView) vi.findViewById(R.id.fbConcertTitle);
            holder.fbConcertTimeWatched = (TextView) vi.findViewById(R.id.fbConcertTimeWatched);
            vi.setTag(holder);
        }
        else {
        	holder = (ViewHolder) vi.getTag();
        }

        // This local map shadows the field and is the post's nested "data" entry.
        HashMap<String, Object> data = (HashMap<String, Object>) post.get("data");
        HashMap<String, Object> video = (HashMap<String, Object>) data.get("video");
        holder.fbConcertTitle.setText((String)video.get("title"));
        holder.fbConcertTimeWatched.setText(activity.getString(R.string.General_WatchedOn)+formatWatchedOnDate((String)(post.get("publish_time"))));
        return vi;
    }
	
	/**
	 * Formats the watched on date for the facebook shared concerts list
	 * @param utcLongDateTime String containing the date to format
	 * @return String containing the formatted date
	 */
    private String formatWatchedOnDate(String utcLongDateTime){
		long dateMs = 0;
    	try {
    		// After the literal '+', the SSSS field reads the zone digits as milliseconds; for
    		// example "10:15:30+0000" adds 0 ms.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+SSSS");

    		Date mDate = sdf.parse(utcLongDateTime);
    		dateMs = mDate.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure the raw server string is shown unchanged.
			return utcLongDateTime;
		}
		
	    // offset to add since we're not UTC
        long offset = TimeZone.getDefault().getOffset(dateMs);

        dateMs = dateMs + offset;

        Date localDate = new Date(dateMs);
        c.setTime(localDate);
		String dateName = c.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
		// Uppercases only the first letter, so a locale that returns "janvier" gives "Janvier".
		dateName = Character.toUpperCase(dateName.charAt(0)) + dateName.substring(1);
		int dateDay = c.get(Calendar.DAY_OF_MONTH);
		int dateYear = c.get(Calendar.YEAR);
		// HOUR runs 0 to 11, so 0 is shown as 12 on the 12-hour clock.
		int dateHour = c.get(Calendar.HOUR);
		if (dateHour == 0) dateHour = 12;
		int dateMinute = c.get(Calendar.MINUTE);
		int isPM = c.get(Calendar.AM_PM);

		// Minutes are zero-padded, so hour 0, minute 5 in the afternoon gives "12:05 PM", followed
		// by a trailing space.
		return dateName + " " + dateDay + ", " + dateYear + ", " + dateHour + ":" + String.format("%02d", dateMinute) + " "+(isPM == Calendar.AM ? "AM" : "PM")+" ";
    }
    
    /**
     * Viewholder object
     */
    public static class ViewHolder {
    	public TextView fbConcertTitle;
    	public TextView fbConcertTimeWatched;
    }
}
