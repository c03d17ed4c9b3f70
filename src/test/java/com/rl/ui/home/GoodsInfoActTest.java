/*
 * Checks the product screen: prices, the parameter panel, and three buttons that send a logged-out
 * user to log-in. After log-in, the add-to-cart panel picks a colour and size that exist together,
 * sets a quantity and adds the item to the cart. The buy panel hides on back without closing the
 * screen, and on confirm it starts the tally with order item ids. A second test opens the picture
 * viewer and waits until both pages show distinct downloaded pictures.
 */
package com.rl.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.ui.LoginAct;
import com.rl.ui.UiTest;
import com.rl.ui.shopping.ShoppingAct;
import com.rl.ui.shopping.TallyOrderAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GoodsInfoActTest extends UiTest {

	/**
	 * Opens a product by entity name and SKU, then waits until the picture pager has an adapter
	 * before returning the screen to callers.
	 */
	private static GoodsInfoAct open(String entity, String sku) {
		GoodsInfoAct g = Robolectric.buildActivity(GoodsInfoAct.class, intent(GoodsInfoAct.class)
				.putExtra("commodityEntityName", entity).putExtra("sku", sku)).setup().get();
		waitUntil(() -> ((ViewPager) g.findViewById(R.id.viewPager)).getAdapter() != null);
		return g;
	}

	/** The spec values drawn as chosen (white on blue). */
	private static String chosen(View panel) {
		// Looks up each of the four known values and appends it when its text colour is white; a
		// chosen white M therefore gives 白色M.
		StringBuilder b = new StringBuilder();
		for (String t : new String[] {"白色", "黑色", "M", "L"}) {
			b.append(((TextView) find(panel, t)).getCurrentTextColor() == Color.WHITE ? t : "");
		}
		return b.toString();
	}

	@Test
	public void a8ProductPanelsNeedLoginAddAndBuy() {
		GoodsInfoAct g = open("P1007", "100701");
		assertTrue(texts(g).containsAll(java.util.List.of("Li's 纯棉T恤", "￥59.90", "原价：￥89.00")));
		g.findViewById(R.id.parameterInfo).performClick();
		assertEquals("[品牌, Li's Wear, 分类, T恤, 货号, P1007]", texts(g.findViewById(R.id.linearLayoutParameter)).toString());
		View cart = g.findViewById(R.id.buyViewforaddcart), buy = g.findViewById(R.id.buyView);
		for (int id : new int[] {R.id.addCart, R.id.buy, R.id.shop}) {
			g.findViewById(id).performClick();
			assertEquals(LoginAct.class.getName(), next(g));
		}
		assertEquals(View.GONE, cart.getVisibility() | buy.getVisibility());
		login(PHONE, PASSWORD);
		g.findViewById(R.id.addCart).performClick();
		assertTrue(texts(cart).containsAll(java.util.List.of("颜色", "白色", "黑色", "尺码", "M", "L")));
		assertEquals("白色M", chosen(cart));
		find(cart, "黑色").performClick(); // black comes in L only
		assertEquals("黑色L", chosen(cart));
		find(cart, "M").performClick(); // no black M: M alone picks white M
		assertEquals("白色M", chosen(cart));
		cart.findViewById(R.id.add).performClick();
		assertNotNull(find(cart, "2"));
		cart.findViewById(R.id.ensureBuy).performClick();
		waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, cart.getVisibility());
		g.findViewById(R.id.buy).performClick();
		assertEquals(View.VISIBLE, buy.getVisibility());
		// A true return means back was handled; with the buy panel open, back only hides the
		// panel.
		assertTrue(g.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(View.GONE, buy.getVisibility());
		assertFalse(g.isFinishing());
		g.findViewById(R.id.buy).performClick();
		buy.findViewById(R.id.ensureBuy).performClick();
		// Confirming a purchase waits on the service, so the test polls with peek, which leaves
		// the intent queued, before reading it.
		waitUntil(() -> shadowOf(g).peekNextStartedActivity() != null);
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(TallyOrderAct.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getStringExtra("ordItemIds").length() > 0);
		g.findViewById(R.id.shop).performClick();
		assertEquals(ShoppingAct.class.getName(), next(g));
		g.findViewById(R.id.share).performClick();
		// Back is still handled after share, and this time it finishes the screen.
		assertTrue(g.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(g.isFinishing());
	}

	@Test
	public void a9PictureOpensViewerOfAllPictures() {
		GoodsInfoAct g = open("P1001", "100101");
		((ViewPager) g.findViewById(R.id.viewPager)).getChildAt(0).performClick();
		Intent i = shadowOf(g).getNextStartedActivity();
		assertEquals(PicViewAct.class.getName(), i.getComponent().getClassName());
		PicViewAct p = Robolectric.buildActivity(PicViewAct.class, i).setup().get();
		ViewPager pager = p.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// each page shows its own picture from the shop, not the placeholder
		ImageView placeholder = new ImageView(p);
		placeholder.setImageResource(R.drawable.pic_bg);
		// Index 2 holds the placeholder's top-left pixel. Indexes 0 and 1 get each page's pixel,
		// or the placeholder's value while that page has no bitmap yet.
		int[] colours = {0, 0, ((BitmapDrawable) placeholder.getDrawable()).getBitmap().getPixel(0, 0)};
		waitUntil(() -> {
			for (int n = 0; n < 2; n++) {
				Drawable d = ((ImageView) pager.getChildAt(n).findViewById(R.id.page)).getDrawable();
				colours[n] = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : colours[2];
			}
			return colours[0] != colours[2] && colours[1] != colours[2];
		});
		// Different pixels on the two pages show that each page loaded its own picture.
		assertNotEquals(colours[0], colours[1]);
		pager.setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		p.findViewById(R.id.picBg).performClick();
		assertTrue(p.isFinishing());
	}
}
