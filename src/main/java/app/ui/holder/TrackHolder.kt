/*
 * Fills one track row with the title, the artists, a formatted duration, a 1-based sequence number
 * and one of two like-state icons. The row click listener is built once in init. Each bind casts
 * the item and writes every view again.
 */
package app.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fenberen.handheld.R
import com.valmeria.client.svod.model.LikeStatus
import com.valmeria.fenberen.common.bindingAdapter.setVisible
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataTrackContent
import java.util.concurrent.TimeUnit
import app.ui.events.ClickDispatcher

class TrackHolder(itemView: View) : BaseHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val artistsView = itemView.findViewById<TextView>(R.id.artists)
    private val durationView = itemView.findViewById<TextView>(R.id.duration)
    private val indexView = itemView.findViewById<TextView>(R.id.sequenceNumber)
    private val addIcon = itemView.findViewById<ImageView>(R.id.icon_add)
    private val likedIcon = itemView.findViewById<ImageView>(R.id.icon_liked)

    private lateinit var trackContent: DataTrackContent

    init {
        itemView.setOnClickListener(ClickDispatcher(17, this))
    }

    override fun bind(data: DataItem, position: Int) {
        trackContent = data as DataTrackContent

        titleView.text = trackContent.title
        artistsView.text = trackContent.artists

        // The duration is read as milliseconds, and hours show only when they are nonzero. For
        // example, 3,725,000 ms gives 01:02:05 and 185,000 ms gives 03:05.
        trackContent.duration.let {
            val hours = TimeUnit.MILLISECONDS.toHours(it.toLong())
            val minutes = TimeUnit.MILLISECONDS.toMinutes(it.toLong()) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(it.toLong()) % 60
            val formattedStr = if (hours > 0)
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            else
                String.format("%02d:%02d", minutes, seconds)
            durationView.text = formattedStr
        }

        // Position 0 shows as "1.".
        indexView.text = "${position + 1}."

        // Exactly one icon is visible: the add icon for any status other than LIKED, and the liked
        // icon for LIKED.
        setVisible(addIcon, trackContent.likeStatus != LikeStatus.LIKED)
        setVisible(likedIcon, trackContent.likeStatus == LikeStatus.LIKED)
    }
}
