package com.fenberen.handheld.fragments;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fenberen.core.AssetReloadListener;

/**
 * Base of the app's fragments that can reload their assets (e.g. a concert whose video links
 * carry an expired token). A subclass that can reload overrides onAssetReloadRequested, starts
 * the reload and reports to qAssetReloadListener.
 */
public abstract class AssetReloadFragment extends Fragment {

	/** Told of the reload's outcome; set by whoever asks for the reload. */
	protected AssetReloadListener qAssetReloadListener;

	/**
	 * Asks this fragment to reload the asset.
	 * @return whether a reload was started; by default none is
	 */
	public boolean onAssetReloadRequested(String assetId) {
		return false;
	}

	/**
	 * Default for FragmentConversionInterface: the fragment does not handle subscribing itself.
	 * @return whether the fragment handled it
	 */
	public boolean fragmentConversionDoSubscribe(View view, Fragment fragment, String tag) {
		return false;
	}
}
