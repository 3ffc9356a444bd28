package com.allevan.android.goevent.modules.googlemap.friends.managers;

import android.content.Context;

import com.allevan.android.goevent.goframework.security.SecureSharedPreferences;
import com.allevan.android.goevent.goframework.util.GOUtils;

/**
 * The friends finder of the maps.
 */
public class FriendsFinderManager {

	/**
	 * Where the user is in the friends finder onboarding.
	 */
	public static class OnBoardingManager {

		public enum Stage {
			NOT_STARTED,
			COMPLETED
		}

		/**
		 * The stage stored (by name) under GOUtils.getFriendsFinderOnboardingStageKey(); NOT_STARTED
		 * when none is stored.
		 */
		public static Stage currentStage(Context context) {
			final String stage = new SecureSharedPreferences(GOUtils.SHARED_PREFS, context)
					.getString(GOUtils.getFriendsFinderOnboardingStageKey(), null);
			for (Stage s : Stage.values()) {
				if (s.name().equals(stage)) {
					return s;
				}
			}
			return Stage.NOT_STARTED;
		}
	}
}
