package com.dorbetro.android.connector;

import android.os.AsyncTask;

/**
 * Runs one service call off the UI thread. Errors are stored, not thrown, so the listener must
 * check getException() before using getResult().
 */
public abstract class ServiceTask extends AsyncTask<Void, Void, Void> {

	private Object result;
	private ServiceException exception;
	private ServiceTaskListener listener;
	
	
	public void setResult(Object result) {
		this.result = result;
	}
	
	/**
	 * For ServiceExceptions this will return null.
	 * Use the getException method to return ServiceExceptions.
	 */
	public Object getResult() {
		return result;
	}
	
	public ServiceException getException() {
		return exception;
	}

	public void setException(ServiceException exception) {
		this.exception = exception;
	}
	
	public ServiceTaskListener getListener() {
		return listener;
	}

	public void setListener(ServiceTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the UI thread after doInBackground. It does nothing when no listener was set.
	 */
	protected void onServiceComplete() {
		if (listener != null) {
			listener.onComplete(this);
		}
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// A runtime exception is stored as an unknown service exception with status -1, so the
		// listener still hears of it.
		try {
			runServiceInBackground();
		} catch (ServiceException e) {
			setException(e);
		} catch (RuntimeException e) {
			ServiceException serviceException = new ServiceException("Unknown service exception.");
			serviceException.setResult("");
			serviceException.setStatusCode(-1);
			setException(serviceException);
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onServiceComplete();
	}
	
	protected abstract void runServiceInBackground() throws ServiceException;
}
