/*
 * Checks the account tab of the main screen, logged in and logged out. The logged-in test taps the
 * tab, follows the login intent it fires into a real LoginAct, then cycles the main activity
 * through pause and resume before reading the hosted tab. It checks the user name, the loaded
 * avatar and every entry. Each entry is clicked and the class of the next started activity is
 * compared. The logged-out test shows which entries send the user to login and which still open
 * their own page.
 */
package com.rl.ui.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.ui.AccountUi;
import com.rl.ui.LoginAct;
import com.rl.ui.MainAct;
import com.rl.ui.order.AllOrderListAct;
import com.rl.ui.order.OrderListAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineActTest extends AccountUi {

	@Test
	public void b4MineTabAfterLoggingInAndItsEntries() {
		ActivityController<MainAct> mc = Robolectric.buildActivity(MainAct.class).setup();
		MainAct main = mc.get();
		// Before login, tapping the fourth tab starts the login screen, and the next line picks up
		// that intent.
		main.findViewById(R.id.tab_3).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		LoginAct login = Robolectric.buildActivity(LoginAct.class, toLogin).setup().get();
		type(login, R.id.phone, PHONE);
		type(login, R.id.pass, PASSWORD);
		assertEquals("登录成功", tap(login, R.id.login));
		// Cycling pause and resume gives the tab a chance to reload after the login; the hosted
		// tab is then looked up under the id "3".
		mc.pause().resume();
		Activity mine = main.getLocalActivityManager().getActivity("3");
		assertTrue(mine instanceof MineAct);
		assertEquals(PHONE, ((TextView) mine.findViewById(R.id.uid)).getText().toString());
		ImageView head = mine.findViewById(R.id.head);
		// the avatar picture from the shop, not the bundled yh_img01
		waitUntil(() -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
		System.out.println("B4 " + texts(mine));

		// The three top counters map in order, topTxt01 to topTxt03, to order-list commands "1",
		// "2" and "3".
		for (int i = 1; i <= 3; i++) {
			mine.findViewById(new int[] {R.id.topTxt01, R.id.topTxt02, R.id.topTxt03}[i - 1]).performClick();
			Intent o = shadowOf(mine).getNextStartedActivity();
			assertEquals(OrderListAct.class.getName(), o.getComponent().getClassName());
			assertEquals("" + i, o.getStringExtra("command"));
		}
		// rows and opens are parallel arrays; the click goes to each row's edit_lay child, not to
		// the row view itself.
		int[] rows = {R.id.superEditView01, R.id.superEditView01_add, R.id.superEditView02, R.id.superEditView03, R.id.superEditView04};
		Class<?>[] opens = {AllOrderListAct.class, YouhuiquanAct.class, ContactUsAct.class, TermServiceAct.class, AboutAct.class};
		for (int i = 0; i < rows.length; i++) {
			mine.findViewById(rows[i]).findViewById(R.id.edit_lay).performClick();
			assertEquals(opens[i].getName(), next(mine));
		}
		mine.findViewById(R.id.title_btn).performClick();
		assertEquals(SettingsAct.class.getName(), next(mine));
		head.performClick();
		assertEquals(PersonaInfoAct.class.getName(), next(mine));
	}

	@Test
	public void mineWithoutLoginSendsAccountEntriesToLogin() {
		MineAct mine = Robolectric.buildActivity(MineAct.class).setup().get();
		assertEquals("未登录", ((TextView) mine.findViewById(R.id.uid)).getText().toString());
		// Without a login, the avatar, the title button and the second top counter all lead to
		// LoginAct, while the contact row still opens ContactUsAct.
		for (int id : new int[] {R.id.head, R.id.title_btn, R.id.topTxt02}) {
			mine.findViewById(id).performClick();
			assertEquals(LoginAct.class.getName(), next(mine));
		}
		mine.findViewById(R.id.superEditView02).findViewById(R.id.edit_lay).performClick();
		assertEquals(ContactUsAct.class.getName(), next(mine));
	}
}
