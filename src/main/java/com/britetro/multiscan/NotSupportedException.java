/*
 * Checked IOException subtype with a message, thrown by support checks to reject a registration.
 */
package com.britetro.multiscan;

import java.io.IOException;

public class NotSupportedException extends IOException {

	public NotSupportedException(String detailMessage) {
		super(detailMessage);
	}
}
