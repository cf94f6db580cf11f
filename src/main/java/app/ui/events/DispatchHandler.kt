/*
 * Handles messages for several owners through one Handler class; `type` decides how `holder` is
 * cast and which `what` codes are acted on. The first constructor binds to the calling thread's
 * looper, the second to a given one, and the third fixes type 6 on the main looper. Unmatched
 * `what` values are ignored, except in type 5, which hands them to the base Handler. Branches
 * deliver a platform service reply, drain a broadcast queue, complete pending control requests and
 * push route provider changes to GlobalRouter.
 */
package app.ui.events

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.support.v4.media.session.r
import android.support.v4.media.session.t_2
import android.util.Log
import androidx.mediarouter.app.L
import androidx.mediarouter.app.d_2
import androidx.mediarouter.app.y_2
import app.broadcast.BroadcastQueue
import app.broadcast.ReceiverRecord
import app.instrument.CrashGuard
import app.media.ControllerInfo
import app.pending.PendingBroadcast
import app.platform.ShareServiceConnection
import app.router.GlobalRouter
import app.router.MediaRoute2Provider
import app.router.PendingControlCallback
import app.router.RouteProvider

// One handler class shared by several owners; `type` selects how messages are handled.
class DispatchHandler : Handler {
    val type: Int
    val holder: Any?

    constructor(type: Int, holder: Any?) : super() {
        this.type = type
        this.holder = holder
    }

    constructor(holder: Any?, looper: Looper?, type: Int) : super(looper) {
        this.holder = holder
        this.type = type
    }

    constructor(provider: MediaRoute2Provider) : super(Looper.getMainLooper()) {
        this.type = 6
        this.holder = provider
    }

    @Suppress("UNCHECKED_CAST")
    override fun handleMessage(msg: Message) {
        when (type) {
            0 -> {
                // CrashGuard can disable this handler, and throwables from the branch are reported
                // rather than rethrown.
                if (CrashGuard.isObjectCrashing(this)) {
                    return
                }
                try {
                    val connection = holder as ShareServiceConnection
                    // Only a reply whose `what` equals the connection's requestCode is handled. If
                    // its data carries the platform ERROR_TYPE status, handleResult gets null;
                    // otherwise it gets the whole data bundle.
                    if (msg.what == connection.requestCode) {
                        msg.data.run {
                            if (getString("com.facebook.platform.status.ERROR_TYPE") != null) {
                                connection.handleResult(null)
                            } else {
                                connection.handleResult(this)
                            }
                        }
                        // The service is unbound after every matching reply; an
                        // IllegalArgumentException from a connection that is no longer bound is
                        // swallowed.
                        try {
                            connection.context.unbindService(connection)
                        } catch (e: IllegalArgumentException) {
                        }
                    }
                } catch (throwable: Throwable) {
                    CrashGuard.handleThrowable(throwable, this)
                }
            }
            1 -> {
                if (msg.what == 1) {
                    // The three values are read together inside the synchronized block and used
                    // after the block ends. The call runs only if impl is non-null, impl.b() is
                    // still this holder, and a handler is present.
                    val impl: t_2?
                    val callback: r
                    val handler: DispatchHandler?
                    synchronized((holder as r).a) {
                        impl = (holder as r).d.get() as t_2?
                        callback = holder as r
                        handler = callback.e
                    }
                    if (impl != null && callback === impl.b() && handler != null) {
                        // impl.f holds the message's ControllerInfo only for the duration of the
                        // holder's call, and is reset to null afterwards.
                        impl.f(msg.obj as ControllerInfo?)
                        (holder as r).a(impl, handler)
                        impl.f(null)
                    }
                }
            }
            2 -> {
                val dialog = holder as d_2
                when (msg.what) {
                    1 -> dialog.e(msg.obj as List<Nothing>)
                    // Messages 2 and 3 act only while l is empty. On 2, pending 2s and 3s are
                    // removed and a 3 is queued 15000 ms later, so each new 2 restarts that delay.
                    // On 3, pending 1s, 2s and 3s are all removed.
                    2 -> {
                        if (dialog.l.isEmpty()) {
                            dialog.h(2)
                            val handler = dialog.z
                            handler.removeMessages(2)
                            handler.removeMessages(3)
                            handler.sendMessageDelayed(handler.obtainMessage(3), 15000L)
                        }
                    }
                    3 -> {
                        if (dialog.l.isEmpty()) {
                            dialog.h(3)
                            val handler = dialog.z
                            handler.removeMessages(2)
                            handler.removeMessages(3)
                            handler.removeMessages(1)
                            dialog.i.h(dialog.j)
                        }
                    }
                }
            }
            3 -> {
                if (msg.what == 1) {
                    val routes = msg.obj as List<Nothing>
                    (holder as y_2).run {
                        // m is cleared before the message's routes are added, so the list is
                        // replaced rather than merged.
                        s = SystemClock.uptimeMillis()
                        m.clear()
                        m.addAll(routes)
                        n.h()
                    }
                }
            }
            4 -> {
                val controller = holder as L
                when (msg.what) {
                    1 -> controller.l()
                    // Message 2 acts once for each non-null z. Because z is cleared before m()
                    // runs, a repeated 2 does nothing until z is set again.
                    2 -> if (controller.z != null) {
                        controller.z = null
                        controller.m()
                    }
                }
            }
            5 -> {
                dispatchPendingBroadcasts(msg)
            }
            6 -> {
                // The callback is looked up by arg1, and `what` selects the outcome: 3 passes obj
                // as the result, and 4 passes obj with the "error" string. The entry is removed
                // before dispatch, so any other `what` drops the callback without calling it.
                val reqCode = msg.what
                val result = msg.arg1
                val value = msg.obj
                val errstr = msg.peekData()
                val provider = holder as MediaRoute2Provider
                val callback = provider.pendingCallbacks.get(result) as PendingControlCallback?
                if (callback == null) {
                    Log.w("MR2Provider", "Pending callback not found for control request.")
                    return
                }
                provider.pendingCallbacks.remove(result)
                when (reqCode) {
                    3 -> callback.onResult(value as Bundle?)
                    4 -> {
                        // peekData does not create a bundle, so when the message has no data both
                        // errstr and errorMsg are null.
                        val errorMsg = errstr?.getString("error")
                        callback.onError(value as Bundle?, errorMsg)
                    }
                }
            }
            else -> {
                // For each `what`, the matching pending flag is cleared first. For 1, the
                // descriptor reaches GlobalRouter only when a callback is set and the router finds
                // info for this provider.
                val provider = holder as RouteProvider
                when (msg.what) {
                    1 -> {
                        provider.pendingDescriptorChange = false
                        val callback = provider.callback
                        if (callback != null) {
                            val descriptor = provider.descriptor
                            val router = callback.router as GlobalRouter
                            val info = router.findProviderInfo(provider)
                            if (info != null) {
                                router.updateProviderDescriptor(info, descriptor)
                            }
                        }
                    }
                    2 -> {
                        provider.pendingDiscoveryRequestChange = false
                        provider.onDiscoveryRequestChanged(provider.discoveryRequest)
                    }
                }
            }
        }
    }

    /**
     * Drains the queue in batches. Under q.lock the pending list is copied and cleared, receivers
     * are then called outside the lock, and the loop repeats until a locked check finds the list
     * empty.
     */
    private fun dispatchPendingBroadcasts(msg: Message) {
        if (msg.what != 1) {
            super.handleMessage(msg)
            return
        }
        val q = holder as BroadcastQueue
        while (true) {
            val count: Int
            val pending: Array<PendingBroadcast>
            synchronized(q.lock) {
                count = q.pending.size
                if (count <= 0) {
                    // Returning inside synchronized releases the lock; this return is how a `what`
                    // of 1 finishes normally.
                    return
                }
                pending = q.pending.toTypedArray()
                q.pending.clear()
            }
            for (i in 0 until count) {
                val broadcast = pending[i]
                val size = (broadcast.records as ArrayList<*>).size
                for (j in 0 until size) {
                    val record = (broadcast.records as ArrayList<*>)[j] as ReceiverRecord
                    // Disabled records are skipped one by one. Each enabled receiver gets the
                    // queue's context and the broadcast's intent, in list order.
                    if (!record.disabled) {
                        record.receiver.onReceive(q.context, broadcast.intent as Intent)
                    }
                }
            }
        }
    }
}
