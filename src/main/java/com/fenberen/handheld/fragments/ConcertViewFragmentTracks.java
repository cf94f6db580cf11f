/*
 * Shows a concert's track list in a ListView fed by a TrackAdapter and a click listener held in
 * public fields that this class never assigns; setupTracksAdapter does nothing while trackAdapter
 * is null. onCreateView inflates the layout and finds the text view, list and progress container.
 * onActivityCreated then calls setupTracksAdapter and refresh in that order, so both run against
 * views that already exist. A scroll listener copies the list's scroll state into the adapter's
 * isListviewScrolling flag, and onDestroyView detaches it.
 */
package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.R;
import com.fenberen.core.TrackAdapter;
import com.fenberen.utils.Logging;

public class ConcertViewFragmentTracks extends Fragment {

	public static final String TAG = ConcertViewFragmentTracks.class
			.getSimpleName();
	
	public TextView tracklistTextView;
	public ListView songlist;
	public TrackAdapter trackAdapter;
	public String tracklistTextviewText = null;
	
	public AbsListView.OnScrollListener mOnScrollListener;
	public AdapterView.OnItemClickListener onTrackClickListener;
	
	public RelativeLayout spinningProgressTracksContainer;
	
	/**
	 * Builds a fresh listener on each call. It reads trackAdapter only when it fires, so the
	 * adapter must still be set while the listener is attached.
	 */
	private AbsListView.OnScrollListener getNewOnScrollListener(){
		return new AbsListView.OnScrollListener(){

            public void onScroll(AbsListView a, int firstVisibleItem, int visibleItemCount, int totalItemCount) {} 
	        
	        /**
	         * Called when the scroll state of the listview changes. Keeps the adapter's
	         * isListviewScrolling flag in sync with the scroll state.
	         */
	        public void onScrollStateChanged(AbsListView listView, int scrollState) 
	        {
	            // Any state other than idle, such as a touch scroll or a fling, counts as
	            // scrolling.
	            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
	            {
	                Logging.logInfoIfEnabled(TAG, "the view is NOT scrolling", 3);
	                trackAdapter.isListviewScrolling = false;
	            } else {
	                Logging.logInfoIfEnabled(TAG, "the view is scrolling", 3);	                
	                trackAdapter.isListviewScrolling = true;
	            }
	        }		    
		};
	}
	
	public ListView getFragmentTrackListView(){
		return songlist;
	}

	@Override
	public void onActivityCreated(Bundle BUNDLE) {

		super.onActivityCreated(BUNDLE);
		setupTracksAdapter();
		refresh();
	}

	@Override
	public void onCreate(Bundle _b) {
		super.onCreate(_b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		ViewGroup vg = (ViewGroup) inflater.inflate(
				R.layout.concertview_tabtracks, container, false);

		tracklistTextView = (TextView) vg.findViewById(R.id.trackListTextView);
		songlist = (ListView) vg.findViewById(R.id.tracklist);
		spinningProgressTracksContainer = (RelativeLayout) vg.findViewById(R.id.spinningProgressTracksContainer);
		
		return vg;
	}	
	
	@Override
	public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener so the list no longer calls into trackAdapter once the view is gone.
        mOnScrollListener = null;
        songlist.setOnScrollListener(null);
	}

	/**
	 * Shows the tracklist text, if one has been set.
	 */
	public void refresh() {
		
		// Exceptions are logged rather than thrown, for example when tracklistTextView is still
		// null because refresh ran before onCreateView.
		try {
			// A null text leaves whatever the layout already shows.
			if (tracklistTextviewText != null) {
				tracklistTextView.setText(tracklistTextviewText);
			}
		} catch (Exception e) {
			Logging.logInfoIfEnabled(TAG, e.getMessage(), 6);
		}
		
	}
	
	public void setupTracksAdapter(){
		
		// With no adapter nothing changes, and the progress container stays visible.
		if (trackAdapter != null) {
			
			// Hides the spinner and asks the activity to animate the list in. The host activity
			// must be a NavDrawerActivity or the cast throws.
			if (spinningProgressTracksContainer != null) {
				spinningProgressTracksContainer.setVisibility(View.GONE);
				((NavDrawerActivity) getActivity()).runAnimationOnView(songlist, R.anim.frag_fade_in, 500, 0, null);
			}
			// A list that already has an adapter counts as set up, so listeners are attached only
			// on the first call for this view.
			if (songlist != null && songlist.getAdapter() == null) {
				mOnScrollListener = getNewOnScrollListener();
				songlist.setOnScrollListener(mOnScrollListener);
				
				if (onTrackClickListener != null) {
					songlist.setOnItemClickListener(onTrackClickListener);
				}
			}
			
			// The adapter is set and notified on every call, so a repeated call redraws the list
			// with the adapter's current data.
			if (songlist != null  && trackAdapter != null) {
				songlist.setAdapter(trackAdapter);
				trackAdapter.notifyDataSetChanged();
			}

		}
	}

}
