package com.fenberen.handheld.fragment.showscreen.player

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.fenberen.handheld.R
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride

/**
 * Lets the user pick the video quality: "Auto" (adaptive) or one of the video tracks of the
 * selector's current mapped track info. The choice is applied to the selector as an override.
 */
class TrackSelectionDialog : DialogFragment() {

    private lateinit var trackSelector: DefaultTrackSelector
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    /** One video track: its group and index, and the label shown. */
    private class Choice(val group: TrackGroup, val index: Int, val label: String)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Restored by the system without the selector that only createForTrackSelector hands on:
        // there is nothing to pick from, so the dialog closes.
        if (!::trackSelector.isInitialized) {
            dismissAllowingStateLoss()
            return super.onCreateDialog(savedInstanceState)
        }
        val choices = videoChoices(trackSelector)
        val override = trackSelector.parameters.overrides.values.firstOrNull { it.type == C.TRACK_TYPE_VIDEO }
        val checked = choices.indexOfFirst { override != null && it.group == override.mediaTrackGroup && it.index in override.trackIndices } + 1
        val labels = listOf(getString(R.string.track_selection_auto)) + choices.map { it.label }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.track_selection_title)
            .setSingleChoiceItems(labels.toTypedArray(), checked) { dialog, which ->
                val parameters = trackSelector.buildUponParameters().clearOverridesOfType(C.TRACK_TYPE_VIDEO)
                if (which > 0) {
                    val choice = choices[which - 1]
                    parameters.setOverrideForType(TrackSelectionOverride(choice.group, choice.index))
                }
                trackSelector.setParameters(parameters)
                dialog.dismiss()
            }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss(dialog)
    }

    companion object {
        /** True when the selector currently maps at least one video track. */
        fun willHaveContent(trackSelector: DefaultTrackSelector): Boolean = videoChoices(trackSelector).isNotEmpty()

        fun createForTrackSelector(
            trackSelector: DefaultTrackSelector,
            onDismissListener: DialogInterface.OnDismissListener,
        ): TrackSelectionDialog =
            TrackSelectionDialog().apply {
                this.trackSelector = trackSelector
                this.onDismissListener = onDismissListener
            }

        /** The playable video tracks, highest first, labelled by height ("720p") or bitrate. */
        private fun videoChoices(trackSelector: DefaultTrackSelector): List<Choice> {
            val info = trackSelector.currentMappedTrackInfo ?: return emptyList()
            val choices = mutableListOf<Choice>()
            for (renderer in 0 until info.rendererCount) {
                if (info.getRendererType(renderer) != C.TRACK_TYPE_VIDEO) continue
                val groups = info.getTrackGroups(renderer)
                for (g in 0 until groups.length) {
                    val group = groups[g]
                    for (t in 0 until group.length) {
                        if (info.getTrackSupport(renderer, g, t) != C.FORMAT_HANDLED) continue
                        val format = group.getFormat(t)
                        val label = if (format.height > 0) "${format.height}p" else "${format.bitrate / 1000} kbps"
                        choices.add(Choice(group, t, label))
                    }
                }
            }
            return choices.sortedByDescending { it.group.getFormat(it.index).height }
        }
    }
}
