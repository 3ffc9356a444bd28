/*
 * Adds no members; every behavior is inherited from GOFragment unchanged.
 */
package com.allevan.android.goevent.modules.form;

import com.allevan.android.goevent.goframework.GOFragment;

public class FormFragment extends GOFragment {
}
