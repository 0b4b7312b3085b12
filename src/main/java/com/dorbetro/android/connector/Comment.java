/*
 * Represents a comment on some target and provides the network calls to create comments and to
 * list them. post builds a JSON body from the message, targetKey and speakerId fields and sends it
 * with the comment media type. The two static get methods query comments by target and read the
 * response as a Comment array. Each call runs inside a ServiceTask whose listener is attached at
 * the start of the background run, and the parsed response is stored as the task's result.
 */
package com.dorbetro.android.connector;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class Comment extends WayInServiceObject implements Serializable {

    private String  commentId;
    private Date    creationTime;
    private Date    threadCreationTime;
    private User    speaker;
    /**
     * Untyped map, so callers must cast the values they read from it.
     */
    private HashMap<String, Object> target;
    private String  message;
    private boolean isPrivate;
    private String  targetKey;
    private String  speakerId;

    /**
     * Passed to servicePost as the media type of the body that post sends.
     */
    public static final String mimeType = "application/vnd.wayin-comment-v1+json";

    /**
     * Associates this object with a task for asynchronous network access.
     * 
     * @param listener
     * @return ServiceTask
     */
    public ServiceTask post( ServiceTaskListener listener ) {
        // Copies the listener into a final local so that the anonymous task can capture it.
        final ServiceTaskListener theListener = listener;

        ServiceTask t = new ServiceTask() {

            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener( theListener );
                String url = WayInServiceObject.getServiceURL( "/1.1/comments" );
                // the message is free text, so it is escaped as a JSON string
                String json = "{\"message\":" + JSONObject.quote( String.valueOf( message ) ) + ",\"targetKey\":\"" + targetKey
                        + "\",\"speakerId\":\"" + speakerId + "\"}";
                // targetKey and speakerId are inserted between quotes as they stand, so a null
                // value is sent as the string "null". The reply is parsed into a new Comment,
                // which becomes the result, and this object is not updated.
                Comment resultComment = servicePost( url, Comment.class, json, Comment.mimeType );
                setResult( resultComment );
            }
        };
        return (ServiceTask) t.execute( new Void[0] );
    }
    
    public String getCommentId() {
        return commentId;
    }
    public void setCommentId( String aCommentId ) {
        commentId = aCommentId;
    }
    
    public Date getCreationTime() {
        return creationTime;
    }
    public void setCreationTime( Date aCreationTime ) {
        creationTime = aCreationTime;
    }

    public Date getThreadCreationTime() {
        return threadCreationTime;
    }
    public void setThreadCreationTime( Date aThreadCreationTime ) {
        threadCreationTime = aThreadCreationTime;
    }

    public User getSpeaker() {
        return speaker;
    }
    public void setSpeaker( User aSpeaker ) {
        speaker = aSpeaker;
    }

    public HashMap<String, Object> getTarget() {
        return target;
    }
    public void setTarget( HashMap<String, Object> aTarget ) {
        target = aTarget;
    }

    public String getMessage() {
        return message;
    }
    public void setMessage( String aMessage ) {
        message = aMessage;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
    public void setPrivate( boolean aPrivate ) {
        isPrivate = aPrivate;
    }
    
    public String getTargetKey() {
        return targetKey;
    }
    public void setTargetKey( String aTargetKey ) {
        targetKey = aTargetKey;
    }

    public String getSpeakerId() {
        return speakerId;
    }
    public void setSpeakerId( String aSpeakerId) {
        speakerId = aSpeakerId;
    }
    
	
	/**
	 * aTarget is placed into the query string as the targetKey value without any encoding, and the
	 * response is read as an array of comments.
	 */
	public static ServiceTask get(final String aTarget, ServiceTaskListener listener) {
	    final ServiceTaskListener theListener = listener;
	    
		ServiceTask t = new ServiceTask() {
			protected void runServiceInBackground() throws ServiceException {
				setListener( theListener );
                String url = getServiceURL( "/1.1/comments?targetKey=" + aTarget );
				Object result = serviceGet ( url, Comment[].class);
				setResult( result );
		 	}
	    };
        return (ServiceTask) t.execute(new Void[0]);
	}
	
	/**
	 * Builds a query from target_id, limit, offset and order, where order is taken from
	 * orderDirection. Note that offset comes before limit in the parameters but after it in the
	 * URL: ("t1", 20, 10, "x", "desc") requests ?target_id=t1&limit=10&offset=20&order=desc.
	 */
	public static ServiceTask get(final String target_id, final int offset, final int limit, final String orderBy, final String orderDirection, ServiceTaskListener listener) {
	    final ServiceTaskListener theListener = listener;
	    
		ServiceTask t = new ServiceTask() {
			protected void runServiceInBackground() throws ServiceException {
				setListener( theListener );
                String url = getServiceURL( "/1.1/comments?target_id=" + target_id + "&limit=" + limit + "&offset=" + offset + "&order=" + orderDirection );
				Object result = serviceGet ( url, Comment[].class);
				setResult( result );
		 	}
	    };
        return (ServiceTask) t.execute(new Void[0]);
	}
}
