package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.view.View;

import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.GOFragment;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.metrics.GOMetrics;

/**
 * A page of the right menu, with a stateful view for its empty and error states.
 */
public abstract class GORightMenuSubFragment extends GOFragment {

	protected StatefulView statefulView;
	protected View mEmptyOrOneLayout;

	/**
	 * Fills the page's stateful view and assigns statefulView.
	 */
	public abstract void dressStatefulView(View view, Context context);

	public abstract GOMetrics getViewMetric();

	public abstract void onLoaderDataChanged();

	/**
	 * Called when the menu shows this page: sends its view metric.
	 */
	public void onPageChanged() {
		GOAnalyticsManager.Companion.from(requireContext()).sendMetrics(getViewMetric());
	}
}
