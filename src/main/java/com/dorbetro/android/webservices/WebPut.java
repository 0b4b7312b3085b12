/*
 * Prepares an HTTP PUT for the given URL, turning spaces into '+'; an unparsable URI is logged and
 * leaves the request null.
 */
package com.dorbetro.android.webservices;

import android.content.Context;
import android.util.Log;

import java.net.URI;

import org.apache.http.client.methods.HttpPut;

public class WebPut extends WebService {
	public WebPut(Context context, String url) {
		super(context, url);

		try {
			URI uri = new URI(url.replace(' ', '+'));
			setRequest(new HttpPut(uri));
		} catch(Exception ex) {
			Log.e("WebPost", "Invalid URL: " + ex.getLocalizedMessage());
		}
	}
}
