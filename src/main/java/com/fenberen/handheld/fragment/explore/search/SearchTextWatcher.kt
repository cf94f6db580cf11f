/*
 * Debounces typing into searches. Each edit cancels the pending timer, and blank text resets the
 * search at once. Any other text updates the view model's parameters; when it has at least two
 * characters, performSearch is scheduled one second later. stopTimer drops a pending search.
 */
package com.fenberen.handheld.fragment.explore.search

import android.text.Editable
import android.text.TextWatcher
import com.fenberen.handheld.fragment.explore.ExploreViewModel
import java.util.Timer
import java.util.TimerTask

/**
 * [TextWatcher] for managing text changes in search fields
 */
class SearchTextWatcher(private val viewModel: ExploreViewModel) : TextWatcher {
    private var timer = Timer()
    private val afterTextChangedDelay: Long = 1000

    override fun afterTextChanged(s: Editable?) {
        stopTimer()
        if (s.isNullOrBlank()) {
            // Clear search results and stuff
            viewModel.resetSearch()
        } else {
            val text = s.toString()
            // Stored even when too short, so "a" is recorded but no search is scheduled.
            viewModel.searchParameters = ExploreViewModel.SearchParameters(text)
            if (isValidSearch(text)) {
                // A cancelled java.util.Timer cannot schedule again, so a new one is created for
                // each edit.
                timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        // Runs on the Timer's own background thread, not on the main thread.
                        viewModel.performSearch()
                    }
                }, afterTextChangedDelay)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    fun stopTimer() {
        timer.cancel()
    }

    companion object {
        const val minimumSearchCharacters = 2

        fun isValidSearch(text: String?) : Boolean {
            // A null text counts as length 0 and fails; "ab" has length 2 and passes.
            return (text?.length ?: 0) >= minimumSearchCharacters
        }
    }
}
