package com.dorbetro.android.webservices;

import android.content.Context;
import android.util.Log;

import java.net.URI;

import org.apache.http.client.methods.HttpDelete;

/**
 * The constructor builds an HTTP DELETE for the query URL with a plain-text content type.
 */
public class WebDelete extends WebService {
    public WebDelete(Context context, String query) {
        super(context, query);
        try {
            // Spaces become '+' so that the URI constructor accepts queries containing them.
            URI uri = new URI(query.replace(' ', '+'));
            setRequest(new HttpDelete(uri));
        } catch (Exception ex) {
            Log.e("WebPost", "Invalid URL: " + ex.getLocalizedMessage());
        }
        // If the URL was invalid, getRequest() still returns whatever WebService holds at this
        // point.
        getRequest().setHeader("Content-type", "text/plain");
    }
}
