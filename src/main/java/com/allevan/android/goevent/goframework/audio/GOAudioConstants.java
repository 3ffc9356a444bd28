package com.allevan.android.goevent.goframework.audio;

/**
 * Constants of the audio player.
 */
public class GOAudioConstants {

	/**
	 * The streaming service (and kind of content) the player plays.
	 */
	public enum AudioType {
		AudioTypeSoundcloud,
		AudioTypeDeezerLive,
		AudioTypeDeezerPlaylist,
		AudioTypeSpotify,
		AudioTypeQobuz,
		AudioTypeAppleMusic,
		AudioTypeTidal
	}
}
