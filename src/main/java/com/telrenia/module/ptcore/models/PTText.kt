/*
 * Wraps any String in PTText.Str through an extension function.
 */
package com.telrenia.module.ptcore.models

fun String.getPTText(): PTText = PTText.Str(this)
