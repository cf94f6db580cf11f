/*
 * Abstract controller for a tabbed concert browser: a ViewPager holds four pages (artist A-Z,
 * decade, genre, and results or search), and a row of tab views mirrors the selected page.
 * Incoming data (fragment arguments, new intents, push deep-link params) is parsed into the shared
 * fields filter, filterValue and searchQuery. processConcertsRequest then loads the default view,
 * runs a search, or asks the subclass to fetch a browse list. Results come back through
 * updateController, which sets the results title, the action bar and the nav drawer selection.
 * Subclasses supply the pages and the fetching; initCommonUIObjects must run on the inflated
 * layout before any tab or pager method.
 */
package com.fenberen.handheld.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelia.json.Concerts;
import com.flurry.android.FlurryAgent;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.GCM;
import com.fenberen.utils.Logging;
import com.fenberen.utils.ViewPagerWithScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class ConcertBrowseFragmentController extends StateManagerFragment implements Logging.MessageLogger {

	public final String TAG = ConcertBrowseFragmentController.class.getSimpleName();
	private final boolean qLogging = false;	
	
	/**
	 * Notified only when the A-Z tab (page 0) is tapped, so a subclass can decide whether to
	 * reload that page.
	 */
	protected OnCheckForceReloadTabListener qOnForceReloadTabListener;
	public interface OnTermsListItemClickedListener {
		void onTermsListItemClicked(Bundle data);
	}
	/**
	 * Receives the index of the tapped tab page.
	 */
	protected interface OnCheckForceReloadTabListener {
		void onCheckForceReloadTab(int updatedBrowseUIRequestType);
	}
	public interface OnRetrieveConcertsRequestCompletedListener {
		void onRequestComplete(com.syrelia.json.Concerts concerts);
	}

	// browse types need to match up with the tab tags (android:tag="0"... etc.)
	protected final static int CONCERT_BROWSE_TYPE_AZ = 0;
	/**
	 * These values are also the ViewPager page indices and the keys of the switches in
	 * getActionBarTextForViewPagerPage, initializeTabs and onPageSelected.
	 */
	protected final static int CONCERT_BROWSE_TYPE_DECADE = 1;
	protected final static int CONCERT_BROWSE_TYPE_GENRE = 2;
	protected final static int CONCERT_BROWSE_TYPE_RESULTS_OR_SEARCH = 3;
	
	protected final static int DEFAULT_MAX_CONCERTS = 29; 
	
	protected final static int CLEAR_SELECTED_TABS = 2000;
	
	/**
	 * Keys for the state written in onSaveInstanceState and read back in onCreate; the two lists
	 * must stay in step.
	 */
	private final String INIT_ARG_CURRENT_VISIBLE_FRAGMENT = "initArgCurrentVisibleFragment";
	private final String INIT_ARG_FILTER = "initArgFilter";
	private final String INIT_ARG_FILTER_VALUE = "initArgFilterValue";
	private final String INIT_ARG_SEARCH_QUERY = "initArgSearchQuery";
	private final String INIT_ARG_TAGGED_COLLECTION_TITLE = "initArgTaggedCollectionTitle";
	private final String INIT_ARG_CURRENT_RESULTS_FRAGMENT_TITLE = "initArgCurrentResultsFragmentTitle";
	private final String INIT_ARG_OVERRIDE_INITIAL_LOAD_REQUEST = "initArgOverrideInitialLoadRequest";
	
	/**
	 * Index of the selected pager page, updated in onPageSelected and restored from saved state.
	 */
	protected int currentVisibleFragment = 0;
	
	/**
	 * These start empty because processConcertsRequest and onCreate treat all three being empty as
	 * "no request, show the default view".
	 */
	protected String filter = "";
	protected String filterValue = "";
	protected String searchQuery = "";
	
	protected ViewPagerWithScrollView _mViewPager;
	protected ViewPagerAdapter _adapter;
	
	protected ArrayList<LinearLayout> qTabsArray;
	protected ViewGroup qTabsLayout;
		
	protected String taggedCollectionTitle;
	protected String mCurrentConcertsResultsFragmentTitle = "";
	
	/**
	 * Saved and restored along with the other state.
	 */
	protected boolean qOverrideInitialLoadRequest = true;
	
	//////////////
	// METHODS //
	////////////
	
	// loads a results fragment for any of the defaults, search results, browse results
	private void processConcertsRequest() {
		 // Both values are computed before branching, even on the default path where neither is
		 // used.
		 int concertsRequestType = FenberenFragmentConverter.Concerts.getConcertsRequestType( filter, filterValue, searchQuery );
		 int maxConcertsValue = FenberenFragmentConverter.Concerts.getMaxConcertsValue( filter, filterValue, searchQuery );

		// Priority order: nothing set gives the default view, any query gives a search even when a
		// filter is set, otherwise a browse; e.g. filter "Genre", value "Jazz", query "" calls
		// getConcerts.
		if (filter.isEmpty() && filterValue.isEmpty() && searchQuery.isEmpty()){
			 loadDefaultView();
		} else if (!searchQuery.isEmpty()) {
			 performSearch( filter, filterValue, searchQuery, maxConcertsValue );	
		} else {
			 getConcerts( concertsRequestType, filter, filterValue, maxConcertsValue );	
		} 
	}
	
	/**
	 * Picks the nav drawer entry by substring match of the title against the localized menu
	 * labels, checking New Releases before Top Watched; any other title selects the generic browse
	 * entry. Hosts that are not a NavDrawerActivity are left alone.
	 */
	protected void checkUpdateSelectedNavDrawerMenuItem(String qResultsFragmentTitle){
		if (getActivity() instanceof NavDrawerActivity) {
			Resources qResources = this.getResources();
			NavDrawerActivity.FenberenFragmentEnum qFragmentEnum;
			
			if (qResultsFragmentTitle.contains(qResources.getString(R.string.slidingMenuText_NewReleases))) {
				qFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE_NEWRELEASES;
			} else if (qResultsFragmentTitle.contains(qResources.getString(R.string.slidingMenuText_TopWatched))) {
				qFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE_TOPWATCHED;
			} else {
				qFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE;
			}
			
			// setCurrentFenberenFragmentEnum runs only when the entry actually changes.
			if (!mCurrentFenberenFragmentEnum.equals(qFragmentEnum)) {
				logMessage("checkUpdateSelectedNavDrawerMenuItem :: The requested FenberenFragmentEnum is not the same.  Not updating the currentFenberenFragmentEnum (nor the NavDrawerListFragment).", 4);
				setCurrentFenberenFragmentEnum(qFragmentEnum);
			} else {
				logMessage("checkUpdateSelectedNavDrawerMenuItem :: The requested FenberenFragmentEnum is the same.  Not updating the currentFenberenFragmentEnum (nor the NavDrawerListFragment).", 5);
			}
		} else {
			logMessage("checkUpdateSelectedNavDrawerMenuItem :: Not updating NavDrawerListFragment.  The Activity does not have one.", 5);
		}
	}
	
	/**
	 * The filter is checked before the value keywords, so a tag or search filter wins even if its
	 * value is "all". For example ("tag", "live at the park") returns "Collection: Live At The
	 * Park". Value keywords match case-insensitively, and an unknown value is returned unchanged.
	 */
	protected String deriveResultsTitleFromFilterAndValue( String qFilter, String qValue ){
		String qResultsTitle = qValue;
		
		if (qFilter.equalsIgnoreCase("tag")) {
			qResultsTitle = "Collection: " + this.setEachFirstLetterCapital(qResultsTitle);
		} else if (qFilter.equals("android.intent.action.SEARCH")) {
			qResultsTitle = this.getString(R.string.ConcertBrowse_ResultsFor) + "\"" + qResultsTitle + "\"";
		} else if (qResultsTitle.equalsIgnoreCase("createddesc")) {
			qResultsTitle = this.getResources().getString(R.string.slidingMenuText_NewReleases);
		} else if (qResultsTitle.equalsIgnoreCase("watch_rank")) {
			qResultsTitle = this.getResources().getString(R.string.slidingMenuText_TopWatched);
		} else if (qResultsTitle.equalsIgnoreCase("all")) {
			qResultsTitle = this.getResources().getString(R.string.General_Featured);
		}
		
		return qResultsTitle;
	}
	
	
	/**
	 * Skips the reload when the data bundle asks for the default view or equals the current
	 * arguments; otherwise it parses the new intent and starts a request.
	 */
	@Override
	public void fragmentConversionOnNewIntent(Intent qIntent){				
		boolean qUpdateBrowseUIAndGetResults = true;
		
		if (qIntent.getExtras() != null) {
			if (qIntent.getExtras().containsKey("fenberenDataBundle")) {
				Bundle qBundleData = qIntent.getExtras().getBundle("fenberenDataBundle");
				
				if (qBundleData.containsKey("loadDefault") || qBundleData.equals(getArguments())){
					logMessage("fragmentConversionOnNewIntent :: " + "Not updating ConcertBrowse.  The intent's FENBEREN_DATA_BUNDLE_KEY has bundle data that need not be updated.", 5);
					qUpdateBrowseUIAndGetResults = false;
				}
			}
		}
		
		
		if (qUpdateBrowseUIAndGetResults) {
			// getBundleData sets only the fields of the branch it takes, so a stale searchQuery
			// would otherwise send a later browse intent down the search path.
			filter = "";
			filterValue = "";
			searchQuery = "";
			
			this.setIntent(qIntent);
			this.getBundleData(qIntent.getExtras());
			this.processConcertsRequest();
		}
	}
	
	/**
	 * Index 3 shows the title of the last results set, and any index outside 0 to 3 yields an
	 * empty string.
	 */
	protected String getActionBarTextForViewPagerPage( int qIndex ){
		String mResultingActionBarText = "";
		
		switch (qIndex){
			case CONCERT_BROWSE_TYPE_AZ:
				mResultingActionBarText = getResources().getString(R.string.ConcertBrowse_BrowsebyArtist);
				break;
			case CONCERT_BROWSE_TYPE_DECADE:
				mResultingActionBarText = getResources().getString(R.string.ConcertBrowse_BrowsebyDecade);
				break;
			case CONCERT_BROWSE_TYPE_GENRE:
				mResultingActionBarText = getResources().getString(R.string.ConcertBrowse_BrowsebyGenre);
				break;
			case CONCERT_BROWSE_TYPE_RESULTS_OR_SEARCH:
				mResultingActionBarText = mCurrentConcertsResultsFragmentTitle;
				break;
		}
		
		return mResultingActionBarText;
	}
	
	/**
	 * Reads the nested data bundle and leaves the fields untouched when it is missing. Branches
	 * are tried in order: search, then an explicit filter/value browse, then a tagged collection.
	 */
	protected void getBundleData( Bundle qIntentExtras ){
		boolean hasWarnings = false;
		
		if (qIntentExtras == null || qIntentExtras.isEmpty() || !qIntentExtras.containsKey("fenberenDataBundle")) {
			logMessage("getBundleData :: " + "Bundle doesn't contain FENBEREN_DATA_BUNDLE_KEY.  The default Browse UI will be loaded.", 4);
			hasWarnings = true;
		}
		
		if (!hasWarnings) {
			Bundle qFenberenDataBundle = qIntentExtras.getBundle("fenberenDataBundle");
			
			// Deep-link params are rewritten into plain keys first, so the branches below see push
			// links the same way as normal extras.
			String[] qSegmentsArray = qFenberenDataBundle.getStringArray("deepLinkParams");
			if (qSegmentsArray != null && qSegmentsArray.length > 0) {
				this.normalizeGCMBundleData(qFenberenDataBundle);
			}
					
			if (qFenberenDataBundle.containsKey("query") || qFenberenDataBundle.containsKey("android.intent.action.SEARCH")) {	// SEARCH
				// the query is read from "query" first, falling back to the search action key
				this.searchQuery = qFenberenDataBundle.getString("query");				

				if (this.searchQuery == null) {
					this.searchQuery = qFenberenDataBundle.getString("android.intent.action.SEARCH");
				}
				
				// The trimmed query is copied into filterValue so the request converter and title
				// logic see it as the filter value of the search filter.
				this.searchQuery = this.searchQuery.trim();
				
				this.filter = "android.intent.action.SEARCH";
				this.filterValue = this.searchQuery;
			} else if (qFenberenDataBundle.get("filter") != null && qFenberenDataBundle.get("value") != null) {	// BROWSE
				this.filter = (String) qFenberenDataBundle.get("filter");
				this.filterValue = (String) qFenberenDataBundle.get("value");
			} else if (qFenberenDataBundle.getBoolean("is_tagged_collection", false)) {	// COLLECTION
				if (qFenberenDataBundle.getString("label") != null) {
					this.taggedCollectionTitle = qFenberenDataBundle.getString("label");
				}
				this.filter = "tag";
				this.filterValue = qFenberenDataBundle.getString("tag");
			} else {
				logMessage("getBundleData :: " + "Bundle contains FENBEREN_DATA_BUNDLE_KEY but no current use cases were satisfied  The default Browse UI will be loaded.", 5);
			}
		}
	}

	/**
	 * Subclasses run the actual fetch; performSearch always passes request type 2.
	 */
	protected abstract void getConcerts(int concertsRequestType, String qFilter,
			String qFilterValue, int qMaxConcertCount);

	public int getCurrentVisibleFragment() {
		return currentVisibleFragment;
	}

	/**
	 * Starts a new, empty tab list and looks up the tab row and pager. Tabs are set up before the
	 * pager because the pager's page count and offscreen limit come from qTabsArray.size().
	 */
	protected void initCommonUIObjects(ViewGroup qSuperLayout){
		qTabsArray = new ArrayList<LinearLayout>();
		qTabsLayout = (ViewGroup) qSuperLayout.findViewById(R.id.tabsLayout);
		_mViewPager = (ViewPagerWithScrollView) qSuperLayout.findViewById(R.id.concertbrowse_viewPager);
				
		initializeTabs();
		initializeViewPager();
	}
	
	/**
	 * Titles are set only for indices 0 to 2; the results page's title is not set here. A tap
	 * parses the tab's tag as the page index, e.g. tag "2" selects the genre page.
	 */
	protected void initializeTabs() {
		final int numTabs = 4;

		LinearLayout tab;
		for (int i = 0; i < numTabs - 1; i++) {
			tab = qTabsArray.get(i);
			TextView tabTitle = (TextView) tab.findViewById(R.id.tabTitle);

			switch (i) {
				case CONCERT_BROWSE_TYPE_AZ:
					tabTitle.setText(this.getResources().getString(R.string.navigationBarBrowseXML_ArtistAZ));
					break;
				case CONCERT_BROWSE_TYPE_DECADE:
					tabTitle.setText(this.getResources().getString(R.string.navigationBarBrowseXML_Decade));
					break;
				case CONCERT_BROWSE_TYPE_GENRE:
					tabTitle.setText(this.getResources().getString(R.string.navigationBarBrowseXML_Genre));
					break;
			}
		}
		
		// Starts with the A-Z tab styled as selected.
		modTabsUI(CONCERT_BROWSE_TYPE_AZ);

		for (int i = 0; i < qTabsArray.size(); i++) {
			qTabsArray.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int page = Integer.parseInt(v.getTag().toString());
					_mViewPager.setCurrentItem(page);
					 
					if (page == 0 && qOnForceReloadTabListener != null) {
						qOnForceReloadTabListener.onCheckForceReloadTab(page);
					}
				}
			});
		}
	}

	/**
	 * The offscreen limit equals the tab count, so every page stays alive once created.
	 */
	protected void initializeViewPager() {
		/* Instantiate the pager adapter */
		_adapter = new ViewPagerAdapter(getChildFragmentManager());
		_mViewPager.setCurrentItem(currentVisibleFragment);
		_mViewPager.setAdapter(_adapter);
		_mViewPager.setOffscreenPageLimit(qTabsArray.size());
		_mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Title, subclass hook, nav drawer and action bar are refreshed only when
				// scrolling comes to rest, not on every intermediate page change.
				switch (state) {
					case ViewPager.SCROLL_STATE_IDLE:
						logMessage("onPageScrollStateChanged :: currentVisibleFragment = " + Integer.toString(currentVisibleFragment), 5);
						String resultingTitle = getActionBarTextForViewPagerPage(currentVisibleFragment);
						onViewPagerPageScrollFinished( currentVisibleFragment );			
						checkUpdateSelectedNavDrawerMenuItem(resultingTitle);
						setCustomActionBarTextView(resultingTitle);
						break;	
				}				
			}

			@Override
			public void onPageSelected(int position) {
				logMessage("onPageSelected :: " + Integer.toString(position), 3);
				// The results page (index 3) leaves filter unchanged; the three browse pages
				// overwrite it with a fixed label.
				currentVisibleFragment = position;
				
		
				switch(position) {
				case CONCERT_BROWSE_TYPE_AZ:
					filter = "A-Z";
					break;
				case CONCERT_BROWSE_TYPE_DECADE:
					filter = "Decade";
					break;
				case CONCERT_BROWSE_TYPE_GENRE:
					filter = "Genre";
					break;
				}

				modTabsUI(currentVisibleFragment);
			}
		});
	}
	
	protected abstract Fragment instantiateItem( Fragment instantiatedItem, int position );
	
	protected abstract Fragment onGetItem(int index);
	
	/**
	 * Only sets the action bar text; no concerts are requested on this path.
	 */
	protected void loadDefaultView(){		
		setCustomActionBarTextView(getResources().getString(R.string.ConcertBrowse_BrowsebyArtist));	
	}
	
	/**
	 * Left empty, so every logMessage call in this class produces no output unless a subclass
	 * overrides it.
	 */
	@Override
	public void logMessage(String message, int logLevel) {
	}
	
	/**
	 * A tab is selected when its tag string equals the index. The selected tab gets the white
	 * background and baby-blue indicator and title; all others get the light-gray background and
	 * dark-gray color. An index that matches no tag leaves every tab unselected.
	 */
	protected void modTabsUI( int qSelectedIndex ) {		
		logMessage("modTabsUI :: setTabsUI Invoked...", 4);
		
		for (int i = 0; i < qTabsArray.size(); i++) {
			LinearLayout qTab = qTabsArray.get(i);
			
			int qBackgroundDrawableID = R.drawable.selector_lightgraybg_babyblueselected;
			int qTextColor = getResources().getColor(R.color.gray_dark_indicatorTab);
			
			if (qTab.getTag().toString().equals(Integer.toString(qSelectedIndex))) {
				qBackgroundDrawableID = R.drawable.selector_whitebg_babyblueselected;				
				qTextColor = getResources().getColor(R.color.babyblue);
			}
			
			qTab.setBackgroundResource(qBackgroundDrawableID);
			qTab.findViewById(R.id.tabIndicator).setBackgroundColor(qTextColor);
			
			TextView qTabTitle = ((TextView)qTab.findViewById(R.id.tabTitle));
			qTabTitle.setTextColor(qTextColor);
		}
	}
	
	protected void normalizeGCMBundleData( Bundle qBundleData ){
		// replaces the bundle contents with the filter/value (and query for searches) from the deep link params
		HashMap<String, String> qDeepLinkHashMap = GCM.getDeepLinkHashMap(qBundleData.getStringArray("deepLinkParams"));
		// The bundle is left as is unless the parsed map has both filter and value.
		if (qDeepLinkHashMap.size() > 0 && qDeepLinkHashMap.containsKey("filter") && qDeepLinkHashMap.containsKey("value")) {
			String qFilter = qDeepLinkHashMap.get("filter").toString();
			String qFilterValue = qDeepLinkHashMap.get("value").toString();
			String qNormalizedQuery = qFilterValue;
			
			Bundle qNormalizedBundleData = new Bundle();
			qNormalizedBundleData.putString("filter", qFilter);
			qNormalizedBundleData.putString("value", qNormalizedQuery);
			
			// A case-insensitive "search" filter also adds "query", which makes getBundleData take
			// its search branch; e.g. filter=search, value=blues sets searchQuery to "blues".
			if (qFilter.equalsIgnoreCase("search")) {
				qNormalizedBundleData.putString("query", qNormalizedQuery);
			}
			
			// Clearing also drops deepLinkParams, so a later read of the same bundle does not
			// normalize it again.
			qBundleData.clear();
			qBundleData.putAll(qNormalizedBundleData);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Applies the current configuration once before any request is made.
		this.onConfigurationChanged( getResources().getConfiguration() );
		
		// Restored instances skip the request; only a first creation that is not yet resumed loads
		// data.
		if (!this.isResumed() && savedInstanceState == null) {
			// Load specified fragment
			this.processConcertsRequest();
		 }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Each creation, including recreation, records a page view.
		this.trackActivityView("/fenberenBrowse");
		
		if (savedInstanceState == null) {
			getBundleData( this.getArguments() );
		} else {
			currentVisibleFragment = savedInstanceState.getInt(INIT_ARG_CURRENT_VISIBLE_FRAGMENT);
			filter = savedInstanceState.getString(INIT_ARG_FILTER);
			filterValue = savedInstanceState.getString(INIT_ARG_FILTER_VALUE);
			searchQuery = savedInstanceState.getString(INIT_ARG_SEARCH_QUERY);
			taggedCollectionTitle = savedInstanceState.getString(INIT_ARG_TAGGED_COLLECTION_TITLE);
			mCurrentConcertsResultsFragmentTitle = savedInstanceState.getString(INIT_ARG_CURRENT_RESULTS_FRAGMENT_TITLE);
			qOverrideInitialLoadRequest = savedInstanceState.getBoolean(INIT_ARG_OVERRIDE_INITIAL_LOAD_REQUEST);
		}
		
		// Any non-empty value lets the subclass pick the initial page before the views exist.
		if (!filter.equals("") || !filterValue.equals("") || !searchQuery.equals("")) {
			setInitialVisibleBrowseFragment();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
	    super.onHiddenChanged(hidden);

	    // When the fragment is shown again, the nav drawer is re-synced to the current results
	    // title.
	    if (!hidden) {
	    	checkUpdateSelectedNavDrawerMenuItem(mCurrentConcertsResultsFragmentTitle);
	    }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		// These values mirror the reads in onCreate key for key.
		outState.putInt(INIT_ARG_CURRENT_VISIBLE_FRAGMENT, currentVisibleFragment);
		outState.putString(INIT_ARG_FILTER, filter);
		outState.putString(INIT_ARG_FILTER_VALUE, filterValue);
		outState.putString(INIT_ARG_SEARCH_QUERY, searchQuery);
		outState.putString(INIT_ARG_TAGGED_COLLECTION_TITLE, taggedCollectionTitle);
		outState.putString(INIT_ARG_CURRENT_RESULTS_FRAGMENT_TITLE, mCurrentConcertsResultsFragmentTitle);
		outState.putBoolean(INIT_ARG_OVERRIDE_INITIAL_LOAD_REQUEST, qOverrideInitialLoadRequest);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart(){		
		super.onStart();
		
		// The analytics session is opened here and closed in onStop, so it spans the visible
		// lifetime.
		FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
		FlurryAgent.onPageView();
	}
	
	@Override
	public void onStop(){
		super.onStop();
        FlurryAgent.onEndSession(getActivity());
	}
	
	protected abstract void onViewPagerPageScrollFinished( int lastVisitedIndex );
	
	/**
	 * A null query only logs. Otherwise the search is recorded as an analytics event and fetched
	 * with the fixed request type 2 rather than the converter's value.
	 */
	protected void performSearch( String qFilter, String qFilterValue, String qQuery, int qMaxConcertCount ){
		if (qQuery != null) {
			// Record the Flurry event
			Map<String, String> qFlurryEventParams = new HashMap<String, String>();
			qFlurryEventParams.put("Search Query", qQuery);
			FlurryAgent.onEvent("Search", qFlurryEventParams);
			
			// process the search for the given query
			this.getConcerts(2, qFilter, qFilterValue, qMaxConcertCount);
		} else {
			logMessage("performSearch :: Not performing search.  Query is null.", 5);
		}
	}

	/**
	 * Splits on single whitespace characters and rejoins with spaces, so runs of spaces are kept.
	 * For example "new  york" splits into ["new", "", "york"] and returns "New  York". A tab
	 * becomes a space, and trailing whitespace is dropped by split.
	 */
	protected String setEachFirstLetterCapital( String qString ) {
		StringBuilder builder = new StringBuilder(qString.length());

		String[] words = qString.split("\\s");
		for (int i = 0, len = words.length; i < len; i++) {
			if (i > 0) {
				builder.append(" ");
			}

			// consecutive whitespace yields empty words
			if (words[i].isEmpty()) {
				continue;
			}

			builder.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
		}

		return builder.toString();
	}
	
	protected abstract void setInitialVisibleBrowseFragment();
	
	protected void setResultsFragmentTitle( String qResultsFragmentTitle ){
		mCurrentConcertsResultsFragmentTitle = qResultsFragmentTitle;
	}
	
	public void toggleToolbarSearchViewVisibility( int qVisibility ){
		// This requires the host to be a FenberenActivity whose current menu contains R.id.search.
		// Any value other than VISIBLE collapses the search view.
		FenberenActivity qFenberenActivity = (FenberenActivity) this.getActivity();
		// Relies on mCurrentMenu already being set, since findItem is called on it directly.
		Menu qMenu = qFenberenActivity.mCurrentMenu;
		
		MenuItem qSearchItem = qMenu.findItem(R.id.search);
		// Checking the current state first avoids expanding an already expanded view or collapsing
		// a collapsed one.
		boolean qIsSearchItemExpanded = MenuItemCompat.isActionViewExpanded(qSearchItem);
		
		if (qVisibility == View.VISIBLE) {
			if (!qIsSearchItemExpanded) {
				MenuItemCompat.expandActionView(qSearchItem);
			} else {
				logMessage("toggleToolbarSearchViewVisibility :: " + "Request to expand the SearchView has been dismissed.  It's already expanded.", 4);
			}
		} else {
			if (qIsSearchItemExpanded) {
				MenuItemCompat.collapseActionView(qSearchItem);
			} else {
				logMessage("toggleToolbarSearchViewVisibility :: " + "Request to collapse the SearchView has been dismissed.  It's not currently expanded.", 4);
			}
		}
	}
	
	@Override
	public void trackActivityEvent(String category, String action, String label, int value) {
		AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);		
	}

	@Override
	public void trackActivityView(String activityName) {
		// Page views are sent with the tracking code supplied by the application.
		AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(activityName);
		
	}
	
	/**
	 * Only a non-empty result without a network error replaces filter and filterValue. Otherwise
	 * the title is derived from ("", "") and comes out as an empty string. The title is stored
	 * before the action bar and nav drawer read it.
	 */
	protected void updateController( com.syrelia.json.Concerts concerts ){
		String qCurrentFilter = "";
		String qCurrentFilterValue = "";
		
		if (!concerts.isNetworkError() && concerts.length() > 0) {
			qCurrentFilter = concerts.getCurrentFilter();
			qCurrentFilterValue = concerts.getCurrentFilterValue();
			filter = qCurrentFilter;
			filterValue = qCurrentFilterValue;
		}
		
		String qResultingResultsFragmentTitle = deriveResultsTitleFromFilterAndValue( qCurrentFilter, qCurrentFilterValue );
		setResultsFragmentTitle(qResultingResultsFragmentTitle);
		setCustomActionBarTextView(mCurrentConcertsResultsFragmentTitle);
		checkUpdateSelectedNavDrawerMenuItem(mCurrentConcertsResultsFragmentTitle);
		
	}
	
	/**
	 * The page count follows the tab list, and page creation is delegated to the outer subclass's
	 * onGetItem.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return qTabsArray.size();
		}

		@Override
		public Fragment getItem( int index ) {
			return ConcertBrowseFragmentController.this.onGetItem(index);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object instantiatedItem = super.instantiateItem(container, position);
		    instantiatedItem = ConcertBrowseFragmentController.this.instantiateItem((Fragment) instantiatedItem, position);
			return instantiatedItem;
		}
	}
}
