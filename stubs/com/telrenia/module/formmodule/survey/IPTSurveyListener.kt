// Stand-in for the vendor PT SDK formmodule's survey listener (not available here).
package com.telrenia.module.formmodule.survey

interface IPTSurveyListener {
    fun onCompleted(nextRoute: String?)
    fun onDismiss()
}
