package app.util

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.allViews
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.google.firebase.messaging.d_2
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.ToolbarBinding
import com.valmeria.fenberen.common.fragment.NavigationFragment
import crashguard.CrashGuard
import M.b_2
import model.ParcelableClass
import viewtag.ViewTagData
import listener.TouchListener
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.ArrayDeque

// Largest array size the stream reader will fill
private const val MAX_BUFFER_SIZE = Int.MAX_VALUE - 8

// Key under which the crash guard tracks the reflection helpers below
private object ReflectionGuard

/**
 * Attaches a [ViewTagData] holder to every view in this view's tree that lacks one.
 *
 * A holder that already stores entries cannot be processed and fails with a [ClassCastException].
 */
fun View.processViewTree() {
    // Walk this view and all of its descendants
    for (view in allViews) {
        // Get or create ViewTagData for this view
        val tagData = view.getTag(R.id.tag_view_data) as ViewTagData?
                ?: ViewTagData().also { view.setTag(R.id.tag_view_data, it) }

        // Stored entries are never of the expected type
        if (tagData.items.isNotEmpty()) {
            throw ClassCastException()
        }
    }
}

fun concatChunks(
    chunks: ArrayDeque<ByteArray>,
    totalLen: Int,
): ByteArray {
    // Callers must supply chunks holding at least totalLen bytes; otherwise remove() throws
    // NoSuchElementException.
    if (chunks.isEmpty()) return ByteArray(0)

    val first = chunks.remove()
    // An exactly full first chunk is returned as is, with no copy.
    if (first.size == totalLen) return first

    var remaining = totalLen - first.size
    // copyOf truncates or zero-pads to totalLen. With chunks of 128 and 512 bytes and totalLen
    // 300, the first 128 bytes are copied here and 172 come from the second chunk.
    val result = first.copyOf(totalLen)
    while (remaining > 0) {
        val b = chunks.remove()
        val c = minOf(remaining, b.size)
        System.arraycopy(b, 0, result, totalLen - remaining, c)
        remaining -= c
    }
    return result
}
fun loadClassSafely(fqcn: String): Class<*>? {
    if (CrashGuard.isCrashing(ReflectionGuard::class.java)) return null
    return try {
        // The inner catch turns a plain lookup miss into null without reporting it; any other
        // Throwable goes to the crash guard. Once the guard reports crashing, every reflection
        // helper returns null.
        try {
            Class.forName(fqcn)
        } catch (e: ClassNotFoundException) {
            null
        }
    } catch (e: Throwable) {
        CrashGuard.handleThrowable(e, ReflectionGuard::class.java)
        null
    }
}
fun Class<*>.getDeclaredMethodSafely(
    name: String,
    vararg parameterTypes: Class<*>,
): Method? {
    if (CrashGuard.isCrashing(ReflectionGuard::class.java)) return null
    return try {
        try {
            getDeclaredMethod(name, *parameterTypes)
        } catch (e: NoSuchMethodException) {
            null
        }
    } catch (e: Throwable) {
        CrashGuard.handleThrowable(e, ReflectionGuard::class.java)
        null
    }
}
fun Class<*>.getPublicMethodSafely(
    name: String,
    vararg paramTypes: Class<*>,
): Method? {
    if (CrashGuard.isCrashing(ReflectionGuard::class.java)) return null
    return try {
        try {
            getMethod(name, *paramTypes)
        } catch (e: NoSuchMethodException) {
            null
        }
    } catch (e: Throwable) {
        CrashGuard.handleThrowable(e, ReflectionGuard::class.java)
        null
    }
}
fun Bundle.getParcelableCompat(key: String): Any? = if (Build.VERSION.SDK_INT >= 34) {
    b_2.b(this, key)
} else {
    @Suppress("DEPRECATION")
    getParcelable<Parcelable>(key)?.takeIf { ParcelableClass::class.java.isInstance(it) }
}
// Extension function for Bundle to ensure non-null value
fun Bundle.requireBundle(key: String): Bundle {
    // Retrieve the bundle associated with the given key
    val bundleValue = getBundle(key)
    // If the bundle is not null, return it; otherwise, throw an error
    return bundleValue ?: throw IllegalArgumentException(
        "No valid saved state was found for the key '$key'. " +
                "It may be missing, null, or not of the expected type. " +
                "This can occur if the value was saved with a different type " +
                "or if the saved state was modified unexpectedly."
    )
}



/**
 * Recursively assigns a touch listener to the given view and all of its descendants.
 *
 * EditText fields are skipped; for a ViewGroup, the listener is applied to every nested child view.
 *
 * @param view the root view of the tree to process.
 */
fun NavigationFragment.setTouchListenersRecursive(view: View) {
    // Skip EditText fields to prevent unnecessary touch events
    if (view !is EditText) {
        view.setOnTouchListener(TouchListener(0, this))
    }

    // If the view is a ViewGroup (container), recurse into its children
    if (view is ViewGroup) {
        for (child in view.children) {
            setTouchListenersRecursive(child)
        }
    }
}

fun Method.invokeMethodSafely(kClass      : Class<*>,
                              instance    : Any?,
                              vararg args : Any?): Any? {
   if (CrashGuard.isCrashing(ReflectionGuard::class.java)) return null
   return try {
       // A non-null instance of the wrong type makes cast throw ClassCastException, which is
       // reported; null is passed on as is for static methods.
       val receiver = if (instance != null) kClass.cast(instance) else instance
       try {
           invoke(receiver, *args)
       } catch (e: IllegalAccessException) {
           null
       } catch (e: InvocationTargetException) {
           null
       }
   } catch (e: Throwable) {
       CrashGuard.handleThrowable(e, ReflectionGuard::class.java)
       null
   }
}
/**
 * Null or unknown names give null.
 */
fun String?.parseRepeatMode(): Int? = when (this) {
    "REPEAT_OFF" -> 0
    "REPEAT_ALL" -> 1
    "REPEAT_SINGLE" -> 2
    "REPEAT_ALL_AND_SHUFFLE" -> 3
    else -> null
}

fun NavigationFragment.setupBackToolbar(toolbar: ToolbarBinding) {

    // Retrieve the NavController associated with the current fragment.
    val navController = findNavController()

    toolbar.toolbarBackImage.setOnClickListener {

        navController.navigateUp()
    }

    // Only the close toolbar shows this button; both variants send back to navigateUp.
    toolbar.toolbarCloseImage.isVisible = false
}

fun NavigationFragment.setupCloseToolbar(toolbar: ToolbarBinding) {

    // Retrieve the NavController associated with the current fragment.
    val navController = findNavController()

    toolbar.toolbarBackImage.setOnClickListener {

        navController.navigateUp()
    }

    toolbar.toolbarCloseImage.apply {

        isVisible = true

        setOnClickListener {

            navigateToHome()
        }
    }
}

// Reads the stream to its end into a single byte array
@Throws(IOException::class)
fun d_2.readBytes(): ByteArray {
    val bufs = ArrayDeque<ByteArray>(20)

    // Starts at 128 bytes, since highestOneBit(0) is 0; sizes then grow 128, 512, 2048, 8192,
    // 16384, quadrupling below 4096 and doubling after.
    var cap = minOf(8192, maxOf(128, Integer.highestOneBit(0) * 2))
    var ttlLen = 0

    while (ttlLen < MAX_BUFFER_SIZE) {
        // The last buffer is trimmed to the room left, so ttlLen never passes MAX_BUFFER_SIZE.
        val b = ByteArray(minOf(cap, MAX_BUFFER_SIZE - ttlLen))
        bufs.add(b)

        var readLen = 0
        while (readLen < b.size) {
            val c = read(b, readLen, b.size - readLen)
            // At end of stream the newest buffer is usually only partly filled; concatChunks
            // copies just ttlLen bytes, so the unfilled tail is dropped.
            if (c == -1) return concatChunks(bufs, ttlLen)

            readLen += c
            ttlLen += c
        }

        // Grow the next buffer, saturating at the Int range
        val grown = cap.toLong() * if (cap < 4096) 4 else 2
        cap = grown.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
    }

    // At the size limit, one more read tells an input that fits exactly apart from one that is too
    // large.
    if (read() == -1) return concatChunks(bufs, ttlLen)
    throw OutOfMemoryError("input is too large to fit in a byte array")
}
