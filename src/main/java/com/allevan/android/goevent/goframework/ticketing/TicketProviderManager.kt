/*
 * Hands out one shared TicketsProvider for the process. The first getProvider call builds it from
 * the fixed providerType, and every later call returns that same instance whatever context it
 * passes.
 */
package com.allevan.android.goevent.goframework.ticketing

import android.content.Context

import com.allevan.android.goevent.goframework.provider.TicketsProvider
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider

object TicketProviderManager {
    private val providerType: Providers = Providers.Showclix

    private var provider: TicketsProvider? = null

    enum class Providers {
        Showclix,
    }

    fun getProvider(context: Context): TicketsProvider {
        if (provider == null) {
            when (providerType) {
                Providers.Showclix -> provider = ShowclixTicketProvider(context)
            }
        }

        return provider!!
    }
}
