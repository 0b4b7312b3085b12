/*
 * Prepares an HTTP POST for the given URL, turning spaces into '+'; if the URI cannot be parsed it
 * logs the error and leaves the request null.
 */
package com.dorbetro.android.webservices;

import android.content.Context;
import android.util.Log;

import java.net.URI;

import org.apache.http.client.methods.HttpPost;

public class WebPost extends WebService {
	public WebPost(Context context, String url) {
		super(context, url);

		try {
			URI uri = new URI(url.replace(' ', '+'));
			setRequest(new HttpPost(uri));
		} catch(Exception ex) {
			Log.e("WebPost", "Invalid URL: " + ex.getLocalizedMessage());
		}
	}
}
