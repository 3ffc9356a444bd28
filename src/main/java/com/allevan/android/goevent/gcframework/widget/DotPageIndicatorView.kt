/*
 * Draws a centred horizontal row of page dots with one highlighted; each property setter stores
 * the value and calls invalidate, so the view redraws with the change.
 */
package com.allevan.android.goevent.gcframework.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of dotsCount dots, centred; the dot at currentDotIndex is drawn in currentDotColor.
 */
class DotPageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var dotsCount = 0
        set(value) { field = value; invalidate() }
    var currentDotIndex = 0
        set(value) { field = value; invalidate() }
    var currentDotColor = Color.BLACK
        set(value) { field = value; invalidate() }
    var dotsColor = Color.GRAY
        set(value) { field = value; invalidate() }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        val radius = 4 * resources.displayMetrics.density
        // Dots are three radii apart, centre to centre.
        val step = 3 * radius
        // Centres the row: with density 2, radius is 8 px and step 24, so three dots in a 200 px
        // wide view sit at x 76, 100 and 124.
        val left = (width - step * (dotsCount - 1)) / 2
        for (i in 0 until dotsCount) {
            // An index outside 0 until dotsCount highlights no dot.
            paint.color = if (i == currentDotIndex) currentDotColor else dotsColor
            canvas.drawCircle(left + i * step, height / 2f, radius, paint)
        }
    }
}
