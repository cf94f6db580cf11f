package com.fenberen.core;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import com.fenberen.auth.qelloauth.AuthActivity;
import com.fenberen.cast.CastVideoCodecs;
import com.fenberen.core.video.AllThingsVideo;
import com.fenberen.handheld.fragments.ConcertBrowseFragmentController;
import com.fenberen.handheld.fragments.ConcertBrowseFragmentHandset;
import com.fenberen.handheld.fragments.ConcertBrowseFragmentTablet;
import com.fenberen.handheld.fragments.ConcertViewFragment;
import com.fenberen.handheld.fragments.FenberenFragmentConverter;
import com.fenberen.handheld.fragments.FenberenTVFragmentHandset;
import com.fenberen.handheld.fragments.FenberenTVFragmentTablet;
import com.fenberen.handheld.fragments.InfoFragment;
import com.fenberen.handheld.fragments.MainHomeFragment;
import com.fenberen.handheld.fragments.NavDrawerListFragment;
import com.fenberen.handheld.fragments.SettingsFragment;
import com.fenberen.handheld.fragments.SocialSettingsFragment;
import com.fenberen.handheld.fragments.SpotlightFragment;
import com.fenberen.handheld.fragments.VideoPlayingFragment;
import com.fenberen.handheld.fragments.superspotlight.SuperSpotlightFragmentController;
import com.fenberen.handheld.setlist.OnUpdateSetlistsListener;
import com.fenberen.handheld.setlist.fragments.SetlistBrowseHandsetFragment;
import com.fenberen.handheld.setlist.fragments.SetlistViewHandsetFragment;
import com.fenberen.utils.DeepLinkRouter;
import com.fenberen.utils.YozioHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drawer host of the handheld app (CastActivity extends it): toolbar, side menu
 * (NavDrawerListFragment, in the layout) and one top-level fragment at a time in the content frame,
 * chosen by a FenberenFragmentEnum. Arguments reach the fragments nested under
 * FENBEREN_DATA_BUNDLE_KEY. The first screen is shown once a session exists (processPostLogin).
 */
public abstract class NavDrawerActivity extends AuthActivity {

	private static final String CURRENT_FRAGMENT_TAG = "currentFenberenFragment";

	/**
	 * The top-level screens. toString gives the legacy name (push/deep-link destinations and the
	 * drawer compare with it).
	 */
	public enum FenberenFragmentEnum implements Serializable {
		CONCERTVIEW("ConcertView", R.string.slidingMenuText_Browse),
		SUPERSPOTLIGHT("SuperSpotlight", R.string.slidingMenuText_SuperSpotlight),
		SPOTLIGHT("MainHome", R.string.slidingMenuText_Spotlight),
		SETTINGS_APP("Settings", R.string.slidingMenuText_Settings),
		SETTINGS_SOCIAL("SettingsSocial", R.string.slidingMenuText_Settings),
		CONCERTBROWSE("ConcertBrowse", R.string.slidingMenuText_Browse),
		CONCERTBROWSE_TOPWATCHED("ConcertBrowseTopWatched", R.string.slidingMenuText_TopWatched),
		CONCERTBROWSE_NEWRELEASES("ConcertBrowseNewReleases", R.string.slidingMenuText_NewReleases),
		FENBEREN_TV("FenberenTV", R.string.slidingMenuText_FenberenTV),
		SETLISTVIEW("SetlistView", R.string.slidingMenuText_Setlists),
		SETLISTBROWSE("SetlistBrowse", R.string.slidingMenuText_Setlists),
		INFO("Info", R.string.slidingMenuText_HelpAndInfo);

		private final String legacyName;
		private final int menuTitleResource;

		FenberenFragmentEnum(String legacyName, int menuTitleResource) {
			this.legacyName = legacyName;
			this.menuTitleResource = menuTitleResource;
		}

		public int getCurrentFragmentMenuTitleResource() {
			return menuTitleResource;
		}

		@Override
		public String toString() {
			return legacyName;
		}

		/**
		 * Accepts a legacy name, an enum name or a destination class name (as GCMIntentService and
		 * DeepLinkRouter build them: the fragment's simple or full class name), and the screen_*
		 * strings by which Stage names its screens. Null if none fits.
		 */
		public static FenberenFragmentEnum getEnumFromLegacyString(String legacy, Resources resources) {
			if (legacy == null)
				return null;
			String name = legacy.substring(legacy.lastIndexOf('.') + 1);
			for (FenberenFragmentEnum e : values()) {
				if (e.legacyName.equals(name) || e.name().equals(name))
					return e;
			}
			if (name.startsWith("SuperSpotlight")) return SUPERSPOTLIGHT;
			if (name.startsWith("MainHome")) return SPOTLIGHT;
			if (name.startsWith("ConcertView")) return CONCERTVIEW;
			if (name.startsWith("ConcertBrowse")) return CONCERTBROWSE;
			if (name.startsWith("SetlistView")) return SETLISTVIEW;
			if (name.startsWith("SetlistBrowse")) return SETLISTBROWSE;
			if (name.startsWith("FenberenTV")) return FENBEREN_TV;
			if (name.startsWith("SocialSettings")) return SETTINGS_SOCIAL;
			if (name.startsWith("Settings")) return SETTINGS_APP;
			if (name.startsWith("Info")) return INFO;
			if (legacy.equalsIgnoreCase(resources.getString(R.string.screen_Browse))) return CONCERTBROWSE;
			if (legacy.equalsIgnoreCase(resources.getString(R.string.screen_FenberenTV))) return FENBEREN_TV;
			if (legacy.equalsIgnoreCase(resources.getString(R.string.screen_SetlistView))) return SETLISTVIEW;
			if (legacy.equalsIgnoreCase(resources.getString(R.string.screen_SetlistBrowse))) return SETLISTBROWSE;
			return null;
		}
	}

	/** Which top-level screen is current. */
	public static class FenberenFragmentEnumTracker {
		private FenberenFragmentEnum current;

		public FenberenFragmentEnum getCurrentFenberenFragmentEnum() {
			return current;
		}

		public void setCurrentFenberenFragmentEnum(FenberenFragmentEnum fragmentEnum) {
			current = fragmentEnum;
		}
	}

	public FenberenFragmentEnumTracker mFenberenFragmentEnumTracker = new FenberenFragmentEnumTracker();
	public FenberenFragmentConverter mCurrentDynamicFenberenFragment;
	/** Decimal string of the drawer row (menu title string id) that is highlighted. */
	public String mNavMenuItemSelected = "";
	public YozioHelper mYozioHelper;
	protected NavDrawerListFragment mNavDrawerListFragment;
	private OnUpdateSetlistsListener mOnUpdateSetlistsListener;
	/**
	 * Handed to the setlist screen: reaches the browse screen's listener only while that screen
	 * lives (its onDestroy clears it; the replace that shows the setlist destroys it).
	 */
	private final OnUpdateSetlistsListener mOnUpdateSetlistsRelay = new OnUpdateSetlistsListener() {
		@Override
		public void onSetlistUpdateComplete(HashMap<String, Object> updatedSetlist) {
			if (mOnUpdateSetlistsListener != null)
				mOnUpdateSetlistsListener.onSetlistUpdateComplete(updatedSetlist);
		}

		@Override
		public void onSetlistsUpdateRequested(ArrayList<String> setlistIds) {
			if (mOnUpdateSetlistsListener != null)
				mOnUpdateSetlistsListener.onSetlistsUpdateRequested(setlistIds);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// FenberenActivity.onCreate reads the codec through allThingsVideo.
		allThingsVideo = new AllThingsVideo(this, new CastVideoCodecs(this));
		qUseFenberenToolbar = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navdrawer_activity);
		initFenberenToolbar();
		mNavDrawerHelper = new NavDrawerHelper(this);
		mNavDrawerListFragment = (NavDrawerListFragment) getSupportFragmentManager().findFragmentById(R.id.nav_drawer_list_fragment);
		mYozioHelper = new YozioHelper(this);
		getFenberenLoginAndReg().setFenberenPartnerProgramParams(mYozioHelper);
		setActionBarLayout();

		Fragment restored = getSupportFragmentManager().findFragmentByTag(CURRENT_FRAGMENT_TAG);
		if (restored instanceof FenberenFragmentConverter)
			mCurrentDynamicFenberenFragment = (FenberenFragmentConverter) restored;

		// A session (a guest token at least) is needed before any screen asks the server.
		initiateLogin();
	}

	/** The toolbar shows the drawer indicator once the drawer's state is restored. */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mNavDrawerHelper.mDrawerToggle.syncState();
	}

	/**
	 * Called once a session exists (at the start, after a sign-in or sign-out): refreshes the
	 * drawer and the toolbar (Sign In for a guest), and the screen shown, or shows the first screen
	 * (the intent's destination, else the home) once the window is attached: a browse screen's
	 * pager makes its pages only then, and a search link runs on them at once.
	 */
	@Override
	public void processPostLogin() {
		super.processPostLogin();
		dismissProgressDialog();
		if (mNavDrawerListFragment != null && mNavDrawerListFragment.isAdded() && mNavDrawerListFragment.mNavDrawerActivity != null)
			mNavDrawerListFragment.getCenterStageData();
		supportInvalidateOptionsMenu();
		if (mCurrentDynamicFenberenFragment != null)
			updateUI(true);
		else
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					if (mCurrentDynamicFenberenFragment == null)
						selectFragmentFromIntent(getIntent());
				}
			});
		// A signed-in user is asked once whether to get push notifications (guests are not).
		checkRegisterForPushNotifications(0);
	}

	/** FenberenActivity's hooks reach the screen shown (FragmentConversionInterface). */
	@Override
	public void updateUI(boolean force) {
		super.updateUI(force);
		if (mFragmentConversionInterfaceListener != null)
			mFragmentConversionInterfaceListener.fragmentConversionUpdateUI(isUserSubscribed());
	}

	/** A guest who asked to subscribe has signed in and the billing packages are in. */
	@Override
	public void goBackToSubscriptionAfterLogin() {
		super.goBackToSubscriptionAfterLogin();
		if (mFragmentConversionInterfaceListener != null)
			mFragmentConversionInterfaceListener.fragmentConversionGoBackToSubscriptionAfterLogin();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mFragmentConversionInterfaceListener != null)
			mFragmentConversionInterfaceListener.fragmentConversionOnActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A browse screen runs a search itself; any other screen gives way to the intent's screen.
		boolean browsing = mCurrentDynamicFenberenFragment instanceof ConcertBrowseFragmentController;
		if (intent.getStringExtra("destination") != null
				|| (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
				|| (Intent.ACTION_SEARCH.equals(intent.getAction()) && !browsing))
			selectFragmentFromIntent(intent);
		else if (mFragmentConversionInterfaceListener != null) {
			// The browse screen reads a search from the data bundle, as it does in its arguments.
			if (Intent.ACTION_SEARCH.equals(intent.getAction()))
				intent.putExtras(buildFenberenSearchBundle(intent, true));
			mFragmentConversionInterfaceListener.fragmentConversionOnNewIntent(intent);
		}
	}

	/**
	 * Push intents carry "destination" and "deepLinkParams", VIEW intents a link DeepLinkRouter
	 * reads, search intents a query; anything else opens the home.
	 */
	private void selectFragmentFromIntent(Intent intent) {
		FenberenFragmentEnum target = FenberenFragmentEnum.SUPERSPOTLIGHT;
		Bundle data = new Bundle();
		if (intent != null) {
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				target = FenberenFragmentEnum.CONCERTBROWSE;
				data = buildFenberenSearchBundle(intent, false);
			} else if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
				HashMap<String, Object> link = DeepLinkRouter.getDeeplinkParamsAndDestination(intent.getData());
				if (link != null && link.get(DeepLinkRouter.PARAM_DESTINATION) != null) {
					FenberenFragmentEnum fromLink = FenberenFragmentEnum.getEnumFromLegacyString((String) link.get(DeepLinkRouter.PARAM_DESTINATION), getResources());
					if (fromLink != null)
						target = fromLink;
					data.putStringArray("deepLinkParams", (String[]) link.get(DeepLinkRouter.PARAM_PARAMS));
				}
			} else if (intent.getStringExtra("destination") != null) {
				FenberenFragmentEnum fromIntent = FenberenFragmentEnum.getEnumFromLegacyString(intent.getStringExtra("destination"), getResources());
				if (fromIntent != null)
					target = fromIntent;
				if (intent.getStringArrayExtra("deepLinkParams") != null)
					data.putStringArray("deepLinkParams", intent.getStringArrayExtra("deepLinkParams"));
			}
		}
		selectFenberenFragment(target, 0, data);
	}

	/**
	 * Shows the screen of the given enum after delayMs, with data nested under
	 * FENBEREN_DATA_BUNDLE_KEY in the fragment's arguments.
	 */
	public void selectFenberenFragment(final FenberenFragmentEnum fragmentEnum, long delayMs, final Bundle data) {
		Runnable select = new Runnable() {
			@Override
			public void run() {
				if (mIsActivityDestroyed)
					return;
				FenberenFragmentConverter fragment = createFragment(fragmentEnum);
				Bundle args = new Bundle();
				args.putBundle(FENBEREN_DATA_BUNDLE_KEY, data != null ? data : new Bundle());
				// MainHome reads its tier and tier types from its arguments: the ones it starts with.
				if (fragment instanceof MainHomeFragment) {
					args.putString(SpotlightFragment.INIT_ARG_KEY_SYSTEM_LABEL, ((MainHomeFragment) fragment).getSpotlightSystemLabel());
					args.putStringArray(SpotlightFragment.INIT_ARG_KEY_TIER_TYPES, new String[] {"concerts", "miniimages"});
				}
				fragment.setArguments(args);
				// Screens that were activities read their data from their intent (FenberenTV's channel).
				fragment.setIntent(new Intent().putExtras(args.getBundle(FENBEREN_DATA_BUNDLE_KEY)));
				if (fragment instanceof SetlistViewHandsetFragment)
					((SetlistViewHandsetFragment) fragment).setOnUpdateSetlistsListener(mOnUpdateSetlistsRelay);
				collapseActionBarSearchView();
				mFenberenFragmentEnumTracker.setCurrentFenberenFragmentEnum(fragmentEnum);
				mCurrentDynamicFenberenFragment = fragment;
				setFragmentConversionInterfaceListeners(fragment);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.nav_drawer_content_frame, fragment, CURRENT_FRAGMENT_TAG)
						.commitAllowingStateLoss();
			}
		};
		if (delayMs > 0)
			getFenberenActivityHandler().postDelayed(select, delayMs);
		else
			select.run();
	}

	protected FenberenFragmentConverter createFragment(FenberenFragmentEnum fragmentEnum) {
		boolean tablet = FenberenApplication.isTablet(this);
		switch (fragmentEnum) {
			case CONCERTVIEW:
				return new ConcertViewFragment();
			case SPOTLIGHT:
				return new MainHomeFragment();
			case SETTINGS_APP:
				return new SettingsFragment();
			case SETTINGS_SOCIAL:
				return new SocialSettingsFragment();
			case CONCERTBROWSE:
			case CONCERTBROWSE_TOPWATCHED:
			case CONCERTBROWSE_NEWRELEASES:
				return tablet ? new ConcertBrowseFragmentTablet() : new ConcertBrowseFragmentHandset();
			case FENBEREN_TV:
				return tablet ? new FenberenTVFragmentTablet() : new FenberenTVFragmentHandset();
			case SETLISTVIEW:
				return new SetlistViewHandsetFragment();
			case SETLISTBROWSE:
				return new SetlistBrowseHandsetFragment();
			case INFO:
				return new InfoFragment();
			case SUPERSPOTLIGHT:
			default:
				return new SuperSpotlightFragmentController();
		}
	}

	/** Called by the fragment once it knows its enum: tracker, drawer highlight and toolbar follow. */
	public void updateCurrentFragmentInformation(FenberenFragmentEnum fragmentEnum, FenberenFragmentConverter fragment) {
		mFenberenFragmentEnumTracker.setCurrentFenberenFragmentEnum(fragmentEnum);
		mCurrentDynamicFenberenFragment = fragment;
		setFragmentConversionInterfaceListeners(fragment);
		mNavMenuItemSelected = Integer.toString(fragmentEnum.getCurrentFragmentMenuTitleResource());
		if (mNavDrawerListFragment != null && mNavDrawerListFragment.isAdded() && mNavDrawerListFragment.mNavDrawerActivity != null)
			mNavDrawerListFragment.buildAndSetAdapter();
	}

	public void setOnUpdateSetlistsListener(OnUpdateSetlistsListener listener) {
		mOnUpdateSetlistsListener = listener;
	}

	/** The player's quality button (android:onClick in layout video_player_views) opens the codec picker of the video screen. */
	public void showCodecPicker(View anchor) {
		if (mCurrentDynamicFenberenFragment instanceof VideoPlayingFragment)
			((VideoPlayingFragment) mCurrentDynamicFenberenFragment).showCodecPicker(anchor);
	}

	/** Settings' About, Terms and feedback rows (android:onClick in layout settings_fragment) go to that screen's goToPage. */
	public void goToPage(View row) {
		if (mCurrentDynamicFenberenFragment instanceof SettingsFragment)
			((SettingsFragment) mCurrentDynamicFenberenFragment).goToPage(row);
	}

	/** The toolbar's spinner is Fenberen TV's channel chooser (handset): shown, in place of the title, only on that screen. */
	@Override
	protected boolean toggleToolbarSpinnerVisibility() {
		boolean chooser = mCurrentDynamicFenberenFragment instanceof FenberenTVFragmentHandset;
		mToolbarSpinnerDropDown.setVisibility(chooser ? View.VISIBLE : View.GONE);
		return chooser;
	}

	/** The toolbar shows a screen's title only while the action bar shows titles (not beside the chooser). */
	@Override
	public void setCustomActionBarTextView(String fromHTML) {
		if ((getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0)
			super.setCustomActionBarTextView(fromHTML);
	}

	public boolean fragmentHasVideoView() {
		return mCurrentDynamicFenberenFragment instanceof VideoPlayingFragment;
	}

	/** Only video screens let the toolbar overlay their content. */
	public boolean checkDoesActionBarOverlayContent(Fragment fragment) {
		return fragment instanceof VideoPlayingFragment && checkDoesActionBarOverlayContent();
	}

	public void setActionBarBackgroundColor(Configuration newConfig) {
		if (mFenberenToolbar == null)
			return;
		// A video in landscape plays under a see-through toolbar.
		boolean clear = fragmentHasVideoView() && newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		mFenberenToolbar.setBackgroundColor(clear ? 0x00000000 : ContextCompat.getColor(this, R.color.fenberen_toolbar_background));
	}

	/** Content sits below the toolbar, unless the fragment's video plays under an overlaying bar. */
	public void setMainContentViewsLayoutParams(FenberenFragmentConverter fragment) {
		View content = findViewById(R.id.nav_drawer_content_frame);
		if (content == null)
			return;
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
		lp.topMargin = checkDoesActionBarOverlayContent(fragment) ? 0 : getActionBarHeight();
		content.setLayoutParams(lp);
	}

	/** A track's add button (concert screen): that screen checks ownership and subscription first. */
	public void showAddTrackToSetlistDialogFragment(View view, HashMap track) {
		if (mCurrentDynamicFenberenFragment instanceof ConcertViewFragment)
			((ConcertViewFragment) mCurrentDynamicFenberenFragment).showAddTrackToSetlistDialogFragment(view, track);
	}

	/** The setlist screens' toolbar actions: add tracks to the setlist shown, create a setlist. */
	@Override
	public boolean doMenuSelection(int selection) {
		if (selection == MENU_ADD_TO_SETLIST && mCurrentDynamicFenberenFragment instanceof SetlistViewHandsetFragment) {
			((SetlistViewHandsetFragment) mCurrentDynamicFenberenFragment).startAddToSetlistDialogActivity(null);
			return true;
		}
		if (selection == MENU_CREATE_NEW_SETLIST && mCurrentDynamicFenberenFragment instanceof SetlistBrowseHandsetFragment) {
			SetlistBrowseHandsetFragment browse = (SetlistBrowseHandsetFragment) mCurrentDynamicFenberenFragment;
			// Only subscribers build setlists; others are offered the subscription (guests sign in).
			if (isUserSubscribed()) {
				browse.setViewPagerItem(1, true);
				browse.fragmentMySetlists.showCreateSetlistDialog();
			} else {
				browse.subscribe(null);
			}
			return true;
		}
		return super.doMenuSelection(selection);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mNavDrawerHelper != null)
			mNavDrawerHelper.mDrawerToggle.onConfigurationChanged(newConfig);
		setActionBarBackgroundColor(newConfig);
	}
}
