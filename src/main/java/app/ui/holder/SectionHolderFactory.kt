/*
 * Inflates the section row without attaching it to the parent, then wraps it in a SectionHolder
 * that uses the parent's context.
 */
package app.ui.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.fenberen.handheld.R

object SectionHolderFactory {
    fun create(parent: ViewGroup): SectionHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_section, parent, false)

        return SectionHolder(itemView, parent.context)
    }
}
