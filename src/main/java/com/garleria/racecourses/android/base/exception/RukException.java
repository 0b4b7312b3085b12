package com.garleria.racecourses.android.base.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base of the app's own exceptions. Subclasses keep the cause's message in {@code message} and
 * give their own getMessage().
 */
public class RukException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Not passed to Exception, so the base getMessage() returns null unless a subclass overrides
	 * it.
	 */
	protected String message;

	/**
	 * The stack trace of t as text, for the log.
	 */
	public String getStackTrace(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
