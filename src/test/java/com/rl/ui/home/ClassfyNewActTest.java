/*
 * Checks the three-level category screen and its brand pane. Level one picks level two, level two
 * picks level three, and a level-three tap opens the goods list by id. The fourth top category
 * shows brands with a letter sidebar. Touching a letter selects that letter's first brand and
 * shows the letter overlay until the finger lifts. A brand tap opens the brand goods list with the
 * brand's id, name and index.
 */
package com.rl.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.rl.lv.R;
import com.rl.model.ClassfyNew;
import com.rl.ui.UiTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClassfyNewActTest extends UiTest {

	/**
	 * Appends each adapter item's name followed by a comma, so an empty list gives the empty
	 * string and several lists can be compared as one joined string.
	 */
	private static String names(ListView l) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			b.append(((ClassfyNew) l.getAdapter().getItem(i)).name).append(',');
		}
		return b.toString();
	}

	@Test
	public void a4ThreeLevelsThenGoodsAndBrandsByLetter() {
		ClassfyNewAct c = Robolectric.buildActivity(ClassfyNewAct.class, intent(ClassfyNewAct.class)).setup().get();
		ListView one = c.findViewById(R.id.listClassfyAll), two = c.findViewById(R.id.listClassfyTwo),
				three = c.findViewById(R.id.listClassfyThree), brands = c.findViewById(R.id.brand_list);
		waitUntil(() -> one.getAdapter().getCount() > 0);
		assertEquals("数码,服饰,图书,品牌,|手机,电脑,|智能手机,老人手机,", names(one) + "|" + names(two) + "|" + names(three));
		two.performItemClick(null, 1, 0);
		assertEquals("笔记本,平板,", names(three));
		three.performItemClick(null, 0, 0);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(GoodsListAct.class.getName(), i.getComponent().getClassName());
		assertEquals("laptops", i.getStringExtra("nameId"));
		one.performItemClick(null, 1, 0);
		assertEquals("男装,鞋靴,|T恤,衬衫,", names(two) + "|" + names(three));
		one.performItemClick(null, 3, 0);
		waitUntil(() -> brands.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, c.findViewById(R.id.choose).getVisibility());
		assertEquals("Apex,Boreal,Li's Wear,Zenith,", names(brands));
		// a tapped letter selects its first brand (the index once pointed one past it)
		View bar = c.findViewById(R.id.sidebar);
		String letters = "ABLZ";
		for (int k = 0; k < 4; k++) {
			// The sidebar is split into 26 equal bands starting at A, and the touch lands in the
			// middle of the letter's band. For example, L is index 11, so y = 11.5 × height / 26.
			float y = (letters.charAt(k) - 'A' + 0.5f) * bar.getHeight() / 26f;
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
			// The four brands start with A, B, L and Z, so letter k must select brand k.
			assertEquals(k, brands.getSelectedItemPosition());
			assertEquals(View.VISIBLE, c.findViewById(R.id.letter_line).getVisibility());
			assertTrue(texts(c).contains("" + letters.charAt(k)));
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		}
		assertEquals(View.INVISIBLE, c.findViewById(R.id.letter_line).getVisibility());
		brands.performItemClick(null, 2, 0);
		i = shadowOf(c).getNextStartedActivity();
		assertEquals(GoodsListNewAct.class.getName(), i.getComponent().getClassName());
		assertEquals("b3|Li's Wear|12", i.getStringExtra("id") + "|" + i.getStringExtra("name") + "|" + i.getStringExtra("index"));
		c.findViewById(R.id.searchContent).performClick();
		assertEquals(SearchAct.class.getName(), next(c));
	}

	@Test
	public void a4LevelOneWithoutChildrenShowsNone() {
		ClassfyNewAct c = Robolectric.buildActivity(ClassfyNewAct.class, intent(ClassfyNewAct.class)).setup().get();
		ListView one = c.findViewById(R.id.listClassfyAll);
		waitUntil(() -> one.getAdapter().getCount() > 0);
		// 图书 has no level two; its tap once asked the empty level two for its first entry
		one.performItemClick(null, 2, 0);
		// With both lower lists empty, only the separator remains.
		assertEquals("|", names((ListView) c.findViewById(R.id.listClassfyTwo)) + "|" + names((ListView) c.findViewById(R.id.listClassfyThree)));
	}
}
