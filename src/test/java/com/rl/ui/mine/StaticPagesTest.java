/*
 * Opens each information page and checks that its second visible text is the expected title and
 * that more text follows. It also checks that the title-bar back button finishes the page.
 */
package com.rl.ui.mine;

import static org.junit.Assert.*;

import android.app.Activity;

import com.rl.lv.R;
import com.rl.ui.AccountUi;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StaticPagesTest extends AccountUi {

	@Test
	public void b8StaticPagesShowTitleAndTextAndGoBack() {
		List<Class<? extends Activity>> pages = List.of(AboutAct.class, HelpAct.class, ContactUsAct.class, TermServiceAct.class);
		// titles lines up with pages by index.
		String[] titles = {"关于乐行", "帮助", "联系我们", "服务条款"};
		for (int i = 0; i < pages.size(); i++) {
			Activity a = Robolectric.buildActivity(pages.get(i)).setup().get();
			List<String> shown = texts(a);
			System.out.println("B8 " + shown);
			// Index 1 is used because the title is the second text texts returns for the page.
			assertEquals(titles[i], shown.get(1));
			assertTrue(shown.size() > 2);
			a.findViewById(R.id.title_back).performClick();
			assertTrue(a.isFinishing());
		}
	}
}
