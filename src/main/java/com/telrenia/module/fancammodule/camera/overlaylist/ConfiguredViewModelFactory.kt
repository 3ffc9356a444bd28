/*
 * Creates view models by reflectively calling a stored function with a fixed event id and
 * template.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KFunction

class ConfiguredViewModelFactory(
  private val function: KFunction<*>,
  private val eventId: String?,
  private val template: Parcelable?
) : ViewModelProvider.Factory {
  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel?> create(modelClass: Class<T>) =
    modelClass.cast(function.call(eventId, template))!!
}
