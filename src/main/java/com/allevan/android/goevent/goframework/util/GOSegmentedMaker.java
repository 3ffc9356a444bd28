package com.allevan.android.goevent.goframework.util;

import android.os.Bundle;

import com.allevan.android.goevent.derivation.FeatureHelper;
import com.allevan.android.goevent.goframework.GOSegmentedFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the intent of a screen that switches between fragments with tabs.
 */
public class GOSegmentedMaker {

	/**
	 * One tab per entry, titled by its key, in insertion order; firstSegment is the tab shown
	 * first. args (may be null) go to each segment's fragment.
	 */
	public static FeatureHelper.FragmentIntent createSegmentedFragment(LinkedHashMap<String, Class> fragments, int firstSegment, Bundle args) {
		final ArrayList<String> titles = new ArrayList<>();
		final ArrayList<String> classes = new ArrayList<>();
		for (Map.Entry<String, Class> entry : fragments.entrySet()) {
			titles.add(entry.getKey());
			classes.add(entry.getValue().getName());
		}
		final Bundle segmentedArgs = new Bundle();
		segmentedArgs.putStringArrayList(GOSegmentedFragment.ARG_TITLES, titles);
		segmentedArgs.putStringArrayList(GOSegmentedFragment.ARG_CLASSES, classes);
		segmentedArgs.putInt(GOSegmentedFragment.ARG_FIRST_SEGMENT, firstSegment);
		segmentedArgs.putBundle(GOSegmentedFragment.ARG_SEGMENT_ARGS, args);
		return new FeatureHelper.FragmentIntent(GOSegmentedFragment.class, segmentedArgs);
	}
}
