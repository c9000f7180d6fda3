// Stand-in for the Facebook Graph API, a server that is not rebuilt: the "me" request answers
// with the profile that the login handed over, while its token is unexpired.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	/**
	 * Ignored here, so the whole stored profile comes back, where the Graph API returns only
	 * requested fields.
	 */
	public void setParameters(Bundle parameters) {
	}

	public void executeAsync() {
		final JSONObject me = accessToken != null && !accessToken.isExpired() ? accessToken.profile : null;
		new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me, new GraphResponse()));
	}
}
