/*
 * Shadows a hidden platform class by name, because it is outside the public SDK, so that no intent
 * is ever reported as a sandbox activity intent.
 */
package com.rl;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** No child activity of MainAct's tab group is a sandbox activity (SDK 35 throws on the check otherwise). */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, whatever context and intent are passed.
		return false;
	}
}
