package com.fenberen.handheld.setlist;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the setlist browse screen in step with changes made elsewhere (e.g. in the setlist view).
 */
public interface OnUpdateSetlistsListener {
	/**
	 * A setlist has been fetched again.
	 * @param updatedSetlist the setlist as the API returned it (carries "setlist_id")
	 */
	void onSetlistUpdateComplete(HashMap<String, Object> updatedSetlist);

	/**
	 * The setlists with these ids changed and should be fetched again.
	 */
	void onSetlistsUpdateRequested(ArrayList<String> setlistIds);
}
