/*
 * start shows the bar at zero, setProgress redraws it to the clamped percent, and finish or reset
 * hides it.
 */
package com.yh.sdk.web.container

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * The page's loading progress, a thin bar across the top of the web view, shown while a page loads.
 */
class Indicator(context: Context) : View(context) {

    private var progress = 0
    private val paint = Paint().apply { color = Color.parseColor("#2F80ED") }

    init {
        visibility = GONE
    }

    fun reset() {
        progress = 0
        visibility = GONE
    }

    fun start() {
        progress = 0
        visibility = VISIBLE
        invalidate()
    }

    fun setProgress(progress: Int) {
        // Values outside 0..100 are clamped, so 120 draws a full bar.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun finish() {
        visibility = GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Fills the given width; the height is 3dp, so 6 pixels at density 2.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (3 * resources.displayMetrics.density).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        // The filled part is width × progress / 100: 540 of 1080 pixels at 50.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
