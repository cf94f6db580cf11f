/*
 * Builds a three-line diagnostic string for the given context by mapping its display density and
 * its screen-size bucket to labels, then appending the string resource resFolderIdentifier as the
 * resource folder.
 */
package com.fenberen.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.fenberen.core.R;

public class DevHelper {
	private final Context context;
	public DevHelper(Context context){
		this.context = context;
	}
	
	/**
	* Returns a description of the current screen density, screen size and resource folder.
	*/
	public String getScreenDensityAndSize(){
		// This stays "null" when densityDpi matches no case below, such as 640.
		String density = "null";
		String size = "Default";
		int screenDensity = this.context.getResources().getDisplayMetrics ().densityDpi;
		
		switch (screenDensity){
		    case DisplayMetrics.DENSITY_LOW:
		         density = "ldpi";
		        break;
		    case DisplayMetrics.DENSITY_MEDIUM:
		         density = "mdpi / default";
		        break;
		    case DisplayMetrics.DENSITY_HIGH:
		         density = "hdpi";
		        break;
		    case DisplayMetrics.DENSITY_TV:
		         density = "tvdpi";
		        break;
		    case DisplayMetrics.DENSITY_XHIGH:
		         density = "xhdpi";
		        break;
		    case DisplayMetrics.DENSITY_XXHIGH:
		         density = "xxhdpi";
		        break;
		}
		
		// screenLayout packs several fields into one int, so the mask keeps only the size bits,
		// dropping the other layout bits.
		int screenSize = (this.context.getResources().getConfiguration().screenLayout &
	            Configuration.SCREENLAYOUT_SIZE_MASK);
		
		switch(screenSize) {
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		        size = "large";
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		        size = "normal";
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		        size = "small";
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		        size = "xlarge";
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_MASK:
		        size = "mask";
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
		        size = "undefined";
		        break;
		    // Any other size value keeps "Default".
		    default:
		    	break;
		}

		// The resource resolves for the device's current configuration, so its value can differ
		// with the matching resource folder.
		String text = "Screen Density = " + density + "\nScreen Size = " + size + "\nRes Folder = " + this.context.getString(R.string.resFolderIdentifier);
		return text;
	}

}
