/*
 * Fetches a Twitter preauthorization endpoint from the service and holds the auth token and URL it
 * returns. getTwitter runs the request in a background ServiceTask, parses the body into an
 * Endpoint and stores it as the task's result for the listener.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;

public class Endpoint extends WayInServiceObject implements Serializable {

    private String authToken;
    private String url;

    public static ServiceTask getTwitter( ServiceTaskListener listener ) {
        final ServiceTaskListener theListener = listener;

        ServiceTask t = new ServiceTask() {

            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener( theListener );
                // The external site is fixed in the query string, so this call always asks for the
                // Twitter endpoint and takes no other target.
                String url = WayInServiceObject
                        .getServiceURL( "/1.1/users/profiles/preauth?external_url=http://www.twitter.com" );
                Object results = serviceGet( url, Endpoint.class );
                setResult( results );
            }
        };
        return (ServiceTask) t.execute( new Void[0] );
    }

    public String getAuthToken() {
        return authToken;
    }
    
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }

}
