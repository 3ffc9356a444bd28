/*
 * Wraps the model's suspending load so callers can invoke the loader directly.
 */
package com.telrenia.module.fancammodule.camera.overlaylist

internal class TemplateLoader(private val model: PTOverlayListViewModel) {
    suspend operator fun invoke() = model.load()
}
