/*
 * Stateless click listener that passes each clicked view to the my-service screen's
 * onSettingsClick handler.
 */
package com.fenberen.handheld.fragment.myservice;

import android.view.View;

public final class MyServiceClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View p0) {
        MyServiceFragment.onSettingsClick(p0);
    }
}
