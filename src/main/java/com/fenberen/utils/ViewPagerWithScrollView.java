package com.fenberen.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the browse tabs, whose pages are scrolling lists and grids: a plain ViewPager,
 * which already leaves a drag to a child that can still scroll that way. Swiping between pages can
 * be switched off (the tablet browse locks it while results show).
 */
public class ViewPagerWithScrollView extends ViewPager {

	private boolean mSwipeEnabled = true;
	private int mChildId;

	public ViewPagerWithScrollView(Context context) {
		super(context);
	}

	public ViewPagerWithScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeEnabled(boolean enabled) {
		mSwipeEnabled = enabled;
	}

	/** Id of the scrolling child inside the pages. */
	public void setChildId(int childId) {
		mChildId = childId;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mSwipeEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mSwipeEnabled && super.onTouchEvent(ev);
	}
}
