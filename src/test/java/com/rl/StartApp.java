/*
 * Launches MainAct through its full lifecycle and waits until the list in tab activity "1" has
 * data from the server. It then prints the visible texts and writes a PNG of the window. Native
 * graphics mode lets the drawing produce real pixels.
 */
package com.rl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.rl.lv.R;
import com.rl.ui.MainAct;
import com.rl.ui.UiTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would: MainAct against the shop server; prints what the first screen shows and saves
 * target/start-screen.png. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends UiTest {

	@Test
	public void start() throws Exception {
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		ListView list = main.getLocalActivityManager().getActivity("1").findViewById(R.id.listNewToday);
		// Blocks for up to 20 s until the adapter reports at least three rows.
		waitUntil(() -> list.getAdapter().getCount() > 2);
		System.out.println("First screen: " + texts(main));
		System.out.println("Saved " + shot(main.getWindow().getDecorView(), "target/start-screen.png"));
	}

	public static String shot(View v, String file) throws Exception {
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
