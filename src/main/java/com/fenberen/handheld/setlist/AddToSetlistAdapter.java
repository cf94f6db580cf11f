/*
 * Backs the two lists in the add-to-setlist dialog: listType 0 shows one row per concert as
 * "artist - concert", and listType 1 shows a concert's songs with number, name and duration. Each
 * row reads string values from the HashMap at its position in the data array. invokeTrackSelection
 * toggles a track number in tempSelectedSongsArrayList and turns the activity's OK button on with
 * the first pick and off when the last pick is removed. It then refreshes the list so getView can
 * redraw each row's highlight.
 */
package com.fenberen.handheld.setlist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenberen.core.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddToSetlistAdapter extends BaseAdapter {

	private Activity activity;
	private int listType;
	private Object[] data;
	/**
	 * Overwritten on every getView call, so it holds the row bound most recently, not a chosen
	 * row.
	 */
	public HashMap currentItem;
	/**
	 * Holds 1-based track numbers as strings, e.g. "3" for position 2; the dialog copies these
	 * when the user confirms a concert's picks.
	 */
	public ArrayList<String> tempSelectedSongsArrayList;
	
	private String concertId;
	
	public AddToSetlistAdapter(Activity a, Object[] d, int mType, String mConcertId) {
		init(a, d, mType, mConcertId);
	}

	
	/* Initializations and Getters/Setters */
	private void init(Activity a, Object[] d, int mType, String mConcertId) {
		activity = a;
		data = d;
		listType = mType;
		concertId = mConcertId;

        // The selection starts empty, so the OK button starts disabled; this lookup needs the
        // activity's layout to contain addTracksOKButton, so the adapter must be built after
        // setContentView.
        tempSelectedSongsArrayList = new ArrayList<String>();
        ((Button)activity.findViewById(R.id.addTracksOKButton)).setEnabled(false);
        ((Button)activity.findViewById(R.id.addTracksOKButton)).setClickable(false);
	}
	public String getConcertId() {
		return concertId;
	}


	public int getCount() {
		return data == null ? 0 : data.length;
	}

	public Object getItem(int position) {
		return data == null ? null : data[position];
	}

	public long getItemId(int position) {
		return position;
	}
	

	public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ViewHolder holder;

        // Every entry is cast to HashMap, so data must hold maps for both list types.
        currentItem = (HashMap)data[position];

        // A recycled view brings its holder in its tag; the holder fields that get filled depend
        // on listType, so a recycled view must come from a list of the same type.
        if(mView == null) {
        	
        	holder = new ViewHolder();
        	
        	switch(listType) {
        		case 0:
        			LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        			mView = layoutInflater.inflate(R.layout.songlistitem, null);
        			
			       // Setup holder properties
        			holder.name = (TextView)mView.findViewById(R.id.NextUpTitle);
					holder.button = (FrameLayout)mView.findViewById(R.id.NextUpButton);
					
					// Hide the previous button from set list:
					holder.button.setVisibility(View.GONE);
					
					break;
				case 1:
					LayoutInflater layoutInflaterSong = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					mView = layoutInflaterSong.inflate(R.layout.songline, null);
					
					// Hide the previous button from set list:
					ImageView mPreviousButton = (ImageView)mView.findViewById(R.id.ConcertViewSongSetlistBtn);
					mPreviousButton.setVisibility(View.GONE);
					
					// Setup holder properties
					holder.concertViewSongline = (TableLayout)mView.findViewById(R.id.ConcertViewSongline);
					holder.songNumber = (TextView)mView.findViewById(R.id.ConcertViewSongNumber);
					holder.name = (TextView)mView.findViewById(R.id.ConcertViewSongName);
					holder.songDuration = (TextView)mView.findViewById(R.id.ConcertViewSongDuration);
					break;
        	}
        	
        	mView.setTag(holder);
        } else {
        	holder = (ViewHolder)mView.getTag();
        }
        
        switch(listType) {
	        case 0:
				holder.name.setText((String)currentItem.get("artist_name") + " - " + (String)currentItem.get("concert_name"));
				break;
			case 1:
				holder.songNumber.setText(Integer.toString(position + 1));
				holder.name.setText((String)currentItem.get("song_name"));
				holder.songDuration.setText((String)currentItem.get("song_time"));
				// A row is highlighted when its "track_number" value equals any stored pick by
				// string content, so "3" matches only "3"; an empty selection always gives the
				// unselected background.
				if(!tempSelectedSongsArrayList.isEmpty()) {
					for (int i = 0; i < tempSelectedSongsArrayList.size(); i++) {
						if(tempSelectedSongsArrayList.get(i).contentEquals((String)currentItem.get("track_number"))) {
							holder.songNumber.setBackgroundResource(R.drawable.setlist_track_selector_selected_item);
							break;
						}
						else {
							holder.songNumber.setBackgroundResource(R.drawable.setlist_track_selector_unselected_item);
						}
					}
				}
				else {
					holder.songNumber.setBackgroundResource(R.drawable.setlist_track_selector_unselected_item);
				}
				break;
        }

		return mView;
	}
	
	public static class ViewHolder {
		public TextView name;
		public FrameLayout button;
		public TextView songNumber;
		public TextView songDuration;
		public TableLayout concertViewSongline;
	}

	/**
	 * Identity is position + 1, so position 0 toggles "1"; this must agree with the "track_number"
	 * values getView compares against.
	 */
	public void invokeTrackSelection(int position) {
        String trackNumber = "";
        trackNumber = Integer.toString(position + 1);
        boolean match = false;
        int matchIdx = 0;
        // Trace: empty list, tap row 2, "3" is added and OK is enabled; tap it again, "3" is
        // removed and the now-empty list disables OK; a tap on another row while picks exist only
        // adds, since OK is already on.
        if (tempSelectedSongsArrayList.size() > 0) {
            for (int i = 0; i < tempSelectedSongsArrayList.size(); i++) {
                if (tempSelectedSongsArrayList.get(i).equals(trackNumber)) {
                    match = true;
                    matchIdx = i;
                }
            }
            if(match) {
            	tempSelectedSongsArrayList.remove(matchIdx);
                if(tempSelectedSongsArrayList.size() == 0) {
                    ((Button)activity.findViewById(R.id.addTracksOKButton)).setEnabled(false);
                    ((Button)activity.findViewById(R.id.addTracksOKButton)).setClickable(false);
                }
            }
            else {
                tempSelectedSongsArrayList.add(trackNumber);
            }
        }
        else {
            tempSelectedSongsArrayList.add(trackNumber);
            // Enable the 'Done/OK' button
            ((Button)activity.findViewById(R.id.addTracksOKButton)).setEnabled(true);
            ((Button)activity.findViewById(R.id.addTracksOKButton)).setClickable(true);
        }

        // Forces getView to run again so every visible row shows the new highlight state.
        notifyDataSetChanged();
    }
}
