package com.fenberen.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the browse tabs, whose pages are scrolling lists and grids: a plain ViewPager,
 * which already leaves a drag to a child that can still scroll that way.
 */
public class ViewPagerWithScrollView extends ViewPager {

	public ViewPagerWithScrollView(Context context) {
		super(context);
	}

	public ViewPagerWithScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
