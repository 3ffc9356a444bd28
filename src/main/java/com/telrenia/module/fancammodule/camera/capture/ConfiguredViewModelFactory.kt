/*
 * A ViewModel factory that builds every model by calling one given function with configId and
 * parcelable, then casts the result to the requested class, throwing on mismatch.
 */
package com.telrenia.module.fancammodule.camera.capture

import android.os.Parcelable

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlin.reflect.KFunction

class ConfiguredViewModelFactory(
    private val function: KFunction<*>,
    private val configId: String,
    private val parcelable: Parcelable,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = modelClass.cast(
        function.call(configId, parcelable)
    )!!
}
