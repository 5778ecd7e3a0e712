/*
 * Unchecked exception that carries only a detail message, so callers need not declare it.
 */
package com.britetro.multiscan;

public class IllegalHandlerNameException extends RuntimeException {

	public IllegalHandlerNameException(String detailMessage) {
		super(detailMessage);
	}
}
