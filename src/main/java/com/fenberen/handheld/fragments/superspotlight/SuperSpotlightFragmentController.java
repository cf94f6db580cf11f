/*
 * Shows spotlight tiers as a tabbed view pager, or a "network lost" layout that retries when
 * tapped. onActivityCreated asks a SpotlightTiers object for tier data, or rebuilds the titles
 * from a tiers map restored from saved state, and both routes end in the shared callback. That
 * callback picks the success or failure layout. While the fragment is shown, phones are locked to
 * portrait. Video playback in SpotlightVideosAdapter is cancelled when a swipe settles on another
 * tab, and on pause, hide or UI refresh. onSaveInstanceState keeps the current page and the tiers
 * map so a recreated view can reuse them.
 */
package com.fenberen.handheld.fragments.superspotlight;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syrelia.json.SpotlightTiers;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.core.widgets.SlidingTabLayout;
import com.fenberen.handheld.fragments.StateManagerFragment;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.ParseException;

public class SuperSpotlightFragmentController extends StateManagerFragment implements Logging.MessageLogger {

    public static final String TAG = SuperSpotlightFragmentController.class.getSimpleName();
    private final String INIT_ARG_VIEWPAGER_PAGE = "initArgViewPagerPage";
    private final String INIT_ARG_SPOTLIGHT_TIERS_DATA = "initArgSpotlightTiersData";
    public boolean qLogging = false;// Use if messages are needed
    // for the screen
    private int qCurrentViewPagerPage = 0;
    private LinearLayout qSuperSpotlightNetworkLostLayout;
    private ViewPager qSuperSpotlightViewPager;
    private SuperSpotlightViewPagerAdapter qSuperSpotlightViewPagerAdapter;
    private SlidingTabLayout qSuperSpotlightSlidingTabLayout;
    /**
     * Shared by the network request and the cached-data path. It ignores its arguments and reads
     * the result from qSpotlightTiers, so the cached path can call it with all nulls. A null tiers
     * map counts as failure.
     */
    private FenberenApiSyncListener qSuperSpotlightCallback = new FenberenApiSyncListener() {

        @Override
        public void onResponseReceived(HashMap requestParams, String callUUID, String apiMethod,
                String responseString) {
            logMessage("SpotlightTiersListener :: onResponseReceived :: The call has returned!....",
                    Log.INFO);

            // The response can arrive after onDestroyView has nulled the view fields, so nothing
            // is touched once the view is gone.
            if (getView() == null) {
                return;
            }

            if (qSpotlightTiers.getSpotlightTiersMap() != null) {
                setNetworkQuerySuccessLayout();
            } else {
                setNetworkQueryFailedLayout();
            }

        }
    };
    private SpotlightTiers qSpotlightTiers;
    private HashMap qSpotlightTiersData;
    /**
     * Registered through the tab layout in setNetworkQuerySuccessLayout. A drag that springs back
     * to the same page never sets the flag, so playback keeps going. Example: on page 0, a swipe
     * to page 1 calls onPageSelected(1), which stores 1 and sets the flag. The later
     * SCROLL_STATE_IDLE cancels playback and clears the flag.
     */
    private ViewPager.OnPageChangeListener qSuperSpotlightOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        public static final String TAG = " :: OnPageChangedListener :: ";
        private boolean qFlagPageChanged = false;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int newPosition) {

            logMessage(TAG + "OnPageSelected :: Invoked....New Position = "
                    + Integer.toString(newPosition), Log.VERBOSE);

            if (newPosition != qCurrentViewPagerPage) {
                qCurrentViewPagerPage = newPosition;
                qFlagPageChanged = true;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            logMessage(TAG + "onPageScrollStateChanged :: Invoked....New State = "
                    + Integer.toString(state), Log.INFO);

            // Stop playback only once scrolling has settled on a new page
            if ((state == ViewPager.SCROLL_STATE_IDLE) && qFlagPageChanged) {
                SpotlightVideosAdapter.cancelVideoPlayback(true);
                qFlagPageChanged = false;
            }

        }
    };

    /**
     * The cancel runs 100 ms later on the view's handler. With no view or no handler, nothing is
     * posted and playback is not cancelled.
     */
    private void checkStopCurrentVideoPlayback(final boolean resetValues) {
        if ((getView() != null) && (getView().getHandler() != null)) {
            getView().getHandler().postDelayed(new Runnable() {
                public void run() {
                    SpotlightVideosAdapter.cancelVideoPlayback(resetValues);
                }
            }, 100);
        }
    }

    /**
     * Retrieves the data for the super spotlight tabs via the SpotlightTiers api.
     */
    private void getSuperSpotlightDataFromApi(boolean forceReload) {

        // A forced reload empties the application-wide loadedSpotlightTiers and loadedSpotlights
        // collections before fetching.
        if (forceReload) {
            FenberenApplication.Fenberen.loadedSpotlightTiers.clear();
            FenberenApplication.Fenberen.loadedSpotlights.clear();
        }

        // A new SpotlightTiers is made on every call. The callback reads this instance, so it must
        // be assigned before either branch below runs.
        qSpotlightTiers = new SpotlightTiers(FenberenApplication.Fenberen.getProfile(), R.string.web_services,
                R.string.secure_web_services, qSuperSpotlightCallback);

        try {
            // Saved data is used only when the load is not forced. Titles are built locally and
            // the callback is then invoked directly, without a network call.
            if ((qSpotlightTiersData != null) && !forceReload) {
                qSpotlightTiers.buildSpotlightTierTitles(qSpotlightTiersData);
                qSuperSpotlightCallback.onResponseReceived(null, null, null, null);
            } else {
                qSpotlightTiers.getSpotlightTiers();
            }

        } catch (final ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by the retry tap and by fragmentConversionUpdateUI. The spinner is shown after
     * setUIViewsVisibility, because that method always hides the spinner.
     */
    private void refreshSuperSpotlight() {
        qSuperSpotlightNetworkLostLayout.setVisibility(View.GONE);
        setUIViewsVisibility(View.GONE);
        setMainContentViewProgressBarSpinnerVisibility(View.VISIBLE);
        getSuperSpotlightDataFromApi(true);
    }

    /**
     * @param status Sets the device orientation to Portrait if the boolean value is TRUE. If FALSE
     * the screen orientation is unlocked (i.e. follows sensor). This function will only lock the
     * screen is the device is not a tablet.
     */
    private void setLockedScreenOrientation(boolean status) {
        // Setting this value so that the screen does not allow landscape
        // mode for this fragment
        if (status && !FenberenApplication.isTablet(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    private void setMainContentViewProgressBarSpinnerVisibility(int visibilityState) {

        // The spinner lives in the parent of this fragment's view, not in the inflated layout, so
        // this needs getView() to be non-null.
        final ViewGroup parent = (ViewGroup) getView().getParent();
        final ProgressBar progressBar = (ProgressBar) parent.findViewById(R.id.content_view_progressbar);

        if (visibilityState == View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner is hidden and the pager and tabs are hidden before the retry layout is shown.
     */
    private void setNetworkQueryFailedLayout() {
        setMainContentViewProgressBarSpinnerVisibility(View.GONE);
        setUIViewsVisibility(View.GONE);
        qSuperSpotlightNetworkLostLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A fresh adapter is built on every success so the tabs reflect the current qSpotlightTiers.
     * The adapter is set before setCurrentItem, which restores the last selected page, and the tab
     * layout is bound after that. An offscreen limit of 1 keeps one neighbouring page on each side
     * alive.
     */
    private void setNetworkQuerySuccessLayout() {
        setUIViewsVisibility(View.VISIBLE);
        qSuperSpotlightViewPagerAdapter = new SuperSpotlightViewPagerAdapter(getChildFragmentManager(),
                qSpotlightTiers);
        qSuperSpotlightViewPager.setOffscreenPageLimit(1);
        qSuperSpotlightViewPager.setAdapter(qSuperSpotlightViewPagerAdapter);
        qSuperSpotlightViewPager.setCurrentItem(qCurrentViewPagerPage);
        qSuperSpotlightSlidingTabLayout.setViewPager(qSuperSpotlightViewPager);
        qSuperSpotlightSlidingTabLayout.setOnPageChangeListener(qSuperSpotlightOnPageChangeListener);
    }

    /**
     * Whatever the argument, the network-lost layout and the spinner end up hidden. The tab strip
     * always copies the pager's resulting visibility.
     */
    private void setUIViewsVisibility(int visibility) {

        qSuperSpotlightNetworkLostLayout.setVisibility(View.GONE);
        setMainContentViewProgressBarSpinnerVisibility(View.GONE);

        if (qSuperSpotlightViewPager.getVisibility() != visibility) {
            qSuperSpotlightViewPager.setVisibility(visibility);
        }

        if (qSuperSpotlightSlidingTabLayout.getVisibility() != qSuperSpotlightViewPager.getVisibility()) {
            qSuperSpotlightSlidingTabLayout.setVisibility(qSuperSpotlightViewPager.getVisibility());
        }
    }

    @Override
    public boolean fragmentConversionDoSubscribe(View view, Fragment fragment, String tag) {
        doSubscribe(view, fragment.getActivity(), tag);
        return true;
    }

    @Override
    public boolean fragmentConversionGoBackToSubscriptionAfterLogin() {
        // No view is available here, so null is passed on to doSubscribe.
        fragmentConversionDoSubscribe(null, this, TAG);
        return true;
    }

    @Override
    public boolean fragmentConversionReinitializeBilling() {

        // Any package name containing "amazon" skips the billing handler here.
        if (!getPackageName().contains("amazon")) {
            setBillingHandler(TAG);
        }
        return true;
    }

    @Override
    public void fragmentConversionUpdateUI(boolean shouldUpdateMenu) {
        super.fragmentConversionUpdateUI(shouldUpdateMenu);
        // Playback is stopped before refresh forces a new load, which rebuilds the pager.
        checkStopCurrentVideoPlayback(true);
        refreshSuperSpotlight();
    }

    @Override
    public void logMessage(String message, int logLevel) {
        if (qLogging) {
            Logging.logInfoIfEnabled(TAG, message, logLevel);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If not on amazon
        if (!FenberenApplication.isAmazonBuild()) {
            // Non-Amazon builds set their billing handler here, and Amazon builds set theirs in
            // onStart.
            setBillingHandler(TAG);
        }

        // Not forced, so a tiers map restored in onCreateView is reused instead of requesting it
        // again.
        getSuperSpotlightDataFromApi(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        qSuperSpotlightSlidingTabLayout.onConfigurationChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When FenberenApplication.amIDead() is true, the fragment finishes and skips orientation
        // locking and tracking.
        if (FenberenApplication.amIDead()) {
            finish();
            return;
        }

        setLockedScreenOrientation(true);

        trackActivityView("/superSpotlight");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (FenberenApplication.amIDead()) {
            finish();
            return null;
        }

        // Restores the page and the tiers map. The map is consumed later by
        // getSuperSpotlightDataFromApi(false) in onActivityCreated.
        if (savedInstanceState != null) {
            qCurrentViewPagerPage = savedInstanceState.getInt(INIT_ARG_VIEWPAGER_PAGE);

            qSpotlightTiersData = (HashMap) savedInstanceState
                    .getSerializable(INIT_ARG_SPOTLIGHT_TIERS_DATA);
        }

        final ViewGroup view = (ViewGroup) (inflater.inflate(R.layout.superspotlight, container, false));

        qSuperSpotlightViewPager = (ViewPager) view.findViewById(R.id.superSpotlightViewPager);

        qSuperSpotlightSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.tabs);
        qSuperSpotlightSlidingTabLayout.setDistributeEvenly(true);
        // Every tab position returns the same indicator colour.
        qSuperSpotlightSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.sliding_tab_strip);
            }
        });

        qSuperSpotlightNetworkLostLayout = (LinearLayout) view
                .findViewById(R.id.superSpotlightNetworkLostLayout);

        // Tapping the failure layout forces a fresh reload.
        qSuperSpotlightNetworkLostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshSuperSpotlight();
            }
        });

        // The inflated layout is handed to the superclass as the container, and whatever view it
        // builds is returned.
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting this value releases lock on landscape mode for this fragment
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Listener fields are nulled only in onDestroy, after the view teardown in onDestroyView.
        qSuperSpotlightOnPageChangeListener = null;
        qSuperSpotlightCallback = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the listeners, adapter and colorizer so the widgets no longer reference this
        // fragment. The pager field itself stays set.
        qSuperSpotlightViewPager.setOnPageChangeListener(null);
        qSuperSpotlightViewPagerAdapter = null;
        qSuperSpotlightViewPager.setAdapter(null);

        qSuperSpotlightSlidingTabLayout.setCustomTabColorizer(null);
        qSuperSpotlightSlidingTabLayout.setOnPageChangeListener(null);
        qSuperSpotlightSlidingTabLayout.setViewPager(null);
        qSuperSpotlightSlidingTabLayout = null;

        qSuperSpotlightNetworkLostLayout.setOnClickListener(null);
        qSuperSpotlightNetworkLostLayout = null;

        // Fresco's in-memory image caches are dropped when the view goes away.
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Nothing happens unless FenberenActivity reports the fragment as alive.
        if (!FenberenActivity.isFragmentAlive(this)) {
            return;
        }

        if (hidden) {
            checkStopCurrentVideoPlayback(true);
        }

        // Locks to portrait when shown and unlocks when hidden.
        setLockedScreenOrientation(!hidden);

        // The adapter only exists once the spotlight data has loaded
        if (qSuperSpotlightViewPagerAdapter != null) {
            qSuperSpotlightViewPagerAdapter.dispatchOnHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        checkStopCurrentVideoPlayback(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the pager's actual current item rather than qCurrentViewPagerPage.
        outState.putInt(INIT_ARG_VIEWPAGER_PAGE, qSuperSpotlightViewPager.getCurrentItem());
        outState.putSerializable(INIT_ARG_SPOTLIGHT_TIERS_DATA, qSpotlightTiers.getSpotlightTiersMap());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (FenberenApplication.isAmazonBuild()) {
            setBillingHandler(TAG);
        }

    }

    @Override
    public void setActionBarLayout() {
        qFragmentToolbarTitleText = getString(
                mCurrentFenberenFragmentEnum.getCurrentFragmentMenuTitleResource());
        super.setActionBarLayout();
    }

    @Override
    public void trackActivityEvent(String category, String action, String label, int value) {
        AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);
    }

    @Override
    public void trackActivityView(String path) {
        AnalyticsUtils tracker = AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this));
        tracker.trackPageView(path);
    }

}
