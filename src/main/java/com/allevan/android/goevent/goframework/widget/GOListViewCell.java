/*
 * Builds a horizontal row in code: wrap-content frames for accessory views on each side of a
 * vertical pair of text lines that takes the remaining width. The setters only change those
 * children. The constructor starts the cell at the Normal size.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row: a left accessory, two lines of text and a right accessory.
 */
public class GOListViewCell extends LinearLayout {

	public enum CellSize {
		/** A fixed row height. */
		Normal,
		/** The height follows the text. */
		Adaptative
	}

	private final FrameLayout leftAccessory;
	private final TextView subtitle;
	private final TextView subtitle2;
	private final FrameLayout rightAccessory;

	public GOListViewCell(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		leftAccessory = new FrameLayout(context);
		rightAccessory = new FrameLayout(context);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		subtitle = new TextView(context);
		subtitle2 = new TextView(context);
		texts.addView(subtitle);
		texts.addView(subtitle2);
		addView(leftAccessory);
		// Width 0 with weight 1 gives the text column all the width the accessories leave, so long
		// text wraps instead of pushing the right accessory out.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(rightAccessory);
		setSize(CellSize.Normal);
	}

	public void setSize(CellSize size) {
		// Normal means a minimum of 56 dp converted to pixels, e.g. 56 × 3.0 density = 168 px.
		// Adaptative sets no minimum, so the text's height decides the row height.
		setMinimumHeight(size == CellSize.Normal ? Math.round(56 * getResources().getDisplayMetrics().density) : 0);
	}

	public void setSubtitle(CharSequence text) {
		subtitle.setText(text);
	}

	public void setSubtitleColor(ColorStateList color) {
		subtitle.setTextColor(color);
	}

	public void setSubtitle2(CharSequence text) {
		subtitle2.setText(text);
	}

	public void setSubtitle2Color(ColorStateList color) {
		subtitle2.setTextColor(color);
	}

	public void setSubtitle2LineCount(int lines) {
		subtitle2.setMaxLines(lines);
	}

	public void setLeftAccessoryView(View view) {
		// Clearing the frame first keeps at most one accessory view in it. The right accessory
		// works the same way.
		leftAccessory.removeAllViews();
		leftAccessory.addView(view);
	}

	public void setRightAccessoryView(View view) {
		rightAccessory.removeAllViews();
		rightAccessory.addView(view);
	}

	public void setBackgroundColor(Drawable background) {
		setBackground(background);
	}
}
