package com.telrenia.module.ptcore.media

import android.view.View
import android.widget.ImageView

/** Where a loaded image goes. */
sealed class PTMediaTarget {
    /** Shown in the image view. */
    class Into(val view: ImageView) : PTMediaTarget()

    /** Sized to the view and handed to the request's callback. */
    class MatchView(val view: View) : PTMediaTarget()
}
