/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.base.schedule.venue;

import com.allevan.android.goevent.goframework.GOFragment;

public class VenuesListFragment extends GOFragment {
}
