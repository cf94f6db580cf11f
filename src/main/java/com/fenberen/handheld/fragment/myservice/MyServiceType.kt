/*
 * Four kinds of personal service list, one constant each.
 */
package com.fenberen.handheld.fragment.myservice

enum class MyServiceType {
    History,
    Favorite,
    Playlist,
    ContinueWatching,
}
