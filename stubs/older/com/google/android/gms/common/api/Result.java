// Stand-in for Google Play services (com.google.android.gms.common.api), which is not on this
// machine: the result of a Play services call.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
