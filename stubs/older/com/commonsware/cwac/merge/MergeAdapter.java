// Stand-in for CommonsWare's cwac-merge MergeAdapter, which has no artifact served here: only the
// members this app calls, written from its callers. A ListAdapter that shows the items of several
// adapters one after another, in the order they were added.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class MergeAdapter extends BaseAdapter {

	private final ArrayList<ListAdapter> mPieces = new ArrayList<ListAdapter>();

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

	public MergeAdapter() {
	}

	/** Appends the adapter's items after those already here; its changes show here too. */
	public void addAdapter(ListAdapter adapter) {
		mPieces.add(adapter);
		adapter.registerDataSetObserver(mObserver);
		notifyDataSetChanged();
	}

	/** The adapter that holds the item at this position (of the merged list), or null. */
	public ListAdapter getAdapter(int position) {
		for (ListAdapter piece : mPieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece;
			}
			position -= size;
		}
		return null;
	}

	/** The position inside getAdapter(position) of the merged position. */
	private int localPosition(int position) {
		for (ListAdapter piece : mPieces) {
			int size = piece.getCount();
			if (position < size) {
				return position;
			}
			position -= size;
		}
		return -1;
	}

	/** Where the view types of this piece start among the merged view types. */
	private int typeOffset(ListAdapter adapter) {
		int offset = 0;
		for (ListAdapter piece : mPieces) {
			if (piece == adapter) {
				break;
			}
			offset += piece.getViewTypeCount();
		}
		return offset;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (ListAdapter piece : mPieces) {
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		ListAdapter piece = getAdapter(position);
		return piece == null ? null : piece.getItem(localPosition(position));
	}

	@Override
	public long getItemId(int position) {
		ListAdapter piece = getAdapter(position);
		return piece == null ? -1 : piece.getItemId(localPosition(position));
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (ListAdapter piece : mPieces) {
			count += piece.getViewTypeCount();
		}
		return Math.max(1, count);
	}

	@Override
	public int getItemViewType(int position) {
		ListAdapter piece = getAdapter(position);
		if (piece == null) {
			return IGNORE_ITEM_VIEW_TYPE;
		}
		int type = piece.getItemViewType(localPosition(position));
		return type < 0 ? type : typeOffset(piece) + type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		for (ListAdapter piece : mPieces) {
			if (!piece.areAllItemsEnabled()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		ListAdapter piece = getAdapter(position);
		return piece != null && piece.isEnabled(localPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getAdapter(position).getView(localPosition(position), convertView, parent);
	}
}
