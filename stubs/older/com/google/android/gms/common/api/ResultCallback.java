// Stand-in for Google Play services (com.google.android.gms.common.api), which is not on this
// machine: the callback a PendingResult delivers to.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
