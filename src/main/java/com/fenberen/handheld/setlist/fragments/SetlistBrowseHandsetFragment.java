/*
 * Shows two setlist lists in a ViewPager with a custom tab bar: page 0 for featured setlists and
 * page 1 for the user's own, each a SetlistBrowseFragmentConcerts. getBundleData turns launch
 * extras, from the arguments or a new intent, into the page to show, an optional setlist id for
 * page 1 and an optional delayed create setlist dialog. The page and the id are saved and restored
 * when the fragment is recreated. setUpViewPager styles the tabs for the starting page and then
 * listens for page changes, which restyle the tabs and record the visible page.
 */
package com.fenberen.handheld.setlist.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrelia.json.UserProfile;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.StateManagerFragment;
import com.fenberen.utils.GCM;
import com.fenberen.utils.Logging;

public class SetlistBrowseHandsetFragment extends StateManagerFragment {
    private static final String TAG = SetlistBrowseHandsetFragment.class.getSimpleName();

    public static final int SETLIST_BROWSE_REQUEST_CODE = 117;

	private static final String INIT_ARG_VIEW_PAGER_PAGE = "initArgViewPagerPage";
    private static final String INIT_ARG_CUSTOM_SETLIST_GO_TO_ID = "initArgCustomSetlistGoToId";

    /**
     * Kept so onDestroyView can cancel the delayed create setlist dialog that getBundleData posts.
     */
    private Runnable showCreateNewSetlistDialogRunnable = null;

    /**
     * Page to show or being shown, 0 or 1. It is set from launch data, from saved state and on
     * page changes.
     */
    public int currentVisibleFragment = 0;

    /**
     * Both point to the live page fragments and are set by the adapter when pages are created or
     * restored. Either may be null until then.
     */
    SetlistBrowseFragmentConcerts fragmentFeatured;
    public SetlistBrowseFragmentConcerts fragmentMySetlists;

    private ViewPager _mViewPager;
    private ViewPagerAdapter _adapter;
    private OnPageChangeListener mViewPagerOnPageChangeListener;
    LinearLayout tab1Indicator;
    LinearLayout tab2Indicator;
    LinearLayout tab1Container;
    LinearLayout tab2Container;
    TextView tv1;
    TextView tv2;
    /**
     * Setlist id to open on page 1. It is handed to that page when the page is created, and
     * cleared once page 1 is selected or a new intent has used it.
     */
    private String qCustomSetlistGoToId;
    LinearLayout subscribeLinearLayout;
    TextView getItAllTextView;
    TextView newContentTextView;
    TextView fenberenAllAccessTextView;

    public SetlistBrowseHandsetFragment() {
        super();
    }

    public void doSubscribe(View arg0) {
    	subscribe(arg0);
    }

    private void setUpViewPager() {
        // With two pages, a limit of 2 keeps both page fragments alive while switching.
        _mViewPager.setOffscreenPageLimit(2);
        mViewPagerOnPageChangeListener = new OnPageChangeListener() {
            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onPageScrolled(int i, float v, int j) {
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onPageSelected(int i) {
                // Restyles the indicator strip, label colour and background of both tabs so that
                // only the selected tab is highlighted.
                switch (i) {
                    case 0:
                        tab1Indicator.setBackgroundColor(getResources().getColor(R.color.babyblue));
                        tab2Indicator.setBackgroundColor(getResources().getColor(R.color.gray_dark_indicatorTab));
                        tv1.setTextColor(getResources().getColor(R.color.babyblue));
                        tv2.setTextColor(getResources().getColor(R.color.gray_dark_indicatorTab));
                        tab1Container.setBackgroundResource(R.drawable.selector_whitebg_babyblueselected);
                        tab2Container.setBackgroundResource(R.drawable.selector_lightgraybg_babyblueselected);
                        currentVisibleFragment = 0;
                        break;
                    case 1:
                        tab1Indicator.setBackgroundColor(getResources().getColor(R.color.gray_dark_indicatorTab));
                        tab2Indicator.setBackgroundColor(getResources().getColor(R.color.babyblue));
                        tv1.setTextColor(getResources().getColor(R.color.gray_dark_indicatorTab));
                        tv2.setTextColor(getResources().getColor(R.color.babyblue));
                        tab1Container.setBackgroundResource(R.drawable.selector_lightgraybg_babyblueselected);
                        tab2Container.setBackgroundResource(R.drawable.selector_whitebg_babyblueselected);
                        currentVisibleFragment = 1;
                        // Showing tab 1 drops the pending setlist id, so later refreshes and saved
                        // state no longer carry it (setUpViewPager's first call keeps it).
                        qCustomSetlistGoToId = null;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                switch (i) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    default:
                }
            }
        };
        // setCurrentItem runs before the listener is registered, so the listener is called by hand
        // to style the tabs for the starting page.
        _mViewPager.setCurrentItem(currentVisibleFragment);
        // The pending setlist id is kept across the manual call so the page can still be built with it.
        String pendingSetlistId = qCustomSetlistGoToId;
        mViewPagerOnPageChangeListener.onPageSelected(currentVisibleFragment);
        qCustomSetlistGoToId = pendingSetlistId;
        _mViewPager.setOnPageChangeListener(mViewPagerOnPageChangeListener);
    }

    @Override
    public boolean fragmentConversionGoBackToSubscriptionAfterLogin() {
        // Goes straight to the inherited subscribe flow, skipping the guest check and billing
        // setup that subscribe performs.
        doSubscribe(null, this, TAG);
        return true;
    }

    @Override
    public void fragmentConversionOnNewIntent(Intent intent) {
        // Replaces the launch intent and parses its extras again, which may change the page and
        // the pending setlist id.
        setIntent(intent);
        getBundleData(intent.getExtras());

        // Acts after 500 ms. The reload with the pending id has to run before setCurrentItem,
        // because switching to page 1 fires onPageSelected, which clears the id. The reload runs
        // only when page 1 is wanted and its list adapter already exists; otherwise the id stays
        // pending for page creation or configureUI.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (currentVisibleFragment == 1 && fragmentMySetlists.setlistsAdapterMySetlists != null && qCustomSetlistGoToId != null) {
                    fragmentMySetlists.getSetlists(true, qCustomSetlistGoToId, false);
                    qCustomSetlistGoToId = null;
                }
                _mViewPager.setCurrentItem(currentVisibleFragment);
            }
        }, 500);
    }

    @Override
    public boolean fragmentConversionReinitializeBilling() {
        // Packages whose name lacks "amazon" set billing here and in onActivityCreated; "amazon"
        // packages set it in onStart instead.
        if (!getPackageName().contains("amazon")) {
            setBillingHandler(TAG);
        }
        return true;
    }

    @Override
    public void fragmentConversionUpdateUI(boolean a) {
        super.fragmentConversionUpdateUI(a);
        // Skipped until both pages exist. Only the visible page is reconfigured, and page 1
        // receives the pending id, which may be null.
        if (fragmentFeatured != null && fragmentMySetlists != null) {
            if (currentVisibleFragment == 0) {
                fragmentFeatured.configureUI(null);
            } else {
                fragmentMySetlists.configureUI(qCustomSetlistGoToId);
            }
        }
    }
    
    /**
     * Reads the launch data of this fragment: which tab to show, which custom setlist to open
     * and whether to show the create setlist dialog.
     */
    public void getBundleData(Bundle b) {
        // Only extras under "fenberenDataBundle" are read. A deep-link value is applied first and a
        // "featured" entry overrides it. For example, deep link "true" with featured "false" gives
        // tab 1. With neither entry, the current tab is kept.
        if (b != null && !b.isEmpty()) {
            if (b.containsKey("fenberenDataBundle")) {
                Bundle data = b.getBundle("fenberenDataBundle");
                boolean featured = true;
                // Set when the data says which tab to show
                boolean tabGiven = false;

                // The deep link map must contain "value". Only "true", in any case, keeps page 0;
                // any other text selects page 1.
                if (data.getStringArray("deepLinkParams") != null) {
                    String[] params = data.getStringArray("deepLinkParams");
                    featured = Boolean.parseBoolean(GCM.getDeepLinkHashMap(params).get("value").toString());
                    tabGiven = true;
                } // end if deepLinkParams
                
                /*
                 * Show the create setlist dialog if asked to
                 */
                if(data.getString("showCreateSetlistDialog") != null && data.getString("showCreateSetlistDialog").equals("true")) {
                    if (FenberenActivity.isUserSubscribed()) {
                        // The runnable reads fragmentMySetlists when it runs 1000 ms later, so
                        // page 1 must have been created by then.
                        showCreateNewSetlistDialogRunnable = new Runnable() {
                            public void run() {
                                fragmentMySetlists.showCreateSetlistDialog();
                            }
                        };
                        ((FenberenActivity) getActivity()).getFenberenActivityHandler().postDelayed(showCreateNewSetlistDialogRunnable, 1000);
                    }
                    else {
                        Logging.logInfoIfEnabled(TAG, "getBundleData :: Not showing create setlist dialog.  User isn't a subscriber!", Log.INFO);
                    }
                }

                if (data.containsKey("featured")) {
                    featured = Boolean.parseBoolean(data.getString("featured"));

                    // The setlist id is read only when page 1 is requested. A featured launch
                    // leaves any earlier id as it was.
                    if (!featured) {
                        qCustomSetlistGoToId = data.getString("goToCustomSetlistId");
                    }
                    tabGiven = true;
                }
                
                // Without a tab hint, the page chosen earlier by saved state or a previous intent
                // stays.
                if (tabGiven) {
                    currentVisibleFragment = featured ? 0 : 1;
                }
            }
        } // end if(b != null)
    } // end getBundleData()
    
    /**
     * Tracks the page view and sets the action bar title
     */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Nothing below runs when FenberenApplication.amIDead() returns true.
		if (FenberenApplication.amIDead() ) {
            return;
        }

        trackActivityView("/fenberenSetlistBrowse");
        setCustomActionBarTextView("<font color=\'#ffffff\'>" + getString(R.string.General_Setlists) + "</font>");

        if(!getPackageName().contains("amazon")){
			setBillingHandler(TAG);
		}
		
        // Runs the configuration-change handling once with the current configuration.
        onConfigurationChanged(getResources().getConfiguration());        
	}

    @Override
    public void onCreate(@Nullable Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        // On first creation the arguments are read. On recreation the page and pending id written
        // by onSaveInstanceState are restored, and the page falls back to 0 if none was saved.
        if(savedinstancestate == null) {
            getBundleData(getArguments());
        }
        else {
            currentVisibleFragment = savedinstancestate.getInt(INIT_ARG_VIEW_PAGER_PAGE);
            qCustomSetlistGoToId = savedinstancestate.getString(INIT_ARG_CUSTOM_SETLIST_GO_TO_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the create new setlist action with item id 12, always shown on the action bar, and
        // moves search to the overflow menu.
        menu.add(0, 12, 0, getString(R.string.SetlistBrowseXML_CreateNewSetlist)).setIcon(R.drawable.ic_add_white_48dp);
        setShowAsAction(menu.findItem(12), MenuItem.SHOW_AS_ACTION_ALWAYS);

        searchShowAction = MenuItem.SHOW_AS_ACTION_NEVER;

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.setlistbrowse, container, false);
        
        _mViewPager = (ViewPager) view.findViewById(R.id.setlistbrowse_viewPager);
        // The child fragment manager makes the page fragments belong to this fragment, not to the
        // activity.
        _adapter = new ViewPagerAdapter(getChildFragmentManager());
        _mViewPager.setAdapter(_adapter);

        //Tab Bar
        tv1 = (TextView) view.findViewById(R.id.tab1Text);
        tv2 = (TextView) view.findViewById(R.id.tab2Text);
        
        tab1Indicator = (LinearLayout) view.findViewById(R.id.tab1Indicator);
        tab2Indicator = (LinearLayout) view.findViewById(R.id.tab2Indicator);

        tab1Container = (LinearLayout) view.findViewById(R.id.tab1Container);
        tab2Container = (LinearLayout) view.findViewById(R.id.tab2Container);

        // Default styling for page 0. setUpViewPager then restyles the tabs for the actual
        // starting page.
        tab1Indicator.setBackgroundColor(getResources().getColor(R.color.babyblue));
        tab2Indicator.setBackgroundColor(getResources().getColor(R.color.gray_dark_indicatorTab));
        tv1.setTextColor(getResources().getColor(R.color.babyblue));
        tv2.setTextColor(getResources().getColor(R.color.gray_dark_indicatorTab));

        tab1Container.setBackgroundResource(R.drawable.selector_whitebg_babyblueselected);
        tab2Container.setBackgroundResource(R.drawable.selector_lightgraybg_babyblueselected);

        // Tapping a tab only switches pages; the styling follows through the page change listener.
        tab1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mViewPager.setCurrentItem(0);
            }
        });

        tab2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mViewPager.setCurrentItem(1);
            }
        });

        setUpViewPager();

		return super.onCreateView(inflater, view, savedInstanceState);
	}

    @Override
    public void onDestroyView() {
        // Removes a pending create setlist dialog so it does not run after the view is gone.
        if (getActivity() != null && ((FenberenActivity) getActivity()).getFenberenActivityHandler() != null) {
            ((FenberenActivity) getActivity()).getFenberenActivityHandler().removeCallbacks(showCreateNewSetlistDialogRunnable);
        }
        super.onDestroyView();
        // Detaches the page listener, which refers to this view's tab views.
        _mViewPager.setOnPageChangeListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back in onCreate when the fragment is recreated.
        outState.putInt(INIT_ARG_VIEW_PAGER_PAGE, currentVisibleFragment);
        outState.putString(INIT_ARG_CUSTOM_SETLIST_GO_TO_ID, qCustomSetlistGoToId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // "amazon" packages set billing on every start; other packages set it in
        // onActivityCreated.
        if(getPackageName().contains("amazon")){
            setBillingHandler(TAG);
        }
    }

    /**
     * Lets other code switch pages. A real page change runs onPageSelected, which restyles the
     * tabs and, for page 1, clears the pending id.
     */
    public void setViewPagerItem(int i, boolean smoothScroll) {
        _mViewPager.setCurrentItem(i, smoothScroll);
    }

    public void subscribe(View arg0) {
		// Guests are sent to the login screen with code 31 instead of subscribing.
		if (!UserProfile.isGuest()) {
	        setBillingHandler(TAG);
	        doSubscribe(arg0, this, "SetlistBrowseHandset");
		} else {
			redirectGuestToLoginScreen(31);
		}
	}

    /**
     * Sends an analytics event for this fragment.
     */
    @Override
    public void trackActivityEvent(String category, String action, String label, int value) {
        AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);
    }

    @Override
    public void trackActivityView(String appScreen) {
        // Page views pass the app's analytics code, while trackActivityEvent does not.
        AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(appScreen);
    }

    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Always two pages, so getItem and instantiateItem throw for any other position.
         */
        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Creates a new page fragment and records it. Page 1 receives the current pending setlist
         * id; page 0 receives none.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    fragmentFeatured = SetlistBrowseFragmentConcerts.newInstance(0, null);
                    return fragmentFeatured;
                case 1:
                    fragmentMySetlists = SetlistBrowseFragmentConcerts.newInstance(1, qCustomSetlistGoToId);
                    return fragmentMySetlists;
                default:
                    throw new IllegalArgumentException("Nope.  Stop it.  Use your brain.");
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter can return an existing or restored fragment without
            // calling getItem, so the fields are reassigned here to keep them pointing at the live
            // instances.
            SetlistBrowseFragmentConcerts setlistBrowseFragmentConcerts = (SetlistBrowseFragmentConcerts) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    fragmentFeatured = setlistBrowseFragmentConcerts;
                    break;
                case 1:
                    fragmentMySetlists = setlistBrowseFragmentConcerts;
                    break;
                default:
                    throw new IllegalArgumentException("Nope.  No.  No NO NO.  Stop it.  Use your brain.");
            }
            return setlistBrowseFragmentConcerts;
        }
    }
}// end class SetlistBrowseHandsetFragment
