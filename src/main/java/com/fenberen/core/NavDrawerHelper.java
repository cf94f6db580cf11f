package com.fenberen.core;

import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.fenberen.handheld.fragments.VideoPlayingFragment;
import com.fenberen.utils.Logging;

/**
 * Builds the drawer and its toolbar toggle for a NavDrawerActivity. It must be constructed after
 * the activity's layout and support action bar exist, since init looks both up immediately.
 */
public class NavDrawerHelper {

	/**
	 * Class instance variables.
	 */
	private static final String TAG = NavDrawerHelper.class.getSimpleName();
	
	public DrawerLayout mDrawerLayout;

	private Toolbar mFenberenNavDrawerActivityToolbar;

	private NavDrawerActivity mFenberenNavDrawerActivity;

	public ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Starts at 0, the closed position, so the first slide toward open counts as opening.
	 */
	private float mCurrentDrawerSlideOffset = 0f;

	private boolean mIsDrawerOpening = false;
	
	public NavDrawerHelper(NavDrawerActivity inFenberenNavDrawerActivity) {
		mFenberenNavDrawerActivity = inFenberenNavDrawerActivity;
		
		init();
	}

	/**
	 * Uses the NavDrawerActivity to set up the DrawerLayout, and a DrawerToggle so we can handle the menu buttons.
	 */
	private void init() {
		mDrawerLayout = (DrawerLayout) mFenberenNavDrawerActivity.findViewById(R.id.navdrawer_root_layout);

		mFenberenNavDrawerActivityToolbar = (Toolbar) mFenberenNavDrawerActivity.findViewById(R.id.fenberenToolbar);

		//Set the drawer shadow
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		mFenberenNavDrawerActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mFenberenNavDrawerActivity.getSupportActionBar().setHomeButtonEnabled(true);

		mDrawerToggle = new ActionBarDrawerToggle(
				mFenberenNavDrawerActivity,									/* Host Activity */
				mDrawerLayout,								/* DrawerLayout object */
				mFenberenNavDrawerActivityToolbar,							/* Toolbar object "replacing" ActionBar */
				0,          /* "Open drawer" description for accessibility */
				0          /* "Close drawer" description for accessibility */
				){

			@Override
			public void onDrawerClosed(View view) {
				Logging.logInfoIfEnabled(TAG, "onDrawerClosed", Log.DEBUG);
				
				// After closing over playing video, the video UI is hidden again; opening the
				// drawer may have shown the action bar.
				if(mFenberenNavDrawerActivity.mCurrentDynamicFenberenFragment instanceof VideoPlayingFragment){
					VideoPlayingFragment aVideoPlayingFragment = ((VideoPlayingFragment)mFenberenNavDrawerActivity.mCurrentDynamicFenberenFragment);

					aVideoPlayingFragment.checkHideUIDuringVideoPlayback();

					int theRequestedOrientation = mFenberenNavDrawerActivity.getResources().getConfiguration().orientation;

					/**
					 * The orientation is LANDSCAPE and the force full screen flag is true.  Meaning we HIDE the UI. <br /><br />
					 * Or.  The orientation is PORTRAIT and we HIDE the UI.  HIDE, HIDE, HIDE! 
					 */
					if((theRequestedOrientation == Configuration.ORIENTATION_LANDSCAPE
							&&(mFenberenNavDrawerActivity.allThingsVideo.getForceFullScreenVideo()))
							|| theRequestedOrientation == Configuration.ORIENTATION_PORTRAIT){

						aVideoPlayingFragment.checkHideActionBarDuringVideoPlayback();
						aVideoPlayingFragment.checkHideSystemUiDuringVideoPlayback();
					}
				}
			}

			@Override
			public void onDrawerOpened(View theDraftView) {}


			@Override
			public void onDrawerSlide(View inDrawerView, float inSlideOffset) {
				// The super call lets the toggle animate its indicator.
				super.onDrawerSlide(inDrawerView, inSlideOffset);
				// Must run before mCurrentDrawerSlideOffset is overwritten, because it compares
				// against the previous offset.
				getCurrentDrawerSlideDelta(inSlideOffset);

				mCurrentDrawerSlideOffset = inSlideOffset;
			}

			private void getCurrentDrawerSlideDelta(float inSlideOffset) {
				// The offset runs from 0 (closed) to 1 (open). A rise, e.g. 0.3 to 0.4, means
				// opening. An equal or lower value counts as closing.
				if(inSlideOffset > mCurrentDrawerSlideOffset){
					//Get Delta
					mIsDrawerOpening = true;

					//If the android view SHOULD BE HIDDEN, bring it back!
					if (!mFenberenNavDrawerActivity.getSupportActionBar().isShowing())
						mFenberenNavDrawerActivity.getSupportActionBar().show();
				}else{
					//Get Delta
					mIsDrawerOpening = false;
				}
			}

		};

		mDrawerToggle.setDrawerIndicatorEnabled(true);
		// Set the drawer toggle as the DrawerListener
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(Gravity.START);
	}

	public DrawerLayout getDrawerLayoutView() {
		return mDrawerLayout;
	}

	public synchronized boolean getIsDrawerOpening() {
		Logging.logInfoIfEnabled(TAG, "getIsDrawerOpening :: Invoked...isDrawerOpening = " + Boolean.toString(mIsDrawerOpening), Log.DEBUG);

		return mIsDrawerOpening;
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout.isDrawerOpen(Gravity.START);
	}

	public void openDrawer() {
		mDrawerLayout.openDrawer(Gravity.START);
	}

	/**
	 * Acts only on the START drawer, like open and close.
	 */
	public void toggleDrawer() {
		if(isDrawerOpen()) {
			closeDrawer();
		} else {
			openDrawer();
		}
	}
}
