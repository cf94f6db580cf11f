package com.fenberen.utils;

/**
 * Told when the user's "My Q" (Watch Later) concerts or tracks have changed.
 */
public interface MyQChangeListener {
	void onMyQConcertsChanged();

	void onMyQTracksChanged();
}
