/*
 * Wraps another throwable as an IO failure: it keeps the cause's message, logs the cause's trace
 * at info level, and prefixes the message on read.
 */
package com.garleria.racecourses.android.base.exception;

import android.util.Log;

public class GeneralIOException extends RukException {

	private static final long serialVersionUID = 1L;

	public GeneralIOException(Throwable t) {
		super.message = t.getMessage();
		Log.i("GeneralIOException", getStackTrace(t));
	}

	@Override
	public String getMessage() {
		return "General IO Exception: " + super.message;
	}
}
