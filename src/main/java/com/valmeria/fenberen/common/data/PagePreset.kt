/*
 * Maps layout keys to page presets. forKey scans the values in declaration order and returns the
 * first one whose key matches exactly, or null if none does.
 */
package com.valmeria.fenberen.common.data

enum class PagePreset(val key: String) {
    Stack("Stack"),
    Grid("Grid"),
    SquareGrid("SquareGridView"),
    SwimlanePortrait("SwimlanePoster"),
    SwimlaneLandscape("Swimlane"),
    SwimlanePosterWithProgress("SwimlanePosterWithProgress");

    companion object {
        fun forKey(key: String): PagePreset? {
            for (value in values()) {
                if (value.key == key) {
                    return value
                }
            }
            return null
        }
    }
}
