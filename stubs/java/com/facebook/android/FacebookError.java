/*
 * Stand-in for the Facebook Android SDK's FacebookError (com.facebook.android): an error the
 * service reports. Only what the app uses.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
