package app.util

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import com.fenberen.handheld.R
import com.fenberen.handheld.databinding.ToolbarBinding
import com.valmeria.fenberen.common.fragment.NavigationFragment
import listener.TouchListener
import java.io.IOException
import java.io.InputStream
import java.util.ArrayDeque

// Largest array size the stream reader will fill
private const val MAX_BUFFER_SIZE = Int.MAX_VALUE - 8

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



object AppUtils {

/**
 * Recursively assigns a touch listener to the given view and all of its descendants.
 *
 * EditText fields are skipped; for a ViewGroup, the listener is applied to every nested child view.
 *
 * @param view the root view of the tree to process.
 */
@JvmStatic
fun setTouchListenersRecursive(fragment: NavigationFragment<*>, view: View) {
    // Skip EditText fields to prevent unnecessary touch events
    if (view !is EditText) {
        view.setOnTouchListener(TouchListener(0, fragment))
    }

    // If the view is a ViewGroup (container), recurse into its children
    if (view is ViewGroup) {
        for (child in view.children) {
            setTouchListenersRecursive(fragment, child)
        }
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

@JvmStatic
fun setupBackToolbar(fragment: NavigationFragment<*>, toolbar: ToolbarBinding) {

    // Retrieve the NavController associated with the current fragment.
    val navController = fragment.findNavController()

    toolbar.toolbarBackImage.setOnClickListener {

        navController.navigateUp()
    }

    // Only the close toolbar shows this button; both variants send back to navigateUp.
    toolbar.toolbarCloseImage.isVisible = false
}

@JvmStatic
fun setupCloseToolbar(fragment: NavigationFragment<*>, toolbar: ToolbarBinding) {

    // Retrieve the NavController associated with the current fragment.
    val navController = fragment.findNavController()

    toolbar.toolbarBackImage.setOnClickListener {

        navController.navigateUp()
    }

    toolbar.toolbarCloseImage.apply {

        isVisible = true

        setOnClickListener {

            fragment.navigateToHome()
        }
    }
}

// Back to the main screen (the start of the browse graph), dropping the screens above it.
private fun NavigationFragment<*>.navigateToHome() {
    findNavController().popBackStack(R.id.mainFragment, false)
}
}

// Reads the stream to its end into a single byte array
@Throws(IOException::class)
fun InputStream.readBytes(): ByteArray {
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
