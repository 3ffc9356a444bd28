package com.allevan.android.goevent.goframework.showclix

import com.allevan.android.goevent.goframework.GOFragment

/**
 * The Showclix sign-in screen. It is opened with the argument "feature_after_login", the feature
 * to show once the account is connected. The sign-in itself is Showclix's service (web login that
 * stores the account under GOUtils.getShowclixAccountInfoKey()) and is not rebuilt here, so the
 * screen is the plain GOFragment one.
 */
class ShowclixLoginFragment : GOFragment()
