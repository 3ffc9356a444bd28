package com.allevan.android.goevent.goframework.widget;

import android.content.Context;

/**
 * The row of the notification inbox.
 */
public class GOListViewCellNotification extends GOListViewCell {

	public GOListViewCellNotification(Context context) {
		super(context);
	}
}
