package com.fenberen.handheld.fragments;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrelia.json.Terms;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.core.TermsAdapter_new;
import com.fenberen.utils.Logging;

/**
 * Shows one terms list (decade, genre or A-Z) and passes a tapped term to the listener from
 * setTermsListItemClickListener. Its state comes back through the argument bundle or the saved
 * state, both read in onCreateView.
 */
public class ConcertBrowseFragmentHandsetTerms extends Fragment {
    // ========================================================== Constants
    /** The tag for this class. Used for logging and debugging. */
    private static final String TAG = ConcertBrowseFragmentHandsetTerms.class.getSimpleName();
    /** The index value for this fragment's argument bundle entry which holds the terms type (Decade, Genre, A-Z) **/
    private static final String INIT_ARG_TERM_TYPE = "initArgTermType";
    /**
     * These are the values for the terms type given to newInstance and requestTerms. The same
     * value goes out as the "filter" entry when an item is clicked.
     */
    public static final String TERMS_DECADE = "Decade";
    public static final String TERMS_GENRE = "Genre";
    public static final String TERMS_ATHRUZ = "A-Z";
    /** The index value for this fragment's argument bundle entry which holds if the fragment's data has been loaded or not **/
    private static final String INIT_ARG_DATA_LOADED = "argIsDataLoaded";
    /** The index value for this fragment's argument bundle entry which holds if the initial Terms request should be skipped **/
    private static final String INIT_ARG_OVERRIDE_INITIAL_LOADING = "initArgOverrideInitialLoading";
    // ========================================================== Member Vars
    private GridView termsListGridView;
    private TextView networkLostTextView;
    private TermsAdapter_new termsAdapter;
    private RelativeLayout loadingLayout;
    private ViewGroup root;
    private ConcertBrowseFragmentController.OnTermsListItemClickedListener qCustomTermsListItemClickListener;
    /** Property which holds the current Terms (decade, genre, A-Z) type **/
    private String termType = "";
    /** Flag which stores if the fragment's data has been loaded - true if it has, false otherwise **/
    private boolean isFragmentDataLoaded = false;
    /** Flag which stores if the fragment's initial load should be overridden - true if it has, false otherwise **/
    public boolean overrideInitialLoading = false;
    // ========================================================== Classes

	/*
     * Used to get the List for filters for concert requests
	 * Subclass of AsyncTask. Params: None Progress: Void Results: Void
	 */
    private class GetTerms extends AsyncTask<Void, Void, Void>
    {
        final String TAG = " :: " + GetTerms.class.getSimpleName();

        private String termsType;
        private Object[] termsObjects;
        private String[] termUrlStrings;
        private Terms terms;
        private boolean failed = false;

        public GetTerms(final String pTermsType)
        {
            termsType = pTermsType;
        }

        /**
         * resetValues - Reset object values as necessary. Called after task completion to save memory (we are already being called after the TermsList objects are created so they can be GC'd), or after task cancellation.
         */
        private void resetValues()
        {
            // Remove Terms object instance
            terms = null;
            // Remove Terms object object array
            termsObjects = null;
            // Remove Terms array of URL strings
            termUrlStrings = null;
        }

        /**
         * If the fragment is gone, nothing is fetched and failed stays false. In that case
         * onPostExecute, if the fragment is alive by then, builds an empty list instead of showing
         * the overlay.
         */
        @Override
        protected Void doInBackground( Void... params )
        {
            if(FenberenActivity.isFragmentAlive(ConcertBrowseFragmentHandsetTerms.this))
            {
                try
                {
                    // terms is never null here, because onPreExecute creates it before this method
                    // runs.
                    termsObjects = terms.getTermsArray(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile(), termsType, R.string.web_services, R.string.secure_web_services);

                    termUrlStrings = terms.getTermsUrls(FenberenApplication.Fenberen, FenberenApplication.Fenberen.getProfile(), termsType, R.string.web_services, R.string.secure_web_services);
                }
                catch (Exception e)
                {
                    // Any exception ends in the network-lost overlay, not only network errors.
                    failed = true;
                }
            }

            return null;
        }

        @Override
        protected void onCancelled()
        {
            // A cancelled task skips onPostExecute, so its references are dropped here instead.
            resetValues();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute( Void result )
        {
            super.onPostExecute(result);

            // The task can outlive the view, so the layout is only touched while the fragment is
            // still alive.
            if(FenberenActivity.isFragmentAlive(ConcertBrowseFragmentHandsetTerms.this))
            {
                loadingLayout.setVisibility(View.GONE);

                // Make sure everything went ok
                if (!failed)
                {
                    // This uses the fragment's current termType, not this task's termsType. The
                    // two differ if requestTerms changed the type while the task ran.
                    createTermList(termsObjects, termUrlStrings, termType);
                }
                else
                {
                    showNetworkLostOverlay(); // show 'Network Connection Lost' overlay
                }

                // This is reached only while the fragment is alive. Otherwise the task keeps its
                // arrays until it is collected.
                resetValues();
            }
            else
            {
                Logging.logInfoIfEnabled(ConcertBrowseFragmentHandsetTerms.TAG + TAG,"Not executing...the fragment is no longer attached!", Log.DEBUG);
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Hiding the overlay here means a retry started from it clears it before loading.
            loadingLayout.setVisibility(View.VISIBLE);
            networkLostTextView.setVisibility(View.GONE);

            //Instantiate a new Terms object
            terms = new Terms();
        }
    }

    // ========================================================== Methods
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Make sure to save the Terms type so it can be restored upon Fragment re-creation (ie, device rotation, etc.)
        outState.putString(INIT_ARG_TERM_TYPE, termType);
        // These are the same keys newInstance uses, so onCreateView reads either bundle the same
        // way.
        outState.putBoolean(INIT_ARG_DATA_LOADED, isFragmentDataLoaded);
        // Skip the initial loading only while the fragment's data has not been loaded yet
        boolean overrideInitialLoading = !isFragmentDataLoaded ? true : false;
        // The saved override is the inverse of the loaded flag. An unloaded fragment skips the
        // automatic load after re-creation and waits for requestTerms. A loaded one fetches again,
        // because the list itself is not saved.
        outState.putBoolean(INIT_ARG_OVERRIDE_INITIAL_LOADING,overrideInitialLoading);

        super.onSaveInstanceState(outState);
    }

    // Newer versions of the Android API (3.0+) can take advantage of the THREAD_POOL_EXECUTOR for concurrent AsyncTasks
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void getTerms(final String pTermsType)
    {
        // Run ASyncTask with same param strings (background thread)
        final GetTerms getTerms = new GetTerms(pTermsType);

        //If the android version is greater than or equal to Honeycomb (3.0 | API 11), use the AsyncTask.executeOnExecutor method so it can be executed concurrently
        //Otherwise, use AsyncTask.execute
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
        {
            // Since Honeycomb, execute() runs tasks one at a time on a shared thread. The pool
            // lets this load run alongside other tasks instead of queuing behind them.
            getTerms.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            getTerms.execute();
        }
    }

    /**
     * Loads a new ConcertBrowseFragmentHandsetTerms with a custom argument bundle
     * @param pTermType - [e.g., Decade, Genre, A-Z]
     * @param pOverrideInitialLoading - show loading layout, but do not get/create terms
     * @return ConcertBrowseFragmentHandsetTerms
     */
    public static ConcertBrowseFragmentHandsetTerms newInstance(String pTermType, boolean pOverrideInitialLoading)
    {
        // The arguments carry no loaded flag, so getBoolean returns false and a new instance
        // always starts unloaded.
        ConcertBrowseFragmentHandsetTerms fragObject = new ConcertBrowseFragmentHandsetTerms();

        //Create the Fragment's arguments bundle
        Bundle bundle = new Bundle();

        //Add the term type to the bundle
        bundle.putString(INIT_ARG_TERM_TYPE, pTermType);

        //Add override initial loading flag
        bundle.putBoolean(INIT_ARG_OVERRIDE_INITIAL_LOADING, pOverrideInitialLoading);

        //Now set the arguments bundle on the fragment object
        fragObject.setArguments(bundle);

        //Return the fragment object
        return fragObject;
    }

    /**
     * Called when the terms list was successfully retrieved from the server. This function populates the list.
     *
     * @param pTermsObjects GridItems to create TermsAdapter with.
     * @param pUrls         URL's for item images.
     * @param pTermsType    Terms type (decade, genre, a-z).
     */
    public void createTermList( final Object[] pTermsObjects, final String[] pUrls, final String pTermsType )
    {
        // Display the terms in a single column list
        termsListGridView.setNumColumns(1);

        // Verify that terms were returned
        if ((pTermsObjects != null) && (pTermsObjects.length > 0))
        {
            // Instantiate and set the adapter
            termsAdapter = new TermsAdapter_new(getActivity(), pTermsObjects, pUrls);
            // The loaded flag is set only for a non-empty result. A null or empty result leaves it
            // false, so requestTerms and the overlay can still retry.
            termsListGridView.setAdapter(termsAdapter);

            // Make sure to set the fragment data loaded flag to true
            isFragmentDataLoaded = true;

            // Hide the network lost TextView now that we have a valid TermsList
            networkLostTextView.setVisibility(View.GONE);

            // Also remove any existing click handler from the network lost TextView
            networkLostTextView.setOnClickListener(null);

        }
        else
        {
            // No terms
            termsListGridView.setAdapter(null);
        }

        // Add item click handler
        termsListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Every item must be a String, because getItemAtPosition is cast to String. This
            // listener is attached even when the adapter is null.
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long l )
            {
                // Get item name
                final String text = (String) parent.getItemAtPosition(position);

                //Assign it to a new string so it can be used by the custom onTermsListItemClickListener listener defined in the activity hosting the fragment
                final String filterValue = text;

                //Create the custom bundle to pass to the external listener
                final Bundle listenerBundle = new Bundle();

                //Set the bundle values. The filter is based on the fragment's terms type, such as 'decade', 'genre', 'a-z', and the value is the actual filter value
                listenerBundle.putString("filter", termType);
                // The filter is the fragment's termType at click time, not at the time the list
                // was built.
                listenerBundle.putString("filterValue", filterValue);

                // Make sure the listener is set to handle this event
                if (qCustomTermsListItemClickListener != null)
                {
                    qCustomTermsListItemClickListener.onTermsListItemClicked(listenerBundle);
                }
                else
                {
                    Logging.logInfoIfEnabled(TAG,"termsListGridView :: onItemClick :: Item at position " + Integer.toString(position) + " has been selected but a listener callback has not been defined!",Log.ERROR);
                }
            }
        });
    }

    /**
     * Saved state takes precedence over the arguments. One of them must be present, so the
     * fragment has to be created through newInstance.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Provide some basic log information
        Logging.logInfoIfEnabled(TAG,"Created view for fragment: " + termType,Log.DEBUG);

        // Get the incoming arguments bundle (if present, even after screen rotates)
        Bundle incomingArgBundle = savedInstanceState == null ? getArguments() : savedInstanceState;

        // Get the term type
        termType = incomingArgBundle.getString(INIT_ARG_TERM_TYPE);

        // Get the fragment data loaded flag (true if previously initialized data exists)
        isFragmentDataLoaded = incomingArgBundle.getBoolean(INIT_ARG_DATA_LOADED);

        //Set the override initial loading flag
        overrideInitialLoading = incomingArgBundle.getBoolean(INIT_ARG_OVERRIDE_INITIAL_LOADING);

        // Inflate the layout
        root = (ViewGroup) inflater.inflate(R.layout.concertbrowse_tabterms, container, false);

        // Init items
        termsListGridView = (GridView) root.findViewById(R.id.browsegridview);
        networkLostTextView = (TextView) root.findViewById(R.id.networkLostTextView);
        loadingLayout = (RelativeLayout) root.findViewById(R.id.loadingLayout);

        // Display loading message
        final TextView loadingTextView = (TextView) root.findViewById(R.id.loadingTextView);
        loadingTextView.setText(R.string.ConcertBrowse_LoadingContent);

        //Only load the terms right away if the initial loading is not overridden
        if (!overrideInitialLoading)
        {
            // Get terms on a background thread
            getTerms(termType);
        }

        // display the view
        return root;
    }

    @Override
    public void onDestroyView()
    {
        // Provide some basic log information
        Logging.logInfoIfEnabled(TAG,"Destroyed fragment: " + termType,Log.DEBUG);

        // termsListGridView is nulled at the end of this block. The catch therefore covers a
        // GridView that was never found and a repeated call.
        try
        {
            //Null out the GridView's adapter, listener and reference
            termsListGridView.setAdapter(null);
            termsListGridView.setOnItemClickListener(null);
            termsListGridView = null;
        }
        catch (NullPointerException ne)
        {
            // GridView was not set -- nothing to do here
            Logging.logInfoIfEnabled(TAG, "Some TermsLists have not yet been initialized...",Log.ERROR);
        }

        super.onDestroyView();
    }

    /**
     * Sets a request to load the fragment's Terms data
     * @param pTermsType - terms type to load
     */
    public void requestTerms(String pTermsType)
    {
        // Once a non-empty list has loaded, every call is ignored, retries included. Before that,
        // each call starts another task.
        if (!isFragmentDataLoaded)
        {
            //Set the value of the current terms type for this fragment
            termType = pTermsType;

            //Now, load the terms
            getTerms(pTermsType);
        }
    }

    /**
     * Sets whether or not a listener callback can handle the click of a Terms List Item
     * @param pListener - OnTermsListItemClickedListener listener callback
     */
    public void setTermsListItemClickListener(ConcertBrowseFragmentController.OnTermsListItemClickedListener pListener)
    {
        // The listener may be null, in which case clicks are only logged.
        qCustomTermsListItemClickListener = pListener;
    }

    /**
     * showNetworkLostOverlay - show the network lost overlay, which reloads the terms when tapped
     */
    public void showNetworkLostOverlay()
    {
        //Display the network lost TextView
        networkLostTextView.setVisibility(View.VISIBLE);

        // Register OnClickListener with the TextView so when the user taps it, it will refresh the search
        networkLostTextView.setOnClickListener(new View.OnClickListener()
        {
            // The retry uses the fragment's termType as it stands when tapped.
            @Override
            public void onClick( View arg0 )
            {
                // Refresh this Terms type for the fragment
                requestTerms(termType);
            }
        });
    }
}
