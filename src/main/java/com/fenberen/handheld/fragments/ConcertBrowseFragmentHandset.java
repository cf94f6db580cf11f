package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.core.R;

/**
* ConcertBrowseFragmentHandset
*
* <p/>
* This fragment is one of the main landing page(s) that users will see when navigationg the app.
* * Has a View Pager containing several concert terms (A-Z, Decade, Genre),
* a search view and the ability to browse concerts based on those terms.
* <p/><ul>Features
* <li>ActionBar configuration
* <li>View Pager class (3 terms fragments and one fragment for filtered or searched concerts)
* </ul>
*/
public class ConcertBrowseFragmentHandset extends ConcertBrowseFragmentController
implements ConcertBrowseFragmentController.OnTermsListItemClickedListener,
        ConcertBrowseFragmentController.OnRetrieveConcertsRequestCompletedListener {

    // Local Variables
    /////////////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = ConcertBrowseFragmentHandset.class.getSimpleName();

    // View Pager Tab (Fragment) Variables
    private ConcertBrowseFragmentHandsetTerms qTermsFragmentAthruZ;
    private ConcertBrowseFragmentHandsetTerms qTermsfragmentDecade;
    private ConcertBrowseFragmentHandsetTerms qTermsFragmentGenre;
    private ConcertBrowseFragmentHandsetConcerts qDynamicConcertsFragment;

    // Layout Variables
    private TextView qTabSearchTextView;

    //======================================================================================
    //=====================================Public Methods===================================
    //======================================================================================

    /**
     * Process back/up button actions/overrides.
     * When the concerts page is visible, a back press returns to the terms page of the
     * current filter.
     * @param keyCode
     * @param event
     * @return Boolean value thus affecting whether the callee should do nothing or continue
     * processing the button action (false = continue)
     */
    @Override
    public boolean fragmentConversionOnKeyDown(int keyCode, KeyEvent event) {
        boolean discardEvent = true;

        // Page 3 is the concerts page; only there is back consumed, by returning to the terms page
        // (0 A-Z, 1 Decade, 2 Genre) that matches the current filter. On any other page, or for an
        // unknown filter, false lets the caller handle it.
        if( keyCode == KeyEvent.KEYCODE_BACK && currentVisibleFragment == 3  ) {
            // filter must be non-null here; it is assigned from the clicked item's "filter" bundle
            // value.
            if (filter.equals("Decade") ) {
                _mViewPager.setCurrentItem(1);
            } else if (filter.equals("Genre") ) {
                _mViewPager.setCurrentItem(2);
            } else if (filter.equals("A-Z") ) {
                _mViewPager.setCurrentItem(0);
            } else {
                //nothing special to do at this level
                discardEvent = false; //allow processer to handle back press
            }
        } else {
            discardEvent = false; //allow processer to handle back press
        }

        return discardEvent;
    }

    @Override
    public void initializeTabs() {

        // The order of adds must match the pager positions: 0 A-Z, 1 Decade, 2 Genre, 3
        // search/concerts. Index 3 is read back as the search tab below and in onCreateView.
        qTabsArray.add((LinearLayout) qTabsLayout.findViewById(R.id.tabArtist));
        qTabsArray.add((LinearLayout) qTabsLayout.findViewById(R.id.tabDecade));
        qTabsArray.add((LinearLayout) qTabsLayout.findViewById(R.id.tabGenre));
        qTabsArray.add((LinearLayout) qTabsLayout.findViewById(R.id.tabSearch));

        // The search title is set after the superclass call, so it replaces any title that call
        // gave tab 3.
        super.initializeTabs();

        TextView tabTextView = (TextView) qTabsArray.get(3).findViewById(R.id.tabTitle);
        tabTextView.setText(getResources().getString(R.string.General_Search).toUpperCase());
    }

    /**
     * OnRetrieveConcertsRequestCompletedListener interface method
     */
    @Override
    public void onRequestComplete(com.syrelia.json.Concerts concerts) {
        updateController(concerts);
        // Once a concerts request finishes, the search tab title switches from search to results.
        qTabSearchTextView.setText(getString(R.string.navigationBarBrowseXML_Results));
    }

    //======================================================================================
    //===================================Protected Methods==================================
    //======================================================================================

    @Override
    protected Fragment instantiateItem(Fragment fragment, int position) {
        // The pager passes in the fragment instance it is actually using. The fields and click
        // listeners are rebound to it so callbacks reach this controller. Positions 0-2 must be
        // terms fragments and 3 the concerts fragment, or the casts fail.
        switch (position) {
        case 0 :
            qTermsFragmentAthruZ = (ConcertBrowseFragmentHandsetTerms) fragment;
            qTermsFragmentAthruZ.setTermsListItemClickListener(this);
            break;
        case 1 :
            qTermsfragmentDecade = (ConcertBrowseFragmentHandsetTerms) fragment;
            qTermsfragmentDecade.setTermsListItemClickListener(this);
            break;
        case 2 :
            qTermsFragmentGenre = (ConcertBrowseFragmentHandsetTerms) fragment;
            qTermsFragmentGenre.setTermsListItemClickListener(this);
            break;
        case 3 :
            qDynamicConcertsFragment = (ConcertBrowseFragmentHandsetConcerts) fragment;
            qDynamicConcertsFragment.setOnRetrieveConcertsRequestCompletedListener(this);
            break;
        // Only the four pager positions 0-3 exist.
        default : throw new IllegalArgumentException("Stop it.  Start using your brain, please.");
        }

        return fragment;
    }

    @Override
    protected void setInitialVisibleBrowseFragment() {
        // Starts with the concerts page (position 3) as the visible one.
        currentVisibleFragment = 3;
    }

    //Loads the default view, then clears the initial load override
    @Override
    protected void loadDefaultView() {
        super.loadDefaultView();
        // Cleared after the default view loads, so any A-Z fragment created later by onGetItem
        // gets false.
        qOverrideInitialLoadRequest = false;
    }

    /**
     * Page Scroll Finished
     * When the user opens a terms tab, the terms for that filter are requested.
     * The search view visibility is updated afterwards.
     */
    @Override
    protected void onViewPagerPageScrollFinished(int position) {
        // Each time the user settles on a terms tab, its terms are requested again. The field for
        // that position must already be set by onGetItem or instantiateItem. Position 3 requests
        // nothing here.
        switch (position) {
        case 0 :
            qTermsFragmentAthruZ.requestTerms("A-Z");
            break;
        case 1 :
            qTermsfragmentDecade.requestTerms("Decade");
            break;
        case 2 :
            qTermsFragmentGenre.requestTerms("Genre");
            break;
        case 3 :
            break;
        }

        // Runs after the switch so the search view matches the page just shown.
        toggleAutomaticSearchViewVisibility();
    }

    //======================================================================================
    //===================================Abstract Methods===================================
    //======================================================================================

    /**
     * Switches to the concerts page and requests the concerts for the given filter.
     */
    @Override
    protected void getConcerts(final int requestType,
    		                   final String filter,
    		                   final String filterValue,
    		                   final int concertsLimit) {
        // The title shows the loading text until results arrive, when the search tab reads as
        // results.
        setResultsFragmentTitle(getString(R.string.loading));
        setCustomActionBarTextView(mCurrentConcertsResultsFragmentTitle);

        _mViewPager.setCurrentItem(3);

        // Deferred so the retrieval runs after the pager switch to page 3. The concerts fragment
        // field is read when the runnable runs, not when it is posted.
        handler.post(new Runnable(){
            @Override
            public void run() {
                qDynamicConcertsFragment.setFullScreenImageWidth(fullScreenImageWidth);
                qDynamicConcertsFragment.retrieveConcerts(requestType, concertsLimit, filter, filterValue, ConcertBrowseFragmentHandset.this);
            }
        });
    }

    //======================================================================================
    //===================================FragmentConverter Methods==========================
    //======================================================================================

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Re-applies a dialog listener that was set before the activity was created.
        if( mConcertBrowseDialogListener != null ){
            setConcertBrowseDialogActionListener(mConcertBrowseDialogListener);
        }
    }

    //======================================================================================
    //===================================Fragment Lifecycle Methods=========================
    //======================================================================================

    @Override
    public View onCreateView(LayoutInflater lInflater,
            ViewGroup parentView, Bundle bundle) {

        ViewGroup rootView = (ViewGroup) lInflater.inflate(R.layout.concertbrowse, parentView, false);

        super.initCommonUIObjects(rootView);

        // Requires qTabsArray to already hold four tabs by this point, with the search tab at
        // index 3.
        qTabSearchTextView = (TextView) qTabsArray.get(3).findViewById(R.id.tabTitle);

        // The inflated root is passed on as the container for the superclass view.
        return super.onCreateView(lInflater, rootView, bundle);
    }

    @Override
    public Fragment onGetItem(int position) {
        Fragment preparedFragment;
        switch (position) {
            case 0 :
                // Only the A-Z page takes the initial-load override; Decade and Genre always pass
                // true.
                qTermsFragmentAthruZ = ConcertBrowseFragmentHandsetTerms.newInstance("A-Z", qOverrideInitialLoadRequest);
                qTermsFragmentAthruZ.setTermsListItemClickListener(this);
                preparedFragment = qTermsFragmentAthruZ;
                break;
            case 1 :
                qTermsfragmentDecade = ConcertBrowseFragmentHandsetTerms.newInstance("Decade", true);
                qTermsfragmentDecade.setTermsListItemClickListener(this);
                preparedFragment = qTermsfragmentDecade;
                break;
            case 2 :
                qTermsFragmentGenre = ConcertBrowseFragmentHandsetTerms.newInstance("Genre", true);
                qTermsFragmentGenre.setTermsListItemClickListener(this);
                preparedFragment = qTermsFragmentGenre;
                break;
            case 3 :
                qDynamicConcertsFragment = ConcertBrowseFragmentHandsetConcerts.newInstance();
                qDynamicConcertsFragment.setOnRetrieveConcertsRequestCompletedListener(this);
                preparedFragment = qDynamicConcertsFragment;
                break;
            default: throw new IllegalArgumentException("You're doing something terribly wrong.");
        }

        return preparedFragment;
    }

    //======================================================================================
    //===================================Interface Methods==================================
    //======================================================================================

    /**
     * When the user clicks on one of the (filter) ListView items, this will fire
     * After compiling the filter information the fragment will proceed to load the concerts
     * and display the Concert Browse UI.
     */
    @Override
    public void onTermsListItemClicked(Bundle filterBundle) {
        // Update current filters
        filter = filterBundle.getString("filter");
        // The keys "filter" and "filterValue" must match what the terms fragments put in the
        // bundle.
        filterValue = filterBundle.getString("filterValue");

        // Clear search query
        searchQuery = "";

        //clear args so no conflict will occur when user
        //clicks back and goes to DynamicConcertsFragment
        clearFenberenFragmentBundleArgs();

        setResultsFragmentTitle(deriveResultsTitleFromFilterAndValue(filter,filterValue));
        // Request type 1 with limit 0. The limit becomes the concerts object's endRecord.
        getConcerts(1, filter, filterValue, 0);
    }

    //======================================================================================
    //====================================Private Methods===================================
    //======================================================================================

    /**
     * Expands the search view widget in the ActionBar if the currently visible fragment
     * is the concerts page and no concerts were loaded
     */
    private void toggleAutomaticSearchViewVisibility() {
        // Requires the concerts fragment to exist already; this runs after every page scroll.
        boolean concertsLoaded = qDynamicConcertsFragment.concertsLoaded();
        // The search view shows only on the concerts page with nothing loaded. A pending request
        // counts as loaded, so it stays hidden while loading. INVISIBLE keeps its layout space.
        boolean displaySearchIcon = ( currentVisibleFragment == 3 && concertsLoaded == false ) ? true : false;
        toggleToolbarSearchViewVisibility(displaySearchIcon ? View.VISIBLE : View.INVISIBLE);
    }
}
