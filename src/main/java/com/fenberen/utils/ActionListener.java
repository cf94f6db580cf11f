package com.fenberen.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * Tells the caller that an action (a login, a dialog choice, a disconnect...) has finished. The
 * map carries the action's results and may be null.
 */
public interface ActionListener {
	void onActionTrigger(Context context, HashMap<String, Object> data);
}
