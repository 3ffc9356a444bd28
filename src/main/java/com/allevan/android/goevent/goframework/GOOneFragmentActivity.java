/*
 * Adds nothing to GCOneFragmentActivity, whose onCreate shows the fragment the intent names.
 */
package com.allevan.android.goevent.goframework;

import com.allevan.android.goevent.gcframework.GCOneFragmentActivity;

public class GOOneFragmentActivity extends GCOneFragmentActivity {
}
