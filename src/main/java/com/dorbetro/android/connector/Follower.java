/*
 * Models a follow relationship between two users and wraps the service calls that list, create and
 * remove such relationships. getFollowers and getFollowees hit the same followers endpoint; they
 * differ only in whether the user is filtered as followee or as follower, and both read an array
 * of Follower records. follow posts a JSON body naming both user ids, and its one-argument form
 * uses the current user as follower. unfollow deletes the record identified by this object's
 * followerId. Each call runs in a ServiceTask whose listener is set at the start of the background
 * run.
 */
package com.dorbetro.android.connector;

import java.io.Serializable;
import java.util.Date;

public class Follower extends WayInServiceObject implements Serializable {

    /**
     * Identifies this Follower record; unfollow appends it to the followers path to build the
     * delete URL.
     */
    private String followerId;
    private Date creationTime;
    private User  followerUser;
    private User  followeeUser;

    /**
     * Associates a list of followers the user with a task for asynchronous network access.
     * 
     * @param user
     * @param listener
     * @return ServiceTask
     */
    public static ServiceTask getFollowers( final User user, ServiceTaskListener listener ) {
        final ServiceTaskListener theListener = listener;

        ServiceTask t = new ServiceTask() {

            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener( theListener );
                // Lists the records whose followee is the given user. user must be non-null,
                // because getUserId is called on it during the background run.
                String url = getServiceURL( "/1.1/followers?followee_user_id=" + user.getUserId() );
                Object result = serviceGet( url, Follower[].class );
                setResult( result );
            }
        };
        return (ServiceTask) t.execute( new Void[0] );
    }

    /**
     * Associates a list of users the user follows with a task for asynchronous network access.
     * 
     * @param user
     * @param listener
     * @return ServiceTask
     */
    public static ServiceTask getFollowees( final User user, ServiceTaskListener listener ) {
        final ServiceTaskListener theListener = listener;

        ServiceTask t = new ServiceTask() {

            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener( theListener );
                // Uses the same endpoint filtered by follower_user_id instead, giving the records
                // in which the user is the one following.
                String url = getServiceURL( "/1.1/followers?follower_user_id=" + user.getUserId() );
                Object result = serviceGet( url, Follower[].class );
                setResult( result );
            }
        };
        return (ServiceTask) t.execute( new Void[0] );
    }

    /**
     * Associates a create follower task with a current user for asynchronous network access.
     * 
     * @param user
     * @param listener
     * @return ServiceTask
     */
    public static ServiceTask follow( final User user, ServiceTaskListener listener ) {
        // User.getCurrentUser() is read at call time and passed as the follower before the task is
        // created.
        return follow( User.getCurrentUser(), user, listener );
    }

    /**
     * Associates a create follower task between a given follower and followee for asynchronous
     * network access.
     * 
     * @param follower
     * @param followee
     * @param listener
     * @return ServiceTask
     */
    public static ServiceTask follow( final User follower, final User followee,
            ServiceTaskListener listener ) {
        final ServiceTaskListener theListener = listener;

        ServiceTask t = new ServiceTask() {

            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener( theListener );
                // This compares references, so the check catches the same User object passed as
                // both arguments. In that case an exception is set on the task in place of a
                // result, and no request is sent.
                if ( follower == followee ) {
                    setException( new ServiceException( "A user cannot follow themself." ) );
                }
                else {
                    String url = getServiceURL( "/1.1/followers" );
                    // Ids are concatenated between quotes as they stand; e.g. follower id a and
                    // followee id b give {"followee_user_id":"b", "follower_user_id": "a"}.
                    String json = "{\"followee_user_id\":\"" + followee.getUserId()
                            + "\", \"follower_user_id\": \"" + follower.getUserId() + "\"}";
                    // The follower media type is written inline here, because Follower declares no
                    // mimeType constant of its own.
                    setResult( servicePost( url, Follower.class, json, "application/vnd.wayin-follower-v1+json" ) );
                }
            }
        };
        return (ServiceTask) t.execute( new Void[0] );
    }

    public ServiceTask unfollow( ServiceTaskListener listener ) {
        final ServiceTaskListener theListener = listener;

        ServiceTask t = new ServiceTask() {

            @Override
            protected void runServiceInBackground() throws ServiceException {
                setListener( theListener );
                String url = getServiceURL( "/1.1/followers/" + Follower.this.getFollowerId() );
                // The result is whatever serviceDelete returns, not a Follower. followerId must be
                // set first, or the URL ends in the text null.
                setResult( serviceDelete( url ) );
            }
        };
        return (ServiceTask) t.execute( new Void[0] );
    }

    // Accessors
    /********************************************/

    public String getFollowerId() {
        return followerId;
    }

    public void setFollowerId( String followerId ) {
        this.followerId = followerId;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime( Date creationTime ) {
        this.creationTime = creationTime;
    }

    public User getFollowerUser() {
        return followerUser;
    }

    public void setFollowerUser( User followerUser ) {
        this.followerUser = followerUser;
    }

    public User getFolloweeUser() {
        return followeeUser;
    }

    public void setFolloweeUser( User followeeUser ) {
        this.followeeUser = followeeUser;
    }

}
