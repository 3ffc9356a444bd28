/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.journey;

import com.allevan.android.goevent.goframework.GOFragment;

public class FanJourneyWebFragment extends GOFragment {
}
