/*
 * Builds an HTTP DELETE request for the query URL with a text/plain content type, turning spaces
 * into '+' so the URI parses; if the URL still fails, the error is logged and this constructor
 * sets no request.
 */
package com.dorbetro.android.webservices;

import android.content.Context;
import android.util.Log;

import java.net.URI;

import org.apache.http.client.methods.HttpDelete;

public class WebDelete extends WebService {
    public WebDelete(Context context, String query) {
        super(context, query);
        try {
            URI uri = new URI(query.replace(' ', '+'));
            setRequest(new HttpDelete(uri));
            getRequest().setHeader("Content-type", "text/plain");
        } catch (Exception ex) {
            Log.e("WebPost", "Invalid URL: " + ex.getLocalizedMessage());
        }
    }
}
