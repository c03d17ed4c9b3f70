/*
 * Checks the quantity picker: two adds and a minus leave 2 shown, confirming starts the order
 * tally screen, and closing finishes the activity.
 */
package com.rl.ui.home;

import static org.junit.Assert.*;

import com.rl.lv.R;
import com.rl.ui.UiTest;
import com.rl.ui.shopping.TallyOrderAct;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BuyActTest extends UiTest {

	@Test
	public void a11QuantityThenTallyOrderOrClose() {
		BuyAct b = Robolectric.buildActivity(BuyAct.class, intent(BuyAct.class)).setup().get();
		b.findViewById(R.id.add).performClick();
		b.findViewById(R.id.add).performClick();
		b.findViewById(R.id.minus).performClick();
		assertTrue(texts(b).contains("2"));
		b.findViewById(R.id.ensureBuy).performClick();
		// Only the confirm tap's start is checked; the close tap is judged by isFinishing alone.
		assertEquals(TallyOrderAct.class.getName(), next(b));
		b.findViewById(R.id.closeBuy).performClick();
		assertTrue(b.isFinishing());
	}
}
