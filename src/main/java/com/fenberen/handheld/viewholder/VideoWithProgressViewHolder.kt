/*
 * Extends the video tile with a progress bar filled from DataVideoWithProgress.progressRatio. The
 * thumbnail_tile layout must contain a progressBar id.
 */
package com.fenberen.handheld.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.fenberen.handheld.R
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataVideoWithProgress

class VideoWithProgressViewHolder(itemView: View) : VideoViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): VideoWithProgressViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.thumbnail_tile, parent, false)

            return VideoWithProgressViewHolder(view)
        }
    }

    private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

    override fun bind(data: DataItem, position: Int) {
        // This must run first, because it sets video, which is cast below.
        super.bind(data, position)

        val videoWithProgress = video as DataVideoWithProgress

        progressBar.apply {
            // The value is scaled to the bar's max and truncated. With max 100, a ratio of 0.37
            // gives 37 and 0.999 gives 99.
            progress = (max * videoWithProgress.progressRatio).toInt()
            visibility = View.VISIBLE
        }
    }
}
