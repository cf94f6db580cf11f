package com.valmeria.fenberen.common.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan

/** Makes parts of a text clickable: each given string, where the text contains it, gets its span. */
object SpannableStringGenerator {

    fun getStringWithClickableString(
        text: SpannableString,
        vararg links: Pair<String?, ClickableSpan>
    ): SpannableString {
        for ((part, span) in links) {
            if (part.isNullOrEmpty()) continue
            val start = text.indexOf(part)
            // A string the text does not contain gets no link.
            if (start >= 0) {
                text.setSpan(span, start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return text
    }

    fun getStringWithClickableString(text: SpannableString, part: String, span: ClickableSpan): SpannableString =
        getStringWithClickableString(text, Pair(part, span))
}
