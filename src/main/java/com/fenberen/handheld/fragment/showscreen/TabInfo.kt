/*
 * Pairs a tab's page title with one of three tab kinds.
 */
package com.fenberen.handheld.fragment.showscreen

data class TabInfo(val pageTitle: String, val tabType: TabType) {
  enum class TabType {
    Track,
    Info,
    Related,
  }
}
