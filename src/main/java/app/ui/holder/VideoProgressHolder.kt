/*
 * Adds a progress bar to the video item row, fills it from the video's progressRatio and makes it
 * visible on each bind.
 */
package app.ui.holder

import android.view.View
import android.widget.ProgressBar
import com.fenberen.handheld.R
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataVideoWithProgress

class VideoProgressHolder(itemView: View) : ItemViewHolder(4, itemView) {
    val progressBar = itemView.findViewById<ProgressBar>(R.id.progress)

    override fun bind(data: DataItem, position: Int) {
        super.bind(data, position)

        val video = getVideo() as DataVideoWithProgress
        progressBar.apply {
            // For example, a ratio of 0.25 with a max of 100 sets 25, and toInt truncates any
            // fraction.
            progress = (video.progressRatio * max).toInt()
            visibility = View.VISIBLE
        }
    }
}
