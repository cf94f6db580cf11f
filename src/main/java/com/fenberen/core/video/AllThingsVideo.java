/*
 * Lays out the video screen and its system bars from a context that must be a FenberenActivity,
 * since most methods cast it. setSystemUiVisibilityFlags is the main path: it checks that the
 * fragment is alive and visible, then chooses the flags. It sets legacy window flags below API 16
 * and updates the decor view's system UI visibility only when it differs. It then resizes the
 * activity root layout through setActivitySystemUILayout and can recolor the status and navigation
 * bars. Other methods build or mutate LayoutParams for portrait and tablet-landscape players, wire
 * the expand/shrink button through its view tag, and hook the codec picker to mVideoCodecs.
 */
package com.fenberen.core.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.handheld.fragments.FenberenFragmentConverter;
import com.fenberen.handheld.fragments.VideoPlayingFragment;
import com.fenberen.utils.Logging;

import android.util.SparseArray;
import java.util.regex.Pattern;

import net.londatiga.android.QuickAction;

/**
 * Sizes the player and side panels, applies window and system UI flags, and wires the
 * expand/shrink and video quality controls. The context must be a FenberenActivity, and a
 * NavDrawerActivity for setSystemUiVisibilityFlags.
 */
public class AllThingsVideo implements Logging.MessageLogger {

    private static final String TAG = AllThingsVideo.class.getSimpleName();

    /**
     * Gates logMessage; while false, every log call in this class does nothing.
     */
    public boolean mLogging = false;

    /**
     * Cast to FenberenActivity for screen sizes and codec UI, and to NavDrawerActivity in
     * setSystemUiVisibilityFlags, so another Context type fails with a ClassCastException there.
     */
    private Context mContext;

    /**
     * Read by the codec picker listener to parse the codec list and apply the chosen codec.
     */
    public VideoCodecs mVideoCodecs;

    /**
     * setActivitySystemUILayout matches this exact combined value, so a value with any extra or
     * missing bit falls to its default branch and leaves the layout unchanged.
     */
    public static final int SYSTEM_UI_FLAG_HIDE_ALL = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * System UI visibility flags used for full screen layout while not playing.
     */
    public final static int SYSTEM_UI_FLAGS_FULLSCREEN_NOT_PLAYING = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    /**
     * No branch in setActivitySystemUILayout matches this value, so passing it changes only the
     * decor visibility, not the root layout size.
     */
    public final static int SYSTEM_UI_FLAGS_LOW_PROFILE = View.SYSTEM_UI_FLAG_LOW_PROFILE |
            View.SYSTEM_UI_FLAG_FULLSCREEN;

    /**
     * These final int values represent whether to show or hide activity level overlays.
     */
    public static final int SHOW_ACTIVITY_OVERLAYS = 0;
    /**
     * Inputs for performLegacySetWindowFlags. SHOW_ACTIVITY_OVERLAYS is 0, the same value
     * non-video fragments pass as system UI flags, which is why that layout branch restores the
     * normal layout.
     */
    public static final int HIDE_ACTIVITY_OVERLAYS = 1;

    /**
     * Holds whether full screen video size should be used.
     */
    private boolean mForceFullScreenVideo = false;

    public AllThingsVideo(Context context, VideoCodecs videoCodecs) {
        this.mContext = context;
        this.mVideoCodecs = videoCodecs;
    }


    @Deprecated
    private void performLegacySetWindowFlags(int systemUiVisibilityFlagToSetWindowFlag, Window window ) {

        // Only devices below API 16 get window flags; newer ones rely on the system UI visibility
        // flags set by the caller.
        if (Build.VERSION.SDK_INT < 16) {

            logMessage("performLegacySetWindowFlags :: Setting activity Window flags for legacy device", Log.INFO);

            // Any value other than the two overlay constants keeps this default, so the window is
            // forced out of fullscreen.
            int windowFlags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;

            switch (systemUiVisibilityFlagToSetWindowFlag) {
                case SHOW_ACTIVITY_OVERLAYS:
                    windowFlags = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
                    break;
                case HIDE_ACTIVITY_OVERLAYS:
                    windowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    break;
                default:
                    break;
            }

            // The opposite flag is cleared first because setFlags only touches the bits in its
            // mask. For HIDE_ACTIVITY_OVERLAYS, windowFlags is FLAG_FULLSCREEN, so
            // FLAG_FORCE_NOT_FULLSCREEN is cleared and both are never left set together.
            int unsetFullscreenWindowFlag = windowFlags == WindowManager.LayoutParams.FLAG_FULLSCREEN
                    ? WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                    : WindowManager.LayoutParams.FLAG_FULLSCREEN;

            window.clearFlags(unsetFullscreenWindowFlag);
            window.setFlags(windowFlags, windowFlags);

        } else {
            logMessage("performLegacySetWindowFlags :: Not setting window flags.  API is >= 16 (JellyBean)", Log.INFO);
        }
    }


    /**
     * Mutates the root layout's existing LayoutParams in place; nothing is replaced, so the
     * requestLayout posted at the end is what makes the change show.
     */
    private void setActivitySystemUILayout (Toolbar toolbar, final View activityRootLayout, int systemUIVisibilityFlags) {

        LinearLayout fragmentRootLayout = (LinearLayout)activityRootLayout.findViewById(R.id.nav_drawer_root_layout);
        ViewGroup.LayoutParams layoutParams = activityRootLayout.getLayoutParams();

        switch (systemUIVisibilityFlags) {

            case SHOW_ACTIVITY_OVERLAYS:

                setViewMargins(toolbar, 0, 0, 0, 0);
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;

                setViewMargins(fragmentRootLayout, 0, 0, 0, 0);
                break;
            case SYSTEM_UI_FLAG_HIDE_ALL:

                // Hide the Action/Status/Navigation Bars so that the display area is full screen
                // and all buttons are hidden
                layoutParams = activityRootLayout.getLayoutParams();
                // Uses the activity's stored full-screen pixel size instead of MATCH_PARENT, so
                // the root fills the area under the hidden bars.
                layoutParams.width = ((FenberenActivity) mContext).fullscreenwidth;
                layoutParams.height = ((FenberenActivity) mContext).fullscreenheight;

                if (FenberenApplication.isTablet(FenberenApplication.Fenberen))
                {
                    Point p = FenberenActivity.getOSNavigationBarSize(FenberenApplication.Fenberen);
                    ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams)fragmentRootLayout.getLayoutParams();
                    // Keeps the current top margin and uses the y of the navigation bar size as
                    // the bottom margin, and it does so on tablets only.
                    setViewMargins(fragmentRootLayout, 0, rootLp.topMargin, 0,p.y);
                }
                break;
            case SYSTEM_UI_FLAGS_FULLSCREEN_NOT_PLAYING:

                // Casts the root's params to MarginLayoutParams, so the root must sit in a parent
                // whose params support margins.
                getFullScreenVideoLayoutParams((ViewGroup.MarginLayoutParams)layoutParams);
                break;
            default:

                break;
        }

        // getHandler is null while the view is detached; then no relayout is posted, and the new
        // params apply on the next layout pass.
        if (activityRootLayout.getHandler() != null){
            activityRootLayout.getHandler().post(new Runnable() {
                @Override
                public void run() {

                    activityRootLayout.requestLayout();
                }
            });
        }
    }

    /**
     * Change the color of the notification and navigation bars to be seamless with the color of the window
     */
    private void setSystemUiViewsBackgroundColor (Window window, int colorToSet) {

        // Status and navigation bar color setters exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            logMessage("Changing Notification and Navigation bars color.  Requested color is " + Integer.toString(colorToSet), Log.INFO);

            // Each bar is written only when its color differs, which avoids needless window
            // updates.
            if (window.getStatusBarColor() != colorToSet) {
                window.setStatusBarColor(colorToSet);
            }
            if (window.getNavigationBarColor() != colorToSet) {
                window.setNavigationBarColor(colorToSet);
            }

        } else {

           logMessage("Can't change notification bar color.  API < 21.", Log.INFO);
        }
    }


    /**
     * Returns whether the player should work in the fullscreen mode or not
     *
     * @return true if full screen video.  false if not
     */
    public boolean getForceFullScreenVideo() {
        return mForceFullScreenVideo;
    }


    /**
     * Mutates and returns the same object it was given. Below API 16 the size is MATCH_PARENT, so
     * the logged height and width are -1.
     */
    public ViewGroup.MarginLayoutParams getFullScreenVideoLayoutParams (ViewGroup.MarginLayoutParams viewMarginParams) {

        if (Build.VERSION.SDK_INT >= 16) {

            viewMarginParams.width = ((FenberenActivity) mContext).fullscreenwidth;
            viewMarginParams.height = ((FenberenActivity) mContext).fullscreenheight;
        } else {

            viewMarginParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            viewMarginParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        }

        viewMarginParams.setMargins(0, 0, 0, 0);

        logMessage("getFullScreenVideoLayoutParams :: height = " + Integer.toString(viewMarginParams.height), Log.WARN);
        logMessage("getFullScreenVideoLayoutParams :: width = " + Integer.toString(viewMarginParams.width), Log.WARN);

        return viewMarginParams;
    }


    /**
     * @param idToAlignBelow                    The id of the View to set the layout to be rendered "below"
     */
    public RelativeLayout.LayoutParams getPortraitBottomContainerLayoutParams (ViewGroup videoContainingRelativeLayout, int idToAlignBelow) {

        // The result fills its parent below the given view id, and the containing layout argument
        // does not affect it.
        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        videoViewParams.addRule(RelativeLayout.BELOW, idToAlignBelow);

        return videoViewParams;
    }


    public RelativeLayout.LayoutParams getPortraitVideoViewParams (int videoPlayerWidth, int videoPlayerHeight) {

        logMessage("videoViewRelativeLayout height :: " + videoPlayerHeight, Log.DEBUG);
        logMessage("videoViewRelativeLayout width :: " + videoPlayerWidth, Log.DEBUG);

        return new RelativeLayout.LayoutParams(videoPlayerWidth, videoPlayerHeight);
    }


    public RelativeLayout.LayoutParams getTabletLandscapeRightSideViewParams (RelativeLayout.LayoutParams rightSideLayoutParams, Resources resources) {
        // Pins the side panel between the parent's top and bottom, right of the video container,
        // with 3 dp left and top margins.
        rightSideLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rightSideLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightSideLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.videoViewRelativeLayout);
        rightSideLayoutParams.leftMargin = FenberenActivity.getDPfromInt(3);
        rightSideLayoutParams.topMargin = FenberenActivity.getDPfromInt(3);

        return rightSideLayoutParams;
    }


    /**
     * For the tablet in landscape mode, the video player area is sized from a fraction of the
     * root layout width instead of the entire width.
     */
    public RelativeLayout.LayoutParams getTabletLandscapeVideoViewParams (RelativeLayout.LayoutParams videoLayoutParams, int rootLayoutWidth, Resources res, float videoContainerPercentOverTotalScreenWidth) {

        // Height comes from a share of the root width and width is then height times 16:9.
        // Example: width 1280 and 0.5 give height 640 and width 1137, since 1137.78 is truncated.
        videoLayoutParams.height = (int) ((int) rootLayoutWidth * videoContainerPercentOverTotalScreenWidth);
        videoLayoutParams.width = (int) (videoLayoutParams.height * 1.7777778F);
        videoLayoutParams.topMargin = FenberenActivity.getDPfromInt(3);

        return videoLayoutParams;
    }


    @Override
    public void logMessage(String msg, int logLevel) {

        // Forwards to Logging only when mLogging is set, and Logging may filter further.
        if (mLogging) {
            Logging.logInfoIfEnabled(TAG, msg, logLevel);
        }
    }

    public void modifyExpandShrinkButtonBackgroundAndTag(ImageButton expandShrinkVideoButton, int drawableToUse) {

        // The tag is the only state the expand/shrink click listener reads, so this must run
        // before the button's first click.
        expandShrinkVideoButton.setTag(drawableToUse);
        logMessage("modifyExpandShrinkButtonBackground :: showing "
                + (drawableToUse == R.drawable.buttonselector_expandvideo ? "Expand button." : "Shrink button."), Log.DEBUG);


        expandShrinkVideoButton.setImageResource(drawableToUse);

        logMessage("modifyExpandShrinkButtonBackground :: videoExpandShrinkButton width :: " + Integer.toString(expandShrinkVideoButton.getMeasuredWidth()), Log.DEBUG);
        logMessage("modifyExpandShrinkButtonBackground :: videoExpandShrinkButton height :: " + Integer.toString(expandShrinkVideoButton.getMeasuredHeight()), Log.DEBUG);
    }


    public void positionVideoControlsAtBottomOfView (LinearLayout videoControls) {

        // Copies the current size into new RelativeLayout params, then overrides the height with
        // the player container dimension and pins the controls to the parent's bottom.
        RelativeLayout.LayoutParams videoControlsLayoutParams = new RelativeLayout.LayoutParams(videoControls.getLayoutParams());
        videoControlsLayoutParams.height = (int) mContext.getResources().getDimension(R.dimen.videoPlayerContainerHeight);
        videoControlsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        videoControls.setLayoutParams(videoControlsLayoutParams);
    }



    public void setClickListenerOnExpandShrinkButton(final VideoPlayingFragment videoPlayingFragment) {

        // Without a fragment view there is no button to wire, so the method returns quietly.
        if ((videoPlayingFragment == null) || (videoPlayingFragment.getView() == null) ) {
            return;
        }

        View view = videoPlayingFragment.getView().findViewById(R.id.videoExpandShrinkButton);

        if (view != null) {

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Compares the unboxed tag to the drawable ids set by
                    // modifyExpandShrinkButtonBackgroundAndTag; any other tag makes the click do
                    // nothing.
                    if (((Integer) v.getTag()) == R.drawable.buttonselector_expandvideo) {

                        videoPlayingFragment.forceFullScreenVideo();

                    } else if (((Integer) v.getTag()) == R.drawable.buttonselector_shrinkvideo) {

                        videoPlayingFragment.forceNonFullScreenVideo();
                    }
                }
            });
        }
    }



    /**
     * Only stored here and read back through getForceFullScreenVideo.
     */
    public void setForceFullScreenVideo(boolean forceFullScreenVideo) {

        mForceFullScreenVideo = forceFullScreenVideo;
    }


    /**
     * The preferred codec is set up before the listener is attached, and each click opens the
     * picker with the listener below.
     */
    public void setSettingsVideoQualityTextAndListeners(final TextView settingsTextView) {

        ((FenberenActivity)mContext).initPreferredCodec();

        // Setting onClick listener for setting Video Quality
        settingsTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((FenberenActivity)mContext).showCodecPicker(settingsTextView, nonAutoCodecSwitchingActionItemClickListener);
            }
        });
    }


    /**
     * When an item in the pop-up list is selected, this listener will be notified and applies the chosen codec.
     */
    private QuickAction.OnActionItemClickListener nonAutoCodecSwitchingActionItemClickListener = new QuickAction.OnActionItemClickListener() {

        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {

            // The codec array resource is parsed again on every pick. The action id is the key
            // into the SparseArray.
            SparseArray<String> formats = mVideoCodecs.parseStringArray(mVideoCodecs.getCodecsArrayResource());

            // Submits the text after the first colon, so an entry like a:b submits b. An entry
            // with no colon throws an ArrayIndexOutOfBoundsException here.
            String formatToSubmit = formats.get(actionId).split(Pattern.quote(":"))[1];

            mVideoCodecs.setNewApplicationCodec(formatToSubmit, null);
        }
    };


    /**
     * Applies window flags, system UI visibility flags, layout and bar color for the active fragment.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSystemUiVisibilityFlags (int fullScreenFlagsValue, FenberenFragmentConverter activeFragment, int systemUIFlags, int systemUIColor) {

        // Non-video fragments keep this value, so the legacy path forces the window out of
        // fullscreen.
        int systemUIFlagsToSet = SHOW_ACTIVITY_OVERLAYS;

        // Skip if the fragment is no longer alive
        if (!NavDrawerActivity.isFragmentAlive(activeFragment)) {

            return;
        }

        if (activeFragment.isHidden()) {
            return;
        }

        NavDrawerActivity activity = (NavDrawerActivity)mContext;

       // Only the video fragment passes its requested values through. Any other fragment gets
       // system UI flags of 0, which also selects the SHOW_ACTIVITY_OVERLAYS layout branch.
       if (activeFragment instanceof VideoPlayingFragment) {
            systemUIFlagsToSet = fullScreenFlagsValue;
        } else {
            // Only the video player uses the requested system UI flags
            systemUIFlags = 0;
        }

        performLegacySetWindowFlags(systemUIFlagsToSet, activity.getWindow());

        int systemUIVisibilityInt = activity.getWindow().getDecorView().getSystemUiVisibility();

        logMessage("setSystemUiVisibilityFlags :: Current systemUIVisibility bitwise value is " + Integer.toString(systemUIVisibilityInt), Log.INFO);

        // The decor view is updated only when its current flags differ from the request, which
        // avoids a redundant system UI change.
        if (systemUIVisibilityInt != systemUIFlags) {

            logMessage("setSystemUiVisibilityFlags :: Setting new SystemUIVisibility bitwise flags with value " + Integer.toString(systemUIFlags), Log.INFO);

            activity.getWindow().getDecorView().setSystemUiVisibility(systemUIFlags);
        } else {

            logMessage("setSystemUiVisibilityFlags :: Not setting new SystemUiVisibility bitwise flags.  Current flags match requested flags.", Log.INFO);
        }

        // The layout step gets the same flags as the decor view, so both the bars and the root
        // size follow one request.
        setActivitySystemUILayout(activity.getToolbar(), activity.findViewById(R.id.navDrawerActivityRootLayout), systemUIFlags);

        // -1 means leave the bar colors as they are.
        if (systemUIColor != -1 ) {

            setSystemUiViewsBackgroundColor(activity.getWindow(), systemUIColor);
        }
    }

    /**
     * Utility method to set the margins for the given View
     */
    public void setViewMargins(final View v, int left, int top, int right, int bottom) {
        // The view's params must be MarginLayoutParams. The margins are changed in place, and a
        // relayout is posted only if the view is attached.
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        p.setMargins(left, top, right, bottom);

        if (v.getHandler() != null){
            v.getHandler().post(new Runnable() {
            @Override
            public void run() {
                v.requestLayout();
            }
        });
        }
    }
}
