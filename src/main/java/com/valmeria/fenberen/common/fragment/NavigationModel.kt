/*
 * View model base that turns navigation requests into commands on a single-event stream that a
 * fragment observes. Item clicks route to navigate(item), which parses the item's clickUrl into a
 * URI and picks a command. Because postValue is used, all of these can be called from any thread.
 */
package com.valmeria.fenberen.common.fragment

import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.navigation.NavDirections
import com.valmeria.fenberen.common.component.NavigationCommand
import com.valmeria.fenberen.common.component.SingleLiveEvent
import com.valmeria.fenberen.common.data.DataItem

open class NavigationModel : ViewModel(), ItemClickHandler {

    companion object {
        const val TAG = "NavigationModel"
    }

    fun navigate(directions: NavDirections) {
        navigationCommands.postValue(NavigationCommand.To(directions))
    }

    fun navigate(command: NavigationCommand) {
        navigationCommands.postValue(command)
    }

    fun navigate(item: DataItem) {
        val url = item.clickUrl
        // Null or empty URLs are only logged, so clicking such an item does nothing.
        if (url.isNullOrEmpty()) {
            Log.e(TAG, "Clickable Item-${item.itemType} doesn't have a url. ")
        } else {
            var uri: Uri? = null
            try {
                uri = Uri.parse(url)
            } catch (e: Exception) {
                Log.e(TAG, "Can't parse itemType-${item.itemType} url: ${item.clickUrl}")
            }
            if (uri != null)
                try {
                    val command = when (item.itemType) {
                        DataItem.ItemType.Action -> {
                            // An Action item with scheme http or https becomes ToExternalUri and
                            // opens outside the app. An Action with any other scheme, or any other
                            // item type, becomes the in-app ToUri.
                            if (uri.scheme == "http" || uri.scheme == "https")
                                NavigationCommand.ToExternalUri(uri)
                            else
                                NavigationCommand.ToUri(uri, null)
                        }
                        else -> NavigationCommand.ToUri(uri, null)
                    }
                    navigate(command)
                } catch (e: Exception) {
                    Log.e(TAG, "Can't Navigate for itemType-${item.itemType} url: ${item.clickUrl}")
                }
        }
    }

    val navigationCommands = SingleLiveEvent<NavigationCommand>()

    override fun itemClicked(item: DataItem, position: Int) {
        navigate(item)
    }
}
