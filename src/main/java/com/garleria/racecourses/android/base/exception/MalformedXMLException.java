/*
 * Wraps a parse failure: it stores the cause's message and logs its trace at info level. t must
 * not be null, since its message is read at once.
 */
package com.garleria.racecourses.android.base.exception;

import android.util.Log;

public class MalformedXMLException extends RukException {

	private static final long serialVersionUID = 1L;

	public MalformedXMLException(Throwable t) {
		super.message = t.getMessage();
		Log.i("MalformedXMLException", getStackTrace(t));
	}

	@Override
	public String getMessage() {
		return "XML not parsed correctly, check for errors: " + super.message;
	}
}
