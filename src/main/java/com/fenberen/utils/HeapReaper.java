package com.fenberen.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sizes images to the memory the application may use: the less heap, the smaller the images
 * asked of the server.
 */
public class HeapReaper {

	private static final int MB = 1024 * 1024;

	/**
	 * @return the most heap the VM will give this application, in MB
	 */
	public static int getMaxMemoryHeapSize() {
		return (int) (Runtime.getRuntime().maxMemory() / MB);
	}

	/**
	 * @return the heap an application should keep to on this device (ActivityManager's memory
	 *         class), in MB
	 */
	public static int getRespectfulHeapMemorySize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getMemoryClass();
	}

	/**
	 * @return the part of maxMemoryMb that images may take: a quarter of it, in MB
	 */
	public static int getRespectfulHeapFromMaxMemory(int maxMemoryMb) {
		return maxMemoryMb / 4;
	}

	/**
	 * @return the factor for image sizes: 1 from 32 MB of image heap up, 0.75 from 16 MB, else 0.5
	 */
	public static float getImageViewRatioFromHeapSize(int heapMb) {
		if (heapMb >= 32) {
			return 1f;
		}
		return heapMb >= 16 ? 0.75f : 0.5f;
	}
}
