package com.fenberen.testing

import com.fenberen.stubserver.StubServer

/**
 * One backend stand-in for the whole test run: VideoService and LoginService build their API
 * clients once, and Robolectric keeps them across test classes, so every class has to reach the
 * same server. Starting it points the app's base URLs at it (system properties that ApiHosts.init
 * prefers to the resources); touch it before the application starts (@BeforeClass).
 */
object StandIn {
    val server: StubServer by lazy {
        StubServer().also {
            it.start(0)
            System.setProperty("fenberen.svod_base_url", it.baseUrl("svod"))
            System.setProperty("fenberen.login_base_url", it.baseUrl("login"))
        }
    }
}
