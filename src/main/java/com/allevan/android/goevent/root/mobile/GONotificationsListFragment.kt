/*
 * Shows the notification inbox as a list backed by the notification manager's current
 * notifications. A stateful placeholder replaces the list when the list is empty. onViewCreated
 * builds the adapter and subscribes to the notification manager and to the secure messaging
 * preferences, and onDestroy unsubscribes from both. History changes rebuild the adapter, and
 * added notifications replace its contents. A preference change only refreshes the placeholder.
 * The placeholder's state follows whether notifications are enabled, and its error subtitle links
 * to settings.
 */
package com.allevan.android.goevent.root.mobile

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView

import androidx.core.content.res.ResourcesCompat

import com.allevan.android.burtonusopen.R
import com.allevan.android.goevent.gcframework.widget.StatefulView
import com.allevan.android.goevent.goframework.manager.GOColorManager
import com.allevan.android.goevent.goframework.manager.GOImageManager
import com.allevan.android.goevent.goframework.manager.GONotificationManager
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.goframework.metrics.GOMetrics
import com.allevan.android.goevent.goframework.metrics.GOMetricsNameProvider
import com.allevan.android.goevent.goframework.notification.model.notification.AbsNotification
import com.allevan.android.goevent.goframework.security.SecureSharedPreferences
import com.allevan.android.goevent.goframework.util.GOUtils
import com.allevan.android.goevent.goframework.widget.GOListViewCell
import com.allevan.android.goevent.goframework.widget.GOListViewCellNotification
import com.allevan.android.goevent.modules.base.settings.SettingsActivity

class GONotificationsListFragment : GORightMenuSubFragment(), GOMetricsNameProvider, SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener, GONotificationManager.NotificationListener {
    private var listView: ListView? = null
    private var adapter: ArrayAdapter<AbsNotification>? = null

    /**
     * Picks the placeholder state from the enabled flag, then shows either the placeholder or the
     * list, never both. Does nothing without a context.
     */
    private fun updateEmptyState() {
        context?.let {
            val areNotificationsEnabled = GONotificationManager.from(it).notificationsAreEnabled
            when {
                areNotificationsEnabled -> statefulView.setState(667)
                !areNotificationsEnabled -> statefulView.setState(668)
            }

            // A null adapter, as before onViewCreated assigns one, counts as empty, so the
            // placeholder shows.
            val isEmpty = adapter?.isEmpty ?: true
            statefulView.visibility = if (isEmpty) View.VISIBLE else View.GONE
            listView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    /**
     * Fills both placeholder variants and stores the view in statefulView, which updateEmptyState
     * reads. onViewCreated therefore calls this before building the adapter, whose init refreshes
     * the empty state.
     */
    override fun dressStatefulView(view: View, context: Context?) {
        val textManager = GOTextManager.from(context)
        val stateful = view.findViewById<StatefulView>(R.id.stateful_view)
        stateful.setEmptyImageResource("design_notification_empty_on")
        stateful.setEmptyTitle(textManager.getString(106802))
        stateful.setEmptySubtitle(textManager.getString(106803))
        stateful.setErrorImageResource("design_notification_empty_off")
        stateful.setErrorTitle(textManager.getString(106804))
        val errorSubtitle = SpannableString(textManager.getString(106805))
        // The span covers the whole subtitle, so tapping anywhere on it opens settings with the
        // modal extra set to true.
        errorSubtitle.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(activity, SettingsActivity::class.java)
                intent.putExtra("com.allevan.android.goevent.gcframework.extra.PRESENT_AS_MODAL", true)
                startActivity(intent)
            }

            // Keeps the default span drawing, including any underline, and only swaps in the
            // theme's text color.
            override fun updateDrawState(paint: TextPaint) {
                super.updateDrawState(paint)
                paint.color = GOColorManager.from(context).getColor("text")
            }
        }, 0, errorSubtitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        stateful.setErrorSubtitle(errorSubtitle)

        statefulView = stateful
    }

    override fun getViewMetric(): GOMetrics {
        val data = HashMap<String, String>()
        data["screen_name"] = GONotificationsListFragment::class.java.simpleName
        return GOMetrics(GOMetrics.GOFeature.Fragment, "screenView", data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root layout params from the XML are not applied.
        return inflater.inflate(com.allevan.android.goevent.R.layout.notification_list, null)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes the same two subscriptions that onViewCreated added. Nothing runs if the
        // fragment has no context.
        context?.let {
            GONotificationManager.from(it).removeNotificationListener(this)
            SecureSharedPreferences(GOUtils.getMessagingPrefs(), it).unregisterOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onHistoryChanged() {
        context?.let {
            // The new adapter's init calls updateEmptyState while the field still holds the old
            // adapter, so the state is refreshed again below.
            adapter = NotificationAdapter(it, GONotificationManager.from(it).notificationsList)
            listView?.adapter = adapter
            updateEmptyState()
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val item = adapter?.getItem(position)
        if (item != null) {
            // Only rich notifications respond to taps. getView also disables non-rich cells.
            if (item.isRich) {
                GONotificationManager.from(view.context).processNotification(item.id, false)
            }
        }
    }

    override fun onNotificationAdded(notifications: ArrayList<AbsNotification>) {
        // Adapter and visibility changes are posted to the UI thread, and they are skipped once
        // the fragment has no activity.
        activity?.runOnUiThread {
            // An empty list leaves the current contents alone rather than clearing them.
            if (!notifications.isEmpty()) {
                // Clear followed by addAll replaces the contents wholesale. ArrayAdapter notifies
                // the list after each call by default.
                adapter?.clear()
                adapter?.addAll(notifications)
                updateEmptyState()
            }
        }
    }

    override fun onPageChanged() {
        super.onPageChanged()
        updateEmptyState()
        adapter?.notifyDataSetChanged()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // Keys from the secure store are decrypted before being compared. Any other preferences
        // instance uses the key as given.
        val securedKey = (sharedPreferences as? SecureSharedPreferences)?.decryptKey(key) ?: key
        if (securedKey == GOUtils.getNotification()) {
            updateEmptyState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listView = requireView().findViewById(android.R.id.list)
        GOColorManager.from(context).removeDefaultListSeparatorColor(listView)

        // The activity is passed as the context. This must come before the adapter is built so
        // that statefulView is set.
        dressStatefulView(view, activity)

        context?.let {
            mEmptyOrOneLayout = requireView().findViewById(com.allevan.android.goevent.R.id.empty_or_one_frame)
            adapter = NotificationAdapter(it, GONotificationManager.from(it).notificationsList)
            listView?.adapter = adapter
            listView?.setOnItemClickListener(this)
            GONotificationManager.from(it).addNotificationListener(this)
            SecureSharedPreferences(GOUtils.getMessagingPrefs(), it).registerOnSharedPreferenceChangeListener(this)
        }

        // This runs even without a context, in which case updateEmptyState does nothing.
        updateEmptyState()
    }

    override fun getMetricsViewName(): String? {
        return "/rightmenu/notificationinbox"
    }

    override fun onLoaderDataChanged() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Resource id 0 is never inflated, because getView builds its own cells. The init block
     * refreshes the placeholder before the fragment's adapter field points at this instance.
     */
    private inner class NotificationAdapter(private val context: Context, notifications: List<AbsNotification>) : ArrayAdapter<AbsNotification>(context, 0, notifications) {
        init {
            updateEmptyState()
        }

        override fun getView(position: Int, oldView: View?, parent: ViewGroup): View {
            // The !! relies on position being within the adapter's range.
            val notification = getItem(position)!!

            // Reuses a recycled cell. The cast assumes every recycled view came from this method.
            val cell = if (oldView != null) oldView as GOListViewCellNotification else GOListViewCellNotification(context)

            // Shows the timestamp relative to now, with zero minimum resolution, including both
            // date and time.
            cell.setSubtitle(DateUtils.getRelativeTimeSpanString(notification.timestamp, System.currentTimeMillis(), 0, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME))
            cell.setSubtitleColor(GOColorManager.from(context).getColorStateList("text_hint"))
            cell.setSubtitle2(notification.title)
            cell.setSubtitle2Color(GOColorManager.from(context).getColorStateList("text"))
            cell.setSubtitle2LineCount(5)

            cell.setSize(GOListViewCell.CellSize.Adaptative)

            // Accessory views are created on every call, for new and recycled cells alike.
            val infoView = ImageView(context)
            infoView.setImageDrawable(GOImageManager.from(context).getDesignColoredDrawable("rightmenu_notification_more_infos", "text", "text"))
            infoView.visibility = View.GONE
            cell.setRightAccessoryView(infoView)

            val unreadView = ImageView(context)

            unreadView.setImageDrawable(ResourcesCompat.getDrawable(unreadView.context.resources, com.allevan.android.goevent.R.drawable.unread_indicator, null))
            // INVISIBLE keeps the indicator's space reserved in the layout.
            unreadView.visibility = View.INVISIBLE
            cell.setLeftAccessoryView(unreadView)

            // Rich cells get the info icon, stay enabled and show pressed feedback. Other cells
            // are disabled with a plain transparent background.
            if (notification.isRich) {
                infoView.visibility = View.VISIBLE
                cell.isEnabled = true
                cell.setBackgroundColor(GOColorManager.from(context).getStateListColorDrawable("transparent","list_cell_pressed"))
            } else {
                cell.isEnabled = false
                cell.setBackgroundColor(GOColorManager.from(context).getStateListColorDrawable("transparent"))

            }

            return cell
        }
    }
}
