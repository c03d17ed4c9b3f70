/*
 * Checks the search screen, driven through the keyboard's search key as a user would. Blank words
 * only warn, a search shows four goods per page and scrolling loads the rest, and a repeated
 * search starts again from page one. The failure tests point the service at the refused path, once
 * for the first page and once for a later page, then check that a new search can page again.
 */
package com.rl.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.rl.lv.R;
import com.rl.model.Goods;
import com.rl.ui.UiTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchActTest extends UiTest {

	private SearchAct s;
	private ListView list;

	/** Types the words and presses the keyboard's search key. */
	private void search(String words) {
		// The screen is built on first use and kept in fields, so later searches in the same test
		// reuse the same activity and list.
		if (s == null) {
			s = Robolectric.buildActivity(SearchAct.class, intent(SearchAct.class)).setup().get();
			list = s.findViewById(R.id.listView);
		}
		EditText box = s.findViewById(R.id.searchContent);
		shadowOf(s).setCurrentFocus(box);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/** Goods rows (the load-more footer is the last row). */
	private int rows() {
		return list.getAdapter().getCount() - 1;
	}

	@Test
	public void a3SearchPagesOnScrollAndEmptyOnlyWarns() {
		search("  ");
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		assertNotEquals(View.VISIBLE, s.findViewById(R.id.progress).getVisibility());
		// five Apex goods, four a page
		search("apex");
		waitUntil(() -> rows() >= 4);
		assertEquals("Apex X1 智能手机", ((Goods) list.getItemAtPosition(0)).title);
		// Selecting row 3, the last of four, brings the footer into view and asks for page two.
		list.setSelection(3);
		waitUntil(() -> rows() == 5);
		// Position 4 is the fifth and last matching product, the only one on page two.
		list.performItemClick(null, 4, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(GoodsInfoAct.class.getName(), i.getComponent().getClassName());
		assertEquals("P1012|101201", i.getStringExtra("commodityEntityName") + "|" + i.getStringExtra("sku"));
		s.findViewById(R.id.cancel).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void newSearchStartsAtPageOneAndStopsPaging() {
		search("apex");
		waitUntil(() -> rows() >= 4);
		list.setSelection(3);
		waitUntil(() -> rows() == 5);
		search("apex");
		waitUntil(() -> rows() == 4);
		// one page: shown, and no further page is asked for (it once asked page 2 of it, or endlessly)
		search("衬衫");
		waitUntil(() -> rows() == 1);
		// Waiting 1.5 seconds gives any extra page request time to arrive before the count is
		// checked again.
		long end = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(1, rows());
		assertFalse(texts(s).contains("正在加载…"));
	}

	@Test
	public void failedSearchHidesProgressAndSays() {
		serviceAt(REFUSED);
		search("apex");
		// the progress once stayed up, without a word
		waitUntil(() -> s.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		assertEquals("no such path: /refused.json", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedPageThenNewSearchPagesAgain() {
		search("apex");
		// the first page is asked already; what follows is refused
		serviceAt(REFUSED);
		waitUntil(() -> rows() == 4);
		list.setSelection(3);
		waitUntil(() -> s.findViewById(R.id.loadmore) != null && s.findViewById(R.id.loadmore).getVisibility() == View.GONE);
		// The address is restored before the new search so that its pages can load.
		serviceAt(null);
		// the footer once stayed loading, so no search could page again
		search("apex");
		waitUntil(() -> s.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		list.setSelection(3);
		waitUntil(() -> rows() == 5);
	}
}
