/*
 * Walks the settings screen reached from the account tab after logging in: a touch outside the
 * entries, then the account, help and update entries, and finally quitting. Quitting must close
 * the screen, clear the saved login flag and the stored cookies, and make the main screen fall
 * back to its first tab.
 */
package com.rl.ui.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.loopj.android.http.PersistentCookieStore;
import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.ui.AccountUi;
import com.rl.ui.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsActTest extends AccountUi {

	@Test
	public void b5SettingsEntriesUpdateAndQuit() {
		login(PHONE, PASSWORD);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		main.findViewById(R.id.tab_3).performClick();
		Activity mine = main.getLocalActivityManager().getActivity("3");
		mine.findViewById(R.id.title_btn).performClick();
		// Settings is built from the intent the tab actually started, so it receives the same
		// extras a real launch would.
		SettingsAct s = Robolectric.buildActivity(SettingsAct.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		System.out.println("B5 " + texts(s));
		// a touch below the entries, with no download running, leaves the screen open
		View root = s.getWindow().getDecorView();
		// The touch lands ten pixels above the bottom edge of the decor view, below the listed
		// entries.
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, root.getHeight() - 10, 0));
		assertFalse(s.isFinishing());
		s.findViewById(R.id.account).performClick();
		// The account screen is opened from the settings intent in the same way, and only its
		// change-password row is checked.
		AccountSettingAct acc = Robolectric.buildActivity(AccountSettingAct.class, shadowOf(s).getNextStartedActivity()).setup().get();
		acc.findViewById(R.id.changePass).performClick();
		assertEquals(ChangePassAct.class.getName(), next(acc));
		s.findViewById(R.id.help).performClick();
		assertEquals(HelpAct.class.getName(), next(s));
		// the shop has version 2 and the app is version 1: it asks for 2, which exists, and offers the download
		assertEquals("2", s.getVersionCode());
		// tap must report the update message, and the download dialog must then be showing.
		assertEquals("有更新的apk", tap(s, R.id.update));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		s.findViewById(R.id.quit).performClick();
		assertTrue(s.isFinishing());
		assertFalse(AppShare.getLogin(s));
		assertTrue(new PersistentCookieStore(s).getCookies().isEmpty());
		// The main screen reacts to the logout later, so the test waits for the first tab's
		// background before checking that the fourth tab's background is no longer visible.
		waitUntil(() -> main.findViewById(R.id.bg_1).getVisibility() == View.VISIBLE);
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.bg_3).getVisibility());
	}
}
