/*
 * Maps each view-holder kind to a factory that builds its GenericViewHolder from a parent
 * ViewGroup.
 */
package com.fenberen.handheld.viewholder

import android.view.ViewGroup

enum class ViewHolderType(val create: (parent: ViewGroup) -> GenericViewHolder) {
    Swimlane(SwimlaneViewHolder.Companion::create),
    /**
     * Uses the same factory as Swimlane, so both kinds build the same holder type.
     */
    SwimlaneWithProgress(SwimlaneViewHolder.Companion::create),
    Slider(SliderViewHolder.Companion::create), // 2
    Video(VideoViewHolder.Companion::create), // 3
    VideoWithProgress(VideoWithProgressViewHolder.Companion::create), // 4
    MyService(MyServiceViewHolder.Companion::create), // 5
    Genre(SquareGenreViewHolder.Companion::create), //6
    PromoBanner(PromoBannerViewHolder.Companion::create), //7
    Action(ActionViewHolder.Companion::create), //8
    TrackContent(TrackContentViewHolder.Companion::create),
    Track(TrackViewHolder.Companion::create),
    Compilation(CompilationViewHolder.Companion::create);

    companion object {
        /**
         * Caches values() once, because each values() call returns a new array; for example,
         * lookUp[4] is VideoWithProgress.
         */
        val lookUp = values()
    }
}
