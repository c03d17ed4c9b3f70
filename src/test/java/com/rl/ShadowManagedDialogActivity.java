/*
 * A Robolectric shadow of Activity that sends showDialog(int, Bundle) straight to the framework's
 * own implementation. The activity's managed dialog handling then runs and calls the
 * onCreateDialog(int, Bundle) overrides.
 */
package com.rl;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Activity.showDialog as Android runs it, through onCreateDialog(int, Bundle) that UpdateAct and SettingsAct override
 * (Robolectric's own asks only onCreateDialog(int), so their dialogs never showed).
 */
@Implements(Activity.class)
public class ShadowManagedDialogActivity extends ShadowActivity {

	@Implementation
	@Override
	protected boolean showDialog(int id, Bundle args) {
		// The reflector call with @Direct invokes the real Activity method and bypasses this
		// shadow, so the call does not loop back here.
		return reflector(ActivityDialogs.class, realActivity).showDialog(id, args);
	}

	@ForType(Activity.class)
	interface ActivityDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);
	}
}
