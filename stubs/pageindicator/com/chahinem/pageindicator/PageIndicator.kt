// Stand-in for com.chahinem.pageindicator.PageIndicator (not served): one dot per RecyclerView item, the item
// nearest the list's centre drawn as the current one.
package com.chahinem.pageindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val radius = 3 * density
    private val gap = 6 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var recyclerView: RecyclerView? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private var count = 0
    private var current = 0

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = update()
    }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = update()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()
    }

    /** Follows this list (and its current adapter) instead of any list attached before. */
    fun attachTo(recyclerView: RecyclerView) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        adapter?.unregisterAdapterDataObserver(dataObserver)
        this.recyclerView = recyclerView
        adapter = recyclerView.adapter
        recyclerView.addOnScrollListener(scrollListener)
        adapter?.registerAdapterDataObserver(dataObserver)
        update()
    }

    private fun update() {
        val list = recyclerView ?: return
        val newCount = adapter?.itemCount ?: 0
        val newCurrent = centredPosition(list).takeIf { it != RecyclerView.NO_POSITION } ?: current
        if (newCount != count) {
            count = newCount
            requestLayout()
        }
        current = newCurrent.coerceIn(0, maxOf(count - 1, 0))
        invalidate()
    }

    private fun centredPosition(list: RecyclerView): Int {
        val centre = list.width / 2f
        var best: View? = null
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            val distance = Math.abs((child.left + child.right) / 2f - centre)
            if (best == null || distance < Math.abs((best.left + best.right) / 2f - centre)) best = child
        }
        return best?.let { list.getChildAdapterPosition(it) } ?: RecyclerView.NO_POSITION
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = if (count == 0) 0f else count * 2 * radius + (count - 1) * gap
        setMeasuredDimension(
            resolveSize((width + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((2 * radius + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (count == 0) return
        val rowWidth = count * 2 * radius + (count - 1) * gap
        var x = paddingLeft + (width - paddingLeft - paddingRight - rowWidth) / 2 + radius
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // Every item gets its own dot here, with no limit on how many are drawn. The library's
        // PageIndicator instead shows a bounded row of dots that shrink toward its ends.
        for (i in 0 until count) {
            // The colours and dot sizes are fixed here, and custom XML attributes are ignored. The
            // library reads these from attributes such as piSelectedColor and piDefaultColor.
            paint.color = if (i == current) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(x, y, if (i == current) radius else radius * 0.75f, paint)
            x += 2 * radius + gap
        }
    }
}
