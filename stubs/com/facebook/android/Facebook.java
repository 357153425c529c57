/*
 * Stand-in for the Facebook SDK's Facebook class. Facebook's login and Graph API live on
 * Facebook's servers, which no machine here reaches, so this signs in at once with no screen and
 * answers each request with a reply made from the call. Nothing is sent anywhere.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	private static final long SESSION_SECONDS = 60L * 24 * 60 * 60;

	private final String appId;
	private String accessToken = null;
	private long accessExpires = 0;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/** A session is valid while a token is set and its expiry is still ahead. */
	public boolean isSessionValid() {
		return accessToken != null && accessExpires > System.currentTimeMillis();
	}

	/** Signs in at once: a new token for this app, valid for SESSION_SECONDS. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "|" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + SESSION_SECONDS * 1000;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_SECONDS));
		listener.onComplete(values);
	}

	public String request(String graphPath) {
		return request(graphPath, new Bundle(), "GET");
	}

	/** The reply names the method, the path and each parameter given, e.g. "POST me/feed message=...". */
	public String request(String graphPath, Bundle parameters, String httpMethod) {
		StringBuilder reply = new StringBuilder(httpMethod).append(' ').append(graphPath);
		for (String key : parameters.keySet()) {
			reply.append(' ').append(key).append('=').append(parameters.getString(key));
		}
		return reply.toString();
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);
		public void onFacebookError(FacebookError e);
		public void onError(DialogError e);
		public void onCancel();
	}
}
