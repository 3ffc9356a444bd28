/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.base.schedule.event;

import com.allevan.android.goevent.goframework.GOFragment;

public class EventsListFragment extends GOFragment {
}
