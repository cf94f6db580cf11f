// Stand-in for the DragSortListView library (com.mobeta.android.dslv), which has no artifact
// served here: only the members this app calls, written from its callers. A ListView whose rows
// can be moved: while dragging is enabled, a long press lifts the row under the finger, a copy of
// it follows the finger (the list scrolls near its edges), and letting go reports drop(from, to)
// to the DropListener; letting go after pulling the row sideways by more than half the list's
// width reports remove(which) to the RemoveListener instead. Positions leave out header views.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;
	private boolean mDragEnabled = true;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final int mTouchSlop;
	private final Paint mFloatPaint = new Paint();

	private float mDownX, mDownY, mTouchX, mTouchY;
	private boolean mDragging;
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mFloatBitmap;
	private int mFloatOffsetY;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mFloatPaint.setAlpha(180);
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
		if (!enabled) {
			stopDrag(false);
		}
	}

	private final Runnable mStartDrag = new Runnable() {
		@Override
		public void run() {
			int position = pointToPosition((int) mDownX, (int) mDownY);
			if (!mDragEnabled || position == INVALID_POSITION || position < getHeaderViewsCount()
					|| position >= getCount() - getFooterViewsCount()) {
				return;
			}
			View row = getChildAt(position - getFirstVisiblePosition());
			if (row == null || row.getWidth() == 0 || row.getHeight() == 0) {
				return;
			}
			mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(mFloatBitmap));
			mFloatOffsetY = (int) mDownY - row.getTop();
			mDragPosition = position;
			mDragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			// Ends the list's own handling of this touch (scrolling, pressed row).
			MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mTouchX, mTouchY, 0);
			DragSortListView.super.onTouchEvent(cancel);
			cancel.recycle();
			invalidate();
		}
	};

	private final Runnable mAutoScroll = new Runnable() {
		@Override
		public void run() {
			if (!mDragging) {
				return;
			}
			int edge = getHeight() / 6;
			int step = 0;
			if (mTouchY < edge) {
				step = -(int) (edge - mTouchY) / 2 - 1;
			} else if (mTouchY > getHeight() - edge) {
				step = (int) (mTouchY - (getHeight() - edge)) / 2 + 1;
			}
			if (step != 0) {
				smoothScrollBy(step, 16);
			}
			mHandler.postDelayed(this, 16);
		}
	};

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean wasDragging = mDragging;
		trackTouch(ev);
		return mDragging || wasDragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasDragging = mDragging;
		trackTouch(ev);
		if (mDragging || wasDragging) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Sees every touch once, whether it reaches the list through intercept or onTouchEvent. */
	private long mLastEventTime = -1;
	private int mLastAction = -1;

	private void trackTouch(MotionEvent ev) {
		if (ev.getEventTime() == mLastEventTime && ev.getActionMasked() == mLastAction) {
			return;
		}
		mLastEventTime = ev.getEventTime();
		mLastAction = ev.getActionMasked();
		mTouchX = ev.getX();
		mTouchY = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = mTouchX;
				mDownY = mTouchY;
				mHandler.removeCallbacks(mStartDrag);
				if (mDragEnabled && (mDropListener != null || mRemoveListener != null)) {
					mHandler.postDelayed(mStartDrag, ViewConfiguration.getLongPressTimeout());
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragging) {
					mHandler.removeCallbacks(mAutoScroll);
					mHandler.post(mAutoScroll);
					invalidate();
				} else if (Math.abs(mTouchX - mDownX) > mTouchSlop || Math.abs(mTouchY - mDownY) > mTouchSlop) {
					mHandler.removeCallbacks(mStartDrag);
				}
				break;
			case MotionEvent.ACTION_UP:
				stopDrag(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag(false);
				break;
			default:
				break;
		}
	}

	private void stopDrag(boolean report) {
		mHandler.removeCallbacks(mStartDrag);
		mHandler.removeCallbacks(mAutoScroll);
		if (!mDragging) {
			return;
		}
		mDragging = false;
		if (mFloatBitmap != null) {
			mFloatBitmap.recycle();
			mFloatBitmap = null;
		}
		invalidate();
		if (!report) {
			return;
		}
		int from = mDragPosition - getHeaderViewsCount();
		if (Math.abs(mTouchX - mDownX) > getWidth() / 2f) {
			if (mRemoveListener != null) {
				mRemoveListener.remove(from);
			}
			return;
		}
		int to = dropPosition() - getHeaderViewsCount();
		if (mDropListener != null) {
			mDropListener.drop(from, to);
		}
	}

	/** The row under the finger, or the first/last row when the finger is above/below them. */
	private int dropPosition() {
		int first = getHeaderViewsCount();
		int last = getCount() - getFooterViewsCount() - 1;
		int position = pointToPosition(getWidth() / 2, (int) mTouchY);
		if (position == INVALID_POSITION) {
			position = mTouchY < getHeight() / 2f ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		return Math.max(first, Math.min(last, position));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragging && mFloatBitmap != null) {
			canvas.drawBitmap(mFloatBitmap, mTouchX - mDownX, mTouchY - mFloatOffsetY, mFloatPaint);
		}
	}
}
