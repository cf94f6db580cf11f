/*
 * Places adapter items left to right from a scroll offset and a cached width per item, and
 * rebuilds its children on every layout. Dragging, flinging and setSelection only move
 * mScrollOffset through scrollTo, which clamps it and requests a layout. onLayout then returns
 * every child to mRecycled, sums all item widths to get mMaxScrollOffset, and adds views only for
 * items that overlap the visible width. Widths are measured once through obtainView and kept in
 * mItemWidths until the adapter reports a change.
 */
package com.fenberen.horzListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * A list that lays its items out side by side and scrolls sideways (the rows of concerts and
 * stages on the home screen). Only the items in sight are views; the others' views are reused.
 * A tap on an item goes to the OnItemClickListener. Subclasses may transform their children
 * (getChildStaticTransformation), which is switched on here.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Scrap views keyed by adapter view type; obtainView takes the last one of the matching type
	 * as convertView.
	 */
	private final SparseArray<ArrayList<View>> mRecycled = new SparseArray<ArrayList<View>>();
	/**
	 * Measured width per adapter position, with 0 meaning not yet measured. Its length is the
	 * adapter count as of the last resetItems.
	 */
	private int[] mItemWidths = new int[0];
	/** Adapter position of the first child. */
	private int mFirstPosition;
	/**
	 * Pixels scrolled past the content start; 0 puts item 0 at the left padding.
	 */
	private int mScrollOffset;
	/**
	 * Total item width minus the visible width, never below 0. For example, five 200 px items in a
	 * 600 px view give 400. It stays 0 until the first layout, so earlier scrolls clamp to 0.
	 */
	private int mMaxScrollOffset;
	private boolean mSelectorDisabled;
	private final OverScroller mScroller;
	private final GestureDetector mGestureDetector;

	/**
	 * A data change drops the width cache. The offset is kept but is clamped again in onLayout.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetItems();
		}

		@Override
		public void onInvalidated() {
			resetItems();
		}
	};

	/**
	 * Each frame moves to the scroller's current x and posts itself again until the fling ends.
	 */
	private final Runnable mFlingStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX());
				post(this);
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new OverScroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so the finger takes over at once.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a vertical parent from taking over a sideways drag.
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, which raises the offset and
				// moves the content left.
				scrollTo(mScrollOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// velocityX is negated because a leftward fling (negative velocity) has to
				// increase the offset. The fling is bounded to 0..mMaxScrollOffset.
				mScroller.fling(mScrollOffset, 0, (int) -velocityX, 0, 0, mMaxScrollOffset, 0, 0);
				post(mFlingStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return clickItemAt((int) e.getX(), (int) e.getY());
			}
		});
		// No double taps: a second touch soon after a tap must still scroll.
		mGestureDetector.setOnDoubleTapListener(null);
		setStaticTransformationsEnabled(true);
	}

	/** Whether a tapped item shows no pressed state. */
	public void setSelectorDisabled(boolean selectorDisabled) {
		mSelectorDisabled = selectorDisabled;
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
		removeAllViewsInLayout();
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mRecycled.clear();
		mScrollOffset = 0;
		resetItems();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public int getFirstVisiblePosition() {
		// mFirstPosition is -1 while no child is laid out; that case is reported as 0.
		return Math.max(mFirstPosition, 0);
	}

	@Override
	public int getLastVisiblePosition() {
		return getFirstVisiblePosition() + getChildCount() - 1;
	}

	@Override
	public int getPositionForView(View view) {
		// Walks up from the view to the ancestor that is a direct child of this list; the position
		// is the first position plus that child's index.
		for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() == this) {
				return mFirstPosition + indexOfChild(v);
			}
		}
		return INVALID_POSITION;
	}

	/** Scrolls the item at position to the start of the list. */
	@Override
	public void setSelection(int position) {
		int offset = 0;
		// Sums the widths of the items before position, measuring any not yet measured. For
		// example, widths 120 and 80 give an offset of 200 for position 2. A position past the
		// count stops at the count, and scrollTo clamps the result.
		for (int i = 0; i < position && i < mItemWidths.length; i++) {
			offset += itemWidth(i);
		}
		scrollTo(offset);
	}

	private void resetItems() {
		// A fresh zero array forces every item to be measured again.
		mItemWidths = new int[mAdapter == null ? 0 : mAdapter.getCount()];
		requestLayout();
	}

	private void scrollTo(int offset) {
		// With a maximum of 400, an offset of 450 becomes 400 and -30 becomes 0. Only a real
		// change requests a layout.
		int clamped = Math.max(0, Math.min(offset, mMaxScrollOffset));
		if (clamped != mScrollOffset) {
			mScrollOffset = clamped;
			requestLayout();
		}
	}

	/**
	 * The detector is fed events here as well, so it sees the down even when a child takes the
	 * touch. The list intercepts only on a move that the detector consumed as a scroll.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taps stay with the children; a drag sideways is this list's.
		return mGestureDetector.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private boolean clickItemAt(int x, int y) {
		Rect frame = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			child.getHitRect(frame);
			if (frame.contains(x, y)) {
				int position = mFirstPosition + i;
				// Unless disabled, the tapped child looks pressed for 100 ms.
				if (!mSelectorDisabled) {
					child.setPressed(true);
					postDelayed(new Runnable() {
						@Override
						public void run() {
							child.setPressed(false);
						}
					}, 100);
				}
				return performItemClick(child, position, mAdapter.getItemId(position));
			}
		}
		return false;
	}

	/** The item's width; measures the item (through a reused view) the first time. */
	private int itemWidth(int position) {
		// 0 marks an unmeasured item, so an item that measures 0 wide is measured again on every
		// call.
		if (mItemWidths[position] == 0) {
			View view = obtainView(position);
			mItemWidths[position] = view.getMeasuredWidth();
			// The measuring view goes straight to scrap, so the next obtainView of that type
			// reuses it.
			recycle(position, view);
		}
		return mItemWidths[position];
	}

	private View obtainView(int position) {
		ArrayList<View> scrap = mRecycled.get(mAdapter.getItemViewType(position));
		View convertView = scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
		View view = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// The content height inside the padding, floored at 0 because getHeight is 0 before the
		// first layout.
		int height = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
		// A fixed width is measured exactly; any other width is unspecified, so the item takes its
		// natural width. A fixed height is exact; otherwise the item fills the content height.
		int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		view.measure(widthSpec, heightSpec);
		return view;
	}

	private void recycle(int position, View view) {
		int type = mAdapter.getItemViewType(position);
		ArrayList<View> scrap = mRecycled.get(type);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			mRecycled.put(type, scrap);
		}
		scrap.add(view);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// All current children go back to scrap before the rebuild. A child whose position is now
		// past the adapter count is not recycled, since its view type can't be read.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (mAdapter != null && mFirstPosition + i < mAdapter.getCount()) {
				recycle(mFirstPosition + i, getChildAt(i));
			}
		}
		removeAllViewsInLayout();
		// Without a height, items can't be measured to fit, so nothing is laid out.
		if (mAdapter == null || getHeight() == 0) {
			return;
		}
		int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int total = 0;
		// Every width is needed because the maximum offset depends on the total.
		for (int i = 0; i < mItemWidths.length; i++) {
			total += itemWidth(i);
		}
		mMaxScrollOffset = Math.max(0, total - visibleWidth);
		mScrollOffset = Math.min(mScrollOffset, mMaxScrollOffset);

		int x = -mScrollOffset;
		mFirstPosition = -1;
		// For example, with items 200 px wide, an offset of 250 and a visible width of 600, item 0
		// (x -250..-50) is skipped. Items 1 to 4 start at -50, 150, 350 and 550, so mFirstPosition
		// is 1, and the loop stops at item 5 (x 750).
		for (int i = 0; i < mItemWidths.length && x < visibleWidth; x += mItemWidths[i], i++) {
			if (x + mItemWidths[i] <= 0) {
				continue;
			}
			if (mFirstPosition < 0) {
				mFirstPosition = i;
			}
			View child = obtainView(i);
			// addViewInLayout with preventRequestLayout true adds the child without starting
			// another layout pass.
			addViewInLayout(child, -1, child.getLayoutParams() != null ? child.getLayoutParams()
					: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
			// x counts from the content start, so the left padding is added.
			int childLeft = getPaddingLeft() + x;
			child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
		invalidate();
	}
}
