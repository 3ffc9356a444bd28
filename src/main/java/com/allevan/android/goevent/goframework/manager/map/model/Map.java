package com.allevan.android.goevent.goframework.manager.map.model;

/**
 * A map of the Map table.
 */
public class Map {

	private final int id;
	private final boolean friendFinderActivated;

	public Map(int id, boolean friendFinderActivated) {
		this.id = id;
		this.friendFinderActivated = friendFinderActivated;
	}

	public int getId() {
		return id;
	}

	/**
	 * True when the map shows the friends finder (column friend_finder is not 0).
	 */
	public boolean isFriendFinderActivated() {
		return friendFinderActivated;
	}
}
