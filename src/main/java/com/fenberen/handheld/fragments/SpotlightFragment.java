/*
 * Abstract base for spotlight pages: it requests spotlight data for one system label, then fills a
 * stage image gallery with indicator bullets and passes the wanted tiers to a subclass.
 * getSpotlightDataFromApi sends the request; when the fragment is still alive,
 * retrieveSpotlightDataListener either shows the network-lost state or runs
 * setNetworkQuerySuccessLayouts, which builds stages first and tiers second. Stage setup picks the
 * portrait or landscape array, matches the bullet count to it and installs a StageAdapter. Gallery
 * selection events flip the bullets. Tiers are filtered into mTiersMap and handed to
 * initializeConcertTiersViews after a delay. The gallery, indicator, progress bar and network-lost
 * fields must hold views before these gallery methods run.
 */
package com.fenberen.handheld.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.syrelia.json.Spotlight;
import com.syrelia.json.Stage;
import com.flurry.android.FlurryAgent;
import com.fenberen.core.AnalyticsUtils;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.FenberenGallery;
import com.fenberen.core.R;
import com.fenberen.core.StageAdapter;
import com.fenberen.utils.Logging;
import com.fenberen.utils.FenberenApiSyncListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * <h3>- Description:</h3> The base abstract Fragment implementation, used for "Spotlight" pages in the Fenberen app.
 *
 */
public abstract class SpotlightFragment extends FenberenFragmentConverter implements Logging.MessageLogger
{
    /**
     * Used as the log tag and also passed as the parent class name to the subscription and billing
     * calls.
     */
    private final String TAG = SpotlightFragment.class.getSimpleName();
    private final boolean qDebug = false;
    /**
     * Gates only logMessage; direct Logging.logInfoIfEnabled calls elsewhere in the class ignore
     * it.
     */
    public boolean qLogging = false;

    // Initialization parameters
    public static final String INIT_ARG_KEY_SYSTEM_LABEL = "systemLabelKey";
    /**
     * onCreate casts the value under this key to String[], so callers must store a string array
     * here, just as the label key must hold a String.
     */
    public static final String INIT_ARG_KEY_TIER_TYPES = "tierTypeKey";

    /**
     * Defaults come from the instance initializer, but onCreate overwrites both fields with the
     * argument values, which are null if a key is absent.
     */
    protected String qSpotlightSystemLabel;
    protected String[] qTierTypes;
    /**
     * Keys are tier titles, or "mini promo : <id>" for miniimages tiers, in server order; a
     * repeated title replaces the earlier value but keeps its original position in the
     * LinkedHashMap.
     */
    protected LinkedHashMap<String, HashMap<String, Object>> mTiersMap;
    /**
     * Created on the first request, reused through init on later requests, and dropped in
     * onDestroyView.
     */
    protected Spotlight mSpotlightData;
    /**
     * Read by createStageAdapter and setStageGallerySize; onCreate sets it and
     * onConfigurationChanged updates it.
     */
    protected int mLastRecordedUIOrientation;
    /**
     * True when this fragment is the current pager page; only then do onStart and onHiddenChanged
     * start the slideshow.
     */
    protected boolean qCurrentViewPagerFragment;
    /**
     * One-shot override consumed by flipIndicatorViews; -1 means no override is pending.
     */
    public int overrideIndicatorPosition;

    protected FenberenGallery stageListGallery;
    protected LinearLayout mStageGalleryIndicatorLayout;
    protected ProgressBar stageLoadingProgressBar;
    protected LinearLayout mGalleryNetworkLostLayout;
    protected StageAdapter stageAdapter;

    // Listeners
    protected FenberenApiSyncListener retrieveSpotlightDataListener;
    /**
     * Opens the concert view for a tapped tier row; subclasses attach it to their tier lists.
     */
    protected AdapterView.OnItemClickListener qSpotlightRowTierItemClickListener;


    {
        // The instance initializer runs before any constructor body, so the deprecated
        // constructor's assignments replace these defaults.
        overrideIndicatorPosition = -1;

        // Initialize parameters
        qSpotlightSystemLabel = "default";
        qTierTypes = new String[] { "concerts", "miniimages" };
        mTiersMap = new LinkedHashMap<String, HashMap<String, Object>>();
        mLastRecordedUIOrientation = Configuration.ORIENTATION_UNDEFINED;
        qCurrentViewPagerFragment = false;

        // Listeners
        retrieveSpotlightDataListener = new FenberenApiSyncListener()
        {
            final String tag = FenberenApiSyncListener.class.getSimpleName() + " :: ";
            @Override
            public void onResponseReceived(HashMap resultObj, String serviceLabel, String tierName, String exception)
            {
                // A response can arrive after the fragment has detached, so it returns before
                // touching any view.
                if (!FenberenActivity.isFragmentAlive(SpotlightFragment.this))
                {
                    Logging.logInfoIfEnabled(TAG, "retrieveCenterStagesListener :: Fragment is no longer attached.  Not updating " + NavDrawerListFragment.class.getSimpleName() + " with Center stage data.", Log.INFO);
                    return;
                }

                // Null tier data from the request means no usable response, so the network-lost
                // layout is shown instead of building stages and tiers.
                if (mSpotlightData.getSpotlightData() == null)
                {
                    setNetworkLostLayout(View.VISIBLE);

                }
                else
                {
                    setNetworkQuerySuccessLayouts();
                    uiSubscribed = FenberenActivity.isUserSubscribed();
                }
            }
        };

        qSpotlightRowTierItemClickListener = new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Only HashMap rows count as concert items; any other item at that position is
                // ignored.
                if (!(parent.getItemAtPosition(position) instanceof HashMap))
                    return;

                HashMap tierRowItem = (HashMap) parent.getItemAtPosition(position);

                // Get tier title
                View tierLayout = (View) parent.getParent();
                // The tier label is read from the tag of the row's parent view, for example a tag
                // of Featured gives "from Featured tier".
                String tierName = "from " + tierLayout.getTag() + " tier";

                // Track concert event
                trackActivityEvent("Concert clickthrough", tierName, tierRowItem.get("concert_id").toString(), 1);

                Bundle args = new Bundle();
                // The concert id is passed under "id" to the CONCERTVIEW fragment; the host
                // activity must be a NavDrawerActivity for the cast to succeed.
                args.putString("id", tierRowItem.get("concert_id").toString());

                ((NavDrawerActivity) getActivity()).selectFenberenFragment(NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW, 0L, args);

            }

        };
    }

    /**
     * No-argument constructor used when the framework re-creates the fragment; configuration then
     * comes only from the arguments read in onCreate.
     */
    public SpotlightFragment()
    {
        super();
    }

    /**
     * @param pSystemLabel parameter for Spotlight Object
     * @param pTierType    parameter for Spotlight Object
     */
    @Deprecated
    public SpotlightFragment(String pSystemLabel, String[] pTierType)
    {
        super();

        // Set init args
        qSpotlightSystemLabel = pSystemLabel;
        // onCreate later replaces both values with whatever the arguments bundle holds.
        qTierTypes = pTierType;
    }

    protected void checkInitializeConcertsData() {
        // With no tiers at all the network-lost layout is shown; otherwise only the tiers whose
        // type is in qTierTypes are kept.
        if(!spotlightTiersDataPresent())
        {
            setNetworkLostLayout(View.VISIBLE);
        }
        else
        {
            filterSpotlightTiers(qTierTypes);
        }
    }

    protected void checkInitializeStages() {
        // Stages count as ready only when both the portrait and landscape arrays exist and are
        // non-empty; otherwise the stage network-lost message is shown instead of the gallery.
        boolean stagesDataInitialized = false;

        if (mSpotlightData.getStageObject() != null
                && mSpotlightData.getStageObject().getPortraitStages() != null
                && mSpotlightData.getStageObject().getPortraitStages().length > 0
                && mSpotlightData.getStageObject().getLandscapeStages() != null
                && mSpotlightData.getStageObject().getLandscapeStages().length > 0)
        {
            stagesDataInitialized = true;
            initializeStageGallery();
            // Uses the orientation from the current resources rather than
            // mLastRecordedUIOrientation.
            setupStageAdapterByOrientation(getResources().getConfiguration().orientation);

        }

        if (stagesDataInitialized)
        {
            toggleGalleryVisibility(View.VISIBLE);
        }
        else
        {
            showOrHideNetworkLostMainStages(View.VISIBLE);
        }
    }

    public void doSubscribe(View view) {
        // Public entry point for the subscription flow; the dialog's Yes button calls it with a
        // null view.
        fragmentConversionDoSubscribe(view, this, TAG);
    }

    /**
     * Shows the selected state on the indicator at {@code position} and the unselected state on all others.
     *
     * @param position gallery position to indicate
     */
    protected void flipIndicatorViews(int position) {
        // A pending override replaces the requested position once
        if (overrideIndicatorPosition > -1) {
            // Example: with an override of 2 and a requested position of 0, bullet 2 is selected
            // and the override returns to -1, so the next call uses its own position.
            position = overrideIndicatorPosition;
            overrideIndicatorPosition = -1;
        }

        if (mStageGalleryIndicatorLayout != null) {
            // Child i shows its second view (selected) when i equals position and its first view
            // otherwise; a position outside the child range leaves every bullet unselected.
            int numIndicators = mStageGalleryIndicatorLayout.getChildCount();
            for (int i = 0; i < numIndicators; i++) {
                ((ViewFlipper) mStageGalleryIndicatorLayout.getChildAt(i)).setDisplayedChild(i == position ? 1 : 0);
            }
            // Storing the position lets initializeStageGallery and createStageAdapter restore the
            // same selection after a rebuild.
            stageListGallery.position = position;
        } else {
            // Logged when the indicator layout is null, such as after onDestroyView.
            Logging.logInfoIfEnabled(TAG, "flipIndicatorViews :: Could not find stageGalleryIndicatorLayout in view hierarchy!", Log.WARN);
        }
    }

    /**
     * Creates new ViewFlipper (gallery image indicators) if parameter is <i>true</i>, otherwise
     * removes the last child ViewFlipper item in mStageGalleryIndicatorLayout.
     *
     * @param createNewFlipper indicates whether we are creating or removing indicators
     * @param numIndicators    number of indicators to create
     */
    private void createOrRemoveFlippers(boolean createNewFlipper, int numIndicators) {
        // Add additional indicator flippers (scrolling bullets)
        for (int i = 0; i < numIndicators; ++i) {
            // Each iteration adds one bullet or removes the last one, so a removal count must not
            // exceed the current child count.
            if (createNewFlipper) {
                Logging.logInfoIfEnabled(TAG, "Creating ViewFlipper " + Integer.toString(i), Log.DEBUG);
                // Inflated with a null parent, so layout params are built here rather than taken
                // from the layout file.
                ViewFlipper navigationBullet = (ViewFlipper) getLayoutInflater().inflate(R.layout.stage_view_flipper, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Gives each bullet equal left and right margins of 5 converted through
                // getDPfromInt, with no vertical margin.
                lp.setMargins(getDPfromInt(5, getResources()), 0, getDPfromInt(5, getResources()), 0);
                navigationBullet.setLayoutParams(lp);
                mStageGalleryIndicatorLayout.addView(navigationBullet);

            } else {
                Logging.logInfoIfEnabled(TAG, "Removing View Flipper Indicator", Log.DEBUG);
                // Removing from the end keeps the remaining bullets at indices that match gallery
                // positions.
                mStageGalleryIndicatorLayout.removeViewAt(mStageGalleryIndicatorLayout.getChildCount() - 1);
            }
        }

    }

    private void createStageAdapter(Object[] pStageArray) {
        // The adapter takes the recorded orientation and the full-screen image size along with the
        // stage array.
        stageAdapter = new StageAdapter(getActivity(), mLastRecordedUIOrientation, pStageArray, R.drawable.logo_white, fullScreenImageWidth, fullScreenImageHeight);
        stageListGallery.setHorizontalFadingEdgeEnabled(false);
        stageListGallery.setSoundEffectsEnabled(false);
        // Stage clicks go to the listener held by the stage object; onDestroyView clears that
        // listener.
        stageListGallery.setOnItemClickListener(mSpotlightData.getStageObject().stageItemClickListener);
        // Subclasses can override this hook, whose default simply sets the adapter; selection is
        // restored only after the adapter is in place.
        onStageAdapterCreated(stageAdapter);
        stageListGallery.setSelection(stageListGallery.position);
    }

    /**
     * Populates the global Spotlight tier title/concert data HashMap
     *
     * @param pListOfDesiredStageTypes list of string literal items to match in the Spotlight data types
     */
    private void filterSpotlightTiers(String[] pListOfDesiredStageTypes) {
        // Each tier must be a HashMap with "type" and "title" entries, plus "id" for miniimages
        // tiers; the cast and the toString calls fail otherwise.
        Object[] spotLightTiers = mSpotlightData.getSpotlightData();
        mTiersMap.clear();

        // Example: tiers of type concerts titled New, type banner, and type miniimages with id 7,
        // filtered by {"concerts","miniimages"}, give the keys "New" and "mini promo : 7"; the
        // banner is skipped.
        for (int tierCount = 0; tierCount < spotLightTiers.length; tierCount++) {
            HashMap<String, Object> tierItemHashMap = (HashMap<String, Object>) spotLightTiers[tierCount];
            String tierType = tierItemHashMap.get("type").toString();
            for (String requestedTierType : pListOfDesiredStageTypes) {
                if (tierType.equals(requestedTierType)) {
                    String tierName = tierItemHashMap.get("title").toString();
                    if (tierType.equals("miniimages")) {
                        tierName = "mini promo : " + tierItemHashMap.get("id").toString();
                    }
                    mTiersMap.put(tierName, tierItemHashMap);
                    // Stops at the first matching requested type, so a type listed twice is stored
                    // only once.
                    break;
                }
            }
        }

        // Views are built 1000 ms later on the activity handler, and the alive check skips them if
        // the fragment detached in the meantime.
        if (mTiersMap.size() > 0) {
            // Initialize the tier views after a short delay
            ((FenberenActivity) getActivity()).getFenberenActivityHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (FenberenActivity.isFragmentAlive(SpotlightFragment.this))
                                initializeConcertTiersViews(mTiersMap);
                        }

                    }, 1000L);
        }
        else
        {
            // Tiers that exist but match no requested type still end in the network-lost layout.
            setNetworkLostLayout(View.VISIBLE);
        }
    }

    private void showSubscriptionExpiredNotification()
    {
        Logging.logInfoIfEnabled(TAG, "SubscriptionNotify = " + Boolean.toString(Fenberen.subscriptionNotify), Log.DEBUG);
        // Shows the dialog once; clearing the shared flag after show stops later spotlight
        // fragments from showing it again.
        if(Fenberen.subscriptionNotify)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            AlertDialog alert = builder.create();
            alert.setTitle(getString(R.string.General_SubscriptionExpired));
            alert.setMessage(getString(R.string.General_SubscriptionRenew));
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.General_Yes), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Yes starts the subscription flow through fragmentConversionDoSubscribe with
                    // this fragment.
                    doSubscribe(null);
                }
            });

            alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.General_No), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // No only dismisses the dialog.
                    return;
                }
            });

            alert.show();
            Fenberen.subscriptionNotify = false;
        }
    }

    /**
     * Receives the shared mTiersMap instance itself, which the next filterSpotlightTiers call
     * clears and refills.
     */
    protected abstract void initializeConcertTiersViews(LinkedHashMap<String, HashMap<String, Object>> pTiersMap);

    /**
     * Initializes the stage gallery by using the {@link StageAdapter} Child class to inflate item views
     * to be displayed in the gallery.
     */
    protected void initializeStageGallery() {
        // Stops any running slideshow and keeps the current position, so a rebuild after rotation
        // returns to the same stage; stageListGallery must be non-null here, because it is used
        // without a check below.
        int lastPosition = 0;

        // Restore view to last position
        if (stageListGallery != null) {
            stageListGallery.stopSlideShow();
            lastPosition = stageListGallery.position;
        }

        // Reset gallery position
        stageListGallery.position = lastPosition;
        // Copies the current-page flag onto the gallery.
        stageListGallery.qRunOnInit = qCurrentViewPagerFragment;
        stageListGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            /** Constant used when logging the FenberenGallery onItemSelected event */
            final String tag = "StageListGallery.onItemSelected :: ";

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Each gallery selection moves the selected bullet to the new position.
                flipIndicatorViews(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Set stageListGallery size
        setStageGallerySize();

    }

    /**
     * Logging.MessageLogger callback; messages pass through only when qLogging is true.
     */
    @Override
    public void logMessage(String message, int logLevel) {
        if (qLogging)
            Logging.logInfoIfEnabled(TAG, message, logLevel);
    }

    public boolean getIsCurrentViewPagerFragment() {
        return qCurrentViewPagerFragment;
    }

    /**
     * Retrieve Spotlight data from ws
     */
    public void getSpotlightDataFromApi(boolean qDoFullRefill) {
        // An existing Spotlight is re-initialised rather than replaced, so it keeps the same
        // object with the same response listener.
        if (mSpotlightData == null) {
            mSpotlightData = new Spotlight(
                    getActivity(),
                    FenberenApplication.Fenberen.getProfile(),
                    retrieveSpotlightDataListener);
        } else {
            mSpotlightData.init(
                    getActivity(),
                    FenberenApplication.Fenberen.getProfile(),
                    retrieveSpotlightDataListener);
        }

        try {
            JSONObject requestArgs = new JSONObject();

            // The request carries the profile token, the preferred video codec and this fragment's
            // system label; the refill flag and the two service string resources go to
            // getSpotlight.
            requestArgs.put("token", FenberenApplication.Fenberen.getProfile().getToken().getToken());
            requestArgs.put("codec", FenberenApplication.Fenberen.preferredVideoCodec);
            requestArgs.put("tier", qSpotlightSystemLabel);
            mSpotlightData.getSpotlight(requestArgs, qDoFullRefill, R.string.web_services, R.string.secure_web_services);

        } catch (ParseException e) {
            // Parse and JSON failures all end in the same network-lost state.
            Logging.logInfoIfEnabled(TAG, "initializeSpotlightTiersAndStages :: parseException getting spotlight data.", Log.DEBUG);
            // Parse and JSON failures both end in the network-lost layout.
            setNetworkLostLayout(View.VISIBLE);

        } catch (JSONException e) {
            Logging.logInfoIfEnabled(TAG, "initializeSpotlightTiersAndStages :: JSONException getting spotlight data.", Log.DEBUG);
            setNetworkLostLayout(View.VISIBLE);

        }
    }

    /**
     * @return The {@link String} defining the system label of this Fragment object.
     */
    public String getSpotlightSystemLabel() {
        return qSpotlightSystemLabel;
    }

    /**
     * Initializes gallery indicator flippers
     * @param stageArrayLength length of stage array
     */
    protected void initFlipperCreationOrRemoval(int stageArrayLength) {
        // Matches the bullet count to the stage count, for example 5 stages with 3 bullets adds 2,
        // 2 stages with 3 bullets removes 1, and equal counts change nothing.
        int numIndicators = mStageGalleryIndicatorLayout.getChildCount();
        if (stageArrayLength != numIndicators) {
            if (stageArrayLength > numIndicators) {
                // Add additional indicator flippers (scrolling bullets)
                createOrRemoveFlippers(true, stageArrayLength - numIndicators);
            }

            if (stageArrayLength < numIndicators) {
                // Remove extra indicator flippers bullets
                createOrRemoveFlippers(false, numIndicators - stageArrayLength);
            }
        }
    }

    @Override
    public boolean fragmentConversionDoSubscribe(View v, Fragment currentFrag, String parentClassSimpleName)
    {
        // Uses the activity of the fragment that was passed in, not necessarily this one.
        doSubscribe(v, currentFrag.getActivity(), parentClassSimpleName);
        return true;
    }

    @Override
    public boolean fragmentConversionGoBackToSubscriptionAfterLogin()
    {
        // After login the subscription flow restarts with this fragment.
        fragmentConversionDoSubscribe(null, this, TAG);
        return true;
    }

    @Override
    public boolean fragmentConversionReinitializeBilling() {
        // The billing handler is set up again only when the package name does not contain
        // "amazon".
        if (!getPackageName().contains("amazon"))
            setBillingHandler(TAG);

        return true;
    }

    /*
     * framework overrides
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only top-level fragments set billing here, and only for non-amazon packages; onStart
        // covers amazon packages.
        if (getParentFragment() == null) {
            if (!getPackageName().contains("amazon"))
                setBillingHandler(TAG);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reset view on change of orientation
        super.onConfigurationChanged(newConfig);

        // Record UI orientation state
        mLastRecordedUIOrientation = newConfig.orientation;

        // resizeGallery reads mSpotlightData, so it must already exist when the configuration
        // changes.
        resizeGallery(mLastRecordedUIOrientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // If the app was killed, don't do anything.
        if (FenberenApplication.amIDead()) {
            // When the app process was killed, the fragment finishes and skips all setup below.
            this.finish();
            return;
        }

        // Sub-fragment flag
        setIsSubFragment(true);

        // Track page views with Google Analytics
        trackActivityView("/fenberenHome");

        // Show subscription expired notification (user must manually re-subscribe)
        showSubscriptionExpiredNotification();

        // Initialize UI orientation state
        mLastRecordedUIOrientation = getResources().getConfiguration().orientation;

        // getArguments() must be non-null; these values replace the initializer defaults and any
        // values given to the deprecated constructor.
        qSpotlightSystemLabel = ((String) getArguments().get(INIT_ARG_KEY_SYSTEM_LABEL));
        qTierTypes = ((String[]) getArguments().get(INIT_ARG_KEY_TIER_TYPES));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the listener releases its reference to this fragment.
        retrieveSpotlightDataListener = null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Each view reference is released; stageListGallery and mGalleryNetworkLostLayout must be
        // non-null here, because they are used without a check.
        stageLoadingProgressBar = null;

        stageAdapter = null;
        stageListGallery.obliterate();
        stageListGallery.setAdapter(null);
        stageListGallery.setOnItemClickListener(null);
        stageListGallery.setOnItemSelectedListener(null);
        stageListGallery = null;

        if(mStageGalleryIndicatorLayout != null)
        {
            // Remove gallery indicator flipper views
            for (int index = 0; index < mStageGalleryIndicatorLayout.getChildCount(); index++)
                mStageGalleryIndicatorLayout.removeAllViews();
        }
        // Nulling the indicator layout makes later flipIndicatorViews calls log a warning instead
        // of touching views.
        mStageGalleryIndicatorLayout = null;

        // Remove layout click listener
        mGalleryNetworkLostLayout.setOnClickListener(null);

        mGalleryNetworkLostLayout = null;

        // Unregister stage listener
        if(mSpotlightData != null && mSpotlightData.getStageObject() != null)
        {
            // Clears the stage click listener, which points back into this fragment, before
            // dropping the data; the next request creates a new Spotlight.
            mSpotlightData.getStageObject().stageItemClickListener = null;
            mSpotlightData.getStageObject();
            mSpotlightData = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Hiding always stops the slideshow; showing restarts it only when this is the current
        // pager page.
        if (hidden)
            toggleGallerySlideShow(false);
        else
            toggleGallerySlideShow(qCurrentViewPagerFragment);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Paused fragments stop the slideshow; onStart restarts it when this is the current page.
        toggleGallerySlideShow(false);
    }

    protected void onStageAdapterCreated(StageAdapter stageAdapter)
    {
        // Default hook behaviour: install the adapter unchanged.
        stageListGallery.setAdapter(stageAdapter);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart()
    {
        super.onStart();

        //Get Flurry Session
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
        // The analytics session opened here is closed in onStop.
        FlurryAgent.onPageView();

        if (getParentFragment() == null)
        {
            // Amazon packages set the billing handler here on start; other packages do it in
            // onActivityCreated.
            if (getPackageName().contains("amazon"))
                setBillingHandler(TAG);
        }

        // Resumes the slideshow only if this is the current pager page.
        toggleGallerySlideShow(qCurrentViewPagerFragment);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stop analytics session
        FlurryAgent.onEndSession(getActivity());
    }

    /**
     * Resets stage-based gallery
     */
    public void resetGallery() {
        // Move stage gallery position back to the beginning
        stageListGallery.position = 0;
        // Stops the slideshow at position 0 and moves the selected bullet back to the first one.
        stageListGallery.stopSlideShow();
        flipIndicatorViews(stageListGallery.position);
    }

    protected void resizeGallery(int orientation)
    {
        // Rebuilds only when stage data exists: size, adapter for the new orientation, then shows
        // the gallery.
        if (mSpotlightData.getStageObject() != null)
        {
            // Reset slide show
            stageListGallery.stopSlideShow();

            // Resize gallery elements
            initializeStageGallery();
            setupStageAdapterByOrientation(orientation);
            toggleGalleryVisibility(View.VISIBLE);

        }
    }

    public void setCurrentViewPagerFragment(boolean isCurrentFrag) {
        // Starts or stops the slideshow at once, so pager page changes take effect without waiting
        // for a lifecycle event.
        qCurrentViewPagerFragment = isCurrentFrag;
        toggleGallerySlideShow(isCurrentFrag);
    }


    /**
     * Activates or Deactivates the Network Query UI state based on the value of {@code pVisibility}
     *
     * @param pVisibility
     */
    protected abstract void setNetworkLostLayout(int pVisibility);

    /**
     * Shows the base layout for a successful Network query.
     */
    protected void setNetworkQuerySuccessLayouts() {
        // Stages are built before tiers; both run only after a successful response.
        checkInitializeStages();
        checkInitializeConcertsData();

        uiSubscribed = FenberenActivity.isUserSubscribed();
    }

    /**
     * Sets the size of the {@link com.fenberen.core.FenberenGallery} in the spotlight activity
     */
    protected void setStageGallerySize() {
        // Set stage gallery size based on screen size
        int[] stageDimensions = Stage.dynamicStageImageWidthAndHeight(mLastRecordedUIOrientation, fullScreenImageWidth, fullScreenImageHeight);
        // Stage.dynamicStageImageWidthAndHeight returns the width at index 0 and the height at
        // index 1; the gallery's parent must be a RelativeLayout for these params.
        stageListGallery.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        stageDimensions[0],
                        stageDimensions[1]));

        // Set indicator size
        ((RelativeLayout.LayoutParams) mStageGalleryIndicatorLayout.getLayoutParams()).height = stageDimensions[1] / 10;
    }

    /**
     * Sets the stage adapter based on device state
     *
     * @param orientation current device orientation
     */
    protected void setupStageAdapterByOrientation(int orientation) {
        if (FenberenActivity.isFragmentAlive(this))
        {
            // Any orientation other than portrait or landscape leaves stageArray null, so nothing
            // is built although the network-lost message has already been hidden.
            if (mSpotlightData.getStageObject().getPortraitStages() != null
                    && mSpotlightData.getStageObject().getLandscapeStages() != null) {
                showOrHideNetworkLostMainStages(View.INVISIBLE);
                Object[] stageArray = null;
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        stageArray = mSpotlightData.getStageObject().getPortraitStages();
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        stageArray = mSpotlightData.getStageObject().getLandscapeStages();
                        break;
                }

                if (stageArray != null) {
                    // Initialize / init required indicators
                    initFlipperCreationOrRemoval(stageArray.length);

                    // Initialize stage list and create stage adapter
                    createStageAdapter(stageArray);
                }
            }
            else
            {
                toggleGalleryVisibility(View.INVISIBLE);
                showOrHideNetworkLostMainStages(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the layout containing the 'Network Unavailable... ' message and Hide/Show the GalleyListView
     *
     * @param pVisibility the visibility state of the GalleryListView. Pass {@link View} constants to indicate desired visibility
     */
    protected void showOrHideNetworkLostMainStages(int pVisibility)
    {
        // Only VISIBLE and INVISIBLE act; INVISIBLE makes the network-lost layout GONE, and both
        // hide the progress bar.
        switch (pVisibility)
        {
            case View.VISIBLE:
                mGalleryNetworkLostLayout.setVisibility(View.VISIBLE);
                stageLoadingProgressBar.setVisibility(View.INVISIBLE);
                break;
            case View.INVISIBLE:
                mGalleryNetworkLostLayout.setVisibility(View.GONE);
                stageLoadingProgressBar.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * @return {@code true} if Spotlight Tiers Data is present, {@code false} otherwise
     */
    public boolean spotlightTiersDataPresent()
    {
        // Safe to call before any request, because it checks for null data and an empty tier
        // array.
        return (mSpotlightData != null &&
                mSpotlightData.getSpotlightData() != null
                && mSpotlightData.getSpotlightData().length > 0);
    }

    /**
     * Turn the gallery view on or off.
     *
     * @param toggle if set to true, the gallery view will slideshow
     */
    public void toggleGallerySlideShow(boolean toggle) {

        // The gallery is null before the views exist and after onDestroyView.
        if (stageListGallery == null) {
            logMessage("toggleGallerySlideShow :: Not starting slideshow.  The FenberenGallery object isn't ready yet!", Log.DEBUG);
            return;
        }

        // Starting logs at DEBUG level and stopping logs at WARN level.
        logMessage("toggleGallerySlideShow :: " + ((toggle) ? "Starting " : "Stopping ") + "FenberenGallery slideshow for " + qSpotlightSystemLabel + " fragment",
                (toggle) ? Log.DEBUG : Log.WARN);

        // startSlideShow receives an interval of 5000.
        if (toggle)
            stageListGallery.startSlideShow(5000);
        else
            stageListGallery.stopSlideShow();
    }

    /**
     * Shows the gallery, or hides it and shows the loading progress bar.
     *
     * @param visibility {@link View#VISIBLE} shows the gallery, any other value shows the progress bar
     */
    protected void toggleGalleryVisibility(int visibility) {
        // VISIBLE hides the progress bar and fades the gallery in only when it is not already
        // visible, so repeated calls don't restart the fade.
        if (visibility == View.VISIBLE) {
            Logging.logInfoIfEnabled(TAG, "showGallery called...", Log.INFO);
            stageLoadingProgressBar.setVisibility(View.INVISIBLE);

            if (stageListGallery.getVisibility() != View.VISIBLE)
                runAnimationOnView(stageListGallery, R.anim.image_fade_in, 500, 0, null);

        } else {
            // Clearing the animation first stops a running fade-in from acting on the gallery
            // after it is hidden.
            stageListGallery.clearAnimation();
            stageListGallery.setVisibility(View.INVISIBLE);
            stageLoadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void trackActivityEvent(String category, String action, String label, int value) {
        // Events go to the shared AnalyticsUtils instance for this fragment.
        AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);
    }

    @Override
    public void trackActivityView(String screenName)
    {
        // Page views use the instance for the app's Google Analytics code.
        AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(screenName);
    }
}
