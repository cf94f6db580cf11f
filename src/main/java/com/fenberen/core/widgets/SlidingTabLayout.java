package com.fenberen.core.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (titled by the adapter's page titles), with a bar
 * under the current one that follows the pager as it is swiped. A tap on a tab shows its page.
 * The row scrolls sideways when the tabs do not fit, unless they are spread evenly.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/** Gives the colour of the bar under the tab at a position. */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

	private final TabStrip mTabStrip;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	private TabColorizer mTabColorizer;
	private boolean mDistributeEvenly;

	private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mTabStrip.setSelection(position, positionOffset);
			View tab = mTabStrip.getChildAt(position);
			scrollToTab(position, tab == null ? 0 : (int) (positionOffset * tab.getWidth()));
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				mTabStrip.getChildAt(i).setSelected(i == position);
			}
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	};

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabStrip = new TabStrip(context);
		addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** null gives the default colour. */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabColorizer = tabColorizer;
		mTabStrip.invalidate();
	}

	/** Whether the tabs share the whole width (set before setViewPager). */
	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	/** Told of the pager's page changes, after this layout has followed them. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	/** Makes one tab per page of the pager's adapter; null unbinds. */
	public void setViewPager(ViewPager viewPager) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPagerListener);
		}
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		if (viewPager != null && viewPager.getAdapter() != null) {
			viewPager.addOnPageChangeListener(mPagerListener);
			populateTabStrip(viewPager.getAdapter());
		}
	}

	/** Brings the current tab back into sight, e.g. after the screen has turned. */
	public void onConfigurationChanged() {
		post(new Runnable() {
			@Override
			public void run() {
				if (mViewPager != null) {
					scrollToTab(mViewPager.getCurrentItem(), 0);
				}
			}
		});
	}

	private void populateTabStrip(PagerAdapter adapter) {
		int padding = dp(16);
		int current = mViewPager.getCurrentItem();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setAllCaps(true);
			tab.setPadding(padding, padding, padding, padding);
			tab.setSelected(i == current);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams params = mDistributeEvenly
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mTabStrip.addView(tab, params);
		}
		mTabStrip.setSelection(current, 0f);
	}

	private void scrollToTab(int position, int offsetPixels) {
		View tab = mTabStrip.getChildAt(position);
		if (tab != null) {
			int x = tab.getLeft() + offsetPixels;
			if (position > 0 || offsetPixels > 0) {
				// Keeps a bit of the tab before in sight.
				x -= dp(24);
			}
			scrollTo(x, 0);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/** The tabs, with the bar drawn under the current one (between two while swiping). */
	private class TabStrip extends LinearLayout {
		private final Paint mPaint = new Paint();
		private int mSelectedPosition;
		private float mSelectionOffset;

		TabStrip(Context context) {
			super(context);
			setWillNotDraw(false);
		}

		void setSelection(int position, float offset) {
			mSelectedPosition = position;
			mSelectionOffset = offset;
			invalidate();
		}

		private int colorAt(int position) {
			return mTabColorizer != null ? mTabColorizer.getIndicatorColor(position) : DEFAULT_INDICATOR_COLOR;
		}

		@Override
		protected void onDraw(Canvas canvas) {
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
				color = mSelectionOffset < 0.5f ? color : colorAt(mSelectedPosition + 1);
			}
			mPaint.setColor(color);
			canvas.drawRect(left, getHeight() - dp(3), right, getHeight(), mPaint);
		}
	}
}
