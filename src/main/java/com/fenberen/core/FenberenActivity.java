/*
 * A base activity that subclasses extend to share theme setup, screen measurement, billing setup,
 * the toolbar, the search menu and dialogs. onCreate applies the theme, measures the screen,
 * creates the billing helpers and picks a video codec, all before super.onCreate; a subclass then
 * sets its layout and calls initFenberenToolbar before anything touches the toolbar or action bar.
 * The field pd is the one progress dialog that showProgressDialog, isProgressDialogShowing and
 * dismissProgressDialog share. onPause records two update times from shared preferences and
 * onResume compares them, so a registered MyQChangeListener hears about changes made elsewhere.
 * Static helpers convert sizes, times and aspect ratios for callers that have no activity.
 */
package com.fenberen.core;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelia.json.ImageFromUrl;
import com.syrelia.json.UserProfile;
import com.fenberen.auth.qelloauth.interfaces.MessageDelegate;
import com.fenberen.billing.BillingPicker;
import com.fenberen.billing.GoogleBillingV3Helper;
import com.fenberen.billing.amazon.v2.AmazonV2BillingHelper;
import com.fenberen.core.video.AllThingsVideo;
import com.fenberen.core.video.AudioFocusHelper;
import com.fenberen.core.video.LiveVideoView;
import com.fenberen.core.widgets.FenberenToolbar;
import com.fenberen.handheld.fragments.FragmentConversionInterface;
import com.fenberen.handheld.fragments.FenberenAlertDialogFragment;
import com.fenberen.handheld.fragments.FenberenDialogFragment;
import com.fenberen.handheld.fragments.FenberenFragmentConverter;
import com.fenberen.services.GCMIntentService;
import com.fenberen.utils.BillingPackagesReadyReceiver;
import com.fenberen.utils.DevHelper;
import com.fenberen.utils.GCM;
import com.fenberen.utils.Logging;
import com.fenberen.utils.MyQChangeListener;
import com.fenberen.utils.FenberenTVSpinner;
import com.fenberen.utils.SafeMargin;
import com.fenberen.utils.SubscriptionPurchasedDialogActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import net.londatiga.android.QuickAction;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Abstract base activity; as a MessageDelegate it shows every message or error as an alert dialog
 * fragment through showDialogFragment.
 */
public abstract class FenberenActivity extends AppCompatActivity implements MessageDelegate
{
    // ------------------------------------------------------------------------
    // CLASS VARIABLES

    // tags
    public static final String TAG = FenberenActivity.class.getSimpleName();

    /**
     * Key under which buildFenberenSearchBundle nests the search bundle when the wrapped form is
     * asked for.
     */
    public static final String FENBEREN_DATA_BUNDLE_KEY = "fenberenDataBundle";

    // UI Action IDs
    public static final int MENU_HOME = 1;
    /**
     * doMenuSelection acts only on MENU_TIMELINE and MENU_SEARCH, because onOptionsItemSelected
     * passes item.getItemId(). A menu item with any other id is consumed with no action.
     */
    public static final int MENU_MY_CONCERTS = 2;
    public static final int MENU_BROWSE = 3;
    public static final int MENU_TIMELINE = 4;
    public static final int MENU_ABOUT = 5;
    public static final int MENU_FENBEREN_TV = 6;
    public static final int MENU_SEARCH = 7;
    public static final int MENU_TERMS = 8;
    public static final int MENU_SETTINGS = 9;
    public static final int MENU_SETLISTS = 10;
    public static final int MENU_ADD_TO_SETLIST = 11;
    public static final int MENU_CREATE_NEW_SETLIST = 12;
    public static final int MENU_SHARE = 13;
    public static final int MENU_INVITE = 14;
    public static final int MENU_SIGN_IN = 15;
    public static final int MENU_CAST = 16;


    // default aspect ratio for full screen image
    public static final float videoaspectratio = (float)16/9;
    /**
     * videoaspectratio above sets proportionateheight in setProportions; for example, a width of
     * 1920 divided by 16/9 gives 1080.
     */
    public static final float image16x9aspectratio = (float)16/9;
    public static final float coveraspectratio = (float)57/40;
    /**
     * Same value as the 1.33 factor that get3x4ImageHeightFromWidth and
     * getHorizontalScrollViewHeight write out as literals.
     */
    public static final float image4x3aspectratio = 1.33F;
    /**
     * Same value as the 0.707 factor in getHorizontalScrollViewHeightForMiniPromos.
     */
    public static final float image3x4aspectratio = 0.707F;

    public static final String GUEST_WATCHED_VIDEOS_COUNT = "watched_videos_guest_count";

    /**
     * Sentinel meaning no theme was chosen, so initFenberenTheme picks the TV or toolbar theme.
     */
    public static final int LOAD_DEFAULT_THEME = -500;

    /**
     * Add to a bundle if you want to pass a {@link UserProfile} to an Activity and onto {@link FenberenApplication}.
     */
    public static final String INIT_ARG_USER_PROFILE = "initArgUserProfile";

    // ------------------------------------------------------------------------
    // RUNTIME VARIABLES
    protected FenberenToolbar mFenberenToolbar;
    protected FenberenTVSpinner mToolbarSpinnerDropDown;
    /**
     * Created in onCreate for this activity; it stays null before that.
     */
    protected SafeMargin qSafeMargin;
    public NavDrawerHelper mNavDrawerHelper;

    /**
     * The application instance, cast and stored in onCreate. The static helpers read
     * FenberenApplication.Fenberen instead.
     */
    public FenberenApplication Fenberen;
    /**
     * Set to this in onCreate, so mContext.getPackageName() in setBillingHandler goes through the
     * getPackageName override below.
     */
    public Context mContext;
    public AllThingsVideo allThingsVideo;
    public AudioFocusHelper afHelper;
    /**
     * The one progress dialog shared by showProgressDialog, isProgressDialogShowing and
     * dismissProgressDialog. When it is no longer showing, a new dialog replaces it.
     */
    public ProgressDialog pd;
    public AmazonV2BillingHelper amazonV2BillingHelper;
    /**
     * Registered by initDoSubscribeAfterLogin and unregistered in onPause. Any error from that
     * unregister is swallowed, including the case where it was never registered.
     */
    public BillingPackagesReadyReceiver billingPackagesReadyReceiver;
    /**
     * Created in onCreate and created again by setBillingHandler if it is null. Purchase results
     * with request code 1001 go to it, and onDestroy tears it down.
     */
    public GoogleBillingV3Helper mGoogleBillingV3Helper;
    /**
     * When this is set, onPause takes snapshots of the update times and onResume compares against
     * them. It must be set before the pause for a change to be noticed.
     */
    public MyQChangeListener myQChangeListener;
    /**
     * Told of every focus change on the search view, after this class has done its own collapse
     * handling.
     */
    public FragmentConversionInterface mFragmentConversionInterfaceListener;

    /**
     * Read only by initFenberenTheme during onCreate, so changing it later does not change the
     * theme already applied.
     */
    public int fenberenTheme = LOAD_DEFAULT_THEME;
    /**
     * fullscreenwidth, fullscreenheight and proportionateheight are set by setProportions from the
     * real display size where the platform provides it.
     */
    public int fullscreenheight;
    public int fullscreenwidth;
    public int proportionateheight;
    /**
     * fullScreenImageWidth and fullScreenImageHeight come from Display.getMetrics, the area given
     * to the app, which can be smaller than the real size above.
     */
    public int fullScreenImageWidth;
    public int fullScreenImageHeight;
    public boolean checkLogin = true;
    @Deprecated
    public Boolean goToMainHome = false;
    /**
     * Cleared at the start of onCreate and set after super.onDestroy, so callbacks that arrive
     * late can check whether the activity is gone.
     */
    public boolean mIsActivityDestroyed = false;
    /**
     * Saved by onCreateOptionsMenu so that collapseActionBarSearchView can find the search item
     * later.
     */
    public Menu mCurrentMenu;

    /**
     * Applied to the search item in onCreateOptionsMenu; a subclass can change it before the menu
     * is created.
     */
    public int searchShowAction = MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW;
    /**
     * Must be true before initFenberenToolbar runs; otherwise no toolbar or spinner is looked up
     * and the fields that depend on them stay null.
     */
    protected boolean qUseFenberenToolbar = false;
    /**
     * Bound to the main looper in onCreate, so work posted from any thread runs on the UI thread.
     */
    protected Handler uiRunnableHandler;

    /**
     * The concert and track update times from shared preferences, taken in onPause. They stay null
     * unless a change listener was set at that point.
     */
    private String myQConcertsLastUpdateTimeWhenPaused = null;
    private String myQTracksLastUpdateTimeWhenPaused = null;

    /**
     * Always allows the search view to expand. On collapse it restores the action bar layout
     * through a post, so setActionBarLayout runs after the collapse callback has returned and not
     * during it.
     */
    private MenuItemCompat.OnActionExpandListener qSearchActionViewExpandedListener = new MenuItemCompat.OnActionExpandListener()
    {
        @Override
        public boolean onMenuItemActionExpand(MenuItem item)
        {
            return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item)
        {
            // The handler is created in onCreate; a collapse can only happen after the menu
            // exists, so it is already set by then.
            getFenberenActivityHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    setActionBarLayout();
                }
            });
            return true;
        }
    };

    /**
     * Fills the image width and height from the display metrics, then lets
     * setKindleFireHD2ndGenDimensions adjust the width. setProportions calls it at its end, so
     * both sets of sizes are updated together.
     */
    protected void setAvailableScreenResolutionValues()
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        fullScreenImageHeight = metrics.heightPixels;
        fullScreenImageWidth = metrics.widthPixels;

        setKindleFireHD2ndGenDimensions();

        Logging.logInfoIfEnabled(TAG, "setAvailableScreenResolutionValues :: fullScreenImageWidth = " + Integer.toString(fullScreenImageWidth) +
                " :: fullScreenImageHeight = " + Integer.toString(fullScreenImageHeight), 4);
    }

    /**
     * Narrows the width by a fixed 78 pixels, but only on a non-TV Amazon tablet build running API
     * 15 to 20 in landscape; for example, 1280 becomes 1202. Every other device keeps the metrics
     * width.
     */
    private void setKindleFireHD2ndGenDimensions()
    {
        if(!FenberenApplication.isTVBuild() && FenberenApplication.isAmazonBuild() && FenberenApplication.isTablet(getApplicationContext()) &&
                (Build.VERSION.SDK_INT >= 15 && Build.VERSION.SDK_INT < 21) &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            fullScreenImageWidth = fullScreenImageWidth - 78;
    }

    /**
     * Returns a new array with every element of aArr followed by every element of bArr; for
     * example, [a, b] and [c] give [a, b, c]. A null array throws.
     */
    public static Object[] concat(Object[] aArr, Object[] bArr)
    {
        Object[] newArray = new Object[aArr.length + bArr.length];
        System.arraycopy(aArr, 0, newArray, 0, aArr.length);

        System.arraycopy(bArr, 0, newArray, aArr.length, bArr.length);
        return newArray;
    }

    /**
     * Uses the system display density and not the activity's resources. For example, 10 dp at 320
     * dpi gives 10 * 320 / 160 = 20 px.
     */
    public static float convertDpToPixel(float dp)
    {
        // Formula: px = dps * (dpi / 160)
        return dp * ((float)Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Finds the navigation bar size by subtracting the usable size from the real size. A shortfall
     * in width is checked first and means the bar is on the side; for example, a real size of
     * 1920x1080 and a usable size of 1794x1080 give (126, 1080). With no shortfall, or when the
     * real size could not be read and stays (0, 0), the result is (0, 0).
     */
    public static Point getOSNavigationBarSize(Context context)
    {
        Point appUsableSize = getAppUsableScreenSize(context);
        Point realScreenSize = getRealScreenSize(context);

        // navigation bar on the right
        if (appUsableSize.x < realScreenSize.x)
            return new Point(realScreenSize.x - appUsableSize.x, appUsableSize.y);

        // navigation bar at the bottom
        if (appUsableSize.y < realScreenSize.y)
            return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);

        // navigation bar is not present
        return new Point();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public static Point getAppUsableScreenSize(Context context)
    {
        // The size of the default display after the system removes its decorations, as
        // Display.getSize reports it.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Reports the same window size as getAppUsableScreenSize, but through the older getWidth and
     * getHeight calls.
     */
    @SuppressWarnings("deprecation")
    public static Point getDisplaySize(Context context)
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return new Point(width, height);
    }

    /**
     * On API 17 and up it uses getRealSize. On API 14 to 16 it calls the hidden getRawWidth and
     * getRawHeight methods by reflection, and any failure leaves the remaining fields at 0. Below
     * API 14 it returns (0, 0).
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static Point getRealScreenSize(Context context)
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        if(Build.VERSION.SDK_INT >= 17)
            display.getRealSize(size);
        else if (Build.VERSION.SDK_INT >= 14)
            try
            {
                // If the width call succeeds but the height call throws, x is kept and y stays 0.
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
            catch (IllegalAccessException e)
            {}
            catch (InvocationTargetException e)
            {}
            catch (NoSuchMethodException e)
            {}

        return size;
    }

    /**
     * Treats the rectangle's edges as insets and returns the first positive one, checking left,
     * then right, then bottom; for example, (0, 0, 0, 48) gives BOTTOM. The top edge is never
     * checked, and 0 means no edge is positive.
     */
    public static int getOsNavBarGravity(Rect frame)
    {
        if (frame.left > 0)
            return Gravity.LEFT;

        if (frame.right > 0)
            return Gravity.RIGHT;

        if (frame.bottom > 0)
            return Gravity.BOTTOM;

        return 0;
    }

    /**
     * Multiplies i by the application's display density and rounds to the nearest pixel; for
     * example, 3 at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int getDPfromInt(int i)
    {
        Resources r = FenberenApplication.getApplication().getResources();
        return (int) (i * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reads "m:ss" as minutes and seconds; for example, "3:25" gives 180000 + 25000 = 205000. Only
     * the first two fields are read, so "1:02:03" gives 62000. Input with no colon throws
     * ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
     */
    public static int convertTrackTimeToMilliseconds(String trackTime)
    {
        final String[] timeBreakout = trackTime.split(":");
        return (Integer.parseInt(timeBreakout[0]) * 60 * 1000) + (Integer.parseInt(timeBreakout[1]) * 1000);
    }

    /**
     * A fragment counts as alive only when it is added, not detached and not being removed; a null
     * fragment is reported as not alive.
     */
    public static boolean isFragmentAlive(Fragment fragment)
    {
        boolean isAlive = false;
        if(fragment != null)
        {
            Logging.logInfoIfEnabled(TAG, "isFragmentAlive :: Checking if fragment " + fragment.toString() + " is alive...", android.util.Log.INFO);

            if(fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving())
                isAlive = true;

            Logging.logInfoIfEnabled(TAG, "isFragmentAlive :: Is fragment still alive :: " + Boolean.toString(isAlive), android.util.Log.INFO);
        }
        else
            Logging.logInfoIfEnabled(TAG, "isFragmentAlive :: Fragment is null...it's definately dead!", android.util.Log.WARN);

        return isAlive;
    }

    /**
     * True only while the application's subscriptionTime is strictly later than the current time
     * in milliseconds.
     */
    public static boolean isUserSubscribed()
    {
        Time now = new Time();
        now.setToNow();
        return FenberenApplication.Fenberen.subscriptionTime > now.toMillis(false);
    }

    /**
     * Divides the short side by the long side so that orientation does not matter. For example,
     * 1024x768 gives 0.75, which passes, while 1280x800 gives 0.625, which fails. It reads the
     * image sizes, so it needs setProportions to have run in onCreate; a non-tablet is always
     * false.
     */
    public static boolean checkIs4x3Tablet(FenberenActivity a)
    {
        if(FenberenApplication.isTablet(a.getApplicationContext()))
        {
            float w = a.fullScreenImageWidth > a.fullScreenImageHeight?a.fullScreenImageHeight / (float) a.fullScreenImageWidth:a.fullScreenImageWidth / (float) a.fullScreenImageHeight;
            return w >= 0.65F;
        }
        else
        {
            return false;
        }
    }

    /**
     * Rounds up; for example, a width of 150 gives 199.5, so the result is 200.
     */
    public static int get3x4ImageHeightFromWidth(int width)
    {
        return (int)Math.ceil((float)width * 1.33F);
    }

    /**
     * Truncates; for example, a width of 400 gives 282.8, so the result is 282.
     */
    @Deprecated
    public static int getHorizontalScrollViewHeightForMiniPromos(int width)
    {
        return (int)(width * 0.707F);
    }

    /**
     * Image height at a ratio of 1.33 plus four times the smallerFontSize dimension in pixels,
     * leaving room for text under the image.
     */
    @Deprecated
    public static int getHorizontalScrollViewHeight(int width)
    {
        return (int)((float)width * 1.33F + 4.0F * FenberenApplication.getApplication().getApplicationContext().getResources().getDimensionPixelSize(R.dimen.smallerFontSize));
    }

    /**
     * When ms is 0 or less, the duration string is read as whole seconds; a null duration then
     * gives 0, and a non-numeric duration throws. For example, 3725000 ms gives "01:02:05", and
     * 125000 ms gives "00:02:05", which becomes "02:05" because the hour part is dropped when it
     * is zero.
     */
    public static String timeAsString(long ms, String duration)
    {
        if(ms <= 0L)
            ms = duration != null?Long.parseLong(duration) * 1000L:0L;

        int seconds = (int)(ms / 1000L);
        int hours = seconds / 3600;
        seconds -= hours * 3600;
        int minutes = seconds / 60;
        seconds -= minutes * 60;
        final String time = (hours < 10?"0" + hours:hours) + ":" + (minutes < 10?"0" + minutes:minutes) + ":" + (seconds < 10?"0" + seconds:seconds);
        return hours == 0?time.substring(3, time.length()):time;
    }

    /**
     * Returns the theme resource id from the package's application entry and throws
     * NameNotFoundException for an unknown package.
     */
    public static int getCurrentTheme(String packageName, PackageManager packageManager) throws PackageManager.NameNotFoundException
    {
        PackageInfo pkgInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        return pkgInfo.applicationInfo.theme;
    }

    /**
     * Removes the trigger extra so a later setBillingHandler call on the same intent does not
     * start this again. It then registers the receiver for the downloaded-billing-packages
     * broadcast and shows a cancelable wait dialog until that broadcast arrives; onPause
     * unregisters the receiver.
     */
    private void initDoSubscribeAfterLogin()
    {
        getIntent().removeExtra("displayPurchaseDialogAfterBillingPackageDownload");
        final IntentFilter intentFilter = new IntentFilter("ACTION_BILLING_PACKAGES_DOWNLOADED");
        billingPackagesReadyReceiver = new BillingPackagesReadyReceiver(this, true);
        registerReceiver(billingPackagesReadyReceiver, intentFilter);
        showProgressDialog(true, getString(R.string.General_Subscription), getString(R.string.General_PleaseWait));
        if(FenberenApplication.isTVBuild())
            pd.setIcon(getResourceId("pd_icon", "drawable"));
    }

    /**
     * With the default sentinel it picks the TV theme on TV builds and the toolbar theme
     * otherwise. Any other value set by setFenberenTheme is applied as it is.
     */
    private void initFenberenTheme()
    {
        int theme = R.style.Theme_FenberenAppThemeToolbar;
        if(fenberenTheme == LOAD_DEFAULT_THEME)
            theme = FenberenApplication.isTVBuild() ? R.style.Theme_FenberenAppThemeTV : R.style.Theme_FenberenAppThemeToolbar;
        else
            theme = fenberenTheme;

        setTheme(theme);
    }

    /**
     * Takes effect only if called before onCreate, because initFenberenTheme reads the field only
     * then.
     */
    public void setFenberenTheme(int fenberenTheme)
    {
        this.fenberenTheme = fenberenTheme;
    }

    /**
     * The theme is applied and the screen size, billing helpers and codec are set up before
     * super.onCreate, because a theme only takes effect if it is set before any view is inflated.
     * A subclass that wants a non-default theme has to call setFenberenTheme before this runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Fenberen = ((FenberenApplication)this.getApplication());
        mContext = this;
        initFenberenTheme();

        mIsActivityDestroyed = false;

        // Bound to the main looper, so anything posted through getFenberenActivityHandler runs on
        // the UI thread.
        uiRunnableHandler = new Handler(this.getMainLooper());

        mGoogleBillingV3Helper = new GoogleBillingV3Helper(this);

        qSafeMargin = new SafeMargin(this);

        // Measures the screen before super.onCreate, so fragments restored during that call can
        // already read the sizes.
        setProportions();

        // Picks the video codec once per application; see initPreferredCodec.
        initPreferredCodec();

        if(FenberenApplication.isAmazonBuild())
        {
            amazonV2BillingHelper = new AmazonV2BillingHelper(this);
            // Registered here for Amazon builds only; onResume registers it again when another
            // activity has taken the listener.
            amazonV2BillingHelper.registerPurchasingListener();
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Measures the screen again before building the string, so the width is current even after a
     * rotation.
     */
    public String getProportionateImageString()
    {
        setProportions();
        return ImageFromUrl.createProportianateImageString(String
                .valueOf(fullscreenwidth));
    }

    /**
     * Uses the width from the last setProportions call and does not measure again.
     */
    public String getProportionateImageStringbyQuality(String imageQuality)
    {
        return ImageFromUrl.createProportianateImageString(
                String.valueOf(fullscreenwidth), imageQuality);
    }

    /**
     * Stores the real screen width and height and the 16:9 height for that width; for example, a
     * width of 1080 gives 1080 / 1.777... = 607. API 17 and up reads the real metrics; API 14 to
     * 16 uses reflection and falls back to window metrics if it fails; older versions use window
     * metrics. It ends by updating the image sizes.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(17)
    public void setProportions()
    {
        if (Build.VERSION.SDK_INT >= 17)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            fullscreenheight = metrics.heightPixels;
            Configuration config = getResources().getConfiguration();
            fullscreenwidth = metrics.widthPixels;
            proportionateheight = (int)((float) fullscreenwidth / (float)videoaspectratio);
        }
        else if (Build.VERSION.SDK_INT >= 14)
        {
            int realWidth;
            int realHeight;

            Display display = getWindowManager().getDefaultDisplay();
            try
            {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
                realHeight = (Integer) mGetRawH.invoke(display);
                fullscreenheight = realHeight;
                fullscreenwidth = realWidth;
                proportionateheight = (int)((float) fullscreenwidth / (float)videoaspectratio);
            }
            catch (Exception e)
            {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                fullscreenheight = metrics.heightPixels;
                Configuration config = getResources()
                        .getConfiguration();
                fullscreenwidth = metrics.widthPixels;
                proportionateheight = (int)((float) fullscreenwidth / (float)videoaspectratio);
            }
        }
        else
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            fullscreenheight = metrics.heightPixels;
            Configuration config = getResources().getConfiguration();
            fullscreenwidth = metrics.widthPixels;
            proportionateheight = (int)((float) fullscreenwidth / (float)videoaspectratio);
        }

        setAvailableScreenResolutionValues();
    }

    /**
     * Measures again before super dispatches the change to fragments, so they see the sizes for
     * the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        setProportions();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Needs mFenberenToolbar, which initFenberenToolbar sets; the string is parsed as HTML first.
     */
    public void setCustomActionBarTextView(String fromHTML)
    {
        mFenberenToolbar.setTitle(Html.fromHtml(fromHTML));
    }

    /**
     * Shows the up arrow and home icon, and shows the title only when
     * toggleToolbarSpinnerVisibility reports that the spinner is visible as false. In this class
     * the spinner is always hidden, so the title is shown.
     */
    public void setActionBarLayout()
    {
        ActionBar actionBar = this.getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(!toggleToolbarSpinnerVisibility());
    }

    /**
     * Requires the spinner found by initFenberenToolbar; it is null until then.
     */
    protected boolean toggleToolbarSpinnerVisibility()
    {
        mToolbarSpinnerDropDown.setVisibility(View.GONE);
        return false;
    }

    /**
     * Reads windowActionBarOverlay from the activity's theme, because tv.data is 0 in a new
     * TypedValue; it returns false when the attribute is missing. The TypedArray is recycled
     * before returning.
     */
    public boolean checkDoesActionBarOverlayContent()
    {
        final int[] attrs = { R.attr.windowActionBarOverlay };

        final TypedValue tv = new TypedValue();
        final TypedArray typedValue = this.obtainStyledAttributes(tv.data, attrs);

        final boolean doesOverlay = typedValue.getBoolean(0, false);
        typedValue.recycle();
        return doesOverlay;
    }

    /**
     * Returns the theme's actionBarSize in pixels, or -1 when the theme does not define it.
     */
    public int getActionBarHeight()
    {
        final int[] attrs = { R.attr.actionBarSize };

        final TypedValue tv = new TypedValue();
        final TypedArray typedValue = this.obtainStyledAttributes(tv.data, attrs);

        final int actionBarSize = typedValue.getDimensionPixelSize(0, -1);
        typedValue.recycle();

        return actionBarSize;
    }

    /**
     * Passes the analytics code for this app when getting the AnalyticsUtils instance, unlike
     * trackActivityEvent below.
     */
    public void trackActivityView(String path)
    {
        AnalyticsUtils.getInstance(this, FenberenApplication.getGoogleAnalyticsUACode(this)).trackPageView(path);
    }

    public void trackActivityEvent(String category, String action, String label, int value)
    {
        AnalyticsUtils.getInstance(this).trackEvent(category, action, label, value);
    }

    /**
     * addSetting, addBoolean, removeSetting and getSetting pass straight through to the
     * application-wide store in FenberenApplication.Fenberen; the writes pass true as their last
     * argument.
     */
    public void addSetting(String key, String value)
    {
        FenberenApplication.Fenberen.addSetting(key, value, true);
    }

    public void addBoolean(String key, Boolean value)
    {
        FenberenApplication.Fenberen.addBoolean(key, value, true);
    }

    public void removeSetting(String key)
    {
        FenberenApplication.Fenberen.removeSetting(key, true);
    }

    public String getSetting(String key)
    {
        return FenberenApplication.Fenberen.getSetting(key);
    }

    @Override
    public void onPause()
    {
        // Dismisses the shared progress dialog so it does not stay up over a paused activity.
        super.onPause();
        dismissProgressDialog();

        try
        {
            unregisterReceiver(billingPackagesReadyReceiver);
        }
        catch(Exception e)
        {
        }

        // Snapshots are taken only while a listener is set; onResume compares against them.
        if(myQChangeListener != null)
        {
            myQConcertsLastUpdateTimeWhenPaused = FenberenApplication.Fenberen.getSharedPrefs().getString("myQConcertsUpdateTime", null);
            myQTracksLastUpdateTimeWhenPaused = FenberenApplication.Fenberen.getSharedPrefs().getString("myQTracksUpdateTime", null);
        }
    }

    /**
     * Forwards results to EasyPermissions as well, which calls back to this activity if it
     * implements that library's permission callbacks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Wraps the optional listener in the parcelable listener type the fragment needs. A null
     * listener makes button clicks do nothing, and writeToParcel writes no fields, so the wrapped
     * listener exists only in this object.
     */
    public FenberenAlertDialogFragment getAlertDialogFragment(String title, String message, String positiveButtonTitle, @Nullable final String negativeButtonTitle,
                                                           @Nullable final DialogInterface.OnClickListener dialogClickListener)
    {
        return FenberenAlertDialogFragment.newInstance(title, message, positiveButtonTitle, negativeButtonTitle, new FenberenAlertDialogFragment.AlertDialogFragmentClickListener()
        {

            @Override
            public int describeContents()
            {
                return 0;
            }

            @Override
            public void onClick(DialogInterface dialog, int buttonId)
            {
                if(dialogClickListener != null)
                    dialogClickListener.onClick(dialog, buttonId);
            }

            @Override
            public void writeToParcel(Parcel dest, int flags)
            {

            }
        });
    }

    /**
     * Removes any fragment already using the tag in the same transaction, so only one dialog holds
     * that tag. It adds the transaction to the back stack under the tag, so Back pops the dialog.
     */
    public void showDialogFragment(DialogFragment dialogFragment, String tag)
    {
        FragmentTransaction frgTrans = getSupportFragmentManager().beginTransaction();
        final Fragment existingFrg = getSupportFragmentManager().findFragmentByTag(tag);

        if(existingFrg != null)
            frgTrans.remove(existingFrg);

        frgTrans.addToBackStack(tag);
        // show() adds the dialog to this transaction under the same tag and commits it.
        dialogFragment.show(frgTrans, tag);
        Logging.logInfoIfEnabled(TAG, "showDialogFragment :: Displaying dialogFragment " + tag + "...", android.util.Log.INFO);
    }

    /**
     * The profile is saved only while the application reports itself alive. On restore it is put
     * back only when FenberenApplication.amIDead() is true. If the profile was never saved, a null
     * profile is restored.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The profile is written only while the application reports itself alive.
        if(!FenberenApplication.amIDead())
            outState.putParcelable(INIT_ARG_USER_PROFILE, FenberenApplication.Fenberen.getProfile());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // The profile is put back only when the application reports itself dead.
        if(FenberenApplication.amIDead())
        {
            UserProfile initArgUserProfile = (UserProfile) savedInstanceState.get(INIT_ARG_USER_PROFILE);
            FenberenApplication.Fenberen.setProfile(initArgUserProfile);
        }
    }

    /**
     * Calls the change listener only when a snapshot taken in onPause differs from the value now
     * stored; for example, a pause at "A" followed by a resume at "B" calls onMyQConcertsChanged.
     * A value that has become null also counts as a change, but a null snapshot never does. On
     * Amazon builds the purchasing listener is registered again when it belongs to another
     * activity class.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if(myQChangeListener != null)
        {
            if(myQConcertsLastUpdateTimeWhenPaused != null && !myQConcertsLastUpdateTimeWhenPaused.equals(FenberenApplication.Fenberen.getSharedPrefs().getString("myQConcertsUpdateTime", null)))
                myQChangeListener.onMyQConcertsChanged();

            if(myQTracksLastUpdateTimeWhenPaused != null && !myQTracksLastUpdateTimeWhenPaused.equals(FenberenApplication.Fenberen.getSharedPrefs().getString("myQTracksUpdateTime", null)))
                myQChangeListener.onMyQTracksChanged();
        }

        if(FenberenApplication.isAmazonBuild())
        {
            if(AmazonV2BillingHelper.getListenerContext() != null && !AmazonV2BillingHelper.getListenerContext().equals(FenberenActivity.this.getClass().getSimpleName()))
                amazonV2BillingHelper.registerPurchasingListener();
        }
    }

    /**
     * Needs a focused view to supply the window token; with no focus it does nothing.
     */
    public void hideKeyboard()
    {
        if (getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Back for MENU_TIMELINE and the search UI for MENU_SEARCH. It returns true for every id, so
     * each menu item counts as handled even when nothing happens.
     */
    public boolean doMenuSelection(int selection)
    {
        switch (selection)
        {
            case MENU_TIMELINE:
                onBackPressed();
                break;
            case MENU_SEARCH:
                onSearchRequested();
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return doMenuSelection(item.getItemId());
    }

    // protect against inadvertently leaving parent activity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the Back key on a non-TV build, with exactly one back stack entry, sends the task
        // to the background instead of going through normal Back handling. For example, with two
        // entries super handles the key and pops one. Every other key, and every key on a TV
        // build, goes to super.
        boolean handled = false;

        if (FenberenApplication.isTVBuild()
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode != KeyEvent.KEYCODE_BACK
                || getSupportFragmentManager().getBackStackEntryCount() != 1)
        {
            handled = super.onKeyDown(keyCode, event);
        }
        else
        {
            moveTaskToBack(true);
            handled = true;
        }

        return handled;
    }

    /**
     * Returns the application context's package name; getResourceId and setBillingHandler both
     * read it through this override.
     */
    @Override
    public String getPackageName()
    {
        return getApplicationContext().getPackageName();
    }

    @Override
    public void onDestroy()
    {
        // The flag is set after super.onDestroy. Billing is torn down only if its helper was set
        // up.
        super.onDestroy();
        mIsActivityDestroyed = true;

        if(mGoogleBillingV3Helper != null && mGoogleBillingV3Helper.getIabHelper() != null)
            mGoogleBillingV3Helper.destroyBilling();
    }

    /**
     * Any non-empty backHome string extra sets goToMainHome. A missing extras bundle or a value
     * that is not a String throws, and the exception is caught and only logged.
     */
    protected void getIntentData(Intent intent)
    {
        try
        {
            Bundle extras = intent.getExtras();
            String backHome = (String) extras.get("backHome");
            if (backHome != null)
            {
                if (!backHome.equals(""))
                    goToMainHome = true;
            }
        }
        catch (Exception ex)
        {
            Logging.logInfoIfEnabled(TAG, "getIntentData :: " + ex.toString(), android.util.Log.ERROR);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 1001 go to the Google billing helper; all others are
        // handled only by super.
        if(requestCode == 1001 && mGoogleBillingV3Helper != null)
            mGoogleBillingV3Helper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only works when qUseFenberenToolbar is true and the layout containing the fenberenToolbar view is
     * already set.
     */
    @TargetApi(21)
    protected void initFenberenToolbar()
    {
        if(qUseFenberenToolbar)
        {
            mFenberenToolbar = (FenberenToolbar) findViewById(R.id.fenberenToolbar);
            // The spinner is looked up inside the toolbar, so toggleToolbarSpinnerVisibility can
            // only run after this.
            mToolbarSpinnerDropDown = (FenberenTVSpinner) mFenberenToolbar.findViewById(R.id.actionBarSpinnerDropDown);

            setSupportActionBar(mFenberenToolbar);
            // bringToFront draws the toolbar above its sibling views in the layout.
            mFenberenToolbar.bringToFront();
        }
        else
            Logging.logInfoIfEnabled(TAG, "initFenberenToolbar :: Not initializing the Fenberen Toolbar.  You must specify qUseToolbar with TRUE.", android.util.Log.ERROR);
    }

    public FenberenToolbar getToolbar()
    {
        return mFenberenToolbar;
    }

    /**
     * The container must include the developer options layout and the density text view. The
     * density text is filled only when enabling.
     */
    public void enableOrDisableDeveloperOptions(boolean enable, ViewGroup container)
    {
        final int visibility = enable ? View.VISIBLE : View.GONE;
        ((LinearLayout) container.findViewById(R.id.settingsDeveloperOptionsLinearLayout)).setVisibility(visibility);

        if(enable)
        {
            // display screen density and size
            DevHelper devHelper = new DevHelper(this);
            ((TextView) container.findViewById(R.id.screenDensityTextView)).setText(devHelper.getScreenDensityAndSize());
        }
    }

    /**
     * Cancels and clears any animation already on the view before starting the new one. Without a
     * listener, the default one sets postAnimationVisibility when the animation ends. A supplied
     * listener replaces that default, and this method then applies the visibility only when it is
     * VISIBLE.
     */
    public void runAnimationOnView(final View view, int animationResourceId, int duration, final int postAnimationVisibility, Animation.AnimationListener animationListener)
    {
        final Animation fadeAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), animationResourceId);

        if(view.getAnimation() == null || (view.getAnimation() != null && !view.getAnimation().equals(fadeAnim)))
        {
            if(view.getAnimation() != null)
            {
                view.getAnimation().cancel();
                view.clearAnimation();
            }

            fadeAnim.setDuration(duration);

            if(animationListener == null)
            {
                animationListener = new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        view.setVisibility(postAnimationVisibility);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }
                };
            }

            fadeAnim.setAnimationListener(animationListener);

            // A view that is to end up visible is shown before the animation starts, so a fade-in
            // can be seen.
            if(postAnimationVisibility == View.VISIBLE && view.getVisibility() != View.VISIBLE)
                view.setVisibility(postAnimationVisibility);

            view.startAnimation(fadeAnim);
        }
    }

    @Deprecated
    public boolean isGuestUser()
    {
        return UserProfile.isGuest();
    }

    /**
     * Runs the developer action that matches the clicked view's id; an unknown id does nothing.
     */
    public void developerOptionSelect(View targetView)
    {
        if(targetView.getId() == R.id.runGoogleSubscriptionCheckTextView)
        {
            mGoogleBillingV3Helper.runGooglePlayInventorySubscriptionCheck();
        }
        else if(targetView.getId() == R.id.runAmazonSubscriptionCheckTextView)
        {
            Toast.makeText(this, "Fake receipt testing not implemented in IAP v2.0", Toast.LENGTH_LONG).show();
        }
        else if(targetView.getId() == R.id.testPushNoteTextView)
        {
            String notificationBigTextString = "This is only a test...";

            // Each pass doubles the string, so three passes give 8 copies; the 22-character text
            // becomes 176 characters.
            for(int repeat = 0; repeat < 3; repeat++)
                notificationBigTextString = notificationBigTextString.concat(notificationBigTextString);

            Intent testIntent = new Intent();
            testIntent.putExtra("title", "Fenberen Test Title");
            testIntent.putExtra("message", notificationBigTextString);

            new GCMIntentService().generateNotification(this.getApplicationContext(), testIntent);
        }
        else if(targetView.getId() == R.id.testSubPurchaseDialogActivityTextView)
        {
            startActivity(new Intent(this, SubscriptionPurchasedDialogActivity.class));
        }
        else if(targetView.getId() == R.id.toggleLiveStreamTestingTextView)
        {
            // Flips the live stream test flag and resets its counter to -1.
            LiveVideoView.qTestLiveStream = !LiveVideoView.qTestLiveStream;
            LiveVideoView.qDebugLiveStreamTestCount = -1;

            String enabledString = LiveVideoView.qTestLiveStream ? "ON" : "OFF";

            Toast.makeText(this, "Live Stream testing is " + enabledString, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns "noversion" when the package lookup fails.
     */
    public String getVersionName()
    {
        String versionName = "noversion";
        PackageInfo pinfo;
        try
        {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // versionName stays at default.
        }

        Logging.logInfoIfEnabled(TAG, "VersionName = " + versionName, android.util.Log.DEBUG);

        return versionName;
    }

    /** This install's device id, as the application holds it. */
    public String getDeviceId_2()
    {
        return FenberenApplication.Fenberen.getDevice().getDeviceID();
    }

    /**
     * Whether Google Play services are usable on this device. With showErrorDialog a missing or
     * outdated one is reported as GooglePlusHelper reports it.
     */
    public static boolean checkGooglePlayServicesAvailable(android.app.Activity activity, boolean showErrorDialog)
    {
        if (showErrorDialog)
            return com.fenberen.utils.GooglePlusHelper.checkGooglePlayServicesAvailable(activity);
        return com.fenberen.utils.GooglePlusHelper.getPlayServiceAvailable() == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    /**
     * Null until onCreate creates it.
     */
    public Handler getFenberenActivityHandler()
    {
        return this.uiRunnableHandler;
    }

    /**
     * Creates a new dialog when none is showing. When one is already up, it only changes its title
     * and message; for example, two calls in a row leave one dialog showing the second title and
     * message. The cancelable flag is applied in both cases.
     */
    public void showProgressDialog(boolean isCancelable, String title, String message)
    {
        if(pd == null || !isProgressDialogShowing())
            pd = ProgressDialog.show(this, title, message);
        else
        {
            if(isProgressDialogShowing())
            {
                pd.setTitle(title);
                pd.setMessage(message);
            }
        }

        pd.setCancelable(isCancelable);
    }

    /**
     * False when pd is null, which is also logged as a warning.
     */
    public boolean isProgressDialogShowing()
    {
        boolean showing = false;

        if(pd != null)
            showing = pd.isShowing();
        else
            Logging.logInfoIfEnabled(TAG, "isProgressDialogShowing :: pd is null!!  Returning false!", android.util.Log.WARN);

        return showing;
    }

    /**
     * cancel also runs any cancel listener and then dismisses the dialog; it does nothing when no
     * dialog is showing.
     */
    public void dismissProgressDialog()
    {
        if(isProgressDialogShowing())
            pd.cancel();
    }

    /**
     * Looks up a resource by name and type in this package. As with Resources.getIdentifier, it
     * returns 0 when no resource matches.
     */
    public int getResourceId(String resourceName, String resourceType)
    {
        return getResources().getIdentifier(resourceName, resourceType, this.getPackageName());
    }

    public int getRawResourceId(String resourceName)
    {
        return getResourceId(resourceName, "raw");
    }

    public int getDrawableResourceId(String resourceName)
    {
        return getResourceId(resourceName, "drawable");
    }

    public int getStringResourceId(String resourceName)
    {
        return getResourceId(resourceName, "string");
    }

    public int getLayoutResourceId(String resourceName)
    {
        return getResourceId(resourceName, "layout");
    }

    // initialize necessary things for AllThingsVideo class to work:
    // (i.e. application codecs)
    public void initPreferredCodec()
    {
        if (FenberenApplication.Fenberen.preferredVideoCodec == null)
        {
            String storedCoded = FenberenApplication.Fenberen.getSharedPrefs().getString("preferredCodec", null);
            if (storedCoded != null)
            {
                if (!allThingsVideo.mVideoCodecs.setNewApplicationCodec(storedCoded, null))
                    allThingsVideo.mVideoCodecs.setBestDynamicProgressiveStreamVideoCodec();
            }
            else
                // predetermine the best codec for this device
                allThingsVideo.mVideoCodecs.setBestDynamicProgressiveStreamVideoCodec();
        }
    }

    /**
     * A billing mechanism of -1 means none is chosen yet: 0 is set for Google Play, 1 for Amazon.
     * The package-name test comes first, so a package name containing "handheld" or "fenberenGTV"
     * always takes the Google path.
     */
    public void setBillingHandler(String tag)
    {
        // The extra starts the subscribe-after-login wait, and initDoSubscribeAfterLogin removes
        // it, so this runs once per intent.
        if(getIntent() != null && getIntent().getBooleanExtra("displayPurchaseDialogAfterBillingPackageDownload", false))
            initDoSubscribeAfterLogin();

        final String packageName = mContext.getPackageName();

        if(packageName.contains("handheld") || packageName.contains("fenberenGTV"))
        {
            if(BillingPicker.getCurrentBillingMechanism() == -1) // setting to default of Google Play Billing
                BillingPicker.setCurrentBillingMechansim(0);

            // Fetches the billing API packages before the purchase location is recorded on the
            // helper.
            BillingPicker.getBillingApiPackages(mContext);
            if(mGoogleBillingV3Helper == null)
                mGoogleBillingV3Helper = new GoogleBillingV3Helper(this);

            mGoogleBillingV3Helper.setCurrentPurhaseLocation(tag);
        }
        else if(FenberenApplication.isAmazonBuild())
        {
            if(BillingPicker.getCurrentBillingMechanism() == -1) // nothing to get because this is an Amazon Build
                BillingPicker.setCurrentBillingMechansim(1);

            // On Amazon builds the helper exists only if onCreate ran; without it the Amazon path
            // only sets the mechanism.
            if(amazonV2BillingHelper != null)
            {
                Logging.logInfoIfEnabled(TAG, tag + " setBillingHandler :: amazonV2BillingHelper not null", android.util.Log.DEBUG);
                amazonV2BillingHelper.getUserDataAndPurchaseUpdates();
            }
        }

    }

    /**
     * Uses this class's TAG as the purchase location.
     */
    public void initializeBilling()
    {
        setBillingHandler(TAG);
    }

    /**
     * This base version only logs.
     */
    @SuppressWarnings("unused")
    public void doSubscribe(View view, Context context, String SKU)
    {
        Logging.logInfoIfEnabled(TAG, "doSubscribe :: ...invoked...seeking override logic", android.util.Log.DEBUG);

    }

    /**
     * This base version only logs.
     */
    public void goBackToSubscriptionAfterLogin()
    {
        Logging.logInfoIfEnabled(TAG, "GuestLogin: goBackToSubscriptionAfterLogin() called", android.util.Log.DEBUG);
    }

    /**
     * Runs the normal billing setup, then always starts the wait for billing packages, whether or
     * not the intent carried the trigger extra.
     */
    public void reinitializeBilling()
    {
        Logging.logInfoIfEnabled(TAG, "GuestLogin: reinitializeBilling() called", android.util.Log.DEBUG);
        initializeBilling();
        initDoSubscribeAfterLogin();
    }

    /**
     * For a query "abc", the search bundle holds QUERY = "abc". The wrapped form holds that bundle
     * under FENBEREN_DATA_BUNDLE_KEY.
     */
    protected Bundle buildFenberenSearchBundle(Intent intent, boolean addFenberenDataBundle)
    {
        final Bundle searchBundle = new Bundle();
        final Bundle fenberenDataBundle = new Bundle();

        // A missing query is stored as null under SearchManager.QUERY.
        searchBundle.putString(SearchManager.QUERY, intent.getStringExtra(SearchManager.QUERY));
        fenberenDataBundle.putBundle(FenberenActivity.FENBEREN_DATA_BUNDLE_KEY, searchBundle);

        return addFenberenDataBundle ? fenberenDataBundle : searchBundle;
    }

    protected void setFragmentConversionInterfaceListeners(FenberenFragmentConverter converter)
    {
        this.mFragmentConversionInterfaceListener = converter;
    }

    /**
     * Inflates the search item and binds it to this activity's searchable configuration.
     * Submitting a query collapses the view and shows a loading title, and returning false lets
     * SearchView run its default search. The menu is kept in mCurrentMenu for
     * collapseActionBarSearchView.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menuToCreate)
    {
        getMenuInflater().inflate(R.menu.menu_search, menuToCreate);

        final MenuItem searchActionView = menuToCreate.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchActionView);
        final SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                collapseActionBarSearchView();
                setCustomActionBarTextView(getString(R.string.General_Loading));
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                Logging.logInfoIfEnabled(TAG, "searchView :: onFocuseChange :: hasFocus == " + Boolean.toString(hasFocus), android.util.Log.DEBUG);

                // The expand listener is removed before collapsing, so the collapse does not post
                // a second setActionBarLayout. The layout is restored directly, and then the
                // listener is attached again.
                if(hasFocus == false)
                {
                    searchActionView.setOnActionExpandListener(null);
                    collapseActionBarSearchView();
                    setActionBarLayout();
                    MenuItemCompat.setOnActionExpandListener(searchActionView, qSearchActionViewExpandedListener);
                }

                if(mFragmentConversionInterfaceListener != null)
                    mFragmentConversionInterfaceListener.fragmentConversionOnSearchQueryTextFocusChanged(hasFocus);
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchActionView, qSearchActionViewExpandedListener);
        MenuItemCompat.setShowAsAction(searchActionView, searchShowAction);
        this.mCurrentMenu = menuToCreate;

        return super.onCreateOptionsMenu(menuToCreate);
    }

    /**
     * Collapses the search item only if the menu exists and the item is expanded; otherwise it
     * does nothing.
     */
    public void collapseActionBarSearchView()
    {
        if(mCurrentMenu != null)
        {
            final MenuItem searchItem = mCurrentMenu.findItem(R.id.search);
            if(searchItem != null && MenuItemCompat.isActionViewExpanded(searchItem))
                MenuItemCompat.collapseActionView(searchItem);
        }
    }

    /**
     * Set this before the activity pauses; otherwise no snapshot is taken and onResume reports
     * nothing.
     */
    public void setMyQChangeListener(MyQChangeListener changeListener)
    {
        this.myQChangeListener = changeListener;
    }

    /**
     * Every message uses the same FenberenDialogFragment tag, so a new message replaces the one
     * showing.
     */
    @Override
    public void onShowMessage(final String title, final String message, final String positiveButtonTitle, final @Nullable String negativeButtonTitle, final @Nullable DialogInterface.OnClickListener dialogClickListener)
    {
        FenberenAlertDialogFragment dialogFragment = getAlertDialogFragment(title, message, positiveButtonTitle, negativeButtonTitle, dialogClickListener);
        showDialogFragment(dialogFragment, FenberenDialogFragment.TAG);
    }

    /**
     * The title is always General_Sorry; string and string2 become the positive and negative
     * button titles.
     */
    @Override
    public void onShowError(int gen_dialog_ok, int onCloseActivity, String message, final String string, final String string2, @Nullable final DialogInterface.OnClickListener dialogClickListener)
    {
        onShowMessage(getString(R.string.General_Sorry), message, string, string2, dialogClickListener);
    }

    /**
     * Applied only on API 11 and up; older versions only log.
     */
    @TargetApi(11)
    public void setShowAsAction(MenuItem menuItem, int showAsAction)
    {
        if(Build.VERSION.SDK_INT >= 11)
        {
            menuItem.setShowAsAction(showAsAction);
        }
        else
            Logging.logInfoIfEnabled(TAG, "setMenuItemShowAsAction :: Not Setting MenuItem ShowAs Action...not compatible with Android OS API :: " + Integer.toString(Build.VERSION.SDK_INT), 3);
    }

    /**
     * Returns -1 when no view has focus.
     */
    public int getCurrentFocusedViewId()
    {
        return getCurrentFocus() != null ? getCurrentFocus().getId() : -1;
    }

    /**
     * Goes only to the Google billing helper, which onCreate creates.
     */
    public void initiateSubscriptionPurchase(String currentBillingPackageApiList, HashMap<Object, Object> billingPackageData)
    {
        mGoogleBillingV3Helper.initiateSubscriptionPurchase(this, currentBillingPackageApiList, billingPackageData);
    }

    /**
     * Call this when the fragment/activity is being brought into focus (on show, on resume, etc.)
     */
    public void updateUI(final boolean force)
    {
        //implement in individual fragments as needed
        Logging.logInfoIfEnabled(TAG, "updateUI called", android.util.Log.DEBUG);
    }

    /**
     * Any value other than the two named errors is reported as a network issue.
     */
    public String getMediaPlayerErrorType(int errorNumber, String tag)
    {
        String errorType;

        Logging.logInfoIfEnabled(tag, "ErrorNumber :: " + Integer.toString(errorNumber), android.util.Log.DEBUG);

        switch (errorNumber)
        {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Logging.logInfoIfEnabled(tag, "Error : MEDIA_ERROR_SERVER_DIED", android.util.Log.DEBUG);
                errorType = "Error Type : Server Died";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Logging.logInfoIfEnabled(tag, "Error : MEDIA_ERROR_UNKNOWN", android.util.Log.DEBUG);
                errorType = "Error Type : Media type unknown.";
                break;
            default:
                Logging.logInfoIfEnabled(tag, "Error : MEDIA_ERROR_UNKNOWN", android.util.Log.DEBUG);
                errorType = "Error Type : Network Issues";
        }

        return errorType;
    }

    /**
     * Does nothing for guests, on Amazon builds, or when GCM.checkAskUser is false. Otherwise,
     * after delay milliseconds, it shows a yes/no dialog. No stores false and unregisters from
     * GCM. Yes stores true and registers only if GCM.checkAskUser is still true after the
     * preference is saved.
     */
    public void checkRegisterForPushNotifications(int delay)
    {
        Logging.logInfoIfEnabled(TAG, "checkRegisterForPushNotifications() called.", android.util.Log.INFO);

        if(!UserProfile.isGuest() && !FenberenApplication.isAmazonBuild() && GCM.checkAskUser(FenberenApplication.getApplication()))
        {
            getFenberenActivityHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    final String APP_NAME = FenberenActivity.this.getString(R.string.app_name);
                    FenberenAlertDialogFragment alertDialogFragment = FenberenActivity.this.getAlertDialogFragment(FenberenActivity.this.getString(R.string.gcm_dialog_title, APP_NAME),
                            FenberenActivity.this.getString(R.string.gcm_dialog_message, APP_NAME), FenberenActivity.this.getString(R.string.General_Yes), FenberenActivity.this.getString(R.string.General_No), new FenberenAlertDialogFragment.AlertDialogFragmentClickListener()
                            {
                                @Override
                                public int describeContents()
                                {
                                    return 0;
                                }

                                @Override
                                public void onClick(DialogInterface dialog, int buttonId)
                                {
                                    switch(buttonId)
                                    {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            FenberenActivity.this.addBoolean("gcmUserNotificationPref", false);
                                            GCM.unregisterGCM(FenberenActivity.this);
                                            break;

                                        case DialogInterface.BUTTON_POSITIVE:
                                            if(!FenberenApplication.isAmazonBuild())
                                            {
                                                FenberenActivity.this.addBoolean("gcmUserNotificationPref", true);
                                                if(GCM.checkAskUser(FenberenApplication.getApplication()))
                                                    GCM.registerGCM(FenberenActivity.this);
                                            }
                                            break;
                                    }
                                }

                                @Override
                                public void writeToParcel(Parcel dest, int flags)
                                {

                                }
                            });
                    FenberenActivity.this.showDialogFragment(alertDialogFragment, FenberenAlertDialogFragment.TAG);
                }
            }, delay);
        }
    }

    /**
     * Both overloads pass the anchor view and listeners to the codec picker in allThingsVideo.
     */
    public void showCodecPicker(View view, QuickAction.OnActionItemClickListener onActionItemClickListener)
    {
        allThingsVideo.mVideoCodecs.showCodecPicker(view, onActionItemClickListener);
    }

    public void showCodecPicker(View view, QuickAction.OnActionItemClickListener onActionItemClickListener, QuickAction.OnDismissListener onDismissListener)
    {
        allThingsVideo.mVideoCodecs.showCodecPicker(view, onActionItemClickListener, onDismissListener);
    }
}
