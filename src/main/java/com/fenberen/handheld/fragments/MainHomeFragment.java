/*
 * Builds the home screen: a stage gallery and its indicators at the top, inherited from
 * SpotlightFragment, and below it a vertical stack of tier rows that each scroll horizontally.
 * When the activity is created or the fragment is shown again, checkUpdateSpotlightDataAndUI picks
 * one of four actions: first fetch, forced refresh, replaying the response listener, or resizing
 * after a rotation. initializeConcertTiersViews inflates one row per map entry and tags it with
 * the row name. It then attaches a HorizontalListView whose adapter, height and click handling
 * depend on whether that name contains "mini promo". Item sizes come from
 * getConcertItemWidthFromOrientation, and mini promo sizes are derived from it; mTiersMap, keyed
 * by the row tags, is read again whenever rows are resized.
 */
package com.fenberen.handheld.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.FenberenBaseAdapter;
import com.fenberen.core.FenberenGallery;
import com.fenberen.core.R;
import com.fenberen.core.StageAdapter;
import com.fenberen.horzListView.HorizontalListView;
import com.fenberen.utils.HeapReaper;
import com.fenberen.utils.Logging;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MainHomeFragment extends SpotlightFragment{	
	public static final String TAG = MainHomeFragment.class.getSimpleName();
	/**
	 * Request types for setClickListenerOnTab; each picks the filter and value extras passed to
	 * the browse screen.
	 */
	public static final int PREPARE_FEATURES = 0;
	public static final int PREPARE_NEW_RELEASES = 1;
	public static final int PREPARE_TOP_WATCHED = 2;
	/**
	 * Tag on each row's list view, so resizeSpotlightTiers can find it with findViewWithTag.
	 */
	protected static final String ROW_ADAPTER_VIEW_TAG = "adapterView";
	/**
	 * Base left padding, scaled per device and orientation before conversion; it is public, static
	 * and mutable, so changing it changes every computed item width.
	 */
	public static int horzScrollViewItemLeftPadding = 12;
	
	private LinearLayout mBottomContainerLinearLayout;
	/**
	 * Created once and holds one RelativeLayout per tier; resizeSpotlightTiers casts every child
	 * to RelativeLayout.
	 */
	private LinearLayout mBottomContainerContentLinearLayout; 
	private LinearLayout tiersNetworkLostLayout;
	
	private ProgressBar tiersLoadingProgressBar;
	
	/**
	 * Tag that lets initializeConcertTiersViews tell whether the content container is already
	 * attached.
	 */
	private final String TIER_DATA_CONTAINER_LAYOUT_TAG = "tierDataContainer"; 

	/**
	 * Shared by both network-lost layouts: it hides them, shows both spinners and fetches with the
	 * refresh flag set; unlike refreshSpotlight it does not clear mTiersMap or the existing rows.
	 */
	private View.OnClickListener refreshSpotlightClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			// Hide network lost views if already showing
			showOrHideNetworkLostMainStages(View.INVISIBLE);
			showOrHideNetworkLostConcertsLayout(View.INVISIBLE);
			
			// Show loading indicators for stages and Tiers
			tiersLoadingProgressBar.setVisibility(View.VISIBLE);
			stageLoadingProgressBar.setVisibility(View.VISIBLE);
			
			// Get Spotlight data
			getSpotlightDataFromApi(true);
		}
	};
	
	public MainHomeFragment() {}
	public MainHomeFragment(String fragmentTitle, String[] stageMetadata) {
		super(fragmentTitle, stageMetadata);
	}
	
	
	/**
	 * The row argument is not read; each call returns a new list view tagged for later lookup.
	 */
	private AdapterView<?> buildConcertsAdapterView(RelativeLayout concertRowRelativeLayout){
		HorizontalListView horzListView = new HorizontalListView(getActivity());
		horzListView.setTag(ROW_ADAPTER_VIEW_TAG);
		
		
		return horzListView;
	}
	
	/**
	 * Method to check the status of a fragment's read every time a fragment is displayed on the screen
	 */
	private void checkUpdateSpotlightDataAndUI(){
		// Branches are tested in order, so a refresh request is only honoured once data exists,
		// and resizing happens only when no refresh is pending and no spinner is showing.
		if (mSpotlightData == null){
			// If completely null data (meaning the first time we are inside here), size the gallery and fetch the spotlight data
			setStageGallerySize();
			this.getSpotlightDataFromApi(false);
		
		}else if(checkFragmentApiRefresh()){
			/* 
			 * If this is not the first time we been here but API refresh was requested, 
			 * then we fire the refresh and display the loading indicator
			 */	
			refreshSpotlight();
			
		}else if(stageLoadingProgressBar.getVisibility() == View.VISIBLE || tiersLoadingProgressBar.getVisibility() == View.VISIBLE){
			// A visible spinner means a load was still under way, so the inherited response
			// listener is invoked with all-null arguments.
			retrieveSpotlightDataListener.onResponseReceived(null, null, null, null);
			
		}else{
			// If the data is already loaded, the gallery and the tiers are resized when the orientation has changed
			int orientation = this.getResources().getConfiguration().orientation;
			// Resizes only when the orientation differs from the inherited
			// mLastRecordedUIOrientation, which this class reads but never sets.
			if(orientation != mLastRecordedUIOrientation){
				this.resizeGallery(orientation);
				resizeSpotlightTiers(orientation);
			}
		}
	}
	
	/**
	 * The list view must be added to the row first, because setAdapterViewLayoutParams and
	 * createAndSetAdapterOnAdapterView both read its parent's tag and its layout params.
	 */
	private void createAndAddAdapterView(RelativeLayout concertRowRelativeLayout, Object[] stageList){
		
		AdapterView<?> adapterView = buildConcertsAdapterView(concertRowRelativeLayout);
	
		// Create the layout parameters for the adapter view inside the row layout
		RelativeLayout.LayoutParams horzListViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Place the adapter view below the row header if the header exists
		View header = concertRowRelativeLayout.findViewById(R.id.concertRowConcertHeaderLinearLayout);
		
		if(header != null){
			// The BELOW rule uses the header's id, so the list sits under the header only when
			// that view has an id.
			horzListViewLayoutParams.addRule(RelativeLayout.BELOW, header.getId());
		}
		
		concertRowRelativeLayout.addView(adapterView, horzListViewLayoutParams);
		setAdapterViewLayoutParams(adapterView);		
		createAndSetAdapterOnAdapterView(stageList,adapterView);
	}
	
	private int getConcertItemWidth(int orientation){
		// The ratio comes from HeapReaper based on the heap size, so smaller heaps can yield
		// smaller items.
		float imageViewRatio = HeapReaper.getImageViewRatioFromHeapSize(HeapReaper.getRespectfulHeapFromMaxMemory(HeapReaper.getMaxMemoryHeapSize()));
		int[] gridviewItemSizes = getConcertItemWidthFromOrientation(orientation);
		
		// Example: a ratio of 0.8 and a base width of 200 give round(160.0) = 160.
		return Math.round(imageViewRatio * gridviewItemSizes[0]);
	}
	
	private int getHorizontalListViewHeight(int concertItemWidth, int titleLines){
		// Text area is the small font size times (lines + 0.85); for a 14 px font and 2 lines, 14
		// × 2.85 = 39.9, truncated to 39.
		int titleLinesHeight = (int) (FenberenApplication.Fenberen.getResources().getDimension(R.dimen.smallerFontSize) * (titleLines + .85F)); 
		// Image height is taken as width × 1.33; for width 160 that is 212.8, and adding 39 gives
		// 251.8, truncated to 251.
		int HorizontalListViewHeight = (int) ((concertItemWidth * 1.33F) + titleLinesHeight);
		
		return HorizontalListViewHeight;
	}
	
	/**
	 * This method will reset all information within the UI and refresh the spotlight UI data.
	 */
	private void refreshSpotlight(){
		// Null checks allow this to run before the views exist.
		if(tiersLoadingProgressBar != null){
			tiersLoadingProgressBar.setVisibility(View.VISIBLE);
		}
		// Clearing the map and removing the rows lets the next response rebuild every tier; the
		// container stays attached, so initializeConcertTiersViews finds it by tag and reuses it.
		mTiersMap.clear();
		if(mBottomContainerContentLinearLayout != null){
			mBottomContainerContentLinearLayout.setVisibility(View.GONE);
			mBottomContainerContentLinearLayout.removeAllViews();
		}
		resetGallery();
		toggleGalleryVisibility(View.INVISIBLE);
		getSpotlightDataFromApi(true);
	}	
		
	/**
	 * Each row must hold a tagged HorizontalListView with a FenberenBaseAdapter, and the row tag
	 * must still be a key in mTiersMap, or the casts and lookups throw.
	 */
	private void resizeSpotlightTiers(int screenOrientation) {
		if(mBottomContainerContentLinearLayout != null){
			for(int i=0; i < mBottomContainerContentLinearLayout.getChildCount(); i++){
				RelativeLayout rowLayout = (RelativeLayout)mBottomContainerContentLinearLayout.getChildAt(i);
				HorizontalListView horzListView =  (HorizontalListView) rowLayout.findViewWithTag(ROW_ADAPTER_VIEW_TAG);
				setAdapterViewLayoutParams(horzListView);
				
				FenberenBaseAdapter fenberenBaseAdapter = (FenberenBaseAdapter) horzListView.getAdapter();
				String rowName = rowLayout.getTag().toString();
				
				// Concert rows get new widths from the passed orientation; every other adapter is
				// cast to StageAdapter and sized for mini promo.
				if (fenberenBaseAdapter instanceof FenberenFragmentConverter.ConcertsAdapter){
					int[] concertItemWidthFromOrientation = getConcertItemWidthFromOrientation(screenOrientation);
					int itemWidth = concertItemWidthFromOrientation[0];
					
					((FenberenFragmentConverter.ConcertsAdapter) fenberenBaseAdapter).setImageDimensionValues(fullScreenImageWidth, itemWidth);
					fenberenBaseAdapter.setDivisor(concertItemWidthFromOrientation[1]);
					((FenberenFragmentConverter.ConcertsAdapter) fenberenBaseAdapter).updateConcerts((Object[])mTiersMap.get(rowName).get("results"));
					
				}else{
					int[] stageItemWidthFromOrientation = getMiniPromoStageItemWidthFromOrientation(screenOrientation);
					int itemWidth = stageItemWidthFromOrientation[0];
					fenberenBaseAdapter.setDivisor(stageItemWidthFromOrientation[1]);
					((StageAdapter)fenberenBaseAdapter).updateStages((Object[])mTiersMap.get(rowName).get("results"), this.getResources().getConfiguration().orientation, itemWidth,(int)((itemWidth) / 1.682243F));
				}
			}
		}else{
			Logging.logInfoIfEnabled(TAG,"resizeSpotlightRows :: horzRowsContainerLayout is null.  Check your stuff man...",Log.ERROR);
		}	
	}
	
	/**
	 * The row name comes from the parent's tag, so the list view must already be in its row; a
	 * null stage list leaves the list without an adapter.
	 */
	protected void createAndSetAdapterOnAdapterView(Object[] stageList, AdapterView<?> adapterView){
		if(stageList != null){
			String rowName = ((ViewGroup)adapterView.getParent()).getTag().toString();
			
			if(!rowName.contains("mini promo")){
				int orientation = this.getResources().getConfiguration().orientation;
				int[] gridviewItemSizes = getConcertItemWidthFromOrientation(orientation);
				int itemWidth = gridviewItemSizes[0];
				int divisor = gridviewItemSizes[1];
				FenberenFragmentConverter.ConcertsAdapter concertAdapter = new FenberenFragmentConverter.ConcertsAdapter(this, stageList, fullScreenImageWidth, R.drawable.threebyfour_placeholder_white, R.layout.concertitem_horizontal_listview, itemWidth, true, R.anim.zoom_enter);
				
				// Now set divisor
				concertAdapter.setDivisor(divisor);
				concertAdapter.setisRightMarginDynamic(true);
				
				HorizontalListView horizListView = ((HorizontalListView)adapterView);
				horizListView.setSelectorDisabled(false);
				horizListView.setAdapter(concertAdapter);
				horizListView.setOnItemClickListener(qSpotlightRowTierItemClickListener);

			}else if(rowName.contains("mini promo")){
				int orientation = this.getResources().getConfiguration().orientation;
				int[] miniPromoStageItemSize = getMiniPromoStageItemWidthFromOrientation(orientation);
				int stageItemWidth = miniPromoStageItemSize[0];		
				StageAdapter stageAdapter = new StageAdapter((FragmentActivity) getActivity(), orientation, stageList, R.drawable.fourbythree_placeholder_white
															 ,new int[] {stageItemWidth, (int)(stageItemWidth/1.682243F)}, true, R.drawable.border_shape);
				
				stageAdapter.setAddLeftMarginToEachItem(true);
				stageAdapter.setDivisor(miniPromoStageItemSize[1]);
				stageAdapter.setisRightMarginDynamic(true);
				
				HorizontalListView horizListView = ((HorizontalListView)adapterView);
				horizListView.setSelectorDisabled(true);
				horizListView.setAdapter(stageAdapter);
				// Mini promo taps go to the stage object's own listener after it is flagged as
				// being inside a fragment, not to qSpotlightRowTierItemClickListener.
				mSpotlightData.getStageObject().setIsInsideFragment(true);
				horizListView.setOnItemClickListener(mSpotlightData.getStageObject().stageItemClickListener);			
			}
		}	

	}
	
	@Override
	public boolean fragmentConversionOnKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		NavDrawerActivity navDrawerActivity = (NavDrawerActivity) getActivity();
		
		// With the drawer closed, Back sends the whole task to the background instead of leaving
		// the fragment, and returns true; with the drawer open it returns false so the caller
		// handles the key.
		if(keyCode == KeyEvent.KEYCODE_BACK && !navDrawerActivity.mNavDrawerHelper.isDrawerOpen()){
			getActivity().moveTaskToBack(true);
			handled = true;
		}
		return handled;
	}
	
	@Override
	public void fragmentConversionUpdateUI(boolean resumedFromFragmentSwitch) {
		checkUpdateSpotlightDataAndUI();
	}
	
	/**
	 * Returns {item width in pixels, items per row}, splitting fullScreenImageWidth by items per
	 * row plus a border share, then subtracting a left margin.
	 */
	protected int[] getConcertItemWidthFromOrientation(int currentOrientation){
		float concertRowBorderSizeDivisor = 0.08F;
		int horzScrollViewItemLeftMargin;
		float divisor;
		int defaultScreenSize = fullScreenImageWidth;
		
		if(!FenberenApplication.isTablet(getActivity().getApplicationContext())){
			if(currentOrientation == Configuration.ORIENTATION_PORTRAIT){
				horzScrollViewItemLeftMargin = FenberenActivity.getDPfromInt((int)(horzScrollViewItemLeftPadding*1.4));
				divisor = 3;
			}else{
				horzScrollViewItemLeftMargin = FenberenActivity.getDPfromInt((int)(horzScrollViewItemLeftPadding*1.225));
				divisor = 5;
			}
		}else{
			// Tablets add 0.02 to the border share, and tablet landscape adds another 0.05, giving
			// 0.15.
			concertRowBorderSizeDivisor += .02F;
			if(currentOrientation == Configuration.ORIENTATION_PORTRAIT){
				horzScrollViewItemLeftMargin = FenberenActivity.getDPfromInt((int)(horzScrollViewItemLeftPadding*1.2));
				divisor = 4; 
				
				// Extra large screens show one more item per row
				if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
					divisor = 5;
				}
			}else{
				concertRowBorderSizeDivisor += .05F;
				horzScrollViewItemLeftMargin = FenberenActivity.getDPfromInt((int)(horzScrollViewItemLeftPadding *1.1));
				divisor = 8;
			}
		}
		
		// Example: phone portrait with width 720 gives 720 / 3.08 = 233.77; if the margin for
		// int(12 × 1.4) = 16 comes back as 32, ceil(201.77) = 202.
		float defaultScreenDenominator = defaultScreenSize/(divisor + concertRowBorderSizeDivisor);
		int calculatedItemWidth = (int)(Math.ceil(defaultScreenDenominator - horzScrollViewItemLeftMargin));

		// The count is cast back to int, so the caller gets {202, 3} in that example.
		return new int[] { calculatedItemWidth, (int)divisor };
	}
	
	/**
	 * 
	 * @param currentOrientation
	 * @return int[x], index 0 is the width of the mini promo stage slide, index 1 is the rounded number of items per row for a mini promo stage list item
	 */
	protected int[] getMiniPromoStageItemWidthFromOrientation(int currentOrientation){
		// A modifier above 1 makes mini promo items wider and leaves fewer of them per row than
		// concert items.
		float miniPromoStageModifier = 1.55F; 
		
		if(FenberenApplication.isTablet(getApplicationContext())){
			if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
				miniPromoStageModifier = 2.0F;
			}else{
				miniPromoStageModifier = 1.65F;
			}
		}
		
		int[] concertItemSizes = getConcertItemWidthFromOrientation(currentOrientation);
		int itemWidth = Math.round(concertItemSizes[0] * miniPromoStageModifier) ;
		// Int divided by float is float division: {202, 3} with 1.55 gives round(313.1) = 313 and
		// ceil(1.94) = 2, so the result is {313, 2}.
		int denominator = (int)Math.ceil(concertItemSizes[1] / miniPromoStageModifier);
		
		return new int[]{itemWidth, denominator};
	}
	
	@Override
	protected void initializeConcertTiersViews(LinkedHashMap<String, HashMap<String, Object>> tierMapData) {
		try{
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View currentView = getView();
			
			// On a refresh the tagged container is already attached and is only shown again;
			// otherwise it is created and added once.
			if(currentView.findViewWithTag(TIER_DATA_CONTAINER_LAYOUT_TAG) == null){
				mBottomContainerContentLinearLayout = new LinearLayout(getActivity());
				mBottomContainerContentLinearLayout.setTag(TIER_DATA_CONTAINER_LAYOUT_TAG);
				mBottomContainerContentLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				mBottomContainerContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
				mBottomContainerLinearLayout.addView(mBottomContainerContentLinearLayout);
			}else{
				mBottomContainerContentLinearLayout.setVisibility(View.VISIBLE);
			}
			
			for(Map.Entry<String, HashMap<String, Object>> entry: tierMapData.entrySet()){
				String rowName = entry.getKey();

				HashMap<String, Object> tierDataMap = entry.getValue();
				Object[] stageList = (Object[])tierDataMap.get("results");
				Logging.logInfoIfEnabled(TAG,"Initializing horizontal listview tagged :: " +rowName,Log.DEBUG);
				 
				// Inflate the row layout, tag it and add it to the tier container linear layout
				RelativeLayout concertRowRelativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.concert_row_layout, mBottomContainerContentLinearLayout, false);
				
				// The row name tag is used later to find the row, to detect "mini promo", and as
				// the key into mTiersMap.
				concertRowRelativeLayout.setTag(rowName);
				mBottomContainerContentLinearLayout.addView(concertRowRelativeLayout);
				
				// Get a reference to the header text view of the row
				TextView concertRowHeaderTextView = (TextView) mBottomContainerLinearLayout.findViewWithTag(rowName).findViewById(R.id.concertRowHeaderTextView);
				
				
				// Mini promo rows get no title; the header text view's parent is removed from the
				// row instead.
				if(!rowName.contains("mini promo")){
					concertRowHeaderTextView.setText(rowName);
				}else{
					if(concertRowHeaderTextView != null){
						concertRowRelativeLayout.removeView((View) concertRowHeaderTextView.getParent());
					}
				}
					
				// Create the adapter view and add it to the row layout
				createAndAddAdapterView(concertRowRelativeLayout, stageList);
				Logging.logInfoIfEnabled(TAG,"Finished Initializing concertRow for the tier " +rowName,Log.DEBUG);
			}
			
			// Runs only after every row is built, hiding the spinner and the network-lost layout
			// before the entrance animation.
			tiersLoadingProgressBar.setVisibility(View.GONE);
			showOrHideNetworkLostConcertsLayout(View.INVISIBLE);
			// Add the animation to the view
			runAnimationOnView(mBottomContainerLinearLayout, R.anim.zoom_enter, 500, 0, null);
			
		}catch(NullPointerException e){
			// A NullPointerException, such as getView() returning null, stops building the rows,
			// and the stack trace is printed only when logging is on.
			if(FenberenApplication.IS_LOGGING_ON) e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The same check runs on fragment switches through fragmentConversionUpdateUI.
		checkUpdateSpotlightDataAndUI();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes using the stored orientation rather than newConfig; the mini promo branch reads
		// the current configuration for its orientation argument.
		resizeSpotlightTiers(mLastRecordedUIOrientation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // When the application reports itself dead, the fragment finishes and supplies no view.
		 if(FenberenApplication.amIDead()){
			finish();
			return null;
		 }
		ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.mainhome, container, false);
		
		stageListGallery = (FenberenGallery) fragmentView.findViewById(R.id.stageListGallery);	
		mStageGalleryIndicatorLayout = (LinearLayout) fragmentView.findViewById(R.id.stageGalleryIndicatorLayout);
		
		stageLoadingProgressBar = (ProgressBar) fragmentView.findViewById(R.id.stageLoadingProgressBar);
		mBottomContainerLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.bottomContainerLinearLayout);
		
		tiersLoadingProgressBar = (ProgressBar) fragmentView.findViewById(R.id.tiersLoadingProgressBar);
		
		tiersNetworkLostLayout = (LinearLayout) fragmentView.findViewById(R.id.tiersNetworkLostLayout);
		mGalleryNetworkLostLayout = (LinearLayout) fragmentView.findViewById(R.id.galleryNetworkLostLayout);
		
		// Both network-lost layouts share one retry listener.
		mGalleryNetworkLostLayout.setOnClickListener(refreshSpotlightClickListener);
		tiersNetworkLostLayout.setOnClickListener(refreshSpotlightClickListener);		
			
		// The inflated layout is passed to the superclass as its container, and the superclass
		// decides the view that is returned.
		return super.onCreateView(inflater, fragmentView, savedInstanceState); 
	}

	@Override
	public void setActionBarLayout() {
		// The title must be set before the superclass builds the action bar.
		qFragmentToolbarTitleText = getString(this.mCurrentFenberenFragmentEnum.getCurrentFragmentMenuTitleResource());
		super.setActionBarLayout();
	}
	
	/**
	 * The list view must already sit in a RelativeLayout that is itself in a LinearLayout, or the
	 * casts of its layout params fail.
	 */
	protected void setAdapterViewLayoutParams(AdapterView<?> adapterView){
		RelativeLayout.LayoutParams adapterLayoutParams = (RelativeLayout.LayoutParams) adapterView.getLayoutParams();
		adapterLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		
		if(!((ViewGroup)adapterView.getParent()).getTag().toString().contains("mini promo")){
			int itemWidth = getConcertItemWidth(getResources().getConfiguration().orientation);
			// Concert rows get a fixed height that leaves room for two title lines; mini promo
			// rows wrap their content and get a top margin instead.
			adapterLayoutParams.height = getHorizontalListViewHeight(itemWidth, 2);
		}else{
			adapterLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			adapterLayoutParams.topMargin = this.getResources().getDimensionPixelSize(R.dimen.horzListViewTopAndBottomMargin);
		}
		
		adapterView.setLayoutParams(adapterLayoutParams);
		LinearLayout.LayoutParams relativeLayoutParams = (LinearLayout.LayoutParams) ((View)adapterView.getParent()).getLayoutParams();
		// Changes the row's existing params object in place without calling setLayoutParams again.
		relativeLayoutParams.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.horzListViewTopAndBottomMargin);
	}
	
	protected void setClickListenerOnTab(final int requestType, View tabView){
		if(tabView != null){
			Logging.logInfoIfEnabled(TAG,"setClickListenerOnTab :: View is not null!  Setting click listener!!!",Log.DEBUG);
			tabView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View view) {
					Bundle extras = new Bundle();
					String constraint = "orderby";
					String value = null;
					
					// Any other request type leaves the filter "orderby" and the value null; new
					// releases and top watched keep "orderby" as the filter.
					switch(requestType){
						case PREPARE_FEATURES:
							constraint = "featured";
							value = "all";
							break;
							
						case PREPARE_NEW_RELEASES:
							value = "createddesc";
							break;
							
						case PREPARE_TOP_WATCHED:
							value = "watch_rank";
							break;
					}
					
					extras.putString("filter", constraint);
					extras.putString("value", value);
					extras.putBoolean("softback", true);
					
					((NavDrawerActivity)getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE, 0L, extras);
				}	
			});
			
		}else{
			Logging.logInfoIfEnabled(TAG,"setClickListenerOnTab :: View is null!  Not setting click listener!!!",Log.ERROR);
		}		
	}
	
	@Override
	protected void setNetworkLostLayout(int visibility){
		showOrHideNetworkLostMainStages(visibility);
		showOrHideNetworkLostConcertsLayout(visibility);
	}
	
	/**
	 * Only VISIBLE and INVISIBLE are handled, and INVISIBLE collapses the layout to GONE; showing
	 * the layout also hides the tier spinner, and any other value does nothing.
	 */
	protected void showOrHideNetworkLostConcertsLayout(int visibility){
		switch(visibility){
		case View.VISIBLE:
			Logging.logInfoIfEnabled(TAG,"Showing network lost layout for dynamic spotlight rows layout",Log.DEBUG);
			tiersLoadingProgressBar.setVisibility(View.GONE);
			tiersNetworkLostLayout.setVisibility(View.VISIBLE);
			break;
		case View.INVISIBLE:
			Logging.logInfoIfEnabled(TAG,"Hiding network lost layout for dynamic spotlight rows layout",Log.DEBUG);
			tiersNetworkLostLayout.setVisibility(View.GONE);		
			break;
		default:
			break;
		}
	}
	
}
