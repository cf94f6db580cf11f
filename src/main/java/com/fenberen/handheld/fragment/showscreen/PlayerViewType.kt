/*
 * Declares a fixed set of four player view kinds as enum constants.
 */
package com.fenberen.handheld.fragment.showscreen

enum class PlayerViewType {
    Normal,
    Concert,
    Ad,
    Live,
}
