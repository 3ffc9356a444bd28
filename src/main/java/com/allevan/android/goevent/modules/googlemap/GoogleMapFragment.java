/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.googlemap;

import com.allevan.android.goevent.goframework.GOFragment;

public class GoogleMapFragment extends GOFragment {
}
