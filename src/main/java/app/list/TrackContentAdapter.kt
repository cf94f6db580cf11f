/*
 * Lists track content rows using one layout and TrackHolder for every row. When showActions is
 * true, each bound row gets add and like listeners. Row clicks come back through itemClicked and
 * go to every registered handler. The companion's executeRequest runs the favorite requests for
 * the action classes.
 */
package app.list

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import app.ui.holder.TrackHolder
import com.valmeria.fenberen.common.data.DataItem
import com.valmeria.fenberen.common.data.DataTrackContent
import com.valmeria.fenberen.common.fragment.ItemClickHandler
import coroutine.CoroutineHelper
import retrofit2.Call
import dispatch.MainDispatcher
import recycler.ClickTarget
import recycler.RecyclerHolder
import logging.ErrorLogger

class TrackContentAdapter : ClickTarget(), ItemClickHandler {
    val scope = CoroutineHelper.createScope(MainDispatcher.context)

    var items: List<DataTrackContent> = emptyList()
    val clickHandlers = LinkedHashSet<ItemClickHandler>()
    var showActions = false

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerHolder, position: Int) {
        val trackHolder = holder as TrackHolder
        val item = items[position]
        trackHolder.bind(item, position)
        if (showActions) {
            // The last argument tells the listener which icon it serves: 0 for add, 1 for liked.
            val addHandler = ActionClickListener(this, item, position, 0)
            trackHolder.addIcon.setOnClickListener(addHandler)
            val likeHandler = ActionClickListener(this, item, position, 1)
            trackHolder.likedIcon.setOnClickListener(likeHandler)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131558444, parent, false)
        // viewType is ignored, since every row uses the same holder.
        val holder = TrackHolder(view)
        holder.clickHandler = this
        return holder
    }

    override fun itemClicked(item: DataItem, position: Int) {
        for (handler in clickHandlers) {
            handler.itemClicked(item, position)
        }
    }

    companion object {
        private const val TAG = "TrackContentAdapter"

        @JvmStatic
        fun executeRequest(adapter: TrackContentAdapter, response: Call<Void>) {
            try {
                // execute runs synchronously, so callers must not be on the main thread.
                val result = response.execute()
                // A failed HTTP status is only logged; on success, the body is read and discarded.
                if (!result.isSuccessful) {
                    Log.e(TAG, result.toString())
                } else {
                    result.body()
                }
            } catch (ex: Exception) {
                // Network and conversion errors are logged, with an empty message if none is set,
                // and are not rethrown.
                ErrorLogger.log(TAG, ex.message ?: "", ex)
            }
        }
    }
}
