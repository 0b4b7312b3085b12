package com.garleria.racecourses.android.util;

/**
 * Interface to be implemented by activities that need to respond to flings.
 *
 */
public interface FlingCallback {

    /**
     * Called when the user flings back to the previous item.
     */
    public void onMovePrevious();

    /**
     * Called when the user flings forward to the next item.
     */
    public void onMoveNext();
}
