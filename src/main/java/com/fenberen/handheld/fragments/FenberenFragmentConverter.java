/*
 * Base fragment that lets screens call Activity-style methods such as getIntent, finish,
 * findViewById, setResult and registerReceiver, mostly by forwarding them to the host activity.
 * onCreate copies shared objects from the host FenberenActivity: the handler, application, video
 * helper, search action and subscription snapshot. onViewCreated and onConfigurationChanged copy
 * the host's screen dimensions. When the fragment is shown, updateFragmentUIProfile runs a fixed
 * sequence that resolves the current fragment enum and then sets up system UI, layout, window and
 * action bar; it does this only inside a NavDrawerActivity host. The fragmentConversion methods
 * forward to the host's listener behind one shared recursion counter. Inner classes adapt
 * constructors that take a Fragment to ones that take its activity.
 */
package com.fenberen.handheld.fragments;

import static com.fenberen.utils.Logging.logInfoIfEnabled;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.syrelia.json.UserProfile;
import com.facebook.CallbackManager;
import com.fenberen.auth.qelloauth.AuthActivity;
import com.fenberen.cast.CastActivity;
import com.fenberen.core.NavDrawerActivity;
import com.fenberen.core.FenberenActivity;
import com.fenberen.core.FenberenApplication;
import com.fenberen.core.R;
import com.fenberen.core.video.AllThingsVideo;
import com.fenberen.core.video.VideoPlaybackMonitor;
import com.fenberen.core.widgets.FenberenToolbar;
import com.fenberen.handheld.fragments.superspotlight.SuperSpotlightFragmentController;
import com.fenberen.handheld.setlist.fragments.SetlistBrowseHandsetFragment;
import com.fenberen.handheld.setlist.fragments.SetlistViewHandsetFragment;
import com.fenberen.utils.ActionListener;
import com.fenberen.utils.FenberenApiSyncListener;

/**
 * Base fragment that copies many Activity methods by delegating to the host activity. Most
 * delegates cast getActivity() to FenberenActivity, so they need an attached FenberenActivity host.
 */
public abstract class FenberenFragmentConverter extends AssetReloadFragment implements FragmentConversionInterface{
	
	public static final String TAG = FenberenFragmentConverter.class.getSimpleName();

	/**
	 * Same value as Activity.RESULT_OK, so subclasses can compare result codes with RESULT_OK as
	 * an activity would.
	 */
	public static final int RESULT_OK = -1;
	
	/**
	 * Holds the number of guarded calls in progress. checkRecursion only increments it while it is
	 * at most 1, so it runs from 0 to 2: for example 0 to 1 to 2, and a third nested call sees 2
	 * and is refused.
	 */
	private int recursionCounter = 0;
	
	/**
	 * Copied from the host in onCreate and set to null in onDestroy. It stays null if onCreate
	 * took the amIDead branch.
	 */
	public FenberenApplication Fenberen;
	/**
	 * Copied from the host in onCreate. resetSystemUiVisibility and setSystemUiVisibility use it
	 * without a null check; setWindowProfile checks it first.
	 */
	public AllThingsVideo allThingsVideo;
		
	/**
	 * Boxed so that onDestroy can set it to null. Unboxing it after that throws
	 * NullPointerException.
	 */
	@Deprecated
	public Boolean goToMainHome = false;
	
	/**
	 * Created only in the live branch of onCreate. onActivityResult forwards every result to it.
	 */
	public CallbackManager qFacebookCallbackManager;

	/**
	 * Only released here, in onDestroy; this class never assigns it.
	 */
	public ProgressDialog pd;
	
	/**
	 * The host's handler, taken in onCreate and released in onDestroy.
	 */
	protected Handler handler;
	
	/**
	 * Set through setIsSubFragment. onCreate reads it to decide on an options menu, and the save
	 * and restore code skips the enum and title when it is true. Set it before onCreate runs.
	 */
	protected boolean qIsSubFragment;
	/**
	 * Starts as the loading string, may be restored from saved state, and is updated only by
	 * setCustomActionBarTextView while the fragment is visible. setActionBarLayout applies it
	 * again.
	 */
	protected String qFragmentToolbarTitleText;
	/**
	 * The subscription state the UI was last built for. checkFragmentApiRefresh compares it with
	 * the current state, and fragmentConversionUpdateUI overwrites it.
	 */
	protected boolean uiSubscribed;
	/**
	 * Written by resetSystemUiVisibility, except on tablets in landscape. There it is only read,
	 * so it keeps any value set earlier.
	 */
	protected int qFragmentSystemUiVisibility = 0;
	
	protected ActionListener mConcertBrowseDialogListener;

	/**
	 * Plays the part of an activity's intent for getIntent and setIntent. It is null until
	 * setIntent is called and again after onDestroy.
	 */
	public Intent mCurrentFragmentIntent;
	
	// Used to retrieve bundled values on fragment recreation.
	// Only for initiating fragments within a NavDrawerActivity!
	private final String INIT_ARG_CURRENT_FENBEREN_FRAGMENT_ENUM = "initArgCurrentEnum";
	// Used to retrieve bundled values on fragment recreation
	// Only for initiating fragments within a NavDrawerActivity!
	private final String INIT_ARG_CURRENT_TOOL_BAR_TITLE = "initArgCurrentToolbarTitle";
	/**
	 * Static, so all instances share one value. The last fragment to resolve or restore an enum
	 * overwrites it.
	 */
	public static NavDrawerActivity.FenberenFragmentEnum mCurrentFenberenFragmentEnum;
	
	/**
	 * Copied from the host in onCreate and written back to the host in onCreateOptionsMenu, so the
	 * host holds this fragment's value while the menu is built.
	 */
	public int searchShowAction;

	/**
	 * Subclasses supply the analytics calls; this class never calls them itself.
	 */
	public abstract void trackActivityEvent(String category, String action, String label, int value);
	public abstract void trackActivityView(String screenName);
		
	/**
	 * These dimension fields stay 0 until onViewCreated copies them from the host.
	 */
	public int fullScreenImageWidth;
	public int fullScreenImageHeight;
	public int fullscreenwidth;
	public int fullscreenheight;
	public int proportionateheight;
	
	/**
	 * Each line casts the host to FenberenActivity, so this throws ClassCastException for any
	 * other host and NullPointerException when the fragment is detached.
	 */
	private void assignFragmentDimensions(){
		fullScreenImageWidth = ((FenberenActivity)getActivity()).fullScreenImageWidth;
		fullScreenImageHeight = ((FenberenActivity)getActivity()).fullScreenImageHeight;
		fullscreenwidth = ((FenberenActivity)getActivity()).fullscreenwidth;
		fullscreenheight = ((FenberenActivity)getActivity()).fullscreenheight;
		proportionateheight = ((FenberenActivity)getActivity()).proportionateheight;
	}
	
	// Returns true once two guarded calls are already in progress
	private boolean checkRecursion(){
		// The counter is shared by every guarded fragmentConversion method. It counts the guarded
		// calls in progress: each call that passes adds one and removes it again when it returns.
		// So a third nested call returns early, while calls made one after another never do.
		if(recursionCounter > 1){
			return true;
		}else{
			recursionCounter++;
		}
		return false;
	}
	
	//begin fragment lifecycle methods
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A dead application makes the fragment remove itself through finish. The host fields, the
		// callback manager and the title then stay unset.
		if(FenberenApplication.amIDead()){
			finish();
		}else{
			qFacebookCallbackManager = CallbackManager.Factory.create();
			qFragmentToolbarTitleText = getString(R.string.General_Loading);
			// A saved title replaces the loading text. The key is written by onSaveInstanceState,
			// only for fragments that are not sub-fragments.
			if (savedInstanceState != null) {
				qFragmentToolbarTitleText = savedInstanceState.getString(INIT_ARG_CURRENT_TOOL_BAR_TITLE, qFragmentToolbarTitleText);				
			}
			// Sub-fragments add no options menu items, so only the top fragment contributes to the
			// menu.
			setHasOptionsMenu(qIsSubFragment?false:true);
			// From here on, the host must be a FenberenActivity, or the cast throws
			// ClassCastException.
			handler = ((FenberenActivity)getActivity()).getFenberenActivityHandler();
			Fenberen = ((FenberenActivity)getActivity()).Fenberen;
			allThingsVideo = ((FenberenActivity)getActivity()).allThingsVideo;
			searchShowAction = ((FenberenActivity)getActivity()).searchShowAction;
			goToMainHome = ((FenberenActivity)getActivity()).goToMainHome;
			// Snapshot of the subscription state when the fragment is created. The first
			// checkFragmentApiRefresh compares against it.
			uiSubscribed = FenberenActivity.isUserSubscribed();
		}
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Only a fragment that is not a sub-fragment restores the shared enum. A missing or null
		// saved value leaves the current static value unchanged.
		if (savedInstanceState != null) {
			if (!qIsSubFragment) {
				NavDrawerActivity.FenberenFragmentEnum currentFragmentEnum = (NavDrawerActivity.FenberenFragmentEnum) savedInstanceState.getSerializable(INIT_ARG_CURRENT_FENBEREN_FRAGMENT_ENUM);
				if (currentFragmentEnum != null) {
					mCurrentFenberenFragmentEnum = currentFragmentEnum;
				}
			}			
		}		
		// The dimensions are read from the host here, so the view must be created while the
		// fragment is attached to a FenberenActivity.
		assignFragmentDimensions();
	}
	
	/**
	 * Also forwards the result to the facebook callback manager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Throws NullPointerException if onCreate skipped creating the manager.
		qFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	};
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		((FenberenActivity)getActivity()).searchShowAction = searchShowAction;
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates nothing and returns the container passed in. Subclasses with their own layout
		// override this.
		return container;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the references taken from the host. Any delegate that reads them after this sees
		// null.
		Fenberen = null;
		allThingsVideo = null;
		goToMainHome = null;
		pd = null;
		handler = null;
		mCurrentFragmentIntent = null;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		if(getActivity() != null){
			// getSupportActionBar casts the host to FenberenActivity, so that cast runs before the
			// NavDrawerActivity check below.
			ActionBar actionBar = getSupportActionBar();
			
			if(actionBar == null || !checkNavDrawerActivityInstance(getActivity())){
				logInfoIfEnabled(TAG, "onDestroyView :: Not collapsing the Action Bar's search view.  The action bar is null or the parent activity is not an instance of NavDrawerActivity!", Log.DEBUG);
				return;
			}
			
			((NavDrawerActivity)getActivity()).collapseActionBarSearchView();
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// The UI refresh below does not run once the application reports itself dead.
		if(FenberenApplication.amIDead()){
			logInfoIfEnabled(TAG, "onHiddenChanged :: FenberenApplication seems to be dead.  Halting onHiddenChanged :: " +
									" execution!", Log.WARN);
			
			return;
		}
		
		// Runs only when the fragment is being shown. For example, if uiSubscribed is false and
		// the user has subscribed since, checkFragmentApiRefresh returns true and
		// fragmentConversionUpdateUI(true) stores true. The next show then finds no difference.
		if(!hidden){
			updateFragmentUIProfile(true);
			setActionBarBackgroundColor(getResources().getConfiguration());
			if(checkFragmentApiRefresh()){
				fragmentConversionUpdateUI(FenberenActivity.isUserSubscribed());
			}	
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// display the connected Cast Device
		CastActivity.runCastNotificationCheck((FenberenActivity)getActivity(), this, 1000);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the two keys that onCreate (title) and onViewCreated (enum) read back.
		// Sub-fragments save neither.
		if (!qIsSubFragment) {
			outState.putSerializable(INIT_ARG_CURRENT_FENBEREN_FRAGMENT_ENUM, mCurrentFenberenFragmentEnum);
			outState.putString(INIT_ARG_CURRENT_TOOL_BAR_TITLE, getFragmentToolbarTitleText());
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// hide connected cast device
		CastActivity.showCastNotificationIfConnected((FenberenActivity)getActivity(), this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Copies the host's dimension fields again so that they match the host after the
		// configuration change.
		assignFragmentDimensions();
	}	
	
	//end fragment lifecycle methods
	
	public String getFragmentToolbarTitleText() {
		return qFragmentToolbarTitleText;
	}
	
	/**
	 * Only String and Boolean values are stored, and only when the arguments already hold a
	 * "fenberenDataBundle" bundle. That nested bundle is changed in place. data must not be null,
	 * because both log messages call toString() on it.
	 */
	public void putArgInFenberenFragmentBundle(String key, Object data) {
		
		logInfoIfEnabled(TAG, "putArgInFenberenFragmentBundle :: Invoked.....", Log.DEBUG);
		
		boolean dataSuccessfullyStored = false;
		
		// Nothing is stored unless the fragment is alive, has arguments, and those arguments hold
		// the nested bundle.
		if (FenberenActivity.isFragmentAlive(this)) {
			Bundle bundle = getArguments();
			
			if (bundle != null) {
				if (bundle.containsKey("fenberenDataBundle")) {
					// For example, data of Integer 5 matches neither branch. It logs the type
					// warning and then the failure message with "5".
					if (data instanceof String) {
						String arg = (String) data;
						bundle.getBundle("fenberenDataBundle").putString(key, arg);
						dataSuccessfullyStored = true;
					} else if (data instanceof Boolean) {
						Boolean arg = (Boolean) data;
						bundle.getBundle("fenberenDataBundle").putBoolean(key, arg);
						dataSuccessfullyStored = true;
					} else {
						logInfoIfEnabled(TAG, "putArgInFenberenFragmentBundle :: The type of Bundle argument could not be determined!", Log.WARN);
					}
				}
			}
		}
		
		if (dataSuccessfullyStored) {
			logInfoIfEnabled(TAG, "putArgInFenberenFragmentBundle :: Successfully stored new argument \"" + key + "\" with value of \"" + data.toString() + "\" into this fragment's FENBEREN_DATA_BUNDLE_KEY", Log.INFO);			
		} else {
			logInfoIfEnabled(TAG, "putArgInFenberenFragmentBundle :: Could not put new argument \"" + key + "\" with value \"" + data.toString() + "\"into FENBEREN_DATA_BUNDLE_KEY bundle.", Log.ERROR);
		}
	}
	
	/**
	 * This needs the same preconditions as putArgInFenberenFragmentBundle: the fragment must be alive
	 * and its arguments must hold "fenberenDataBundle". Otherwise it only logs a warning.
	 */
	public void removeArgFromFenberenFragmentBundle(String key) {
		
		if(FenberenActivity.isFragmentAlive(this)){
			Bundle bundle = getArguments();
			
			if(bundle != null){
				if(bundle.containsKey("fenberenDataBundle")){
					// Bundle.remove does nothing for an absent key, so this success message is
					// logged even when the key was never there.
					bundle.getBundle("fenberenDataBundle").remove(key);

					logInfoIfEnabled(TAG, "removeArgFromFenberenFragmentBundle :: Successfully removed the data at key \"" + key + "\" inside of the FENBEREN_DATA_BUNDLE_KEY bundle", Log.INFO);
									
					return;
				}
			}
		}
		
		logInfoIfEnabled(TAG, "removeArgFromFenberenFragmentBundle :: Could not remove the data at key \"" + key + "\" inside of the FENBEREN_DATA_BUNDLE_KEY bundle", Log.WARN);
	}
	
	/**
	 * This empties the nested bundle but keeps the "fenberenDataBundle" entry itself.
	 */
	public void clearFenberenFragmentBundleArgs() {
		
		if(FenberenActivity.isFragmentAlive(this)){
			Bundle bundle = getArguments();
			
			if(bundle != null){
				if(bundle.containsKey("fenberenDataBundle")){
					bundle.getBundle("fenberenDataBundle").clear();
					
					logInfoIfEnabled(TAG, "clearFenberenFragmentBundleArgs :: Successfully cleared the Fenberen " +
							"fragment args at FENBEREN_DATA_BUNDLE_KEY.", Log.INFO);
										
					return;
				}		
			}
		}
		
		logInfoIfEnabled(TAG, "clearFenberenFragmentBundleArgs :: Could not clear the Fenberen " +
				"fragment args at FENBEREN_DATA_BUNDLE_KEY.", Log.WARN);
	}
	
	/**
	 * The Resources argument is not passed on; the static FenberenActivity helper does the
	 * conversion.
	 */
	public int getDPfromInt(int px, Resources r) {
		return FenberenActivity.getDPfromInt(px);
	}
	
	public String getSetting(String setting) {
		return ((FenberenActivity)getActivity()).getSetting(setting);
	}
	
	public void setShowAsAction(MenuItem item, int action) {
		((FenberenActivity)getActivity()).setShowAsAction(item, action);
	}
	
	public int getDrawableResourceId(String resourceName) {
		return ((FenberenActivity)getActivity()).getDrawableResourceId(resourceName);
	}

	/**
	 * Returns the fragment's own intent, not the host's. It is null until setIntent is called.
	 */
	public Intent getIntent() {
		return mCurrentFragmentIntent;
	}

	public int getStringResourceId(String resourceName) {
		return ((FenberenActivity)getActivity()).getStringResourceId(resourceName);
	}
	
	public void runAnimationOnView(View v, int animId, int duration, int startOffset, Animation.AnimationListener animationListener) {
		// Forwards only while FenberenActivity.isFragmentAlive reports the fragment alive;
		// otherwise it only logs.
		if(FenberenActivity.isFragmentAlive(this)){
			((FenberenActivity)getActivity()).runAnimationOnView(v, animId, duration, startOffset, animationListener);
			
			return;
		}
		
		logInfoIfEnabled(TAG, "Not running animation on view.  The fragment is not alive.", Log.WARN);
	}
	
	/**
	 * Casts the host to AuthActivity, so it throws ClassCastException for any other host.
	 */
	public void redirectGuestToLoginScreen(int intentResultCode){
		((AuthActivity)getActivity()).requestLoginUI(intentResultCode, 0);
	}
	
	/**
	 * @return A boolean value indicating if this fragment's API calls need to be refreshed based on the user's subscription state.
	 */
	public boolean checkFragmentApiRefresh() {
		// Returns true only when the subscription state has changed since uiSubscribed was last
		// set. For example, false then true gives true, and true then true gives false.
		return (FenberenActivity.isUserSubscribed() != uiSubscribed);
	}
	
	public boolean checkNavDrawerActivityInstance(Activity controllerActivity){
		if(controllerActivity instanceof NavDrawerActivity){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Goes through setCustomActionBarTextView, so a hidden fragment neither stores nor shows the
	 * title.
	 */
	public void setTitle(String title) {
		setCustomActionBarTextView(title);
	}

	public String getProportionateImageStringbyQuality(String url) {
		return ((FenberenActivity)getActivity()).getProportionateImageStringbyQuality(url);
	}

	public void removeSetting(String setting) {
		((FenberenActivity)getActivity()).removeSetting(setting);
	}
	
	public void addSetting(String setting, String value) {
		((FenberenActivity)getActivity()).addSetting(setting, value);
	}
	
	public void addBoolean(String key, Boolean value) {
		((FenberenActivity)getActivity()).addBoolean(key, value);
	}
	
	public void setBillingHandler(String caller) {
		((FenberenActivity)getActivity()).setBillingHandler(caller);
	}
	
	public void doSubscribe(View caller, Context mContext, String message) {
		((FenberenActivity)getActivity()).doSubscribe(caller, mContext, message);
	}
	
	public void doSubscribe(View caller, Fragment mContext, String message) {
		// Passes the fragment's host activity as the Context for the overload above.
		doSubscribe(caller, mContext.getActivity(), message);
	}
	
	public boolean isGuestUser() {
		return ((FenberenActivity)getActivity()).isGuestUser();
	}
	
	public String getMediaPlayerErrorType(int what, String errorMessage) {
		return ((FenberenActivity)getActivity()).getMediaPlayerErrorType(what, errorMessage);
	}
	
	public boolean isActivityDestroyed() {
		FenberenActivity fenberenActivity = (FenberenActivity)getActivity();		
		// A null host counts as destroyed. A host that is not a FenberenActivity makes the cast
		// throw.
		return fenberenActivity == null || fenberenActivity.mIsActivityDestroyed;
	}
	
	public void setCustomActionBarTextView(String message) {
		// The title is stored before the host call, so setActionBarLayout can show it again later.
		// The color is put into the font tag as the decimal int that getColor returns.
		if (!isHidden()) {
			logInfoIfEnabled(TAG, "setCustomActionBarTextView :: Setting ActionBar's text to " + message, Log.INFO);
			qFragmentToolbarTitleText = message;
			((FenberenActivity)getActivity()).setCustomActionBarTextView("<font color='"+getResources().getColor(R.color.white)+"'>" + (qFragmentToolbarTitleText) + "</font>");		
		} else {
			logInfoIfEnabled(TAG, "setCustomActionBarTextView :: Not setting ActionBar's text.  This fragment is currently hidden", Log.WARN);
		}
	}
	
	public void setConcertBrowseDialogActionListener(ActionListener actionListener){
		this.mConcertBrowseDialogListener = actionListener;
	}
	
	/**
	 * Returns false without forwarding when two guarded calls are already running. The finally
	 * block releases the slot even if the listener throws.
	 */
	public boolean fragmentConversionOnSearchRequested() {
		if(checkRecursion()){return false;}
		
		try {
			return ((FenberenActivity)getActivity()).mFragmentConversionInterfaceListener.fragmentConversionOnSearchRequested();
		} finally {
			recursionCounter--;
		}
	}
	
	/**
	 * Takes a guard slot, records the subscription state and releases the slot. It forwards
	 * nothing to the host.
	 */
	public void fragmentConversionUpdateUI(boolean userIsSubscribed) {
		if(checkRecursion()){return;}
		
		uiSubscribed = userIsSubscribed;
		recursionCounter--;
	}
	
	/**
	 * Unlike the guarded methods, this forwards straight to the host listener without touching
	 * recursionCounter.
	 */
	public boolean fragmentConversionGoBackToSubscriptionAfterLogin() {
		return ((FenberenActivity)getActivity()).mFragmentConversionInterfaceListener.fragmentConversionGoBackToSubscriptionAfterLogin();
	}
	
	public boolean fragmentConversionReinitializeBilling() {
		return ((FenberenActivity)getActivity()).mFragmentConversionInterfaceListener.fragmentConversionReinitializeBilling();
	}
	
	/**
	 * Empty here; onActivityResult handles results, including the forward to the Facebook callback
	 * manager.
	 */
	@Override
	public void fragmentConversionOnActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Guarded the same way as fragmentConversionOnSearchRequested: it returns false when blocked.
	 */
	@Override
	public boolean fragmentConversionOnSearchQueryTextFocusChanged(boolean hasFocus) {
		if(checkRecursion()){return false;}
		
		try {
			return ((FenberenActivity)getActivity()).mFragmentConversionInterfaceListener.fragmentConversionOnSearchQueryTextFocusChanged(hasFocus);
		} finally {
			recursionCounter--;
		}
	}
	
	/**
	 * Guarded forward of the new intent to the host listener. A blocked call is dropped silently.
	 */
	@Override
	public void fragmentConversionOnNewIntent(Intent intent) {
		if(checkRecursion()){return;}
		
		try {
			((FenberenActivity)getActivity()).mFragmentConversionInterfaceListener.fragmentConversionOnNewIntent(intent);
		} finally {
			recursionCounter--;
		}
	}
	
	/**
	 * Returns false, meaning the key is not handled, when the guard blocks the call.
	 */
	@Override
	public boolean fragmentConversionOnKeyDown(int keycode, KeyEvent event) {
		if(checkRecursion()){return false;}
		
		try {
			return ((FenberenActivity)getActivity()).mFragmentConversionInterfaceListener.fragmentConversionOnKeyDown(keycode, event);
		} finally {
			recursionCounter--;
		}
	};

	/**
	 * These plain getActivity() delegates throw NullPointerException while the fragment is
	 * detached.
	 */
	public PackageManager getPackageManager(){
		return getActivity().getPackageManager();
	}
	
	public Object getSystemService(String name) {
		return getActivity().getSystemService(name);
	}

	public Window getWindow(){
		return getActivity().getWindow();
	}

	public Context getBaseContext(){
		return getActivity().getBaseContext();
	}

	public String getPackageName(){
		return getActivity().getPackageName();
	}

	public FenberenToolbar getToolbar() {
		return ((FenberenActivity)getActivity()).getToolbar();
	}
	
	/**
	 * Removes this fragment with commitAllowingStateLoss, so the removal also works after the host
	 * has saved its state. It does nothing when the host is absent or destroyed.
	 */
	public void finish(){
		if(!isActivityDestroyed()){
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
	
	public void setIntent(Intent intent){
		mCurrentFragmentIntent = intent;
	}
	
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter){
		((FenberenActivity)getActivity()).registerReceiver(receiver, intentFilter);
	}
	
	public void unregisterReceiver(BroadcastReceiver receiver){
		((FenberenActivity)getActivity()).unregisterReceiver(receiver);
	}
	
	public ActionBar getSupportActionBar(){
		return ((FenberenActivity)getActivity()).getSupportActionBar();
	}
	
	/**
	 * getView() is null before the view exists and after it is destroyed. The caught
	 * NullPointerException turns both cases into a null result.
	 */
	public View findViewById(int id){
		try{
			return getView().findViewById(id);
		}catch(NullPointerException e){}
		
		return null;
	}
	
	public Context getApplicationContext(){
		return getActivity().getApplicationContext();
	}
	
	public void enableOrDisableDeveloperOptions(boolean show, ViewGroup form){
		((FenberenActivity)getActivity()).enableOrDisableDeveloperOptions(show, form);
	}
	
	public void developerOptionSelect(View view){
		((FenberenActivity)getActivity()).developerOptionSelect(view);
	}
	
	/**
	 * Static helpers, so they need no attached host.
	 */
	public String timeAsString(long timeMs, String format) {
		return FenberenActivity.timeAsString(timeMs,format);
	}
	
	public int convertTrackTimeToMilliseconds(String time) {
		return FenberenActivity.convertTrackTimeToMilliseconds(time);
	}
	
	/**
	 * The next three delegates act on the host activity, not on the fragment.
	 */
	public void startService(Intent mediaPlaybackService) {
		getActivity().startService(mediaPlaybackService);
	}
	
	public void setResult(int result, Intent intent) {
		getActivity().setResult(result, intent);
	}
	
	public void setRequestedOrientation(int orientation){
		getActivity().setRequestedOrientation(orientation);
	}
	
	protected void setCurrentFenberenFragmentEnum(NavDrawerActivity.FenberenFragmentEnum currentFenberenFragmentEnum) {		
		// Returns early when the fragment is not alive or the host is not a NavDrawerActivity. In
		// those cases the shared enum is left unchanged.
		if (!FenberenActivity.isFragmentAlive(this)) {
			logInfoIfEnabled(TAG, "setCurrentFenberenFragmentData :: Not executing...fragment is dead!!", Log.INFO);
			return;
		}
		
		if (!(getActivity() instanceof NavDrawerActivity)) {			
			logInfoIfEnabled(TAG, "setCurrentFenberenFragmentData :: Not setting current Fenberen " +
					"Fragment Data.  Is this an instance of NavDrawerActivity?", Log.DEBUG);
			return;
		}
		
		// Only need to run this logic if there is no currentFenberenFragmentEnum already being passed in.
		if (currentFenberenFragmentEnum == null) {
			// The first matching instanceof test wins, so a class matching two of these types gets
			// the earlier enum.
			if (this instanceof ConcertViewFragment) {
				currentFenberenFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTVIEW;
			} else if (this instanceof SuperSpotlightFragmentController) {
				currentFenberenFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.SUPERSPOTLIGHT;
			} else if (this instanceof MainHomeFragment) {
				currentFenberenFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.SPOTLIGHT;
			} else if (this instanceof SettingsFragment) {
				currentFenberenFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.SETTINGS_APP;
			} else if (this instanceof ConcertBrowseFragmentController) {
				NavDrawerActivity.FenberenFragmentEnum defaultConcertBrowseEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE;
				Bundle args = getArguments();
				Bundle dataBundle = null;
				
				// Maps the nested bundle's "value" string: "watch_rank" gives
				// CONCERTBROWSE_TOPWATCHED and "createddesc" gives CONCERTBROWSE_NEWRELEASES. Any
				// other string, a missing value or missing arguments give CONCERTBROWSE with a
				// warning.
				if (args != null && args.getBundle("fenberenDataBundle") != null) {
					dataBundle = args.getBundle("fenberenDataBundle");
					
					if (dataBundle.getString("value") != null) {
						String concertBrowseType = dataBundle.getString("value");

						if (!TextUtils.isEmpty(concertBrowseType) && concertBrowseType.equals("watch_rank")) {
							defaultConcertBrowseEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE_TOPWATCHED;
						} else if (concertBrowseType.equals("createddesc")) {
							defaultConcertBrowseEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE_NEWRELEASES;
						} else {
							defaultConcertBrowseEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE;
							
							logInfoIfEnabled(TAG, "setCurrentFenberenFragmentData " +
									":: Args passed to MAY BE invalid....", Log.WARN);
							logInfoIfEnabled(TAG, "setCurrentFenberenFragmentData " +
									":: The value \"" + concertBrowseType + "\" does not have a defined use case.  This ConcertBrowse FenberenFragmentEnum type will be " +
											"set as default!", Log.WARN);
						}
					} else {
						defaultConcertBrowseEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE;
						
						logInfoIfEnabled(TAG, "setCurrentFenberenFragmentData " +
								":: No specific args for a special type of ConcertBrowse with Menu highlight were found.  This ConcertBrowse FenberenFragmentEnum type will be " +
										"set as default!", Log.WARN);
					}
				} else {
					defaultConcertBrowseEnum = NavDrawerActivity.FenberenFragmentEnum.CONCERTBROWSE;
					
					logInfoIfEnabled(TAG, "setCurrentFenberenFragmentData " +
							":: Args passed to fragment cannot be found.  This ConcertBrowse FenberenFragmentEnum type will be " +
									"set as default!", Log.WARN);
				}
				
				currentFenberenFragmentEnum = defaultConcertBrowseEnum;
			} else if (this instanceof FenberenTVFragmentController) {
				currentFenberenFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.FENBEREN_TV;
			} else if (this instanceof SetlistViewHandsetFragment) {
				currentFenberenFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.SETLISTVIEW;
			} else if (this instanceof InfoFragment) {
				currentFenberenFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.INFO;
			} else if (this instanceof SocialSettingsFragment) {
				currentFenberenFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.SETTINGS_SOCIAL;
			} else if (this instanceof SetlistBrowseHandsetFragment) {
				currentFenberenFragmentEnum = NavDrawerActivity.FenberenFragmentEnum.SETLISTBROWSE;
			}
		}

		// If no type matched and null was passed in, the shared static field is set to null before
		// the exception below is thrown.
		mCurrentFenberenFragmentEnum = currentFenberenFragmentEnum;
		
		if (mCurrentFenberenFragmentEnum == null) {
			throw new IllegalArgumentException("The Current FenberenFragmentEnum cannot be determined!");
		}

		((NavDrawerActivity)getActivity()).updateCurrentFragmentInformation(mCurrentFenberenFragmentEnum, this);
	}
	
	protected void setActionBarBackgroundColor(Configuration newConfig) {
		// Skips the call when the fragment is dead, hidden and not visible, or hosted by something
		// other than a NavDrawerActivity.
		if(!FenberenActivity.isFragmentAlive(this) || (isHidden() && !isVisible()) || (!(getActivity() instanceof NavDrawerActivity))){
			logInfoIfEnabled(TAG, "setActionBarBackgroundColor :: Not setting action bar background color", Log.INFO);
			
			return;
		}

		((NavDrawerActivity)getActivity()).setActionBarBackgroundColor(newConfig);
	}
	
	public void setActionBarLayout() {
		// A hidden fragment leaves the shared action bar to the fragment that is showing.
		if(isHidden())
			return;
		
		((FenberenActivity)getActivity()).setActionBarLayout();

		if (getActivity() instanceof NavDrawerActivity) {
			// The title marquee is on only for VideoPlayingFragment and
			// ConcertBrowseFragmentController screens. The stored title is then applied again.
			getToolbar().setMarqueeEnabled(this instanceof VideoPlayingFragment || this instanceof ConcertBrowseFragmentController);
			setCustomActionBarTextView(qFragmentToolbarTitleText);			
		}
	}
	
	// Positions the given views below the action bar
	protected void setFragmentViewsTopMargin(ViewGroup controllerViewGroup, int[] positionedViewIds) {
		View positionedView;
		RelativeLayout.LayoutParams newParams;
		
		for (int i = 0; i < positionedViewIds.length; i++) {
				// Each listed view found under the given group gets new RelativeLayout params
				// built from its current ones. Ids that are not found are logged and skipped.
				positionedView = controllerViewGroup.findViewById(positionedViewIds[i]);					
				
				if (positionedView != null) {						
					newParams = new RelativeLayout.LayoutParams(positionedView.getLayoutParams());
					// The top margin is set to the host's action bar height. setMargins sets all
					// four margins, so left, right and bottom become 0.
					newParams.setMargins(0, ((FenberenActivity)getActivity()).getActionBarHeight() , 0, 0);						
					
					positionedView.setLayoutParams(newParams);
				} else {
					logInfoIfEnabled(TAG, "setFragmentViewsTopPadding :: View is not in view hierarchy....not setting padding.", Log.DEBUG);
				}
		}
	}
	
	protected void setMainContentViewsLayoutParams() {
		// Only a NavDrawerActivity host can lay out the main content views.
		if (!checkNavDrawerActivityInstance(getActivity())) {
			logInfoIfEnabled(TAG, "setMainContentViewsTopPadding :: Activity is not an instance " +
					"of NavDrawerActivity...not modifying main content padding!", Log.WARN);
			
			return;
		}
		((NavDrawerActivity)getActivity()).setMainContentViewsLayoutParams(this);
	}
	
	/**
	 * Call this before onCreate so the options-menu choice and the save and restore behaviour
	 * follow the flag.
	 */
	public void setIsSubFragment(boolean isSubFragment) {
		qIsSubFragment = isSubFragment;
	}
	
	/*
	 * Called when a fragment is added or brought to the front 
	 * This method should not be called unless the parent activity
	 * is an instance of NavDrawerActivity
	 */
	protected void updateFragmentUIProfile(boolean contentEntranceAnimationShouldPlay) {
		if(!FenberenActivity.isFragmentAlive(this)){
			
			logInfoIfEnabled(TAG, "updateFragmentUIProfile :: Not executing...fragment is dead!!", Log.INFO);
			
			return;
		}
		
		if(!(getActivity() instanceof NavDrawerActivity)){
			logInfoIfEnabled(TAG, "updateFragmentUIProfile :: Not executing...activity isn't an instance of NavDrawerActivity", Log.INFO);
			
			return;
		}
		
		if(!isHidden()){
			// Beware!  Function order here matters, as some functions use the current Fenberen fragment.
			resetSystemUiVisibility(getResources().getConfiguration());
			// This must run before setWindowProfile, which reads mCurrentFenberenFragmentEnum. It can
			// throw IllegalArgumentException, and if it does, the steps after it never run.
			setCurrentFenberenFragmentEnum(null);
			// Runs after the enum has been resolved, in the order the existing comment requires.
			setMainContentViewsLayoutParams();
			setWindowProfile(mCurrentFenberenFragmentEnum);	
			setActionBarLayout();
			setActionBarBackgroundColor(getResources().getConfiguration());
		} else {
			logInfoIfEnabled(TAG, "Skipping logic....this fragment is currently hidden!", Log.WARN);
		}
	}
	
	private void resetSystemUiVisibility(Configuration newConfig) {
		
		// Does nothing unless the fragment is resumed. In portrait it clears the stored value and
		// stops forcing full-screen video. On a phone in landscape it stores a fixed value and
		// forces full screen. On a tablet in landscape it forces full screen only if the stored
		// value equals one of the two constants. For example, a tablet that last ran in portrait
		// holds 0 and is not forced.
		if (isResumed()) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				qFragmentSystemUiVisibility = 0x000;
				allThingsVideo.setForceFullScreenVideo(false);
			} else {
				if (FenberenApplication.isTablet(FenberenApplication.Fenberen)) {
					allThingsVideo.setForceFullScreenVideo(qFragmentSystemUiVisibility == 0x306 || qFragmentSystemUiVisibility == 0x300);					
				} else {
					qFragmentSystemUiVisibility = 0x300;
					allThingsVideo.setForceFullScreenVideo(true);
				}
			}
		}
	}
	
	private void setWindowProfile(NavDrawerActivity.FenberenFragmentEnum padfaBasedFragmentEnum) {

		// The host must be a NavDrawerActivity, because the next check calls its
		// fragmentHasVideoView.
		if (!checkNavDrawerActivityInstance(getActivity())) {
			logInfoIfEnabled(TAG, "setWindowProfile :: Not setting window profile." +
					"  Parent activity is not an instance of NavDrawerActivity!", Log.WARN);
			
			return;
		}
		
		if (allThingsVideo != null) {
			// Applies the default system UI only when the host reports no video view in the
			// fragment.
			if (!((NavDrawerActivity)getActivity()).fragmentHasVideoView()) {
				setSystemUiVisibility(getResources().getConfiguration());
			}
		} else {
			logInfoIfEnabled(TAG, "Can't set window profile....allThingsVideo is null!", Log.ERROR);
		}
	}
	
	protected void setSystemUiVisibility(Configuration config) {
		// Casts the host to NavDrawerActivity to pass its current dynamic fragment, along with the
		// dark blue color, to the video helper. It then shows the support action bar again if it
		// is hidden.
		int color = ContextCompat.getColor(getActivity(), R.color.darkblue);

		allThingsVideo.setSystemUiVisibilityFlags(0x000, ((NavDrawerActivity)getActivity()).mCurrentDynamicFenberenFragment, 0x000, color);
		
		if (getSupportActionBar() != null && !getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}
	}
		
	//VIDEO PLAYBACK MONITOR STUFF.  DOES IT STILL BELONG HERE?
	public class VideoSeekbarUpdater extends VideoPlaybackMonitor {

		/**
		 * The fragment must be attached to a FenberenActivity when this is built.
		 */
		public VideoSeekbarUpdater(Fragment fragment, VideoView videoView, SeekBar progress) {
			super((FenberenActivity)fragment.getActivity(), videoView, progress);
		}
	}

	//PLACE HOLDER FOR POTENTIAL POLYMORPHIC CONVERSIONS TO AVOID NULL POINTER EXCEPTIONS
	//DO NOT CONVERT ANY OF THE CLASSES BELOW	
	public class Dialog extends android.app.Dialog{
		/**
		 * These inner classes are not static, so each is created through an instance of this
		 * fragment. Each hands the given fragment's activity to its superclass, so that fragment
		 * must be attached.
		 */
		public Dialog(Fragment context) {
			super(context.getActivity());
		}
	}
	
	/**
	 * The first constructor takes a Context directly. Each Fragment constructor passes the
	 * fragment's activity instead.
	 */
	public class Concerts extends com.syrelia.json.Concerts{

		public Concerts(Context context, UserProfile currentUserProfile, String concertIdList, int total, int subscribed) {
			super(context, currentUserProfile, concertIdList, total, subscribed);
		}
		
		public Concerts(Fragment fragment, Object[] objectArray) {
			super(fragment.getActivity(), objectArray);
		}
		
		public Concerts(Fragment fragment, UserProfile currentUserProfile) {
			super(fragment.getActivity(), currentUserProfile);
		}
		
		public Concerts(Fragment fragment, UserProfile currentUserProfile, String genres, int limit, int seed) {
			super(fragment.getActivity(), currentUserProfile, genres, limit, seed);
		}
		
		public Concerts(Fragment fragment, UserProfile currentUserProfile, FenberenApiSyncListener apiSyncListener) {
			super(fragment.getActivity(), currentUserProfile, apiSyncListener);
		}
		
		public Concerts(Fragment fragment, UserProfile currentUserProfile, String groupId) {
			super(fragment.getActivity(), currentUserProfile, groupId);
		}
		
	}

	/**
	 * Each constructor replaces the Fragment with its activity and passes the other arguments on
	 * unchanged.
	 */
	public class ConcertsAdapter extends com.fenberen.core.ConcertsAdapter{
		
		public ConcertsAdapter(Fragment fragment, Object[] loadObjectArray, int itemResourceId, int selectedColor, int gridColumns, int screenMarginSubtractionPixels, boolean isSubscribedUser, int VIEW_TITLE_FORMAT_TYPE) {
			super(fragment.getActivity(), loadObjectArray, itemResourceId, selectedColor, gridColumns, screenMarginSubtractionPixels, isSubscribedUser, VIEW_TITLE_FORMAT_TYPE);
		}
		
		public ConcertsAdapter(Fragment fragment, Object[] loadObjectArray, int itemResourceId, int selectedColor, int gridColumns, int screenMarginSubtractionPixels) {
			super(fragment.getActivity(), loadObjectArray, itemResourceId, selectedColor, gridColumns, screenMarginSubtractionPixels);
		}
		
		public ConcertsAdapter(Fragment fragment, Object[] concertObjects, int setItemResourceId, int setSelectedColor, int setGridColumns, int setScreenMarginSubtractionPixels, int VIEW_TITLE_FORMAT_TYPE) {
			super(fragment.getActivity(), concertObjects, setItemResourceId, setSelectedColor, setGridColumns, setScreenMarginSubtractionPixels, VIEW_TITLE_FORMAT_TYPE);
		}
		
	}
	
	/**
	 * The first two constructors need a FenberenActivity host. The third needs a NavDrawerActivity
	 * host and throws ClassCastException otherwise.
	 */
	public class TrackAdapter extends com.fenberen.core.TrackAdapter{
		
		public TrackAdapter(Fragment fragment, Object[] loadObjectArray) {
			super((FenberenActivity)fragment.getActivity(), loadObjectArray);
		}
		
		public TrackAdapter(Fragment fragment, Object[] loadObjectArray, int resourceId) {
			super((FenberenActivity)fragment.getActivity(), loadObjectArray, resourceId);
		}
		
		public TrackAdapter(Fragment fragment, Object[] loadObjectArray, int resourceId, int headerResourceId) {
			super((NavDrawerActivity)fragment.getActivity(), loadObjectArray, resourceId, headerResourceId);
		}
		
	}
	
	public class AlertFactory extends com.fenberen.core.AlertFactory{
		
		/**
		 * Builds the dialog on the controller's activity. The no-argument constructor below leaves
		 * alertDialog to the superclass.
		 */
		public AlertFactory(Fragment controller) {
			alertDialog = new AlertDialog.Builder(controller.getActivity()).create();
		}
		
		public AlertFactory() {
		}
		
		/**
		 * Each alert overload passes the controller fragment's activity to the superclass method
		 * of the same name.
		 */
		public void alert(Fragment controller, String title, String message) {
			super.alert(controller.getActivity(), title, message);
		}
		
		public void alert(Fragment controller, String title, String message, DialogInterface.OnClickListener okListener) {
			super.alert(controller.getActivity(), title, message, okListener);
		}
		
		public void alertNetwork(Fragment controller) {
			super.alertNetwork(controller.getActivity());
		}
		
		public void alertWithButtonNeutralOption(Fragment controller, String title, String message, String firstOption, String secondOption, String neutralOption, DialogInterface.OnClickListener optionListener) {
			super.alertWithButtonNeutralOption(controller.getActivity(), title, message, firstOption, secondOption, neutralOption, optionListener);
		}
		
		public void alertWithOptions(Fragment controller, String title, String message, String firstOption, String secondOption, DialogInterface.OnClickListener optionListener) {
			super.alertWithOptions(controller.getActivity(), title, message, firstOption, secondOption, optionListener);
		}
		
		/**
		 * Only calls the superclass version.
		 */
		@Override
		public AlertDialog getAlertDialog(){
			return super.getAlertDialog();
		}
	}
}
