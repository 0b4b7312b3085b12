/*
 * Callback given the finished task, to read its result or exception.
 */
package com.dorbetro.android.connector;

public interface ServiceTaskListener {
	public void onComplete(ServiceTask task);
}
