// Stand-in for the autoimageslider library (com.smarteist), which is not served here: only the
// members this app calls. A FrameLayout over a ViewPager that shows a SliderViewAdapter's slides
// and, with auto cycle on, moves to the next slide each time it runs (the app posts it).
package com.smarteist.autoimageslider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), Runnable {

    /** Handler the auto-cycle steps are posted on (the app reaches it as `d`). */
    @JvmField
    val d = Handler(Looper.getMainLooper())

    /** Time between two auto-cycle steps in milliseconds (the app reads it as `h`). */
    @JvmField
    var h = 2000

    private val pager = ViewPager(context)
    private var autoCycle = false
    private var direction = 0
    private var forward = true

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setSliderAdapter(adapter: SliderViewAdapter<*>) {
        val pages = Pages(adapter)
        adapter.onChanged = { pages.notifyDataSetChanged() }
        pager.adapter = pages
    }

    fun setAutoCycle(autoCycle: Boolean) {
        this.autoCycle = autoCycle
        if (!autoCycle) d.removeCallbacks(this)
    }

    /** 0: forwards, 1: backwards, 2: back and forth. */
    fun setAutoCycleDirection(direction: Int) {
        this.direction = direction
    }

    /** One auto-cycle step: shows the next slide and, while auto cycle is on, posts the next step. */
    override fun run() {
        val count = pager.adapter?.count ?: 0
        if (count < 2) return
        val current = pager.currentItem
        val next = when (direction) {
            1 -> (current - 1 + count) % count
            2 -> {
                if (current == count - 1) forward = false else if (current == 0) forward = true
                if (forward) current + 1 else current - 1
            }
            else -> (current + 1) % count
        }
        pager.setCurrentItem(next, true)
        if (autoCycle) {
            d.removeCallbacks(this)
            d.postDelayed(this, h.toLong())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (autoCycle) {
            d.removeCallbacks(this)
            d.postDelayed(this, h.toLong())
        }
    }

    override fun onDetachedFromWindow() {
        d.removeCallbacks(this)
        super.onDetachedFromWindow()
    }

    private class Pages(private val adapter: SliderViewAdapter<*>) : PagerAdapter() {
        override fun getCount() = adapter.getCount()

        override fun isViewFromObject(view: View, item: Any) = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = adapter.createBound(container, position).itemView
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        // Rebinds every slide after notifyDataSetChanged.
        override fun getItemPosition(item: Any) = POSITION_NONE
    }
}
