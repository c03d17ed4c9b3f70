package com.rl.ui.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.loopj.android.http.PersistentCookieStore;
import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.ui.AccountUi;
import com.rl.ui.MainAct;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActTest extends AccountUi {

	@Test
	public void b5SettingsEntriesUpdateAndQuit() {
		login(PHONE, PASSWORD);
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		main.findViewById(R.id.tab_3).performClick();
		Activity mine = main.getLocalActivityManager().getActivity("3");
		mine.findViewById(R.id.title_btn).performClick();
		SettingsAct s = Robolectric.buildActivity(SettingsAct.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		System.out.println("B5 " + texts(s));
		s.findViewById(R.id.account).performClick();
		AccountSettingAct acc = Robolectric.buildActivity(AccountSettingAct.class, shadowOf(s).getNextStartedActivity()).setup().get();
		acc.findViewById(R.id.changePass).performClick();
		assertEquals(ChangePassAct.class.getName(), next(acc));
		s.findViewById(R.id.help).performClick();
		assertEquals(HelpAct.class.getName(), next(s));
		assertEquals("当前已经是最新版本", tap(s, R.id.update));

		s.findViewById(R.id.quit).performClick();
		assertTrue(s.isFinishing());
		assertFalse(AppShare.getLogin(s));
		assertTrue(new PersistentCookieStore(s).getCookies().isEmpty());
		waitUntil(() -> main.findViewById(R.id.bg_1).getVisibility() == View.VISIBLE);
		assertNotEquals(View.VISIBLE, main.findViewById(R.id.bg_3).getVisibility());
	}
}
