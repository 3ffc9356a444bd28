/*
 * Builds a list of PTPreload tasks and runs them one after another when this update check finds
 * work to do. The tasks come from a fixed comma-separated feature list and from the deeplinks
 * listed by the core deeplink handler, and PTGOFactory turns each one into a preload. hasWork and
 * doWork share the PT_PRELOAD_SUCCESSFUL flag in secure preferences: hasWork clears it when the
 * parent reports a new version, and doWork sets it once the task loop ends.
 */
package com.telrenia

import android.annotation.SuppressLint
import android.content.Context

import com.allevan.android.goevent.goframework.ota.GOVersionUpdaterChecker
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.util.GOUtils
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.PTPreload
import com.telrenia.module.ptcore.logging.verbose
import com.telrenia.module.ptcore.logging.warn

import kotlinx.coroutines.runBlocking

class GOPTPreloadTask(
    private val context: Context,
    checkUrl: String?,
    fetchUrl: String?,
    key: String?,
) : GOVersionUpdaterChecker(context, checkUrl, fetchUrl, key) {

    override fun getOTAType(): Int =
        2

    override fun prepare(): Result =
        Result.DONE

    override fun getLogTag(): String =
        "GOPTPreloadTask"

    @SuppressLint("ApplySharedPref")
    override fun doWork(): Result {
        val preloadFeatures = getPreloadFeatures()
        val deeplinks = PTCore.core.deeplinkHandler().mappingsLinksList()
        val preloads = mutableListOf<PTPreload>()

        preloadFeatures.forEach {
            // Splitting with limit 2 keeps everything after the first slash together, so "a/b/c"
            // gives type "a" and params "b/c", while an entry with no slash gives params null.
            val (type, params) = it.split("/", limit = 2).let {
                if (it.size > 1) {
                    it[0] to it[1]
                } else {
                    it[0] to null
                }
            }

            // An entry is skipped without logging if the factory doesn't recognise its type or
            // returns no preload for it.
            if (factory.supportsType(type)) {
                val task = factory.getPreloadOrNull(type, params)
                if (task != null) {
                    verbose("Preloading feature $it")
                    preloads.add(task)
                }
            }
        }

        deeplinks.forEach {
            val task = factory.getPreloadFromDeeplinkOrNull(it)
            if (task != null) {
                verbose("Preloading deeplink $it")
                preloads.add(task)
            }
        }

        return runCatching {
            verbose("Running ${preloads.size} preload tasks")
            // runBlocking waits for each task to finish before the next one starts, so features
            // run before deeplinks, in list order. A Throwable from one task is logged and the
            // loop carries on, so the outer catch only handles failures outside the tasks.
            for (task in preloads) {
                try {
                    runBlocking { task.run() }
                } catch (e: Throwable) {
                    warn(e, "Preload failure")
                }
            }
            // The flag is written even when some tasks failed, because their errors were already
            // caught above.
            preferences.putBoolean("PT_PRELOAD_SUCCESSFUL", true)
            verbose("Preload complete")
            Result.DONE
        }.getOrElse {
            warn(it, "Error while running preload")
            Result.ERROR
        }
    }

    private val factory: PTGOFactory
        get() = PTGOFactory.from(context)

    private val preferences: SecureSharedPreferences
        get() = SecureSharedPreferences(GOUtils.SHARED_PREFS, context)

    @SuppressLint("ApplySharedPref")
    override fun hasWork(): Boolean {
        val hasNewVersion = super.hasWork()
        if (hasNewVersion) {
            // Clearing the flag on a new version makes the next run repeat the preload; commit
            // writes the change before the check below reads the flag again.
            preferences.edit().remove("PT_PRELOAD_SUCCESSFUL").commit()
        }
        return hasNewVersion || !preferences.contains("PT_PRELOAD_SUCCESSFUL")
    }

    private fun getPreloadFeatures(): List<String> {
        return "discover,shows,artists/F:100001,artists/F:100002,maps,playlist,artists/F:100005,network,medias,url/100003,news,url/100004,html/1678,infos,deviceidwebview/redirection/102305".split(
            ","
        )
    }
}
