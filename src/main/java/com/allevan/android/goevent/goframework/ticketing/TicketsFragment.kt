/*
 * Shows the user's tickets as a swipeable pager, or an empty state with an account button when
 * there are none. onCreateView fetches the shared provider, caches the three layout views and asks
 * the provider for tickets. The callback stores the list and then sets up either the pager or the
 * empty state on the UI thread. onResume checks the account connection; when it is disconnected,
 * it clears local tickets, shows the empty layout and routes to the login screen.
 */
package com.allevan.android.goevent.goframework.ticketing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil

import com.allevan.android.goevent.R
import com.allevan.android.goevent.databinding.TicketsViewpagerBinding
import com.allevan.android.goevent.derivation.FeatureHelper
import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.manager.GOAccountManager
import com.allevan.android.goevent.goframework.manager.GOColorManager
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.provider.TicketsProvider
import com.allevan.android.goevent.goframework.showclix.ShowclixLoginFragment
import com.allevan.android.goevent.goframework.showclix.ShowclixTicketProvider

class TicketsFragment : GOFragment() {

    /**
     * Assigned only inside the getTickets callback. setupPageIndicator and the pager adapter read
     * it, so they must run after that assignment.
     */
    private lateinit var tickets: List<Ticket>
    private var ticketsProvider: TicketsProvider? = null
    private lateinit var ticketsLayout: ConstraintLayout
    private lateinit var emptyLayout: ConstraintLayout
    private lateinit var loadingProgressBar: ProgressBar

    override fun getMetricsViewName(): String = TicketsFragment::class.simpleName ?: "TicketsFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Null when the fragment has no context; every later provider call is null-safe, so in
        // that case no tickets are requested.
        ticketsProvider = context?.let { TicketProviderManager.getProvider(it) }
        val binding = DataBindingUtil.inflate<TicketsViewpagerBinding>(inflater,
            R.layout.tickets_viewpager, container, false)

        ticketsLayout = binding.ticketsLayout
        emptyLayout = binding.emptyTicketsLayout
        loadingProgressBar = binding.loadingPanel

        // Runs after the lateinit views are assigned, because the callback path ends in
        // setLayoutVisibility, which reads all three.
        loadTickets(binding)

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        val accountManager = GOAccountManager.from(context)
        // onResume comes after onCreateView, so the views that setLayoutVisibility touches are
        // already set here.
        if(!accountManager.isConnected) {
            ticketsProvider?.clearLocalTickets()
            // Shows the empty layout while the login fragment replaces this one.
            setLayoutVisibility(false)
            navigateToLogin()
        }
    }

    /**
     * Only a ShowclixTicketProvider yields a login target; with any other provider, or a null one,
     * intent stays null and nothing happens. The bundle tells the login fragment which feature to
     * open after sign-in.
     */
    private fun navigateToLogin() {
        var intent: FeatureHelper.FragmentIntent? = null

        if(ticketsProvider is ShowclixTicketProvider) {
            val bundle = Bundle().apply {
                putString("feature_after_login", FeatureHelper.SHOWCLIX_TICKETS)
            }

            intent = FeatureHelper.FragmentIntent(ShowclixLoginFragment::class.java, bundle)
        }

        intent?.let {
            // Falls back to Bundle.EMPTY when the intent carries no arguments.
            replaceFragment(it.clzz, it.args ?: Bundle.EMPTY)
        }
    }

    private fun loadTickets(binding: TicketsViewpagerBinding) {
        // The result is applied through setupEmptyState or setupTicketsPager, and both post their
        // view work with runOnUiThread.
        ticketsProvider?.getTickets { tickets ->
            this.tickets = tickets

            if(tickets.isEmpty())
                setupEmptyState(binding)
            else
                setupTicketsPager(binding)
        }
    }

    private fun setLayoutVisibility(showTickets: Boolean) {
        // The spinner is hidden in both branches, so any call ends the loading state and leaves
        // exactly one of the empty and tickets layouts visible.
        loadingProgressBar.visibility = View.GONE

        if(showTickets) {
            emptyLayout.visibility = View.GONE
            ticketsLayout.visibility = View.VISIBLE
        }
        else {
            emptyLayout.visibility = View.VISIBLE
            ticketsLayout.visibility = View.GONE
        }
    }

    private fun setupEmptyState(binding: TicketsViewpagerBinding) {
        // When the fragment is detached, activity is null and the empty state is not applied.
        activity?.runOnUiThread {
            setLayoutVisibility(false)

            val myAccountLink = binding.myAccountLink
            // Text and colours come from the app's text and colour managers; the text is looked up
            // by a numeric id.
            myAccountLink.text = GOTextManager.from(myAccountLink.context).getString(800101)
            myAccountLink.setTextColor(GOColorManager.from(myAccountLink.context).buttonTextColorStateList)
            myAccountLink.background = GOColorManager.from(myAccountLink.context).getButtonBackgroundRoundedRectDrawable(R.dimen.button_radius_size)
            myAccountLink.setOnClickListener(MyAccountLinkClickListener(myAccountLink))
        }
    }

    private fun setupTicketsPager(binding: TicketsViewpagerBinding) {
        activity?.runOnUiThread {
            setLayoutVisibility(true)

            val ticketsAdapter =
                fragmentManager?.let { TicketsSlidePagerAdapter(tickets) }
            val pageIndicatorView = binding.ticketPageIndicator

            // Configured before the page-change callback that moves its current dot is created and
            // registered.
            setupPageIndicator(pageIndicatorView)

            val callback = TicketChangeCallback(pageIndicatorView)

            val pagerMargin = resources.getDimensionPixelOffset(R.dimen.ticketsMargin).toFloat()
            val pagerOffset = resources.getDimensionPixelOffset(R.dimen.ticketsOffset).toFloat()

            val manageTicketsButton = binding.manageTickets
            manageTicketsButton.text =
                GOTextManager.from(manageTicketsButton.context)
                    .getString(800103)
            manageTicketsButton.setTextColor(
                GOColorManager.from(manageTicketsButton.context).buttonTextColorStateList
            )
            manageTicketsButton.background = GOColorManager.from(manageTicketsButton.context)
                .getButtonBackgroundRoundedRectDrawable(R.dimen.button_radius_size)
            manageTicketsButton.setOnClickListener(ManageTicketsClickListener(manageTicketsButton))

            val ticketsPager = binding.ticketsPager

            // Keeps up to three pages on each side of the current one attached, so neighbouring
            // tickets are already laid out before they are swiped to.
            ticketsPager.offscreenPageLimit = 3
            ticketsPager.registerOnPageChangeCallback(callback)
            ticketsPager.adapter = ticketsAdapter
            // ViewPagerStack receives the margin and offset dimensions, read above as pixel
            // offsets and converted to floats.
            ticketsPager.setPageTransformer(ViewPagerStack(pagerMargin, pagerOffset))
        }
    }

    private fun setupPageIndicator(dotPageIndicatorView: DotPageIndicatorView?) {
        // A null indicator view is skipped entirely.
        if (dotPageIndicatorView != null) {
            dotPageIndicatorView.currentDotIndex = 0
            dotPageIndicatorView.currentDotColor =
                GOColorManager.from(dotPageIndicatorView.context).getColor("text")
            dotPageIndicatorView.dotsColor =
                GOColorManager.from(dotPageIndicatorView.context).getColor("text_hint")
            // One dot per ticket, with dot 0 highlighted first; for example, three tickets give
            // three dots starting on the first.
            dotPageIndicatorView.dotsCount = tickets.size
        }
    }
}
