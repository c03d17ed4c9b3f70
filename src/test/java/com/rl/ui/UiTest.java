/*
 * Shared screen helpers for the UI tests. texts and find walk a view tree recursively and skip
 * hidden branches, next reads the intent an activity started, and serviceAt swaps the address the
 * shared service client calls. The @After hook puts that address back after every test, so a test
 * aimed at the refused path cannot affect the next one.
 */
package com.rl.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormenix.cosmos.core.client.CosmosClient;
import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.ShopTest;

import org.junit.After;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Screen helpers: the texts a view tree shows, the screen an activity opened. */
public abstract class UiTest extends ShopTest {

	/**
	 * Collects the non-empty text of every TextView under v, depth first in child order. A branch
	 * that is not VISIBLE, or one already laid out with zero height, adds nothing.
	 */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE || v.isLaidOut() && v.getHeight() == 0) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The first shown view whose text is t. */
	public static View find(View v, String t) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && t.contentEquals(((TextView) v).getText())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), t);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	protected static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** A path that the shop server refuses (404) whatever is asked. */
	protected static final String REFUSED = "http://www.shop.example/refused.json";

	/** Points the app's service client at url; null points it back at the service. */
	protected static void serviceAt(String url) {
		try {
			// The field is private, so reflection sets it on the instance that getClient returns.
			// A missing field fails the test as an AssertionError.
			Field port = CosmosClient.class.getDeclaredField("servicePort");
			port.setAccessible(true);
			port.set(CosmosClient.getClient(), url == null ? Constants.DEFAULT_SERVICE_PORT : url);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void serviceBack() {
		serviceAt(null);
	}

	/** The next screen a started, as its class name (null if none). */
	protected static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call reports a
		// different start.
		return i == null ? null : i.getComponent().getClassName();
	}
}
