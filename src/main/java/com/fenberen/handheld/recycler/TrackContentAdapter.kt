/*
 * Shows a list of track items in a RecyclerView and lets the user like or unlike a track when the
 * subscription flag is set. update casts every incoming item to DataTrackContent and redraws the
 * whole list. Each view holder created here reports clicks back to the adapter, which forwards
 * them to every registered ItemClickHandler. Tapping the like or liked icon does three things: it
 * sends the favorite change through a blocking Retrofit call on an IO coroutine, changes the
 * item's likeStatus locally and rebinds that row. After the call, the shared myServiceChanged
 * value is posted with Favorite.
 */
package com.fenberen.handheld.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import com.fenberen.handheld.fragment.myservice.MyServiceType
import com.fenberen.handheld.fragment.myservice.MyServiceViewModel
import com.fenberen.handheld.viewholder.TrackContentViewHolder
import com.valmeria.client.svod.model.Favorite
import com.valmeria.client.svod.model.LikeStatus
import com.valmeria.fenberen.common.api.VideoService
import com.valmeria.fenberen.common.app.AppInfo
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataTrackContent
import com.valmeria.fenberen.common.fragment.ItemClickHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call

class TrackContentAdapter : RecyclerView.Adapter<TrackContentViewHolder>(), ItemClickHandler {
    /**
     * Listeners that receive every click forwarded through itemClicked; being a set, a handler
     * added twice still gets one call per click.
     */
    val itemClickHandlers : MutableSet<ItemClickHandler> = mutableSetOf()
    /**
     * Runs on the IO dispatcher, so the blocking execute in callWithErrorHandling stays off the
     * main thread.
     */
    private val coroutineIOScope = CoroutineScope(Dispatchers.IO)
    private var itemList: List<DataTrackContent> = emptyList()
    private var hasSub = false

    override fun itemClicked(item: DataItem, position: Int) {
        itemClickHandlers.forEach { handler ->
            handler.itemClicked(item, position)
        }
    }

    fun update(dataList: List<DataItem>) {
        // Throws ClassCastException if any element is not a DataTrackContent.
        itemList = dataList.map{ dataItem -> dataItem as DataTrackContent }
        notifyDataSetChanged()
    }

    fun updateSub(hasSub: Boolean) {
        // Only stored, with no notify, so it takes effect for rows bound after this call.
        this.hasSub = hasSub
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackContentViewHolder {
        val trackContentViewHolder = TrackContentViewHolder.create(parent)
        // Routes every holder's clicks through this adapter so they reach all handlers in
        // itemClickHandlers.
        trackContentViewHolder.itemClickedHandler = this
        return trackContentViewHolder
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: TrackContentViewHolder, position: Int) {
        val item = itemList[position]
        holder.bind(item, position)

        if (hasSub) {
            holder.likeImageView.setOnClickListener {
                addToFavorites(item.id)
                // The status is set locally right away rather than after the request returns, and
                // notifyItemChanged rebinds the row so it shows as liked at once.
                item.likeStatus = LikeStatus.LIKED
                notifyItemChanged(position)
            }
        }

        if (hasSub) {
            holder.likedImageView.setOnClickListener{
                removeFromFavorites(item.id)
                item.likeStatus = null
                notifyItemChanged(position)
            }
        }
    }

    private fun addToFavorites(contentId: String) = coroutineIOScope.launch {
        val call = VideoService.profileApi.addContentToFavorites(VideoService.languageCode, Favorite().contentId(contentId).assetType(Favorite.AssetTypeEnum.TRACK).likeStatus(LikeStatus.LIKED), AppInfo.version)
        callWithErrorHandling("TrackContentAdapter", call)

        // postValue is used because this runs on an IO thread, not the main thread.
        MyServiceViewModel.myServiceChanged.postValue(MyServiceType.Favorite)
    }

    private fun removeFromFavorites(contentId: String) = coroutineIOScope.launch {
        val call = VideoService.profileApi.removeContentFromFavorites(contentId, VideoService.languageCode, AppInfo.version)
        callWithErrorHandling("TrackContentAdapter", call)

        MyServiceViewModel.myServiceChanged.postValue(MyServiceType.Favorite)
    }

    /**
     * Runs the call synchronously on the caller's thread. It returns the body on a successful
     * response, and returns null after logging either an unsuccessful response or any thrown
     * exception.
     */
    private fun <T> callWithErrorHandling(tag: String, call: Call<T>): T? {
        return try {
            var responseObject: T? = null

            val response = call.execute()
            if (!response.isSuccessful) Log.e(tag , response.toString())
            else responseObject = response.body()

            responseObject
        } catch (e: Exception) {
            Log.e(tag, e.message ?: "", e)
            null
        }
    }

    companion object {
        private const val TAG = "TrackContentAdapter"
    }
}
