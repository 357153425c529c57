/* Stand-in for the Facebook SDK's FacebookError: an error that Facebook answered, with a message. */
package com.facebook.android;

public class FacebookError extends Exception {

	public FacebookError(String message) {
		super(message);
	}
}
