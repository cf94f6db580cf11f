package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.json.Concerts;
import com.flurry.android.FlurryAgent;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.ConcertsAdapter;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import java.util.HashMap;

/**
 * Fragment that loads the concerts for a filter or search request and shows them
 * in a grid, or shows a message when none could be loaded.
 */
public class ConcertBrowseFragmentHandsetConcerts extends Fragment
implements Logging.MessageLogger, FenberenApiSyncListener {

    // Class Private Vars
    ///////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = ConcertBrowseFragmentHandsetConcerts.class.getSimpleName();
	protected final boolean qLogging = false;

	// Callback used to propagate events to the subscribing activity
	protected ConcertBrowseFragmentController.OnRetrieveConcertsRequestCompletedListener qConcertsRequestListener;

	// Data Variables
    protected int qScreenWidth;
	protected int qConcertsRequestType;
	protected int qConcertsLimit;
	protected String qFilter;
	protected String qFilterValue;
	protected Concerts qConcerts;

	// Arguments
	///////////////////////////////////////////////////////////
    private final String INIT_ARG_LOAD_CONCERT_REQUESTED = "initArgLoadConcertsRequested";	
	private final String INIT_ARG_SCREEN_WIDTH = "initArgScreenWidth";
	private final String INIT_ARG_CONCERTS_REQUEST_TYPE = "initArgConcertsRequestType";
	private final String INIT_ARG_CONCERTS = "initArgConcerts";
	private final String INIT_ARG_CONCERTS_LIMIT = "initArgConcertsLimit";	
	private final String INIT_ARG_FILTER = "initArgFilter";
	private final String INIT_ARG_FILTER_VALUE = "initArgFilterValue";

	// State 
	protected boolean qLoadConcertsRequested=false;
	
	// View Objects
	///////////////////////////////////////////////////////////
	protected GridView concertsGridView;
	protected RelativeLayout loadingLayout;
	protected ConcertsAdapter concertAdapter;
	protected TextView qConcertBrowseMessage;

    /**
     * Creates a new instance with an empty arguments bundle
     */
    public static ConcertBrowseFragmentHandsetConcerts newInstance() {
    	Bundle args = new Bundle();
    	ConcertBrowseFragmentHandsetConcerts f = new ConcertBrowseFragmentHandsetConcerts();
    	f.setArguments(args);
        return f;
    }

	//======================================================================================
	//=====================================Fragment Methods=================================
	//======================================================================================

    @Override
	public View onCreateView(
    		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.concertbrowse_tabconcerts, container, false);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
        concertsGridView = (GridView) rootView.findViewById(R.id.concertsGridView);
        qConcertBrowseMessage = (TextView) rootView.findViewById(R.id.concertsMessage);
        ((TextView) rootView.findViewById(R.id.loadingTextView)).setText(R.string.ConcertBrowse_LoadingConcerts);
        
        // A new Concerts object is built on every view creation. Earlier results survive
        // through the serialized array below, or else through the previous Concerts object.
        Concerts previousConcerts = qConcerts;
        qConcerts = new Concerts(getActivity(), FenberenApplication.Fenberen.getProfile(), this);
        Bundle qFragmentBundle = getArguments();
        
        // Saved state replaces the arguments entirely; both use the same keys. newInstance
        // supplies an empty bundle, so absent keys keep the current field values.
        if (savedInstanceState != null) {
        	qFragmentBundle = savedInstanceState;
        }
        
        //grab a bunch of args, more to follow
        qLoadConcertsRequested = qFragmentBundle.getBoolean(INIT_ARG_LOAD_CONCERT_REQUESTED, qLoadConcertsRequested);		
		qScreenWidth = qFragmentBundle.getInt(INIT_ARG_SCREEN_WIDTH, qScreenWidth);
		qConcertsRequestType = qFragmentBundle.getInt(INIT_ARG_CONCERTS_REQUEST_TYPE, qConcertsRequestType);
		qConcertsLimit = qFragmentBundle.getInt(INIT_ARG_CONCERTS_LIMIT, qConcertsLimit);
		qFilter = qFragmentBundle.containsKey(INIT_ARG_FILTER) ? qFragmentBundle.getString(INIT_ARG_FILTER) : qFilter;
		qFilterValue = qFragmentBundle.containsKey(INIT_ARG_FILTER_VALUE) ? qFragmentBundle.getString(INIT_ARG_FILTER_VALUE) : qFilterValue;

		//setup the qConcerts object to know what needs to be summoned when it makes a request
		qConcerts.setConcertFilters(qConcertsRequestType, qFilter, qFilterValue);
		qConcerts.endRecord = qConcertsLimit;
        
		Object [] concertValues = (Object [])qFragmentBundle.getSerializable(INIT_ARG_CONCERTS);
		if (concertValues == null && previousConcerts != null)
			concertValues = previousConcerts.getConcerts();
        if (concertValues != null) {
        	qConcerts.setConcerts(concertValues);
        	// concertsLoaded is also true while a request is pending.
        	if (concertsLoaded())
        		showConcerts(getConcertsObject().getConcerts());
        }
        
        return rootView;
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Detaches the adapter and the click listener, which holds the fragment, so they do not
    	// outlive the destroyed view.
    	concertsGridView.setAdapter(null);
    	concertsGridView.setOnItemClickListener(null);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) { 
    	//save off state of fragment
        outState.putBoolean(INIT_ARG_LOAD_CONCERT_REQUESTED, qLoadConcertsRequested);		
        outState.putInt(INIT_ARG_SCREEN_WIDTH, qScreenWidth);
        outState.putInt(INIT_ARG_CONCERTS_REQUEST_TYPE, qConcertsRequestType);
        outState.putInt(INIT_ARG_CONCERTS_LIMIT, qConcertsLimit);
        outState.putString(INIT_ARG_FILTER, qFilter);
        outState.putString(INIT_ARG_FILTER_VALUE, qFilterValue);
        
        // Concerts are saved only when non-null; onCreateView restores them only if present.
        if( getConcertsObject() != null && getConcertsObject().getConcerts() != null ) {
        	outState.putSerializable(INIT_ARG_CONCERTS, getConcertsObject().getConcerts()); 
        }
        
    	super.onSaveInstanceState(outState); 
    } 

    @Override
    public void onStart() {
    	super.onStart();
		
		//request concert data from Api
		if (qLoadConcertsRequested)	
			retrieveConcerts(qConcertsRequestType, qConcertsLimit, qFilter, qFilterValue, qConcertsRequestListener);
    }
    
	//======================================================================================
	//=====================================Public Methods===================================
	//======================================================================================

	public boolean concertsLoaded() {
		// A pending concerts request also counts as loaded
		return ((qConcerts != null && !qConcerts.isNetworkError() && qConcerts.length() > 0) || qLoadConcertsRequested);
	}

    /**
     * Grab the Data Model that holds concert and concert information
     * May return null
     */
    public Concerts getConcertsObject(){
        return qConcerts;
    }

    /**
	 * Store the request parameters and, if the view exists, request the filtered concerts from the Api
	 */
    public void retrieveConcerts(
    		final int requestType,
    		final int concertsLimit,
    		final String filter,
    		final String filterValue,
    		final ConcertBrowseFragmentController.OnRetrieveConcertsRequestCompletedListener listener
    ){
    	// Parameters are always stored. Without a view no request is made and the loading flag is
    	// left unchanged.
    	qConcertsRequestListener = listener;
    	qConcertsRequestType = requestType;
    	qConcertsLimit = concertsLimit;
        qFilter = filter;
        qFilterValue = filterValue;
        if( qConcerts != null ){
        	qConcerts.endRecord = qConcertsLimit;
        	qConcerts.setConcertFilters(qConcertsRequestType, qFilter, qFilterValue);
        }
    	if( getView() != null ){
    		// Set before the request so concertsLoaded reports true while it is in flight.
    		qLoadConcertsRequested = true;
    		showLoadingConcertsUI();
    		qConcerts.getFilteredConcerts(requestType, filter, filterValue);
    	}
    }

    /**
     * Set the full screen image width (int) so that this widget can dynamically compute and size the concert
     * images as they are displayed.
     * @param width
     */
    public void setFullScreenImageWidth(int width){
    	qScreenWidth = width;
    }

    /**
     * Sets the listener that is notified when a concerts request completes.
     * If concerts are already loaded, the listener is notified right away.
     * @param listener
     */
    public void setOnRetrieveConcertsRequestCompletedListener(ConcertBrowseFragmentController.OnRetrieveConcertsRequestCompletedListener listener){
        qConcertsRequestListener = listener;

        // if we already have concerts, go ahead and make the callback
        if( concertsLoaded() ) {
            // Fires immediately if data exists or a request is pending, passing the current
            // (possibly still empty) concerts object.
            qConcertsRequestListener.onRequestComplete(qConcerts);
        }
    }

    /**
     * A concerts request completed.  Notifies the listener and shows the concerts, or a message
     * when there was a network error or no results.
     * @param resultData
     */
    private void onRequestComplete(Concerts resultData){

        // The listener is notified before the view is updated and must be non-null by now.
        qConcertsRequestListener.onRequestComplete(qConcerts);

        // update view
        loadingLayout.setVisibility(View.GONE);

        // A network error takes precedence over any results.
        if (resultData.isNetworkError()) {
        	showNetworkLostLayout();
        }
        else if (resultData.length() > 0) {
            showConcerts(resultData.getConcerts());
        }
        else {
        	// API returned an error or no results
            String errorMessage = getString(R.string.ConcertBrowse_SearchQueryError) + "\n\n" + getString(R.string.General_SorryPleaseTryAgainLater);
            // An API error message is appended to the generic error. Otherwise a type 2 request
            // with no results replaces the whole message. For the value abc it reads Sorry + ",
            // \"abc\" " + the no-results text + ".".
            if (resultData.getApiErrorMessage() != null && !resultData.getApiErrorMessage().isEmpty()) {
            	errorMessage += "\n\n" + getString(R.string.General_Error) + " " + resultData.getApiErrorMessage();
            }
            else if (resultData.getCurrentRequestType() == 2 ) {
                // Log search no results event
                final HashMap<String,String> qSearchParams = new HashMap<String,String>();
                qSearchParams.put("Search Query", resultData.getCurrentFilterValue());
                // Records the search term that returned nothing.
                FlurryAgent.onEvent("Empty Search", qSearchParams);

                errorMessage = getString(R.string.General_Sorry) + ", \"" + resultData.getCurrentFilterValue() + "\" " + getString(R.string.ConcertBrowse_SearchNoResults) + ".";
            }

            qConcertBrowseMessage.setText(errorMessage);
            concertsGridView.setVisibility(View.GONE);
            qConcertBrowseMessage.setVisibility(View.VISIBLE);
        }
    }

	//======================================================================================
	//=====================================Implemented Methods==============================
	//======================================================================================

    @Override
    public void onResponseReceived(HashMap result, String requestType, String requestError, String requestErrorMessage) {

        logMessage("onResponseReceived :: Api request to " + requestType + " returned " + requestErrorMessage, 4);

		// Checked both on receipt and after the 500 ms delay, because the fragment can be detached
		// in between.
		if(FenberenActivity.isFragmentAlive(this)){

            // handle the response after a short delay
            ((FenberenActivity)getActivity()).getFenberenActivityHandler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (FenberenActivity.isFragmentAlive(ConcertBrowseFragmentHandsetConcerts.this)) {
                                // Cleared before completion handling so concertsLoaded reflects
                                // only real data when the listener runs.
                                qLoadConcertsRequested = false;
                                // The result map is not used here; the outcome is read from
                                // qConcerts.
                                onRequestComplete(qConcerts);
                            }
                        }
                    }
                    ,
                    500L
            );

        }

	}

	//======================================================================================
	//=====================================Private Methods==================================
	//======================================================================================

	private void buildConcertsGridView (Object[] concerts){

        concertAdapter = new ConcertsAdapter(getActivity(),
                concerts,
                qScreenWidth,
                R.drawable.threebyfour_placeholder_white,
                R.layout.concertitem,
                getResources().getDimensionPixelOffset(R.dimen.gridviewColumWidth));

        concertsGridView.setAdapter(concertAdapter);

    	concertsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {				
                // Grid items are maps that must contain "concert_id"; a missing id throws on
                // toString.
                HashMap concertInfo = (HashMap) parent.getItemAtPosition(position);
				trackActivityEvent("Concert clickthrough", "from browse list(" + qConcerts.getCurrentFilter() + "=" +  qConcerts.getCurrentFilterValue() + ")", concertInfo.get("concert_id").toString(), 1);

                Bundle concertViewArgs = new Bundle();
                concertViewArgs.putString("id", concertInfo.get("concert_id").toString());

                // Inside the nav drawer the concert view is opened directly. Otherwise the parent
                // fragment must be a FenberenFragmentConverter with a dialog listener; if there is
                // none, the click is only logged.
                if( getActivity() instanceof NavDrawerActivity ){
                    ((NavDrawerActivity)getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, 0L, concertViewArgs);
                }
                else{
                    FenberenFragmentConverter container = (FenberenFragmentConverter) getParentFragment();

                    if( container != null && container.mConcertBrowseDialogListener != null ) {
                        HashMap actionMap = new HashMap();
                        actionMap.put("concert_id", concertInfo.get("concert_id"));
                        container.mConcertBrowseDialogListener.onActionTrigger(null, actionMap);
                    }
                    else{
                        Logging.logInfoIfEnabled(TAG, "Not executing click on concert image.  Check yourself before you wreck yourself.", 5);
                    }

                }
			}
		});
    }

    /**
     * The loading layout stays visible until onRequestComplete hides it.
     */
    protected void showLoadingConcertsUI() {
        loadingLayout.setVisibility(View.VISIBLE);
        concertsGridView.setVisibility(View.GONE);
        qConcertBrowseMessage.setVisibility(View.GONE);
    }

	/**
	 * Leaves the loading layout alone; the caller hides it first.
	 */
	private void showNetworkLostLayout(){
		concertsGridView.setVisibility(View.GONE);
		qConcertBrowseMessage.setVisibility(View.VISIBLE);
        qConcertBrowseMessage.setText(getString(R.string.General_NetworkError));
	}
	
	private void showConcerts(Object[] concerts){
		buildConcertsGridView(concerts);
		concertsGridView.setVisibility(View.VISIBLE);
		qConcertBrowseMessage.setVisibility(View.GONE);		
	}
	
    //======================================================================================
    //=====================================Logging Methods==================================
    //======================================================================================

    @Override
    public void logMessage(String message, int logLevel){
    }	
	
    public void trackActivityEvent(String qCategory, String qEvent, String qLabel, int val) {
    	// The fragment itself is passed to AnalyticsUtils.getInstance for each tracked event.
    	AnalyticsUtils anUtils = AnalyticsUtils.getInstance(this);
    	anUtils.trackEvent(qCategory,qEvent,qLabel,val);
    } 
}
