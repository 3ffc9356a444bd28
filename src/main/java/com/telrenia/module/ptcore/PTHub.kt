package com.telrenia.module.ptcore

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

/** Receiver of the modules' screen builders (extension functions). */
class PTHub(val context: Context)

/** Puts each pair as an extra (String, Boolean, Int, Parcelable, Serializable or null). */
fun Intent.withParams(vararg params: Pair<String, Any?>): Intent = putExtras(bundleOf(*params))

/** Puts each pair into the arguments, creating them when absent. */
fun Fragment.withParams(vararg params: Pair<String, Any?>): Fragment = apply {
    arguments = (arguments ?: Bundle()).apply { putAll(bundleOf(*params)) }
}
