/*
 * Reference-counts running activities to keep one analytics tracking session open while any of
 * them is active. The first incrementActivityCount starts a session on the shared
 * GoogleAnalyticsTracker, and the decrement that brings the count back to zero stops it.
 * getInstance(Application) creates one shared instance and stores it; the no-argument getInstance
 * returns that stored instance.
 */
package com.garleria.racecourses.android.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.garleria.racecourses.android.base.TrackingEvent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * Convenience class to start / stop Tracking session.
 */
public class GoogleAnalyticsSessionManager {

    /**
     * TAG for logging.
     */
    public static String TAG = GoogleAnalyticsSessionManager.class.getSimpleName();

    protected Context context;

    /**
     * Stays null until getInstance(Application) runs, so calling getInstance() first returns null.
     */
    protected static GoogleAnalyticsSessionManager INSTANCE = null;

    protected String apiKey;

    /**
     * Null means the tracker's own dispatch default is used. Only the three-argument constructor
     * sets this field, and getInstance uses the other constructor.
     */
    protected Integer dispatchIntervalSecs = null;

    /**
     * Fixed at false, so none of the log calls in this class run.
     */
    private static boolean DEBUG = false;

    /**
     * Counts increments not yet matched by decrements; the session stays open while this is above
     * zero.
     */
    protected int activityCount = 0;

    /**
     * Constructor that allows definition of dispatchPeriodSecs.
     *
     * @param apiKey
     * @param dispatchPeriodSecs
     * @param context
     */
    protected GoogleAnalyticsSessionManager(String apiKey, int dispatchPeriodSecs, Application context) {
        this.apiKey = apiKey;
        this.dispatchIntervalSecs = dispatchPeriodSecs;
        this.context = context;
        if ( DEBUG ) {
            Log.w(TAG, "New GoogleAnalyticsSessionManager Session Constructor with Secs: " + dispatchPeriodSecs);
        }
    }

    /**
     * Constructor that uses default dispatch Period
     *
     * @param apiKey
     * @param context
     */
    protected GoogleAnalyticsSessionManager(String apiKey, Application context) {
        this.apiKey = apiKey;
        this.context = context;
        if ( DEBUG ) {
            Log.w(TAG, "New GoogleAnalyticsSessionManager Session Constructor");
        }
    }

    /**
     * Call when activity starts.
     */
    public void incrementActivityCount() {
        // E.g. with two activities, 0→1 starts the session and 1→2 does nothing; on the way down,
        // 2→1 keeps the session and 1→0 stops it.
        if (activityCount == 0) {
            if (dispatchIntervalSecs == null) {
                GoogleAnalyticsTracker.getInstance().startNewSession(apiKey, context);
            }
            else {
                GoogleAnalyticsTracker.getInstance().startNewSession(apiKey, dispatchIntervalSecs.intValue(), context);
            }
        }
        activityCount++;
        if ( DEBUG ) {
            Log.w(TAG, "Activity Count incremented to " + activityCount);
        }
    }

    /**
     * Call when activity ends.
     */
    public void decrementActivityCount() {
        // Clamped at zero, so an extra decrement leaves the count at 0 and calls stopSession
        // again.
        activityCount = Math.max(activityCount - 1, 0);
        if (activityCount == 0) {
            GoogleAnalyticsTracker.getInstance().stopSession();
        }

        if ( DEBUG ) {
            Log.w(TAG, "Activity Count decremented to " + activityCount);
        }
    }

    /**
     * Returns the shared instance, creating it from the application on first use.
     *
     * @param application
     */
    public static GoogleAnalyticsSessionManager getInstance(Application application) {
        if (INSTANCE == null) {
            // Built with the tracking id from TrackingEvent and no interval. On later calls the
            // application argument is ignored, because the stored instance is returned.
            INSTANCE = new GoogleAnalyticsSessionManager(TrackingEvent.TRACKING_ID, application);
        }
        if ( DEBUG ) {
            Log.w(TAG, "Returned instance of GoogleAnalyticsSessionManager");
        }
        return INSTANCE;
    }

    public static GoogleAnalyticsSessionManager getInstance() {
        if ( DEBUG ) {
            Log.w(TAG, "Returned instance");
        }
        return INSTANCE;
    }
}
