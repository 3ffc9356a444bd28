/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.base.schedule.artist;

import com.allevan.android.goevent.goframework.GOFragment;

public class ArtistsListFragment extends GOFragment {
}
