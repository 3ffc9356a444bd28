package com.telrenia

import androidx.core.os.bundleOf
import com.allevan.android.goevent.derivation.FeatureHelper

/** Opens PTGOFragment for this feature with these params. */
fun String.fragmentIntent(params: List<String>): FeatureHelper.FragmentIntent =
    FeatureHelper.FragmentIntent(
        PTGOFragment::class.java,
        bundleOf("feature" to this, "params" to ArrayList(params))
    )
