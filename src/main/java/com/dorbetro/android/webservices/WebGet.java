/*
 * Builds an HTTP GET request for the query URL, turning spaces into '+' so URI parsing accepts
 * them; if the URL still fails, the error is logged and this constructor sets no request.
 */
package com.dorbetro.android.webservices;

import android.content.Context;
import android.util.Log;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;

public class WebGet extends WebService {
    public WebGet(Context context, String query) {
        super(context, query);
        try {
            URI uri = new URI(query.replace(' ', '+'));
            setRequest(new HttpGet(uri));
        } catch (Exception ex) {
            Log.e("WebGet", "Invalid URL: " + ex.getLocalizedMessage());
        }
    }
}
