/*
 * Checks that the manifest registers AppRegister for the refresh action. It then sends that
 * broadcast and runs the main looper so the receiver runs; the test passes if nothing throws.
 */
package com.rl.lv.wxapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

	@Test
	public void b10ManifestReceiverTakesWeChatRefresh() {
		Application app = RuntimeEnvironment.getApplication();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// Matches the intent against the registered receivers, including those declared in the
		// manifest.
		assertTrue(shadowOf(app).getReceiversForIntent(refresh).stream().anyMatch(r -> r instanceof AppRegister));
		app.sendBroadcast(refresh);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
