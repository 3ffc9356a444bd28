package com.allevan.android.goevent.goframework.ticketing

import androidx.viewpager2.widget.ViewPager2

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView

/** Moves the indicator's current dot to the selected ticket. */
class TicketChangeCallback(private val indicator: DotPageIndicatorView?) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        indicator?.currentDotIndex = position
    }
}
