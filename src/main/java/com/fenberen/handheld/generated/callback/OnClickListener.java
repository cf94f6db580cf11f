/*
 * Wraps a View click callback so each click calls the shared Listener with the source id given at
 * construction and the clicked view.
 */
package com.fenberen.handheld.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {

    // Listener Stub Implementations
    // callback impls
    final Listener mListener;
    // callback arguments
    final int mSourceId;

    public OnClickListener(final Listener listener, final int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(final View view) {
        // One Listener implementation can back several wrappers, telling them apart only by this
        // id.
        mListener._internalCallbackOnClick(mSourceId, view);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View view);
    }
}
