/*
 * Represents a flag raised by a user on some target, and can submit itself to the service. post
 * sends this object as the request body with the flag media type. The service's parsed reply, a
 * new Flag, becomes the task's result, and the listener is attached when the background run
 * starts.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class Flag extends WayInServiceObject implements Serializable { 

    public static final String mimeType = "application/vnd.wayin-flag-v1+json";

    // Stored Attributes
    private String              flagId;
    private Date                creationTime;
    private User                creator;
    /**
     * Raw Map, so any value taken out of it is untyped.
     */
    private Map                 target;
    /**
     * This class defines no getter or setter for featuredMedia.
     */
    private Media               featuredMedia;


    /**
     * Associates this object with a task for asynchronous network access.
     * 
     * @param listener
     * @return ServiceTask
     */
    public ServiceTask post( ServiceTaskListener listener ) {
        final ServiceTaskListener theListener = listener;
        
        ServiceTask t = new ServiceTask() {
            
            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener( theListener );
                String url = getServiceURL( "/1.1/flags" );
                // Flag.this passes the enclosing Flag object itself as the body argument, so its
                // fields are read when the background run executes, not when post is called.
                Object result = servicePost (url, Flag.class, Flag.this, Flag.mimeType);
                setResult( result );
            }
        };
        return (ServiceTask) t.execute(new Void[0]);
    }

    // Accessors
    /********************************************/
    
    public String getFlagId() {
        return flagId;
    }
    public void setFlagId(String flagId) {
        this.flagId = flagId;
    }
    
    public Date getCreationTime() {
        return creationTime;
    }
    public void setCreationTime( Date aCreationTime ) {
        creationTime = aCreationTime;
    }
    
    public User getCreator() {
        return creator;
    }
    public void setCreator(User creator) {
        this.creator = creator;
    }

    public Map getTarget() {
        return target;
    }
    public void setTarget( Map aTarget) {
        target = aTarget;
    }
    
}
