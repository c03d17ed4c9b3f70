/*
 * Base class for Robolectric tests that call a shop server on local port 80. Subclasses start
 * asynchronous model calls, then pump the main looper with waitUntil until a callback stores an
 * answer; await and login build on that. login also records the session as the app does, through
 * the login flag, the session id preference and a cookie.
 */
package com.rl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareFactory;
import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.rl.db.AppShare;
import com.rl.tools.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Runs against the stand-in shop server on 127.0.0.1:80 (the hosts file maps the app's host names there). */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

	/**
	 * Credentials of an account the server is expected to accept; the account tests log in with
	 * them.
	 */
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "abc123";
	protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();

	@BeforeClass
	public static void startServer() {
		// Runs before each subclass's tests and binds the server to port 80.
		ShopServer.startOnce(80);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until done holds; fails after 20 s. */
	protected static void waitUntil(BooleanSupplier done) {
		// The deadline uses wall-clock time, so only real time bounds the loop and not the
		// looper's clock.
		long deadline = System.currentTimeMillis() + 20000;
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		while (true) {
			// idle first runs every message that is due, so callbacks posted to the main thread
			// fire before the check.
			looper.idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			// Waits up to 50 ms for new messages, such as responses posted from other threads,
			// instead of spinning.
			looper.poll(50);
		}
	}

	/** Waits for a callback that stores its answer in the reference. */
	protected static <T> T await(AtomicReference<T> answer) {
		// Null means there is no answer yet, so a callback that stores null makes this wait until
		// it times out.
		waitUntil(() -> answer.get() != null);
		return answer.get();
	}

	/** Logs in as LoginAct does and keeps the session cookie and login state. */
	protected static String login(String phone, String password) {
		AtomicReference<Object> answer = new AtomicReference<>();
		Account account = FACTORY.getAccount(context());
		account.login(phone, password, new Account.LoginHandler() {
			@Override
			public void success(Serializable result) {
				answer.set(result);
			}
		}, new SmartShareErrorHandler() {
			@Override
			public void onError(String message) {
				// Errors are wrapped in Error so they can share the reference with successful
				// results and still be told apart.
				answer.set(new Error(message));
			}
		});
		Object result = await(answer);
		if (result instanceof Error) {
			// Returns "error:" plus the server's message, which the account tests compare as a
			// whole.
			return "error:" + ((Error) result).getMessage();
		}
		// The string form of the success result is used as the session id.
		String id = result.toString();
		AppShare.setLogin(context(), true);
		PreferenceUtils.putStringPreference("cosmosPassportId4session", id, context());
		// The cookie uses the same key as the preference, and the persistent store makes later
		// requests carry the session.
		new PersistentCookieStore(context()).addCookie(new CustomCookie("cosmosPassportId4session", id));
		return id;
	}

	protected static Intent intent(Class<?> cls) {
		return new Intent(context(), cls);
	}
}
