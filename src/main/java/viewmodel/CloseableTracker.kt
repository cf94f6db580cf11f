/*
 * Collects AutoCloseable objects so they can be closed together later. The collections are guarded
 * by lock, while the volatile mClosed flag is read without it.
 */
package viewmodel

import androidx.lifecycle.i0_2

import concurrent.Monitor

// 追蹤所有需要 close 的物件
class CloseableTracker {
    @Volatile
    @JvmField
    var mClosed = false

    @JvmField
    val lock = Monitor(3)

    @JvmField
    val keyedCloseables = LinkedHashMap<String, AutoCloseable>()

    @JvmField
    val closeables: LinkedHashSet<AutoCloseable> = LinkedHashSet()

    // 將物件記錄在管理表
    fun addCloseable(closeable: AutoCloseable) {
        // Once the tracker is closed, a new object is closed immediately instead of stored.
        if (mClosed) {
            closeWithRuntimeException(closeable) // 已經關閉時，直接 close
            return
        }
        synchronized(lock) {
            closeables.add(closeable)
        }
    }

    companion object {
        // 呼叫者的關閉資源方式與 try-with-resources 相同，但避免了傳遞 checked exception
        @JvmStatic
        fun closeWithRuntimeException(closeable: AutoCloseable?) {
            // Null is ignored, and any exception from closing is rethrown wrapped in a
            // RuntimeException.
            if (closeable != null) {
                try {
                    i0_2.x(closeable)
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
        }
    }
}
