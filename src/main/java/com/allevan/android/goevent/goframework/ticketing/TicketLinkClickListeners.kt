package com.allevan.android.goevent.goframework.ticketing

import android.content.Intent
import android.net.Uri
import android.view.View

/** The Showclix account pages the ticket screen links to. */
private const val SHOWCLIX_ACCOUNT_URL = "https://www.showclix.com/account"
private const val SHOWCLIX_MANAGE_TICKETS_URL = "https://www.showclix.com/account/tickets"

private fun View.openInBrowser(url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/** Opens the Showclix account page in the browser. */
class MyAccountLinkClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) = view.openInBrowser(SHOWCLIX_ACCOUNT_URL)
}

/** Opens the Showclix page where the user manages the tickets. */
class ManageTicketsClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(v: View?) = view.openInBrowser(SHOWCLIX_MANAGE_TICKETS_URL)
}
