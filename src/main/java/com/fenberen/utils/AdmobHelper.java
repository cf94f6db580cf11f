package com.fenberen.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenberen.core.FenberenActivity;
import com.fenberen.handheld.R;

public class AdmobHelper {
    private static final String TAG = "AdmobHelper";

    // Admob advertisement display type ids
    private final static int ADMOB_VIDEO = 0;
    /**
     * The display-type ids and the orientation tags share the values 0 and 1. ADMOB_VIDEO and
     * ADMOB_PORTRAIT are both 0, and ADMOB_NOVIDEO and ADMOB_LANDSCAPE are both 1. findViewWithTag
     * compares boxed Integers with equals, so any other view in the same tree tagged with Integer
     * 0 or 1 is also matched.
     */
    private final static int ADMOB_PORTRAIT = 0;
    /**
     * ADMOB_VIDEO and ADMOB_NOVIDEO must stay distinct, because several switches use both as case
     * labels.
     */
    private final static int ADMOB_NOVIDEO = 1;
    private final static int ADMOB_LANDSCAPE = 1;

    // Keeps track of what type of admob display is currently being shown
    private int admobDisplayType = -1;

    // The host activity
    private Activity callingActivity;

    // Layout info
    private View activityRootLayout;
    private RelativeLayout videoPlayerHolder; // in the video player holder this is where the landscape admob advertisement is placed.
    private View activityViewNeedingHeightModification;
    private int mResizedViewAnchorId = 0; // id of the view that the resized view is placed below.
    private int mSavedResizedViewHeight = 0;

    // Admob variables
    private AdView adViewPortrait, adViewLandscape;
    private AdRequest request;

    // Listeners
    private LandscapeOnGlobalLayoutListener mLandscapeOnGlobalLayoutListener;
    private PortraitOnGlobalLayoutListener mPortraitOnGlobalLayoutListener;
    private ActionListener movePlayerControlsListener;

    /**
     * Use When an AdMob Banner should be used with a view that resizes itself to make room for the Ad Banner or another View that should sit next to it.
     * @param activity
     * @param activityRootLayout
     * @param activityViewNeedingHeightModification
     */
    public AdmobHelper(Activity activity, View activityRootLayout, View activityViewNeedingHeightModification) {
        callingActivity = activity;
        this.activityRootLayout = activityRootLayout;
        this.activityViewNeedingHeightModification = activityViewNeedingHeightModification;
        // Without a video holder the banner always goes into the activity root and resizes the
        // given view.
        admobDisplayType = ADMOB_NOVIDEO;
        createAdmobRequest();
    }

    /**
     * Use when an AdMob Banner should be used with the video player.
     * @param activity
     * @param activityRootLayout
     * @param videoPlayerHolder
     * @param activityViewNeedingHeightModification
     */
    public AdmobHelper(Activity activity, View activityRootLayout, RelativeLayout videoPlayerHolder, View activityViewNeedingHeightModification) {
        callingActivity = activity;
        this.activityRootLayout = activityRootLayout;
        this.videoPlayerHolder = videoPlayerHolder;
        this.activityViewNeedingHeightModification = activityViewNeedingHeightModification;
        admobDisplayType = ADMOB_VIDEO;
        createAdmobRequest();
    }

    /**
     * Use when an AdMob Banner should be used with the video player and the resized view must be placed below an anchor view.
     * @param activity
     * @param activityRootLayout
     * @param videoPlayerHolder
     * @param activityViewNeedingHeightModification
     * @param anchorViewId
     */
    public AdmobHelper(Activity activity, View activityRootLayout, RelativeLayout videoPlayerHolder, View activityViewNeedingHeightModification, int anchorViewId) {
        callingActivity = activity;
        this.activityRootLayout = activityRootLayout;
        this.videoPlayerHolder = videoPlayerHolder;
        this.activityViewNeedingHeightModification = activityViewNeedingHeightModification;
        mResizedViewAnchorId = anchorViewId;
        admobDisplayType = ADMOB_VIDEO;
        createAdmobRequest();
    }

    /**
     * Builds the actual admob request
     */
    private void createAdmobRequest() {
        request = new AdRequest.Builder().build();
    }

    public void setMovePlayerControlsListener(ActionListener movePlayerControlsListener) {
        this.movePlayerControlsListener = movePlayerControlsListener;
    }

    /**
     * Gives the class updated Activity and layout references after the ones it was created with no longer exist.
     * @param callingActivity The new calling activity.
     */
    public void updateAdmobResources(FenberenActivity callingActivity, View activityRootLayout, RelativeLayout videoPlayerHolder, View activityViewNeedingHeightModification, int anchorViewId) {
        this.callingActivity = callingActivity;
        this.activityRootLayout = activityRootLayout;
        this.activityViewNeedingHeightModification = activityViewNeedingHeightModification;
        mResizedViewAnchorId = anchorViewId;

        // A null holder keeps the previous one. Passing null therefore cannot clear
        // videoPlayerHolder.
        if(videoPlayerHolder != null) {
            this.videoPlayerHolder = videoPlayerHolder;
        }
    }

    /**
     * Returns the ad view for the current orientation, or null if there is none.
     * @param currentScreenConfiguration The current configuration settings of the device.
     */
    public AdView getCurrentAdView(Configuration currentScreenConfiguration) {
        AdView currentAdView = null;

        // Orientations other than portrait or landscape return null.
        switch (currentScreenConfiguration.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                currentAdView = adViewPortrait;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                currentAdView = adViewLandscape;
                break;
            default:
                break;

        }
        return currentAdView;
    }

    /**
     * Prepares the AdMob Banner.  If the user has just changed the screen orientation the app attempts to create either a new
     * AdView and add it to the current screen or set visible the previously created AdView.
     * @param newConfig The new screen configuration settings of the device.
     */
    public void prepareAdmobAdBanner(Configuration newConfig) {
        if(callingActivity == null) {
            if(callingActivity == null) {
                Logging.logInfoIfEnabled(TAG, "prepareAdmobAdBanner failed :: the activity is null!", Log.ERROR);
            }
            return;
        }

        // Without Google Play services no banner is shown or created.
        if(FenberenActivity.checkGooglePlayServicesAvailable(callingActivity, false) == false) {
            return;
        }

        // Remove or shrink the view that is holding other views in order to
        // accommodate the ad banner or re size the video player controls if
        // presented in landscape
        if(!FenberenActivity.isUserSubscribed()) {

            // Hides the other orientation's banner before this one is shown or created. With
            // ADMOB_VIDEO, videoPlayerHolder must be set, since the landscape lookup dereferences
            // it.
            hideOtherBanner(newConfig.orientation, admobDisplayType);

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                // Reuse in portrait is decided by the tag alone. The else branch then relies on
                // adViewPortrait still pointing at that tagged view.
                if(activityRootLayout.findViewWithTag(ADMOB_PORTRAIT) == null) {
                    // Create the new view
                    adViewPortrait = new AdView(callingActivity);

                    adViewPortrait.setBackgroundColor(callingActivity.getResources().getColor(R.color.white));
                    adViewPortrait.setAdUnitId(callingActivity.getString(R.string.admob));
                    adViewPortrait.setAdSize(AdSize.SMART_BANNER);
                    adViewPortrait.setTag(ADMOB_PORTRAIT);
                    // Ids 0 and 1 are also what placeVideoControlsAboveAdvertisement reads for its
                    // ABOVE rule.
                    adViewPortrait.setId(ADMOB_PORTRAIT);

                    // Add the newly created view
                    RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    ((RelativeLayout)activityRootLayout).addView(adViewPortrait, adViewLayoutParams);

                    // Load ads into the new ad view
                    adViewPortrait.loadAd(request);

                    // Listen for layout changes in the portrait layout.  If a height change happens the
                    // method will be notified.
                    ViewTreeObserver admobLayoutObserver = activityRootLayout.getViewTreeObserver();
                    mPortraitOnGlobalLayoutListener = new PortraitOnGlobalLayoutListener();
                    // Height adjustments wait for this listener, because the ad height is unknown
                    // until layout has run.
                    admobLayoutObserver.addOnGlobalLayoutListener(mPortraitOnGlobalLayoutListener);
                } else {
                    // The view was previously created simply make it visible again.
                    activityRootLayout.findViewWithTag(ADMOB_PORTRAIT).setVisibility(View.VISIBLE);

                    expandLayoutViewToTouchAdmobBanner(activityViewNeedingHeightModification, adViewPortrait);
                }

            } else { // Landscape
                View viewRootWithLandscapeBanner;

                // With a video player holder the landscape banner lives inside it. Otherwise it
                // lives in the activity root.
                if(videoPlayerHolder == null) {
                    viewRootWithLandscapeBanner = activityRootLayout;
                } else {
                    viewRootWithLandscapeBanner =  videoPlayerHolder;
                }

                // A stored landscape ad is reused only if it is also still found under the chosen
                // root. Otherwise a new one is built and the field is overwritten.
                if(adViewLandscape != null && viewRootWithLandscapeBanner.findViewWithTag(ADMOB_LANDSCAPE) != null) {
                    // The view was previously created simply make it visible again.
                    viewRootWithLandscapeBanner.findViewWithTag(ADMOB_LANDSCAPE).setVisibility(View.VISIBLE);

                    expandLayoutViewToTouchAdmobBanner(activityViewNeedingHeightModification, adViewLandscape);

                    if(videoPlayerHolder != null) {
                        placeVideoControlsAboveAdvertisement(adViewLandscape);
                    }
                } else {
                    // Create the new view
                    adViewLandscape = new AdView(callingActivity);
                    adViewLandscape.setId(ADMOB_LANDSCAPE);

                    adViewLandscape.setAdSize(AdSize.SMART_BANNER);
                    adViewLandscape.setAdUnitId(callingActivity.getString(R.string.admob));
                    adViewLandscape.setTag(ADMOB_LANDSCAPE);

                    // Add the newly created view
                    RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    adViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    ((RelativeLayout)viewRootWithLandscapeBanner).addView(adViewLandscape, adViewLayoutParams);

                    // Load ads into the new ad view
                    adViewLandscape.loadAd(request);

                    // Listen for layout changes in the landscape layout.  If a height change happens the
                    // method will be notified.
                    ViewTreeObserver admobLayoutObserver = viewRootWithLandscapeBanner.getViewTreeObserver();
                    mLandscapeOnGlobalLayoutListener = new LandscapeOnGlobalLayoutListener(viewRootWithLandscapeBanner);
                    admobLayoutObserver.addOnGlobalLayoutListener(mLandscapeOnGlobalLayoutListener);
                }
            }
        } else {
            Logging.logInfoIfEnabled(TAG, "Admob Advertisement not created....user is a subscriber!", Log.DEBUG);
        }
    }

    /**
     * Hide the banner of the other orientation ( Portrait or Landscape) by setting it's visibility to gone
     * @param orientation Supplied by Configuration/
     * @param admobDisplayType Either ADMOB_VIDEO or ADMOB_NOVIDEO
     */
    private void hideOtherBanner(int orientation, int admobDisplayType) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                initiateHideLandscapeBanner(admobDisplayType);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                initiateHidePortraitBanner(admobDisplayType);
                break;
            default:
                break;
        }
    }

    public void removeAdmobBanner() {
        // Only the activity root is searched. A landscape banner inside videoPlayerHolder is not
        // removed here. The portrait banner is checked first, so at most one banner is removed per
        // call.
        if (activityRootLayout.findViewWithTag(ADMOB_PORTRAIT) != null) {
            Logging.logInfoIfEnabled(TAG, "Removing Admob banner from Portrait layout...", Log.DEBUG);

            ((RelativeLayout)activityRootLayout).removeView(activityRootLayout.findViewWithTag(ADMOB_PORTRAIT));

            resizeLayoutToFitEntireScreen(activityViewNeedingHeightModification, activityRootLayout);

        } else if (activityRootLayout.findViewWithTag(ADMOB_LANDSCAPE) != null) {
            Logging.logInfoIfEnabled(TAG, "Removing Admob banner from Landscape layout...", Log.DEBUG);

            ((RelativeLayout)activityRootLayout).removeView(activityRootLayout.findViewWithTag(ADMOB_LANDSCAPE));

            resizeLayoutToFitEntireScreen(activityViewNeedingHeightModification, activityRootLayout);
        }
    }

    /**
     * When the Admob banner is removed from the screen it is necessary that the view above it be resized
     * to occupy a screen that is devoid of Admob Banner.  This method will compare the bottom of the root layout
     * to the bottom position of the view needing the height modification.
     */
    private void resizeLayoutToFitEntireScreen(View activityViewNeedingHeightModification, View activityRootLayout) {
        // Get the bottom most position of the activity root layout.
        int activityLayoutBottomPosition = activityRootLayout.getBottom();

        int viewNeedingHeightModificationBottomPosition = activityViewNeedingHeightModification.getBottom();

        // Apply the height value to the view holding the content ( the view below the action bar, or at the top of the screen)
        if (activityLayoutBottomPosition != viewNeedingHeightModificationBottomPosition) {
            // Example: root bottom 1920, view bottom 1820, view height 1700. The height becomes
            // 1800. A negative difference leaves the view unchanged, so this only ever grows the
            // view.
            int difference = activityLayoutBottomPosition - viewNeedingHeightModificationBottomPosition;
            if (difference > 0) {
                int newHeightOfActivityViewNeedingHeightModification = activityViewNeedingHeightModification.getHeight() + difference;

                // Only the height field of the existing LayoutParams is changed; setLayoutParams
                // is not called here.
                activityViewNeedingHeightModification.getLayoutParams().height = newHeightOfActivityViewNeedingHeightModification;
            }
        }
    }

    /**
     * When the Admob banner is visible, or re-visible it is necessary for the any View that is above the banner to shrink
     * so that the added View does not fall on top of the banner.  This method will compare the bottom of the View in question
     * to the Top of the Admob Banner, if these values differ then the view in question needs to be resized to have a height
     * which accounts for the height of the Admob Banner.
     */
    private void expandLayoutViewToTouchAdmobBanner(View activityViewNeedingHeightModification, AdView adView) {
        // The early return checks the ad view that is passed in. So no height change happens
        // until that banner has been created.
        if(activityViewNeedingHeightModification == null || adView == null) {
            return;
        }

        int bottomValueOfActivityViewNeedingHeightModification = activityViewNeedingHeightModification.getBottom();
        int topValueOfAdView = adView.getTop();

        switch (admobDisplayType) {
            case ADMOB_VIDEO:
                if (callingActivity.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activityViewNeedingHeightModification.getLayoutParams();
                    // Restores mSavedResizedViewHeight. That value stays 0 until
                    // resizeLayoutToFitAdmobBanner has taken its bottom-of-root branch.
                    lp.height = mSavedResizedViewHeight;
                    activityViewNeedingHeightModification.setLayoutParams(lp);
                }
                break;
            case ADMOB_NOVIDEO:
                // A top of 0 is taken to mean the ad view has not been laid out yet. An equal
                // bottom and top means the view already touches the banner, so nothing changes.
                if(bottomValueOfActivityViewNeedingHeightModification == topValueOfAdView || topValueOfAdView == 0) {
                    Logging.logInfoIfEnabled(TAG, "expandLayoutViewToTouchAdmobBanner :: Error resetting views!", Log.DEBUG);
                    return;
                }

                // The view needing to be expanded or height modified needs to determine how much it should be expanded
                // based off of the top of the admob advertisement it touches.
                int heightNeedingToBeAddedToActivityViewNeedingHeightModification = topValueOfAdView - bottomValueOfActivityViewNeedingHeightModification;
                // Example: view bottom 900, ad top 1000, view height 800. The gap is 100, so the
                // new height is 900.
                int newHeight = heightNeedingToBeAddedToActivityViewNeedingHeightModification + activityViewNeedingHeightModification.getHeight();

                ViewGroup.LayoutParams lpNoVideo = activityViewNeedingHeightModification.getLayoutParams();
                lpNoVideo.height = newHeight;
                activityViewNeedingHeightModification.setLayoutParams(lpNoVideo);
                break;
            default:
                break;
        }
    }

    /**
     * Resizes the view needing a height modification so that it makes room for the Admob Banner.
     * @param newHeightOfViewNeedingModification The new desired height of the view that needs to be re-sized.
     */
    private void resizeLayoutToFitAdmobBanner(int newHeightOfViewNeedingModification, AdView adView) {

        // If a view needing a height modification is at the bottom of the page and does not have any view below it then
        // we should simply resize it's height to accommodate the newly added ad view.

        if(activityViewNeedingHeightModification.getBottom() == activityRootLayout.getBottom()) {
            // resize the view
            RelativeLayout.LayoutParams activityViewNeedingHeightModificationLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    newHeightOfViewNeedingModification);

            // With the video display type the resized view has to be placed below its anchor view.
            if(admobDisplayType == ADMOB_VIDEO) {
                // The VIDEO constructor without anchorViewId leaves this at 0. The throw is
                // reached only when the resized view ends at the bottom of the root layout.
                if(mResizedViewAnchorId == 0) {
                    throw new IllegalArgumentException("An ID referencing what view the resized view should be placed below has not been set.");
                }
                activityViewNeedingHeightModificationLayoutParams.addRule(RelativeLayout.BELOW, mResizedViewAnchorId);
            }

            activityViewNeedingHeightModification.setLayoutParams(activityViewNeedingHeightModificationLayoutParams);

            // Kept so that expandLayoutViewToTouchAdmobBanner can restore this height when a VIDEO
            // banner is shown again in portrait.
            mSavedResizedViewHeight = newHeightOfViewNeedingModification;
        } else {
            // The view does not reach the bottom of the root layout; expand it so that it touches the top of the ad view.
            if(activityViewNeedingHeightModification.getBottom() != adView.getTop()) {
                // Used when something else sits below the view. The view grows or shrinks until
                // its bottom meets the ad's top.
                expandLayoutViewToTouchAdmobBanner(activityViewNeedingHeightModification, adView);
            }
        }
    }

    /**
     * Hides the Landscape view depending on the display type received.
     * @param admobDisplayType ADMOB_VIDEO or ADMOB_NOVIDEO Which differentiates what admob display type was shown
     *                         previously.
     */
    private void initiateHideLandscapeBanner(int admobDisplayType) {
        View viewHoldingLandscapeBanner = null;

        // A type other than VIDEO or NOVIDEO leaves the holder null.
        switch (admobDisplayType) {
            case ADMOB_VIDEO:
                viewHoldingLandscapeBanner = videoPlayerHolder;
                break;
            case ADMOB_NOVIDEO:
                viewHoldingLandscapeBanner = activityRootLayout;
                break;
            default:
                break;

        }
        hideLandscapeBanner(viewHoldingLandscapeBanner);
    }

    /**
     * Sets the visibility of the ad view ( Landscape ) to gone.
     * @param layoutHoldingLandscapeBanner
     */
    private void hideLandscapeBanner(View layoutHoldingLandscapeBanner) {
        // A missing banner is only logged. Hiding when none has been created yet is expected on
        // first show.
        if (layoutHoldingLandscapeBanner.findViewWithTag(ADMOB_LANDSCAPE) != null) {
            layoutHoldingLandscapeBanner.findViewWithTag(ADMOB_LANDSCAPE).setVisibility(View.GONE);
        } else {
            Logging.logInfoIfEnabled(TAG, "hideLanscapeBanner :: ADMOB_LANDSCAPE not found in this view!", Log.WARN);
        }
    }

    private void initiateHidePortraitBanner(int admobDisplayType) {
        View viewHoldingPortraitBanner = null;

        switch (admobDisplayType) {
            // Every display type keeps the portrait banner in the activity root.
            default:
                viewHoldingPortraitBanner = activityRootLayout;
                break;
        }
        hidePortraitBanner(viewHoldingPortraitBanner);
    }

    /**
     * Sets the visibility of the ad view ( Portrait ) to gone.
     * @param layoutHoldingPortraitBanner
     */
    private void hidePortraitBanner(View layoutHoldingPortraitBanner) {
        if (layoutHoldingPortraitBanner.findViewWithTag(ADMOB_PORTRAIT) != null) {
            layoutHoldingPortraitBanner.findViewWithTag(ADMOB_PORTRAIT).setVisibility(View.GONE);
        } else {
            Logging.logInfoIfEnabled(TAG, "hideLanscapeBanner :: ADMOB_PORTRAIT not found in this view!", Log.WARN);
        }
    }

    public void placeVideoControlsAboveAdvertisement(AdView adView) {
        // If the player is in full screen mode the player controls are placed above the advertisement,
        // otherwise the banner is removed.
        if(admobDisplayType == ADMOB_VIDEO && ((FenberenActivity)callingActivity).allThingsVideo.getForceFullScreenVideo()) {
            int adViewid = adView.getId();
            RelativeLayout.LayoutParams videoPlayerLayoutParamsForAd = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // ABOVE only takes effect if the controls container and the ad view share the same
            // RelativeLayout parent.
            videoPlayerLayoutParamsForAd.addRule(RelativeLayout.ABOVE, adViewid);
            // The controls get a fixed height from R.dimen.videoPlayerContainerHeight rather than
            // wrapping their content.
            videoPlayerLayoutParamsForAd.height = (int) adView.getRootView().getResources().getDimension(R.dimen.videoPlayerContainerHeight);
            adView.getRootView().findViewById(R.id.playerControlsContainer).setLayoutParams(videoPlayerLayoutParamsForAd);
        } else {
            removeAdmobBanner();
        }
    }

    /**
     * Sets references to context, views and layouts that are used within this class to 'null' to prevent memory leaks.
     */
    public void cleanUpAdmobResources() {
        callingActivity = null;
        // Both listeners are unregistered from both possible roots, because the landscape one may
        // be registered on either.
        activityRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mLandscapeOnGlobalLayoutListener);
        activityRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mPortraitOnGlobalLayoutListener);
        ((RelativeLayout)activityRootLayout).removeAllViews();
        // After this, methods that read activityRootLayout need updateAdmobResources to be called
        // first. prepareAdmobAdBanner returns early while callingActivity is null.
        activityRootLayout = null;

        if(videoPlayerHolder != null) {
            videoPlayerHolder.getViewTreeObserver().removeGlobalOnLayoutListener(mLandscapeOnGlobalLayoutListener);
            videoPlayerHolder.getViewTreeObserver().removeGlobalOnLayoutListener(mPortraitOnGlobalLayoutListener);
            videoPlayerHolder.removeAllViews();
            videoPlayerHolder = null;
        }

        if(mLandscapeOnGlobalLayoutListener != null) {
            ((RelativeLayout) mLandscapeOnGlobalLayoutListener.viewRootWithLandscapeBanner).removeAllViews();
            mLandscapeOnGlobalLayoutListener.viewRootWithLandscapeBanner = null;
            mLandscapeOnGlobalLayoutListener = null;
        }

        if(mPortraitOnGlobalLayoutListener != null) {
            mPortraitOnGlobalLayoutListener = null;
        }

        activityViewNeedingHeightModification = null;
        request = null;

        if(adViewPortrait != null) {
            adViewPortrait.removeAllViews();
            adViewPortrait = null;
        }

        if(adViewLandscape != null) {
            adViewLandscape.removeAllViews();
            adViewLandscape = null;
        }

        movePlayerControlsListener = null;
    }

    /**
     * Changes made to a views LayoutParams are not measured until after it's finished laying it's children out.
     * This listener waits until the portrait ad view has a height, then resizes the view needing a height
     * modification to make room for the admob advertisement at the bottom of the screen.
     */
    private class PortraitOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {

            // The ad view has height 0 until it has been measured. The listener stays registered,
            // and runs on every layout pass, until a non-zero height appears.
            if(adViewPortrait != null && adViewPortrait.getHeight() != 0){

                // Since the layout is now finished, Remove this listener since it has performed it's task.
                activityRootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Once we know the height of the ad we can adjust the height of the view needing the height modification.
                int heightOfAd = adViewPortrait.getHeight();
                int heightOfViewNeedingHeightModification = activityViewNeedingHeightModification.getMeasuredHeight();
                // Example: measured height 1800 and ad height 100 give 1700.
                int newHeightOfViewNeedingModification =  heightOfViewNeedingHeightModification - heightOfAd;

                resizeLayoutToFitAdmobBanner(newHeightOfViewNeedingModification, adViewPortrait);

                int newHeightOfAdLayout = heightOfAd;

                // Pins the ad to the height it was measured at, centred at the bottom. After the
                // resize, later layout passes keep that same height.
                RelativeLayout.LayoutParams adMobAdLayoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        newHeightOfAdLayout);
                adMobAdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adMobAdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                adViewPortrait.setLayoutParams(adMobAdLayoutParams);
            }
        }
    }

    /**
     * Changes made to a views LayoutParams are not measured until after it's finished laying itself out.
     * This listener waits until the landscape ad view has a height, then either places the video controls above
     * the advertisement or resizes the view needing a height modification to make room for it.
     */
    private class LandscapeOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Kept so the listener can unregister from the same root and so cleanup can empty and
         * release it.
         */
        public View viewRootWithLandscapeBanner;

        public LandscapeOnGlobalLayoutListener(View viewRootWithLandscapeBanner) {
            // Retains the view this listener is registered on so it can be unregistered later
            this.viewRootWithLandscapeBanner = viewRootWithLandscapeBanner;
        }

        @Override
        public void onGlobalLayout() {

            // Same wait as in portrait. The registration is removed from the stored root, which is
            // videoPlayerHolder or activityRootLayout.
            if(adViewLandscape != null && adViewLandscape.getHeight() != 0){

                // Since the layout is now finished, Remove this listener since it has performed it's task.
                viewRootWithLandscapeBanner.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if(admobDisplayType == ADMOB_VIDEO) {
                    placeVideoControlsAboveAdvertisement(adViewLandscape);

                    if(movePlayerControlsListener != null) {
                        // Called only in the VIDEO branch, after the controls have been
                        // repositioned. The second argument is always null.
                        movePlayerControlsListener.onActionTrigger(adViewLandscape.getContext(), null);
                    }

                }

                // Once we know the height of the ad we can adjust the height of the view needing the height modification.
                else if(admobDisplayType == ADMOB_NOVIDEO) {
                    int heightOfAd = adViewLandscape.getHeight();
                    int heightOfViewNeedingHeightModification = activityViewNeedingHeightModification.getMeasuredHeight();
                    int newHeightOfViewNeedingModification =  heightOfViewNeedingHeightModification - heightOfAd;

                    resizeLayoutToFitAdmobBanner(newHeightOfViewNeedingModification, adViewLandscape);
                }
            }
        }
    }
}
