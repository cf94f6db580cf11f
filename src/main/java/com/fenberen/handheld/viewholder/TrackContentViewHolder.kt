/*
 * Renders one track row from a DataTrackContent: title, artists, a formatted duration, a 1-based
 * index and one of two like icons. bind stores the item and fills the views, and the click
 * listener reports that stored item with the holder's current adapter position, so bind must run
 * before any click.
 */
package com.fenberen.handheld.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenberen.handheld.R
import com.valmeria.client.svod.model.LikeStatus
import com.valmeria.fenberen.common.bindingAdapter.setVisible
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataTrackContent
import java.util.concurrent.TimeUnit

class TrackContentViewHolder(itemView: View) : GenericViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup): TrackContentViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.content_track_item, parent, false)
            return TrackContentViewHolder(view)
        }
    }

    private lateinit var trackContent: DataTrackContent
    private val titleView: TextView = itemView.findViewById(R.id.content_track_item_tile_text)
    private val artistView: TextView = itemView.findViewById(R.id.content_track_item_subtitle_text)
    private val durationView: TextView = itemView.findViewById(R.id.content_track_item_duration)
    private val positionView: TextView = itemView.findViewById(R.id.content_track_item_index)
    val likeImageView: ImageView = itemView.findViewById(R.id.content_track_like_image)
    val likedImageView: ImageView = itemView.findViewById(R.id.content_track_liked_image)

    /**
     * trackContent is lateinit, so a click arriving before the first bind would throw; a null
     * itemClickedHandler means the click is ignored.
     */
    init {
        itemView.setOnClickListener {
            itemClickedHandler?.itemClicked(trackContent, adapterPosition)
        }
    }

    override fun bind(data: DataItem, position: Int) {
        trackContent = (data as DataTrackContent)
        titleView.text = trackContent.title
        artistView.text = trackContent.artists
        durationView.text = trackContent.duration.fromMillisecondsToHHmm()
        // Uses the position passed to bind, not adapterPosition, so position 0 shows "1.".
        positionView.text = "${position + 1}."
        // Exactly one of the two icons is shown: only LIKED shows likedImageView, and every other
        // status shows likeImageView.
        likeImageView.setVisible(trackContent.likeStatus != LikeStatus.LIKED)
        likedImageView.setVisible(trackContent.likeStatus == LikeStatus.LIKED)
    }

    /**
     * Hours are not wrapped, so durations past a day still show their full hour count. For
     * example, 3_725_000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, which prints
     * "01:02:05". 185_000 ms has 0 hours, so it drops to "03:05".
     */
    private fun Int.fromMillisecondsToHHmm(): String {
        val hours = TimeUnit.MILLISECONDS.toHours(this.toLong())
        val minutes = TimeUnit.MILLISECONDS.toMinutes(this.toLong()) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(this.toLong()) % 60
        return if (hours > 0) String.format(
            "%02d:%02d:%02d",
            hours,
            minutes,
            seconds
        ) else String.format("%02d:%02d", minutes, seconds)
    }
}
