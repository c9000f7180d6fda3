// Stand-in for Firebase Crashlytics, a server's client that is not rebuilt: what it is handed is
// logged under the tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

	private static final String TAG = "FirebaseCrashlytics";
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void log(String message) {
		Log.d(TAG, "log " + message);
	}

	public void setUserId(String identifier) {
		Log.d(TAG, "setUserId " + identifier);
	}

	public void recordException(Throwable throwable) {
		Log.d(TAG, "recordException " + throwable);
	}
}
