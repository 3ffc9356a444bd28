/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.videos.youtube;

import com.allevan.android.goevent.goframework.GOFragment;

public class YoutubeFragment extends GOFragment {
}
