/*
 * Where the communication screen goes after preferences are saved successfully.
 */
package com.fenberen.handheld.fragment.communication

enum class Destination {
    MAIN,
    SUBSCRIPTION,
    BACK
}
