package com.fenberen.core.video;

import java.util.HashMap;

/**
 * Told when the video links of a concert have been reloaded.
 */
public interface VideoAssetReloadListener {
	/**
	 * @param reloadedConcert the concert with its fresh links
	 * @param autoPlay        whether playback should start at once
	 */
	void onVideoAssetReloadComplete(HashMap reloadedConcert, boolean autoPlay);
}
