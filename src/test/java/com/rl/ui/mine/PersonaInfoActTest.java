/*
 * Opens the profile screen and checks that its address row leads to the address list. It then
 * follows the name row into ChangeNameAct. A nickname of spaces only is refused and the screen
 * stays open, while a real nickname is accepted and closes it.
 */
package com.rl.ui.mine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.rl.lv.R;
import com.rl.ui.AccountUi;
import com.rl.ui.mine.address.AddressListAct;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonaInfoActTest extends AccountUi {

	@Test
	public void b7ProfileRowsAndNicknameCheck() {
		PersonaInfoAct p = Robolectric.buildActivity(PersonaInfoAct.class).setup().get();
		System.out.println("B7 " + texts(p));
		p.findViewById(R.id.address).performClick();
		assertEquals(AddressListAct.class.getName(), next(p));
		p.findViewById(R.id.name).performClick();
		ChangeNameAct c = Robolectric.buildActivity(ChangeNameAct.class, shadowOf(p).getNextStartedActivity()).setup().get();
		// Spaces alone count as no nickname.
		type(c, R.id.changeName, "   ");
		assertEquals("请输入新的昵称", tap(c, R.id.title_btn));
		assertFalse(c.isFinishing());
		type(c, R.id.changeName, "小乐");
		assertEquals("昵称修改成功", tap(c, R.id.title_btn));
		assertTrue(c.isFinishing());
	}
}
