// Stand-in for Google Play services (com.google.android.gms.common), which is not on this machine:
// the exception type this app catches. The stand-ins never throw it.
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg, Intent intent) {
        super(msg);
    }
}
