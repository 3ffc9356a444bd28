/*
 * A fragment with no view: onCreateView returns null rather than the name label that GOFragment
 * shows.
 */
package com.allevan.android.goevent.goframework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen with nothing on it.
 */
public class GOEmptyFragment extends GOFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
}
