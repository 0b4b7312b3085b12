package com.dorbetro.android.connector;

/**
 * A failed service call. The message, type and result come from the error JSON the service sends
 * ("response", "type", "result"); the status code is the HTTP code, 0 when offline and -1 when the
 * error body could not be read or the call failed in the app.
 */
public class ServiceException extends Exception {

	/**
	 * Both hold the strings from the error JSON; null until set.
	 */
	private String type;
	private String result;
	/**
	 * Stays 0 until setStatusCode is called, which reads the same as the offline code.
	 */
	private int statusCode;

	public ServiceException(String message) {
		super(message);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
