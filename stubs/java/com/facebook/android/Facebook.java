/*
 * Stand-in for the Facebook Android SDK's Facebook class (com.facebook.android), a sign-in
 * service that no registry serves. Only the members the app calls: authorize signs in plainly
 * with a token made here, and request posts to the Graph API host (the stand-in server here).
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class Facebook {

	private static final String GRAPH_BASE_URL = "https://graph.facebook.com/";

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Signs in at once, with no dialog, and hands the new token to the listener. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// Unlike the SDK, the activity and permissions are ignored, and onComplete runs on the
		// calling thread.
		Bundle values = new Bundle();
		values.putString("access_token", appId + "|" + UUID.randomUUID());
		listener.onComplete(values);
	}

	/** Nothing to finish: authorize completes without a dialog. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** The token made by authorize does not expire, so there is nothing to extend. */
	public boolean extendAccessTokenIfNeeded(Context context, ServiceListener serviceListener) {
		return false;
	}

	/** Sends the parameters form-encoded to the Graph path and returns the answer's body. */
	public String request(String graphPath, Bundle parameters, String httpMethod) throws MalformedURLException, IOException {
		// Unlike the SDK, no access_token or format=json is added; only the given parameters are
		// sent.
		StringBuilder form = new StringBuilder();
		for (String key : parameters.keySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(GRAPH_BASE_URL + graphPath).openConnection();
		try {
			connection.setRequestMethod(httpMethod);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}

	public static interface ServiceListener {
	}
}
