/* Stand-in for the Facebook SDK's DialogError: a failed login dialog, with a message. */
package com.facebook.android;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
