/*
 * Checks the two paged goods lists, by category and by brand. The first page fills, scrolling to
 * the footer loads the next page, a row tap opens the product, and an empty category shows the
 * no-goods view. The brand list also shows the brand's remark. failedMore checks, for both
 * screens, that a refused next page hides the footer and leaves the rows unchanged.
 */
package com.rl.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.model.Goods;
import com.rl.ui.UiTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GoodsListActTest extends UiTest {

	/** Goods rows shown (the load-more footer is the last row). */
	private static int rows(Activity a) {
		// One is subtracted for the footer, so an adapter count of 5 means 4 goods.
		return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount() - 1;
	}

	/** Scrolls to the footer, which asks for the next page. */
	private static void more(Activity a, int rows) {
		((ListView) a.findViewById(R.id.listView)).setSelection(rows(a) - 1);
		// The wait passes only when the count equals rows exactly; it does not accept a higher
		// count.
		waitUntil(() -> rows(a) == rows);
	}

	@Test
	public void a6CategoryGoodsPagedOrNoGoods() {
		GoodsListAct g = Robolectric.buildActivity(GoodsListAct.class,
				intent(GoodsListAct.class).putExtra("name", "数码").putExtra("nameId", "digital")).setup().get();
		waitUntil(() -> rows(g) >= 4);
		assertTrue(texts(g).contains("数码"));
		// getItemAtPosition counts from the first goods row, so position 0 is the first product.
		assertEquals("Apex Pad 10 平板", ((Goods) ((ListView) g.findViewById(R.id.listView)).getItemAtPosition(0)).title);
		more(g, 6);
		// a tap on the footer is no goods row (it once opened the goods after the last one and crashed)
		assertFalse(((ListView) g.findViewById(R.id.listView)).getAdapter().isEnabled(rows(g)));
		((ListView) g.findViewById(R.id.listView)).performItemClick(null, 5, 0);
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(GoodsInfoAct.class.getName(), i.getComponent().getClassName());
		assertEquals("P1001|100101", i.getStringExtra("commodityEntityName") + "|" + i.getStringExtra("sku"));
		GoodsListAct e = Robolectric.buildActivity(GoodsListAct.class,
				intent(GoodsListAct.class).putExtra("name", "皮鞋").putExtra("nameId", "leathershoes")).setup().get();
		waitUntil(() -> e.findViewById(R.id.no_goods).getVisibility() == View.VISIBLE);
		// rows is 0 here because only the footer is left in the adapter.
		assertEquals(0, rows(e));
	}

	/**
	 * Shows a screen whose first page is asked already, with the service refusing what follows; the second page
	 * (asked by the footer) fails, and the footer must leave its loading state (it once stayed there).
	 */
	private static void failedMore(ActivityController<? extends Activity> c) {
		serviceAt(REFUSED);
		// The lifecycle is finished here, after the switch, so only requests made from now on meet
		// the refused path.
		Activity a = c.start().resume().visible().get();
		waitUntil(() -> rows(a) == 4);
		((ListView) a.findViewById(R.id.listView)).setSelection(rows(a) - 1);
		// The footer view can be absent until the list lays it out, hence the null check before
		// reading its visibility.
		waitUntil(() -> a.findViewById(R.id.loadmore) != null && a.findViewById(R.id.loadmore).getVisibility() == View.GONE);
		assertEquals(4, rows(a));
	}

	@Test
	public void a6FailedPageEndsTheFooter() {
		// create alone runs onCreate, whose first-page request goes out before failedMore switches
		// the address.
		failedMore(Robolectric.buildActivity(GoodsListAct.class,
				intent(GoodsListAct.class).putExtra("name", "数码").putExtra("nameId", "digital")).create());
	}

	@Test
	public void a7BrandLogoRemarkThenGoodsPaged() {
		GoodsListNewAct g = Robolectric.buildActivity(GoodsListNewAct.class, intent(GoodsListNewAct.class)
				.putExtra("name", "Apex").putExtra("id", "b1").putExtra("index", "1")).setup().get();
		waitUntil(() -> rows(g) >= 4);
		assertTrue(texts(g).containsAll(java.util.List.of("Apex", "Apex：专注智能设备")));
		more(g, 5);
		// a name with an apostrophe is sent with and without it
		GoodsListNewAct l = Robolectric.buildActivity(GoodsListNewAct.class, intent(GoodsListNewAct.class)
				.putExtra("name", "Li's Wear").putExtra("id", "b3").putExtra("index", "12")).setup().get();
		waitUntil(() -> rows(l) == 2);
		assertTrue(texts(l).containsAll(java.util.List.of("Li's Wear：舒适日常服饰", "Li's 商务衬衫")));
	}

	@Test
	public void a7FailedPageEndsTheFooter() {
		ActivityController<GoodsListNewAct> c = Robolectric.buildActivity(GoodsListNewAct.class, intent(GoodsListNewAct.class)
				.putExtra("name", "Apex").putExtra("id", "b1").putExtra("index", "1")).create();
		// the brand's answer asks for the first page
		waitUntil(() -> "Apex：专注智能设备".contentEquals(((TextView) c.get().findViewById(R.id.text)).getText()));
		failedMore(c);
	}
}
