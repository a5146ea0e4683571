/*
 * Tests People against an OpenApiServer listening on k9_openapi_url's port. Before each test a
 * fresh root activity is set and the user logs in as 1001. Answers reach the shared callback,
 * which stores them in result, and await idles the main looper until one appears. The tests cover
 * the loading dialog, Volley threads on repeat calls, refreshing a stale session, a failed refresh
 * and an unknown kuid.
 */
package com.ixnovio.platform.api.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.api.Error;
import com.ixnovio.platform.helper.ui.CustomProgressDialog;
import com.ixnovio.platform.login.LoginController;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.resource.KNPlatformResource;
import com.sun.net.httpserver.HttpServer;
import openapi.OpenApiServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * Static, so the server started by the first test stays up for the later ones instead of
	 * binding the port again.
	 */
	private static HttpServer server;
	private Object result;

	private final People.GetPeopleListener callback = new People.GetPeopleListener() {
		public void onComplete(User user) {
			result = user;
		}

		public void onError(Error error) {
			result = error;
		}
	};

	/**
	 * Waits up to about 10 s and returns null if nothing arrived; it clears result so the next
	 * call cannot see an old answer.
	 */
	private Object await() throws InterruptedException {
		for (int i = 0; result == null && i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		Object answer = result;
		result = null;
		return answer;
	}

	/**
	 * The ok or failed outcome is dropped; tests read isSessionRequestFailed instead.
	 */
	private void login(String uid) throws InterruptedException {
		VariableManager.getInstance().setUserId(uid);
		LoginController.getInstance().updateSessionId(new LoginController.UpdateSessionIdListener() {
			public void onComplete() {
				result = "ok";
			}

			public void onError() {
				result = "failed";
			}
		});
		await();
	}

	@Before
	public void setUp() throws Exception {
		Activity root = Robolectric.buildActivity(Activity.class).setup().get();
		KNPlatform.getInstance().setRootActivity(root);
		if (server == null) {
			server = OpenApiServer.start(Uri.parse(KNPlatformResource.getInstance().getString(root, "k9_openapi_url")).getPort());
		}
		login("1001");
	}

	private static void assertError(Object answer, int code, String message) {
		assertEquals(code, ((Error) answer).getCode());
		assertEquals(message, ((Error) answer).getMessage());
	}

	@Test
	public void getUser() throws Exception {
		People.getUser("1002", callback);
		// The loading dialog is shown synchronously by getUser, before any answer comes back.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Bob", ((User) await()).getNickname());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A second call leaves no more Volley threads running than the first did.
		int threads = networkThreads();
		People.getUser("1002", callback);
		await();
		// Gives any extra dispatcher threads up to 2 s (200 × 10 ms) to end before the count is
		// compared.
		for (int i = 0; networkThreads() > threads && i < 200; i++) {
			Thread.sleep(10);
		}
		assertEquals(threads, networkThreads());
	}

	/**
	 * Counts live Volley NetworkDispatcher threads across the whole JVM.
	 */
	private static int networkThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NetworkDispatcher && thread.isAlive()) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void getCurrentUser() throws Exception {
		People.getCurrentUser(callback);
		User me = (User) await();
		assertEquals("1001", me.getKuid());
		assertEquals("Alice", me.getNickname());
	}

	@Test
	public void staleSessionIsRefreshedOnTheNextCall() throws Exception {
		// The server answers a stale id with SESSION_INVALID, which sets the failed flag. The next
		// call therefore refreshes the session first and succeeds, and the refresh clears the flag
		// again.
		VariableManager.getInstance().setSessionId("stale");
		People.getCurrentUser(callback);
		assertError(await(), OpenApiServer.SESSION_INVALID, "session invalid");
		assertTrue(LoginController.getInstance().isSessionRequestFailed());
		People.getCurrentUser(callback);
		assertEquals("Alice", ((User) await()).getNickname());
		assertFalse(LoginController.getInstance().isSessionRequestFailed());
	}

	@Test
	public void failedRefreshReportsMinusFour() throws Exception {
		// The server refuses a session for uid 9999, as the next assertion shows, so the flag
		// stays set when getUser is called.
		login("9999");
		assertTrue(LoginController.getInstance().isSessionRequestFailed());
		People.getUser("1002", callback);
		// A refresh that fails during a people call gives code -4 with the
		// k9_openapi_session_udpate_failed text.
		assertError(await(), -4, KNPlatformResource.getInstance().getString(KNPlatform.getInstance().getRootActivity(), "k9_openapi_session_udpate_failed"));
	}

	@Test
	public void unknownKuidReachesCallbackAndDismissesDialog() throws Exception {
		People.getUser("4242", callback);
		assertError(await(), OpenApiServer.NOT_FOUND, "user not found");
		// The dialog is dismissed on an error answer as well as on success.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
