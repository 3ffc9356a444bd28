package com.allevan.android.goevent.root.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.allevan.android.goevent.R;
import com.allevan.android.goevent.derivation.FeatureHelper;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.manager.GOMobileHomeScreenManager;

import java.util.Date;

/**
 * The launcher: shows the current home feature, and any feature picked afterwards, in its container.
 */
public class MainMobileActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A recreated activity keeps the fragment the manager restored.
		if (savedInstanceState == null) {
			showFeature(GOMobileHomeScreenManager.from(this).getCurrentHomeFeature(new Date()));
		}
	}

	public void onLeftMenuFeatureSelected(String feature, int index) {
		showFeature(feature);
	}

	/**
	 * A feature with a fragment replaces the container; otherwise its activity intent is started.
	 */
	private void showFeature(String feature) {
		FeatureHelper.FragmentIntent fragmentIntent = FeatureHelper.getFragmentIntentForFeature(this, feature);
		if (fragmentIntent != null) {
			replaceFragment(fragmentIntent.clzz, fragmentIntent.args);
			return;
		}
		Intent intent = FeatureHelper.getIntentForFeature(this, feature);
		if (intent != null) {
			startActivity(intent);
		} else {
			Log.w("MainMobileActivity", "No screen for feature " + feature);
		}
	}

	/**
	 * Shows the right menu's notification inbox in the container.
	 */
	public void showNotificationsInbox() {
		GONotificationsListFragment inbox = new GONotificationsListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, inbox).commitNow();
		inbox.onPageChanged();
	}

	public void replaceFragment(Class<? extends GOFragment> clzz, Bundle args) {
		getSupportFragmentManager().beginTransaction().replace(R.id.container, clzz, args).commit();
	}
}
