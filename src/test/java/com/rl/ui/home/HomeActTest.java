/*
 * Checks the home tab, reached through the tab host. It covers the banner pager, the section rows
 * and first goods page, row and banner taps that open products or a web page, the search and
 * category buttons, and a pull-to-refresh that rebuilds the same rows. tapBanner finds a banner by
 * its link, and pull feeds the list a finger drag.
 */
package com.rl.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.model.Advertisement;
import com.rl.ui.MainAct;
import com.rl.ui.UiTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActTest extends UiTest {

	/**
	 * Waits until the list holds more than the two header rows, so the section data has arrived.
	 */
	private static HomeAct home() {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		HomeAct home = (HomeAct) main.getLocalActivityManager().getActivity("1");
		ListView list = home.findViewById(R.id.listNewToday);
		waitUntil(() -> list.getAdapter().getCount() > 2);
		return home;
	}

	/** Taps the banner page whose link contains part. */
	private static Intent tapBanner(HomeAct home, String part) {
		ViewPager pager = home.findViewById(R.id.viewPager);
		// Each page is made current without animation so that its view exists. A pager keeps only
		// some pages as children, so the matching view is looked for among them.
		for (int p = 0; p < pager.getAdapter().getCount(); p++) {
			pager.setCurrentItem(p, false);
			for (int c = 0; c < pager.getChildCount(); c++) {
				View v = pager.getChildAt(c);
				// Every banner view carries its Advertisement as its tag. The first link
				// containing part is tapped; if no link matches, null is returned.
				if (((Advertisement) v.getTag()).url.contains(part)) {
					v.performClick();
					return shadowOf(home).getNextStartedActivity();
				}
			}
		}
		return null;
	}

	private static void pull(ListView list) {
		// from a row, as a finger would (the list lays out its rows again when the finger lifts)
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 260}, {MotionEvent.ACTION_MOVE, 900},
				{MotionEvent.ACTION_UP, 900}}) {
			// The moves from 260 to 900 drag the finger 650 px downward before release, which the
			// test expects to trigger a refresh.
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
	}

	@Test
	public void a2BannerSectionsTapsAndRefresh() {
		HomeAct home = home();
		ListView list = home.findViewById(R.id.listNewToday);
		assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
		// RefreshList's header and home_head come before the rows: 3 + 3 + 4 section rows and a page of 4 goods
		assertEquals(2 + 14, list.getAdapter().getCount());
		assertTrue(texts(list).containsAll(java.util.List.of("活动商品", "￥1599.00")));
		// Position 2 is the first row after the two headers.
		list.performItemClick(null, 2, 0);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals("P1002", i.getStringExtra("commodityEntityName"));
		assertEquals("100201", i.getStringExtra("sku"));
		// Position 12 minus the two headers is row 10, the first goods row after the ten section
		// rows.
		list.performItemClick(null, 12, 0);
		assertEquals("101201", shadowOf(home).getNextStartedActivity().getStringExtra("sku"));
		i = tapBanner(home, "sku=");
		assertEquals(GoodsInfoAct.class.getName(), i.getComponent().getClassName());
		assertEquals("P1001", i.getStringExtra("commodityEntityName"));
		home.findViewById(R.id.search).performClick();
		assertEquals(SearchAct.class.getName(), next(home));
		home.findViewById(R.id.classfy).performClick();
		assertEquals(ClassfyNewAct.class.getName(), next(home));
		pull(list);
		TextView hint = home.findViewById(R.id.xlistview_header_hint_textview);
		waitUntil(() -> "刷新成功".contentEquals(hint.getText()));
		// The refresh replaces the rows rather than appending to them, so the count stays at 16.
		assertEquals(2 + 14, list.getAdapter().getCount());
	}

	@Test
	public void a2TapOnTheBannerRowOpensNothing() {
		HomeAct home = home();
		// position 1 is home_head; it once asked the list for index -1
		((ListView) home.findViewById(R.id.listNewToday)).performItemClick(null, 1, 0);
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void a10BannerPageLinkOpensInfoAct() {
		Intent i = tapBanner(home(), "spring");
		assertEquals(InfoAct.class.getName(), i.getComponent().getClassName());
		InfoAct info = Robolectric.buildActivity(InfoAct.class, i).setup().get();
		assertTrue(texts(info).contains("详情"));
		assertEquals("http://www.shop.example/activity/spring.html",
				shadowOf((WebView) info.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
