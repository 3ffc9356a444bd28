package com.allevan.android.goevent.modules.rssfeed;

/**
 * The kind of feed RssListFragment reads.
 */
public enum FeedType {
	RSS_2,
	GO_MANAGER_NEWS
}
