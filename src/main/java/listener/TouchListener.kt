package listener

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/**
 * Touch listener that AppUtils.setTouchListenersRecursive puts on every view of a form except the
 * text fields: a touch outside a field hides the soft keyboard. The touch is not consumed.
 * [type] 0 is the only kind the app uses.
 */
class TouchListener(private val type: Int, private val fragment: Fragment) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (type == 0 && event.action == MotionEvent.ACTION_DOWN) {
            val activity = fragment.activity ?: return false
            val focused = activity.currentFocus ?: return false
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(focused.windowToken, 0)
        }
        return false
    }
}
