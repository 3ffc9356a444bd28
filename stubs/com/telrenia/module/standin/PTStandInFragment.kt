// Stand-in for the screens of the vendor PT SDK modules (eventpass, ptbadges, ptcheckin, scantowin,
// surveymodule), which are not available here: it only shows the module name and the ids it was given.
package com.telrenia.module.standin

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrenia.module.ptcore.base.PTBaseFragment

class PTStandInFragment : PTBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            text = requireArguments().getString(KEY_TEXT)
        }

    companion object {
        private const val KEY_TEXT = "STAND_IN_TEXT"

        /** Text is "<module>" then one "name: value" line per id, the event id first. */
        fun newInstance(module: String, eventId: String?, vararg ids: Pair<String, Any?>) =
            PTStandInFragment().apply {
                val lines = listOf<Pair<String, Any?>>("eventId" to eventId) + ids
                arguments = Bundle().apply {
                    putString(KEY_TEXT, lines.joinToString("\n", "$module\n") { "${it.first}: ${it.second}" })
                    if (eventId != null) putString("EVENT_ID", eventId)
                }
            }
    }
}
