/*
 * Top-level logging helpers over android.util.Log: each of four priorities has overloads for a
 * message, a custom tag or a throwable, and all of them go through log, which uses the tag PT
 * unless a tag is given.
 */
package com.telrenia.module.ptcore.logging

import android.util.Log

private const val TAG = "PT"

/**
 * A null message becomes empty, and a throwable's stack trace follows on a new line, so error(t)
 * for a throwable with no message logs an empty first line and then the trace.
 */
private fun log(priority: Int, tag: String, msg: String?, t: Throwable? = null) {
    Log.println(priority, tag, if (t == null) msg.orEmpty() else "${msg.orEmpty()}\n${Log.getStackTraceString(t)}")
}

fun verbose(msg: String) = log(Log.VERBOSE, TAG, msg)
fun verbose(tag: String, msg: String) = log(Log.VERBOSE, tag, msg)
fun verbose(t: Throwable, msg: String) = log(Log.VERBOSE, TAG, msg, t)
fun verbose(t: Throwable) = log(Log.VERBOSE, TAG, t.message, t)

fun debug(msg: String) = log(Log.DEBUG, TAG, msg)
fun debug(tag: String, msg: String) = log(Log.DEBUG, tag, msg)
fun debug(t: Throwable, msg: String) = log(Log.DEBUG, TAG, msg, t)
fun debug(t: Throwable) = log(Log.DEBUG, TAG, t.message, t)

fun warn(msg: String) = log(Log.WARN, TAG, msg)
fun warn(tag: String, msg: String) = log(Log.WARN, tag, msg)
fun warn(t: Throwable, msg: String) = log(Log.WARN, TAG, msg, t)
fun warn(t: Throwable) = log(Log.WARN, TAG, t.message, t)

fun error(msg: String) = log(Log.ERROR, TAG, msg)
fun error(tag: String, msg: String) = log(Log.ERROR, tag, msg)
fun error(t: Throwable, msg: String) = log(Log.ERROR, TAG, msg, t)
fun error(t: Throwable) = log(Log.ERROR, TAG, t.message, t)
