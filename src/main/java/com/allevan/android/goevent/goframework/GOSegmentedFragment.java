/*
 * Shows a row of tabs above a container holding the fragment of the selected tab, all built in
 * code. The arguments give tab titles and fragment class names in matching order, the first tab,
 * and a bundle handed to each tab's fragment. The selected index lives in segment, is saved with
 * the instance state and drives showSegment, which builds a new fragment each time a tab is
 * picked.
 */
package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Tabs over a container showing the fragment of the selected tab. Made by GOSegmentedMaker.
 */
public class GOSegmentedFragment extends GOFragment {

	public static final String ARG_TITLES = "com.allevan.android.goevent.segmented.TITLES";
	public static final String ARG_CLASSES = "com.allevan.android.goevent.segmented.CLASSES";
	public static final String ARG_FIRST_SEGMENT = "com.allevan.android.goevent.segmented.FIRST_SEGMENT";
	public static final String ARG_SEGMENT_ARGS = "com.allevan.android.goevent.segmented.SEGMENT_ARGS";
	private static final String STATE_SEGMENT = "segment";
	/**
	 * A fixed id, so the child fragment finds its container again after a recreation.
	 */
	private static final int CONTAINER_ID = android.R.id.tabcontent;

	private int segment;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		// A saved index wins over ARG_FIRST_SEGMENT, so a recreated screen returns to the tab last
		// shown; a missing first segment reads as 0.
		segment = savedInstanceState != null
				? savedInstanceState.getInt(STATE_SEGMENT)
				: requireArguments().getInt(ARG_FIRST_SEGMENT);

		final TabLayout tabs = new TabLayout(context);
		for (String title : requireArguments().getStringArrayList(ARG_TITLES)) {
			tabs.addTab(tabs.newTab().setText(title), false);
		}
		// Selected before the listener is added, so this initial selection triggers no
		// transaction; onViewCreated shows the fragment instead.
		tabs.selectTab(tabs.getTabAt(segment));
		tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				showSegment(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		final FrameLayout content = new FrameLayout(context);
		content.setId(CONTAINER_ID);

		final LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the container all the height the tabs leave.
		layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return layout;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After a recreation the child fragment manager has already restored the shown fragment
		// into the container, so only an empty container gets a new one.
		if (getChildFragmentManager().findFragmentById(CONTAINER_ID) == null) {
			showSegment(segment);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SEGMENT, segment);
	}

	private void showSegment(int position) {
		segment = position;
		final String className = requireArguments().getStringArrayList(ARG_CLASSES).get(position);
		final Fragment fragment = getChildFragmentManager().getFragmentFactory()
				.instantiate(requireContext().getClassLoader(), className);
		final Bundle args = requireArguments().getBundle(ARG_SEGMENT_ARGS);
		if (args != null) {
			// Each fragment gets its own copy of the bundle, so changes to one fragment's
			// arguments bundle do not reach the shared arguments or other tabs.
			fragment.setArguments(new Bundle(args));
		}
		getChildFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commit();
	}
}
