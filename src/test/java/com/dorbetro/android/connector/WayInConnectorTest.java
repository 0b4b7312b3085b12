/*
 * Drives the competition connector through the calls the screens make and checks the outcomes:
 * registration and login, the session cookie kept in the connector's cache and restored on a new
 * start, search phrases, and the status codes of failures. Each call takes a Done listener, and
 * its result() or exception() first lets pending work settle before reading the finished task.
 */
package com.dorbetro.android.connector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorbetro.android.webservices.WebService;
import com.garleria.racecourses.android.TestSupport;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The competition connector as the screens call it, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class WayInConnectorTest {

	/**
	 * Combined with the nanosecond time so each run registers a username that no earlier run used.
	 */
	private static int users;

	private Context context;

	@Before
	public void setUp() {
		TestSupport.setUp();
		context = RuntimeEnvironment.getApplication();
		// Clearing the store before initializing means any session a test sees comes from the
		// connector's cache, not from an earlier test.
		WebService.getCookieStore().clear();
		WayInServiceObject.initializeConnector(context, "www.dorbetro.com");
	}

	@Test
	public void registersLogsInAndANewStartRestoresTheSession() {
		String name = "rider" + (++users) + "_" + System.nanoTime();
		User user = new User();
		user.setUsername(name);
		user.setEmail(name + "@example.com");
		user.setPassword("secret");
		Done registered = new Done();
		user.register(registered);
		// result() fails the test on any service error, so this asserts the registration
		// succeeded, which also saves a session cookie in the cache.
		registered.result();
		String firstSession = savedCookie().getValue();

		Done loggedIn = new Done();
		User.login(name, "secret", loggedIn);
		loggedIn.result();
		// the new session's cookie replaces the one saved at registration
		String session = authCookie().getValue();
		// Login must issue a fresh session value rather than reuse the one from registration.
		assertTrue(!session.equals(firstSession));
		assertEquals(session, savedCookie().getValue());

		// Clearing the store and initializing again acts as a new app start, and the session must
		// come back from the cache.
		WebService.getCookieStore().clear();
		WayInServiceObject.initializeConnector(context, "www.dorbetro.com");
		assertEquals(session, authCookie().getValue());
	}

	@Test
	public void namesThatDifferInAGreekLetterAreTwoAccounts() {
		String name = "mega" + System.nanoTime();
		// The two names differ only in their first letter; result() fails if the second
		// registration is refused, so the service must count them as separate accounts.
		for (String letter : new String[] { "\u03a9", "\u03a8" }) {
			User user = new User();
			user.setUsername(letter + name);
			user.setEmail(name + "@example.com");
			user.setPassword("secret");
			Done registered = new Done();
			user.register(registered);
			registered.result();
		}
	}

	@Test
	public void aSearchSendsThePhraseWhole() {
		Done found = new Done();
		Game.search("derby day", found);
		Game[] games = (Game[]) found.result();
		assertEquals(1, games.length);
		assertEquals("derby-going", games[0].getGameId());

		// The phrase with an ampersand must match nothing and still succeed, giving an empty
		// array, since result() rejects both errors and null results.
		Done none = new Done();
		Game.search("Derby & Oaks", none);
		assertEquals(0, ((Game[]) none.result()).length);
	}

	@Test
	public void aRefusedLoginIsAServiceExceptionWithTheStatusCode() {
		Done refused = new Done();
		User.login("nobody" + System.nanoTime(), "wrong", refused);
		ServiceException e = refused.exception();
		assertEquals(401, e.getStatusCode());
		assertEquals("Invalid username or password.", e.getMessage());
		// A failed task carries no result alongside its exception.
		assertNull(refused.task.getResult());
	}

	@Test
	public void offlineGivesStatusCodeZero() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the call fails with status 0 instead of reaching the service.
		shadowOf(cm).setActiveNetworkInfo(null);
		Done listed = new Done();
		Game.getUserCreated(0, 50, "organiser", listed);
		assertEquals(0, listed.exception().getStatusCode());
		assertNull(listed.task.getResult());
	}

	@Test
	public void anErrorBodyThatIsNotJsonGivesStatusCodeMinusOne() {
		try {
			// serviceGet runs synchronously and throws, rather than reporting through a listener.
			WayInServiceObject.serviceGet("http://content.example/feed/none", Game.class);
			fail("no exception");
		} catch (ServiceException e) {
			assertEquals(-1, e.getStatusCode());
		}
	}

	private static Cookie authCookie() {
		for (Cookie cookie : WebService.getCookieStore().getCookies()) {
			if (cookie.getName().equals("wayin_auth")) {
				return cookie;
			}
		}
		fail("no wayin_auth cookie");
		// Unreachable after fail(), but the compiler needs a return.
		return null;
	}

	private static Cookie savedCookie() {
		Cookie cookie = WayInServiceObject.getCache().getCookie("wayin_auth");
		assertNotNull("no saved wayin_auth cookie", cookie);
		return cookie;
	}

	/** The listener a screen passes: it records the finished task. */
	private static final class Done implements ServiceTaskListener {
		ServiceTask task;

		@Override
		public void onComplete(ServiceTask t) {
			task = t;
		}

		Object result() {
			// Runs the queued work first, so the listener has had its chance to fire before task
			// is read.
			TestSupport.settle();
			assertNotNull("the listener was not called", task);
			if (task.getException() != null) {
				throw new AssertionError("service error " + task.getException().getStatusCode() + ": " + task.getException().getMessage());
			}
			assertNotNull(task.getResult());
			return task.getResult();
		}

		ServiceException exception() {
			TestSupport.settle();
			assertNotNull("the listener was not called", task);
			assertNotNull("no exception", task.getException());
			return task.getException();
		}
	}
}
