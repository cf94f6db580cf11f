package com.fenberen.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. Tapping a tab
 * shows its page; a bar under the tabs follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/** Gives the colour of the bar under the tab at a position. */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;
	private static final int INDICATOR_HEIGHT_DP = 3;
	private static final int TAB_PADDING_DP = 16;

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
	private TabColorizer mTabColorizer;
	private boolean mDistributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** Null gives the default colour for every tab. */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabColorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	/** Whether the tabs share the width equally instead of taking their text's width. */
	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/** Also told of the pager's page changes (the pager itself only reports to this layout). */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mViewPagerPageChangeListener = listener;
	}

	/** Builds the tabs from the pager's adapter; null removes them and lets go of the old pager. */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mInternalPageListener);
		}
		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(mInternalPageListener);
		}
		populateTabStrip();
	}

	/** Rebuilds the tabs for the new configuration and brings the selected one into view. */
	public void onConfigurationChanged() {
		populateTabStrip();
	}

	private void populateTabStrip() {
		mTabStrip.removeAllViews();
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		final PagerAdapter adapter = mViewPager.getAdapter();
		int padding = dp(TAB_PADDING_DP);
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tab.setAllCaps(true);
			tab.setSingleLine(true);
			tab.setPadding(padding, padding, padding, padding);
			tab.setText(adapter.getPageTitle(i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams lp = mDistributeEvenly
					? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mTabStrip.addView(tab, lp);
		}
		mTabStrip.onPageScrolled(mViewPager.getCurrentItem(), 0f);
		post(new Runnable() {
			@Override
			public void run() {
				if (mViewPager != null) {
					scrollToTab(mViewPager.getCurrentItem(), 0);
				}
			}
		});
	}

	private void scrollToTab(int position, int offset) {
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			// Keeps the selected tab a little in from the left edge.
			scrollTo(Math.max(0, tab.getLeft() + offset - dp(24)), 0);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private final ViewPager.OnPageChangeListener mInternalPageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position < mTabStrip.getChildCount()) {
				mTabStrip.onPageScrolled(position, positionOffset);
				View tab = mTabStrip.getChildAt(position);
				scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
			}
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mTabStrip.onPageScrolled(position, 0f);
			scrollToTab(position, 0);
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mViewPagerPageChangeListener != null) {
				mViewPagerPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	/** The tabs' row; draws the bar under the selected tab, sliding between two during a scroll. */
	private class TabStrip extends LinearLayout {
		private final Paint mPaint = new Paint();
		private int mSelectedPosition;
		private float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
			setOrientation(HORIZONTAL);
		}

		void onPageScrolled(int position, float offset) {
			mSelectedPosition = position;
			mSelectionOffset = offset;
			for (int i = 0; i < getChildCount(); i++) {
				((TextView) getChildAt(i)).setTextColor(i == position ? Color.WHITE : Color.LTGRAY);
			}
			invalidate();
		}

		private int colorAt(int position) {
			return mTabColorizer != null ? mTabColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			View selected = getChildAt(mSelectedPosition);
			if (selected == null) {
				return;
			}
			int left = selected.getLeft();
			int right = selected.getRight();
			int color = colorAt(mSelectedPosition);
			View next = getChildAt(mSelectedPosition + 1);
			if (mSelectionOffset > 0f && next != null) {
				left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
				if (mSelectionOffset > 0.5f) {
					color = colorAt(mSelectedPosition + 1);
				}
			}
			mPaint.setColor(color);
			canvas.drawRect(left, getHeight() - dp(INDICATOR_HEIGHT_DP), right, getHeight(), mPaint);
		}
	}
}
