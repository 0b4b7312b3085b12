/*
 * Stand-in for the analytics SDK's tracker (GoogleAnalyticsTracker, not served by any package
 * registry). It sends nothing: each call the app makes is logged, so the app's tracking runs.
 * Only the members the app calls.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private String account;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
		account = accountId;
		Log.i(TAG, "session started for " + accountId);
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
		startNewSession(accountId, context);
	}

	public void stopSession() {
		Log.i(TAG, "session stopped for " + account);
		account = null;
	}

	public boolean dispatch() {
		return true;
	}

	public void trackPageView(String page) {
		Log.i(TAG, "page view " + page);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
