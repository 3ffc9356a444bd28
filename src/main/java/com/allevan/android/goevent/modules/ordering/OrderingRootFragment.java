/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.ordering;

import com.allevan.android.goevent.goframework.GOFragment;

public class OrderingRootFragment extends GOFragment {
}
