// Stand-in for the Facebook SDK's callback manager: it turns the login screen's result into a
// current AccessToken and a call of the registered callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackManager {

	private FacebookCallback<LoginResult> loginCallback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
		loginCallback = callback;
	}

	/**
	 * RESULT_OK with an "access_token" extra logs in, RESULT_CANCELED cancels, anything else is
	 * an error. Returns false for another request code.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			loginCallback.onCancel();
		} else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
			try {
				String profile = data.getStringExtra("profile");
				// A missing expires_in gives 0, so the token is already expired and this stub's me
				// request answers null.
				AccessToken token = new AccessToken(System.currentTimeMillis() + 1000 * data.getLongExtra("expires_in", 0),
						new JSONObject(profile == null ? "{}" : profile));
				AccessToken.setCurrentAccessToken(token);
				loginCallback.onSuccess(new LoginResult(token));
			} catch (JSONException e) {
				loginCallback.onError(new FacebookException("bad profile: " + e.getMessage()));
			}
		} else {
			loginCallback.onError(new FacebookException("login failed with result " + resultCode));
		}
		return true;
	}
}
