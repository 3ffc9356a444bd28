package com.allevan.android.goevent

import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.allevan.android.goevent.goframework.ticketing.TicketProviderManager
import com.allevan.android.goevent.goframework.util.SingletonHolder
import com.bumptech.glide.Glide
import com.telrenia.PTGODeviceIdProvider
import com.telrenia.PTGOFactory
import com.telrenia.PTGOInitProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Does the host's part that Robolectric leaves out: starts the manifest's provider and WorkManager. Robolectric keeps
 * static state between tests while giving each test a new application, so the app's singletons are dropped first, as a
 * new process would have them.
 */
object AppHost {
    private val singletons = listOf(
        "goframework.sqlite.GOSQLiteProvider", "goframework.manager.GOUpdateManager", "goframework.manager.GOConfigManager",
        "goframework.manager.GOMobileHomeScreenManager", "goframework.manager.GOColorManager", "goframework.manager.GOTextManager",
        "goframework.manager.GOImageManager", "goframework.manager.map.GOMapManager", "goframework.manager.GOAccountManager",
        "goframework.manager.GONotificationManager", "goframework.manager.GOAnalyticsManager"
    ).map { Class.forName("com.allevan.android.goevent.$it") } + TicketProviderManager::class.java

    fun start() {
        for (c in singletons) c.declaredFields.filter { it.name == "instance" || it.name == "provider" }.forEach {
            it.isAccessible = true; it.set(null, null)
        }
        for (h in listOf<SingletonHolder<*, *>>(PTGOFactory, PTGODeviceIdProvider)) {
            SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(h, null)
        }
        Glide.tearDown()
        Robolectric.setupContentProvider(PTGOInitProvider::class.java, "com.allevan.android.burtonusopen.ptgoinitprovider")
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build())
    }

    /**
     * Runs the main looper, letting its clock move on, until [get] gives a value (work on other threads posts its
     * results there); fails after about 20 s.
     */
    fun <T : Any> awaitValue(what: String, get: () -> T?): T {
        repeat(800) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            get()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    fun await(what: String, done: () -> Boolean) {
        awaitValue(what) { done().takeIf { it } }
    }
}
