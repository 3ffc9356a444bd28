package com.allevan.android.goevent.goframework.util

/**
 * Base of a companion object that holds the single instance of its class, made on the first call
 * to [from] with that call's argument. Later arguments are ignored.
 */
open class SingletonHolder<out T : Any, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun from(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator(arg).also { instance = it }
        }
    }
}
