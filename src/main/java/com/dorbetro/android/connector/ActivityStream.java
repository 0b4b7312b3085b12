/*
 * Holds one page of an activity feed from the service: an array of Activity records, a string
 * named previous, and a map of referenced objects keyed by string. The static get builds a
 * background ServiceTask. The task appends the caller's suffix to the activities URL, fetches it,
 * and stores the parsed ActivityStream as the task's result for the listener attached to that
 * task.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class ActivityStream extends WayInServiceObject implements Serializable {
    /**
     * One entry in the feed, holding only plain values with getters and setters; the image fields
     * are strings, not loaded images.
     */
    public static class Activity implements Serializable {
        
        private Date        creationTime;
        private String      message;
        private String      activityType;
        private String      mainImageObject;
        private String      thumbnailImageObject;
        private String      userId;
        
        public Date getCreationTime() {
            return creationTime;
        }
        public void setCreationTime( Date aCreationTime ) {
            creationTime = aCreationTime;
        }
        
        public String getMessage() {
            return message;
        }
        public void setMessage( String aMessage ) {
            message = aMessage;
        }
        
        public String getActivityType() {
            return activityType;
        }
        public void setActivityType( String aActivityType ) {
            activityType = aActivityType;
        }
        
        
        public String getMainImageObject() {
            return mainImageObject;
        }
        public void setMainImageObject( String aMainImageObject ) {
            mainImageObject = aMainImageObject;
        }
        
        public String getThumbnailImageObject() {
            return thumbnailImageObject;
        }
        public void setThumbnailImageObject( String aThumbnailImageObject ) {
            thumbnailImageObject = aThumbnailImageObject;
        }
        
        public String getUserId() {
            return userId;
        }
        public void setUserId( String aUserId ) {
            userId = aUserId;
        }
        
        public static final String  CREATE_GAME       = "CREATE_GAME";
    }
    
    private String                            previous;
    private Activity[]                        activities;
    /**
     * This field is public and also exposed through accessors. Each inner map holds untyped
     * values, so readers must cast what they take out.
     */
    public  Map<String, Map<String, Object> > references;
    
    /**
     * aURLString is appended unchanged to whatever getServiceURL returns for the activities path,
     * so it must carry its own leading separator and any encoding, e.g. "?count=10" yields that
     * URL followed by ?count=10.
     */
    public static ServiceTask get(final String aURLString, ServiceTaskListener listener) {
        ServiceTask t = new ServiceTask() {
            protected void runServiceInBackground() throws ServiceException {
                // The listener is attached only once the background run starts, not when the task
                // is built.
                setListener( listener );
                String urlString = getServiceURL( "/1.1/activities" );
                urlString += aURLString;
                // The response body is read as a single ActivityStream, not as an array.
                Object result = serviceGet (urlString, ActivityStream.class);
                setResult( result );
            }
        };
        // Starts the task with no arguments and returns it at once; the result is stored later,
        // when the background run finishes.
        return (ServiceTask) t.execute(new Void[0]);
    }
    
    public Activity[] getActivities() {
        return activities;
    }
    public void setActivities( Activity[] aActivities ) {
        activities = aActivities;
    }

    public Map<String, Map<String, Object>> getReferences() {
        return references;
    }
    public void setReferences( Map<String, Map<String, Object> > aReferences ) {
        references = aReferences;
    }
    
    public String getPrevious() {
        return previous;
    }
    public void setPrevious( String aPrevious ) {
        previous = aPrevious;
    }
}
