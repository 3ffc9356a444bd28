package com.allevan.android.goevent.goframework.provider

import com.allevan.android.goevent.goframework.ticketing.Ticket

/** A source of the user's tickets. */
interface TicketsProvider {
    /** Hands the tickets to callback, possibly on a background thread. */
    fun getTickets(callback: (List<Ticket>) -> Unit)

    fun clearLocalTickets()
}
