/*
 * Holds one flag for whether the user is registered.
 */
package com.telrenia.module.ptcore.models

data class PTUser(val isRegistered: Boolean)
