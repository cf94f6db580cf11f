/*
 * Adapts an item-selection callback into a call on a shared Listener, passing the integer source
 * id fixed at construction along with each selected SortOption, so one Listener can serve several
 * sources and tell them apart.
 */
package com.fenberen.handheld.generated.callback;

import com.valmeria.client.svod.model.SortOption;

public final class ItemSelectedListener implements com.fenberen.handheld.bindingadapter.ItemSelectedListener {

    // Listener Stub Implementations
    // callback impls
    final Listener mListener;
    // callback arguments
    final int mSourceId;

    public ItemSelectedListener(final Listener listener, final int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onItemSelected(final SortOption newValue) {
        // The stored id goes first so the receiver can branch on the source; the value is
        // forwarded unchanged.
        mListener._internalCallbackOnItemSelected(mSourceId, newValue);
    }

    public interface Listener {
        void _internalCallbackOnItemSelected(int sourceId, SortOption newValue);
    }
}
