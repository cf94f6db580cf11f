/*
 * Child fragment that inflates the info layout and writes the now-playing views into its
 * FenberenTVFragmentTablet parent, while keeping the next and later views itself. Calls must
 * follow this order: onCreate gets the parent before onCreateView writes into it. Then
 * onActivityCreated marks the view ready, wires clicks to the parent's listeners and asks the
 * parent to repopulate. refresh fills the now-playing text from the inherited currentConcertHash
 * and has the parent fill the next and later slots. Click listeners switch between play actions
 * and channel reloads depending on whether the network request failed.
 */
package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.core.R;
import com.fenberen.utils.Logging;

/**
 * Needs a FenberenTVFragmentTablet parent. It fills some of the parent's view fields and reads the
 * parent's click listeners.
 */
public class FenberenTVInfoFragment extends ConcertViewFragmentInfo{
	
	private static final String TAG = FenberenTVInfoFragment.class.getSimpleName();
	
	/**
	 * Parent QTV fragment 
	 */	
	private FenberenTVFragmentTablet qtvFragmentTablet;	
			
	/**
	 * Next and later views belong to this fragment; the now-playing views are stored in the
	 * parent.
	 */
	ImageView playingNextConcertImage,
	playingLaterConcertImage;
	
	TextView nowPlayingTextView2,
	nowPlayingTextView3,
	playingNextTextView,
	playingNextTextView2,
	playingNextTextView3,
	playingLaterTextView,
	playingLaterTextView2,
	playingLaterTextView3;
	
	/**
	 * True from onActivityCreated until onDestroyView; the parent checks it before calling
	 * updateQTVInfo.
	 */
	public boolean isInitialized = false;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isInitialized = true;
		setPlayAndUpcomingClickListeners();
		
		// A non-null concertHash means content was already loaded before this view was rebuilt.
		if(qtvFragmentTablet.concertHash != null){ //view is being remade, so make sure to repopulate it
			qtvFragmentTablet.updateQTVInfo();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires the parent fragment to be a FenberenTVFragmentTablet, and every later
		// method uses this reference.
		qtvFragmentTablet = (FenberenTVFragmentTablet) getParentFragment();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container.
		ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.qellotv_info, container, false);
		
		// Written into the parent so the parent's own code, such as its onDestroyView, works on
		// these views.
		qtvFragmentTablet.nowPlayingRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.nowPlayingRelativeLayout);
		qtvFragmentTablet.nowPlayingConcertImage = (ImageView)rootView.findViewById(R.id.nowPlayingConcertImage);
		qtvFragmentTablet.nowPlayingTextView = (TextView)rootView.findViewById(R.id.nowPlayingTextView);
		playingNextConcertImage = (ImageView)rootView.findViewById(R.id.playingNextConcertImage);
		playingLaterConcertImage = (ImageView)rootView.findViewById(R.id.playingLaterConcertImage);
		nowPlayingTextView2 = (TextView)rootView.findViewById(R.id.nowPlayingTextView2);
		nowPlayingTextView3 = (TextView)rootView.findViewById(R.id.nowPlayingTextView3);
		playingNextTextView = (TextView)rootView.findViewById(R.id.playingNextTextView);
		playingNextTextView2 = (TextView)rootView.findViewById(R.id.playingNextTextView2);
		playingNextTextView3 = (TextView)rootView.findViewById(R.id.playingNextTextView3);
		playingLaterTextView = (TextView)rootView.findViewById(R.id.playingLaterTextView);
		playingLaterTextView2 = (TextView)rootView.findViewById(R.id.playingLaterTextView2);
		playingLaterTextView3 = (TextView)rootView.findViewById(R.id.playingLaterTextView3);
				
		return rootView;
    }
		
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Drops the images' drawables so their bitmaps are not held after the view is gone.
		playingNextConcertImage.setBackgroundDrawable(null);
		playingNextConcertImage.setImageDrawable(null);
		playingLaterConcertImage.setBackgroundDrawable(null);
		playingLaterConcertImage.setImageDrawable(null);
		
		// Makes the parent skip updateQTVInfo until the view is rebuilt.
		isInitialized = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		setTargetFragment(null, 100); //the fragment has a parent so need to set to null
		
		super.onSaveInstanceState(outState);
	}
	
	private void setPlayAndUpcomingClickListeners(){
		// The now-playing layout exists only in some layouts, so its listener is set only when the
		// layout is found. The next and later views are always wired.
		if(getView().findViewById(R.id.nowPlayingRelativeLayout) != null){
			getView().findViewById(R.id.nowPlayingRelativeLayout).setOnClickListener(qtvFragmentTablet.goToConcertOnClickListener);
			qtvFragmentTablet.nowPlayingConcertImage.setOnClickListener(qtvFragmentTablet.goToConcertOnClickListener);
		}

		getView().findViewById(R.id.playingNextConcertRelativeLayout).setOnClickListener(qtvFragmentTablet.playUpComingVideoListener);
		playingNextConcertImage.setOnClickListener(qtvFragmentTablet.playUpComingVideoListener);

		getView().findViewById(R.id.playingLaterConcertRelativeLayout).setOnClickListener(qtvFragmentTablet.playLaterVideoListener);
		playingLaterConcertImage.setOnClickListener(qtvFragmentTablet.playLaterVideoListener);
	}
	
	@Override
	public void refresh(){

		
		// Does nothing when there is no current concert yet; only a missing parent is logged.
		if(qtvFragmentTablet != null){
			
			if(currentConcertHash != null){
				if(this.getView().findViewById(R.id.nowPlayingRelativeLayout)!=null){ //check to ensure landscape layout
					nowPlayingTextView2.setText(currentConcertHash.get("artist_name").toString());
					nowPlayingTextView3.setText(currentConcertHash.get("concert_name").toString());
					
					qtvFragmentTablet.downloadImage(currentConcertHash, qtvFragmentTablet.nowPlayingConcertImage, "image2x2", qtvFragmentTablet.getNowPlayingImageMaxSize());
				}
				

				// Set again on every refresh, which replaces any reload-channel listeners left
				// from a failed network request.
				setPlayAndUpcomingClickListeners();
				
				// update playing next and playing later
				qtvFragmentTablet.setTextForUpComingOrLaterVideo(1, playingNextTextView, playingNextTextView2, playingNextTextView3, playingNextConcertImage, qtvFragmentTablet.playUpComingVideoListener);
				// Offsets 1 and 2 select the next and later tracks in the parent's track array.
				qtvFragmentTablet.setTextForUpComingOrLaterVideo(2, playingLaterTextView, playingLaterTextView2, playingLaterTextView3,  playingLaterConcertImage, qtvFragmentTablet.playLaterVideoListener);	
				
			}
		}
		else{
			Logging.logInfoIfEnabled(TAG,
					"updateQTVFragmentInfo :: " + 
					"Failed.....no updating QTVFragmentInfo object!",  Log.DEBUG);
		}
	}
	
	/**
	 * After a failed network request, clicks on the playing next/later views reload the channel.
	 */	
	public void setLoadChannelClickListenersIfFailedNetwork(){		
		// Kept only until the next refresh or onActivityCreated restores the play listeners.
		playingNextConcertImage.setOnClickListener(qtvFragmentTablet.loadFenberenChannelClickListener);		
		getView().findViewById(R.id.playingNextConcertRelativeLayout).setOnClickListener(qtvFragmentTablet.loadFenberenChannelClickListener);

		playingLaterConcertImage.setOnClickListener(qtvFragmentTablet.loadFenberenChannelClickListener);		
		getView().findViewById(R.id.playingLaterConcertRelativeLayout).setOnClickListener(qtvFragmentTablet.loadFenberenChannelClickListener);
	}
}
