/*
 * Maps section layout keys to presets. forKey does a linear, case-sensitive match over all values
 * and returns null for an unknown key, so callers must handle a missing preset.
 */
package com.valmeria.fenberen.common.data

enum class SectionPreset(val key: String) {
    Header("Header"),
    SwimlanePortrait("SwimlanePoster"),
    SwimlaneLandscape("Swimlane"),
    PromoBanner("SmallPromo"),
    ShowscreenPoster("ShowscreenPoster"),
    SwimlanePosterWithProgress("SwimlanePosterWithProgress");

    companion object {
        fun forKey(key: String): SectionPreset? {
            for (value in values()) {
                if (value.key == key) {
                    return value
                }
            }
            return null
        }
    }
}
