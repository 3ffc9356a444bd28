/*
 * Wraps the PTImage that PTMediaLoader.preload reads through image.
 */
package com.telrenia.module.ptcore.models

data class PTMedia(val image: PTImage)
