/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.quickresponse;

import com.allevan.android.goevent.goframework.GOFragment;

public class QRDisplayFragment extends GOFragment {
}
