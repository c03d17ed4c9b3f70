/*
 * Checks the tab host. The home tab loads and shows its labels, and the mine tab sends a
 * logged-out user to log-in without creating its activity. After log-in and a pause/resume, the
 * mine and cart tabs appear with their highlight backgrounds switched. A local ACTION_TO_HOME
 * broadcast then brings back home with the same activity instance.
 */
package com.rl.ui;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.rl.lv.R;
import com.rl.ui.home.HomeAct;
import com.rl.ui.mine.MineAct;
import com.rl.ui.shopping.ShoppingAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActTest extends UiTest {

	/**
	 * Looks up a tab's child activity by id in the host's local activity manager; null means that
	 * tab has never been shown.
	 */
	private static Object tab(MainAct m, String id) {
		return m.getLocalActivityManager().getActivity(id);
	}

	@Test
	public void a1TabsNeedLoginAndToHomeReturns() {
		ActivityController<MainAct> c = Robolectric.buildActivity(MainAct.class).setup();
		MainAct m = c.get();
		HomeAct home = (HomeAct) tab(m, "1");
		ListView list = home.findViewById(R.id.listNewToday);
		waitUntil(() -> list.getAdapter().getCount() > 2);
		assertTrue(texts(m).containsAll(java.util.List.of("首页", "购物车", "我的", "活动商品")));
		m.findViewById(R.id.tab_3).performClick();
		assertEquals(LoginAct.class.getName(), next(m));
		assertNull(tab(m, "3"));
		assertEquals(View.VISIBLE, m.findViewById(R.id.bg_1).getVisibility());
		login(PHONE, PASSWORD);
		// The mine tab is checked only after this pause/resume cycle, which lets the host act on
		// the new log-in state.
		c.pause().resume();
		assertTrue(tab(m, "3") instanceof MineAct);
		assertEquals(View.INVISIBLE, m.findViewById(R.id.bg_1).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.bg_3).getVisibility());
		m.findViewById(R.id.tab_2).performClick();
		assertTrue(tab(m, "2") instanceof ShoppingAct);
		assertEquals(View.VISIBLE, m.findViewById(R.id.bg_2).getVisibility());
		LocalBroadcastManager.getInstance(m).sendBroadcast(new Intent("ACTION_TO_HOME"));
		waitUntil(() -> m.findViewById(R.id.bg_1).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, m.findViewById(R.id.bg_2).getVisibility());
		assertSame(home, tab(m, "1"));
	}
}
