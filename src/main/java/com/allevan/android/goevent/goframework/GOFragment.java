package com.allevan.android.goevent.goframework;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

/**
 * Base of the app's screens.
 */
public class GOFragment extends Fragment {

	public String getMetricsViewName() {
		return getClass().getSimpleName();
	}

	/**
	 * Screens without a view of their own show their name.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(inflater.getContext());
		view.setText(getClass().getSimpleName());
		return view;
	}

	public void replaceFragment(Class<? extends GOFragment> clzz, Bundle args) {
		replaceFragment(this, clzz, args);
	}

	/**
	 * Shows clzz in place of the screen that holds from: in the main activity's container, or as
	 * the one fragment of a one-fragment activity.
	 */
	public void replaceFragment(Fragment from, Class<? extends GOFragment> clzz, Bundle args) {
		Activity activity = from.getActivity();
		if (activity instanceof MainMobileActivity) {
			((MainMobileActivity) activity).replaceFragment(clzz, args);
		} else if (activity instanceof GCOneFragmentActivity) {
			((GCOneFragmentActivity) activity).replaceFragment(clzz, args);
		}
	}
}
