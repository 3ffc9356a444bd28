/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.recommender.ui;

import com.allevan.android.goevent.goframework.GOFragment;

public class MusicRecommenderWelcomeFragment extends GOFragment {
}
