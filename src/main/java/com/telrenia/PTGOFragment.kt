/*
 * Hosts one feature screen chosen by the "feature" and "params" arguments, and swaps child
 * fragments in the ptfragment container as the user and modules report back. onAttach builds the
 * module factory, onCreate reads the arguments, and onViewCreated looks up the current user to
 * pick the first child: a device-ID registration web view for an unregistered user, otherwise the
 * requested module. Check-in and scan-to-win dismissals return to the event pass inside this
 * fragment. onCompleted and onWebReg instead replace the whole fragment with a new event-pass
 * instance. createFragment writes each chosen module back into the arguments.
 */
package com.telrenia

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.allevan.android.goevent.R
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.manager.GOTextManager
import com.allevan.android.goevent.modules.registration.DeviceIdWebviewFragment
import com.telrenia.module.eventpass.interfaces.IPTEventPassHandler
import com.telrenia.module.eventpass.interfaces.IPTScannerHandler
import com.telrenia.module.eventpass.models.CodeType
import com.telrenia.module.formmodule.survey.IPTSurveyListener
import com.telrenia.module.ptcheckin.ICheckInListener
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.base.PTBaseFragment
import com.telrenia.module.ptcore.models.PTUser
import com.telrenia.module.ptwebview.interfaces.IPTWebViewListener
import com.telrenia.module.ptwebview.types.PTWebRegData
import com.telrenia.module.scantowin.IScanToWinListener
import kotlinx.coroutines.launch

@SuppressWarnings("TooManyFunctions")
class PTGOFragment : GOFragment(), IPTScannerHandler, IPTWebViewListener, IPTEventPassHandler, ICheckInListener, IScanToWinListener, IPTSurveyListener {

    /**
     * Module key read once in onCreate. It is null only when the fragment has no arguments,
     * because getString falls back to "N/A" for a missing or null key.
     */
    private var fragType: String? = null
    /**
     * Raw parameter strings for the module, set in onCreate, so any callback that reads them must
     * run after that.
     */
    private lateinit var params: List<String>
    /**
     * Built in onAttach, which runs before onCreate and onViewCreated, so forUser and
     * createFragment can rely on it.
     */
    private lateinit var ptgoFactory: PTGOFactory

    override fun getMetricsViewName(): String? {
        return fragType ?: "N/A"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ptgoFactory = PTGOFactory.from(context)
    }

    /**
     * Returns to the event pass inside this fragment, reusing the original params. Nothing changes
     * if the factory has no event-pass fragment.
     */
    override fun onCheckInDismiss() {
        val frag = createFragment(PTGOFactory.PTModule.EVENTPASS, params)
        if (frag != null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.ptfragment, frag)
                .commit()
        }
    }

    override fun onCheckInScreenTapped() {
        // N/A
    }

    override fun onCompleted(nextRoute: String?) {
        // Ignores nextRoute and replaces this whole fragment with a fresh instance set to the
        // event pass with an empty param list.
        replaceFragment(
            this,
            PTGOFragment::class.java,
            bundleOf(
                "feature" to PTGOFactory.PTModule.EVENTPASS.type,
                "params" to arrayListOf<String>()
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragType = arguments?.getString("feature", "N/A")
        // The arguments must hold a "params" string list; without one this line throws and the
        // fragment cannot be created.
        params = arguments?.getStringArrayList("params")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.go_patronbase_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows the core's fragment for the deeplink when there is one and tags the arguments with a
     * deeplink marker. It returns true whether or not a fragment was found.
     */
    override fun onDeeplinkFound(deeplink: Uri, params: Bundle?): Boolean {
        val frag = PTCore.core.deeplinkHandler().getFragmentOrNull(deeplink)

        if (frag != null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.ptfragment, frag)
                .commit()

            arguments?.putString("marker", "deeplink")
        }
        return true
    }

    override fun onDismiss() {
        // N/A
    }

    override fun onEventPassLoaded() {
        // N/A
    }

    /**
     * Only records the scanner module in the arguments; it does not replace the child here.
     */
    override fun onScanButtonTapped(): Boolean {
        arguments?.putString("feature", PTGOFactory.PTModule.SCANNER.type)
        return false
    }

    /**
     * Same path as onCheckInDismiss: back to the event pass with the original params.
     */
    override fun onScanToWinDismiss() {
        val frag = createFragment(PTGOFactory.PTModule.EVENTPASS, params)
        if (frag != null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.ptfragment, frag)
                .commit()
        }
    }

    /**
     * Shows a dialog built from two text ids with an OK button that only dismisses it. No dialog
     * appears if the fragment has no context.
     */
    override fun onScanned(payload: String, codeType: CodeType) {
        context?.let { ctx ->
            AlertDialog.Builder(ctx)
                .setTitle(GOTextManager.from(context).getString(813007))
                .setMessage(GOTextManager.from(context).getString(813008))
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resizes the whole activity window, not only this view, when the soft keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // Runs in the fragment's lifecycle scope, so the user lookup is cancelled if the fragment
        // is destroyed first.
        lifecycleScope.launch {
            forUser(PTCore.core.getCurrentUser())
        }
    }

    /**
     * Same replacement as onCompleted, opening the event pass with no params.
     */
    override fun onWebReg(data: PTWebRegData) {
        replaceFragment(
            this,
            PTGOFragment::class.java,
            bundleOf(
                "feature" to PTGOFactory.PTModule.EVENTPASS.type,
                "params" to arrayListOf<String>()
            )
        )
    }

    override fun onWon(routeKey: String?, title: String?, msg: String?) {
        // N/A
    }

    private fun loadFeatureFragment() {
        // Waits while the fragment is stopped, so the commit never follows a saved state.
        lifecycleScope.launchWhenStarted {
            // The QR lookup finishes before the transaction starts. If the factory returns no
            // fragment for the key, the container keeps its current child.
            createFragmentForFeature(fragType, buildQrParams())?.also {
                childFragmentManager.beginTransaction()
                    .replace(R.id.ptfragment, it)
                    .commit()
            }
        }
    }

    // Drops blank params and fills the user's QR code into the rest.
    private suspend fun buildQrParams(): List<String> {
        val qrCode = PTCore.core.getApiForEvent().qrCode()

        // Every occurrence of {qrCode} is replaced, e.g. ["", " ", "id={qrCode}"] with code ABC
        // becomes ["id=ABC"].
        return params
            .filterNot { it.isNullOrBlank() }
            .map { param ->
                param.replace("{qrCode}", qrCode)
            }
    }

    private fun createFragmentForFeature(feature: String?, params: List<String>): PTBaseFragment? {
        return createFragment(ptgoFactory.moduleOrNull(feature), params)
    }

    /**
     * Writes the module type into the arguments before building, so a recreated fragment reads
     * this module in onCreate. A null module stores null, which onCreate then reads as "N/A".
     */
    private fun createFragment(feature: PTGOFactory.PTModule?, params: List<String>): PTBaseFragment? {
        arguments?.putString("feature", feature?.type)
        return ptgoFactory.getFragOrNull(feature, params)
    }

    override fun dismissSpinner() {
        // N/A
    }

    override fun displaySpinner() {
        // N/A
    }

    override fun onPageLoaded(url: String) {
        // N/A
    }

    override fun onReceivedError(errorCode: Int, failingUrl: String) {
        // N/A
    }

    private fun forUser(user: PTUser?) {
        // A null or unregistered user always gets the device-ID registration web view, whatever
        // feature was requested.
        if (user == null || !user.isRegistered) {
            childFragmentManager.beginTransaction()
                .replace(R.id.ptfragment, DeviceIdWebviewFragment())
                .commit()
        } else {
            // For the web view module, the first param decides the path: if it equals the text in
            // eventPassParam, the event pass opens instead. So params must not be empty here.
            if (ptgoFactory.moduleOrNull(fragType) == PTGOFactory.PTModule.WEBVIEW) {
                val eventPassParam = GOTextManager.from(context).getString(813050)
                if (eventPassParam == params[0]) {
                    createFragment(PTGOFactory.PTModule.EVENTPASS, params)?.also {
                        childFragmentManager.beginTransaction()
                            .replace(R.id.ptfragment, it)
                            .commit()
                    }
                } else {
                    // Only this path drops blank params and resolves {qrCode}; the other branches
                    // pass params unchanged.
                    loadFeatureFragment()
                }
            } else {
                createFragmentForFeature(fragType, params)?.also {
                    childFragmentManager.beginTransaction()
                        .replace(R.id.ptfragment, it)
                        .commit()
                }
            }
        }
    }
}
