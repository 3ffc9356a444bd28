/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.base.discover;

import com.allevan.android.goevent.goframework.GOFragment;

public class DiscoverFragment extends GOFragment {
}
