/*
 * A NestedScrollView that takes over a gesture once the finger has moved vertically more than the
 * system touch slop since it went down, unless setTouch(true) was called. ACTION_DOWN stores the
 * raw screen Y and each ACTION_MOVE measures against it. Any event that does not return early
 * still goes to NestedScrollView's own interception.
 */
package com.zenvivel.weather.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

class MyNestedScrollView : NestedScrollView {
    private var lastTouchY = 0
    /**
     * Read from ViewConfiguration in every constructor, so it is scaled for the display.
     */
    private var touchSlop = 0
    private var touch: Boolean = false

    constructor(context: Context) : super(context) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                // Take over vertical drags beyond the touch slop unless touch handling is left to the children
                val touchY = ev.rawY.toInt()
                // lastTouchY changes only on ACTION_DOWN, so this is the total travel since the
                // press. For example, down at 500 and a move to 520 gives 20, which intercepts
                // when touchSlop is 16.
                val deltaY = abs(touchY - lastTouchY)
                if (deltaY > touchSlop && !touch) {
                    return true
                }
            }
            MotionEvent.ACTION_DOWN -> {
                val touchX = ev.rawX.toInt()
                lastTouchY = ev.rawY.toInt()
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setTouch(isTouch: Boolean) {
        touch = isTouch
    }
}
