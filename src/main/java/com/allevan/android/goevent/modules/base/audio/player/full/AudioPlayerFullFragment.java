/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.base.audio.player.full;

import com.allevan.android.goevent.goframework.GOFragment;

public class AudioPlayerFullFragment extends GOFragment {
}
