/*
 * Binds a list of setlist tracks to row views and reuses rows through a ViewHolder kept as each
 * view's tag. Each track is a HashMap holding song, artist and concert names. Three flags set from
 * outside decide each row's mode the next time getView runs: a shared setlist hides reordering and
 * marks tracks locked or playable, edit mode shows the delete and reorder icons, and otherwise
 * both icons are hidden. The adapter works on the caller's own list, so insert and remove change
 * that list, and the delete icon passes the same list on to the setlist view fragment.
 */
package com.fenberen.handheld.setlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.R;
import com.fenberen.core.TrackAdapter;
import com.fenberen.handheld.setlist.fragments.SetlistViewHandsetFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class SetlistTrackAdapter extends TrackAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = SetlistTrackAdapter.class.getSimpleName();

	/**
	 * Layout resource inflated for each new row. Both constructors fill it from their id argument.
	 */
	int itemLayout;
	private boolean showEditViews = true;
    private ArrayList<Object> data;
	private boolean isShared = false;
	/**
	 * Position whose text views are marked selected. The value -1 matches no row.
	 */
	private int selectedRow	= -1;
    String currentSetlistId;

	/**
	 * Takes the activity from the fragment, so the fragment must already be attached and its
	 * activity must be a FenberenActivity, or the cast fails.
	 */
	public SetlistTrackAdapter(Fragment context, ArrayList<Object> data, int resource, int id, String currentSetlistId) {
        this.activity = (FenberenActivity) context.getActivity();
		this.itemLayout = id;
        this.currentSetlistId = currentSetlistId;
		this.data = data;
	}

    public SetlistTrackAdapter(FenberenActivity context, ArrayList<Object> data, int resource, int id, String currentSetlistId) {
        this.activity = context;
        this.itemLayout = id;
        this.currentSetlistId = currentSetlistId;
        this.data = data;
    }

	public ArrayList<Object> getArrayList(){
		return this.data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int i) {
		return data.get(i);
	}

	/**
	 * Row ids are plain positions, so after an insert or remove the same id names a different
	 * track.
	 */
	public long getItemId(int i) {
		return i;
	}

	public int getLayoutResId(){
		return itemLayout;
	}

	public boolean getShowEditViews() {
		return this.showEditViews;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		// Read on every bind so the locked or playable state follows the latest subscription
		// status.
		isUserSubscribed = FenberenActivity.isUserSubscribed();

		if (convertView == null) {
			//Get a View Inflater
			LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			//Inflate our layout view
			v = vi.inflate(this.itemLayout, null);

			//Set up our view holder pattern
			holder = new ViewHolder();
			holder.reorderTrackImageView =  (ImageView) v.findViewById(R.id.reorderTrackImageView);
			holder.trackNumber =  (TextView) v.findViewById(R.id.setlistViewSongNumber);
			holder.artistText = (TextView) v.findViewById(R.id.setlistViewArtistName);
			holder.trackName = (TextView) v.findViewById(R.id.setlistViewTrackName);
			holder.trackConcert = (TextView) v.findViewById(R.id.setlistViewTrackConcertName);
			holder.deleteTrackImageView = (ImageView) v.findViewById(R.id.deleteTrackImageView);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// Each entry must be a HashMap, or this cast throws.
		final HashMap track = (HashMap) data.get(position);

		// A null entry or a missing name key makes toString throw. The row then shows the error
		// text with an empty name and concert. The number is set first, so it survives. Numbers
		// start at one: position 0 shows 1.
		try {
			holder.trackNumber.setText(Integer.toString(position+1));
			holder.trackName.setText(track.get("song_name").toString());
			holder.artistText.setText(track.get("artist_name").toString());
			holder.trackConcert.setText(track.get("concert_name").toString());
		} catch (NullPointerException npex) {
			holder.artistText.setText(activity.getString(R.string.General_ErrorLoadingTrack));
			holder.trackName.setText("");
			holder.trackConcert.setText("");
		}
		// Both states are written every time because recycled views keep their earlier selected
		// state.
		if (selectedRow != position) {
			holder.trackNumber.setSelected(false);
			holder.trackName.setSelected(false);
			holder.artistText.setSelected(false);
			holder.trackConcert.setSelected(false);
		} else {
			holder.trackNumber.setSelected(true);
			holder.trackName.setSelected(true);
			holder.artistText.setSelected(true);
			holder.trackConcert.setSelected(true);
		}

		if (isShared) {
			holder.reorderTrackImageView.setVisibility(View.GONE);
			switch (getTrackLockedStatus(track, isUserSubscribed, false)) {
                case 0:
                    // Locked track
    				holder.deleteTrackImageView.setVisibility(View.VISIBLE);
    				holder.deleteTrackImageView.setImageResource(R.drawable.concertview_lockedtrack);
    				holder.trackName.setTextColor(Color.GRAY);
    				holder.trackName.setTypeface(null, Typeface.NORMAL);
    				break;
    			case 1:
    			    // Playable track
    				holder.deleteTrackImageView.setImageResource(0);
    				holder.deleteTrackImageView.setVisibility(View.GONE);
    				holder.trackName.setTypeface(null, Typeface.BOLD);
    				holder.trackName.setTextColor(v.getContext().getResources().getColorStateList(R.color.selector_text_color_black_orange));
    				break;
            }
		} else if (showEditViews){
			if (holder.deleteTrackImageView.getVisibility() != View.VISIBLE)
				holder.deleteTrackImageView.setVisibility(View.VISIBLE);
			if (holder.reorderTrackImageView.getVisibility() != View.VISIBLE)
				holder.reorderTrackImageView.setVisibility(View.VISIBLE);

			// The listener captures this row's track and the whole list. It works only while the
			// activity is a NavDrawerActivity whose current fragment is a
			// SetlistViewHandsetFragment; otherwise the casts throw.
			holder.deleteTrackImageView.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					((SetlistViewHandsetFragment) ((NavDrawerActivity) activity).mCurrentDynamicFenberenFragment).showDeleteListviewItemDialog(track, data, currentSetlistId, view);
				}
			});
		} else {
			holder.deleteTrackImageView.setVisibility(View.GONE);
			holder.reorderTrackImageView.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Changes the caller's list in place and redraws, so every row after index is renumbered one
	 * higher.
	 */
	public void insert(int index, Object object) {
		data.add(index, object);
		this.notifyDataSetChanged();
	}

	public void remove(int index) {
		data.remove(index);
		this.notifyDataSetChanged();
	}

	/**
	 * Only swaps the list reference. Unlike insert and remove it does not redraw, so rows change
	 * on the next notifyDataSetChanged.
	 */
	public void setNewData(ArrayList<Object> list) {
		this.data = list;
	}

	/**
	 * Like the other setters here, this takes effect when rows are next bound by getView.
	 */
	public void setSelectedRow(int row) {
		this.selectedRow = row;
	}

	public void setSharedSetlist(boolean isShared) {
		this.isShared = isShared;
	}

	public void setShowEditViews(boolean value) {
		this.showEditViews = value;
	}

	static class ViewHolder {
		public ImageView reorderTrackImageView;
		public TextView trackNumber;
		public TextView trackName;
		public TextView artistText;
		public TextView trackConcert;
		public ImageView deleteTrackImageView;
	}
}
