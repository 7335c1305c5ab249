package com.zenvivel.weather.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenvivel.weather.util.ScreenUtils

/**
 * A row of dots, one per page. The bright dot follows the pager's scroll between pages.
 */
class IndefinitePagerIndicator : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var viewPager: ViewPager2? = null
    private var currentPage = 0
    private var offset = 0f
    private val dotRadius = ScreenUtils.dpToPx(context, 3f).toFloat()
    private val dotSpacing = ScreenUtils.dpToPx(context, 12f).toFloat()
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; alpha = 100 }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            requestLayout()
            invalidate()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
    }

    /**
     * The page count is read from the pager's adapter, which must be set first.
     */
    fun attachViewPager(viewPager: ViewPager2) {
        this.viewPager?.adapter?.unregisterAdapterDataObserver(dataObserver)
        this.viewPager = viewPager
        viewPager.adapter?.registerAdapterDataObserver(dataObserver)
        currentPage = viewPager.currentItem
        offset = 0f
        requestLayout()
        invalidate()
    }

    fun setScrollProgress(position: Int, progress: Float) {
        currentPage = position
        offset = progress
        invalidate()
    }

    fun setCurrentPage(position: Int) {
        currentPage = position
        offset = 0f
        invalidate()
    }

    private fun pageCount(): Int = viewPager?.adapter?.itemCount ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount()
        val w = if (count > 0) ((count - 1) * dotSpacing + dotRadius * 4).toInt() else 0
        val h = (dotRadius * 4).toInt()
        setMeasuredDimension(
            resolveSize(w + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(h + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount()
        // a single page needs no indicator
        if (count < 2) {
            return
        }
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        val startX = paddingLeft + (width - paddingLeft - paddingRight - (count - 1) * dotSpacing) / 2f
        for (i in 0 until count) {
            canvas.drawCircle(startX + i * dotSpacing, cy, dotRadius, dotPaint)
        }
        val selectedX = startX + (currentPage + offset).coerceIn(0f, (count - 1).toFloat()) * dotSpacing
        canvas.drawCircle(selectedX, cy, dotRadius * 1.3f, selectedPaint)
    }
}
