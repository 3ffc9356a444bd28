/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.base.social.twitter;

import com.allevan.android.goevent.goframework.GOFragment;

public class TwitterFragment extends GOFragment {
}
