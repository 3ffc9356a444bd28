package com.allevan.android.goevent.goframework.ticketing

import android.view.View

import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2

/**
 * Shows the following tickets as a stack behind the current one: each next page sits offset px
 * further right and is margin px smaller on each side. Pages swiped away slide out normally.
 */
class ViewPagerStack(private val margin: Float, private val offset: Float) : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        if (position < 0f || page.width == 0) {
            page.translationX = 0f
            page.scaleX = 1f
            page.scaleY = 1f
            ViewCompat.setTranslationZ(page, 0f)
        } else {
            val scale = ((page.width - 2 * margin * position) / page.width).coerceAtLeast(0f)
            page.translationX = -page.width * position + offset * position
            page.scaleX = scale
            page.scaleY = scale
            ViewCompat.setTranslationZ(page, -position)
        }
    }
}
