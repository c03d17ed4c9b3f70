/*
 * Starts the update screen and checks that it asks for the version after the installed one. It
 * then waits for the reply stored in success. It expects the update toast and a dialog offering
 * the download, with the screen still open.
 */
package com.rl.ui.mine;

import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.rl.ui.AccountUi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateActTest extends AccountUi {

	@Test
	public void b9AsksForTheNextVersionAndShowsThatItExists() {
		UpdateAct u = Robolectric.buildActivity(UpdateAct.class).setup().get();
		assertEquals("2", u.getVersionCode());
		waitUntil(() -> u.success != null);
		assertEquals("1", u.success);
		assertEquals("有更新的apk", ShadowToast.getTextOfLatestToast());
		assertFalse(u.isFinishing());
		// and offers the download
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(tip != null && tip.isShowing());
	}
}
