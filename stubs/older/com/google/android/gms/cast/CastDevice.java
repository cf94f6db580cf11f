package com.google.android.gms.cast;

public final class CastDevice {
    private CastDevice() {
    }
}
