package com.fenberen.core;

import java.util.HashMap;

/**
 * Follows the reload of a screen's assets (e.g. a concert whose video links carry an old token).
 */
public interface AssetReloadListener {
	/** The assets came back; the map is the API's reply. */
	void onAssetReloadComplete(HashMap reloadedAssets);

	void onAssetReloadFailed(Object error);

	/** @return whether a reload was started for this asset */
	boolean onAssetReloadRequested(String assetId);
}
