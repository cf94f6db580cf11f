/*
 * Keeps the header frames in one list that both the grid and its wrapping adapter read.
 * addHeaderView and removeHeaderView change that list and then notify the wrapper, which works out
 * its counts from the list on every call. The wrapper maps each position to one of two places. If
 * the position falls in the header rows, dividing by the column count picks the frame and the
 * remainder picks the frame or a filler. Otherwise the header cells are subtracted and the
 * position goes to the wrapped adapter. The wrapper also passes on the wrapped adapter's change
 * events.
 */
package com.fenberen.core.widgets.headerGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView that shows header views above its items, each header spanning a whole row. The
 * adapter given to setAdapter is wrapped: every header takes one row (one cell per column, the
 * first holding the header at the grid's full width), then the adapter's items follow. Header cells
 * hold no item (getItemAtPosition gives null) and are not enabled.
 */
public class HeaderGridView extends GridView {

	/**
	 * One frame per header, in display order. A frame's index in this list is its header's row
	 * number, and the wrapper's position arithmetic depends on that.
	 */
	private final ArrayList<FullWidthFrame> mHeaderFrames = new ArrayList<FullWidthFrame>();
	/**
	 * Stays null until setAdapter gets a non-null adapter. Headers added before then still show,
	 * because the wrapper reads mHeaderFrames each time it is asked.
	 */
	private HeaderAdapter mHeaderAdapter;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View view) {
		FullWidthFrame frame = new FullWidthFrame(getContext());
		// A view can have only one parent, so it is taken out of any earlier parent before it goes
		// into the frame.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		frame.addView(view);
		mHeaderFrames.add(frame);
		// Without this notification the grid keeps its old item count, and the new header row
		// would not appear until the data next changes.
		if (mHeaderAdapter != null) {
			mHeaderAdapter.notifyDataSetChanged();
		}
	}

	/** @return whether the view was one of the headers */
	public boolean removeHeaderView(View view) {
		for (int i = 0; i < mHeaderFrames.size(); i++) {
			FullWidthFrame frame = mHeaderFrames.get(i);
			// Headers are matched by identity against each frame's only child. The first match is
			// removed and the search stops there.
			if (frame.getChildAt(0) == view) {
				frame.removeView(view);
				mHeaderFrames.remove(i);
				if (mHeaderAdapter != null) {
					mHeaderAdapter.notifyDataSetChanged();
				}
				return true;
			}
		}
		return false;
	}

	public int getHeaderViewCount() {
		return mHeaderFrames.size();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderAdapter != null) {
			mHeaderAdapter.release();
		}
		mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(mHeaderAdapter);
	}

	/**
	 * Clamped to at least 1, so the division and remainder in the wrapper never use zero even when
	 * getNumColumns reports less.
	 */
	private int columns() {
		return Math.max(1, getNumColumns());
	}

	/** Holds one header and measures it at the grid's inner width, whatever the cell's width. */
	private class FullWidthFrame extends FrameLayout {
		FullWidthFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's width minus its side padding. For example, 1080 wide with 16 on each side
			// gives 1048, so the header spans every column rather than one cell.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			// While the grid has not been measured its width is 0, so the cell's own spec is kept
			// instead of forcing a zero width.
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** Fills the rest of a header's row, as tall as the header. */
	private static class RowFiller extends View {
		private final View mHeader;

		RowFiller(Context context, View header) {
			super(context);
			mHeader = header;
			// Invisible but still laid out, so it takes up space in the row without drawing
			// anything.
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Uses the header frame's last measured height, so the filler is only as tall as the
			// header once the frame has been measured.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter mAdapter;
		/**
		 * Passes the wrapped adapter's change events on, so the grid refreshes even though it only
		 * knows this wrapper.
		 */
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mObserver);
		}

		/**
		 * Called by setAdapter before a new wrapper replaces this one, so the old inner adapter
		 * stops notifying a wrapper the grid no longer uses.
		 */
		void release() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		private int headerCells() {
			// Each header takes a full row. For example, 2 headers in a 3-column grid give 6
			// header cells, and inner item 0 sits at position 6.
			return mHeaderFrames.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			// Header cells report id -1. Every other position is shifted back to the inner
			// adapter's index.
			return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// False once any header exists, because header cells are never enabled.
			return mHeaderFrames.isEmpty() && mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			// Header cells use ITEM_VIEW_TYPE_IGNORE, which lies outside the counted types, so the
			// inner adapter's own type count is enough.
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// ITEM_VIEW_TYPE_IGNORE keeps header frames and fillers out of view recycling, so they
			// are never handed to the inner adapter as convertView.
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position < headerCells()) {
				// Worked case with 3 columns: position 4 gives frame 4 / 3 = 1, the second header.
				// Since 4 % 3 = 1, a filler is returned, while position 3 returns the frame
				// itself.
				FullWidthFrame frame = mHeaderFrames.get(position / columns());
				// A new filler is built on every call; only the frame is reused.
				return position % columns() == 0 ? frame : new RowFiller(parent.getContext(), frame);
			}
			// Shifts the position back by the header cells, so the inner adapter sees its own
			// indexes starting at 0.
			return mAdapter.getView(position - headerCells(), convertView, parent);
		}
	}
}
