/*
 * Hosts a single fragment chosen at launch: onCreate reads a theme, a fragment class and its
 * arguments from the intent, and replaceFragment puts a fragment in the window's content view,
 * where later calls swap it for another.
 */
package com.allevan.android.goevent.gcframework;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Shows the one fragment whose class and arguments the intent names (see
 * FeatureHelper.createModalFragmentActivity).
 */
public class GCOneFragmentActivity extends AppCompatActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		int theme = getIntent().getIntExtra("com.allevan.android.goevent.gcframework.extra.THEME", 0);
		// Set before super.onCreate so it takes effect; a missing extra reads as 0 and keeps the
		// default theme.
		if (theme > 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
		// After a recreation the fragment manager restores the shown fragment itself, so adding it
		// again would duplicate it.
		if (savedInstanceState == null) {
			replaceFragment((Class<? extends Fragment>) getIntent().getSerializableExtra("com.allevan.android.goevent.activity.EXTRA_CLASS"),
					getIntent().getBundleExtra("com.allevan.android.goevent.activity.EXTRA_ARGS"));
		}
	}

	public void replaceFragment(Class<? extends Fragment> clzz, Bundle args) {
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, clzz, args).commit();
	}
}
