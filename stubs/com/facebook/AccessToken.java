// Stand-in for the Facebook SDK's access token. It also keeps the user's profile, which the
// Graph API stand-in answers with.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

	/**
	 * Kept only in memory, unlike the SDK, which also caches the token on disk.
	 */
	private static AccessToken currentAccessToken;

	private final long expiresAtMillis;
	final JSONObject profile;

	AccessToken(long expiresAtMillis, JSONObject profile) {
		this.expiresAtMillis = expiresAtMillis;
		this.profile = profile;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() >= expiresAtMillis;
	}
}
