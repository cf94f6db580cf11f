/*
 * Shows a spotlight screen as a grid with a header. A stage gallery layout sits in the grid
 * header, and each concert tier becomes a header-cell adapter followed by a video adapter, joined
 * in one MergeAdapter. onCreateView inflates the views, sets the column count and registers a
 * one-shot layout listener. That listener computes the screen band that the video adapter's static
 * threshold uses for stopping playback, and the band is recomputed on resume, unhide and
 * configuration change. onActivityCreated sizes the stage and fetches spotlight data only when
 * none is held. Item taps and auto-play open the concert view, and onDestroyView releases the
 * listeners, adapters and views in turn.
 */
package com.fenberen.handheld.fragments.superspotlight;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

import com.commonsware.cwac.merge.MergeAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.FenberenGallery;
import com.fenberen.core.R;
import com.fenberen.core.StageAdapter;
import com.fenberen.core.widgets.headerGridView.HeaderGridView;
import com.fenberen.handheld.fragments.SpotlightFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpotlightGridViewFragment extends SpotlightFragment{
	
	/**
	 * The trailing " : " lets the tag be put straight in front of debug messages.
	 */
	public static final String TAG = SpotlightGridViewFragment.class.getSimpleName() + " : ";
	
	private LinearLayout qSpotlightGridViewFragmentNetworkLostLayout;
	private ProgressBar qSpotlightGridViewFragmentProgressBar;
	private HeaderGridView qSpotlightHeaderGridView;
	private MergeAdapter qMergeAdapter;
	private ViewGroup qStageLayoutContainer; //This is added to the headerView of the gridview
	private ViewTreeObserver.OnGlobalLayoutListener qSpotlightHeaderGridViewGlobalLayoutListener;
	
	/**
	 * Starts at 1 and becomes 2 only on tablets; it sets both the column width and how many header
	 * cells each tier gets.
	 */
	private int qDynamicNumColumns = 1;
	
	//Max number of rows shown at one time; additional rows are sliced off
	private int qMaxRows = 11;
	
	/**
	 * Stores the system label and tier labels in the fragment arguments so they survive
	 * recreation.
	 */
	public static SpotlightGridViewFragment newInstance(String systemLabel, String[] tierTypeLabelArray){
		 SpotlightGridViewFragment fragment = new SpotlightGridViewFragment();
		 Bundle args = new Bundle();
		 args.putSerializable("systemLabelKey", systemLabel);
		 args.putStringArray("tierTypeKey", tierTypeLabelArray);
		 fragment.setArguments(args);
		 return fragment;
	 }

	//###################################################
	//############## View Creation Methods ##############
	//###################################################
	
	private void buildStageLayout(LayoutInflater inflater, ViewGroup container){
		// Inflated against the container for layout params but not attached; onStageAdapterCreated
		// later adds it as the grid header.
		qStageLayoutContainer = (ViewGroup) inflater.inflate(R.layout.stagelayout, container, false);

		mStageGalleryIndicatorLayout = (LinearLayout) qStageLayoutContainer.findViewById(R.id.stageGalleryIndicatorLayout);
		stageListGallery = (FenberenGallery) qStageLayoutContainer.findViewById(R.id.stageListGallery);
		stageLoadingProgressBar = (ProgressBar) qStageLayoutContainer.findViewById(R.id.stageLoadingProgressBar);
		mGalleryNetworkLostLayout = (LinearLayout) qStageLayoutContainer.findViewById(R.id.galleryNetworkLostLayout);
		// A tap on the stage's network-lost layout triggers a forced refetch through
		// refreshSpotlightClickListener.
		mGalleryNetworkLostLayout.setOnClickListener(refreshSpotlightClickListener);
		
		//The stage view is added to the gridview header in onStageAdapterCreated()
	}
	
	@Override
	protected void setCurrentFenberenFragmentEnum(
			NavDrawerActivity.FenberenFragmentEnum fragmentEnum) {
	}	

	private void checkUpdateSpotlightDataAndUI(){
		// Fetches only when no data is held; otherwise the held data is reused, so a recreated
		// view does not query the API again.
		if(mSpotlightData == null || mSpotlightData.getSpotlightData() == null){
			getSpotlightDataFromApi(false);
		}else{
			logMessage("checkUpdateSpotlightDataAndUI :: SpotlightData is already present.", Log.WARN);
			setNetworkQuerySuccessLayouts();
		}
	}
	
	private void createSpotlightHeaderGridViewGlobalLayoutListener(){
		
		qSpotlightHeaderGridViewGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@TargetApi(16)
			@Override
			public void onGlobalLayout() {		
				// The listener removes itself first, so the threshold is computed once per
				// registration, on the first layout pass after the grid is placed.
				clearSpotlightHeaderGridViewGlobalLayoutListener(qSpotlightHeaderGridView);
				setStopVideoPlaybackThreshold();
			}
		};	
	}
	
	private int getGridViewColumnWidth(){
		// Integer division: a width of 1080 with 2 columns gives 540, and any odd pixel left over
		// is dropped.
		return fullScreenImageWidth / qDynamicNumColumns;
	}
	
	
	private void setStopVideoPlaybackThreshold(){
		Rect gridViewFrame = new Rect();
		qSpotlightHeaderGridView.getWindowVisibleDisplayFrame(gridViewFrame); 

		int[] locationOnScreenAndLimit = new int[2];
		qSpotlightHeaderGridView.getLocationOnScreen(locationOnScreenAndLimit);
		// The array is reused as [top, bottom]: [0] becomes the grid's on-screen Y, and [1] the
		// bottom of the visible window frame. For a grid at y=200 with a frame bottom of 1920,
		// this passes {200, 1920}.
		locationOnScreenAndLimit[0] = locationOnScreenAndLimit[1];
		locationOnScreenAndLimit[1] = gridViewFrame.bottom;			
		
		//is static
		SpotlightVideosAdapter.setStopVideoPlaybackThreshold(locationOnScreenAndLimit);
	}
	
	private void updateDynamicGridViewNumColumns(int uiOrientation){
		
		// On phones the count stays at 1 and the grid's own column setting is left untouched; on
		// tablets both orientations give 2.
		if(FenberenApplication.isTablet(getApplicationContext())){	
			//2 columns on tablets in either orientation
	 		if(uiOrientation == Configuration.ORIENTATION_PORTRAIT){
	 			qDynamicNumColumns = 2;
	 		}else{
	 			qDynamicNumColumns = 2;
	 		}
	 		qSpotlightHeaderGridView.setNumColumns(qDynamicNumColumns);
		}
  	}
	
	@TargetApi(16)
	protected void clearSpotlightHeaderGridViewGlobalLayoutListener(HeaderGridView spotlightHeaderGridView){
		// removeOnGlobalLayoutListener exists from API 16; older devices use the earlier method
		// name.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			spotlightHeaderGridView.getViewTreeObserver().removeOnGlobalLayoutListener(qSpotlightHeaderGridViewGlobalLayoutListener);
		 }else{
			 spotlightHeaderGridView.getViewTreeObserver().removeGlobalOnLayoutListener(qSpotlightHeaderGridViewGlobalLayoutListener);
		}
		qSpotlightHeaderGridViewGlobalLayoutListener = null;
	}	
	
	@Override
	protected void initializeConcertTiersViews(LinkedHashMap<String, HashMap<String, Object>> concertRowDataMap){	
		qSpotlightGridViewFragmentProgressBar.setVisibility(View.GONE);
		
		int addedRows = 0;

		// A new MergeAdapter is built on each call and replaces the earlier one once it is set at
		// the end.
		qMergeAdapter = new MergeAdapter();	
		
		for(Map.Entry<String, HashMap<String, Object>> rowTierEntry : concertRowDataMap.entrySet()) {   
			
			// The count goes up before a tier is added, so exactly qMaxRows tiers are kept. The
			// log then reports size minus qMaxRows as cut, for example 15 - 11 = 4.
			if(addedRows < qMaxRows){
				addedRows++;
			}else{
				logMessage("initializeConcertTiersViews :: Cutting off " +Integer.toString(concertRowDataMap.entrySet().size()-addedRows)+" rows from the "+qSpotlightSystemLabel+" Spotlight. You use too much memory!", Log.WARN);
				break;
			}
			
			String rowTierLabel = rowTierEntry.getKey();
			
			logMessage(TAG +"Adding header for GridView row :: " +rowTierLabel, Log.DEBUG);
			
		    //We add a header to each merge adapter section, which is the tier name. Each tier header
			//gets one cell per column, so the header spreads over the whole gridview row
			//and the videos follow on the next row. The cells after the first are empty strings.

			String[] headerViewArray = new String[qDynamicNumColumns];       
		    // With 2 columns and label "Top" this gives ["Top", ""], so the label fills a whole
		    // grid row and the tier's videos start on the next row.
		    for(int i = 0; i < qDynamicNumColumns; i++){
		    	if(i == 0){
		    		headerViewArray[i] = rowTierLabel;
		    	}else{
		    		headerViewArray[i] = "";
		    	}
		    }
		    			   
			ArrayAdapter<String> currentHeaderAdapter = 
					   new ArrayAdapter<String>(
							   getActivity().getApplicationContext(),
					       	   R.layout.spotlight_header,
					       	   new ArrayList<String>(Arrays.asList(headerViewArray)));  
			
			qMergeAdapter.addAdapter( currentHeaderAdapter );
			
			// Each tier map must hold an Object[] under "results" and a "type" entry.
			Object[] spotlightMovies = (Object[])rowTierEntry.getValue().get("results");
			//Slice off any extra IDs. 12 is the max number of IDs allowed in a spotlight row
			if(spotlightMovies.length > 12){
				spotlightMovies = Arrays.asList(spotlightMovies).subList(0, 12).toArray();
			}	
			//Drop the last item when there is an odd number of items (unless there is only one)
			if(spotlightMovies.length != 1 && spotlightMovies.length % 2 != 0){
				spotlightMovies = Arrays.copyOf(spotlightMovies, spotlightMovies.length - 1);
			}
			// The trimmed array is written back into the shared tier map, so later readers of
			// "results" see the same list.
			rowTierEntry.getValue().put("results", spotlightMovies);
			
			final SpotlightVideosAdapter adapter = new SpotlightVideosAdapter( getActivity().getApplicationContext(), 
					rowTierEntry.getValue().get("type").toString(), 
					spotlightMovies, R.layout.video_view_light, 
					getGridViewColumnWidth(), R.drawable.fourbythree_placeholder_white );
			
			adapter.setImageURLKey("image4x3");
			adapter.setRowTierTag(rowTierLabel);
			
			adapter.setAutoChromecastPlayActionListener(qAutoPlayActionListener);
			
			qMergeAdapter.addAdapter( adapter );
			
			// The same listener is set on each pass, so one assignment results.
			qSpotlightHeaderGridView.setOnItemClickListener(qSuperSpotlightRowTierItemClickListener);
			
			logMessage(TAG +"Finished Initializing concertRow for the tier " +rowTierLabel, Log.DEBUG); 
		} 
		
		qSpotlightHeaderGridView.setAdapter(qMergeAdapter);
	}
	
	@Override
	protected void setNetworkLostLayout(int layoutVisibility) {
		// The progress bar is hidden whatever visibility is asked for.
		qSpotlightGridViewFragmentProgressBar.setVisibility(View.GONE);
		qSpotlightGridViewFragmentNetworkLostLayout.setVisibility(layoutVisibility);		
	}
	
	private View.OnClickListener refreshSpotlightClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Passing true forces a refetch, unlike the retry in onCreateView, which may reuse
			// held data.
			qSpotlightGridViewFragmentProgressBar.setVisibility(View.VISIBLE);
			qSpotlightGridViewFragmentNetworkLostLayout.setVisibility(View.GONE);
			
			getSpotlightDataFromApi(true);
		}
	};

	protected SpotlightVideosAdapter.AutoPlayActionListener qAutoPlayActionListener = new SpotlightVideosAdapter.AutoPlayActionListener() {

		@Override
		public void onAutoPlay(final ArrayMap<String, Object> spotlightItemDataMap) {
			Bundle concertActivityBundle = new Bundle();
			
			Bundle fenberenDataBundle = new Bundle();
			fenberenDataBundle.putString("id", spotlightItemDataMap.get("concert_id").toString());
			// The track number is made zero-based: "3" becomes "2".
			fenberenDataBundle.putString("track", Integer.toString(Integer.parseInt(spotlightItemDataMap.get("track_number").toString())-1));	
			fenberenDataBundle.putBoolean("autoplay", true);
			
			concertActivityBundle.putBundle("fenberenDataBundle", fenberenDataBundle);
			
			((NavDrawerActivity)getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, 100L, fenberenDataBundle);
		}		
	};
	
	protected AdapterView.OnItemClickListener qSuperSpotlightRowTierItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
	    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

			// Header cells return Strings from their ArrayAdapter, so they fail this check and
			// taps on them do nothing.
			if(parent.getItemAtPosition(position) instanceof HashMap<?, ?>){
		        @SuppressWarnings("unchecked")
				final HashMap<String, Object> selectedItem = (HashMap<String, Object>) parent.getItemAtPosition(position);
		        
		        // The tapped view's tag must be the video adapter's ViewHolder, whose tier tag
		        // names the tier in the tracked event.
		        String tracktierAction = "from " + qSpotlightSystemLabel + " Spotlight " + ((SpotlightVideosAdapter.ViewHolder) view.getTag()).rowTeirTag  + " tier";
		        trackActivityEvent("Concert clickthrough", tracktierAction, selectedItem.get("concert_id").toString(), 1);
		        
		        Bundle concertActivityBundle = new Bundle();
		        
		        concertActivityBundle.putString("id", selectedItem.get("concert_id").toString());
                
		        ((NavDrawerActivity)getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, 0L, concertActivityBundle);
			}
		}
	};
	
	@Override
	public void setActionBarLayout() {
		//do nothing
		
	}
	
	//###################################################
	//################## Lifecycle Methods ##############
	//###################################################

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The stage is sized before the data check, so any success layouts are shown with its
		// final size.
		setStageGallerySize();

		checkUpdateSpotlightDataAndUI();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Runs only once the tier adapters exist; before that, there is nothing to resize.
		if(qMergeAdapter != null){
			
			//Clear all bitmaps and drawables in drawee view caches
			Fresco.getImagePipeline().clearMemoryCaches();
			
	 		// The loop walks item positions rather than sections; getAdapter(i) returns the
	 		// section owning position i, so a video adapter is resized once for each item it
	 		// holds.
	 		for(int i = 0; i < qMergeAdapter.getCount(); i++){
	 			logMessage("onConfigurationChanged :: MergeAdapter Section is " + qMergeAdapter.getAdapter(i), Log.INFO);
	 			
	 			if(qMergeAdapter.getAdapter(i) instanceof SpotlightVideosAdapter){
		 			SpotlightVideosAdapter vidAdapter = ((SpotlightVideosAdapter) qMergeAdapter.getAdapter(i));
		 			vidAdapter.setImageDimensions(getGridViewColumnWidth());  
		 		} 
	 		}
	 		
	 		//Resize the currently playing video view, if any
	 		float newRatio = new Float(16f/9f);
	 		int videoItemWidth = getGridViewColumnWidth();
	 		// Height keeps a 16:9 shape: a width of 540 gives 540 / 1.777… = 303.75, truncated to
	 		// 303.
	 		int videoItemHeight = (int) (videoItemWidth / newRatio); 
 			SpotlightVideosAdapter.checkResizePlayingVideoView(videoItemWidth, videoItemHeight, newRatio);
	 			
	 		// Both adapters are refreshed so their views rebind with the new sizes, then the stop
	 		// band is recomputed for the new layout.
	 		stageAdapter.notifyDataSetChanged();
	 		qMergeAdapter.notifyDataSetChanged();
	 		setStopVideoPlaybackThreshold();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The stage layout is built first so it is ready when onStageAdapterCreated adds it as a
		// header.
		buildStageLayout(inflater, container); 
		
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.spotlight_headergridview_fragment, container, false);
		
		qSpotlightHeaderGridView = (HeaderGridView)rootView.findViewById(R.id.spotlightHeaderGridView);
    	
		qSpotlightGridViewFragmentProgressBar = (ProgressBar) rootView.findViewById(R.id.spotlightGridViewFragmentProgressBar);
		qSpotlightGridViewFragmentNetworkLostLayout = (LinearLayout) rootView.findViewById(R.id.spotlightGridViewFragmentNetworkLostLayout);
		// This retry goes through checkUpdateSpotlightDataAndUI, so held data is shown again
		// rather than refetched.
		qSpotlightGridViewFragmentNetworkLostLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				qSpotlightGridViewFragmentProgressBar.setVisibility(View.VISIBLE);
				qSpotlightGridViewFragmentNetworkLostLayout.setVisibility(View.GONE);
				
				checkUpdateSpotlightDataAndUI();

			}
		});
    	
		// Uses the last recorded orientation, though both tablet orientations currently give 2
		// columns.
		updateDynamicGridViewNumColumns(mLastRecordedUIOrientation);
    	
		this.createSpotlightHeaderGridViewGlobalLayoutListener();
		// The listener must exist before it is registered, because
		// clearSpotlightHeaderGridViewGlobalLayoutListener removes it by reference.
		qSpotlightHeaderGridView.getViewTreeObserver().addOnGlobalLayoutListener(qSpotlightHeaderGridViewGlobalLayoutListener);			
		
		// rootView is passed to the parent in place of the container, and the parent's result is
		// what this method returns.
		return super.onCreateView(inflater, rootView, savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// By now the listener may already have removed itself after the first layout pass.
		clearSpotlightHeaderGridViewGlobalLayoutListener(qSpotlightHeaderGridView);
		
		if(qMergeAdapter != null){
			for(int i = 0; i < qMergeAdapter.getCount(); i++){
	 			ListAdapter currentAdapterSection = qMergeAdapter.getAdapter(i);
	 			
	 			if(currentAdapterSection instanceof SpotlightVideosAdapter){
	 				((SpotlightVideosAdapter)currentAdapterSection).obliterate();
	 			}
			}
		}
		
		qMergeAdapter = null;
		
		// The stage header is removed before the grid is released, so a recreated view starts with
		// no headers, which onStageAdapterCreated checks for.
		qSpotlightHeaderGridView.removeHeaderView(qStageLayoutContainer);
		qSpotlightHeaderGridView.setAdapter(null);
		qSpotlightHeaderGridView.setOnItemClickListener(null);
		qSpotlightHeaderGridView = null;
		qStageLayoutContainer = null;
		
		qSpotlightGridViewFragmentNetworkLostLayout.setOnClickListener(null);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if(!hidden){
			// Recomputed on being shown again, since the grid's screen position may have changed
			// while hidden.
			setStopVideoPlaybackThreshold();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		setStopVideoPlaybackThreshold();
	}
	
	@Override
	protected void onStageAdapterCreated(StageAdapter stageAdapter){
		super.onStageAdapterCreated(stageAdapter);
		
		// The stage is added only when the grid has no header yet; a second stage adapter reuses
		// the existing header.
		if (qSpotlightHeaderGridView.getHeaderViewCount() == 0){
			qSpotlightHeaderGridView.addHeaderView(qStageLayoutContainer);
		}
		else{
			logMessage("onStageAdapterCreated :: Not adding StageLayoutContainer to GridView Header because it already exists.", Log.DEBUG);
			logMessage("onStageAdapterCreated :: Waiting for the concert and tracks views to be properly resized....", Log.DEBUG);
		}
	}
}
