package com.fenberen.handheld.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenberen.core.R;

import java.util.ArrayList;

/**
 * Tablet browse screen with three pager pages: 0 is A-Z, 1 is Decade and 2 is Genre. Every concert
 * request goes through the A-Z page's fragment, and the other pages load when scrolled to.
 */
public class ConcertBrowseFragmentTablet extends ConcertBrowseFragmentController implements ConcertBrowseFragmentController.OnRetrieveConcertsRequestCompletedListener, ConcertBrowseFragmentController.OnCheckForceReloadTabListener
{
	//Concert Fragments
	private ConcertBrowseFragmentTabletConcerts qConcertsFragmentAthruZ;
	private ConcertBrowseFragmentTabletConcerts qConcertsFragmentDecade;
	private ConcertBrowseFragmentTabletConcerts qConcertsFragmentGenre;
	
	public static final String TAG = ConcertBrowseFragmentTablet.class.getSimpleName();

    ArrayList<ImageView> qTabArrowsArray;

    private RelativeLayout concertbrowse_tab_arrows_container;
	
    @Override
	public void onRequestComplete(final com.syrelia.json.Concerts pFenberenConcertsObj)
	{
		// Titles equal to "New Releases" or "Top Watched", or containing "collection" or the
		// results-for string, mark a filtered result set, which keeps the pager locked. Any other
		// title restores the current tab's title. The "collection" check is case-sensitive, while
		// the first two are not.
		final String fragmentFilter = pFenberenConcertsObj.getCurrentFilter();
		final String fragmentResultsTitle = deriveResultsTitleFromFilterAndValue(fragmentFilter, pFenberenConcertsObj.getCurrentFilterValue());
		
    	//If we detect a section title that has one of these string tokens embedded in it, we know we are not dealing with
    	//an A-Z filter result
    	if ((fragmentResultsTitle.equalsIgnoreCase("New Releases")) || (fragmentResultsTitle.equalsIgnoreCase("Top Watched")) || (fragmentResultsTitle.contains("collection")) || 
    			(fragmentResultsTitle.contains(getString(R.string.ConcertBrowse_ResultsFor))))
    	{
    		//Disable the view pager while results are displayed
    		toggleViewPagerEnabled(false);
    		
    		updateController(pFenberenConcertsObj);
    	}
    	else
    	{
            //Update the current results fragment title with the title for the current tab
    		setResultsFragmentTitle(getActionBarTextForViewPagerPage(currentVisibleFragment));
    		
    		//Update the action bar textview
    		setCustomActionBarTextView(mCurrentConcertsResultsFragmentTitle);

            //Make sure now to check to update the selected menu item for this new view
            checkUpdateSelectedNavDrawerMenuItem(mCurrentConcertsResultsFragmentTitle);
        }
	}
	
	@Override
	public Fragment onGetItem(final int a_iPosition)
	{
		ConcertBrowseFragmentTabletConcerts qConcertsFragment;

        switch (a_iPosition)
        {
            case 0:
            {
            	// Only page 0 follows qOverrideInitialLoadRequest. Pages 1 and 2 always skip their
            	// first load and get it from onViewPagerPageScrollFinished.
            	qConcertsFragment = ConcertBrowseFragmentTabletConcerts.newInstance(0, qOverrideInitialLoadRequest);
            	
            	//Listen for the completion of this fragment's concert requests
            	qConcertsFragment.setOnRetrieveConcertsRequestCompletedListener(this);
            
            	break;
            }
            case 1:
            {
            	qConcertsFragment = ConcertBrowseFragmentTabletConcerts.newInstance(1, true);
            	
            	//Listen for the completion of this fragment's concert requests
            	qConcertsFragment.setOnRetrieveConcertsRequestCompletedListener(this);
            	
            	break;
            }
            case 2:
            {
            	qConcertsFragment = ConcertBrowseFragmentTabletConcerts.newInstance(2, true);
            	
            	//Listen for the completion of this fragment's concert requests
            	qConcertsFragment.setOnRetrieveConcertsRequestCompletedListener(this);

            	break;
            }

            default:
            	// Valid positions are 0 to 2, matching the three tabs added in initializeTabs.
            	throw new IllegalArgumentException("You're doing something terribly wrong.");
        }
        
        //Return the appropriate fragment
        return qConcertsFragment;
	}
	
    @Override
    protected Fragment instantiateItem(final Fragment a_ConcertsFragment, final int a_iParam)
    {
        //Grab the fragment from the current page and instantiate
    	ConcertBrowseFragmentTabletConcerts fragment = (ConcertBrowseFragmentTabletConcerts) a_ConcertsFragment;
    	
    	// onViewPagerPageScrollFinished, getConcerts and onCheckForceReloadTab read these
    	// references and need the page instantiated first. Each fragment passed in here also gets
    	// this class as its completion listener again.
    	switch (a_iParam)
	    {
	    	case 0:
	    	{
	    		//Keep a reference to the A-Z concerts fragment
	    		qConcertsFragmentAthruZ = (ConcertBrowseFragmentTabletConcerts) fragment;

	    		break;
	    	}
	    	
	    	case 1:
	    	{
	    		//Keep a reference to the decade concerts fragment
	    		qConcertsFragmentDecade = (ConcertBrowseFragmentTabletConcerts) fragment;

	    		break;
	    	}
	    	
	    	case 2:
	    	{
	    		//Keep a reference to the genre concerts fragment
	    		qConcertsFragmentGenre = (ConcertBrowseFragmentTabletConcerts) fragment;

	    		break;
	    	}
	    	
	    	default:
	            throw new IllegalArgumentException("You're doing something terribly wrong.");
	    }

    	//Listen for the completion of this fragment's concert requests
    	fragment.setOnRetrieveConcertsRequestCompletedListener(this);
    	
    	return fragment;
    }

    @Override
    public void modTabsUI(int pSelectedTab)
    {
    	// Each arrow needs a non-null tag. The tag's string form is compared with the tab index,
    	// so only the matching arrow is shown and the others keep their space but are invisible.
    	super.modTabsUI(pSelectedTab);
    	
    	//Loop through each arrow and check
        for(int i = 0; i < qTabArrowsArray.size(); i++)
        {
        	// Get the image view object
        	ImageView imageView = qTabArrowsArray.get(i);

            //Check if we have the tag value of the currently selected tab
        	if (imageView.getTag().toString().equals(Integer.toString(pSelectedTab)))
            {
                //Found it -- set visiblity to visible
        		imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                //Did not find it -- set visiblity to invisibile
            	imageView.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    protected void toggleViewPagerEnabled(boolean pState)
    {
    	_mViewPager.setSwipeEnabled(pState);

        if (pState)
        {
            concertbrowse_tab_arrows_container.setVisibility(View.VISIBLE);
        }
        else
        {
            // An index outside 0 to 2 selects no tab, so no arrow tagged with a tab index stays
            // visible.
            modTabsUI(2000);

            concertbrowse_tab_arrows_container.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onViewPagerPageScrollFinished(final int a_iParam)
    {
    		switch (a_iParam)
	    	{
	    		case 0:
	    		{
	    	    	qConcertsFragmentAthruZ.initTermsAndConcerts();
	    			
	    			break;
	    		}
	    		
	    		case 1:
	    		{
	    			qConcertsFragmentDecade.initTermsAndConcerts();
	    			
	    			break;
	    		}
	    		
	    		case 2:
	    		{
	    			qConcertsFragmentGenre.initTermsAndConcerts();
	    			break;
	    		}
	    		
	    		default:
	    		{
	    			break;
	    		}
	    	}
    		
    		// The A-Z filter value is cleared after every page settle, even right after that page
    		// was initialised. The A-Z reference must already be set.
    		qConcertsFragmentAthruZ.fragmentTermsFilterValue = "";
    }

    @Override
    protected void loadDefaultView()
    {
    	// Clearing the flag makes page 0 load as soon as onGetItem creates it.
    	qOverrideInitialLoadRequest = false;
    }

    @Override
    /**
     * Gets concerts retrieved based on filter and filter value parameters
     *
     * @param requestType - requestType to use for Concert requests [default, featured, duet, current request]
     * @param filter - filter to use for Concert requests
     * @param filterValue - filter value to use for Concert requests
     * @param concertsLimit - concerts limit to use for Concert requests
     */
    protected void getConcerts(final int requestType, final String filter, final String filterValue, final int concertsLimit)
    {
    	//The retrieveConcerts method gets the concerts data in a background task, so show a "loading..." title until the concerts arrive.
    	
    	//Set the fragment title to 'loading...' while we're getting new data.
    	setResultsFragmentTitle(getString(R.string.loading));
    	
    	//Update the action bar
    	setCustomActionBarTextView(mCurrentConcertsResultsFragmentTitle);
    	
    	//Switch to the first (A-Z) fragment
    	currentVisibleFragment = 0;
    	
    	//Show that fragment in the view pager
    	_mViewPager.setCurrentItem(currentVisibleFragment);
    	
    	//Disable the view pager
    	toggleViewPagerEnabled(false);


        // The A-Z fragment is read and updated only when the Runnable runs on handler. By then
        // this method has already switched to page 0 and locked the pager.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                //Pass the filter and filterValue to the fragment's termsFilter and termsFilterValue
                qConcertsFragmentAthruZ.fragmentTermsFilter = filter;
                qConcertsFragmentAthruZ.fragmentTermsFilterValue = filterValue;

                //A new concerts set is being requested, so reset the fragment's load requested flag
                qConcertsFragmentAthruZ.qLoadConcertsRequested = false;

                //Request the concerts directly from the A-Z fragment
                qConcertsFragmentAthruZ.setFullScreenImageWidth(fullScreenImageWidth);
                // Passing this class as the listener routes the result back through
                // onRequestComplete.
                qConcertsFragmentAthruZ.retrieveConcerts(requestType, concertsLimit, filter, filterValue, ConcertBrowseFragmentTablet.this);
            }
        });
    }

    @Override
    public void initializeTabs()
    {
    	// The add order sets tab indices 0 (artist), 1 (decade) and 2 (genre) to match onGetItem.
    	// The tabs are in place before super.initializeTabs runs.
    	qTabsArray.add((LinearLayout) qTabsLayout.findViewById(R.id.tabArtist));
    	qTabsArray.add((LinearLayout) qTabsLayout.findViewById(R.id.tabDecade));
    	qTabsArray.add((LinearLayout) qTabsLayout.findViewById(R.id.tabGenre));
    	
    	super.initializeTabs();
    }
    
	@Override
	protected void initializeViewPager()
	{	
		super.initializeViewPager();
        _mViewPager.setChildId(R.id.scrollView);
	}

    @Override
    protected void setInitialVisibleBrowseFragment()
    {
    	currentVisibleFragment = 0;
    }
	
	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.concertbrowse, container, false);
		
		//Initialize our tab indicator arrows, which show the user which sub section they are scrolling through
		qTabArrowsArray = new ArrayList<ImageView>();
		// The arrow order follows the tab order, 0 to 2.
		qTabArrowsArray.add((ImageView) root.findViewById(R.id.indicatorArrow1));
		qTabArrowsArray.add((ImageView) root.findViewById(R.id.indicatorArrow2));
		qTabArrowsArray.add((ImageView) root.findViewById(R.id.indicatorArrow3));
		
		//Initialize the main container for the arrows (Tablets only)
		concertbrowse_tab_arrows_container = (RelativeLayout) root.findViewById(R.id.concertbrowse_tab_arrows_container);

        //Initialize Common UI objects
        super.initCommonUIObjects(root);

        //Set member instance for the custom onForceReload listener
        qOnForceReloadTabListener = this;
		
		// The inflated root is handed to super.onCreateView in place of the original container.
		return super.onCreateView(inflater, root, savedInstanceState);
	}

    /**
     * a_iTabNumber is not used. A reload happens only when the A-Z filter differs from the
     * default; otherwise only the visible index is reset. fragmentTermsFilter must be non-null for
     * the comparison.
     */
    @Override
    public void onCheckForceReloadTab(int a_iTabNumber)
    {
    	//Go back to the first or 'default' fragment (a-z)
    	currentVisibleFragment = 0;
    	
    	//If the current a-z filter is not the default one (A-Z), then reset it and load concerts for the default filter
    	if (!qConcertsFragmentAthruZ.fragmentTermsFilter.equalsIgnoreCase(qConcertsFragmentAthruZ.getDefaultFragmentFilter()))
    	{
    		//Set the filter to default again and grab the last default terms filter value used
    		qConcertsFragmentAthruZ.fragmentTermsFilter = qConcertsFragmentAthruZ.getDefaultFragmentFilter();
    		// If initTermsAndConcerts returns false, the default concerts are fetched instead.
    		qConcertsFragmentAthruZ.fragmentTermsFilterValue = qConcertsFragmentAthruZ.getLastDefaultFragmentTermsFilterValue();

    		//Initialize the terms and concerts for the a-z fragment
    		if(!qConcertsFragmentAthruZ.initTermsAndConcerts())
    		{
    			//Otherwise retrieve the default concerts
    			qConcertsFragmentAthruZ.retrieveDefaultConcerts();
    		}
    		
    		//Enable the viewpager again
            toggleViewPagerEnabled(true);

            //Update the tab selection indicators
            modTabsUI(0);
    	}
    }
}
