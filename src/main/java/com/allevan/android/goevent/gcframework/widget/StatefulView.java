/*
 * Stacks an image, a title and a subtitle vertically and fills them from one of two slots of
 * content. Each setter stores into its slot and then calls update, which reads the slot of the
 * current state, so content and state can be set in any order and the views follow the latest
 * call.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allevan.android.goevent.goframework.manager.GOImageManager;

/**
 * Shows an image, a title and a subtitle for one of two states: empty (667) or error (668).
 */
public class StatefulView extends LinearLayout {

	private final ImageView image;
	private final TextView title;
	private final TextView subtitle;
	// Index 0 holds the empty state, index 1 the error state.
	private final Drawable[] images = new Drawable[2];
	private final CharSequence[] titles = new CharSequence[2];
	private final CharSequence[] subtitles = new CharSequence[2];
	/**
	 * Starts in the empty state, so empty content set before any setState shows at once.
	 */
	private int state = 667;

	public StatefulView(Context context) {
		this(context, null);
	}

	public StatefulView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		image = new ImageView(context);
		title = new TextView(context);
		subtitle = new TextView(context);
		// Lets a clickable span in a subtitle react to taps.
		subtitle.setMovementMethod(LinkMovementMethod.getInstance());
		addView(image);
		addView(title);
		addView(subtitle);
	}

	public void setEmptyImageResource(String designName) {
		// The image is tinted with the "text" design colour in both the pressed and normal states;
		// null when no image has that name, which leaves the image view blank.
		images[0] = GOImageManager.from(getContext()).getDesignColoredDrawable(designName, "text", "text");
		update();
	}

	public void setEmptyTitle(CharSequence text) {
		titles[0] = text;
		update();
	}

	public void setEmptySubtitle(CharSequence text) {
		subtitles[0] = text;
		update();
	}

	public void setErrorImageResource(String designName) {
		images[1] = GOImageManager.from(getContext()).getDesignColoredDrawable(designName, "text", "text");
		update();
	}

	public void setErrorTitle(CharSequence text) {
		titles[1] = text;
		update();
	}

	public void setErrorSubtitle(CharSequence text) {
		subtitles[1] = text;
		update();
	}

	public void setState(int state) {
		this.state = state;
		update();
	}

	private void update() {
		// Every state other than 668 falls back to the empty slot, so setState(5) shows the empty
		// content.
		int i = state == 668 ? 1 : 0;
		image.setImageDrawable(images[i]);
		title.setText(titles[i]);
		subtitle.setText(subtitles[i]);
	}
}
