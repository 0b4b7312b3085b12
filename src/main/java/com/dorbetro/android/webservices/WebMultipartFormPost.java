/*
 * Sends a multipart form POST: the constructor attaches an empty multipart entity to the parent's
 * request, and addPart appends named parts to it before invoke.
 */
package com.dorbetro.android.webservices;

import android.content.Context;

import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

public class WebMultipartFormPost extends WebPost {

	private final String boundary = "----PasqNetUploadBoundary";

	public WebMultipartFormPost(Context context, String url) {
		super(context, url);
		// Stops here when the parent could not parse the URL, leaving no request and no entity.
		if (getRequest() == null) return;

		// Header and entity share one fixed boundary so the server can split the parts.
		getRequest().setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, Charset.defaultCharset());
		((HttpPost)getRequest()).setEntity(entity);
	}

	public void addPart(String name, ContentBody data) {
		MultipartEntity entity = (MultipartEntity)((HttpPost)getRequest()).getEntity();
		entity.addPart(name, data);
	}

}
