/*
 * Checks the two-pane category screen. Once the progress view hides, the left list holds the top
 * categories and the grid shows the chosen one's children. A grid tap opens the goods list with
 * that child's name and id. The other tests cover a refused load and giving the grid adapter the
 * same list twice.
 */
package com.rl.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.rl.lv.R;
import com.rl.model.Classfy;
import com.rl.ui.UiTest;
import com.rl.ui.adpter.GridviewAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ClassfyActTest extends UiTest {

	@Test
	public void a5ListChoosesGridGridOpensGoodsList() {
		ClassfyAct c = Robolectric.buildActivity(ClassfyAct.class, intent(ClassfyAct.class)).setup().get();
		ListView list = c.findViewById(R.id.listAllClassfy);
		GridView grid = c.findViewById(R.id.GridView);
		waitUntil(() -> c.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		assertTrue(texts(c).containsAll(java.util.List.of("数码", "服饰", "手机", "电脑")));
		// Position 1 is the second top category. Its children replace the grid's contents, so the
		// grid's item 0 becomes that category's first child.
		list.performItemClick(null, 1, 0);
		assertEquals("男装", ((Classfy) grid.getAdapter().getItem(0)).name);
		grid.performItemClick(null, 1, 0);
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(GoodsListAct.class.getName(), i.getComponent().getClassName());
		assertEquals("鞋靴|shoes", i.getStringExtra("name") + "|" + i.getStringExtra("nameId"));
		c.findViewById(R.id.searchContent).performClick();
		assertEquals(SearchAct.class.getName(), next(c));
	}

	@Test
	public void a5FailedLoadHidesProgress() {
		serviceAt(REFUSED);
		ClassfyAct c = Robolectric.buildActivity(ClassfyAct.class, intent(ClassfyAct.class)).setup().get();
		// it once stayed up
		waitUntil(() -> c.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
	}

	@Test
	public void a5GridKeepsTheSameListGivenAgain() {
		ClassfyAct c = Robolectric.buildActivity(ClassfyAct.class, intent(ClassfyAct.class)).setup().get();
		waitUntil(() -> c.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
		// The adapter is cast to GridviewAdapter so setData can be called directly with a list
		// built from the adapter's own items.
		GridviewAdapter grid = (GridviewAdapter) ((GridView) c.findViewById(R.id.GridView)).getAdapter();
		ArrayList<Classfy> same = new ArrayList<>(java.util.List.of(grid.getItem(0), grid.getItem(1)));
		grid.setData(same);
		// it once emptied the list before keeping it
		grid.setData(same);
		// Two items given means two items kept: passing setData the list it already holds must not
		// shrink it.
		assertEquals(2, grid.getCount());
	}
}
