package com.fenberen.utils;

import android.content.Context;

/**
 * Looks resources up by name.
 */
public class ResourceGrabber {

	/**
	 * @return the id of the string resource with this name in the application's package, or 0
	 *         when there is none
	 */
	public static int getStringResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
