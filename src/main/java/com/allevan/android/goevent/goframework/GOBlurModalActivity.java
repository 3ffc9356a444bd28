/*
 * Adds nothing to GOOneFragmentActivity: it shows the fragment its intent names.
 */
package com.allevan.android.goevent.goframework;

public class GOBlurModalActivity extends GOOneFragmentActivity {
}
