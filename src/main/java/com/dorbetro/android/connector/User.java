package com.dorbetro.android.connector;

import com.dorbetro.android.webservices.WebService;

import java.io.Serializable;

import org.apache.http.cookie.Cookie;

/**
 * A user of the service. register creates the account from this object's username, email and
 * password; login signs in with a username and password. Both make the user the current user and
 * keep the service's auth cookie for the next start.
 */
public class User extends WayInServiceObject implements Serializable {

	/**
	 * Sent as the media type of the User body on both login and register.
	 */
	public final static String mimeType = "application/vnd.wayin-user-v1+json";

	/**
	 * Static, so there is one current user for the whole process. Each successful login or
	 * registration replaces it, and nothing here clears it.
	 */
	private static User currentUser = null;

	private String userId;
	private String username;
	private String email;
	private String password;

	// Class Functions
	public static ServiceTask login(final String username, final String password, final ServiceTaskListener listener) {
		// Only the username and password go out, in a fresh User. The user the service replies
		// with becomes the result.
		ServiceTask t = new ServiceTask() {
			@Override
			protected void runServiceInBackground() throws ServiceException {
				setListener(listener);
				User credentials = new User();
				credentials.setUsername(username);
				credentials.setPassword(password);
				User user = servicePost(getServiceURL("/1.1/users/login"), User.class, credentials, mimeType);
				// Runs before setResult, so the current user and the saved cookie are in place
				// before success is reported. If servicePost throws, neither line runs and the
				// current user stays as it was.
				signedIn(user);
				setResult(user);
			}
		};
		return (ServiceTask) t.execute();
	}

	public ServiceTask register(final ServiceTaskListener listener) {
		ServiceTask t = new ServiceTask() {
			@Override
			protected void runServiceInBackground() throws ServiceException {
				setListener(listener);
				// Posts this object as it stands, password included. The returned user, not this
				// object, becomes the current user.
				User user = servicePost(getServiceURL("/1.1/users"), User.class, User.this, mimeType);
				signedIn(user);
				setResult(user);
			}
		};
		return (ServiceTask) t.execute();
	}

	/**
	 * Null until a login or a registration succeeds.
	 */
	public static User getCurrentUser() {
		return currentUser;
	}

	/**
	 * Saves the auth cookie the service just set, replacing the one saved before, so that
	 * initializeConnector restores it. A cookie without an expiry ends with the session and is not
	 * saved.
	 */
	private static void signedIn(User user) {
		// A null reply changes nothing: the current user and the saved cookie stay.
		if (user == null) {
			return;
		}
		currentUser = user;
		// Scans the shared cookie store. If several auth cookies qualify, the last one seen is the
		// one left saved, since each replaces the one before.
		for (Cookie cookie : WebService.getCookieStore().getCookies()) {
			if (authCookieName.equals(cookie.getName()) && cookie.getExpiryDate() != null) {
				getCache().removeCookie(authCookieName);
				getCache().setCookie(authCookieName, cookie);
			}
		}
	}

	// Accessors
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
