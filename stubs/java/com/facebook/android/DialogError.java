/*
 * Stand-in for the Facebook Android SDK's DialogError (com.facebook.android): an error of the
 * sign-in dialog. Only what the app uses.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;

	/**
	 * The SDK's constructor also takes an error code and URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
