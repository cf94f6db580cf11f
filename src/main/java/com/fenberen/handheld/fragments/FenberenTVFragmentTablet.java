/*
 * Shows channels in a list and hands the now-playing, next and later track views to a
 * FenberenTVInfoFragment child. onCreateView creates or recovers that child. onActivityCreated
 * finds the list view and, when terms already exist, rebuilds the adapter. setChannelsAdapter then
 * starts a channel load or shows the tracks already loaded. updateQTVInfo writes the action bar
 * title and asks the child to refresh. The two fragments share state both ways: the child writes
 * nowPlayingRelativeLayout and nowPlayingConcertImage into this fragment, and reads its listeners
 * and track data back through setTextForUpComingOrLaterVideo.
 */
package com.fenberen.handheld.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.json.Utils;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;

import java.util.HashMap;

/**
 * Tablet QTV screen: hosts the channels list and a FenberenTVInfoFragment child that shows the
 * now-playing, next and later tracks.
 */
public class FenberenTVFragmentTablet extends FenberenTVFragmentController{

	protected static final String TAG = FenberenTVFragmentTablet.class.getSimpleName();

	/**
	 * Set by the info child fragment in its onCreateView, not by this class.
	 */
	public RelativeLayout nowPlayingRelativeLayout;
	/**
	 * Replaced on every setChannelsAdapter call; the scroll listener writes its
	 * isListviewScrolling flag.
	 */
	private FenberenTVChannelsAdapter channelsAdapter;

	private ListView fenberenChannelsListView;

	/**
	 * Created again in onResume and setChannelsAdapter, and cleared in onDestroyView, so each view
	 * instance gets its own listener.
	 */
	public AbsListView.OnScrollListener mOnScrollListener;

	/**
	 * Only the idle/moving distinction matters: touch scrolling and flinging both set the adapter
	 * flag to true, and onScroll is left empty.
	 */
	private  AbsListView.OnScrollListener getNewOnScrollListener(){		
		return  new AbsListView.OnScrollListener(){
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
			}

			public void onScrollStateChanged(AbsListView view, int scrollState){
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					Logging.logInfoIfEnabled(TAG, "the view is NOT scrolling", 3);
					channelsAdapter.isListviewScrolling = false;
				}
				else{
					Logging.logInfoIfEnabled(TAG, "the view is scrolling", 3);
					channelsAdapter.isListviewScrolling = true;
				}				 
			} 
		};
	}

	/**
	 * Non-empty terms build the adapter only on the first call, while
	 * navigationChannelTermsCreated is false; later calls are ignored. Null or empty terms detach
	 * the adapter.
	 */
	@Override
	protected void createTermList(String[] terms, String[] image_urls) {

		// Create Channels
		if((terms != null) && (terms.length > 0)) {
			if(!navigationChannelTermsCreated){
				setChannelsAdapter(terms, image_urls);
			}
		}
		else {  //no terms, so clear the channels list
			fenberenChannelsListView.setAdapter(null);			
		}
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Looked up before super runs, so it is already set if the superclass setup calls one of
		// the overrides here that use it.
		fenberenChannelsListView = (ListView) findViewById(R.id.qellotv_channels_listview); 

		super.onActivityCreated(savedInstanceState);  
		
		// On view recreation, the adapter is rebuilt from the stored channelTerms and channelUrls.
		// Because the flag is already true, setChannelsAdapter shows the tracks already held
		// instead of loading the channel again.
		if(navigationChannelTermsCreated){
			setChannelsAdapter(channelTerms, channelUrls);
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		// On a fresh start a new child is made; after a restore the fragment manager already holds
		// the old child, which is found by tag so that a second copy is not made.
		if (savedInstanceState == null) {
			fragmentInfo = new FenberenTVInfoFragment();
		}
		else{
			fragmentInfo = (ConcertViewFragmentInfo)getChildFragmentManager().findFragmentByTag(childFragmentsTags[0]);
		}
		
		return super.onCreateView(inflater, container, savedInstanceState);  
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaches the adapter, listeners and drawables so the old view tree holds no references.
		// Nulling the field makes onResume skip reattaching until onActivityCreated finds the list
		// again.
		fenberenChannelsListView.setAdapter(null);
		fenberenChannelsListView.setOnItemClickListener(null);
		mOnScrollListener = null;
		fenberenChannelsListView.setOnScrollListener(null);
		fenberenChannelsListView = null;
				
		nowPlayingConcertImage.setBackgroundDrawable(null);
		nowPlayingConcertImage.setImageDrawable(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(fenberenChannelsListView != null){
			mOnScrollListener = getNewOnScrollListener();
			fenberenChannelsListView.setOnScrollListener(mOnScrollListener);
		}
	}
	
	@Override
	protected void setChannelsAdapter(String[] terms, String image_urls[]) {

		// Thumbnails get 1.2 times the now-playing maximum image size, truncated; for example, 200
		// gives 240.
		channelsAdapter = new FenberenTVChannelsAdapter(getActivity(), terms, image_urls, (int)(this.getNowPlayingImageMaxSize()*1.2));

		// If the list already has an adapter, the new one is only stored in channelsAdapter and
		// not attached.
		if(fenberenChannelsListView.getAdapter() == null){
			fenberenChannelsListView.setAdapter(channelsAdapter);

			mOnScrollListener = getNewOnScrollListener();
			fenberenChannelsListView.setOnScrollListener(mOnScrollListener);
		}


		// Load the selected channel if the channel terms were not created yet
		if(!navigationChannelTermsCreated && (currentlySelectedChannel!=null && !(currentlySelectedChannel.equals("Random"))) ){
			// Runs only on the first creation for a named channel; "Random" or a repeat call shows
			// the tracks already held.
			new LoadFenberenChannel(currentlySelectedChannel).execute();
		}
		else{  // Otherwise show the already loaded tracks
			setNetworkQuerySuccessLayout(tracks);
		}

		fenberenChannelsListView.setOnItemClickListener(channelsListViewClickListener);

		// Set last so that the checks above see the value from before this call.
		navigationChannelTermsCreated = true;
	}
	private AdapterView.OnItemClickListener channelsListViewClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {

			// The row is a RelativeLayout whose child at index 1 is the channel-name TextView. A
			// click on the channel already playing is ignored, compared without case against the
			// cleaned term. The position is passed shifted by one, so the first row sends 1.
			if(isChannelsListAbleToAcceptClicks && (!((TextView)((RelativeLayout)v).getChildAt(1)).getText().toString().equalsIgnoreCase(Utils.cleanTerm(currentlySelectedChannel)))){
				loadChannelFromChannelsList(position+1, id);
				// Blocks further row clicks until isChannelsListAbleToAcceptClicks is set true
				// again.
				isChannelsListAbleToAcceptClicks = false;
			}			
		}
	};
	
	@Override
	public void setLoadChannelClickListenersIfFailedNetwork() {
	    // Also points the child's next/later views at the reload-channel listener.
	    super.setLoadChannelClickListenersIfFailedNetwork();
	    ((FenberenTVInfoFragment) fragmentInfo).setLoadChannelClickListenersIfFailedNetwork();
	}
	
	@Override
	protected void setLoadingChannelsLayoutVisibility(int myVisibility){
		// The loading layout and the list are mutually exclusive: VISIBLE shows the loader and
		// hides the list, and any other value shows the list.
		findViewById(R.id.loadingLayout).setVisibility(myVisibility);
		if(myVisibility == View.VISIBLE){
			fenberenChannelsListView.setVisibility(View.GONE);
		}
		else{
			fenberenChannelsListView.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void setPortraitOrientationUI(Configuration config) {
		super.setPortraitOrientationUI(config);
		// Places the child in the info view again after the parent builds the portrait layout.
		addInfoFragmentToInfoView(fragmentInfo);
	}

	@Override
	public void setResumeVideoLayout(){
		super.setResumeVideoLayout();

		FenberenTVInfoFragment infoFragment = ((FenberenTVInfoFragment)fragmentInfo);
		// isInitialized is true only while the child's view exists, so updateQTVInfo, which
		// refreshes the child, is skipped before that view is built or after it is torn down.
		if((infoFragment != null) && infoFragment.isInitialized){
			updateQTVInfo();
		}
		else{
			Logging.logInfoIfEnabled(TAG, "SetResumeVideoLayout :: infoFragment is null or not yet initialized.", Log.DEBUG);
		}
	}
	
	
	@Override
	public void setTabletLandscapeOrientationUI(Configuration config) {
		super.setTabletLandscapeOrientationUI(config);		
		addInfoFragmentToInfoView(fragmentInfo);
	}
	
	/**
	 * playNext is the offset from the current track: 1 for next, 2 for later. Without a wrap,
	 * track 3 with offset 2 reads tracks[5]. When checkConcertArrayForReset reports a wrap, offset
	 * 1 reads tracks[0] and offset 2 reads tracks[1]. With a single track, tracks[1] throws and
	 * tracks[0] is used.
	 */
	protected void setTextForUpComingOrLaterVideo(int playNext, TextView textView1, TextView textView2, TextView textView3, ImageView imageView, View.OnClickListener playTrackClickListener){		
		HashMap<String, Object> hash;

		if(!checkConcertArrayForReset(playNext)){
			hash = (HashMap<String, Object>)tracks[currentlySelectedTrack + playNext];

			textView1.setText(hash.get("title").toString());							
			textView2.setText(hash.get("artist_name").toString());			
			textView3.setText(hash.get("concert_name").toString());
			
		}
		else{ //on last video--wrap around to the start of the channel
			try{
				int playTrack = 1;
				if(playNext == 1){
					playTrack = 0;
				}

				hash = (HashMap<String, Object>)tracks[playTrack];
				textView1.setText(hash.get("title").toString());		
				textView2.setText(hash.get("artist_name").toString());			
				textView3.setText(hash.get("concert_name").toString());
				
			}
			catch(ArrayIndexOutOfBoundsException aiooe){ //only 1 video in channel
				hash = (HashMap<String, Object>)tracks[0];
				textView1.setText(hash.get("title").toString());							
				textView2.setText(hash.get("artist_name").toString());			
				textView3.setText(hash.get("concert_name").toString());
			}
		}
		
		// Loads the "image2x2" image of whichever hash was chosen above.
		downloadImage(hash , imageView, "image2x2", this.getNowPlayingImageMaxSize());

	}
	
	@Override
	public void updateQTVInfo(){
		
		super.updateQTVInfo();

		// The title reads "QTV <channel> : <title> | <artist>". The Random channel drops the name,
		// giving "QTV : Song | Artist".
		String channelName = "QTV";
		String channelTitle = currentlySelectedChannel;
		if(!channelTitle.equalsIgnoreCase("random")){
			channelTitle = " " + Utils.cleanTerm(channelTitle);
		}
		else{
			channelTitle = "";
		}
		
		String titleName = channelName + channelTitle + " : " + concertHash.get("title").toString();
		String artistName = " | " + concertHash.get("artist_name").toString();
		
		setCustomActionBarTextView(titleName + artistName);
		
		// Reattaches the adapter and click listener in case they were cleared, then refreshes the
		// child.
		if(fenberenChannelsListView.getAdapter() == null){
			fenberenChannelsListView.setAdapter(channelsAdapter);
		}		
		
		fenberenChannelsListView.setOnItemClickListener(channelsListViewClickListener);

		fragmentInfo.refresh();
	}
}
