/*
 * Sealed text type whose Str case carries a plain string value.
 */
package com.telrenia.module.ptcore.models

sealed class PTText {
    data class Str(val value: String) : PTText()
}
