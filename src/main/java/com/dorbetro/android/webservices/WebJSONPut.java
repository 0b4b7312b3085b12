/*
 * Sends a UTF-8 text body with a PUT: the caller sets body, and prepare wraps it in a StringEntity
 * on the request cast to HttpPut, so body must be set before prepare runs.
 */
package com.dorbetro.android.webservices;

import android.content.Context;

import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;

public class WebJSONPut extends WebPut {
    private String body;

    public WebJSONPut(Context context, String query) {
        super(context, query);
    }

    protected void prepare() throws Exception {
        StringEntity entity = new StringEntity(body, "UTF-8");
        ((HttpPut) getRequest()).setEntity(entity);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
