/*
 * Logs in, opens the coupon screen and switches through its three tabs. For each tab it checks
 * that the tapped tab turns blue and reads the coupon labels from the list inside the tab content.
 * The first tab may hold only one kind of coupon, the second must include a given coupon and the
 * third must hold exactly one.
 */
package com.rl.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rl.ShopTest;
import com.rl.lv.R;
import com.rl.model.You;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class YouhuiquanActTest extends ShopTest {

	/** Opens tab i and returns the coupon labels its list shows. */
	private static List<String> tab(YouhuiquanAct y, int tabId) {
		y.findViewById(tabId).performClick();
		assertEquals(y.getResources().getColor(R.color.blue), ((TextView) y.findViewById(tabId)).getCurrentTextColor());
		// The list sits inside the first child of tab_content, so it is looked up again after
		// every tab click rather than kept between tabs.
		ListView list = (ListView) ((ViewGroup) y.findViewById(R.id.tab_content)).getChildAt(0).findViewById(R.id.listView);
		// Items arrive after the click, so this waits for at least one; a tab with no coupons
		// would never satisfy the wait.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			labels.add(((You) list.getAdapter().getItem(i)).label);
		}
		return labels;
	}

	/** C5: unused, used and expired coupons each in their own tab. */
	@Test
	public void tabsShowEachState() {
		login(PHONE, PASSWORD);
		YouhuiquanAct y = Robolectric.buildActivity(YouhuiquanAct.class).setup().get();
		assertEquals("我的优惠券", ((TextView) y.findViewById(R.id.title_text)).getText().toString());
		for (String label : tab(y, R.id.tab_1)) {
			assertTrue(label, label.startsWith("满减券"));
		}
		assertTrue(tab(y, R.id.tab_2).contains("新人券 5 元"));
		assertEquals(List.of("周年券 15 元"), tab(y, R.id.tab_3));
	}
}
