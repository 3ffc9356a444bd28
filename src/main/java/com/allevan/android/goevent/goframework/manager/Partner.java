package com.allevan.android.goevent.goframework.manager;

/**
 * The partners this build is made for.
 */
public class Partner {

	/**
	 * This build has no Deezer partnership.
	 */
	public static boolean isDeezer() {
		return false;
	}
}
