package com.fenberen.horzListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * An AdapterView that lays its items out side by side and scrolls sideways (drag and fling). Only
 * the items on screen are views; those leaving the screen are kept for reuse. A tap on an item
 * goes to the OnItemClickListener; while the selector is enabled, the touched item shows its
 * pressed state.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private final ArrayList<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private final int mTouchSlop;

	/** Adapter position of the first child. */
	private int mFirstPosition;
	/** Scroll position (pixels from the start of the first item) the current layout shows. */
	private int mCurrentX;
	/** Scroll position the next layout will show. */
	private int mNextX;
	/** Largest scroll position; known once the last item has been laid out. */
	private int mMaxX = Integer.MAX_VALUE;
	/** Left edge of the first child, relative to the content's left (0 or negative). */
	private int mDisplayOffset;
	private boolean mDataChanged;
	private boolean mSelectorDisabled;
	private boolean mScrolling;
	private View mPressedChild;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		reset();
		requestLayout();
	}

	/** Whether touching an item leaves it unhighlighted (true) or shows it pressed (false). */
	public void setSelectorDisabled(boolean selectorDisabled) {
		mSelectorDisabled = selectorDisabled;
		if (selectorDisabled) {
			setPressedChild(null);
		}
	}

	/** Nothing is ever selected in this list. */
	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the item at the position starts at the left edge (items of equal width). */
	@Override
	public void setSelection(int position) {
		View first = getChildAt(0);
		if (first != null) {
			mScroller.forceFinished(true);
			mNextX = Math.max(0, Math.min(mMaxX, position * first.getWidth()));
			requestLayout();
		}
	}

	private void reset() {
		removeAllViewsInLayout();
		mRecycled.clear();
		mFirstPosition = 0;
		mCurrentX = 0;
		mNextX = 0;
		mDisplayOffset = 0;
		mMaxX = Integer.MAX_VALUE;
		mDataChanged = false;
		mScroller.forceFinished(true);
	}

	private LinkedList<View> recycleBin(int position) {
		int type = mAdapter.getItemViewType(position);
		if (type < 0) {
			return null;
		}
		while (mRecycled.size() <= type) {
			mRecycled.add(new LinkedList<View>());
		}
		return mRecycled.get(type);
	}

	private View obtainView(int position) {
		LinkedList<View> bin = recycleBin(position);
		View convert = bin == null ? null : bin.poll();
		View child = mAdapter.getView(position, convert, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, position < mFirstPosition ? 0 : -1, lp, true);
		measureChild(child, getHeight() - getPaddingTop() - getPaddingBottom());
		return child;
	}

	private void measureChild(View child, int availableHeight) {
		LayoutParams lp = child.getLayoutParams();
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (lp.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		} else if (availableHeight > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(availableHeight, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(widthSpec, heightSpec);
	}

	/** Without a fixed height, the list is as tall as its first item. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			View first = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
			if (first.getLayoutParams() == null) {
				first.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			measureChild(first, 0);
			int height = first.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// Lay the items out again from the same scroll position.
			int oldX = mCurrentX;
			reset();
			mNextX = oldX;
		}
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	private int contentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() - getPaddingLeft() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			recycle(child, mFirstPosition);
			removeViewInLayout(child);
			mFirstPosition++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() - getPaddingLeft() + dx >= contentWidth()) {
			recycle(child, mFirstPosition + getChildCount() - 1);
			removeViewInLayout(child);
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void recycle(View child, int position) {
		if (child == mPressedChild) {
			setPressedChild(null);
		}
		LinkedList<View> bin = position < mAdapter.getCount() ? recycleBin(position) : null;
		if (bin != null) {
			bin.offer(child);
		}
	}

	private void fillList(int dx) {
		// Right side
		View last = getChildAt(getChildCount() - 1);
		int edge = last == null ? mDisplayOffset : last.getRight() - getPaddingLeft();
		int position = mFirstPosition + getChildCount();
		while (edge + dx < contentWidth() && position < mAdapter.getCount()) {
			View child = obtainView(position);
			edge += child.getMeasuredWidth();
			position++;
		}
		if (position == mAdapter.getCount() && edge + dx <= contentWidth()) {
			// The last item is on screen: the list can scroll no further than this.
			mMaxX = Math.max(0, mCurrentX + edge - contentWidth());
		}
		// Left side
		while (mDisplayOffset + dx > 0 && mFirstPosition > 0) {
			mFirstPosition--;
			View child = obtainView(mFirstPosition);
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() == 0) {
			return;
		}
		mDisplayOffset += dx;
		int left = getPaddingLeft() + mDisplayOffset;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, top, left + width, top + child.getMeasuredHeight());
			left += width;
		}
	}

	private void setPressedChild(View child) {
		if (mPressedChild != null) {
			mPressedChild.setPressed(false);
		}
		mPressedChild = child;
		if (child != null && !mSelectorDisabled) {
			child.setPressed(true);
		}
	}

	private int childIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mScrolling = false;
		}
		boolean handled = mGestureDetector.onTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setPressedChild(null);
		}
		// Once the list scrolls, the touch belongs to it and no longer to the item under it.
		if (!mScrolling) {
			handled |= super.dispatchTouchEvent(ev);
		}
		return handled;
	}

	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			int index = childIndexAt(e.getX(), e.getY());
			if (index >= 0) {
				setPressedChild(getChildAt(index));
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mScrolling) {
				if (e1 != null && Math.abs(e2.getX() - e1.getX()) < mTouchSlop) {
					return false;
				}
				mScrolling = true;
				setPressedChild(null);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				MotionEvent cancel = MotionEvent.obtain(e2);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				HorizontalListView.super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			mNextX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX == Integer.MAX_VALUE ? Integer.MAX_VALUE / 2 : mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int index = childIndexAt(e.getX(), e.getY());
			if (index >= 0 && !mScrolling) {
				int position = mFirstPosition + index;
				performItemClick(getChildAt(index), position, mAdapter.getItemId(position));
				return true;
			}
			return false;
		}
	};

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
	}
}
