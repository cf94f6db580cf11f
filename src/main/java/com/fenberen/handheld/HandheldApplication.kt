package com.fenberen.handheld

import android.app.Application
import com.fenberen.handheld.fragment.showscreen.player.ChromecastManager
import com.valmeria.fenberen.common.api.ApiHosts
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.device.DeviceInfo
import com.valmeria.fenberen.common.payment.PaymentManager

/**
 * Runs the set-up the screens take for granted: base URLs, the FE-Version header, the device id,
 * the SVOD client and the store (PaymentManager). LoginService needs no call: it builds its
 * services from ApiHosts.loginBaseUrl on first use.
 */
class HandheldApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ApiHosts.init(this)
        AppInfo.init(this)
        DeviceInfo.init(this)
        // Once per process: the services keep the client they were first built with (tests start
        // the application again in the same process).
        if (VideoService.clientId.isEmpty()) {
            VideoService.initClientId(getString(R.string.svod_app_id), getString(R.string.svod_client_id))
        }
        PaymentManager.init(this)
        // Segment: Analytics.with(context) needs no set-up with the stand-in in stubs/newer.
        // Before any show screen: its ChromecastManager reads the cast context set up here.
        ChromecastManager.initChromecast(this)
        // Facebook: the sign-in stand-in in stubs/newer needs no set-up.
    }
}
